/*
 * Serializable order record as shown to the customer. It holds ids, two status strings, settlement
 * flag, service type, departure and arrival places, driver details, pay mode, parent order id,
 * mobile, fees and an out trade number. Most values are Strings, and only pay_fee and tip are
 * doubles. Every field has a plain getter and setter with no checks. This is separate from
 * com.synetro.activity.pay.OrderInfo, which uses int ids and flags.
 */
package com.synetro.bean;

import java.io.Serializable;

// 订单
public class OrderInfo implements Serializable {

	/**
	 * Fixed version id, so serialized orders stay readable while the value is unchanged.
	 */
	private static final long serialVersionUID = -1964271339283601727L;

	/**
	 * id is a String here, unlike the int id in the pay package's OrderInfo, so moving a value
	 * between the two requires conversion.
	 */
	private String id;
	private String order_sn;
	/**
	 * status and order_status are two separate strings, and this class never keeps them in step.
	 */
	private String status;
	private String order_status;
	private String issettlement;
	private String add_time;
	private String servicetype;
	private String departure_place;
	/**
	 * Departure coordinates are text and must be parsed before map use.
	 */
	private String departure_x;
	private String departure_y;
	private String arrive_place;
	private String point_type;
	private String driver_id;
	private String driver_name;
	private String driver_mobile;
	private String pay_mode;
	/**
	 * parentorder_id is a plain String, and the class does not check it against any other order.
	 */
	private String parentorder_id;
	private String mobile;
	/**
	 * pay_fee and tip are doubles that default to 0.0, so an unset fee cannot be told apart from a
	 * zero fee.
	 */
	private double pay_fee;
	private double tip;
	/**
	 * out_trade_no is stored as given, with no format check.
	 */
	private String out_trade_no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getIssettlement() {
		return issettlement;
	}

	public void setIssettlement(String issettlement) {
		this.issettlement = issettlement;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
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

	public String getArrive_place() {
		return arrive_place;
	}

	public void setArrive_place(String arrive_place) {
		this.arrive_place = arrive_place;
	}

	public String getPoint_type() {
		return point_type;
	}

	public void setPoint_type(String point_type) {
		this.point_type = point_type;
	}

	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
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

	public String getPay_mode() {
		return pay_mode;
	}

	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}

	public String getParentorder_id() {
		return parentorder_id;
	}

	public void setParentorder_id(String parentorder_id) {
		this.parentorder_id = parentorder_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
}
