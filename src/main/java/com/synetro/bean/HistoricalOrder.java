/*
 * Serializable record of a past order, kept as flat string fields with getter and setter pairs. It
 * can be built empty, leaving the fields without initializers null and the rest set to empty
 * strings. An 18-argument constructor overwrites most fields, but six later-declared fields keep
 * their empty-string defaults and are only ever set through setters. toString prints just the
 * first seven fields.
 */
package com.synetro.bean;

import java.io.Serializable;

//历史订单类
public class HistoricalOrder implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5381602403516697872L;
	/**
	 * Fields with an initializer start as an empty string. Those without one (departure_place,
	 * pay_fee, order_sn, subcribe_time, point_type, status, servicetype, tip) stay null when the
	 * no-arg constructor is used.
	 */
	private String id = "";// 订单ID
	private String departure_place;// 出发地
	private String pay_fee;// 费用
	private String order_sn;
	private String subcribe_time;
	private String point_type;
	private String status;
	private String consignee = "";
	private String mobile = "";
	private String driver_id = "";
	private String servicetype;
	private String arrive_place = "";
	/**
	 * Coordinates are stored as text; callers must parse them before using them as numbers.
	 */
	private String arrive_x = "";
	private String arrive_y = "";
	private String account = "";
	private String driver_name = "";
	private String driver_mobile = "";
	private String tip;
	/**
	 * These six fields are not covered by the long constructor, so after it runs they are still
	 * empty strings until a setter sets them.
	 */
	private String issendorbuy="";
	private String departure_x="";
	private String departure_y="";
	private String servicecontent ="";
	private String consigneename ="";
	private String consigneephone="";

	/**
	 * Leaves every field at its initializer: empty string where one is given, otherwise null.
	 */
	public HistoricalOrder() {
	}

	/**
	 * The field initializers run before this body, so each argument replaces its default; passing
	 * null stores null even for fields that default to an empty string.
	 */
	public HistoricalOrder(String id, String departure_place, String pay_fee,
			String order_sn, String subcribe_time, String point_type,
			String status, String consignee, String mobile, String driver_id,
			String servicetype, String arrive_place, String arrive_x,
			String arrive_y, String account, String driver_name,
			String driver_mobile, String tip) {
		this.id = id;
		this.departure_place = departure_place;
		this.pay_fee = pay_fee;
		this.order_sn = order_sn;
		this.subcribe_time = subcribe_time;
		this.point_type = point_type;
		this.status = status;
		this.consignee = consignee;
		this.mobile = mobile;
		this.driver_id = driver_id;
		this.servicetype = servicetype;
		this.arrive_place = arrive_place;
		this.arrive_x = arrive_x;
		this.arrive_y = arrive_y;
		this.account = account;
		this.driver_name = driver_name;
		this.driver_mobile = driver_mobile;
		this.tip = tip;
	}

	public String getConsigneename() {
		return consigneename;
	}
	public void setConsigneename(String consigneename) {
		this.consigneename = consigneename;
	}
	public String getConsigneephone() {
		return consigneephone;
	}
	public void setConsigneephone(String consigneephone) {
		this.consigneephone = consigneephone;
	}
	public String getServicecontent() {
		return servicecontent;
	}
	public void setServicecontent(String servicecontent) {
		this.servicecontent = servicecontent;
	}
	public String getDeparture_x() {
		return departure_x;
	}
	/**
	 * departure_x is written through seDdeparture_x; no setter carries the field's own name.
	 */
	public void seDdeparture_x(String departure_x) {
		this.departure_x = departure_x;
	}
	public String getDeparture_y() {
		return departure_y;
	}
	public void setDeparture_y(String departure_y) {
		this.departure_y = departure_y;
	}
	public String getIssendorbuy() {
		return issendorbuy;
	}
	public void setIssendorbuy(String issendorbuy) {
		this.issendorbuy = issendorbuy;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeparture_place() {
		return departure_place;
	}
	public void setDeparture_place(String departure_place) {
		this.departure_place = departure_place;
	}
	public String getPay_fee() {
		return pay_fee;
	}
	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getSubcribe_time() {
		return subcribe_time;
	}
	public void setSubcribe_time(String subcribe_time) {
		this.subcribe_time = subcribe_time;
	}
	public String getPoint_type() {
		return point_type;
	}
	public void setPoint_type(String point_type) {
		this.point_type = point_type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDriver_id() {
		return driver_id;
	}
	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public String getArrive_place() {
		return arrive_place;
	}
	public void setArrive_place(String arrive_place) {
		this.arrive_place = arrive_place;
	}
	public String getArrive_x() {
		return arrive_x;
	}
	public void setArrive_x(String arrive_x) {
		this.arrive_x = arrive_x;
	}
	public String getArrive_y() {
		return arrive_y;
	}
	public void setArrive_y(String arrive_y) {
		this.arrive_y = arrive_y;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getDriver_name() {
		return driver_name;
	}
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	public String getDriver_mobile() {
		return driver_mobile;
	}
	public void setDriver_mobile(String driver_mobile) {
		this.driver_mobile = driver_mobile;
	}
	
	/**
	 * Static accessor that returns the fixed serialization id shown above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Prints only id, departure_place, pay_fee, order_sn, subcribe_time, point_type and status;
	 * the contact, driver, coordinate and consignee fields are left out.
	 */
	@Override
	public String toString() {
		return "HistoricalOrder [id=" + id + ", departure_place="
				+ departure_place + ", pay_fee=" + pay_fee + ", order_sn="
				+ order_sn + ", subcribe_time=" + subcribe_time
				+ ", point_type=" + point_type + ", status=" + status + "]";
	}
	
		
}
