/*
 * Shows a web page for an activity item in a WebView, with back and share controls. onCreate reads
 * the stored user and the AllActivity passed in the intent. setViews then looks up the views and
 * wires their clicks, and setValues picks the URL, loads it, and installs clients that keep
 * navigation inside the WebView and show load progress. Share hands the held AllActivity to
 * CustomShareBoard.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.AllActivity;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.CustomShareBoard;

public class ShowActivityActivity extends Activity implements OnClickListener{
	private static final String TAG = "ShowActivityActivity";
	LinearLayout iv_back;
	TextView tv_back,tv_share;

	RelativeLayout rl_back,rl_share;
	DialogNoTextActivity mDialog1 =  null;

	WebView wv_info;//资讯内容webview
	TextView tv_info;//资讯标题
	TextView tv_progress;//网页加载进度

	/**
	 * Stored user from SharedPrefUtil; setValues reads its id to build the fallback URL.
	 */
	User bean  = null;

	/**
	 * Activity passed under the intent key "allactivity"; it stays null when the intent has no
	 * extras, and then sharing does nothing.
	 */
	AllActivity allactivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_public);

		bean = SharedPrefUtil.getUserBean(ShowActivityActivity.this);
		if(getIntent() != null && getIntent().getExtras() != null){
			allactivity = (AllActivity) getIntent().getExtras().getSerializable("allactivity");
		}

		// setViews must run first, because setValues uses wv_info, tv_info and tv_progress, which
		// only setViews assigns.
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
		// Hides the WebView on teardown; any exception thrown here is ignored, so onDestroy never
		// fails from this block.
		try{
			if(wv_info != null){
				wv_info.getSettings().setBuiltInZoomControls(true);
				wv_info.setVisibility(View.GONE);
			}
		}catch(Exception e){}

	}

	private void setViews() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);

		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		tv_share = (TextView) findViewById(R.id.tv_share);
		rl_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		rl_share.setOnClickListener(this);
		tv_share.setOnClickListener(this);

		wv_info = (WebView) findViewById(R.id.wv_info);
		tv_info = (TextView) findViewById(R.id.tv_info);

		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}

	private void setValues() {
		// The user's id is appended as the customer_id query value, so id 7 gives a URL ending in
		// customer_id=7.
		String qd_url = "http://www.app-host.example/Wechat/main/luckydrawG?customer_id="+bean.getId();
		String url = qd_url;
		if(allactivity != null && !StringUtil.isBlank(allactivity.getLink_app())){
			url = allactivity.getLink_app();
		}

		// The page loaded is the activity's link_app, or the lottery page (qd_url) without one; the
		// title view is hidden in favour of the web content.
		wv_info.loadUrl(url);
		wv_info.setVisibility(View.VISIBLE);
		tv_info.setVisibility(View.GONE);

		// Every link the page follows is loaded into this same WebView, and returning true stops
		// the system from handling it elsewhere.
		wv_info.setWebViewClient(new WebViewClient() {
			@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;  
	        }  
		});
	
		WebSettings webSettings = wv_info.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		wv_info.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {  
				// Progress runs from 0 to 100, and the label shows it as a percentage: 40 shows
				// "40%", and at 100 the label is hidden.
				if(progress == 100){
					tv_progress.setText(progress+"%");
					tv_progress.setVisibility(View.GONE);
				}else{
					tv_progress.setText(progress+"%");
					tv_progress.setVisibility(View.VISIBLE);
				}
	        }   
		});

		// Only the later setCacheMode call takes effect, so pages load without using the cache
		// rather than cache-first.
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    //设置缓存模式
	    wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		// All three back views close the screen, and both share views open the share board.
		switch(v.getId()){
				case R.id.rl_back:
				case R.id.iv_back:
				case R.id.tv_back:
					finish();
					break;

					//分享
				case R.id.rl_share:
				case R.id.tv_share:
					postShare();
					break;
		}
	}
	

	 //　分享
	private void postShare() {
		// This sets the id to 0 on the same AllActivity this screen holds, not on a copy, before
		// it goes to the share board. Without an activity there is nothing to share.
		if (allactivity == null) {
			return;
		}
		allactivity.setId(0);
		CustomShareBoard shareBoard = new CustomShareBoard(this,allactivity);
		// The board is anchored to the window's decor view at the bottom edge, with no offset.
		shareBoard.showAtLocation(this.getWindow().getDecorView(),
	               Gravity.BOTTOM, 0, 0);
	}
}
