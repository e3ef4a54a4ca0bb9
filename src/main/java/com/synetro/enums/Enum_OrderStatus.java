/*
 * Maps order states between an index and a display name. Status0 to Status8 use indices 0 to 8,
 * matching their declaration order. getName(int) returns "" for an index outside that range, so
 * getName(9) gives "". getName(String) parses the text first: "3" gives Status3's name, and blank,
 * non-numeric or unmatched text comes back unchanged.
 */
package com.synetro.enums;

import com.synetro.utils.StringUtil;

/**
 * 订单状态设置
 */
public enum Enum_OrderStatus {
    
    Status0("待指派",0),//待指派,
    Status1("已指派",1),//,已指派
    Status2("已接单",2),//已接单,
    Status3("执行中",3),//,执行中
    Status4("已完成",4),//完成,
    Status5("已取消",5),//取消,
    Status6("待抢单",6),//推送但未接单,
    Status7("已到达",7),//已到达,
    Status8("暂无",8);
          
    private String name;
    private int index;
    private Enum_OrderStatus(String name, int index){
        this.name = name;
        this.index = index;
    }

    public static String getName(int index){
        for(Enum_OrderStatus c: Enum_OrderStatus.values()){
            if(c.getIndex() == index){
                return c.name;
            }
        }
        return "";
    }
    
    public static String getName(String index){
        try{
            if(!StringUtil.isBlank(index)){
                for(Enum_OrderStatus c: Enum_OrderStatus.values()){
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
                for(Enum_OrderStatus c: Enum_OrderStatus.values()){
                    // The match is exact and case-sensitive. On a miss the name itself is
                    // returned, so a caller can't tell a miss from a hit by the type of the
                    // result.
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
        // Changing a constant's index also changes which constant every later getName lookup
        // finds.
        this.index = index;
    }

    @Override
    public String toString(){
        return this.index+"_"+this.name;
    }
}
