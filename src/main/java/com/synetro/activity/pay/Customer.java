/*
 * Plain holder that pairs an int account id with a money balance kept as a double, with no checks
 * on either value.
 */
package com.synetro.activity.pay;

// 订单支付信息(客户/客户分组账户)
public class Customer {

	private int id;
	private double money;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
