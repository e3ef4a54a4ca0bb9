/*
 * Serializable holder for a coupon's three values, all kept as strings. It has a constructor that
 * fills all three, a no-arg constructor that leaves them null, and a toString that prints every
 * field.
 */
package com.synetro.bean;

import java.io.Serializable;

//优惠券类
public class Coupons implements Serializable {
	
	/**
	 * Stores the three values exactly as given, without parsing or null checks.
	 */
	public Coupons(String couponsmoney, String couponsuseor,
			String couponseffective) {
		super();
		this.couponsmoney = couponsmoney;
		this.couponsuseor = couponsuseor;
		this.couponseffective = couponseffective;
	}
	
	public Coupons() {
		super();
	}

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -2358129847598134999L;
	private String couponsmoney;
	private String couponsuseor;
	private String couponseffective;
	
	
	public String getCouponsmoney() {
		return couponsmoney;
	}
	public void setCouponsmoney(String couponsmoney) {
		this.couponsmoney = couponsmoney;
	}
	public String getCouponsuseor() {
		return couponsuseor;
	}
	public void setCouponsuseor(String couponsuseor) {
		this.couponsuseor = couponsuseor;
	}
	public String getCouponseffective() {
		return couponseffective;
	}
	public void setCouponseffective(String couponseffective) {
		this.couponseffective = couponseffective;
	}
	
	
	@Override
	public String toString() {
		return "Coupons [couponsmoney=" + couponsmoney + ", couponsuseor="
				+ couponsuseor + ", couponseffective=" + couponseffective
				+ "]";
	}
	
}
