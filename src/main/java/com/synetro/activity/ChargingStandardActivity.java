/*
 * Shows the charging-standard page in a WebView for the current service type and stored position.
 * onCreate finds the views, keeps link taps inside the WebView, shows load progress as a
 * percentage and loads the page. The back key walks the page history before it closes the screen,
 * and onDestroy frees the WebView.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.LocInfo;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;

/**
 * 收费标准：与“更多”里的收费标准是同一个网页（chargestandardForAPP），按当前服务类型和位置加载。
 */
public class ChargingStandardActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ChargingStandardActivity";

	RelativeLayout rl_back;
	TextView tv_title, tv_progress;
	WebView wv_info;
	LocInfo mLocInfo;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargingstandard);
		// Read once at creation, so a location saved later reaches the page only when the screen
		// is opened again.
		mLocInfo = SharedPrefUtil.getLocInfo(this);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		wv_info = (WebView) findViewById(R.id.wv_info);
		rl_back.setOnClickListener(this);
		tv_title.setText("收费标准");

		wv_info.getSettings().setJavaScriptEnabled(true);
		wv_info.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_info.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The label reads "37%" while loading and is hidden once progress reaches 100.
				tv_progress.setText(newProgress + "%");
				tv_progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// MyApplication.serviceType and the stored longitude and latitude are read now and go into
		// the query in that order, so a later service-type switch needs a fresh load.
		wv_info.loadUrl("http://www.driveservice.example/AppWechat//main/" + "chargestandardForAPP?servicetype=" + MyApplication.serviceType
				+ "&longitude=" + mLocInfo.lon + "&latitude=" + mLocInfo.lat);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wv_info != null) {
			wv_info.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only with no history left does the default
		// handling run, which finishes the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode && wv_info.canGoBack()) {
			wv_info.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
}
