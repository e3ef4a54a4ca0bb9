/*
 * Tests notices. From the settings page a user opens the notice list and reads notice 103. The
 * test checks that the plain-text detail shows while the web view stays hidden, that the server
 * marks only that notice read, and that a reload and a pull-up past the last page keep three rows.
 * Further tests cover a notice with a link shown in a WebView, a pushed notice opened from its
 * extras, the older inform screens' edit toggles, and the notice image dialog. noticeAtServer
 * reads the read flags back so marking can be awaited.
 */
package com.synetro.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synetro.AppTestBase;
import com.synetro.activity.MoreActivity;
import com.synetro.activity.NoticeActivity;
import com.synetro.activity.NoticeInfoActivity;
import com.synetro.activity.R;
import com.synetro.activity.inform;
import com.synetro.activity.informcontent;
import com.synetro.bean.NoticeBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNotice;
import com.synetro.helper.GoodClientHelper;
import com.synetro.notifications.tools.InNoticeInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Notices from the settings page: list, read one (marked read at the server), see it again. */
public class NoticeTest extends AppTestBase {

	private JSONObject noticeAtServer(User u, String id) {
		// This scans up to 50 notices for the id and returns null when it is absent.
		JSONArray l = server("Customer/getNoticeList?notice_type=1&push_way=1&first=0&pageSize=50&customer_id=" + u.getId()).getJSONArray("data");
		for (int i = 0; i < l.size(); i++)
			if (id.equals(l.getJSONObject(i).getString("id")))
				return l.getJSONObject(i);
		return null;
	}

	@Test
	public void readANoticeFromTheListAndSeeItAgain() {
		User u = loggedIn("13910102901");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.moreRl6).performClick();
		Intent toList = nextStarted(more);
		assertEquals(NoticeActivity.class.getName(), toList.getComponent().getClassName());

		ActivityController<NoticeActivity> listing = Robolectric.buildActivity(NoticeActivity.class, toList).setup();
		ListView lv = ((PullToRefreshListView) listing.get().findViewById(R.id.pullToRefresh)).getRefreshableView();
		// The test waits until at least one notice row follows the header.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		assertTrue(textOf(lv.getAdapter().getView(1, null, lv)).contains("快送服务上线\n"));
		// The notice must still be unread before it is opened.
		assertEquals("0", noticeAtServer(u, "103").getString("isread"));

		// Position 1 is the first notice, with its position passed as the id.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent toInfo = nextStarted(listing.get());
		assertEquals(NoticeInfoActivity.class.getName(), toInfo.getComponent().getClassName());
		assertEquals("103", toInfo.getStringExtra("notice_id"));
		NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, toInfo).setup().get();
		TextView text = info.findViewById(R.id.tv_info);
		// A notice without a link shows its text, and the web view is hidden.
		assertEquals("同城快送服务已上线，最快30分钟送达。", text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.wv_info).getVisibility());
		// The info screen marks the notice read with its own call, so the flag is polled.
		waitUntil(() -> "1".equals(noticeAtServer(u, "103").getString("isread")));
		// Only the opened notice is marked read.
		assertEquals("0", noticeAtServer(u, "102").getString("isread"));

		// Resuming reloads the list, which holds three notices.
		listing.pause().resume();
		waitUntil(() -> lv.getAdapter().getCount() == 3 + lv.getHeaderViewsCount());
		assertTrue(textOf(lv.getAdapter().getView(1, null, lv)).contains("快送服务上线\n"));

		// a pull-up past the last page keeps the rows
		PullToRefreshListView ptr = listing.get().findViewById(R.id.pullToRefresh);
		assertTrue(ptr.pull(false));
		// The loading label disappearing shows that the load has ended.
		waitUntil(() -> !textOf(ptr).contains("正在加载..."));
		// The row count is unchanged after that pull.
		assertEquals(3 + lv.getHeaderViewsCount(), lv.getAdapter().getCount());
	}

	@Test
	public void aLinkedNoticeShowsAsAPageAndPushedNoticesAreMarkedRead() {
		User u = loggedIn("13910102902");
		// Gson fills the bean just as a server reply would, including the link.
		NoticeBean linked = new Gson().fromJson("{\"id\":\"102\",\"title\":\"t\",\"link\":\"http://www.example.com/n/102.html\",\"content\":\"c\"}", NoticeBean.class);
		NoticeInfoActivity page = Robolectric.buildActivity(NoticeInfoActivity.class,
				new Intent(context(), NoticeInfoActivity.class).putExtra("NoticeBean", linked).putExtra("bannertitle", "通知")).setup().get();
		WebView wv = page.findViewById(R.id.wv_info);
		// A linked notice loads its link in the web view and hides the text.
		assertEquals("http://www.example.com/n/102.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.tv_info).getVisibility());
		assertEquals("通知", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// Showing a linked notice marks it read as well.
		waitUntil(() -> "1".equals(noticeAtServer(u, "102").getString("isread")));

		// a notice pushed to the phone opens InNoticeInfoActivity with the push's extras
		InNoticeInfoActivity pushed = Robolectric.buildActivity(InNoticeInfoActivity.class, new Intent(context(), InNoticeInfoActivity.class)
				.putExtra("notice_id", "101").putExtra("link", "").putExtra("wapaddress", "").putExtra("content", "春节期间照常服务")).setup().get();
		// With an empty link, the pushed content is shown as text.
		assertEquals("春节期间照常服务", ((TextView) pushed.findViewById(R.id.tv_info)).getText().toString());
		waitUntil(() -> "1".equals(noticeAtServer(u, "101").getString("isread")));
	}

	@Test
	public void noticeDialogAndTheOlderNoticeScreens() {
		// The older inform screen: tapping edit shows delete and hides edit, and tapping done
		// hides delete again.
		inform list = Robolectric.buildActivity(inform.class).setup().get();
		list.findViewById(R.id.bianji).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.shanchu).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.bianji).getVisibility());
		list.findViewById(R.id.wancheng).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.shanchu).getVisibility());
		list.findViewById(R.id.TZ_one).performClick();
		Intent toContent = nextStarted(list);
		assertEquals(informcontent.class.getName(), toContent.getComponent().getClassName());
		Robolectric.buildActivity(informcontent.class, toContent).setup();

		// The dialog gets two image URLs built on the app's image base.
		DialogNotice dialog = new DialogNotice(list, new ArrayList<String>(Arrays.asList(
				GoodClientHelper.IMAGE_URL + "notice/101.jpg", GoodClientHelper.IMAGE_URL + "notice/102.jpg")));
		dialog.show();
		ViewGroup cycle = dialog.findViewById(R.id.ad_view);
		// The first child of the ad view holds one image per URL.
		ViewGroup images = (ViewGroup) cycle.getChildAt(0);
		assertEquals(2, images.getChildCount());
		images.getChildAt(0).performClick();
		// Tapping an image shows a toast with its position.
		assertEquals("position->0", lastToast());
		// The cycle view's third child closes the dialog.
		cycle.getChildAt(2).performClick();
		assertFalse(((Dialog) dialog).isShowing());
	}
}
