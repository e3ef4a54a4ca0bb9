/*
 * Gives the order tests their shared helpers: start builds and fully sets up an activity with
 * Robolectric and records its controller, comeBack replays a leave-and-return lifecycle on a
 * recorded screen, and closeScreens tears every recorded screen down after each test. newOrder,
 * order and driverMoves wrap server calls of the base test class, so tests create, read and move
 * orders as JSON the way the app's screens would see them.
 */
package com.synetro.orders;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.bean.User;

/** Shared setup of the order tests: orders placed at the stand-in server, as the ordering screens do. */
public abstract class OrdersTestBase extends AppTestBase {
	/**
	 * Controllers of the screens this test started, in start order; closeScreens walks it after
	 * the test.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts the screen; it is closed after the test, which stops its polling. */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the screen is running when
		// returned.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		started.add(c);
		return c.get();
	}

	/** The user leaves the screen and comes back to it. */
	protected void comeBack(Activity screen) {
		// Screens are matched by identity; one not started through start is left untouched.
		for (ActivityController<?> c : started)
			if (c.get() == screen)
				c.pause().stop().restart().start().resume();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : started)
			try {
				// A failure on one screen is swallowed so the remaining screens still get closed.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed
			}
	}

	/** Places an order for the user; more is extra query text ("&k=v"). Returns its id. */
	protected String newOrder(User u, String servicetype, String more) {
		// The departure is always the same address and point; more is appended as is, so its
		// values must already be encoded, and the new id is the first entry of the data array.
		return server("Corebusiness/orderCreate?servicetype=" + servicetype + "&member_id=" + u.getId() + "&departure_place="
				+ enc("东长安街1号") + "&departure_x=116.403963&departure_y=39.915119&mobile=" + u.getMobile() + more)
				.getJSONArray("data").getString(0);
	}

	protected JSONObject order(String id) {
		return server("Customer/getOrderInfoAll?order_id=" + id).getJSONObject("data");
	}

	protected JSONObject driverMoves(String id, int status) {
		// Sets the order's status directly, as a driver's progress would.
		return server("Stub/orderStatus?order_id=" + id + "&status=" + status);
	}

	protected static String enc(String s) {
		// Encodes as UTF-8 for a query value; a space becomes "+".
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
