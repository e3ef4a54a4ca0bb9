/*
 * Feeds push messages into the app the way the push client does. A broadcast with an action code
 * and extras goes to the receiver, which must start PushService, and the test then runs that
 * service with the exact intent the receiver built. Action 10002 carries a client id; 10001
 * carries a JSON payload whose type field decides what the service opens. The screens and dialogs
 * it opened are read back from the shadow application. The main looper is idled after each
 * broadcast and each service start, because both delivery and the service's work are posted rather
 * than run inline.
 */
package com.synetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.MapActivity;
import com.synetro.activity.OrderListInfoActivity;
import com.synetro.activity.OrderListInfoPaymentActivity;
import com.synetro.activity.R;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogShareCoupon;
import com.synetro.notifications.tools.InNoticeInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The push client's broadcasts reach PushReceiver, which starts PushService, which opens the screens. */
public class PushTest extends AppTestBase {

	private Application app() {
		return (Application) context();
	}

	/** Sends the broadcast the way the push client does and returns the PushService intent the receiver started. */
	private Intent broadcast(Bundle extras) {
		// Sent with this action so the receiver picks it up; every caller then expects exactly one
		// started service, and it must be PushService.
		Intent push = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		push.putExtras(extras);
		app().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService pops the next pending start. A broadcast that starts nothing
		// returns null here and would fail on getComponent, so such cases are checked with
		// assertNull instead.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** A 10001 message with the JSON payload; runs the PushService the receiver started. */
	private ServiceController<PushService> push(JSONObject payload) {
		Bundle b = new Bundle();
		b.putInt("action", 10001);
		// The payload travels as UTF-8 bytes, which keeps non-ASCII text in the notice pushes
		// intact.
		b.putByteArray("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8));
		ServiceController<PushService> sc = Robolectric.buildService(PushService.class, broadcast(b));
		sc.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return sc;
	}

	/**
	 * The order sits inside data as a JSON string, not as a nested object. Its order_sn is SN plus
	 * the id, so 9101 gives SN9101, which the opened screen's OrderInfo must carry.
	 */
	private static JSONObject orderPush(String type, String orderId) {
		JSONObject order = new JSONObject();
		order.put("id", orderId);
		order.put("order_sn", "SN" + orderId);
		JSONObject jo = new JSONObject();
		jo.put("type", type);
		jo.put("order_id", orderId);
		jo.put("data", order.toJSONString());
		return jo;
	}

	@Test
	public void clientIdReachesServer() {
		User user = loggedIn("13900011001");
		Bundle b = new Bundle();
		b.putInt("action", 10002);
		b.putString("clientid", "getui-i11-cid");
		ServiceController<PushService> sc = Robolectric.buildService(PushService.class, broadcast(b));
		// The receiver has already stored the client id under imei in the users preferences,
		// before the service even runs.
		assertEquals("getui-i11-cid", app().getSharedPreferences("users", 0).getString("imei", ""));

		sc.create().startCommand(0, 1);
		// The service stops itself once it has posted the id, so waiting for that means the server
		// already holds it.
		waitUntil(() -> shadowOf(sc.get()).isStoppedBySelf());
		JSONObject info = server("Customer/getCustomerInfo?member_id=" + user.getId());
		assertEquals("getui-i11-cid", info.getJSONArray("data").getJSONObject(0).getString("clientid"));
	}

	@Test
	public void orderPushesOpenTheirScreens() {
		// Each row gives the push type, the order id, and the screen that must open with that
		// order_id and an OrderInfo.
		String[][] routes = { { "customer_order_complete", "9101", OrderListInfoActivity.class.getName() },
				{ "customer_order_payment", "9102", OrderListInfoPaymentActivity.class.getName() },
				// the branch now calls its handler (it read the order and dropped it)
				{ "customer_order_cancel", "9103", OrderListInfoActivity.class.getName() } };
		for (String[] r : routes) {
			ServiceController<PushService> sc = push(orderPush(r[0], r[1]));
			Intent opened = shadowOf(app()).getNextStartedActivity();
			assertEquals(r[0], r[2], opened.getComponent().getClassName());
			assertEquals(r[1], opened.getStringExtra("order_id"));
			assertEquals("SN" + r[1], ((OrderInfo) opened.getSerializableExtra("orderinfo")).getOrder_sn());
			assertTrue(r[0], shadowOf(sc.get()).isStoppedBySelf());
		}
		// the others only end the service
		for (String type : new String[] { "customer_order_accept", "customer_order_clearing" }) {
			ServiceController<PushService> sc = push(orderPush(type, "9104"));
			assertNull(type, shadowOf(app()).getNextStartedActivity());
			assertTrue(type, shadowOf(sc.get()).isStoppedBySelf());
		}
	}

	@Test
	public void pushesWithoutATypeAreLeftAlone() {
		// A payload without a type: the receiver starts no service, and even PushService started
		// directly with the JSON under data opens no screen.
		JSONObject untyped = new JSONObject();
		untyped.put("order_id", "9106");
		Bundle b = new Bundle();
		b.putInt("action", 10001);
		b.putByteArray("payload", untyped.toJSONString().getBytes(StandardCharsets.UTF_8));
		app().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtras(b));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedService());

		Intent noType = new Intent(app(), PushService.class).putExtra("data", untyped.toJSONString());
		Robolectric.buildService(PushService.class, noType).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void noticeRatingAndSharePushes() {
		JSONObject notice = new JSONObject();
		notice.put("type", "customer_notice");
		notice.put("notice_id", "77");
		notice.put("title", "通知");
		notice.put("content", "今晚九点后代驾八折");
		push(notice);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(InNoticeInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("77", opened.getStringExtra("notice_id"));
		// The notice screen must show the push's content in tv_info.
		InNoticeInfoActivity screen = Robolectric.buildActivity(InNoticeInfoActivity.class, opened).setup().get();
		assertEquals("今晚九点后代驾八折", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());

		// other types: the receiver brings up the app, the service opens the rating screen
		push(orderPush("customer_orderstatus_4", "9105"));
		opened = shadowOf(app()).getNextStartedActivity(); // the latest first
		assertEquals(CustomerEvaluation.class.getName(), opened.getComponent().getClassName());
		assertEquals("9105", opened.getStringExtra("order_id"));
		// Both screens are popped, so no leftover intent reaches the share check below.
		assertEquals(MapActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		JSONObject share = new JSONObject();
		share.put("type", "customer_share");
		// The share data is itself a JSON string. The service shows a DialogShareCoupon, and
		// declining it with btn_no ends the service.
		share.put("data", "{\"id\":5,\"title\":\"分享领券\",\"subtitle\":\"分享到朋友圈领代金券\",\"link_wx\":\"http://127.0.0.1/share\"}");
		ServiceController<PushService> sc = push(share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogShareCoupon);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_no).performClick();
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}
}
