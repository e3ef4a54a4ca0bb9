/*
 * Mutable holder for one coupon's id, mode, deductible_amount and name. Values are read and
 * written only through the getters and setters, and the class performs no validation of its own.
 */
package com.synetro.activity.pay;

// 可用优惠券: mode 1 减免金额, 2 折扣
public class CouponCodeEx {

	private int id;
	private int mode;
	/**
	 * The amount is stored exactly as given, and nothing in this class ties its meaning to the
	 * value of mode.
	 */
	private double deductible_amount;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public double getDeductible_amount() {
		return deductible_amount;
	}

	public void setDeductible_amount(double deductible_amount) {
		this.deductible_amount = deductible_amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
