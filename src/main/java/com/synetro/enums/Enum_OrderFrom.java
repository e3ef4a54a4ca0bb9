/*
 * Maps order sources between a numeric index and a display name. OrderFrom7 uses index 0 even
 * though it is declared last, so getName(0) returns its name. getIndex compares names with exact,
 * case-sensitive equals. Like the other lookups, it returns the input string unchanged when the
 * name is blank or unknown.
 */
package com.synetro.enums;

import com.synetro.utils.StringUtil;

/**
 * 订单来源设置
 */
public enum Enum_OrderFrom {
	
	OrderFrom1("APP订单",1),
	OrderFrom2("电话订单",2),
	OrderFrom3("微信订单",3),
	OrderFrom4("老客户订单",4),
	OrderFrom5("司机补单",5),
	OrderFrom6("暂无",6),
	OrderFrom7("不限",0);
	
	
	private String name;
	private int index;
	private Enum_OrderFrom(String name, int index){
		this.name = name;
		this.index = index;
	}

	public static String getName(int index){
		for(Enum_OrderFrom c: Enum_OrderFrom.values()){
			if(c.getIndex() == index){
				return c.name;
			}
		}
		return "";
	}
	
	public static String getName(String index){
		try{
			if(!StringUtil.isBlank(index)){
				for(Enum_OrderFrom c: Enum_OrderFrom.values()){
					// The string is parsed again for each constant. A parse failure is caught and
					// the original string is returned.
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
				for(Enum_OrderFrom c: Enum_OrderFrom.values()){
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
		// Produces strings such as "0_" followed by OrderFrom7's name.
		return this.index+"_"+this.name;
	}
}
