/*
 * Creates a finished order for a freshly logged-in customer through the test server, rates it on
 * each rating screen, and reads the stored comment back with Customer/getCommentInfo. The map's
 * prompt is captured from the intents MapActivity starts and replayed into GuideActivity.
 * CustomerEvaluation and OrderEvaluationActivity are opened directly with the order's id, serial
 * number and driver. Each test logs in its own customer so their orders stay apart. Each screen's
 * data arrives asynchronously, so every step waits on an adapter, a text or a toast before
 * asserting.
 */
package com.synetro.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.CustomerEvaluationInfo;
import com.synetro.activity.GuideActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.OrderEvaluationActivity;
import com.synetro.activity.OrderEvaluationInfoActivity;
import com.synetro.activity.R;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Rate a finished order (the map's prompt, the order screens' form, the older form) and read the rating back. */
public class RateOrderTest extends AppTestBase {

	/** A driver-service order of the customer, taken by a driver and finished; returns the server's row. */
	private JSONObject finishedOrder(User u) {
		// orderCreate returns the new order id as the first element of its data array. The
		// Stub/orderStatus call then sets status 4, the status the rating screens accept here, and
		// its data object is the order row the screens' contents are checked against.
		String id = server("Corebusiness/orderCreate?servicetype=1&member_id=" + u.getId()
				+ "&departure_place=A&departure_x=116.403963&departure_y=39.915119&arrive_place=B&arrive_x=116.43&arrive_y=39.93")
				.getJSONArray("data").getString(0);
		return server("Stub/orderStatus?status=4&order_id=" + id).getJSONObject("data");
	}

	/** Waits for the activity to start one of the given class, skipping others it started. */
	private Intent started(Activity from, Class<?> cls) {
		// Drains the activity's started intents until one matches the class; the others are
		// consumed, so a later call cannot see them.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent i; found[0] == null && (i = nextStarted(from)) != null;)
				if (cls.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static void tapTag(GridView grid, int position) {
		// Clicks an item the way the grid's item click listener would see it: with a view the
		// adapter builds for that position, and the position reused as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void mapPromptsForTheUnratedOrderAndTheRatingComesBack() {
		// Only this test sets up MapActivity, so only it needs the location and phone-state
		// permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		User u = loggedIn("13910102601");
		JSONObject order = finishedOrder(u);

		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// The map must find the unrated finished order and start GuideActivity with its order_sn;
		// any other screens the map started are skipped.
		Intent prompt = started(map, GuideActivity.class);
		assertEquals(order.getString("order_sn"), prompt.getStringExtra("order_sn"));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, prompt).setup().get();
		GridView tags = guide.findViewById(R.id.gdv_text);
		// The tags come from the server, so the adapter stays null until they load.
		waitUntil(() -> tags.getAdapter() != null);
		assertEquals(order.getString("account"), ((TextView) guide.findViewById(R.id.accountTv)).getText().toString());
		guide.findViewById(R.id.look_details).performClick();
		PopupWindow fees = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView total = fees.getContentView().findViewById(R.id.ordermoney_all);
		// The fee popup fills its total asynchronously. The expected total is pay_fee + tip +
		// taxifare as a double, so for example 30.0 + 5.0 + 0.0 would be shown as "35.0".
		waitUntil(() -> total.getText().length() > 0);
		double fee = order.getDoubleValue("pay_fee") + order.getDoubleValue("tip") + order.getDoubleValue("taxifare");
		assertEquals(String.valueOf(fee), total.getText().toString());
		assertEquals("现金支付", ((TextView) fees.getContentView().findViewById(R.id.ordermoney_paytype)).getText().toString());
		fees.dismiss();
		((RatingBar) guide.findViewById(R.id.ratingBar1)).setRating(4);
		// A rating of 4 sets the label in tv_pj and leaves exactly one tag on offer. Tapping that
		// tag makes the stored content the tag's text followed by #.
		assertEquals("满意", ((TextView) guide.findViewById(R.id.tv_pj)).getText().toString());
		assertEquals(1, tags.getAdapter().getCount());
		tapTag(tags, 0);
		((EditText) guide.findViewById(R.id.edt_sy)).setText("师傅很准时");
		guide.findViewById(R.id.btn_fb).performClick();
		// The screen finishes only after the server answers, so the test waits on isFinishing
		// before reading the toast and the stored comment.
		waitUntil(guide::isFinishing);
		assertEquals("评价成功", lastToast());

		// The stored row keeps rank as a string, the tapped tags joined with # under content, and
		// the free text under pj_content.
		JSONObject stored = server("Customer/getCommentInfo?order_id=" + order.getString("id")).getJSONArray("data").getJSONObject(0);
		assertEquals("4", stored.getString("rank"));
		assertEquals("准时到达#", stored.getString("content"));
		assertEquals("师傅很准时", stored.getString("pj_content"));

		// the prompt opened again once the order is rated: no order comes, so a submit asks to retry
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class, prompt).setup().get();
		// The same prompt intent, but the order is now rated, so no order loads: submitting shows
		// the retry toast and the screen stays open.
		again.findViewById(R.id.btn_fb).performClick();
		assertEquals("获取数据失败,请重试", lastToast());
		assertFalse(again.isFinishing());

		// as the order list and details open it for a rated order
		Intent see = new Intent(context(), CustomerEvaluationInfo.class).putExtra("order_id", order.getString("id"))
				.putExtra("order_sn", order.getString("order_sn")).putExtra("driver_id", order.getString("driver_id"))
				.putExtra("servicetype", "1").putExtra("status", "4");
		// The info screen reloads the stored rating and shows the star count, label, free text,
		// the checked tag and the driver's name from the order row.
		CustomerEvaluationInfo info = Robolectric.buildActivity(CustomerEvaluationInfo.class, see).setup().get();
		GridView shown = info.findViewById(R.id.gdv_text);
		waitUntil(() -> shown.getAdapter() != null);
		assertEquals(4f, ((RatingBar) info.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals("满意", ((TextView) info.findViewById(R.id.tv_pj)).getText().toString());
		assertEquals("师傅很准时", ((EditText) info.findViewById(R.id.edt_sy)).getText().toString());
		assertTrue(textOf(shown.getAdapter().getView(0, null, shown)).contains("准时到达"));
		assertTrue(((android.widget.CheckBox) shown.getAdapter().getView(0, null, shown).findViewById(R.id.chk_item)).isChecked());
		assertEquals(order.getString("driver_name"), ((TextView) info.findViewById(R.id.dirvernameTv)).getText().toString());
	}

	@Test
	public void orderScreensFormRatesOnceAndRefusesAgain() {
		User u = loggedIn("13910102602");
		JSONObject order = finishedOrder(u);
		Intent open = new Intent(context(), CustomerEvaluation.class).putExtra("order_id", order.getString("id"))
				.putExtra("order_sn", order.getString("order_sn")).putExtra("driver_id", order.getString("driver_id"))
				.putExtra("servicetype", "1").putExtra("status", "4");

		CustomerEvaluation form = Robolectric.buildActivity(CustomerEvaluation.class, open).setup().get();
		GridView tags = form.findViewById(R.id.gdv_text);
		// The rating bar is never touched here, yet the stored rank is 5. Two tags are on offer,
		// and tapping the second stores only that tag.
		waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2);
		tapTag(tags, 1);
		form.findViewById(R.id.btn_fb).performClick();
		waitUntil(form::isFinishing);
		JSONObject stored = server("Customer/getCommentInfo?order_id=" + order.getString("id")).getJSONArray("data").getJSONObject(0);
		assertEquals("5", stored.getString("rank"));
		assertEquals("驾驶平稳#", stored.getString("content"));

		// a second rating of the same order: the server's refusal shows and the form stays open for another try
		CustomerEvaluation again = Robolectric.buildActivity(CustomerEvaluation.class, open).setup().get();
		// The second form on the same order waits for its tags before the click. The server's
		// refusal arrives as a toast, and the button must be enabled again for another try.
		Button send = again.findViewById(R.id.btn_fb);
		waitUntil(() -> ((GridView) again.findViewById(R.id.gdv_text)).getAdapter() != null);
		send.performClick();
		waitUntil(() -> "该订单已评价".equals(lastToast()));
		assertFalse(again.isFinishing());
		assertTrue(send.isEnabled());

		// an order still running can't be rated yet
		String running = server("Corebusiness/orderCreate?servicetype=1&member_id=" + u.getId()
				+ "&departure_place=A&departure_x=116.40&departure_y=39.91").getJSONArray("data").getString(0);
		// new Intent(open) copies every extra, so only order_id differs from the already rated
		// order.
		CustomerEvaluation early = Robolectric.buildActivity(CustomerEvaluation.class,
				new Intent(open).putExtra("order_id", running)).setup().get();
		waitUntil(() -> ((GridView) early.findViewById(R.id.gdv_text)).getAdapter() != null);
		early.findViewById(R.id.btn_fb).performClick();
		waitUntil(() -> "订单未完成，暂不能评价".equals(lastToast()));
		assertFalse(early.isFinishing());
	}

	@Test
	public void olderFormRatesAndItsInfoScreenShowsIt() {
		User u = loggedIn("13910102603");
		JSONObject order = finishedOrder(u);
		Intent open = new Intent(context(), OrderEvaluationActivity.class).putExtra("order_id", order.getString("id"))
				.putExtra("order_sn", order.getString("order_sn")).putExtra("driver_id", order.getString("driver_id"));
		// The older form takes a rating bar and free text. The info screen later shows the text
		// without its surrounding spaces.
		OrderEvaluationActivity form = Robolectric.buildActivity(OrderEvaluationActivity.class, open).setup().get();
		((RatingBar) form.findViewById(R.id.ratingBar1)).setRating(3);
		((EditText) form.findViewById(R.id.editText1)).setText(" 路线绕了一点 ");
		form.findViewById(R.id.pingjiaBtnOrder).performClick();
		waitUntil(form::isFinishing);
		assertEquals("评价成功", lastToast());

		// Opened with only order_id; the screen loads the comment from the server, so the test
		// waits for the content to fill.
		OrderEvaluationInfoActivity info = Robolectric.buildActivity(OrderEvaluationInfoActivity.class,
				new Intent(context(), OrderEvaluationInfoActivity.class).putExtra("order_id", order.getString("id"))).setup().get();
		EditText content = info.findViewById(R.id.et_content);
		waitUntil(() -> content.getText().length() > 0);
		assertEquals("路线绕了一点", content.getText().toString());
		assertEquals(3f, ((RatingBar) info.findViewById(R.id.rb_rank)).getRating(), 0);
	}
}
