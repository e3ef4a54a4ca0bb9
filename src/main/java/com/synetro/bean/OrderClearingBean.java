package com.synetro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the amounts and identifiers for settling one or more orders in a single payment. Fields
 * have package access, so classes in com.synetro.bean can read and write them without the
 * setters.
 */
public class OrderClearingBean implements Serializable{
	/**
	 * Changing this value breaks deserialization of instances serialized under the old value.
	 */
	private static final long serialVersionUID = 801763975489916649L;
	/**
	 * Its 0 and 1 codes mean 指派 and 抢单 here, not the 普通 and 拼单 of OrderCenterBean.servicetype.
	 */
	String servicetype="";//服务类型    0代表指派   1代表抢单
	/**
	 * Null until set. The getter returns this same list and the setter stores the caller's list
	 * without copying, so changes made outside are visible here.
	 */
	ArrayList<String> order_ids=null;//订单ID
	String driver_id="";//司机ID
	String customer_id="";//客户ID		
	String couponsid="";//现金劵ID
	String coupons="";//现金劵
	String deductible="";//代金券
	/**
	 * Amounts are text and start as "". Code that parses them as numbers must handle the empty
	 * value first.
	 */
	String cash="";//现金
	String alipay="";//支付宝
	String wxpay="";//微信
	String allpay="";//总计付款
	String needpay="";//待付款
	String out_trade_no="";//支付订单号
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public ArrayList<String> getOrder_ids() {
		return order_ids;
	}
	public void setOrder_ids(ArrayList<String> order_ids) {
		this.order_ids = order_ids;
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
	public String getCouponsid() {
		return couponsid;
	}
	public void setCouponsid(String couponsid) {
		this.couponsid = couponsid;
	}
	public String getCoupons() {
		return coupons;
	}
	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}
	public String getDeductible() {
		return deductible;
	}
	public void setDeductible(String deductible) {
		this.deductible = deductible;
	}
	public String getCash() {
		return cash;
	}
	public void setCash(String cash) {
		this.cash = cash;
	}
	public String getAlipay() {
		return alipay;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	public String getWxpay() {
		return wxpay;
	}
	public void setWxpay(String wxpay) {
		this.wxpay = wxpay;
	}
	public String getAllpay() {
		return allpay;
	}
	public void setAllpay(String allpay) {
		this.allpay = allpay;
	}
	public String getNeedpay() {
		return needpay;
	}
	public void setNeedpay(String needpay) {
		this.needpay = needpay;
	}
	public String getOut_trade_no() {
		return out_trade_no;
	}
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	
	
}
