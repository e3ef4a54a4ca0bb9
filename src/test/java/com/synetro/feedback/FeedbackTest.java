/*
 * Tests feedback end to end. A logged-in user opens the feedback list from the settings page,
 * writes a report, and the test checks it at the server, then sees it in the reloaded list and
 * opens its detail screen. A second test shows that blank content is neither sent nor toasted, and
 * that the list loads 15 items first and the sixteenth on a pull-up. The last test only builds the
 * two opinion screens. Row positions count the pull header, so adapter position 1 is the first
 * item.
 */
package com.synetro.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.AppTestBase;
import com.synetro.activity.FeedbackActivity;
import com.synetro.activity.FeedbackInfoActivity;
import com.synetro.activity.FeedbackReportActivity;
import com.synetro.activity.MoreActivity;
import com.synetro.activity.R;
import com.synetro.activity.opinioncontent;
import com.synetro.activity.opinionxie;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Feedback from the settings page: list, write one, read it back. */
public class FeedbackTest extends AppTestBase {

	private static ListView list(FeedbackActivity a) {
		// The inner ListView's adapter counts include the pull header's row.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefresh)).getRefreshableView();
	}

	/** Taps the list's row of the given adapter item (the pull header is the list's first row). */
	private static void tapItem(ListView lv, int item) {
		// With one header, item 0 is position 1.
		int position = item + lv.getHeaderViewsCount();
		// A fresh row is built with a null convertView, and the position doubles as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private JSONArray stored(User u) {
		// This returns the user's stored feedback, newest first, since index 0 is the latest
		// report.
		return server("Corebusiness/getFeedBack?first=0&pagesize=50&user_id=" + u.getId()).getJSONArray("data");
	}

	@Test
	public void writeFeedbackFromSettingsAndReadItBack() {
		User u = loggedIn("13910102801");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.moreRl7).performClick();
		Intent toList = nextStarted(more);
		assertEquals(FeedbackActivity.class.getName(), toList.getComponent().getClassName());

		ActivityController<FeedbackActivity> listing = Robolectric.buildActivity(FeedbackActivity.class, toList).setup();
		FeedbackActivity feedback = listing.get();
		// the report screen opens from rl_confirm (its listener was never set)
		feedback.findViewById(R.id.rl_confirm).performClick();
		Intent toReport = nextStarted(feedback);
		assertEquals(FeedbackReportActivity.class.getName(), toReport.getComponent().getClassName());

		FeedbackReportActivity report = Robolectric.buildActivity(FeedbackReportActivity.class, toReport).setup().get();
		((TextView) report.findViewById(R.id.tv_content)).setText("希望增加夜间优惠");
		report.findViewById(R.id.tv_report).performClick();
		// The report screen finishes only after its send is answered.
		waitUntil(report::isFinishing);
		assertEquals("希望增加夜间优惠", stored(u).getJSONObject(0).getString("content"));
		assertEquals(u.getMobile(), stored(u).getJSONObject(0).getString("mobile"));

		// Pausing and resuming makes the list load again, which brings in the new report.
		listing.pause().resume();
		ListView lv = list(feedback);
		// Subtracting header and footer rows leaves the number of data items.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertTrue(textOf(lv.getAdapter().getView(1, null, lv)).contains("希望增加夜间优惠"));
		tapItem(lv, 0);
		Intent toInfo = nextStarted(feedback);
		assertEquals(FeedbackInfoActivity.class.getName(), toInfo.getComponent().getClassName());
		FeedbackInfoActivity info = Robolectric.buildActivity(FeedbackInfoActivity.class, toInfo).setup().get();
		assertEquals("希望增加夜间优惠", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void blankFeedbackIsNotSentAndTheListPages() {
		User u = loggedIn("13910102802");
		FeedbackReportActivity report = Robolectric.buildActivity(FeedbackReportActivity.class).setup().get();
		((TextView) report.findViewById(R.id.tv_content)).setText("   ");
		report.findViewById(R.id.tv_report).performClick();
		waitUntil(() -> true);
		// Content of only spaces keeps the screen open, stores nothing and shows no toast.
		assertFalse(report.isFinishing());
		assertEquals(0, stored(u).size());
		assertNull(lastToast());

		// Sixteen numbered items are stored directly at the server, so item 16 is the newest.
		for (int i = 1; i <= 16; i++)
			server("Corebusiness/feedbackReport?type=2&user_id=" + u.getId() + "&content=%E6%84%8F%E8%A7%81" + i);
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView lv = list(feedback);
		// The first page holds 15 items plus the header.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 15 + lv.getHeaderViewsCount());
		assertTrue(textOf(lv.getAdapter().getView(1, null, lv)).contains("意见16"));
		((PullToRefreshListView) feedback.findViewById(R.id.pullToRefresh)).pull(false);
		waitUntil(() -> lv.getAdapter().getCount() == 16 + lv.getHeaderViewsCount());
		// Position 16 is the last item: 1 header plus 16 items. The trailing line break keeps the
		// check from matching items 10 to 16, whose text also begins with 1.
		assertTrue(textOf(lv.getAdapter().getView(16, null, lv)).contains("意见1\n"));
	}

	@Test
	public void opinionScreensShowTheirLayouts() {
		// These checks only show that each screen builds its content view.
		assertTrue(Robolectric.buildActivity(opinionxie.class).setup().get().findViewById(android.R.id.content) != null);
		assertTrue(Robolectric.buildActivity(opinioncontent.class).setup().get().findViewById(android.R.id.content) != null);
	}
}
