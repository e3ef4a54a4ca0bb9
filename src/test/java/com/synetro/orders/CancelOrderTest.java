/*
 * Cancels orders created at the server through OrdersTestBase, each from a different screen. The
 * current-order screen hands its order to CancelOrderActivity, which waits until the server's
 * reasons have loaded before it cancels with the chosen reason and remark. The order-placed screen
 * hands its order on in the same way. The running-order screen refuses to cancel once the service
 * runs, and otherwise cancels from its own reason list. The multi-order screen cancels as many
 * orders as the count chosen. Each result is checked at the server: status "5" plus the stored
 * reason.
 */
package com.synetro.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.CancelOrderKsActivity;
import com.synetro.activity.CreateOrderActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.MyCurrentOrderActivity;
import com.synetro.activity.R;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Cancel an order with a reason. */
public class CancelOrderTest extends OrdersTestBase {

	/** The current order as the order list hands it on. */
	private OrderInfo current(User u, String id) {
		// This finds the order in the current list and converts its JSON with Gson into the
		// OrderInfo the screen expects. A missing id fails the test with that id.
		for (Object o : server("Customer/memberOrderList?type=1&member_id=" + u.getId()).getJSONArray("data"))
			if (id.equals(((JSONObject) o).getString("id")))
				return new Gson().fromJson(o.toString(), OrderInfo.class);
		throw new AssertionError("not in the current list: " + id);
	}

	private CancelOrderActivity open(Intent cancel) {
		CancelOrderActivity c = start(CancelOrderActivity.class, cancel);
		Spinner why = (Spinner) c.findViewById(R.id.sp_why);
		// The reasons load asynchronously, and a known first reason shows that they have arrived.
		waitUntil(() -> "行程有变，不需要了".equals(why.getItemAtPosition(0)));
		return c;
	}

	@Test
	public void currentOrderIsCancelledWithTheChosenReason() {
		User u = loggedIn("13900070101");
		String id = newOrder(u, "1", "");
		Intent in = new Intent(context(), MyCurrentOrderActivity.class).putExtra("OrderInfo", current(u, id));
		MyCurrentOrderActivity cur = start(MyCurrentOrderActivity.class, in);
		// The screen starts with the unassigned status and picks up the assignment made at the
		// server below through its own refresh.
		assertEquals("待指派", ((TextView) cur.findViewById(R.id.orderstatusTv)).getText().toString());
		server("Corebusiness/orderAssign?order_id=" + id + "&driver_id=11");
		waitUntil(() -> "已指派".contentEquals(((TextView) cur.findViewById(R.id.orderstatusTv)).getText()));
		cur.findViewById(R.id.cancelorderBtn).performClick();

		CancelOrderActivity c = open(nextStarted(cur));
		Spinner why = (Spinner) c.findViewById(R.id.sp_why);
		assertEquals(3, why.getCount()); // the driver service's reasons from the server
		// Choosing position 1 selects the second reason, which is checked later as cancel_reason.
		why.setSelection(1);
		((EditText) c.findViewById(R.id.edt_remark)).setText("等太久");
		c.findViewById(R.id.cancelBtnOrder).performClick();
		waitUntil(c::isFinishing);

		assertEquals("取消订单成功", lastToast());
		// A successful cancel also closes the current-order screen.
		assertTrue(cur.isFinishing());
		JSONObject o = order(id);
		assertEquals("5", o.getString("status"));
		assertEquals("司机迟迟未到", o.getString("cancel_reason"));
		assertEquals("等太久", o.getString("cancel_reason_remark"));
	}

	/** The order-placed screen and the running-order screen: the first passes its order to the cancel screen, the second cancels from its own reason list, but not once the service runs. */
	@Test
	public void createdOrderAndExecutingServiceCancelTheirOrder() {
		User u = loggedIn("13900070102");
		String id = newOrder(u, "1", "&driver_id=12");
		Intent in = new Intent(context(), CreateOrderActivity.class).putExtra("othernum", "1");
		CreateOrderActivity created = start(CreateOrderActivity.class, in);
		// The screen has loaded once the order number from the server shows.
		waitUntil(() -> textOf(created.getWindow().getDecorView()).contains(order(id).getString("order_sn")));
		created.findViewById(R.id.cancelorderTv).performClick();
		CancelOrderActivity c = open(nextStarted(created));
		// No reason was chosen, so the first one is sent by default.
		c.findViewById(R.id.cancelBtnOrder).performClick();
		waitUntil(c::isFinishing);
		assertEquals("取消订单成功", lastToast());
		assertEquals("行程有变，不需要了", order(id).getString("cancel_reason"));

		String running = newOrder(u, "1", "&driver_id=12");
		// After this the order counts as running, so cancel shows a refusal and the reason wheel
		// stays hidden.
		driverMoves(running, 3);
		ExecutingServiceActivity ex = executing(running);
		ex.findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, ex.findViewById(R.id.include_wheelview).getVisibility());
		assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("执行中订单不能取消"));

		String waiting = newOrder(u, "1", "");
		// cancel tapped as the screen opens, before the first poll answers: nothing happens yet
		ActivityController<ExecutingServiceActivity> opening = Robolectric.buildActivity(ExecutingServiceActivity.class,
				new Intent(context(), ExecutingServiceActivity.class).putExtra("order_id", waiting)).create();
		opening.get().findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, opening.get().findViewById(R.id.include_wheelview).getVisibility());
		// This first screen is destroyed before the order is opened again normally.
		opening.destroy();
		ExecutingServiceActivity ex2 = executing(waiting);
		ex2.findViewById(R.id.tv_cancel).performClick();
		ListView reasons = (ListView) ex2.findViewById(R.id.cancel_indent_listview);
		// The reason rows arrive asynchronously, and three are expected.
		waitUntil(() -> reasons.getChildCount() == 3);
		assertEquals("联系不上司机", textOf(reasons.getChildAt(2)).trim());
		// Position 2 is the third reason, which ends up at the server as reason id "3".
		shadowOf(reasons).performItemClick(2);
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.btn_yes).performClick();
		waitUntil(ex2::isFinishing);
		assertEquals("5", order(waiting).getString("status"));
		assertEquals("3", order(waiting).getString("cancelreason_id"));
	}

	private ExecutingServiceActivity executing(String id) {
		Intent in = new Intent(context(), ExecutingServiceActivity.class).putExtra("order_id", id);
		ExecutingServiceActivity ex = start(ExecutingServiceActivity.class, in);
		// The step view shows its first step once the first poll is answered.
		waitUntil(() -> textOf(ex.findViewById(R.id.include_order_step)).contains("订单已提交"));
		return ex;
	}

	/** Several orders placed together are cancelled at once, up to the count chosen, with the ticked reason. */
	@Test
	public void severalOrdersAreCancelledTogether() {
		User u = loggedIn("13900070103");
		// The three orders are assumed to get consecutive ids starting at the first one, which the
		// loop below relies on.
		String first = newOrder(u, "1", "&driver_numbers=3");
		int a = Integer.parseInt(first);
		Intent in = new Intent(context(), CancelOrderKsActivity.class).putExtra("othernum", "3");
		CancelOrderKsActivity ks = start(CancelOrderKsActivity.class, in);
		assertEquals(3, ((Spinner) ks.findViewById(R.id.sp_why)).getCount());
		for (int i = 0; i < 3; i++)
			ks.findViewById(R.id.findaddView).performClick();
		assertEquals("3", ((EditText) ks.findViewById(R.id.findEt)).getText().toString());
		ks.findViewById(R.id.findjianView).performClick();
		// checkBox4 is the reason the loop expects as cancel_reason.
		ks.findViewById(R.id.checkBox4).performClick();
		ks.findViewById(R.id.cancelBtnOrder).performClick();
		waitUntil(ks::isFinishing);
		assertEquals("取消订单成功", lastToast());
		int cancelled = 0;
		// Ids a to a + 2 are checked, and exactly two must be cancelled with that reason.
		for (int i = a; i < a + 3; i++)
			if ("5".equals(order(String.valueOf(i)).getString("status"))) {
				cancelled++;
				assertEquals("信息填写错误", order(String.valueOf(i)).getString("cancel_reason"));
			}
		assertEquals(2, cancelled);
	}
}
