/*
 * Serializable holder that assigns orders to a driver. It holds a service type, a single order id
 * or a list of ids, and the driver id. The string fields start empty, order_ids stays null until
 * it is set, and setOrder_ids keeps the caller's list reference.
 */
package com.synetro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderAssignBean implements Serializable{

	private static final long serialVersionUID = 9099524907588112354L;
	String servicetype = "";
	String order_id="";
	/**
	 * Stays null unless setOrder_ids is called, so getOrder_ids can return null.
	 */
	ArrayList<String> order_ids=null;
	String driver_id="";
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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
	

}
