/*
 * Carries the data of an order being created as a serializable bean: single values such as
 * customer, departure point, driver and payment settings are strings, and the per-destination data
 * are ArrayLists of strings. Every accessor just reads or replaces one field, with no checks or
 * conversions, so numeric codes and amounts stay strings that callers must parse and compare as
 * text. String fields start as empty or numeric-code strings, while every list field starts null
 * until its setter is called.
 */
package com.synetro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCreateBean implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -9026574190888831099L;
	private String id = "0";
	/**
	 * Empty-string defaults mean an unset text field is never null unless a setter stores null.
	 */
	private String servicetype = "";
	private String consignee = "";
	private String mobile = "";
	private String subcribe_time = "";
	private String customerphone = "";
	private String customername = "";
	private String departure_place = "";
	/**
	 * Coordinates are strings too, so empty means unset and parsing is left to callers.
	 */
	private String departure_x = "";
	private String departure_y = "";
	private String driver_numbers = "";
	private String driver_id = "";
	private String member_id = "";
	private String end_time = "";
	/**
	 * A new bean already carries codes rather than blanks: order_from is "1", and the five fields
	 * after it are "0".
	 */
	private String order_from = "1";// 来源 1安卓 2 IOS 3 管理员
	private String issendorbuy="0";//0 不是 1代送购物 2跑腿购物
	private String whethertopay="0";//是否需要支付  0不需要 1需要
	private String out_trade_no="0";//order_id
	private String pay_mode="0";//0:货到付款，1：微达付
	/**
	 * Kept as a string; code doing arithmetic on the amount must parse it first.
	 */
	private String pay_sum="0";//total_fee
	/**
	 * Null until setPay_fee is called, like every list field below; callers must set a list before
	 * adding to it.
	 */
	private ArrayList<String> pay_fee;
	/**
	 * The name begins with a capital letter, unlike the other fields, so the setter can assign it
	 * without this.
	 */
	private ArrayList<CommonPlaceBean> CommonPlaceBeanList;
	
	/**
	 * Per-destination values held as separate lists; nothing here ties their sizes or orders
	 * together, so code that reads them by a shared index must fill them in step.
	 */
	private ArrayList<String> arrive_id, arrive_place, arrive_x, arrive_y,
			consigneename, consigneephone, content, tip, distance,
			mileage, startprice, perprice;

	public String getOut_trade_no() {
		return out_trade_no;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public String getWhethertopay() {
		return whethertopay;
	}
	public void setWhethertopay(String whethertopay) {
		this.whethertopay = whethertopay;
	}
	public String getPay_mode() {
		return pay_mode;
	}
	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}
	public String getPay_sum() {
		return pay_sum;
	}
	public void setPay_sum(String pay_sum) {
		this.pay_sum = pay_sum;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this bean.
	 */
	public ArrayList<CommonPlaceBean> getCommonPlaceBeanList() {
		return CommonPlaceBeanList;
	}
	/**
	 * Keeps the caller's list object, so later edits to that list show up in this bean.
	 */
	public void setCommonPlaceBeanList(
			ArrayList<CommonPlaceBean> commonPlaceBeanList) {
		// The parameter differs from the field only in case, so this plain assignment targets the
		// field.
		CommonPlaceBeanList = commonPlaceBeanList;
	}
	public String getIssendorbuy() {
		return issendorbuy;
	}
	public void setIssendorbuy(String issendorbuy) {
		this.issendorbuy = issendorbuy;
	}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
	public ArrayList<String> getPay_fee() {
		return pay_fee;
	}
	public void setPay_fee(ArrayList<String> pay_fee) {
		this.pay_fee = pay_fee;
	}
	public ArrayList<String> getTip() {
		return tip;
	}
	public void setTip(ArrayList<String> tip) {
		this.tip = tip;
	}
	public ArrayList<String> getMileage() {
		return mileage;
	}
	public void setMileage(ArrayList<String> mileage) {
		this.mileage = mileage;
	}
	public ArrayList<String> getStartprice() {
		return startprice;
	}
	public void setStartprice(ArrayList<String> startprice) {
		this.startprice = startprice;
	}
	public ArrayList<String> getPerprice() {
		return perprice;
	}
	public void setPerprice(ArrayList<String> perprice) {
		this.perprice = perprice;
	}
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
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
	public String getSubcribe_time() {
		return subcribe_time;
	}
	public void setSubcribe_time(String subcribe_time) {
		this.subcribe_time = subcribe_time;
	}
	public String getCustomerphone() {
		return customerphone;
	}
	public void setCustomerphone(String customerphone) {
		this.customerphone = customerphone;
	}
	public String getCustomername() {
		return customername;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public String getDeparture_place() {
		return departure_place;
	}
	public void setDeparture_place(String departure_place) {
		this.departure_place = departure_place;
	}
	public String getDeparture_x() {
		return departure_x;
	}
	public void setDeparture_x(String departure_x) {
		this.departure_x = departure_x;
	}
	public String getDeparture_y() {
		return departure_y;
	}
	public void setDeparture_y(String departure_y) {
		this.departure_y = departure_y;
	}
	public String getDriver_numbers() {
		return driver_numbers;
	}
	public void setDriver_numbers(String driver_numbers) {
		this.driver_numbers = driver_numbers;
	}
	public String getDriver_id() {
		return driver_id;
	}
	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public ArrayList<String> getArrive_id() {
		return arrive_id;
	}
	public void setArrive_id(ArrayList<String> arrive_id) {
		this.arrive_id = arrive_id;
	}
	public ArrayList<String> getArrive_place() {
		return arrive_place;
	}
	public void setArrive_place(ArrayList<String> arrive_place) {
		this.arrive_place = arrive_place;
	}
	public ArrayList<String> getConsigneename() {
		return consigneename;
	}
	public void setConsigneename(ArrayList<String> consigneename) {
		this.consigneename = consigneename;
	}
	public ArrayList<String> getConsigneephone() {
		return consigneephone;
	}
	public void setConsigneephone(ArrayList<String> consigneephone) {
		this.consigneephone = consigneephone;
	}

	public ArrayList<String> getArrive_x() {
		return arrive_x;
	}

	public void setArrive_x(ArrayList<String> arrive_x) {
		this.arrive_x = arrive_x;
	}

	public ArrayList<String> getArrive_y() {
		return arrive_y;
	}

	public void setArrive_y(ArrayList<String> arrive_y) {
		this.arrive_y = arrive_y;
	}

	public ArrayList<String> getContent() {
		return content;
	}

	public void setContent(ArrayList<String> content) {
		this.content = content;
	}

	public ArrayList<String> getDistance() {
		return distance;
	}

	public void setDistance(ArrayList<String> distance) {
		this.distance = distance;
	}


	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}


}
