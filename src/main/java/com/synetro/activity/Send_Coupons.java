/*
 * Shows a coupon-sending web page in a WebView. onCreate reads the cached User and a "sendcoupons"
 * Bundle from the intent extras. setViews then binds the views, and setValues builds the page URL
 * from the user's mobile and id plus the coupon fields in that Bundle and loads it. Load progress
 * appears as a percentage in tv_progress until it reaches 100. Any navigation to a URL other than
 * the first one closes the screen.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

public class Send_Coupons extends Activity{
    private static final String TAG = "Send_Coupons";
    
    RelativeLayout rl_back;
    TextView tv_title,
    		 tv_info,
    		 tv_progress;
    WebView wv_info;
    
	DialogNoTextActivity mDialog1 = null;
	
	User bean = null;
	String notice_id = "";
	Bundle bd_coupon = null;
	/**
	 * Holds the first URL loaded; the navigation check compares every later URL against it.
	 */
	String urlfirst="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_public);
		bean = SharedPrefUtil.getUserBean(Send_Coupons.this);
		// Both levels are checked because an activity started without extras returns null from
		// getExtras.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				bd_coupon = getIntent().getExtras().getBundle("sendcoupons");
			} 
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
		// Destroys the WebView when the screen goes away; any exception from that call is ignored.
		if (wv_info != null) {
			try {
				wv_info.destroy();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 利用findViewById 找到实例
	 */
	private void setViews() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_info = (WebView) findViewById(R.id.wv_info);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
	}
	
	 /**
	  * 实例赋值
	  */
	@SuppressLint("NewApi")
	private void setValues(){
		// The page is loaded only when the coupon Bundle exists and the mobile is non-empty.
		// Otherwise the views keep the visibility set in the layout.
		if (bd_coupon != null&&!bean.getMobile().equals("")) {
			if (!StringUtil.isBlank(bd_coupon.getString("bannertitle", ""))) {
				tv_title.setText(bd_coupon.getString("bannertitle", ""));
			}
			
			// Reads the keys coupons_id, code, Deductible_amount (capital D), number and
			// sendcount. A key missing from the Bundle gives null, which the concatenation writes
			// as the text "null".
			urlfirst = "http://www.service.example/WechatApp/main/dzqsend?"
					+ "mobile=" + bean.getMobile()
					+ "&customer_id=" + bean.getId() +"&couponid=" + bd_coupon.getString("coupons_id")
					+"&couponcode=" + bd_coupon.getString("code") +"&deductible_amount=" + bd_coupon.getString("Deductible_amount")
					+"&number=" + bd_coupon.getString("number") +"&sentcount=" + bd_coupon.getString("sendcount") ;
			
			wv_info.loadUrl(urlfirst);
			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
			
			// This client is replaced by the one set after the progress handler, so only that
			// later override governs navigation.
			wv_info.setWebViewClient(new WebViewClient() {
	        	
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }
	        });
			
			//Set web view settings
			WebSettings webSettings = wv_info.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv_info.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Both branches show the percentage; at 100 the label is also hidden, and
					// below 100 it is shown again.
					if (newProgress == 100) {
						tv_progress.setText(String.valueOf(newProgress) + "%");
						tv_progress.setVisibility(View.GONE);
					} else {
						tv_progress.setText(String.valueOf(newProgress) + "%");
						tv_progress.setVisibility(View.VISIBLE);
					}
				}
			});
			// Navigating to any URL that differs from urlfirst closes the screen. Returning false
			// lets the WebView handle the URL itself, so following urlfirst again stays on the
			// page.
			wv_info.setWebViewClient(new WebViewClient(){ 
				@Override 
				public boolean shouldOverrideUrlLoading(WebView view,String url){ 
					if (!url.equals(urlfirst)) {
						finish();
					}
					return false; 
				}
			});
			
			wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// Of the two cache modes set here, this later LOAD_NO_CACHE is the one in effect.
			wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存，总是重新从网络数据中获取数据
		}
	}
	private void getNoticeInfoService() {
		if(StringUtil.isBlank(notice_id)){
    		
    	}
	}
}
