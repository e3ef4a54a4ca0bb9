/*
 * Holder for one past address of a customer, with name, mobile, service type, count, description,
 * doorplate, coordinates and poi behind plain getters and setters. Unlike CommonPlaceBean, it is
 * not Serializable.
 */
package com.synetro.bean;

// 客户历史地址
public class CustomerAddressBean {

	private String address;
	private String name;
	private String mobile;
	private String servicetype;
	/**
	 * count is a String here, unlike the int count in ContactsBean, so callers must parse it
	 * before comparing or summing.
	 */
	private String count;
	private String describe;
	private String doorplate;
	/**
	 * Coordinates are text and must be parsed before use. The class does not check that they are
	 * present or numeric.
	 */
	private String latitude;
	private String longitude;
	private String poi;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDoorplate() {
		return doorplate;
	}

	public void setDoorplate(String doorplate) {
		this.doorplate = doorplate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}
}
