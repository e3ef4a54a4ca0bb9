/*
 * Tests the pickup form that the map opens. openFromMap sets the system property named by
 * LocationClient.LOCATION_PROPERTY and waits for the map to store its fix. It then taps the map's
 * pickup button and builds the form from the started intent, so the form begins from the map's
 * position. The main test views the fare standard, cancels and then confirms the remote-call fee,
 * and reads the single order back from the server. The other tests cover a short phone number and
 * a place picked on the matching screen while no fix exists.
 */
package com.synetro.calling;

import static com.synetro.calling.MapActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.AppTestBase;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.CallFormActivity;
import com.synetro.activity.ChargingStandardActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogDriverTaxiFare;
import com.synetro.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The pickup order form opened from the map: fare, then the order sent to the drivers. */
public class CallFormActivityTest extends AppTestBase {

	@After
	public void backHome() {
		// System properties outlive a test in the same JVM. Clearing this one keeps the fixed
		// location out of the next test.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** The form as the map opens it, once the map has its fix. */
	private CallFormActivity openFromMap() {
		// FAR is a comma list of latitude, longitude, address and city. Its first field,
		// 40.100000, is what the next line waits for, stored as 40.1.
		System.setProperty(LocationClient.LOCATION_PROPERTY, MapActivityTest.FAR);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// This waits on the stored latitude rather than on the map view, because the form built
		// afterwards is given only what the map passes on.
		waitUntil(() -> "40.1".equals(SharedPrefUtil.getLocInfo(context()).lat));
		map.findViewById(R.id.mapBottomRl1).performClick();
		Intent form = nextStarted(map);
		assertEquals(CallFormActivity.class.getName(), form.getComponent().getClassName());
		// The form is built from the map's own intent, so it receives the same extras as a real
		// start.
		return Robolectric.buildActivity(CallFormActivity.class, form).setup().get();
	}

	@Test
	public void pickupFormAsksTheFareThenSendsTheOrderToTheDrivers() {
		User user = loggedIn("13900060011");
		CallFormActivity form = openFromMap();

		form.findViewById(R.id.tv_shoufei).performClick();
		Intent charging = nextStarted(form);
		assertEquals(ChargingStandardActivity.class.getName(), charging.getComponent().getClassName());
		// The charging screen is built from the form's intent only to check that it opens with its
		// title.
		ChargingStandardActivity standard = Robolectric.buildActivity(ChargingStandardActivity.class, charging).setup().get();
		assertEquals("收费标准", textOf(standard.findViewById(R.id.tv_title)).trim());

		((EditText) form.findViewById(R.id.teleEt)).setText("13900060099");
		Button submit = form.findViewById(R.id.submitformBtn);
		// cancelling the remote-call fee orders nothing and leaves the form ready to submit again
		submit.performClick();
		waitUntil(() -> shown(DialogDriverTaxiFare.class) != null);
		shown(DialogDriverTaxiFare.class).findViewById(R.id.needdriver_cancel).performClick();
		// shown() only returns dialogs still showing, so null here means cancel dismissed the fee
		// dialog.
		assertNull(shown(DialogDriverTaxiFare.class));
		assertTrue(submit.isEnabled());
		// No order on the server proves that cancel sent nothing.
		assertEquals(0, orders(user).size());

		submit.performClick();
		waitUntil(() -> shown(DialogDriverTaxiFare.class) != null);
		DialogDriverTaxiFare fare = shown(DialogDriverTaxiFare.class);
		// The fee shown is 20, the same value the order's taxifare must hold below.
		assertTrue(textOf(fare.getWindow().getDecorView()).contains("需支付费用20元"));
		fare.findViewById(R.id.needdriver_confirm).performClick();
		waitUntil(() -> shown(DialogConfirmActivtiy.class) != null);
		assertEquals("代叫代驾成功", lastToast());
		shown(DialogConfirmActivtiy.class).findViewById(R.id.btn_confirm).performClick();
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertTrue(form.isFinishing());

		JSONArray orders = orders(user);
		assertEquals(1, orders.size());
		JSONObject o = orders.getJSONObject(0);
		// isAssign is 1 for this order.
		assertEquals("1", o.getString("isAssign"));
		assertEquals("6", o.getString("status")); // sent to every driver to grab
		assertEquals("13900060099", o.getString("customerphone"));
		assertEquals("20", o.getString("taxifare"));
		// departure_y is FAR's latitude, so the pickup point is the map's fix.
		assertEquals("40.1", o.getString("departure_y"));
	}

	@Test
	public void wrongPhoneNumberIsRefusedWithTheFormsOwnMessage() {
		loggedIn("13900060012");
		CallFormActivity form = openFromMap();
		EditText tel = form.findViewById(R.id.teleEt);
		// Seven digits is short of a full mobile number. Submit must refuse it with both a toast
		// and an error on the field itself.
		tel.setText("1390006");
		form.findViewById(R.id.submitformBtn).performClick();
		assertEquals("电话号码错误,请重新输入", lastToast());
		assertEquals("手机号码不正确！", tel.getError().toString());
	}

	@Test
	public void placePickedOnTheMatchingScreenIsWhereTheDriverComes() {
		User user = loggedIn("13900060013");
		// no fix yet: the place the map stored has no coordinates
		SharedPrefUtil.setLocInfo(context(), new LocInfo());
		// The form is built with no intent, unlike openFromMap, so it has only the blank stored
		// place to start from.
		CallFormActivity form = Robolectric.buildActivity(CallFormActivity.class).setup().get();

		form.findViewById(R.id.yuyueaddrssEts).performClick();
		Intent open = nextStarted(form);
		assertEquals(AddressMatchingActivity.class.getName(), open.getComponent().getClassName());
		AddressMatchingActivity places = Robolectric.buildActivity(AddressMatchingActivity.class, open).setup().get();
		((EditText) places.findViewById(R.id.et_address)).setText("故宫");
		ListView lv = ((PullToRefreshListView) places.findViewById(R.id.pullToRefresh)).getRefreshableView();
		waitUntil(() -> lv.getAdapter().getCount() == 3); // the list header, the fix, then the hit
		// Position 2, after the header and the fix, is the search hit. The same number is passed
		// as the row id.
		lv.performItemClick(null, 2, 2);
		// The matching screen's result is handed back to the form by hand, as in a real return.
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(places).getResultIntent());

		form.findViewById(R.id.submitformBtn).performClick();
		// The missing-coordinates message is absent, so the picked place supplied coordinates even
		// though the stored fix had none.
		assertNotEquals("请重新获取经纬度。。。", lastToast());
		waitUntil(() -> orders(user).size() == 1);
		// 39.924091 is the picked hit's latitude, which replaced the blank fix as the pickup
		// point.
		assertEquals("39.924091", orders(user).getJSONObject(0).getString("departure_y"));
	}

	/**
	 * This reads the member's orders from the server each time it is called, so it can be polled
	 * until a new order appears.
	 */
	private JSONArray orders(User user) {
		return server("Customer/memberOrderList?member_id=" + user.getId()).getJSONArray("data");
	}
}
