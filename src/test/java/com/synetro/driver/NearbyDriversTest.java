/*
 * Tests the nearby-driver flow. The map's driver-list button opens DriverMainLvActivity, the first
 * listed driver opens DriverDetailsActivity, and ordering starts from there. With service type 1
 * the order button creates an order, which is then read back from the test server. With type 2
 * that button is hidden and send or buy open ExpressActivity. Ordering without a login leads to
 * LoginActivity, and an unknown driver id shows the server's refusal. The older DriverLvActivity
 * lists from a stored location fix. Each test sets the static MyApplication.serviceType first,
 * because it persists across tests.
 */
package com.synetro.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.DriverDetailsActivity;
import com.synetro.activity.DriverLvActivity;
import com.synetro.activity.DriverMainLvActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.LoginActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.ExpressActivity;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.utils.DriverPagingUtils;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Nearby drivers listed from the map, a driver's details and ordering that driver. */
public class NearbyDriversTest extends AppTestBase {

	/** The map's driver-list button, after the map has stored its location fix. */
	private Intent driverListFromMap() {
		// Built without an intent, so the map obtains and stores its own location fix.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// The fix counts as stored once its latitude string is non-empty.
		waitUntil(() -> !SharedPrefUtil.getLocInfo(map).lat.isEmpty());
		while (nextStarted(map) != null);
		// The preceding loop drained every activity the map started by itself, so nextStarted
		// returns only what this click starts.
		map.findViewById(R.id.maptopRl3).performClick();
		return nextStarted(map);
	}

	/** The driver rows the list shows, once loaded (row 0 of the list is its pull header). */
	private static ListView rows(Activity a) {
		// The pull-to-refresh wrapper holds the real ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	private Intent detailsOfNearest(Activity list) {
		ListView lv = rows(list);
		// A count above the header count means at least one driver row has loaded.
		waitUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertTrue(textOf(row).contains("王师傅"));
		// The click goes to the row's inner layout, not to the list item itself.
		row.findViewById(R.id.driverItemLi).performClick();
		return nextStarted(list);
	}

	@Test
	public void listedDriverIsOrderedFromDetails() {
		// The static is set before any screen is built, so each one reads this test's value.
		MyApplication.serviceType = 1;
		User me = loggedIn("13900069001");
		Intent open = driverListFromMap();
		assertEquals(DriverMainLvActivity.class.getName(), open.getComponent().getClassName());
		DriverMainLvActivity list = Robolectric.buildActivity(DriverMainLvActivity.class, open).setup().get();

		Intent details = detailsOfNearest(list);
		DriverDetailsActivity d = Robolectric.buildActivity(DriverDetailsActivity.class, details).setup().get();
		View tags = d.findViewById(R.id.tagview);
		waitUntil(() -> textOf(tags).contains("驾驶平稳"));
		assertTrue(textOf(d.getWindow().getDecorView()).contains("DJ0011"));

		d.findViewById(R.id.btn_create).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent exec = nextStarted(d);
		assertEquals(ExecutingServiceActivity.class.getName(), exec.getComponent().getClassName());
		// The created order is read back by the id handed to ExecutingServiceActivity. Driver "11"
		// with status "1" shows it was placed directly with the chosen driver.
		JSONObject order = server("Corebusiness/getOrderInfo?order_id=" + exec.getStringExtra("order_id")).getJSONObject("data");
		assertEquals(me.getId(), order.getString("customer_id"));
		assertEquals("11", order.getString("driver_id"));
		assertEquals("1", order.getString("status"));
		// The departure place comes from the stored location's address.
		assertEquals(SharedPrefUtil.getLocInfo(d).addr, order.getString("departure_place"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void expressServiceSendsOrBuysWithTheDriver() {
		MyApplication.serviceType = 2;
		loggedIn("13900069002");
		// Coordinates are passed as extras instead of going through the map.
		Intent open = new Intent(context(), DriverMainLvActivity.class).putExtra("latitude", 39.915119).putExtra("longitude", 116.403963);
		DriverMainLvActivity list = Robolectric.buildActivity(DriverMainLvActivity.class, open).setup().get();
		DriverDetailsActivity d = Robolectric.buildActivity(DriverDetailsActivity.class, detailsOfNearest(list)).setup().get();
		// For express service the chauffeur order button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.btn_create).getVisibility());

		d.findViewById(R.id.btn_send).performClick();
		Intent send = nextStarted(d);
		assertEquals(ExpressActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("11", send.getStringExtra("driver_id"));
		// issendorbuy is 1 for send and 2 for buy, as the second click shows.
		assertEquals(1, send.getIntExtra("issendorbuy", 0));
		assertEquals("11", ((Drivers) send.getSerializableExtra("Driver")).getDriver_id());
		d.findViewById(R.id.btn_buy).performClick();
		assertEquals(2, nextStarted(d).getIntExtra("issendorbuy", 0));
	}

	@Test
	public void orderingNeedsALoginAndAKnownDriver() {
		// No loggedIn call here, so there is no user for the order.
		MyApplication.serviceType = 1;
		Intent open = new Intent(context(), DriverMainLvActivity.class).putExtra("latitude", 39.915119).putExtra("longitude", 116.403963);
		DriverMainLvActivity list = Robolectric.buildActivity(DriverMainLvActivity.class, open).setup().get();
		Intent details = detailsOfNearest(list);

		DriverDetailsActivity d = Robolectric.buildActivity(DriverDetailsActivity.class, details).setup().get();
		d.findViewById(R.id.btn_create).performClick();
		assertEquals("客户信息获取失败，请重新登陆。。。", lastToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		assertTrue(d.isFinishing());

		// a driver the server no longer knows: the screen shows the server's reason and lets the user retry
		loggedIn("13900069003");
		// A location fix with an address is stored so the details screen has a departure place.
		LocInfo fix = new LocInfo();
		fix.lat = "39.915119";
		fix.lon = "116.403963";
		fix.addr = "北京市东城区东长安街1号";
		SharedPrefUtil.setLocInfo(context(), fix);
		// A driver built from JSON with id 999, which the test server does not know.
		Drivers gone = new Gson().fromJson("{\"driver_id\":\"999\",\"name\":\"赵师傅\"}", Drivers.class);
		DriverDetailsActivity d2 = Robolectric.buildActivity(DriverDetailsActivity.class,
				new Intent(context(), DriverDetailsActivity.class).putExtra("Driver", gone)).setup().get();
		View create = d2.findViewById(R.id.btn_create);
		create.performClick();
		// The button is enabled again once the failed request returns, so the dialog is read only
		// after the reply.
		waitUntil(() -> create.isEnabled());
		TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals("下单失败 司机不存在", shown.getText().toString());
		assertFalse(d2.isFinishing());
	}

	@Test
	public void olderListLoadsFromTheSetBackendNearestToTheFix() throws Exception {
		MyApplication.serviceType = 1;
		LocInfo fix = new LocInfo();
		// The fix is stored directly; DriverLvActivity takes no intent and reads it from there.
		fix.lat = "39.921000";
		fix.lon = "116.410000";
		SharedPrefUtil.setLocInfo(context(), fix);
		DriverLvActivity old = Robolectric.buildActivity(DriverLvActivity.class).setup().get();
		ListView lv = rows(old);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		assertTrue(textOf(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("赵师傅"));

		// the driver list's reply read a page at a time
		String reply = server("Customer/memberDriverList?servicetype=1&m_loc_x=116.41&m_loc_y=39.921&first=1&pagesize=10").toJSONString();
		// The reply holds up to 10 drivers. With arguments 1 and 3 the paging helper yields three
		// of them, with the same first driver the list shows.
		List<Drivers> page = DriverPagingUtils.getJSONlistshops(reply, 1, 3);
		assertEquals(3, page.size());
		assertEquals("赵师傅", page.get(0).getName());
	}
}
