/*
 * Maps service types between an index from 0 to 4 and a display name. getName(int) returns "" for
 * any other index. getName(String) and getIndex return their input unchanged when it is blank,
 * non-numeric or unmatched. For example getName("2") returns ServiceType2's name, while
 * getName("5") returns "5".
 */
package com.synetro.enums;

import com.synetro.utils.StringUtil;

public enum Enum_ServiceType {
    
    ServiceType0("",0),//default,
    ServiceType1("代驾",1),//,代驾,
    ServiceType2("快送",2),//快送
    ServiceType3("洗车",3),//洗车,
    ServiceType4("年检",4);//年检        
    private String name;
    private int index;
    private Enum_ServiceType(String name, int index){
        this.name = name;
        this.index = index;
    }

    public static String getName(int index){
        for(Enum_ServiceType c: Enum_ServiceType.values()){
            if(c.getIndex() == index){
                return c.name;
            }
        }
        return "";
    }
    
    public static String getName(String index){
        try{
            if(!StringUtil.isBlank(index)){
                for(Enum_ServiceType c: Enum_ServiceType.values()){
                    // The input is re-parsed on every pass of the loop. The first failure ends the
                    // method through the catch, which returns the input.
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
                for(Enum_ServiceType c: Enum_ServiceType.values()){
                    // The comparison is case-sensitive and the first matching constant wins. The
                    // match yields its index as a string, such as "1" for ServiceType1.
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
        // Produces the index and name joined by an underscore, such as "3_" followed by
        // ServiceType3's name.
        return this.index+"_"+this.name;
    }
}
