/*
 * Maps log levels between an index from 1 to 6 and a name, finding matches by a linear scan of
 * values(). Lookup by index returns "" on a miss when the index is an int, and returns the input
 * itself when the index is a string. Lookup by name ignores case: getIndexInt("WARN") gives 3, and
 * "trace" or a blank name gives 100.
 */
package com.synetro.enums;

import com.synetro.utils.StringUtil;

/**
 * 日志级别设置
 *
 */
public enum Enum_LogLevel {
	
	 /** 级别1 */
	LogLevel1("debug",1),
	 /** 级别2 */
	LogLevel2("info",2),
	 /** 级别3 */
	LogLevel3("warn",3),
	 /** 级别4 */
	LogLevel4("error",4),
	 /** 级别5 */
	LogLevel5("fatal",5),
	 /** 级别6 */
	LogLevel6("暂无",6);
	
	private String name;
	private int index;
	private Enum_LogLevel(String name, int index){
		this.name = name;
		this.index = index;
	}

	public static String getName(int index){
		for(Enum_LogLevel c: Enum_LogLevel.values()){
			if(c.getIndex() == index){
				return c.name;
			}
		}
		return "";
	}
	
	public static String getName(String index){
		try{
			if(!StringUtil.isBlank(index)){
				for(Enum_LogLevel c: Enum_LogLevel.values()){
					// A non-numeric string throws here, and the catch returns it unchanged. For
					// example getName("x") returns "x" and getName("4") returns "error".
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
	public static String getIndexString(String name){
		try{
			if (!StringUtil.isBlank(name)) {
				for(Enum_LogLevel c: Enum_LogLevel.values()){
					if(c.getName().equalsIgnoreCase(name)){
						return c.index + "";
					}
				}
			}
		}catch (Exception e) {
			return name;
		}
		return name;
		
	}
	
	/**
	 * 根据名称，获取index
	 * @param name
	 * @return
	 */
	public static int getIndexInt(String name){
		try{
			if (!StringUtil.isBlank(name)) {
				for(Enum_LogLevel c: Enum_LogLevel.values()){
					if(c.getName().equalsIgnoreCase(name)){
						return c.index;
					}
				}
			}
		}catch (Exception e) {
			return 100;
		}
		return 100;
		
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Setters change the single shared constant, so every later lookup by any caller sees the new
	 * value.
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
		// Builds a string such as "3_warn".
		return this.index+"_"+this.name;
	}
	
}
