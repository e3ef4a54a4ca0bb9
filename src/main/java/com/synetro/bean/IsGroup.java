/*
 * Holds a single process-wide group flag as a static string starting at "0", so every caller
 * shares one value.
 */
package com.synetro.bean;

import java.io.Serializable;

public class IsGroup implements Serializable{
	private static String isgroup = "0";

	public static void setIsgroup(String isgroup) {
		IsGroup.isgroup = isgroup;
	}
	
	public static String getIsgroup() {
		return isgroup;
	}

	
	
}
