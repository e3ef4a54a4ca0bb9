/*
 * Read-only holder for a recipient's name, mobile and address. There are no setters, so new
 * instances return null from all three getters.
 */
package com.synetro.bean;

// 收件人
public class OrderInfoEx {

	private String addressee;
	private String mobile;
	private String address;

	public String getAddressee() {
		return addressee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
