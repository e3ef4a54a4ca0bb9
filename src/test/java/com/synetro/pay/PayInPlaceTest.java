/*
 * Opens the order payment screen with only an order id and pays part from the balance and the rest
 * through WeChat. The pay button's amount shows that the screen loaded the order itself.
 * WXAPIFactory.answerForTest sets the result the WeChat entry screen reports, and the finally
 * block puts back the failing answer that the other tests expect. The order and balance are read
 * back from the server.
 */
package com.synetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.synetro.activity.R;
import com.synetro.activity.pay.PayOrderPaymentCashActivity;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.User;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order payment screen that loads the order itself and pays in place. */
public class PayInPlaceTest extends PayTestBase {

	PayOrderPaymentCashActivity open(String orderId) {
		PayOrderPaymentCashActivity a = Robolectric.buildActivity(PayOrderPaymentCashActivity.class,
				new Intent().putExtra("order_id", orderId)).setup().get();
		// The button gets its amount prefix only after the order has loaded, so the test waits for
		// it before reading the screen.
		waitUntil(() -> ((Button) a.findViewById(R.id.btn_pay)).getText().toString().startsWith("确认支付"));
		return a;
	}

	@Test
	public void balanceAndWechatUnpaidThenPaid() {
		User user = loggedIn("13900090021");
		recharge(user, "10");
		String orderId = runningOrder(user);
		PayOrderPaymentCashActivity pay = open(orderId);
		// With 10 on the balance the button shows 29.0, so the 10 is taken off a total of 39.
		assertEquals("确认支付29.0元", ((Button) pay.findViewById(R.id.btn_pay)).getText().toString());
		pay.findViewById(R.id.rl_order_checkpay_wx).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> nextStartedIs(pay, WXPayEntryActivity.class));
		Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(pay)).setup();
		assertEquals("微信支付结果：错误 ", lastToast());
		assertFalse(pay.isFinishing());
		// After a failed WeChat result the order is unsettled and the balance is untouched.
		assertEquals("0", order(orderId).getString("issettlement"));
		assertEquals("10.00", money(user));

		WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_OK);
		try {
			pay.findViewById(R.id.btn_pay).performClick();
			waitUntil(() -> nextStartedIs(pay, WXPayEntryActivity.class));
			// The stub marks the order paid before the entry screen is built, so the success
			// result arrives for an order the server already holds as paid.
			assertEquals("1", server("Stub/paid?order_id=" + orderId).getString("status"));
			Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(pay)).setup();
		} finally {
			WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_COMM);
		}
		assertEquals("微信支付结果：成功", lastToast());
		assertTrue(pay.isFinishing());
		assertEquals("1", order(orderId).getString("issettlement"));
		// Settling uses up the whole 10.00 balance along with the WeChat part.
		assertEquals("0.00", money(user));
	}

	@Test
	public void wechatIsAskedForTheCentsDue() {
		User user = loggedIn("13900090022");
		recharge(user, "19.01");
		String orderId = runningOrder(user);
		PayOrderPaymentCashActivity pay = open(orderId);
		// 39 - 19.01 = 19.99, and the payment sent to WeChat must carry exactly this amount, cents
		// included.
		assertEquals("确认支付19.99元", ((Button) pay.findViewById(R.id.btn_pay)).getText().toString());
		pay.findViewById(R.id.rl_order_checkpay_wx).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> nextStartedIs(pay, WXPayEntryActivity.class));
		assertEquals("19.99", server("Stub/paid?order_id=" + orderId).getJSONObject("data").getJSONObject("payment").getString("amount"));
	}

	private boolean nextStartedIs(PayOrderPaymentCashActivity a, Class<?> c) {
		// Peeking does not consume the intent, so nextStarted can still take it afterwards.
		Intent i = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
		return i != null && c.getName().equals(i.getComponent().getClassName());
	}
}
