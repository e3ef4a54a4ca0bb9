/*
 * Mutable holder for an order's payment view, separate from com.synetro.bean.OrderInfo. Here the
 * status flags are ints, the amounts are doubles and the two time fields are boxed Long. Every
 * field has a plain getter and setter pair with no validation, so values are stored exactly as
 * given. Unlike the bean version, this class is not Serializable.
 */
package com.synetro.activity.pay;

// 订单支付信息(订单)
public class OrderInfo {

	private int id;
	/**
	 * status, iscommission, issettlement and order_from are primitive ints, so a field that was
	 * never set reads as 0 rather than null.
	 */
	private int status;
	private int iscommission;
	private int issettlement;
	private int order_from;
	private String servicetype;
	private String order_sn;
	private String mobile;
	/**
	 * These two times are boxed Long, so they stay null until set. Unboxing one into a long while
	 * it is null throws NullPointerException.
	 */
	private Long subcribe_time;
	private Long customer_late_time;
	/**
	 * Mileage is kept as text, so callers must parse it before doing any arithmetic and must
	 * handle null or non-numeric values themselves.
	 */
	private String mileage;
	/**
	 * The four amounts are doubles. They default to 0.0, and adding them can carry binary rounding
	 * error into totals.
	 */
	private double pay_fee;
	private double tip;
	private double taxifare;
	private double waiting_fee;
	/**
	 * driver_id and customer_id are Strings even though the order's own id is an int.
	 */
	private String driver_id;
	private String customer_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIscommission() {
		return iscommission;
	}

	public void setIscommission(int iscommission) {
		this.iscommission = iscommission;
	}

	public int getIssettlement() {
		return issettlement;
	}

	public void setIssettlement(int issettlement) {
		this.issettlement = issettlement;
	}

	public int getOrder_from() {
		return order_from;
	}

	public void setOrder_from(int order_from) {
		this.order_from = order_from;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Long getSubcribe_time() {
		return subcribe_time;
	}

	public void setSubcribe_time(Long subcribe_time) {
		this.subcribe_time = subcribe_time;
	}

	public Long getCustomer_late_time() {
		return customer_late_time;
	}

	public void setCustomer_late_time(Long customer_late_time) {
		this.customer_late_time = customer_late_time;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public double getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(double pay_fee) {
		this.pay_fee = pay_fee;
	}

	public double getTip() {
		return tip;
	}

	public void setTip(double tip) {
		this.tip = tip;
	}

	public double getTaxifare() {
		return taxifare;
	}

	public void setTaxifare(double taxifare) {
		this.taxifare = taxifare;
	}

	public double getWaiting_fee() {
		return waiting_fee;
	}

	public void setWaiting_fee(double waiting_fee) {
		this.waiting_fee = waiting_fee;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
}
