/*
 * onCreate builds the page and wires the WebView. showNotice then reads the intent's extras into
 * fields, shows either the page or the text, and calls readNoticeService. onNewIntent runs the
 * same path for a later notice. The read report is sent only when there is both a notice id and a
 * saved user.
 */
package com.synetro.notifications.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 推送来的通知：和 NoticeInfoActivity 一样显示（link、wapaddress 为网页，否则显示 content 文字），
 * 并告诉服务器已读。内容来自推送的 extras：notice_id、link、wapaddress、content。
 */
public class InNoticeInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "InNoticeInfoActivity";

	RelativeLayout rl_back;
	TextView tv_title, tv_info, tv_progress;
	WebView wv_info;

	/**
	 * The logged-in user is read once in onCreate; null means no read report is sent.
	 */
	User bean = null;
	/**
	 * These fields start empty and keep their last values when an intent carries no extras, so
	 * showNotice then shows the previous notice again.
	 */
	String notice_id = "";
	String link = "";
	String wapaddress = "";
	String content = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticeinfo);
		bean = SharedPrefUtil.getUserBean(this);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_info = (WebView) findViewById(R.id.wv_info);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		rl_back.setOnClickListener(this);

		// Links tapped inside the page load in this same WebView instead of being handed to
		// another app.
		wv_info.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_info.getSettings().setJavaScriptEnabled(true);
		wv_info.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The percentage stays visible while loading and is hidden at 100.
				tv_progress.setText(newProgress + "%");
				tv_progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});

		showNotice(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// SINGLE_TOP：新推送的通知替换当前显示的
		setIntent(intent);
		showNotice(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wv_info != null) {
			// Any error from destroying the WebView is ignored, so it cannot interrupt leaving the
			// page.
			try {
				wv_info.destroy();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showNotice(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			Bundle extras = intent.getExtras();
			// A missing key falls back to an empty string instead of null.
			notice_id = extras.getString("notice_id", "");
			link = extras.getString("link", "");
			wapaddress = extras.getString("wapaddress", "");
			content = extras.getString("content", "");
		}
		// link 优先，其次 wapaddress，最后显示 content 文字
		if (!StringUtil.isBlank(link)) {
			wv_info.loadUrl(link);
			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		} else if (!StringUtil.isBlank(wapaddress)) {
			wv_info.loadUrl(wapaddress);
			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		} else {
			tv_info.setText(content);
			tv_info.setVisibility(View.VISIBLE);
			wv_info.setVisibility(View.GONE);
		}
		// Runs on every showNotice, so showing the same intent again reports the same id again.
		readNoticeService();
	}

	// 查看通知，告诉服务器已经看过了
	private void readNoticeService() {
		// No request is made without a notice id or a user.
		if (StringUtil.isBlank(notice_id) || bean == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("notice_id", notice_id);
		// The reply is only logged; success or failure changes nothing on screen.
		GoodClientHelper.get("Customer/readNotice", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i(TAG, " onSuccess " + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG, " onFailure " + arg1);
			}
		});
	}
}
