/*
 * Checks the history screen against cancelled orders of each kind: cancelled builds them, the
 * spinner narrows the list by service type, the search box by order number, and the order-again
 * button opens the send or buy screen prefilled from the order. The second test logs in two
 * numbers in turn; the first places and cancels an order, and the second sees it only after
 * switching to the group tab. rows flattens the visible rows into one string, so checks can match
 * text without knowing the row layout.
 */
package com.synetro.orders;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.activity.HistoricalOrdersActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Past orders, by service type and search, personal or the group's; order an express delivery again. */
@Config(qualifiers = "h2000dp") // all rows on screen
public class HistoryTest extends OrdersTestBase {

	/**
	 * Cancelling with reason 1 right after placing moves the order out of the current list and
	 * into the history.
	 */
	private String cancelled(User u, String servicetype, String more) {
		String id = newOrder(u, servicetype, more);
		server("Corebusiness/orderCancel?cancelreason_id=1&order_id=" + id);
		return id;
	}

	/**
	 * The shared destination, receiver and content fields; they come back as extras of the
	 * order-again intent below.
	 */
	private static final String TO = "&arrive_place=" + enc("王府井") + "&arrive_x=116.417&arrive_y=39.914&consigneename=" + enc("张三")
			+ "&consigneephone=13800000009&content=" + enc("文件");

	private ListView list(HistoricalOrdersActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	/** The rows shown, one text each. */
	private String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Starting at the header count skips the header views; newlines become spaces and each row
		// ends with "|", so a type name is matched between spaces as its own field.
		for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++)
			sb.append(textOf(lv.getChildAt(i)).replace('\n', ' ')).append("|");
		return sb.toString();
	}

	@Test
	public void historyFiltersSearchesAndOrdersAgain() {
		User u = loggedIn("13900070301");
		String drive = cancelled(u, "1", "");
		String send = cancelled(u, "2", "&issendorbuy=1" + TO);
		String buy = cancelled(u, "2", "&issendorbuy=2" + TO);
		String sendSn = order(send).getString("order_sn");
		// Four children below is one header plus the three cancelled orders, which proves this
		// open one is left out.
		newOrder(u, "1", ""); // still open: not in the history

		HistoricalOrdersActivity a = start(HistoricalOrdersActivity.class, new Intent(context(), HistoricalOrdersActivity.class));
		ListView lv = list(a);
		waitUntil(() -> lv.getChildCount() == 4);
		// The group tab is only shown to a member of a group.
		assertEquals(View.GONE, a.findViewById(R.id.Rdbtn_pj).getVisibility()); // not in a group
		assertTrue(rows(lv).contains(order(drive).getString("order_sn") + " 代驾 ") && rows(lv).contains("已取消"));

		((Spinner) a.findViewById(R.id.hdSp)).setSelection(2);
		// Selection 2 keeps only the express orders: one header plus the send and buy orders, and
		// the spinner's choice is also shown as a toast.
		waitUntil(() -> lv.getChildCount() == 3);
		assertEquals("快送", lastToast());
		assertFalse(rows(lv).contains(" 代驾 "));

		// The icon opens the search box; setting its text starts the search, which the wait below
		// relies on.
		a.findViewById(R.id.hdIv).performClick();
		((EditText) a.findViewById(R.id.searchEt)).setText(sendSn);
		waitUntil(() -> lv.getChildCount() == 2);
		assertTrue(rows(lv).startsWith(sendSn + " "));

		lv.getChildAt(1).findViewById(R.id.btn_again).performClick();
		Intent again = nextStarted(a);
		assertEquals(SendActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("东长安街1号", again.getStringExtra("d_addr"));
		assertEquals("王府井", again.getStringExtra("a_addr"));
		// a_latitude comes from arrive_y and a_longitude from arrive_x, so 39.914 and 116.417 swap
		// places against the query order.
		assertEquals(39.914, again.getDoubleExtra("a_latitude", 0), 1e-6);
		assertEquals(116.417, again.getDoubleExtra("a_longitude", 0), 1e-6);
		assertEquals("张三", again.getStringExtra("consigneename"));
		assertEquals("文件", again.getStringExtra("servicecontent"));

		((EditText) a.findViewById(R.id.searchEt)).setText(order(buy).getString("order_sn"));
		// The list is re-read on each poll until the buy order is the first row.
		waitUntil(() -> rows(lv).startsWith(order(buy).getString("order_sn")));
		lv.getChildAt(1).findViewById(R.id.btn_again).performClick();
		// The buy order, created with issendorbuy=2, opens the buy screen instead of the send
		// screen.
		assertEquals(BuyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** A group member sees the group's past orders, with who ordered them, and cannot order them again. */
	@Test
	public void groupMemberSeesTheGroupsOrders() {
		User colleague = loggedIn("13800000003");
		String theirs = cancelled(colleague, "2", "&issendorbuy=1" + TO);
		// Logging in as the second number makes it the current user; the first user's cancelled
		// order is only reachable through the group.
		loggedIn("13800000002");

		HistoricalOrdersActivity a = start(HistoricalOrdersActivity.class, new Intent(context(), HistoricalOrdersActivity.class));
		ListView lv = list(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.Rdbtn_pj).getVisibility());
		// One child is the header alone: the member has no past orders of their own.
		waitUntil(() -> lv.getChildCount() == 1); // nothing of one's own
		((RadioButton) a.findViewById(R.id.Rdbtn_j)).performClick();
		waitUntil(() -> lv.getChildCount() == 2);
		View row = lv.getChildAt(1);
		assertTrue(textOf(row).contains(order(theirs).getString("order_sn")));
		// The group block of the row shows the mobile number of the member who placed the order.
		assertTrue(textOf(row.findViewById(R.id.rll_group)).contains("13800000003"));
		// Another member's order cannot be placed again, so the button is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.btn_again).getVisibility());
	}
}
