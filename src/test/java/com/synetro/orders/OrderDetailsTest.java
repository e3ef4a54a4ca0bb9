/*
 * Tests the screens for a finished, cash-paid order. OrderDetailsActivity offers rating, the
 * rating view, the map and a complaint, and its express variant shows the receiver. The order
 * info, payment and fee-breakdown screens are also checked. Every value is compared with the order
 * the test server returns. finishedAndPaid builds the order through server calls, and fromHistory
 * takes the same HistoricalOrder object the history list holds. Runs with a screen qualifier
 * 2000dp tall.
 */
package com.synetro.orders;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.activity.ComplaintActivity;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.CustomerEvaluationInfo;
import com.synetro.activity.HistoricalOrdersActivity;
import com.synetro.activity.OrderDetailsActivity;
import com.synetro.activity.OrderListInfoActivity;
import com.synetro.activity.OrderListInfoPaymentActivity;
import com.synetro.activity.OrderMapActivity;
import com.synetro.activity.OrderMoneyDetailsActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.OrderDetailsKSActivity;
import com.synetro.bean.HistoricalOrder;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** An order's details (rate, see the rating, the map, complain), a finished order, a paid order's breakdown, its fees. */
@Config(qualifiers = "h2000dp")
public class OrderDetailsTest extends OrdersTestBase {

	/** A driver service the driver finished, paid in cash. */
	private String finishedAndPaid(User u, String servicetype, String more) {
		// Driver 12 is set when the order is created. more is appended to the query, so callers
		// can add express fields or a tip.
		String id = newOrder(u, servicetype, "&driver_id=12" + more);
		driverMoves(id, 2);
		driverMoves(id, 3);
		driverMoves(id, 4);
		JSONObject o = order(id);
		// The cash paid is fee plus tip plus taxi fare, and fastjson gives 0 for a missing field.
		// For example, fee 30.0, tip 5 and no fare pay cash=35.0.
		double total = o.getDoubleValue("pay_fee") + o.getDoubleValue("tip") + o.getDoubleValue("taxifare");
		server("Corebusiness/orderClearing?order_id=" + id + "&cash=" + total);
		return id;
	}

	/** The order as the history list holds it. */
	private HistoricalOrder fromHistory(String id) {
		HistoricalOrdersActivity h = start(HistoricalOrdersActivity.class, new Intent(context(), HistoricalOrdersActivity.class));
		ListView lv = ((PullToRefreshListView) h.findViewById(R.id.pullToRefresh)).getRefreshableView();
		// More than one row is needed because position 0 is the pull header.
		waitUntil(() -> lv.getCount() > 1);
		// The scan starts at 1 to skip that header and returns the first row whose id matches.
		for (int i = 1; i < lv.getCount(); i++)
			if (id.equals(((HistoricalOrder) lv.getItemAtPosition(i)).getId()))
				return (HistoricalOrder) lv.getItemAtPosition(i);
		// Failing here means the finished order never reached the history list.
		throw new AssertionError("not in the history: " + id);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsRateShowTheRatingMapAndComplain() {
		User u = loggedIn("13900070401");
		String id = finishedAndPaid(u, "1", "");
		JSONObject o = order(id);
		Intent in = new Intent(context(), OrderDetailsActivity.class).putExtra("order", fromHistory(id));
		OrderDetailsActivity d = start(OrderDetailsActivity.class, in);
		waitUntil(() -> o.getString("order_sn").equals(text(d, R.id.order_snTv)));
		assertEquals("李师傅", text(d, R.id.dirvernameTv));
		assertEquals("现金支付", text(d, R.id.pay_typeTv));
		assertEquals(o.getString("mileage"), text(d, R.id.mileageTv));

		d.findViewById(R.id.OrderpingjiaBt).performClick();
		Intent rate = nextStarted(d);
		assertEquals(CustomerEvaluation.class.getName(), rate.getComponent().getClassName());
		assertEquals(id, rate.getStringExtra("order_id"));
		// Driver id 12 matches the one set in finishedAndPaid.
		assertEquals("12", rate.getStringExtra("driver_id"));

		d.findViewById(R.id.orderseemaptv).performClick();
		Intent map = nextStarted(d);
		assertEquals(id, map.getStringExtra("order_id"));
		OrderMapActivity m = start(OrderMapActivity.class, map);
		// Waits for a track polyline with exactly six points on OrderMapActivity's map.
		waitUntil(() -> ((MapView) m.findViewById(R.id.my_location_bmapView)).getMap().getOverlays().stream()
				.anyMatch(x -> x instanceof Polyline && ((Polyline) x).getPoints().size() == 6));
		assertTrue(((MapView) m.findViewById(R.id.my_location_bmapView)).getMap().isMyLocationEnabled());

		d.findViewById(R.id.tousuBtn).performClick();
		Intent complain = nextStarted(d);
		assertEquals(ComplaintActivity.class.getName(), complain.getComponent().getClassName());
		ComplaintActivity c = start(ComplaintActivity.class, complain);
		// Submitting with empty content only toasts and keeps the screen open.
		c.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写投诉内容", lastToast());
		((EditText) c.findViewById(R.id.et_content)).setText("司机绕路");
		c.findViewById(R.id.tv_submit).performClick();
		waitUntil(c::isFinishing);
		assertEquals("投诉已提交", lastToast());
		// The first feedback entry stores the typed text after a bracketed prefix.
		assertEquals("【投诉】司机绕路", server("Corebusiness/getFeedBack?user_id=" + u.getId()).getJSONArray("data").getJSONObject(0).getString("content"));

		// rated: coming back the screen offers to see the rating instead
		server("Customer/point?point=5&order_id=" + id + "&member_id=" + u.getId());
		// The rating is made on the server, and comeBack resumes the screen so it re-reads the
		// order.
		comeBack(d);
		waitUntil(() -> d.findViewById(R.id.OrderpingjiackBt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.OrderpingjiaBt).getVisibility());
		d.findViewById(R.id.OrderpingjiackBt).performClick();
		assertEquals(CustomerEvaluationInfo.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	/** The express details show the receiver and open the map and the complaint screen. */
	@Test
	public void expressDetailsShowTheReceiver() {
		User u = loggedIn("13900070402");
		// An express "send" order (issendorbuy=1) that also carries the destination and the
		// receiver's name and phone.
		String id = finishedAndPaid(u, "2", "&issendorbuy=1&arrive_place=" + enc("王府井") + "&arrive_x=116.417&arrive_y=39.914&consigneename="
				+ enc("张三") + "&consigneephone=13800000009");
		Intent in = new Intent(context(), OrderDetailsKSActivity.class).putExtra("order", fromHistory(id));
		OrderDetailsKSActivity d = start(OrderDetailsKSActivity.class, in);
		waitUntil(() -> "张三".equals(text(d, R.id.shouxingming1)));
		assertEquals("13800000009", text(d, R.id.shoudianhua1));
		assertEquals("王府井", text(d, R.id.songdadizhi1));
		// The booked address is the order's departure place.
		assertEquals("东长安街1号", text(d, R.id.yuyuedizhi1));
		d.findViewById(R.id.mapView).performClick();
		assertEquals(OrderMapActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		d.findViewById(R.id.tousuBtn).performClick();
		assertEquals(ComplaintActivity.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	/** The finished-order screen, the paid order's breakdown and the fee page agree with what was paid. */
	@Test
	public void finishedOrderPaymentAndFees() {
		User u = loggedIn("13900070403");
		String id = finishedAndPaid(u, "1", "");
		JSONObject o = order(id);
		double fee = o.getDoubleValue("pay_fee");

		OrderListInfoActivity info = start(OrderListInfoActivity.class, new Intent(context(), OrderListInfoActivity.class).putExtra("order_id", id));
		waitUntil(() -> o.getString("order_sn").equals(text(info, R.id.tv_order_info_order_sn)));
		assertEquals("李师傅", text(info, R.id.tv_driver_name));
		assertEquals(fee + "元", text(info, R.id.tv_order_info_pay_fee));
		assertEquals(o.getString("mileage") + "公里", text(info, R.id.tv_order_info_mileage));

		OrderListInfoPaymentActivity pay = start(OrderListInfoPaymentActivity.class,
				new Intent(context(), OrderListInfoPaymentActivity.class).putExtra("order_id", id));
		waitUntil(() -> o.getString("order_sn").equals(text(pay, R.id.tv_order_sn)));
		assertEquals("现金支付", text(pay, R.id.tv_pay_type));
		assertEquals("已完成", text(pay, R.id.tv_status));
		// With no tip the cash and the total both equal the service fee, written as a double, for
		// example "30.0".
		assertEquals(String.valueOf(fee), text(pay, R.id.tv_cash));
		assertEquals(String.valueOf(fee), text(pay, R.id.tv_totalpay));

		// This screen takes order_id as an int extra, unlike the string extras the other screens
		// use.
		OrderMoneyDetailsActivity money = start(OrderMoneyDetailsActivity.class,
				new Intent(context(), OrderMoneyDetailsActivity.class).putExtra("order_id", Integer.parseInt(id)));
		waitUntil(() -> String.valueOf(fee).equals(text(money, R.id.ordermoney_all)));
		assertEquals("现金支付", text(money, R.id.ordermoney_paytype));
		assertEquals(o.getString("pay_fee"), text(money, R.id.ordermoney_pay));

		// with a tip the total is the service fee and the tip
		String tippedId = finishedAndPaid(u, "1", "&tip=5");
		// The same user's second order, paid with a tip of 5.
		JSONObject tipped = order(tippedId);
		OrderMoneyDetailsActivity withTip = start(OrderMoneyDetailsActivity.class,
				new Intent(context(), OrderMoneyDetailsActivity.class).putExtra("order_id", Integer.parseInt(tippedId)));
		waitUntil(() -> tipped.getString("pay_fee").equals(text(withTip, R.id.ordermoney_service)));
		// The total shown is the fee plus 5 in double form. For example, a fee of 30.0 shows
		// "35.0".
		assertEquals(String.valueOf(tipped.getDoubleValue("pay_fee") + 5), text(withTip, R.id.ordermoney_all));
	}
}
