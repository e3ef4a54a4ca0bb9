/*
 * These tests walk the e-coupon screens through Robolectric. In the first, the personal page opens
 * the coupon activity, whose two fragments are swapped by a radio button. Picking a coupon in the
 * second fragment and sending it opens a web page that carries the coupon's code. The second test
 * spends the coupon on a cleared order, so it is listed only after the footer row is tapped, and
 * it checks that a server refusal reaches a toast. The third test checks the fixed sample list.
 * Expected coupon values are read from the server first, so the assertions compare the UI against
 * that data.
 */
package com.synetro.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.AppTestBase;
import com.synetro.activity.CopyOfPersonalInformationActivity;
import com.synetro.activity.CouponsActivity;
import com.synetro.activity.My_ElectronicCoupons;
import com.synetro.activity.R;
import com.synetro.activity.Send_Coupons;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The customer's e-coupons, choosing one to send, and the older sample coupon list. */
public class ECouponsTest extends AppTestBase {

	/** The customer's share-reward coupon, as the server gives it. */
	private JSONObject couponOf(User u) {
		// Takes the first entry of the reply's data array, so the tests rely on a freshly
		// logged-in customer holding the one coupon they later see listed.
		return server("Customer/bindingCouponByEvaluate?customer_id=" + u.getId()).getJSONArray("data").getJSONObject(0);
	}

	/**
	 * The fragment's list sits inside a pull-to-refresh wrapper, and the inner ListView's adapter
	 * counts the pull header as row 0, so the first coupon is at position 1.
	 */
	private static ListView listOf(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	/** Rows of coupons shown (the list's header and footer rows aside). */
	private static int rows(ListView lv) {
		// A null adapter counts as zero, so waitUntil can poll before the fragment has loaded. For
		// example, an adapter count of 3 with one header and one footer gives 1 coupon.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void tap(ListView lv, int position) {
		// Builds a fresh row view from the adapter and passes the position as both position and
		// id, so the list's item-click listener runs as it would for a real tap. Positions include
		// the header, so 1 is the first coupon, or the footer when no coupons are listed.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void seeTheCouponsThenChooseOneAndSendIt() {
		User u = loggedIn("13910102701");
		JSONObject coupon = couponOf(u);
		CopyOfPersonalInformationActivity me = Robolectric.buildActivity(CopyOfPersonalInformationActivity.class).setup().get();
		me.findViewById(R.id.personRl2).performClick();
		// The intent the personal page started is reused below, so the coupon activity gets
		// whatever extras it was sent with.
		Intent open = nextStarted(me);
		assertEquals(My_ElectronicCoupons.class.getName(), open.getComponent().getClassName());

		My_ElectronicCoupons coupons = Robolectric.buildActivity(My_ElectronicCoupons.class, open).setup().get();
		Fragment mine = coupons.getSupportFragmentManager().findFragmentById(R.id.fragement_electronic);
		Fragment give = coupons.getSupportFragmentManager().findFragmentById(R.id.fragement_grnerate);
		// The own-coupon fragment shows first and the give fragment starts hidden.
		assertFalse(mine.isHidden());
		assertTrue(give.isHidden());
		ListView mineList = listOf(mine);
		waitUntil(() -> rows(mineList) == 1);
		String row = textOf(mineList.getAdapter().getView(1, null, mineList));
		assertTrue(row, row.contains("5\n") && row.contains("满0使用") && row.contains("有效期至"));

		((RadioButton) coupons.findViewById(R.id.rdbtn_generate)).setChecked(true);
		// Checking the radio button posts the fragment swap, and idling the main looper runs it
		// before the hidden states are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(mine.isHidden());
		assertFalse(give.isHidden());
		ListView giveList = listOf(give);
		waitUntil(() -> rows(giveList) == 1);
		View bar = give.getView().findViewById(R.id.lly_isshow);
		// The send bar is gone until a coupon is selected.
		assertEquals(View.GONE, bar.getVisibility());
		tap(giveList, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The row is rebuilt from the adapter, so the checked radio button shows that the
		// selection lives in the adapter's data and not only in the tapped view.
		assertTrue(((RadioButton) giveList.getAdapter().getView(1, null, giveList).findViewById(R.id.rdntn_isselect)).isChecked());
		give.getView().findViewById(R.id.btn_send).performClick();

		Intent send = nextStarted(coupons);
		assertEquals(Send_Coupons.class.getName(), send.getComponent().getClassName());
		// The bundle under "sendcoupons" must carry the server's own id and code for the coupon
		// that was picked.
		Bundle b = send.getBundleExtra("sendcoupons");
		assertEquals(coupon.getString("id"), b.getString("coupons_id"));
		assertEquals(coupon.getString("code"), b.getString("code"));
		Send_Coupons page = Robolectric.buildActivity(Send_Coupons.class, send).setup().get();
		WebView wv = page.findViewById(R.id.wv_info);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The page's URL is built from the user's mobile and the coupon code, with number 1 and
		// sentcount 0.
		assertTrue(url, url.contains("mobile=" + u.getMobile()) && url.contains("&couponcode=" + coupon.getString("code"))
				&& url.contains("&number=1&sentcount=0"));
		// the page leaving for another address means the coupon went out: the screen closes
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url + "&sent=1");
		// The override callback alone finishes the activity, with no load taking place.
		assertTrue(page.isFinishing());
	}

	@Test
	public void usedCouponsShowOnlyFromTheFooterAndServerRefusalsShow() {
		User u = loggedIn("13910102702");
		JSONObject coupon = couponOf(u);
		// Creates a service-type-1 order; the reply's data[0] is the new order id.
		String order = server("Corebusiness/orderCreate?servicetype=1&member_id=" + u.getId()
				+ "&departure_place=A&departure_x=116.403963&departure_y=39.915119&arrive_x=116.43&arrive_y=39.93").getJSONArray("data").getString(0);
		// The stub moves the order to status 4. The clearing call then spends the coupon by its
		// id, with coupon amount 5 and cash 34, which leaves the coupon used.
		server("Stub/orderStatus?status=4&order_id=" + order);
		server("Corebusiness/orderClearing?order_id=" + order + "&customer_id=" + u.getId() + "&couponsid=" + coupon.getString("id") + "&coupons=5&cash=34");

		My_ElectronicCoupons coupons = Robolectric.buildActivity(My_ElectronicCoupons.class).setup().get();
		ListView mineList = listOf(coupons.getSupportFragmentManager().findFragmentById(R.id.fragement_electronic));
		// Waits until a dialog has been shown and none is still showing, which means the loading
		// dialog came and went. The empty list is then the loaded result and not the state before
		// loading.
		waitUntil(() -> !ShadowDialog.getShownDialogs().isEmpty() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(0, rows(mineList));
		// With no coupon rows, the header is at 0 and the footer at 1, so this taps the footer.
		// The single row that then appears is the used coupon.
		tap(mineList, 1);
		assertEquals(1, rows(mineList));
		assertTrue(textOf(mineList.getAdapter().getView(1, null, mineList)).contains("已使用"));

		// a stored user the server doesn't know: its answer shows
		User stranger = new User();
		stranger.setId("999999");
		// The stored user bean is what the new activity reads its customer id from, so the request
		// goes out for an id the server has no record of.
		com.synetro.utils.SharedPrefUtil.setUserBean(context(), stranger);
		Robolectric.buildActivity(My_ElectronicCoupons.class).setup();
		waitUntil(() -> "用户不存在".equals(lastToast()));
	}

	@Test
	public void sampleCouponList() {
		CouponsActivity list = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.CouponsLv);
		// This is the raw adapter count, header included.
		assertEquals(19, lv.getAdapter().getCount());
		assertEquals("2015-6-12\n80\n已使用\n", textOf(lv.getAdapter().getView(1, null, lv)));
		// Position 0 is tapped here; its click listener shows the list's toast.
		tap(lv, 0);
		assertEquals("优惠券的列表", lastToast());
		list.findViewById(R.id.CouponsbackBtn).performClick();
		assertTrue(list.isFinishing());
	}
}
