/*
 * This test drives "buy for me" from the home map's express button. It fills the form, answers the
 * place picker and reaches the checkout page, where it adds a tip and pays from the customer's
 * balance. It then reads the stored order and the customer's money back from the server. A second
 * test clears a purchase made on the server and uses "order again" from the history page. It
 * checks that the rebuilt order keeps each place with its own coordinates.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.HistoricalOrdersActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.CalculateCostNewActivity;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Buy for me, from the home map's express button, paid from the balance. */
public class BuyForMeTest extends DeliveryTestBase {

	@Test
	public void buyOrderPaidFromBalanceIsStoredAndListed() {
		// The second argument is the customer's starting balance, which the balance check at the
		// end subtracts from.
		User me = customer("13900081901", "200");
		// Returns the intent started by tapping that home-map button.
		Intent open = fromHomeMap(R.id.mapBottomRI6);
		assertEquals(BuyActivity.class.getName(), open.getComponent().getClassName());
		// The controller is kept because answerPicker delivers the picker's result through the
		// activity's lifecycle.
		ActivityController<BuyActivity> form = Robolectric.buildActivity(BuyActivity.class, open).setup();
		BuyActivity buy = form.get();
		((EditText) buy.findViewById(R.id.et_customername)).setText("孙买");
		((EditText) buy.findViewById(R.id.et_servicecontent)).setText("一杯咖啡");
		tap(buy.findViewById(R.id.tv_departure_place));
		// The chosen place becomes the buy-at place, that is, the order's departure.
		answerPicker(form, AddressMatchingActivity.class, "loc", place("王府井百货大楼", "北京市东城区王府井大街255号", 39.920330, 116.417760));

		buy.findViewById(R.id.btn_calculatecost).performClick();
		Intent toCheckout = nextStarted(buy);
		assertEquals(CalculateCostNewActivity.class.getName(), toCheckout.getComponent().getClassName());
		CalculateCostNewActivity pay = Robolectric.buildActivity(CalculateCostNewActivity.class, toCheckout).setup().get();
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.ll_money1).getVisibility()); // no cash for a purchase
		TextView total = pay.findViewById(R.id.tv_pay);
		// The total first appears from the price reply. waitForReplies lets any other pending
		// calls finish, so they cannot overwrite the total after the tip is set.
		waitUntil(() -> Double.parseDouble(total.getText().toString()) > 0);
		waitForReplies();
		((SeekBar) pay.findViewById(R.id.seekbar_tip)).setProgress(3);
		double sum = Double.parseDouble(total.getText().toString());
		pay.findViewById(R.id.ll_vip).performClick(); // own balance
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

		JSONObject o = currentOrders(me.getId()).getJSONObject(0);
		assertEquals("2", o.getString("issendorbuy"));
		// The stored place joins the place name and its address with no separator.
		assertEquals("王府井百货大楼北京市东城区王府井大街255号", o.getString("departure_place"));
		// The coordinate strings lose trailing zeros: 116.417760 is stored as "116.41776".
		assertEquals("116.41776", o.getString("departure_x"));
		assertEquals("39.92033", o.getString("departure_y"));
		// The delivery place is the home map's own location fix.
		assertTrue(o.getString("arrive_place").contains("北京市东城区东长安街1号"));
		assertEquals("116.403963", o.getString("arrive_x"));
		assertEquals("孙买", o.getString("consigneename"));
		assertEquals("一杯咖啡", o.getString("servicecontent"));
		assertEquals("3", o.getString("tip"));
		// The shown total is the fee plus the tip. For example, a sum of 23 means a pay_fee of 20.
		assertEquals(sum, o.getDoubleValue("pay_fee") + 3, 0.001);
		assertEquals("1", o.getString("issettlement"));
		String money = server("Customer/getCustomerInfo?member_id=" + me.getId()).getJSONArray("data").getJSONObject(0).getString("money");
		// Paying from the balance takes the whole sum, so 200 minus 23 leaves 177.
		assertEquals(200 - sum, Double.parseDouble(money), 0.001);

		MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		// The order list loads asynchronously, and the order's number appearing anywhere on screen
		// confirms that it is listed.
		waitUntil(() -> textOf(list.getWindow().getDecorView()).contains(o.getString("order_sn")));
	}

	/** "Order again" on a finished purchase keeps the buy place and the delivery place each with its own coordinates. */
	@Test
	public void orderAgainKeepsEachPlaceWithItsCoordinates() {
		User me = customer("13900081902", "0");
		// query takes alternating names and values. The names ending in [] send the delivery
		// fields as lists with one element each.
		String id = server("Corebusiness/orderCreate?" + query("servicetype", "2", "issendorbuy", "2", "pay_mode", "2",
				"member_id", me.getId(), "mobile", "13900081902", "departure_place", "北京站", "departure_x", "116.4339",
				"departure_y", "39.9104", "arrive_place[]", "故宫", "arrive_x[]", "116.403414", "arrive_y[]", "39.924091",
				"consigneename[]", "周", "consigneephone[]", "13900081903"))
				.getJSONArray("data").getString(0);
		// The order is moved to status 4 and then cleared with cash 20, so it shows among the
		// finished orders that offer "order again".
		server("Stub/orderStatus?status=4&order_id=" + id);
		server("Corebusiness/orderClearing?" + query("cash", "20", "order_ids[]", id));

		HistoricalOrdersActivity history = Robolectric.buildActivity(HistoricalOrdersActivity.class).setup().get();
		// The history list fills asynchronously, and its row's again button exists only once that
		// has happened.
		waitUntil(() -> history.findViewById(R.id.btn_again) != null);
		history.findViewById(R.id.btn_again).performClick();
		Intent again = nextStarted(history);
		assertEquals(BuyActivity.class.getName(), again.getComponent().getClassName());
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, again).setup().get();
		buy.findViewById(R.id.btn_calculatecost).performClick();
		// The cost step passes the rebuilt order as a serialized OrderCreateBean, which is read
		// here without opening the checkout page.
		OrderCreateBean ocb = (OrderCreateBean) nextStarted(buy).getSerializableExtra("ordercreatebean");
		assertEquals("北京站", ocb.getDeparture_place());
		assertEquals("116.4339", ocb.getDeparture_x());
		assertEquals("39.9104", ocb.getDeparture_y());
		// The delivery fields are lists, so each prints as one bracketed element.
		assertEquals("[故宫]", ocb.getArrive_place().toString());
		assertEquals("[116.403414]", ocb.getArrive_x().toString());
		assertEquals("[39.924091]", ocb.getArrive_y().toString());
	}
}
