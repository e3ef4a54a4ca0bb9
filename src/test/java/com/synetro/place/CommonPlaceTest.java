/*
 * Lists, adds, edits and deletes saved places, checking each step against the server's
 * saved-address list for the logged-in customer. Adding goes from the list to the form and then to
 * ReservationAddressActivity. Because the activities are built separately, the test passes the
 * picker's result back to the form with receiveResult. Editing reopens the form with the row's
 * CommonPlaceBean. Deleting works from the form's confirm dialog or from a row's slid-out button.
 */
package com.synetro.place;

import static com.synetro.place.AddressPickTest.clickRow;
import static com.synetro.place.AddressPickTest.enc;
import static com.synetro.place.AddressPickTest.mapFix;
import static com.synetro.place.AddressPickTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.synetro.AppTestBase;
import com.synetro.activity.CommonPlaceActivity;
import com.synetro.activity.CommonPlaceInfoActivity;
import com.synetro.activity.R;
import com.synetro.activity.ReservationAddressActivity;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Saved places, listed, added, edited and deleted (opened from the personal details page). */
public class CommonPlaceTest extends AppTestBase {

	private JSONArray saved(User me) {
		// Read from the server on every call, so sizes and contents reflect the latest change.
		return server("Customer/customeAddress?customer_id=" + me.getId()).getJSONArray("data");
	}

	private static ListView rows(Activity a) {
		return ((PullToRefreshSwipeListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void placePickedFromSearchIsSavedAndListed() {
		User me = loggedIn("13900069201");
		mapFix();
		ActivityController<CommonPlaceActivity> places = Robolectric.buildActivity(CommonPlaceActivity.class).setup();
		places.get().findViewById(R.id.tv_add).performClick();
		CommonPlaceInfoActivity form = Robolectric.buildActivity(CommonPlaceInfoActivity.class, nextStarted(places.get())).setup().get();
		// A form opened from tv_add has the add title; a form opened with a bean has the edit
		// title.
		assertEquals("添加常用地址", textOf(form.findViewById(R.id.tv_title)).trim());
		((EditText) form.findViewById(R.id.et_customername)).setText("李四");
		((EditText) form.findViewById(R.id.et_mobile)).setText("13900069299");

		form.findViewById(R.id.v_place).performClick();
		Intent pick = nextStarted(form);
		ReservationAddressActivity picker = Robolectric.buildActivity(ReservationAddressActivity.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.et_keyword)).setText("北京站");
		ListView found = picker.findViewById(R.id.lv_address);
		// Search results arrive after the keyword is typed, and the first result is picked.
		waitUntil(() -> found.getAdapter().getCount() > 0);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		((EditText) picker.findViewById(R.id.et_no)).setText("2号口");
		picker.findViewById(R.id.btn_confirm).performClick();
		// The result goes back with the same intent the form started the picker with, as a real
		// return would.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The form joins the place name, its address and the picker's door number with no
		// separator, and the same string is saved as the address.
		assertEquals("北京站北京市东城区毛家湾胡同甲13号2号口", textOf(form.findViewById(R.id.act_place)).trim());

		form.findViewById(R.id.btn_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals("添加成功", lastToast());
		assertEquals("北京站北京市东城区毛家湾胡同甲13号2号口", saved(me).getJSONObject(0).getString("address"));
		assertEquals("2号口", saved(me).getJSONObject(0).getString("doorplate"));
		// The latitude saved is the search result's, and it is checked to within 1e-6.
		assertEquals(39.9104, saved(me).getJSONObject(0).getDoubleValue("latitude"), 1e-6);

		places.pause().resume();
		// The new place shows in the list after a pause and resume.
		waitUntil(() -> shows(rows(places.get()), "李四"));
	}

	@Test
	public void listedPlaceIsEditedThenDeleted() {
		User me = loggedIn("13900069202");
		server("Customer/customeAddressAdd?customer_id=" + me.getId() + "&name=" + enc("王五") + "&mobile=13900069298&address="
				+ enc("北京市西城区西长安街2号"));
		server("Customer/customeAddressAdd?customer_id=" + me.getId() + "&name=" + enc("赵六") + "&mobile=13900069297&address="
				+ enc("北京市东城区前门大街") + "&add_time=1");
		CommonPlaceActivity places = Robolectric.buildActivity(CommonPlaceActivity.class).setup().get();
		ListView lv = rows(places);
		// Both places must show before a row is clicked.
		waitUntil(() -> shows(lv, "王五") && shows(lv, "赵六"));

		clickRow(lv, "王五");
		Intent edit = nextStarted(places);
		// Clicking a row starts the form with that place's bean.
		assertEquals("王五", ((CommonPlaceBean) edit.getSerializableExtra("CommonPlaceBean")).getName());
		CommonPlaceInfoActivity form = Robolectric.buildActivity(CommonPlaceInfoActivity.class, edit).setup().get();
		assertEquals("修改常用地址", textOf(form.findViewById(R.id.tv_title)).trim());
		((EditText) form.findViewById(R.id.et_customername)).setText("王五一");
		form.findViewById(R.id.btn_save).performClick();
		waitUntil(form::isFinishing);
		assertEquals("修改成功", lastToast());
		// Editing changes the place itself, so there are still two places, one with the new name.
		assertEquals(2, saved(me).size());
		assertTrue(saved(me).toString().contains("王五一"));

		// delete from the form, through its confirmation
		CommonPlaceInfoActivity again = Robolectric.buildActivity(CommonPlaceInfoActivity.class, edit).setup().get();
		// The form is reopened with the same edit intent, this time to delete.
		again.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		waitUntil(again::isFinishing);
		assertEquals("删除成功", lastToast());
		// The new name contains the old one, so this check proves that neither name is left.
		assertFalse(saved(me).toString().contains("王五"));

		// delete from the list, with the row's slid-out button
		for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount(); p++)
			if (textOf(lv.getAdapter().getView(p, null, lv)).contains("赵六"))
				lv.getAdapter().getView(p, null, lv).findViewById(R.id.item_right).performClick();
		waitUntil(() -> !shows(lv, "赵六"));
		// Both deletes have reached the server, which now holds no places.
		assertEquals(0, saved(me).size());
	}

	@Test
	public void placeWithoutAnAddressIsNotSaved() {
		User me = loggedIn("13900069203");
		// Built with no intent, so no place has been picked.
		CommonPlaceInfoActivity form = Robolectric.buildActivity(CommonPlaceInfoActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_customername)).setText("孙七");
		((EditText) form.findViewById(R.id.et_mobile)).setText("13900069296");
		form.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> lastToast() != null);
		// Saving without an address is refused with a toast, the form stays open and nothing is
		// saved.
		assertEquals("地址不能为空", lastToast());
		assertFalse(form.isFinishing());
		assertEquals(0, saved(me).size());
	}
}
