/*
 * Serializable holder for a past contact: mobile, call text, service type and a use count, each
 * behind a plain getter and setter.
 */
package com.synetro.bean;

import java.io.Serializable;

// 联系人
public class ContactsBean implements Serializable {

	/**
	 * Fixed version id, which keeps serialized forms compatible across edits to the class.
	 */
	private static final long serialVersionUID = -7326310425786640377L;

	private String mobile;
	private String call;
	private String servicetype;
	/**
	 * count is an int, so an unset value reads as 0.
	 */
	private int count;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
