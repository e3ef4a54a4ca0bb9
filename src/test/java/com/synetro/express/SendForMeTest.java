/*
 * Drives send-for-me through the app screens. The first test starts at the home map's express
 * button, fills two recipients and answers the address pickers. It then checks the bean handed to
 * checkout, adds a tip, pays by cash, and verifies both the orders stored at the server and the
 * order list. The second test starts the send screen directly with a stored place. A saved address
 * fills a recipient when that phone number is typed, and a mistyped phone blocks checkout until
 * its block is removed. The arrive coordinates are then checked in the bean.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.CalculateCostNewActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Send for me, from the home map's express button through the checkout to the current orders. */
public class SendForMeTest extends DeliveryTestBase {

	@Test
	public void sendToTwoRecipientsIsStoredAndListed() {
		// With a balance of "0" no recharge is made, and this order is paid in cash.
		User me = customer("13900081801", "0");
		Intent open = fromHomeMap(R.id.mapBottomRI5);
		assertEquals(SendActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SendActivity> form = Robolectric.buildActivity(SendActivity.class, open).setup();
		SendActivity send = form.get();
		// The sender's phone is prefilled from the logged-in user.
		assertEquals("13900081801", ((TextView) send.findViewById(R.id.subcribe_dianhua)).getText().toString());
		((EditText) send.findViewById(R.id.subcribe_xingming)).setText("李寄");

		((EditText) send.findViewById(R.id.subcribe_shouxingming1)).setText("赵收");
		((EditText) send.findViewById(R.id.subcribe_shoudianhua1)).setText("13900081811");
		((EditText) send.findViewById(R.id.subcribe_shouxiangxi1)).setText("文件");
		// The address field opens its picker on ACTION_UP, so it is tapped rather than clicked.
		tap(send.findViewById(R.id.subcribe_shoudizhi1));
		// The picker's answer comes back under the "loc" extra.
		answerPicker(form, AddressMatchingActivity.class, "loc", place("故宫博物院", "北京市东城区景山前街4号", 39.924091, 116.403414));

		// Adding a recipient shows a second block, whose fields end in 2.
		send.findViewById(R.id.ksjiaViews).performClick(); // a second recipient
		((EditText) send.findViewById(R.id.subcribe_shouxingming2)).setText("钱收");
		((EditText) send.findViewById(R.id.subcribe_shoudianhua2)).setText("13900081812");
		tap(send.findViewById(R.id.subcribe_shoudizhi2));
		answerPicker(form, AddressMatchingActivity.class, "loc", place("北京站", "北京市东城区毛家湾胡同甲13号", 39.910400, 116.433900));

		send.findViewById(R.id.btn_calculatecost).performClick();
		Intent toCheckout = nextStarted(send);
		assertEquals(CalculateCostNewActivity.class.getName(), toCheckout.getComponent().getClassName());
		// The recipients stay in entry order in the bean.
		OrderCreateBean ocb = (OrderCreateBean) toCheckout.getSerializableExtra("ordercreatebean");
		assertEquals("[赵收, 钱收]", ocb.getConsigneename().toString());

		CalculateCostNewActivity pay = Robolectric.buildActivity(CalculateCostNewActivity.class, toCheckout).setup().get();
		TextView total = pay.findViewById(R.id.tv_pay);
		// The total is filled in by a price reply, so the test waits for a non-zero value.
		// waitForReplies then ensures no later reply overwrites the total after the tip is set.
		waitUntil(() -> Double.parseDouble(total.getText().toString()) > 0);
		waitForReplies();
		// This fee is read before any tip is added.
		double fee = Double.parseDouble(total.getText().toString());
		((SeekBar) pay.findViewById(R.id.seekbar_tip)).setProgress(5);
		assertEquals(fee + 5, Double.parseDouble(total.getText().toString()), 0.001);
		pay.findViewById(R.id.ll_money1).performClick(); // cash
		pay.findViewById(R.id.btn_submit).performClick();
		// The done dialog appears only after the app's order call is answered.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.btn_confirm).performClick();
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());

		// Each recipient becomes its own order, and the list is newest first, so index 0 is the
		// second recipient.
		JSONArray orders = currentOrders(me.getId());
		assertEquals(2, orders.size());
		double fees = 0, tips = 0;
		for (int i = 0; i < 2; i++) {
			JSONObject o = orders.getJSONObject(i);
			assertEquals("1", o.getString("issendorbuy"));
			assertEquals("13900081801", o.getString("customerphone"));
			// The departure is the place the home map stored, not a picked one.
			assertEquals("116.403963", o.getString("departure_x"));
			fees += o.getDoubleValue("pay_fee");
			tips += o.getDoubleValue("tip");
		}
		JSONObject second = orders.getJSONObject(0), first = orders.getJSONObject(1);
		// The stored arrive place joins the picked place's poi and addr with no separator.
		assertEquals("故宫博物院北京市东城区景山前街4号", first.getString("arrive_place"));
		assertEquals("赵收", first.getString("consigneename"));
		assertEquals("文件", first.getString("servicecontent"));
		// arrive_y holds the latitude of the first picked place.
		assertEquals("39.924091", first.getString("arrive_y"));
		assertEquals("钱收", second.getString("consigneename"));
		assertEquals("13900081812", second.getString("consigneephone"));
		// The split fees add up to the pre-tip total shown at checkout, and the tips add up to the
		// 5 chosen.
		assertEquals(fee, fees, 0.001);
		assertEquals(5, tips, 0.001);

		MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		// The list loads asynchronously, so the test waits for one order number and then expects
		// the other to be there too.
		waitUntil(() -> textOf(list.getWindow().getDecorView()).contains(second.getString("order_sn")));
		assertTrue(textOf(list.getWindow().getDecorView()).contains(first.getString("order_sn")));
	}

	/** A saved place comes up when the recipient's phone is typed, and picking it fills that recipient. */
	@Test
	public void savedPlaceFillsARecipientByPhone() {
		User me = customer("13900081802", "0");
		// The saved address is created at the server with its own name, phone and coordinates.
		server("Customer/customeAddressAdd?" + query("customer_id", me.getId(), "name", "褚收", "mobile", "13900081899",
				"address", "北京市东城区前门大街30号", "poi", "全聚德烤鸭店(前门店)", "latitude", "39.900600", "longitude", "116.404700"));
		// The home map is skipped here, so the located place is written straight to the stored
		// preferences.
		SharedPrefUtil.setLocInfo(context(), place("天安门", "北京市东城区东长安街1号", 39.915119, 116.403963));
		SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent(context(), SendActivity.class)).setup().get();
		AutoCompleteTextView phone = send.findViewById(R.id.subcribe_shoudianhua1);
		AutoCompleteTextView place = send.findViewById(R.id.actv_subcribe_shoudizhi1);
		phone.requestFocus();
		shadowOf(send).setCurrentFocus(phone); // Robolectric's Activity.getCurrentFocus() answers only this
		// Typing the recipient's phone makes the app look up saved places for that number.
		phone.setText("13900081899");
		// Exactly one suggestion is expected, the saved address.
		waitUntil(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1);
		// The listener is called directly for position 0, with null for the parent and the view.
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("北京市东城区前门大街30号", ((TextView) send.findViewById(R.id.subcribe_shoudizhi1)).getText().toString());
		assertEquals("褚收", ((TextView) send.findViewById(R.id.subcribe_shouxingming1)).getText().toString());

		send.findViewById(R.id.ksjiaViews).performClick(); // a second recipient with a wrong phone, then removed
		((EditText) send.findViewById(R.id.subcribe_shoudianhua2)).setText("1390008");
		send.findViewById(R.id.btn_calculatecost).performClick();
		assertEquals("电话号码错误,请重新输入", lastToast());
		// Removing the second block leaves only the first recipient to be validated.
		send.findViewById(R.id.ksjianViews).performClick();

		send.findViewById(R.id.btn_calculatecost).performClick();
		// With a valid form the bean is handed on; its arrive_x is the saved longitude and its
		// arrive_y the saved latitude.
		OrderCreateBean ocb = (OrderCreateBean) nextStarted(send).getSerializableExtra("ordercreatebean");
		assertEquals("[116.404700]", ocb.getArrive_x().toString());
		assertEquals("[39.900600]", ocb.getArrive_y().toString());
	}
}
