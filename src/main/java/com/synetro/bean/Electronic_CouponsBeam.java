/*
 * Mutable holder for a voucher record with no logic of its own, made of getter and setter pairs.
 * Every field is a String except the selection flag, so amounts, counts and times stay text and
 * callers must parse them. It does not implement Serializable.
 */
package com.synetro.bean;

//代金劵类
public class Electronic_CouponsBeam {
	private String code;
	private String id;
	private String status;
	private String type;
	private String add_time;
	private String name;	
	private String number;
	/**
	 * Start and end times are stored as text in whatever form the source supplies; nothing here
	 * checks their order or format.
	 */
	private String start_time;
	private String end_time;	
	/**
	 * rule_amount and deductible_amount are strings, so any comparison or arithmetic needs parsing
	 * first.
	 */
	private String rule_amount;
	private String deductible_amount;
	private String validity_period;
	private String validity_period_type;
	private String remarks;
	private String sendcount;
	private String limit;
	/**
	 * Starts as an empty string rather than null, so getIsvalid returns null only after
	 * setIsvalid(null).
	 */
	private String isvalid="";
	/**
	 * A boxed Boolean defaulting to false. If it is set to null, unboxing the result of
	 * getIs_select throws NullPointerException.
	 */
	private Boolean is_select=false;	
	private String order_from;
	private String receive_time;
	private String use_time;
	private String coupon_id;
	private String creater_id;
	private String user_id;
	private String mode;
	
	
	public String getIsvalid() {
		return isvalid;
	}
	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}
	public String getSendcount() {
		return sendcount;
	}
	public void setSendcount(String sendcount) {
		this.sendcount = sendcount;
	}
	public String getValidity_period() {
		return validity_period;
	}
	public void setValidity_period(String validity_period) {
		this.validity_period = validity_period;
	}
	public String getValidity_period_type() {
		return validity_period_type;
	}
	public void setValidity_period_type(String validity_period_type) {
		this.validity_period_type = validity_period_type;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public Boolean getIs_select() {
		return is_select;
	}
	public void setIs_select(Boolean is_select) {
		this.is_select = is_select;
	}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * The code field is read through Code(), not through a get-prefixed accessor.
	 */
	public String Code() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
	/**
	 * user_id is read by getUer_id and written by setuUer_id; no accessor carries the field's own
	 * name.
	 */
	public String getUer_id() {
		return user_id;
	}
	public void setuUer_id(String uer_id) {
		this.user_id = uer_id;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getRule_amount() {
		return rule_amount;
	}
	public void setRule_amount(String rule_amount) {
		this.rule_amount = rule_amount;
	}
	public String getDeductible_amount() {
		return deductible_amount;
	}
	public void setDeductible_amount(String deductible_amount) {
		this.deductible_amount = deductible_amount;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	
	
	
	
}
