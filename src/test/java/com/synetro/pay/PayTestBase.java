/*
 * Gives the payment tests a thread pool for the app's HTTP client that records every request, plus
 * server helpers. Before each test, keepAsyncHandlers puts that pool on the client held in
 * GoodClientHelper's static client field. waitForCalls then compares the number of recorded
 * requests with the number the pool has completed. The other helpers create a running order, read
 * an order or a balance, top up the balance, or confirm the latest dialog.
 */
package com.synetro.pay;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.synetro.AppTestBase;
import com.synetro.activity.R;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared steps of the payment tests. */
abstract class PayTestBase extends AppTestBase {

	/**
	 * android-async-http 1.4.4 holds each response handler only weakly until its reply is handled, so a
	 * garbage collection while the test has not yet run the main looper drops the app's callbacks.
	 * The test keeps every request (and so its handler) until the test ends.
	 */
	protected final List<Runnable> kept = new ArrayList<Runnable>();
	/**
	 * A new pool is made before every test, so the completed count starts at zero for each test.
	 */
	protected ThreadPoolExecutor calls;

	@Before
	public void keepAsyncHandlers() throws ReflectiveOperationException {
		Field f = GoodClientHelper.class.getDeclaredField("client");
		f.setAccessible(true);
		// Four fixed threads with an unbounded queue never reject a submission; submit is
		// overridden to record the task before queuing it.
		calls = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable task) {
				synchronized (kept) {
					kept.add(task);
				}
				return super.submit(task);
			}
		};
		// Idle threads end after one second, so earlier tests' pools do not leave threads behind.
		calls.allowCoreThreadTimeOut(true);
		((AsyncHttpClient) f.get(null)).setThreadPool(calls);
	}

	/** Waits until the app has sent at least this many calls and all have been answered. */
	protected void waitForCalls(int atLeast) {
		// The counts are read under the same lock as the add, so a request recorded during the
		// check cannot make them match too early.
		waitUntil(() -> {
			synchronized (kept) {
				return kept.size() >= atLeast && calls.getCompletedTaskCount() == kept.size();
			}
		});
	}

	/** A running order of this customer, with a driver. */
	protected String runningOrder(User user) {
		// The order is created unpaid, and its id is the first entry of the reply's data array.
		String id = server("Corebusiness/orderCreate?servicetype=1&member_id=" + user.getId() + "&mobile=" + user.getMobile()
				+ "&departure_place=A&departure_x=116.403963&departure_y=39.915119&arrive_place=B&arrive_x=116.45&arrive_y=39.95"
				+ "&whethertopay=0&pay_mode=1").getJSONArray("data").getString(0);
		server("Stub/orderStatus?order_id=" + id + "&status=3");
		return id;
	}

	protected JSONObject order(String id) {
		return server("Corebusiness/getOrderInfo?order_id=" + id).getJSONObject("data");
	}

	protected String money(User user) {
		return server("Customer/getCustomerInfo?member_id=" + user.getId()).getJSONArray("data").getJSONObject(0).getString("money");
	}

	/** Puts money on the balance as a confirmed recharge does. */
	protected void recharge(User user, String amount) {
		JSONObject pay = server("Corebusiness/alipayForRecharge?customer_id=" + user.getId() + "&price=" + amount);
		// Marking the recharge's trade paid is what puts the amount on the balance.
		server("Stub/paid?out_trade_no=" + pay.getJSONObject("data").getString("out_trade_no"));
	}

	/** Taps the confirm button of the latest CommomDialog. */
	protected static void confirmDialog() {
		// Must follow the action that shows the dialog, because only the latest dialog is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.submit).performClick();
	}
}
