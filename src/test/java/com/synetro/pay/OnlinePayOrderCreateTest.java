/*
 * Checks the service that confirms a WeChat payment and then creates the paid-for order. A unified
 * order gives a trade number, and that number ties together the service intent, the stub that
 * marks the trade paid and the server's created-order check. waitForCalls counts the service's
 * answered HTTP calls, so each assertion runs only after the service has heard back. Every start
 * leaves a querying thread behind, so the @After step interrupts those threads before the next
 * test runs.
 */
package com.synetro.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.service.OnlinePayForOrderCreateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

/** The service that checks a WeChat payment and creates the paid-for order if it is missing. */
public class OnlinePayOrderCreateTest extends PayTestBase {

	@Test
	public void createsTheOrderOnlyOnceThePaymentIsConfirmed() {
		User user = loggedIn("13900090031");
		// Only the returned out_trade_no is kept, and every later call in this test refers to the
		// trade by it.
		String tradeNo = server("Corebusiness/unifiedorderForCreateOrder?customer_id=" + user.getId() + "&total_fee=3900")
				.getJSONObject("data").getString("out_trade_no");
		Intent start = orderCreateCheck(user, tradeNo);

		// The controller is kept so the same service instance can be started a second time, with
		// startId 2, after the payment.
		ServiceController<OnlinePayForOrderCreateService> service = Robolectric.buildService(OnlinePayForOrderCreateService.class, start)
				.create().startCommand(0, 1);
		// One answered call means the service has queried while the trade was still unpaid, so the
		// order must not exist yet.
		waitForCalls(1);
		assertEquals("0", server("Common/checkOrderIsCreate?out_trade_no=" + tradeNo).getString("status"));

		server("Stub/paid?out_trade_no=" + tradeNo);
		// Four answered calls in all are awaited, counting the first start's query, before the
		// created order is checked.
		service.withIntent(start).startCommand(0, 2);
		waitForCalls(4);
		JSONObject created = server("Common/checkOrderIsCreate?out_trade_no=" + tradeNo);
		assertEquals("1", created.getString("status"));
		// The check's data array holds the created order's id at index 0, and that order must
		// belong to this customer.
		assertEquals(user.getId(), order(created.getJSONArray("data").getString(0)).getString("customer_id"));
	}

	/** The service keeps asking: a payment confirmed after its first query still gets its order. */
	@Test
	public void createsTheOrderWhenPaidAfterTheFirstQuery() {
		User user = loggedIn("13900090032");
		String tradeNo = server("Corebusiness/unifiedorderForCreateOrder?customer_id=" + user.getId() + "&total_fee=3900")
				.getJSONObject("data").getString("out_trade_no");
		Robolectric.buildService(OnlinePayForOrderCreateService.class, orderCreateCheck(user, tradeNo)).create().startCommand(0, 1);
		waitForCalls(1);
		server("Stub/paid?out_trade_no=" + tradeNo);
		// There is no second start here, so the order can only come from the first start's thread,
		// which must still be querying.
		waitUntil(() -> "1".equals(server("Common/checkOrderIsCreate?out_trade_no=" + tradeNo).getString("status")));
	}

	/** Each start's thread queries 10 times, 6 s apart: waking it from each sleep ends it here, so no later
	 * test gets its queries. */
	@After
	public void endQueryThreads() throws InterruptedException {
		// Repeats every 20 ms until one full scan finds no thread inside the service's inner
		// classes, because an interrupted thread may still be unwinding.
		for (boolean running = true; running; Thread.sleep(20)) {
			running = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().startsWith(OnlinePayForOrderCreateService.class.getName() + "$")) {
						// break leaves only the frame loop, and the scan goes on to the next
						// thread.
						t.interrupt();
						running = true;
						break;
					}
		}
	}

	/**
	 * The bean describes a one-stop ride with the same coordinates that runningOrder sends, and
	 * its out_trade_no links it to the trade being checked.
	 */
	private static Intent orderCreateCheck(User user, String tradeNo) {
		OrderCreateBean bean = new OrderCreateBean();
		bean.setServicetype("1");
		bean.setMember_id(user.getId());
		bean.setMobile(user.getMobile());
		bean.setDeparture_place("A");
		bean.setDeparture_x("116.403963");
		bean.setDeparture_y("39.915119");
		bean.setArrive_place(new ArrayList<String>(Arrays.asList("B")));
		bean.setArrive_x(new ArrayList<String>(Arrays.asList("116.45")));
		bean.setArrive_y(new ArrayList<String>(Arrays.asList("39.95")));
		bean.setOut_trade_no(tradeNo);
		return new Intent(OnlinePayForOrderCreateService.ACTION).putExtra("type", "OrderCreateCheck").putExtra("OrderCreateBean", bean);
	}
}
