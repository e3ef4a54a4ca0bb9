/*
 * Drives the call-a-driver-for-someone-else screen end to end under Robolectric. Both places are
 * picked through the place-search screen, and each result is handed back to the caller by hand.
 * The form is then submitted, and the resulting order is read back from the server. The first test
 * also checks the driver-count rule and that a refused submit leaves the button enabled. The
 * second covers submitting with no place and confirming the picker with nothing chosen. Each test
 * creates its customer and signs the agreement before the screen is built.
 */
package com.synetro.calling;

import static com.synetro.calling.MapActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.CallDriverActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.ReservationAddressActivity;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Call drivers for someone else, with both places picked in ReservationAddressActivity. */
public class CallDriverActivityTest extends AppTestBase {

	/** A customer who has signed the service agreement (else the screen opens the agreement first). */
	private User signedIn(String phone) {
		User user = loggedIn(phone);
		// The agreement is signed for this customer's id before any screen is built, so the screen
		// opens on the form itself.
		server("Customer/signserviceagreement?customer_id=" + user.getId());
		return user;
	}

	/** Taps the place field and picks the first search hit for the keyword, with a door number. */
	private void pick(CallDriverActivity screen, int field, String keyword, String no) {
		// The field gets a raw ACTION_UP touch at (0,0), with down time and event time both set to
		// now, rather than a performClick.
		screen.findViewById(field).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// The started intent is checked to target the place picker and is then used to build it,
		// so the picker sees the same extras and its result can be matched to this request.
		Intent open = nextStarted(screen);
		assertEquals(ReservationAddressActivity.class.getName(), open.getComponent().getClassName());
		ReservationAddressActivity places = Robolectric.buildActivity(ReservationAddressActivity.class, open).setup().get();
		((EditText) places.findViewById(R.id.et_keyword)).setText(keyword);
		ListView list = places.findViewById(R.id.lv_address);
		// The search answers asynchronously, so this waits for at least one hit before clicking
		// row 0 of an otherwise empty list.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		((EditText) places.findViewById(R.id.et_no)).setText(no);
		places.findViewById(R.id.btn_confirm).performClick();
		// Confirm must have set RESULT_OK. The result intent is then delivered to the calling
		// screen by hand, because the two activities are built separately.
		assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
		shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(places).getResultIntent());
	}

	@Test
	public void callsDriversForSomeoneElseBetweenPickedPlaces() {
		User user = signedIn("13900060021");
		CallDriverActivity screen = Robolectric.buildActivity(CallDriverActivity.class).setup().get();

		// Departure is picked first, then arrival. The price is checked only after both are set.
		pick(screen, R.id.v_departure_place, "天安门广场", "东门");
		pick(screen, R.id.v_arrive_place, "北京站", "2号口");
		// This polls until the price text differs from 0.0, which shows the fare has come back
		// before submit is tapped.
		waitUntil(() -> !"0.0".equals(textOf(screen.findViewById(R.id.tv_expected_price)).trim()));
		((EditText) screen.findViewById(R.id.et_mobile)).setText("13900060029");
		screen.findViewById(R.id.cb_agree).performClick();
		// a cleared driver count is refused, and submit can be tapped again once it is set
		EditText num = screen.findViewById(R.id.et_num);
		// An empty count falls outside the 1 to 5 range that the toast names.
		num.setText("");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择1到5的司机数量", lastToast());
		assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
		num.setText("1");
		screen.findViewById(R.id.btn_submit).performClick();

		waitUntil(() -> shown(DialogConfirmActivtiy.class) != null);
		assertTrue(textOf(shown(DialogConfirmActivtiy.class).getWindow().getDecorView()).contains("下单成功"));
		shown(DialogConfirmActivtiy.class).findViewById(R.id.btn_confirm).performClick();
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// Exactly one order for this member also proves that the refused first submit created
		// nothing.
		JSONArray orders = server("Customer/memberOrderList?member_id=" + user.getId()).getJSONArray("data");
		assertEquals(1, orders.size());
		JSONObject o = orders.getJSONObject(0);
		// The stored place is the hit's name, its address and the typed door number, joined with
		// no separator.
		assertEquals("天安门广场北京市东城区广场东侧路东门", o.getString("departure_place"));
		assertEquals("北京站北京市东城区毛家湾胡同甲13号2号口", o.getString("arrive_place"));
		// Only the arrival longitude is checked, to the four places the server returns.
		assertEquals("116.4339", o.getString("arrive_x"));
		// The order carries the number typed into the form, not the caller's own number.
		assertEquals("13900060029", o.getString("customerphone"));
		assertEquals("6", o.getString("status")); // orderAssign sent it to every driver to grab
		// the destination is kept as a place for the number called for
		waitUntil(() -> server("Customer/customeAddress?mobile=13900060029&customer_id=" + user.getId()).getJSONArray("data").size() == 1);
	}

	@Test
	public void emptyPlaceGetsTheScreensOwnMessage() {
		signedIn("13900060022");
		// No place is picked and no driver count is typed before submit.
		CallDriverActivity screen = Robolectric.buildActivity(CallDriverActivity.class).setup().get();
		screen.findViewById(R.id.cb_agree).performClick();
		screen.findViewById(R.id.btn_submit).performClick();
		// With no place there are no coordinates, so the screen answers with its own message
		// rather than the count rule.
		assertEquals("请重新获取经纬度。。。", lastToast());
		assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());

		// the place picker does not return without a chosen place
		screen.findViewById(R.id.v_arrive_place).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		ReservationAddressActivity places = Robolectric.buildActivity(ReservationAddressActivity.class, nextStarted(screen)).setup().get();
		// Confirm is tapped without typing a keyword or choosing a row.
		places.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择地址", lastToast());
		// The picker stays open, so the caller gets nothing back.
		assertFalse(places.isFinishing());
	}
}
