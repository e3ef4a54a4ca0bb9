/*
 * Settles an order on the OrderClearingActivity2 screen, which is usable once its order and
 * customer data have loaded. Choosing WeChat and confirming the dialog hands off to
 * PaymentOrderActivity with needpay, wxpay and deductible extras. That screen's unified-order
 * reply in jsonWXunifiedorder gives the trade number the stub marks paid. Paying from the balance
 * settles the order on the clearing screen itself, which then finishes with RESULT_OK.
 */
package com.synetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.User;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settle an order on the settlement screen, with the balance or paying online. */
public class PayOrderTest extends PayTestBase {

	OrderClearingActivity2 openClearing(String orderId) {
		Intent i = new Intent().putExtra("order_id", orderId);
		OrderClearingActivity2 a = Robolectric.buildActivity(OrderClearingActivity2.class, i).setup().get();
		// The order and the customer come from separate replies, so the screen is ready only when
		// both fields are set.
		waitUntil(() -> a.orderCenterBean != null && a.joCustomer != null);
		return a;
	}

	@Test
	public void wechatPaymentUnpaidLeavesOrderOpenPaidSettlesIt() {
		User user = loggedIn("13900090011");
		String orderId = runningOrder(user);
		OrderClearingActivity2 clearing = openClearing(orderId);
		clearing.findViewById(R.id.ll_wx).performClick();
		clearing.findViewById(R.id.btn_pay).performClick();
		confirmDialog();
		Intent next = nextStarted(clearing);
		assertEquals(PaymentOrderActivity.class.getName(), next.getComponent().getClassName());
		String need = next.getStringExtra("needpay");
		// With nothing on the balance, the whole amount due goes to WeChat, so wxpay equals
		// needpay.
		assertTrue(Double.parseDouble(need) > 0);
		assertEquals(Double.parseDouble(need), Double.parseDouble(next.getStringExtra("wxpay")), 0.001);

		PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, next).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		// The field is set when the unified-order reply arrives, and that reply is what starts the
		// WeChat screen.
		waitUntil(() -> pay.jsonWXunifiedorder != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(pay)).setup();
		assertEquals("微信支付结果：错误 ", lastToast());
		assertFalse(pay.isFinishing());
		assertEquals("0", order(orderId).getString("issettlement"));

		WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_OK);
		try {
			// Cleared so the wait below passes only on this tap's reply, and the trade marked paid
			// is the new one.
			pay.jsonWXunifiedorder = null;
			pay.findViewById(R.id.btn_pay).performClick();
			waitUntil(() -> pay.jsonWXunifiedorder != null);
			assertEquals("1", server("Stub/paid?out_trade_no=" + pay.jsonWXunifiedorder.getString("out_trade_no")).getString("status"));
			Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(pay)).setup();
		} finally {
			WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_COMM);
		}
		assertEquals("微信支付结果：成功", lastToast());
		assertTrue(pay.isFinishing());
		assertEquals("1", order(orderId).getString("issettlement"));
	}

	@Test
	public void balanceWithCouponSettlesInPlace() {
		User user = loggedIn("13900090012");
		recharge(user, "100");
		server("Customer/bindingCouponByEvaluate?customer_id=" + user.getId());
		String orderId = runningOrder(user);
		OrderClearingActivity2 clearing = openClearing(orderId);
		Button pay = (Button) clearing.findViewById(R.id.btn_pay);
		// With 100 on the balance and a coupon bound, the screen picks the coupon on its own and
		// shows 0.00 to collect; both must be in place before the coupon list is used.
		waitUntil(() -> "确认收取0.00元".equals(pay.getText().toString()) && ((CheckBox) clearing.findViewById(R.id.cb_ec)).isChecked());
		clearing.findViewById(R.id.ll_ec_layout).performClick();
		ListView coupons = clearing.popupWindow.getContentView().findViewById(R.id.orderclear_listview);
		// The last row of the coupon list is the no-coupon choice: picking it clears the checkbox,
		// and picking row 0 sets it again.
		int noCoupon = coupons.getAdapter().getCount() - 1;
		coupons.performItemClick(coupons.getAdapter().getView(noCoupon, null, coupons), noCoupon, noCoupon);
		assertFalse(((CheckBox) clearing.findViewById(R.id.cb_ec)).isChecked());
		clearing.findViewById(R.id.ll_ec_layout).performClick();
		coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
		assertTrue(((CheckBox) clearing.findViewById(R.id.cb_ec)).isChecked());
		pay.performClick();
		confirmDialog();
		waitUntil(clearing::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(clearing).getResultCode());
		JSONObject settled = order(orderId);
		assertEquals("1", settled.getString("issettlement"));
		// The balance falls from 100 to 66.00, so 34 was charged after the coupon.
		assertEquals("66.00", money(user));
		// After settling, the coupon-pay query returns no rows for this customer and order.
		assertTrue(server("Corebusiness/getCouponCodePay?customer_id=" + user.getId() + "&order_id=" + orderId).getJSONArray("data").isEmpty());
	}

	@Test
	public void balanceTooLowRefusesCashAndTakesBalanceWithWechat() {
		User user = loggedIn("13900090013");
		recharge(user, "20");
		String orderId = runningOrder(user);
		OrderClearingActivity2 clearing = openClearing(orderId);
		clearing.findViewById(R.id.btn_pay).performClick();
		// With 20 on the balance and no other method chosen, paying is refused with a toast.
		assertEquals("余额不足，请选择其他支付方式", lastToast());

		clearing.findViewById(R.id.ll_wx).performClick();
		clearing.findViewById(R.id.btn_pay).performClick();
		confirmDialog();
		Intent next = nextStarted(clearing);
		// The whole 20 of the balance is deducted, and WeChat is asked for 19.00 of the 39 total.
		assertEquals(20, Double.parseDouble(next.getStringExtra("deductible")), 0.001);
		assertEquals("19.00", next.getStringExtra("needpay"));
		PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, next).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> pay.jsonWXunifiedorder != null);
		server("Stub/paid?out_trade_no=" + pay.jsonWXunifiedorder.getString("out_trade_no"));
		// No WeChat entry screen is built here: marking the trade paid on the server is enough to
		// settle the order and use up the balance.
		assertEquals("1", order(orderId).getString("issettlement"));
		assertEquals("0.00", money(user));
	}
}
