/*
 * Drives the current-orders screen and the all-orders list against orders placed through the base
 * class's server helpers, then checks each row's text, which buttons are hidden and the intent
 * each tap starts. Each test logs in its own phone number so the orders it sees are only its own.
 * It starts the screen with start, waits for the list to fill, and reads each launched intent with
 * nextStarted right after the tap that fires it. The tall-screen qualifier keeps every row laid
 * out so getChildAt reaches them, and pullUp is shared by both list tests.
 */
package com.synetro.orders;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.HistoricalOrdersActivity;
import com.synetro.activity.MyCurrentOrderActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.OrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.CalculateCostAigainActivity;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The current orders, and the list of all orders. */
@Config(qualifiers = "h2000dp") // all rows on screen
public class CurrentOrdersTest extends OrdersTestBase {

	@Test
	public void currentOrdersOpenCancelAndPay() {
		User u = loggedIn("13900070201");
		String drive = newOrder(u, "1", "");
		// The extra query fields make this an express send order with a destination and receiver,
		// and the row is expected to show it as awaiting payment, unlike the drive order.
		String express = newOrder(u, "2", "&issendorbuy=1&pay_mode=1&arrive_place=" + enc("王府井")
				+ "&arrive_x=116.417&arrive_y=39.914&consigneename=" + enc("张三") + "&consigneephone=13800000000");
		// The fee is read from the server before the screen opens so it can be compared with the
		// money extra of the pay intent.
		String fee = order(express).getString("pay_fee");

		MyOrderListActivity a = start(MyOrderListActivity.class, new Intent(context(), MyOrderListActivity.class));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
		// Three children means one header view plus the two orders; the express order, placed
		// second, comes first at index 1.
		waitUntil(() -> lv.getChildCount() == 3);
		View expressRow = lv.getChildAt(1), driveRow = lv.getChildAt(2);
		assertTrue(textOf(expressRow).contains("快送\n") && textOf(expressRow).contains("待支付"));
		assertTrue(textOf(driveRow).contains("代驾\n") && textOf(driveRow).contains("待指派"));
		// Only the unpaid express row offers the pay button.
		assertEquals(View.GONE, driveRow.findViewById(R.id.btn_paynow).getVisibility());

		// Position 2 counts the header view, so it addresses the drive row.
		lv.performItemClick(driveRow, 2, 1);
		Intent open = nextStarted(a);
		assertEquals(MyCurrentOrderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(drive, ((OrderInfo) open.getSerializableExtra("OrderInfo")).getId());

		expressRow.findViewById(R.id.btn_paynow).performClick();
		Intent pay = nextStarted(a);
		assertEquals(CalculateCostAigainActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen takes the order ids as a list, here of a single id.
		assertEquals(java.util.Arrays.asList(express), pay.getStringArrayListExtra("order_id"));
		// A missing extra reads as the default 0 and fails the check unless the fee is itself 0.
		assertEquals(Double.parseDouble(fee), pay.getDoubleExtra("money", 0), 0.001);

		driveRow.findViewById(R.id.cancelorderBtn).performClick();
		Intent cancel = nextStarted(a);
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals(drive, cancel.getStringExtra("order_id"));
		assertEquals("1", cancel.getStringExtra("servicetype"));

		// a pull-up past the last page keeps the screen and its rows
		pullUp(a);
		assertFalse(a.isFinishing());
		// The adapter count includes the header views, so two orders plus headers means the failed
		// page added and dropped nothing.
		assertEquals(2 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
	}

	/** Pulls the list up for its next page and waits for the answer. */
	private void pullUp(Activity a) {
		PullToRefreshListView ptr = a.findViewById(R.id.pullToRefresh);
		// The assert fails if the view refuses the pull.
		assertTrue(ptr.pull(false));
		// The pull is finished once the loading text has left the list.
		waitUntil(() -> !textOf(ptr).contains("正在加载..."));
	}

	/** With nothing running the current list gives way to the history. */
	@Test
	public void noCurrentOrderOpensTheHistory() {
		loggedIn("13900070202");
		MyOrderListActivity a = start(MyOrderListActivity.class, new Intent(context(), MyOrderListActivity.class));
		// With no current orders the screen finishes itself, so the test waits for that before
		// reading the toast and the next intent.
		waitUntil(a::isFinishing);
		assertEquals("订单已结算转入历史订单界面", lastToast());
		assertEquals(HistoricalOrdersActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** All orders: unfinished under one heading, finished under another; rate a finished one, cancel or follow an open one. */
	@Test
	public void orderListEvaluatesCancelsAndFollows() {
		User u = loggedIn("13900070203");
		String open = newOrder(u, "1", "");
		// The driver is fixed at creation, so the rating intent below must carry "12"; statuses 2,
		// 3 and 4 are set in that order to reach the finished state.
		String done = newOrder(u, "1", "&driver_id=12");
		driverMoves(done, 2);
		driverMoves(done, 3);
		driverMoves(done, 4);

		OrderListActivity a = start(OrderListActivity.class, new Intent(context(), OrderListActivity.class));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
		waitUntil(() -> lv.getChildCount() == 3);
		// The unfinished order is listed before the finished one, each row starting with its group
		// heading.
		View openRow = lv.getChildAt(1), doneRow = lv.getChildAt(2);
		assertTrue(textOf(openRow).startsWith("未完成"));
		assertTrue(textOf(doneRow).startsWith("已完成"));
		// A finished order cannot be cancelled, so its cancel button is hidden.
		assertEquals(View.GONE, doneRow.findViewById(R.id.btn_cancel).getVisibility());

		doneRow.findViewById(R.id.btn_pay).performClick();
		assertEquals("未支付订单请联系客服", lastToast());
		doneRow.findViewById(R.id.btn_evalua).performClick();
		Intent rate = nextStarted(a);
		assertEquals(CustomerEvaluation.class.getName(), rate.getComponent().getClassName());
		assertEquals(done, rate.getStringExtra("order_id"));
		assertEquals("12", rate.getStringExtra("driver_id"));

		// Rating an order that is still open starts nothing.
		openRow.findViewById(R.id.btn_evalua).performClick();
		assertNull(nextStarted(a));
		openRow.findViewById(R.id.btn_cancel).performClick();
		assertEquals(open, nextStarted(a).getStringExtra("order_id"));
		// Here position 1 is the open row, again counting the header view.
		lv.performItemClick(openRow, 1, 0);
		Intent follow = nextStarted(a);
		assertEquals(ExecutingServiceActivity.class.getName(), follow.getComponent().getClassName());
		assertEquals(open, follow.getStringExtra("order_id"));

		// a pull-up past the last page keeps the rows
		pullUp(a);
		// The count is still the two orders plus headers after the extra page request.
		assertEquals(2 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
	}
}
