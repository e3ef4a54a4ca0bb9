/*
 * This test starts from a courier's details page under the express service type and chooses "send
 * for me", which opens the express form tied to that courier. The form's pickers are answered, and
 * the order is paid from the balance. The stored order must then carry courier 14 with status 1. A
 * helper swaps the app's HTTP client onto a one-thread executor that runs the most recently sent
 * call first. This makes a stale price estimate answer after the newer one, and the form must
 * still end with a fee. The static service type is restored in a finally block, because other
 * tests read the same field.
 */
package com.synetro.express;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.ContactsActivity;
import com.synetro.activity.DriverDetailsActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.ExpressActivity;
import com.synetro.bean.ContactsBean;
import com.synetro.bean.Drivers;
import com.synetro.bean.User;
import com.synetro.dialog.DialogExpressPay;
import com.loopj.android.http.AsyncHttpClient;
import com.synetro.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A courier's details page → "send for me" to that courier, paid from the balance. */
public class ChosenCourierTest extends DeliveryTestBase {

	@Test
	public void orderCarriesTheChosenCourier() {
		User me = customer("13900082001", "100");
		// The current service type is saved and restored in finally, so this test's express
		// setting does not carry over to other tests.
		int service = MyApplication.serviceType;
		MyApplication.serviceType = 2; // the express service picked on the home map
		try {
			JSONObject row = null;
			// Scans the express-service driver list for id "14". The test relies on that courier
			// being listed.
			for (Object o : server("Customer/memberDriverList?servicetype=2").getJSONArray("data"))
				if ("14".equals(((JSONObject) o).getString("driver_id")))
					row = (JSONObject) o;
			// Gson turns the server's row into the same Drivers bean the list passes to the
			// details page.
			Drivers courier = new Gson().fromJson(row.toJSONString(), Drivers.class); // as the driver list reads it
			DriverDetailsActivity details = Robolectric.buildActivity(DriverDetailsActivity.class,
					new Intent(context(), DriverDetailsActivity.class).putExtra("Driver", courier)).setup().get();
			details.findViewById(R.id.btn_send).performClick();
			Intent open = nextStarted(details);
			assertEquals(ExpressActivity.class.getName(), open.getComponent().getClassName());

			ActivityController<ExpressActivity> c = Robolectric.buildActivity(ExpressActivity.class, open).setup();
			ExpressActivity express = c.get();
			// Creating the order with no places chosen only shows the failure toast.
			express.findViewById(R.id.btn_create).performClick(); // before any place is chosen
			assertEquals("信息获取失败，请重新下单", lastToast());
			express.findViewById(R.id.rl_start_address).performClick();
			answerPicker(c, AddressMatchingActivity.class, "loc", place("天安门", "北京市东城区东长安街1号", 39.915119, 116.403963));
			express.findViewById(R.id.rl_end_contacts).performClick();
			ContactsBean to = new ContactsBean();
			to.setCall("吴收");
			to.setMobile("13900082002");
			answerPicker(c, ContactsActivity.class, "contacts", to);
			express.findViewById(R.id.rl_end_address).performClick();
			// the estimate asked for the places before this pick (refused: no delivery place) answers last
			lastSentAnsweredFirst(() -> {
				// Returns the delivery-place picker's launch intent. The controller steps through
				// pause, stop and restart before the result arrives, and resume runs after it, as
				// on a real return from the picker.
				Intent asked = shadowOf(express).getNextStartedActivityForResult().intent;
				c.pause().stop().restart();
				shadowOf(express).receiveResult(asked, Activity.RESULT_OK,
						new Intent().putExtra("loc", place("北京饭店", "北京市东城区东长安街33号", 39.915630, 116.417880)));
				c.resume();
			});
			((EditText) express.findViewById(R.id.et_content)).setText("钥匙");
			TextView needpay = express.findViewById(R.id.tv_needpay);
			// The fee appears only once an estimate with both places has answered.
			waitUntil(() -> Double.parseDouble(needpay.getText().toString()) > 0);
			String fee = needpay.getText().toString();

			express.findViewById(R.id.btn_create).performClick();
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogExpressPay);
			DialogExpressPay payDialog = (DialogExpressPay) ShadowDialog.getLatestDialog();
			assertEquals(fee, ((TextView) payDialog.findViewById(R.id.tv_money)).getText().toString());
			payDialog.findViewById(R.id.rl_vip).performClick();
			shadowOf(express).clearNextStartedActivities(); // the pickers' launches stay listed; wait for what the payment starts
			payDialog.findViewById(R.id.btn_confirm).performClick();
			// The payment request is asynchronous, so the wait lasts until it has started the next
			// screen.
			waitUntil(() -> shadowOf(express).peekNextStartedActivity() != null);
			Intent following = nextStarted(express);
			assertEquals(ExecutingServiceActivity.class.getName(), following.getComponent().getClassName());

			JSONObject order = server("Corebusiness/getOrderInfo?order_id=" + following.getStringExtra("order_id")).getJSONObject("data");
			assertEquals("14", order.getString("driver_id"));
			assertEquals("1", order.getString("status")); // assigned to that courier
			assertEquals(me.getId(), order.getString("customer_id"));
			assertEquals("天安门北京市东城区东长安街1号", order.getString("departure_place"));
			assertEquals("北京饭店北京市东城区东长安街33号", order.getString("arrive_place"));
			assertEquals("吴收", order.getString("consigneename"));
			assertEquals("钥匙", order.getString("servicecontent"));
			assertEquals("1", order.getString("issettlement"));
		} finally {
			MyApplication.serviceType = service;
		}
	}

	/** The app's loopj calls sent by the step run one at a time, the last sent first. */
	private void lastSentAnsweredFirst(Runnable step) {
		// Keeps the client's own pool, so it can be put back when the step is done.
		AsyncHttpClient http = appClient();
		ThreadPoolExecutor shared = threadPool(http);
		// A single-thread executor whose queue offer puts each new task at the front, so the most
		// recently queued call runs next.
		ThreadPoolExecutor lifo = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable r) {
				return offerFirst(r);
			}
		});
		CountDownLatch gate = new CountDownLatch(1);
		http.setThreadPool(lifo);
		try {
			// The first task takes the executor's only thread and blocks on the gate. Every call
			// the step sends is therefore queued behind it.
			lifo.execute(() -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			});
			// Calls sent inside the step queue up newest first. For example, estimates A then B
			// are held as [B, A], so B runs before A.
			step.run();
			// Opening the gate frees the thread, and the queued calls then run in reverse order of
			// sending.
			gate.countDown();
			waitForReplies();
		} finally {
			// Counting down again has no effect once the latch is at zero. It also releases the
			// blocker if the step threw before the gate was opened.
			gate.countDown();
			http.setThreadPool(shared);
			lifo.shutdown();
		}
	}
}
