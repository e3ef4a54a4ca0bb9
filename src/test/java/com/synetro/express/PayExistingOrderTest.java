/*
 * Places an unpaid express order directly at the server for a customer whose balance is 100. It
 * then pays for that order through the app: the order list's pay-now button, the pay-again screen,
 * and the balance option with its confirm dialog. Afterwards it checks at the server that the
 * order is settled and sent out, and that the balance fell by the order's total. Expected numbers:
 * a fee of 20 plus a tip of 2 makes 22, and 100 − 22 leaves 78.00.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.CalculateCostAigainActivity;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** "pay now" on an unpaid express order in the current orders, paid from the balance. */
public class PayExistingOrderTest extends DeliveryTestBase {

	@Test
	public void payNowSettlesTheOrderFromTheBalance() {
		User me = customer("13900082101", "100");
		// The array-style parameters describe a single destination, and the first id under data is
		// the order that was created.
		String id = server("Corebusiness/orderCreate?" + query("servicetype", "2", "issendorbuy", "1", "pay_mode", "1",
				"member_id", me.getId(), "mobile", "13900082101", "departure_place", "北京站", "departure_x", "116.4339",
				"departure_y", "39.9104", "arrive_place[]", "故宫", "arrive_x[]", "116.403414", "arrive_y[]", "39.924091",
				"consigneename[]", "郑", "consigneephone[]", "13900082102", "pay_fee[]", "20", "tip[]", "2"))
				.getJSONArray("data").getString(0);

		MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		// The list loads its orders asynchronously, so the button is polled until a row with a
		// visible pay-now button exists.
		waitUntil(() -> list.findViewById(R.id.btn_paynow) != null && list.findViewById(R.id.btn_paynow).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.btn_paynow).performClick();
		Intent open = nextStarted(list);
		assertEquals(CalculateCostAigainActivity.class.getName(), open.getComponent().getClassName());
		// The ids are passed as a string list holding only this order, so its toString is "[" + id
		// + "]".
		assertEquals("[" + id + "]", open.getStringArrayListExtra("order_id").toString());

		CalculateCostAigainActivity pay = Robolectric.buildActivity(CalculateCostAigainActivity.class, open).setup().get();
		assertEquals("22.0", ((TextView) pay.findViewById(R.id.tv_pay)).getText().toString()); // fee 20 + tip 2
		// These two clicks choose payment from the balance before the confirm dialog is requested.
		pay.findViewById(R.id.ll_vip).performClick();
		pay.findViewById(R.id.btn_balance).performClick();
		// The dialog appears only after the app's call is answered, so it is polled for.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// Confirming sends the user back to the order list.
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

		JSONObject order = server("Corebusiness/getOrderInfo?order_id=" + id).getJSONObject("data");
		// An issettlement value of "1" means the order counts as paid.
		assertEquals("1", order.getString("issettlement"));
		assertEquals("6", order.getString("status")); // sent out to the couriers
		// The server reports money with two decimals: 100 − (20 + 2) = 78.00.
		assertEquals("78.00", server("Customer/getCustomerInfo?member_id=" + me.getId()).getJSONArray("data").getJSONObject(0).getString("money"));
	}
}
