/*
 * Picks addresses with AddressMatchingActivity, opened as the home map and the express form open
 * it, and confirms an empty ReservationAddressActivity. Each test sets MyApplication.serviceType
 * and stores a location fix with mapFix, because the picker reads both. A pick finishes the picker
 * with RESULT_OK and a LocInfo under loc. The helpers are static so CommonPlaceTest can reuse
 * them, and they find rows by the text they show, not by their position.
 */
package com.synetro.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synetro.AppTestBase;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.R;
import com.synetro.activity.ReservationAddressActivity;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Picking an address (search, history, saved places) returns "loc" to the caller. */
public class AddressPickTest extends AppTestBase {

	/** The location fix as the home map stores it. */
	static void mapFix() {
		// Stored through SharedPrefUtil so the picker finds a fix when it opens.
		LocInfo fix = new LocInfo();
		fix.lat = "39.915119";
		fix.lon = "116.403963";
		fix.addr = "北京市东城区东长安街1号";
		fix.city = "北京市";
		fix.poi = "天安门";
		SharedPrefUtil.setLocInfo(org.robolectric.RuntimeEnvironment.getApplication(), fix);
	}

	/**
	 * Query values are URL-encoded as UTF-8 so non-ASCII text reaches the server intact.
	 */
	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The list row showing the given text (row 0 of the list is its pull header), clicked. */
	static void clickRow(ListView lv, String text) {
		// Starting at the header count skips the pull header; p is used both as the position and
		// as the id passed to performItemClick.
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount(); p++) {
			// Each row is rendered fresh from the adapter, so the text matched is what the adapter
			// produces for that position.
			View row = lv.getAdapter().getView(p, null, lv);
			if (textOf(row).contains(text)) {
				lv.performItemClick(row, p, p);
				return;
			}
		}
		// Fails the test when no row matches, instead of carrying on without a pick.
		throw new AssertionError("no row shows " + text);
	}

	static boolean shows(ListView lv, String text) {
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount(); p++)
			if (textOf(lv.getAdapter().getView(p, null, lv)).contains(text))
				return true;
		return false;
	}

	private static ListView list(Activity a) {
		// The pull view wraps the real ListView, which holds the adapter and the header views.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	/** As the home map's order dialog opens it. */
	private Intent fromMapDialog(String mobile) {
		return new Intent(context(), AddressMatchingActivity.class).putExtra("servicetype", "1").putExtra("mobile", mobile);
	}

	@Test
	public void searchedPlaceIsReturnedAndRemembered() {
		// Set before the activity is built, so the picker starts in the mode for service type 1.
		MyApplication.serviceType = 1;
		User me = loggedIn("13900069101");
		mapFix();
		AddressMatchingActivity a = Robolectric.buildActivity(AddressMatchingActivity.class, fromMapDialog(me.getMobile())).setup().get();
		((EditText) a.findViewById(R.id.et_address)).setText("故宫");
		ListView lv = list(a);
		// Typing the keyword starts the search, and the wait ends when a result row shows.
		waitUntil(() -> shows(lv, "故宫博物院"));
		// a pull-up past the last page ends, so the next pull-up can start
		PullToRefreshListView pulled = a.findViewById(R.id.pullToRefresh);
		// Each pull-up shows one toast, and a second pull-up can start only after the first has
		// ended, so counts of 1 and then 2 show that the first pull finished.
		assertTrue(pulled.pull(false));
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(pulled.pull(false));
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		clickRow(lv, "故宫博物院");

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		LocInfo loc = (LocInfo) shadowOf(a).getResultIntent().getSerializableExtra("loc");
		assertEquals("故宫博物院", loc.poi);
		assertEquals("北京市东城区景山前街4号", loc.addr);
		// The position is checked to within 1e-6 after parsing the string.
		assertEquals(39.924091, Double.parseDouble(loc.lat), 1e-6);

		// the next time the picker opens, the pick is offered from history
		AddressMatchingActivity again = Robolectric.buildActivity(AddressMatchingActivity.class, fromMapDialog(me.getMobile())).setup().get();
		// A new picker shows the pick before anything is typed, so choosing it wrote it to
		// history.
		assertTrue(shows(list(again), "故宫博物院"));
	}

	@Test
	public void expressPickOffersSavedPlacesAndKeepsTheDetail() {
		MyApplication.serviceType = 2;
		User me = loggedIn("13900069102");
		mapFix();
		// The saved place has a doorplate, which the express picker copies into the detail field.
		server("Customer/customeAddressAdd?customer_id=" + me.getId() + "&name=" + enc("张三") + "&mobile=13900069199&address="
				+ enc("北京市东城区王府井大街255号") + "&poi=" + enc("王府井百货大楼") + "&doorplate=" + enc("5楼")
				+ "&latitude=39.920330&longitude=116.417760");
		// as the express form opens it for a start or end address
		Intent open = new Intent(context(), AddressMatchingActivity.class).putExtra("servicetype", "2").putExtra("mobile", me.getMobile());
		AddressMatchingActivity a = Robolectric.buildActivity(AddressMatchingActivity.class, open).setup().get();
		ListView lv = list(a);
		waitUntil(() -> shows(lv, "王府井百货大楼"));
		// In express mode, picking a saved place fills in the detail and leaves the picker open
		// until confirm.
		clickRow(lv, "王府井百货大楼");
		EditText detail = a.findViewById(R.id.et_address2);
		assertEquals("5楼", detail.getText().toString());
		assertFalse(a.isFinishing());

		detail.setText("6楼");
		a.findViewById(R.id.rl_confirm).performClick();
		LocInfo loc = (LocInfo) shadowOf(a).getResultIntent().getSerializableExtra("loc");
		// The edited detail is returned instead of the saved doorplate, and the saved place's
		// contact comes with it.
		assertEquals("6楼", loc.detailed);
		assertEquals("13900069199", loc.contacts.getMobile());
		assertEquals("张三", loc.contacts.getCall());
		assertTrue(a.isFinishing());
	}

	@Test
	public void confirmingWithoutAPickKeepsThePickerOpen() {
		MyApplication.serviceType = 2;
		loggedIn("13900069103");
		mapFix();
		// No mobile extra is passed, and nothing has been picked yet.
		Intent open = new Intent(context(), AddressMatchingActivity.class).putExtra("servicetype", "2").putExtra("addrtype", "2");
		AddressMatchingActivity a = Robolectric.buildActivity(AddressMatchingActivity.class, open).setup().get();
		// There is no toast before the tap, so the toast that follows can only come from confirm.
		assertNull(lastToast());
		a.findViewById(R.id.rl_confirm).performClick();
		assertNotNull(lastToast());
		// Without a pick, no result is set and the picker stays open.
		assertNull(shadowOf(a).getResultIntent());
		assertFalse(a.isFinishing());

		// the reservation picker (opened from the saved-place form and the order forms) says so in words
		ReservationAddressActivity r = Robolectric.buildActivity(ReservationAddressActivity.class).setup().get();
		r.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择地址", lastToast());
		assertFalse(r.isFinishing());
	}
}
