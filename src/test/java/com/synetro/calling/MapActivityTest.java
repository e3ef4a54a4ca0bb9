/*
 * Exercises the home map. It covers the location fix, the driver markers, the promotion banner,
 * switching service type, ordering through the fee dialog, and the rating guide on resume.
 * Location comes from the system property named by LocationClient.LOCATION_PROPERTY. Two sets of
 * static fields are shared state: MapActivity.latitude and longitude are zeroed before a run, and
 * MyApplication.serviceType is reset afterwards. The package-level helpers read Robolectric's list
 * of shown dialogs and the map's overlays, so they report only what is present at the moment of
 * the call. The other calling tests reuse them for the same purpose.
 */
package com.synetro.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.AppTestBase;
import com.synetro.activity.CallFormActivity;
import com.synetro.activity.DriverDetailsActivity;
import com.synetro.activity.GuideActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.ShowActivityActivity;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogDriverTaxiFare;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home map locates, shows drivers and the banner, switches service and orders a driver. */
public class MapActivityTest extends AppTestBase {
	/** Far from every driver, so the map's order asks for the remote-call fee first. */
	static final String FAR = "40.100000,116.700000,北京市顺义区府前中街1号,北京市";

	@After
	public void backHome() {
		// The property is cleared so that the next test's location is not FAR unless it sets it
		// again.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
		// serviceType is static, and the first test switches it to 2. Resetting it to 1 keeps
		// later tests on the driver service even if an assertion failed midway.
		MyApplication.serviceType = 1;
	}

	@Test
	public void homeMapOrdersADriverThatShowsInTheOrderList() {
		System.setProperty(LocationClient.LOCATION_PROPERTY, FAR);
		MapActivity.latitude = MapActivity.longitude = 0; // as in a new process: no fix yet
		User user = loggedIn("13900060001");
		// The controller is kept so the same activity can be paused and resumed near the end.
		ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
		MapActivity map = c.get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.my_location_bmapView)).getMap();

		// the fix is stored, and the driver-service drivers stand on the map
		waitUntil(() -> driverMarkers(baidu).size() == 4);
		LocInfo loc = SharedPrefUtil.getLocInfo(context());
		// FAR's 40.100000 and 116.700000 read back from storage as 40.1 and 116.7.
		assertEquals("40.1", loc.lat);
		assertEquals("116.7", loc.lon);
		assertEquals("北京市顺义区府前中街1号", loc.addr);
		// This keeps the marker whose Drivers extra has the wanted name. If none matches, it stays
		// null and the click below gets null.
		Marker li = null;
		for (Marker m : driverMarkers(baidu))
			if ("李师傅".equals(((Drivers) m.getExtraInfo().getSerializable("Drivers")).getName()))
				li = m;
		baidu.performMarkerClick(li);
		Intent details = nextStarted(map);
		assertEquals(DriverDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the clicked driver under the key Driver, a different key from
		// the marker's Drivers.
		assertEquals("12", ((Drivers) details.getSerializableExtra("Driver")).getDriver_id());

		// the promotion banner
		ViewFlipper banner = map.findViewById(R.id.vf_activity);
		// The banner fills asynchronously. One child means one promotion.
		waitUntil(() -> banner.getChildCount() == 1);
		assertEquals("分享得优惠券", ((TextView) banner.getChildAt(0)).getText().toString());
		banner.getChildAt(0).performClick();
		Intent show = nextStarted(map);
		assertEquals(ShowActivityActivity.class.getName(), show.getComponent().getClassName());
		// The promotion id travels as a string extra named id.
		assertEquals("1", show.getStringExtra("id"));

		// express (快送) and back to the driver service
		((RadioButton) map.findViewById(R.id.main_tab_myExam)).setChecked(true);
		// Checking the express tab sets the static serviceType to 2 and swaps which bottom bar is
		// visible.
		assertEquals(2, MyApplication.serviceType);
		assertEquals("快送为您服务", lastToast());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapBottomL2).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.mapBottomLl).getVisibility());
		waitUntil(() -> driverMarkers(baidu).size() == 3);
		((RadioButton) map.findViewById(R.id.main_tab_addExam)).setChecked(true);
		assertEquals(1, MyApplication.serviceType);
		waitUntil(() -> driverMarkers(baidu).size() == 4);

		// order a driver: fare asked first, then the order, the success dialog and the order list
		map.findViewById(R.id.mapBottomRl).performClick();
		// The order dialog fetches a price. Idling lets that answer arrive before the order button
		// is pressed.
		idleAWhile();
		// inDialog searches every showing dialog, so the order dialog never has to be found by
		// type.
		inDialog(R.id.UnderOrderBtn).performClick();
		waitUntil(() -> shown(DialogDriverTaxiFare.class) != null);
		DialogDriverTaxiFare fare = shown(DialogDriverTaxiFare.class);
		assertTrue(textOf(fare.getWindow().getDecorView()).contains("需支付费用20元"));
		fare.findViewById(R.id.needdriver_confirm).performClick();
		waitUntil(() -> shown(DialogConfirmActivtiy.class) != null);
		DialogConfirmActivtiy done = shown(DialogConfirmActivtiy.class);
		assertTrue(textOf(done.getWindow().getDecorView()).contains("下单成功"));
		done.findViewById(R.id.btn_confirm).performClick();
		Intent list = nextStarted(map);
		assertEquals(MyOrderListActivity.class.getName(), list.getComponent().getClassName());

		// type=1 matches the driver service that was active when the order was placed.
		JSONArray orders = server("Customer/memberOrderList?type=1&member_id=" + user.getId()).getJSONArray("data");
		assertEquals(1, orders.size());
		JSONObject o = orders.getJSONObject(0);
		assertEquals("北京市顺义区府前中街1号", o.getString("departure_place"));
		// departure_x holds the longitude, 116.7 from FAR.
		assertEquals("116.7", o.getString("departure_x"));
		assertEquals("20", o.getString("taxifare"));
		assertEquals("6", o.getString("status")); // sent out to every driver to grab

		MyOrderListActivity orderList = Robolectric.buildActivity(MyOrderListActivity.class, list).setup().get();
		PullToRefreshListView lv = orderList.findViewById(R.id.pullToRefresh);
		// The list loads in the background. This waits until the new order's sn is among the
		// OrderInfo rows, so headers and other items don't matter.
		waitUntil(() -> orderSns(lv.getRefreshableView().getAdapter()).contains(o.getString("order_sn")));

		// a finished order not yet rated brings up the rating guide when the map comes back
		String sn = finishedOrder(user);
		// The old banner view is kept so a refilled banner can be told apart by identity.
		View oldBanner = banner.getChildAt(0);
		// Pausing and then resuming brings the map back into view, which is when the unrated order
		// and the banner are checked again.
		c.pause().resume();
		// peekNextStartedActivity leaves the intent in place, so the nextStarted that follows
		// still receives it.
		waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent guide = nextStarted(map);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(sn, guide.getStringExtra("order_sn"));
		// the banner is filled again, not added to
		waitUntil(() -> banner.getChildAt(banner.getChildCount() - 1) != oldBanner);
		// One child after the reload means the old view was replaced rather than appended.
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void withAnOrderRunningBothOrderButtonsAskFirst() {
		System.setProperty(LocationClient.LOCATION_PROPERTY, FAR);
		User user = loggedIn("13900060002");
		// An order with no driver is created before the map opens, so the map starts with an order
		// running.
		server("Corebusiness/orderCreate?servicetype=1&departure_place=P&departure_x=116.7&departure_y=40.1&member_id=" + user.getId());
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		waitUntil(() -> map.findViewById(R.id.mapBottomRl_hasorder).getVisibility() == View.VISIBLE);

		// 代驾: asked first, then the order dialog, whose labels match the fix
		map.findViewById(R.id.mapBottomRl).performClick();
		// Tapping the driver button first shows a confirm dialog whose text includes the
		// continue-ordering label.
		assertTrue(textOf(inDialog(R.id.bt_confirm).getRootView()).contains("继续下单"));
		inDialog(R.id.bt_confirm).performClick();
		idleAWhile();
		// The order dialog labels show longitude and latitude as taken from the fix.
		assertEquals("经度:116.7", ((TextView) inDialog(R.id.mapxTv)).getText().toString());
		assertEquals("纬度:40.1", ((TextView) inDialog(R.id.mapyTv)).getText().toString());

		// 打车: asked first, then the pickup form
		map.findViewById(R.id.mapBottomRl1).performClick();
		// The taxi button asks the same way before it opens the pickup form.
		inDialog(R.id.bt_confirm).performClick();
		assertEquals(CallFormActivity.class.getName(), nextStarted(map).getComponent().getClassName());
	}

	/** A finished, unrated order of this customer, done by a driver where he stands (so no driver moves). */
	private String finishedOrder(User user) {
		// This takes the first driver of the driver service from page 1, with a page size of 15.
		JSONObject d = server("Customer/memberDriverList?servicetype=1&first=1&pagesize=15").getJSONArray("data").getJSONObject(0);
		// The driver's own loc_x and loc_y are used for both departure and arrival.
		String at = "&departure_x=" + d.getString("loc_x") + "&departure_y=" + d.getString("loc_y") + "&arrive_x="
				+ d.getString("loc_x") + "&arrive_y=" + d.getString("loc_y");
		JSONObject made = server("Corebusiness/orderCreate?servicetype=1&departure_place=P&member_id=" + user.getId() + "&driver_id="
				+ d.getString("driver_id") + at);
		// The new order's id is the first element of data. Setting status 4 through the stub is
		// what this test treats as finished.
		server("Stub/orderStatus?status=4&order_id=" + made.getJSONArray("data").getString(0));
		// The returned order_sn is the one the rating guide must name.
		return made.getString("order_sn");
	}

	static List<Marker> driverMarkers(BaiduMap map) {
		List<Marker> l = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays())
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null && ((Marker) o).getExtraInfo().getSerializable("Drivers") != null)
				l.add((Marker) o);
		return l;
	}

	static List<String> orderSns(ListAdapter a) {
		List<String> l = new ArrayList<String>();
		// A null adapter yields an empty list instead of an exception, so this can be polled
		// before the list has one. Items that are not OrderInfo are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof OrderInfo)
				l.add(((OrderInfo) a.getItem(i)).getOrder_sn());
		return l;
	}

	/** The latest shown dialog of this type that is still showing, or null. */
	@SuppressWarnings("unchecked")
	static <T extends Dialog> T shown(Class<T> type) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// The scan runs newest first, so a dialog type shown twice returns its latest instance.
		// Dismissed dialogs stay in the shown list, hence the isShowing check.
		for (int i = all.size() - 1; i >= 0; i--)
			if (type.isInstance(all.get(i)) && all.get(i).isShowing())
				return (T) all.get(i);
		return null;
	}

	/** The view with this id in a showing dialog. */
	static View inDialog(int id) {
		// This walks the showing dialogs in the order they were shown, and the first dialog
		// holding the id wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				return d.findViewById(id);
		// Failing with AssertionError makes a missing view stop the test here, not as a later null
		// dereference.
		throw new AssertionError("no dialog shows view " + id);
	}

	/** Lets the calls in flight answer (here: the dialog's price request). */
	void idleAWhile() {
		// The condition becomes true only after 500 ms of wall time, so this passes that time
		// through waitUntil.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}
}
