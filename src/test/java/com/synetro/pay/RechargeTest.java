/*
 * Takes RechargeActivity through to PaymentActivity: an amount and a method are chosen, and
 * confirm starts the payment screen. That screen's pay button requests a unified order, whose
 * reply lands in jsonWXunifiedorder. WXAPIFactory.answerForTest decides what the WeChat entry
 * screen reports, and the finally block resets it to the failing code. Balances are checked on the
 * server and, after a success, in the stored user bean.
 */
package com.synetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.synetro.activity.R;
import com.synetro.activity.RechargeActivity;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.User;
import com.synetro.utils.SharedPrefUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recharge the balance from the Me page's recharge screen. */
public class RechargeTest extends PayTestBase {

	@Test
	public void wechatRechargeUnpaidKeepsBalancePaidRefreshesIt() {
		User user = loggedIn("13900090001");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent()).setup().get();
		// The preset button sets the amount that the payment screen then shows.
		recharge.findViewById(R.id.btn_100).performClick();
		recharge.findViewById(R.id.rl_wx).performClick();
		recharge.findViewById(R.id.btn_confirm).performClick();
		Intent next = nextStarted(recharge);
		assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());

		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
		assertTrue(textOf(pay.getWindow().getDecorView()).contains("100"));
		pay.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> pay.jsonWXunifiedorder != null);
		Intent wx = nextStarted(pay);
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		assertEquals("微信支付结果：错误 ", lastToast());
		assertFalse(pay.isFinishing());
		// A failed result keeps the payment screen open for a retry and leaves the balance at
		// 0.00.
		assertEquals("0.00", money(user));

		WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_OK);
		try {
			// Cleared so the wait below passes only on the second unified-order reply, and the
			// trade marked paid is the new one.
			pay.jsonWXunifiedorder = null;
			pay.findViewById(R.id.btn_pay).performClick();
			waitUntil(() -> pay.jsonWXunifiedorder != null);
			server("Stub/paid?out_trade_no=" + pay.jsonWXunifiedorder.getString("out_trade_no"));
			Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(pay)).setup();
		} finally {
			WXAPIFactory.answerForTest(BaseResp.ErrCode.ERR_COMM);
		}
		assertEquals("微信支付结果：成功", lastToast());
		assertTrue(pay.isFinishing());
		// The stored balance changes only after the screen has finished, so the test waits for it.
		waitUntil(() -> "100.00".equals(SharedPrefUtil.getUserBean(pay).getMoney()));
	}

	@Test
	public void rechargeRejectsBadAmountAndAlipayUnpaidSaysSo() {
		User user = loggedIn("13900090002");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent()).setup().get();
		((EditText) recharge.findViewById(R.id.et_money)).setText("0");
		recharge.findViewById(R.id.btn_confirm).performClick();
		// 0 is refused, and so is 10000000000, with the same toast.
		assertEquals("金额不符", lastToast());
		((EditText) recharge.findViewById(R.id.et_money)).setText("10000000000");
		recharge.findViewById(R.id.btn_confirm).performClick();
		assertEquals("金额不符", lastToast());
		// Neither refused tap started a screen.
		assertNull(nextStarted(recharge));

		((EditText) recharge.findViewById(R.id.et_money)).setText("50");
		recharge.findViewById(R.id.rl_alipay).performClick();
		recharge.findViewById(R.id.btn_confirm).performClick();
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, nextStarted(recharge)).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		// The Alipay path gets PayTask's failing answer, so it ends with the failure toast and no
		// change to the balance.
		waitUntil(() -> "支付失败".equals(lastToast()));
		assertFalse(pay.isFinishing());
		assertEquals("0.00", money(user));
	}
}
