/*
 * Shared steps for the express-delivery tests, built on AppTestBase. They open the home map with
 * permissions granted and wait until it has stored a located place, send touch gestures, and build
 * picked places. They also answer pickers in the order Android's lifecycle delivers results, and
 * wait until the app's HTTP calls have drained. waitForReplies uses reflection to reach the loopj
 * client inside GoodClientHelper and its thread pool, so callers step on only after every reply
 * has arrived. The server helpers encode query strings and prepare a customer through server calls
 * before logging that customer in.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.MapActivity;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.synetro.utils.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared steps of the express-delivery tests: the home map's entry, picked places, the server's orders. */
abstract class DeliveryTestBase extends AppTestBase {

	/** Opens the home map (which stores the located place) and taps one of its bottom buttons. */
	protected Intent fromHomeMap(int buttonId) {
		// The permissions are granted before the map is built, so the map's setup already finds
		// them granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// setup() runs create, start, resume and makes the activity visible, so the map begins
		// locating as it would on a phone.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// This polls until the stored place has a non-empty latitude, so the screen the button
		// opens can read a located place.
		waitUntil(() -> !SharedPrefUtil.getLocInfo(context()).lat.isEmpty());
		map.findViewById(buttonId).performClick();
		// The started intent is returned, not a running activity; callers build the next screen
		// from it.
		return nextStarted(map);
	}

	/** A finger lifted on the view (the screens open their pickers on ACTION_UP). */
	protected static void tap(View v) {
		// Both events share one timestamp and the point (1,1) inside the view, with meta state 0,
		// so the gesture is a zero-length press.
		long t = SystemClock.uptimeMillis();
		// DOWN is sent before UP so a listener that acts on ACTION_UP sees a whole gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A place as AddressMatchingActivity hands it back. */
	protected static LocInfo place(String poi, String addr, double lat, double lon) {
		// The coordinates are stored as strings, so 39.924091 becomes "39.924091", the same text
		// the server assertions compare against.
		LocInfo l = new LocInfo();
		l.poi = poi;
		l.addr = addr;
		l.lat = String.valueOf(lat);
		l.lon = String.valueOf(lon);
		l.city = "北京市";
		return l;
	}

	/** Answers the picker the activity just opened (checked by class) with the given extra, in the
	 * order Android delivers it: the screen stops while the picker is up, then restarts, gets the result, resumes. */
	protected void answerPicker(ActivityController<? extends Activity> c, Class<?> picker, String key, java.io.Serializable value) {
		Activity a = c.get();
		// This is the request the tap made with startActivityForResult, and its own intent is
		// passed back so the result matches that request.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// The step fails here if the tap opened a different screen than the expected picker.
		assertEquals(picker.getName(), asked.getComponent().getClassName());
		// Pause, stop and restart stand for the screen going into the background while the picker
		// covers it.
		c.pause().stop().restart();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(key, value));
		// The screen resumes only after the result arrives, because onActivityResult runs before
		// onResume.
		c.resume();
		// Handling the result may send calls through GoodClientHelper, and the next step must not
		// start before they are answered.
		waitForReplies();
	}

	/** Waits until every call the app sent through GoodClientHelper has been answered (as a user would before the next step). */
	protected void waitForReplies() {
		// The pool is fetched once and the lambda polls that same executor.
		ThreadPoolExecutor calls = threadPool(appClient());
		// The pool counts as idle only with no running thread and an empty queue; checking only
		// the active count would miss a call that is queued but not yet started.
		waitUntil(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
	}

	/** The loopj client GoodClientHelper sends the app's calls with. */
	protected static AsyncHttpClient appClient() {
		try {
			// The field is static, so get(null) reads it without an instance.
			Field client = GoodClientHelper.class.getDeclaredField("client");
			client.setAccessible(true);
			return (AsyncHttpClient) client.get(null);
		} catch (ReflectiveOperationException e) {
			// Reflection failures are rethrown unchecked, so callers need no throws clause and the
			// test fails with the cause attached.
			throw new RuntimeException(e);
		}
	}

	/** The threads a loopj client runs its calls on. */
	protected static ThreadPoolExecutor threadPool(AsyncHttpClient http) {
		try {
			// threadPool is an instance field, read from the client passed in.
			Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
			pool.setAccessible(true);
			return (ThreadPoolExecutor) pool.get(http);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The customer's current orders as the server lists them, newest first. */
	protected JSONArray currentOrders(String memberId) {
		// type=1 asks for current orders, up to 50. A missing data array becomes an empty one, so
		// callers can call size() directly.
		JSONArray a = server("Customer/memberOrderList?type=1&pagesize=50&member_id=" + memberId).getJSONArray("data");
		return a == null ? new JSONArray() : a;
	}

	/** A URL query from name, value pairs, encoded. */
	protected static String query(String... kv) {
		StringBuilder sb = new StringBuilder();
		// The loop steps by two, taking names at even indexes and values at odd ones, and an odd
		// count throws on kv[i + 1]. For example query("a", "1", "b", "x y") gives "a=1&b=x+y",
		// because URLEncoder writes a space as "+".
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		return sb.toString();
	}

	/** A customer who has signed the service agreement and has the given balance (topped up the way a
	 * confirmed Alipay recharge does), logged in on this phone. */
	protected User customer(String phone, String balance) {
		// Logging in at the server gives the member id that every later call needs.
		String id = server("Customer/login?tel=" + phone).getString("memberId");
		server("Customer/signserviceagreement?customer_id=" + id);
		// A balance of "0" skips the recharge, and a non-numeric balance throws
		// NumberFormatException.
		if (Double.parseDouble(balance) > 0) {
			// The recharge call returns the trade number of the pending payment under data.
			JSONObject pay = server("Corebusiness/alipayForRecharge?customer_id=" + id + "&price=" + balance);
			// Marking that trade paid at the server credits the balance the way a confirmed
			// payment would.
			server("Stub/paid?out_trade_no=" + pay.getJSONObject("data").getString("out_trade_no"));
		}
		// The login at the server only creates the account; this logs the same phone in on the
		// app.
		return loggedIn(phone);
	}
}
