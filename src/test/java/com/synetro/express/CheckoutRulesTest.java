/*
 * These tests cover the rules the express forms and checkouts keep. A form with a missing place or
 * a bad recipient phone starts nothing. The checkout needs a pay method. An empty balance opens a
 * short-of-money dialog without creating an order, while Alipay creates the order before payment
 * fails, leaving it unpaid. The older checkout makes no order when payment fails. The last test
 * picks a pick-up time a year ahead on the time wheel and checks that the order is stored as a
 * reservation with that time. Each test stores the located place first, because the forms read
 * their fixed end of the trip from it.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.CalculateCostActivity;
import com.synetro.activity.fastdelivery.CalculateCostNewActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.bean.User;
import com.synetro.dialog.DialogPayActivity;
import com.synetro.date.widget.WheelView;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the express forms and checkouts rest on: missing input, the pay-method choice, unpaid online payment. */
public class CheckoutRulesTest extends DeliveryTestBase {

	/** The located place, stored as the home map stores its fix. */
	private void located() {
		// Stores the fix under the same shared-preference key the home map uses, so the forms find
		// a located place without running the map.
		SharedPrefUtil.setLocInfo(context(), place("天安门", "北京市东城区东长安街1号", 39.915119, 116.403963));
	}

	@Test
	public void formsStopAtAMissingPlaceOrBadRecipient() {
		customer("13900082201", "0");
		located();
		SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent(context(), SendActivity.class)).setup().get();
		((EditText) send.findViewById(R.id.subcribe_shouxingming1)).setText("冯收");
		((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).setText("13900082202");
		// Name and phone are filled but no recipient place is picked, so the form stops with the
		// incomplete-information toast.
		send.findViewById(R.id.btn_calculatecost).performClick(); // no recipient place picked
		assertEquals("请填写完整信息", lastToast());
		((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).setText("1390008");
		send.findViewById(R.id.btn_calculatecost).performClick();
		assertEquals("电话号码错误,请重新输入", lastToast());
		assertEquals("手机号码不正确！", ((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).getError().toString());
		assertNull(shadowOf(send).getNextStartedActivity());

		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, new Intent(context(), BuyActivity.class)).setup().get();
		((EditText) buy.findViewById(R.id.et_servicecontent)).setText("药");
		// Only the goods field is filled, with no buy-at place.
		buy.findViewById(R.id.btn_calculatecost).performClick(); // no place to buy at
		assertEquals("请填写完整信息", lastToast());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	@Test
	public void checkoutPayChoicesAndUnpaidOnlinePayment() {
		User me = customer("13900082301", "0");
		located();
		ActivityController<SendActivity> form = Robolectric.buildActivity(SendActivity.class, new Intent(context(), SendActivity.class)).setup();
		SendActivity send = form.get();
		((EditText) send.findViewById(R.id.subcribe_shouxingming1)).setText("陈收");
		((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).setText("13900082302");
		tap(send.findViewById(R.id.subcribe_shoudizhi1));
		answerPicker(form, AddressMatchingActivity.class, "loc", place("国家大剧院", "北京市西城区西长安街2号", 39.903500, 116.389700));
		send.findViewById(R.id.btn_calculatecost).performClick();
		Intent toCheckout = nextStarted(send);

		CalculateCostNewActivity pay = Robolectric.buildActivity(CalculateCostNewActivity.class, toCheckout).setup().get();
		TextView total = pay.findViewById(R.id.tv_pay);
		waitUntil(() -> Double.parseDouble(total.getText().toString()) > 0);
		waitForReplies();
		// Submitting before any pay method is chosen only shows a toast.
		pay.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择支付方式", lastToast());

		// The new customer's balance is 0.
		pay.findViewById(R.id.ll_vip).performClick(); // own balance, which is empty
		pay.findViewById(R.id.btn_submit).performClick();
		Dialog shortOfMoney = ShadowDialog.getLatestDialog();
		assertTrue(shortOfMoney instanceof DialogPayActivity && shortOfMoney.isShowing());
		// With a zero balance the amount still needed equals the total, so both fields show the
		// checkout total.
		assertEquals(total.getText().toString(), ((TextView) shortOfMoney.findViewById(R.id.tv_totalpay)).getText().toString());
		assertEquals(total.getText().toString(), ((TextView) shortOfMoney.findViewById(R.id.tv_needpay)).getText().toString());
		shortOfMoney.findViewById(R.id.btn_laterpay).performClick();
		// "Pay later" closes the dialog, and no order exists on the server afterwards.
		assertFalse(shortOfMoney.isShowing());
		assertEquals(0, currentOrders(me.getId()).size());

		// Alipay creates the order first. The payment then answers unpaid, so the order stays with
		// issettlement 0 and appears as awaiting payment with a pay-now button.
		pay.findViewById(R.id.ll_alipay).performClick(); // the order is made, then Alipay answers unpaid
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> "支付失败".equals(lastToast()));
		JSONArray orders = currentOrders(me.getId());
		assertEquals(1, orders.size());
		assertEquals("0", orders.getJSONObject(0).getString("issettlement"));
		MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		waitUntil(() -> list.findViewById(R.id.btn_paynow) != null && list.findViewById(R.id.btn_paynow).getVisibility() == View.VISIBLE);
		assertTrue(textOf(list.getWindow().getDecorView()).contains("待支付"));

		// the older checkout takes Alipay first and makes the order only once paid
		Intent older = new Intent(toCheckout).setClass(context(), CalculateCostActivity.class);
		CalculateCostActivity first = Robolectric.buildActivity(CalculateCostActivity.class, older).setup().get();
		TextView olderTotal = first.findViewById(R.id.tv_pay);
		waitUntil(() -> Double.parseDouble(olderTotal.getText().toString()) > 0);
		first.findViewById(R.id.ll_alipay).performClick();
		// Clears the earlier "payment failed" toast, so the wait below is met only by this
		// checkout's own toast.
		ShadowToast.reset();
		first.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> "支付失败".equals(lastToast()));
		// The count is still the one order from before, because this checkout made none when
		// payment failed.
		assertEquals(1, currentOrders(me.getId()).size());
	}

	/** A pick-up time chosen on the time wheel a year ahead makes a reservation: stored with that time, not yet sent to couriers. */
	@Test
	public void wheelTimeAheadMakesAReservation() {
		User me = customer("13900082401", "0");
		located();
		ActivityController<SendActivity> form = Robolectric.buildActivity(SendActivity.class, new Intent(context(), SendActivity.class)).setup();
		SendActivity send = form.get();
		((EditText) send.findViewById(R.id.subcribe_shouxingming1)).setText("卫收");
		((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).setText("13900082402");
		tap(send.findViewById(R.id.subcribe_shoudizhi1));
		answerPicker(form, AddressMatchingActivity.class, "loc", place("北京站", "北京市东城区毛家湾胡同甲13号", 39.910400, 116.433900));
		tap(send.findViewById(R.id.lly_end_time));
		// The time picker opens as a popup window, and its wheels live in that window's content
		// view.
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1);
		wheels.findViewById(R.id.set).performClick();
		String time = ((TextView) send.findViewById(R.id.subcribe_shijian)).getText().toString();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), time.substring(0, 4));

		send.findViewById(R.id.btn_calculatecost).performClick();
		CalculateCostNewActivity pay = Robolectric.buildActivity(CalculateCostNewActivity.class, nextStarted(send)).setup().get();
		TextView total = pay.findViewById(R.id.tv_pay);
		waitUntil(() -> Double.parseDouble(total.getText().toString()) > 0);
		waitForReplies();
		// The cash option is chosen, so submitting goes straight to order creation.
		pay.findViewById(R.id.ll_money1).performClick();
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约订单成功"));
		JSONObject order = currentOrders(me.getId()).getJSONObject(0);
		// Status 0 means the reservation has not yet been sent out to couriers.
		assertEquals("0", order.getString("status"));
		// The stored reservation time equals the shown time text converted by
		// StringUtil.getTimeSeconds.
		assertEquals(StringUtil.getTimeSeconds(time), order.getLongValue("subcribe_time"));
	}
}
