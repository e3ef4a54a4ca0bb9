/*
 * Follows orders through server-driven changes. newOrder creates an order, the server assigns a
 * driver, and driverMoves advances its status. Each screen is expected to notice these changes
 * through its own polling, so checks wait rather than assert at once. The tests cover
 * ExecutingServiceActivity's steps and drawn track, and MyOrderActivity for a pending order and a
 * finished one. They also cover the order-placed screen handing over once the driver accepts.
 */
package com.synetro.orders;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.CreateOrderActivity;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.MyOrderActivity;
import com.synetro.activity.OrderMapActivity;
import com.synetro.activity.R;
import com.synetro.activity.ShowActivityActivity;
import com.synetro.bean.User;

import org.junit.Test;

/** Follow an order in progress. */
public class FollowOrderTest extends OrdersTestBase {

	@Test
	public void executingServiceFollowsTheStatesTheServerIsTold() {
		User u = loggedIn("13900070001");
		// Service type "1" with no extra query parameters, so the order starts without a driver.
		String id = newOrder(u, "1", "");
		Intent in = new Intent(context(), ExecutingServiceActivity.class).putExtra("order_id", id);
		ExecutingServiceActivity a = start(ExecutingServiceActivity.class, in);
		waitUntil(() -> textOf(a.findViewById(R.id.include_order_step)).contains("订单已提交"));
		assertTrue(textOf(a.findViewById(R.id.include_order_step)).contains("正在等待司机接单"));
		// the banner opens the activity page
		ViewFlipper banner = (ViewFlipper) a.findViewById(R.id.vf_activity);
		// The banner is filled asynchronously, so the test waits for a child before clicking.
		waitUntil(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		assertEquals(ShowActivityActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// the driver takes it: the next poll shows the driver and the new step
		server("Corebusiness/orderAssign?order_id=" + id + "&driver_id=11");
		// The assignment above happens first, then status 2, so the next poll sees a driver who
		// has accepted.
		driverMoves(id, 2);
		waitUntil(() -> a.findViewById(R.id.rl_driver_info).getVisibility() == View.VISIBLE);
		assertTrue(textOf(a.findViewById(R.id.rl_driver_info)).contains("王师傅"));
		// The switch button changes the view to the step list, where the accepted step appears.
		a.findViewById(R.id.iv_switch).performClick();
		waitUntil(() -> textOf(a.findViewById(R.id.pullToRefresh)).contains("司机王师傅已接单，正在赶来"));

		// the service starts: after a re-locate the next tick draws the driven track
		driverMoves(id, 3);
		// Status 3 starts the service. The re-locate click is followed by a wait for any Polyline
		// overlay on the map.
		a.findViewById(R.id.btn_location).performClick();
		waitUntil(() -> a.mBaiduMap.getOverlays().stream().anyMatch(o -> o instanceof Polyline));

	}

	/** MyOrderActivity must follow an order that has no driver yet, and its cancel button opens the cancel screen for it. */
	@Test
	public void myOrderFollowsAPendingOrderAndCancelsIt() {
		User u = loggedIn("13900070002");
		String id = newOrder(u, "1", "");
		JSONObject o = order(id);
		Intent in = new Intent(context(), MyOrderActivity.class).putExtra("id", id).putExtra("order_sn", o.getString("order_sn"))
				.putExtra("departure_place", o.getString("departure_place")).putExtra("mobile", u.getMobile()).putExtra("status", "0");
		// Status "0" takes the default branch of showFragment, so the second order fragment
		// follows the order. The status button should show the server's state name.
		MyOrderActivity a = start(MyOrderActivity.class, in);
		Button status = (Button) a.findViewById(R.id.orderstatusBtn);
		waitUntil(() -> "待指派".contentEquals(status.getText()));

		server("Corebusiness/orderAssign?order_id=" + id + "&driver_id=11");
		driverMoves(id, 2);
		waitUntil(() -> "已接单".contentEquals(status.getText()));
		// The driver marker is found by its title, which addDriver sets from driver_name.
		assertTrue(a.mBaiduMap.getOverlays().stream().anyMatch(m -> m instanceof Marker && "王师傅".equals(((Marker) m).getTitle())));

		// The cancel button's listener is the fragment set in showFragment, so this click is
		// handled there.
		a.findViewById(R.id.CancelOrdersBtn).performClick();
		Intent cancel = nextStarted(a);
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals(id, cancel.getStringExtra("order_id"));
		assertEquals(o.getString("order_sn"), cancel.getStringExtra("order_sn"));
		// servicetype "1" identifies the chauffeur order to the cancel screen.
		assertEquals("1", cancel.getStringExtra("servicetype"));
	}

	/** A finished order in MyOrderActivity: its rating button opens the rating screen, and its map the order's route. */
	@Test
	public void myOrderRatesAFinishedOrderAndShowsItsRoute() {
		User u = loggedIn("13900070004");
		String id = newOrder(u, "1", "&driver_id=12");
		// The status is walked through 2, 3 and 4 in order, ending as finished.
		driverMoves(id, 2);
		driverMoves(id, 3);
		driverMoves(id, 4);
		JSONObject o = order(id);
		Intent in = new Intent(context(), MyOrderActivity.class).putExtra("id", id).putExtra("order_sn", o.getString("order_sn"))
				.putExtra("departure_place", o.getString("departure_place")).putExtra("mobile", u.getMobile()).putExtra("status", "4");
		// Status "4" selects the finished-order fragment.
		MyOrderActivity a = start(MyOrderActivity.class, in);
		// Waits on order_snTv, a view the activity itself does not look up, so the check passes
		// only once that view is filled.
		waitUntil(() -> o.getString("order_sn").contentEquals(((TextView) a.findViewById(R.id.order_snTv)).getText()));

		a.findViewById(R.id.OrderpingjiaBt).performClick();
		Intent rate = nextStarted(a);
		assertEquals(CustomerEvaluation.class.getName(), rate.getComponent().getClassName());
		assertEquals(id, rate.getStringExtra("order_id"));
		a.findViewById(R.id.orderseemaptv).performClick();
		Intent route = nextStarted(a);
		assertEquals(OrderMapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(id, route.getStringExtra("order_id"));
	}

	/** The order-placed screen shows the order and, once every order has a driver on the way, hands over to the current orders. */
	@Test
	public void orderPlacedScreenHandsOverOnceTheDriverAccepts() {
		User u = loggedIn("13900070003");
		String id = newOrder(u, "1", "&driver_id=11");
		// othernum "1" is also expected back on the intent that hands over.
		CreateOrderActivity c = start(CreateOrderActivity.class, new Intent(context(), CreateOrderActivity.class).putExtra("othernum", "1"));
		waitUntil(() -> textOf(c.getWindow().getDecorView()).contains(order(id).getString("order_sn")));
		assertTrue(textOf(c.getWindow().getDecorView()).contains("东长安街1号"));
		driverMoves(id, 2);
		// The screen finishes by itself after status 2; waiting on isFinishing captures that.
		waitUntil(c::isFinishing);
		Intent next = nextStarted(c);
		assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("othernum"));
	}
}
