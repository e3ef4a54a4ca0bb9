/*
 * Serializable holder for one saved address. It keeps name, mobile, address text, poi, doorplate,
 * coordinates, add time and owning customer id, all as Strings behind plain getters and setters,
 * with no parsing or validation.
 */
package com.synetro.bean;

import java.io.Serializable;

// 常用地址
public class CommonPlaceBean implements Serializable {

	/**
	 * Fixed version id, so serialized instances remain compatible with this class while the value
	 * stays the same.
	 */
	private static final long serialVersionUID = 6627391082317422121L;

	private String id;
	private String name;
	private String mobile;
	private String address;
	private String poi;
	private String doorplate;
	/**
	 * Latitude and longitude are text. Callers must parse them to numbers before any distance or
	 * map use and must handle null or malformed values.
	 */
	private String latitude;
	private String longitude;
	/**
	 * add_time is an unparsed String, so it compares only as text.
	 */
	private String add_time;
	/**
	 * customerid is a plain String and is not checked against any user here.
	 */
	private String customerid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}
}
