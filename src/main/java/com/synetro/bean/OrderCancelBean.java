/*
 * Holds one order cancel option's id and reason text. CancelAdapter displays the reason in its
 * rows.
 */
package com.synetro.bean;

// 取消订单原因
public class OrderCancelBean {

	private String id;
	private String reason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
