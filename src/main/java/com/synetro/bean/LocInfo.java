/*
 * Serializable location record with public fields. The constructor gives every string a non-null
 * default, "0" for the coordinates and "" for the rest, and creates an empty ContactsBean. The
 * address methods pick the first non-blank of poi, then describe, then addr.
 */
package com.synetro.bean;

import com.synetro.utils.StringUtil;

import java.io.Serializable;

public class LocInfo implements Serializable {

	public LocInfo() {
		this.lon = "0";
		this.lat = "0";
		this.addr = "";
		this.city = "";
		this.time = 0;
		this.describe = "";
		this.poi = "";
		this.street = "";
		this.streetnumber = "";
		this.isCurrent = false;
		this.isHistory = false;
		this.detailed = "";
		this.servicetype = "";
		this.mobile = "";
		this.contacts = new ContactsBean();
		this.count = 0;
	}

	private static final long serialVersionUID = -2449194625702249357L;

	public String lon;
	public String lat;
	public String addr;
	public String city;
	public long time;
	public String describe;
	public String poi;
	public String street;
	public String streetnumber;
	public boolean isCurrent;
	public boolean isHistory;
	public String detailed;
	public String servicetype;
	public String mobile;
	public ContactsBean contacts;// 联系人
	public int count;

	/** 地址名称加 "--" 和详细地址 */
	public String getExpressAddress() {
		// Example: poi blank, describe "Gate 2", detailed "Room 5" gives "Gate 2--Room 5". When
		// both poi and describe are blank, poi is still placed in front of addr.
		if (!StringUtil.isBlank(poi)) {
			return poi + "--" + detailed;
		} else {
			if (!StringUtil.isBlank(describe)) {
				return describe + "--" + detailed;
			} else {
				return poi + addr + "--" + detailed;
			}
		}
	}

	public String getShortAddress() {
		if (!StringUtil.isBlank(poi)) {
			return poi;
		} else {
			if (!StringUtil.isBlank(describe)) {
				return describe;
			} else {
				return addr;
			}
		}
	}

	/**
	 * Joins poi, addr and detailed with no separator; a field set to null appears as "null".
	 */
	public String getFullAddress() {
		return poi + addr + detailed;
	}

}
