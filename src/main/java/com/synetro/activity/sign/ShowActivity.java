/*
 * Shows one web page inside the app. onCreate reads a title and a URL from the launching intent.
 * setViews then sets the header and binds the views, and setValues either loads the page or shows
 * an error text. setViews must run before setValues, because setValues uses the view fields that
 * setViews assigns. Only http and https addresses are loaded, both for the first page and for
 * links followed inside it, and a progress label tracks each load.
 */
package com.synetro.activity.sign;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.synetro.activity.BaseActivity;
import com.synetro.activity.R;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.StringUtil;

/**
 *
 * @Description: 显示web页面的Activity体
 */

public class ShowActivity extends BaseActivity implements View.OnClickListener {
	private WebView wv_info;
	TextView tv_progress;
	TextView tv_info;
	
	/**
	 * Both start empty and are overwritten from the intent in onCreate before any view uses them.
	 */
	String showtitle="";
	String showurl="";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showweb);
		// The bundle lookups default to an empty string, so a missing key leaves showurl empty and
		// triggers the second read below.
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			showtitle= this.getIntent().getExtras().getString("showtitle","");
			showurl=this.getIntent().getExtras().getString("showurl","");
		}
		// Second read through getStringExtra: a key absent here gives null, which isWebUrl
		// rejects, so setValues shows the error text.
		if(StringUtil.isEmpty(showurl)){
			showtitle=this.getIntent().getStringExtra("showtitle");
			showurl=this.getIntent().getStringExtra("showurl");
		}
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
	}

	@SuppressWarnings("deprecation")
	private void setViews() {
		AndroidUtil.initHead(this, showtitle);
		wv_info = (WebView)findViewById(R.id.wv_info);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_progress = (TextView)findViewById(R.id.tv_progress);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setValues() {

		// A blank URL or one whose scheme is not http or https never reaches the WebView; only the
		// error text is made visible.
		if (StringUtil.isBlank(showurl) || !isWebUrl(showurl)) {
			tv_info.setText("加载错误");
			tv_info.setVisibility(View.VISIBLE);
		} else {
			wv_info.loadUrl(showurl);

			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
			// The client is installed after loadUrl has been called, so it handles redirects and
			// link clicks that happen from then on.
			wv_info.setWebViewClient(new WebViewClient() {

				/**
				 * 转向链接
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true always stops the WebView's own navigation. http and https
					// links are reloaded in this same view, and any other scheme, such as tel:, is
					// dropped without feedback.
					if (isWebUrl(url)) {
						view.loadUrl(url);
					}
					return true;
				}
			});
			WebSettings webSettings = wv_info.getSettings();  
			webSettings.setAllowFileAccess(false);
			webSettings.setJavaScriptEnabled(true); 
			
			wv_info.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// At 100 the label is updated and then hidden; any lower value shows it again,
					// so it reappears when a new link starts loading.
					if (progress == 100) {
						tv_progress.setText(progress + "%");
						tv_progress.setVisibility(View.GONE);
					} else {
						tv_progress.setText(progress + "%");
						tv_progress.setVisibility(View.VISIBLE);
					}
				}
			});
			
			wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Only the scheme is checked, ignoring case, so an upper-case HTTPS address passes. A file:
	 * address fails, and so does a relative path, whose parsed scheme is null.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
}
