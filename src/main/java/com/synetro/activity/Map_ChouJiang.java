/*
 * Shows a web page built for the saved user inside a WebView. onCreate first loads the saved user,
 * then setViews finds the views and setValues builds the URL from the user's id. setValues also
 * keeps link clicks inside the WebView, turns on JavaScript and shows a percentage label while
 * pages load. Tapping the back row finishes the activity, and onDestroy destroys the WebView.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.utils.SharedPrefUtil;

public class Map_ChouJiang extends Activity {
	WebView wv_info;
	TextView tv_info, tv_progress;
	LinearLayout iv_back;
	DialogNoTextActivity mDialog1 = null;
	User bean = null;
	private static final String TAG = "Map_ChouJiang";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_public);
		// setValues reads bean.getId(), so the saved user has to be loaded before it runs.
		bean = SharedPrefUtil.getUserBean(this);
		setViews();
		setValues();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView frees its resources; any exception is swallowed so that onDestroy
		// always completes.
		if (wv_info != null)
			try {
				wv_info.destroy();
			} catch (Exception mE) {
			}

	}

	private void setViews() {
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				Map_ChouJiang.this.finish();
			}
		});
		wv_info = (WebView) findViewById(R.id.wv_info);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	private void setValues() {
		// The saved user's id is added as the customer_id query parameter.
		String url = "http://www.driveservice.example/AppWechat/main/luckydrawG?customer_id=" + bean.getId();
		wv_info.loadUrl(url);
		wv_info.setVisibility(View.VISIBLE);
		tv_info.setVisibility(View.GONE);
		// Loading the URL in the same view and returning true tells the WebView the app has
		// handled the navigation.
		wv_info.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = wv_info.getSettings();
		settings.setJavaScriptEnabled(true);
		// The label follows load progress: 45 shows "45%" and stays visible, and 100 sets "100%"
		// but hides the label.
		wv_info.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 网页加载完成
					tv_progress.setText(newProgress + "%");
					tv_progress.setVisibility(View.GONE);
				} else {
					// 加载中
					tv_progress.setText(newProgress + "%");
					tv_progress.setVisibility(View.VISIBLE);
				}
			}
		});
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// This call replaces the mode set on the line above, so the page loads with LOAD_NO_CACHE.
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

}
