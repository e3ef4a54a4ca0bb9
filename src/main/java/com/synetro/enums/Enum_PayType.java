/*
 * Maps payment types between an index and a display name. The indices run 0 to 6 and then jump to
 * 99 for PayType99, so getName(7) returns "" and getName("99") returns PayType99's name. Every
 * lookup scans values() in declaration order and returns the first match.
 */
package com.synetro.enums;

import com.synetro.utils.StringUtil;

public enum Enum_PayType {
    
    PayType0("",0),//不传,
    PayType1("现金支付",1),//现金支付
    PayType2("账户支付",2),//,账户支付
    PayType3("微信支付",3),//微信支付,
    PayType4("支付宝支付",4),//支付宝支付
    PayType5("优惠券支付",5),//优惠券支付,
    PayType6("暂无",6),//,暂无
    PayType99("多类型支付",99);//1,2,3...
          
    private String name;
    private int index;
    private Enum_PayType(String name, int index){
        this.name = name;
        this.index = index;
    }

    public static String getName(int index){
        for(Enum_PayType c: Enum_PayType.values()){
            if(c.getIndex() == index){
                return c.name;
            }
        }
        return "";
    }
    
    public static String getName(String index){
        try{
            if(!StringUtil.isBlank(index)){
                for(Enum_PayType c: Enum_PayType.values()){
                    // "99" parses to 99 and matches PayType99. A non-numeric value such as "abc"
                    // throws, is caught, and is returned as given.
                    if(c.getIndex() == Integer.parseInt(index)){
                        return c.name;
                    }
                }
            }
        }catch (Exception e) {
            return index;
        }
        return index;
    }
    
    /**
     * 根据名称，获取index
     * @param name
     * @return
     */
    public static String getIndex(String name){
        try{
            if (!StringUtil.isBlank(name)) {
                for(Enum_PayType c: Enum_PayType.values()){
                    // The name must match exactly, including case. A blank or unknown name is
                    // returned unchanged.
                    if(c.getName().equals(name)){
                        return c.index + "";
                    }
                }
            }
        }catch (Exception e) {
            return name;
        }
        return name;
        
    }
    public String getName() {
        return name;
    }

    /**
     * The constants are shared singletons, so renaming one changes the result of getIndex and
     * getName for every caller.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString(){
        return this.index+"_"+this.name;
    }
}
