/*
 * Shows a single notice. The notice id, a serialized NoticeBean and a banner title are read from
 * the launching intent. The screen then shows either a web page or plain text from that bean.
 * onCreate runs view lookup, listener setup and value filling in that order, then tells the server
 * the notice was read. The WebView keeps clicked links inside itself, runs JavaScript and drives a
 * percentage label from its load progress. It is destroyed when the activity is.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.NoticeBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class NoticeInfoActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "NoticeInfoActivity";

	RelativeLayout rl_back;
	TextView tv_title,tv_info,tv_progress;
	WebView wv_info;

	DialogNoTextActivity mDialog1=null;
	User bean=null;
	String notice_id="";
	NoticeBean mNoticeBean=null;

	String bannertitle="";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticeinfo);
		// readNoticeService skips its request when this user is null, so a missing stored user
		// only disables the read receipt.
		bean=SharedPrefUtil.getUserBean(NoticeInfoActivity.this);
		if(getIntent()!=null && getIntent().getExtras()!=null){
			notice_id=getIntent().getExtras().getString("notice_id","");
			mNoticeBean=(NoticeBean)getIntent().getExtras().getSerializable("NoticeBean");
			bannertitle=getIntent().getExtras().getString("bannertitle","");
		}
		// setViews must come first because the next two calls use the view fields, and
		// readNoticeService must come after setValues because setValues may fill notice_id from
		// the bean.
		setViews();
		setListeners();
		setValues();
		readNoticeService();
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
		if(wv_info != null){
			try{
				wv_info.destroy();
			}catch(Exception e){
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

	private void setViews(){
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		wv_info=(WebView)findViewById(R.id.wv_info);
		tv_info=(TextView)findViewById(R.id.tv_info);
		tv_progress=(TextView)findViewById(R.id.tv_progress);
	}

	private void setListeners(){
		rl_back.setOnClickListener(this);
	}

	private void setValues(){

		if(!StringUtil.isBlank(bannertitle)){
			tv_title.setText(bannertitle);
		}
		// An explicit notice_id extra wins; the bean's id is only a fallback when the extra is
		// absent or blank.
		if(StringUtil.isBlank(notice_id) && mNoticeBean!=null){
			notice_id=mNoticeBean.getId();
		}
		// Priority is link, then wapaddress, then content; if none of them is set, both views keep
		// the visibility given by the layout.
		if(mNoticeBean!=null && !StringUtil.isBlank(mNoticeBean.getLink())){
			wv_info.loadUrl(mNoticeBean.getLink());
			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		}else if(mNoticeBean!=null && !StringUtil.isBlank(mNoticeBean.getWapaddress())){
			wv_info.loadUrl(mNoticeBean.getWapaddress());
			wv_info.setVisibility(View.VISIBLE);
			tv_info.setVisibility(View.GONE);
		}else if(mNoticeBean!= null && !StringUtil.isBlank(mNoticeBean.getContent())){
			tv_info.setText(mNoticeBean.getContent());
			tv_info.setVisibility(View.VISIBLE);
			wv_info.setVisibility(View.GONE);
		}

		wv_info.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 规定点击网页中的链接仍然在当前应用打开,true在当前应用打开。
				view.loadUrl(url);
				// Loading the url into the same view and returning true keeps navigation inside
				// this WebView instead of handing the link to another app.
				return true;
			}
		});
		WebSettings webSettings=wv_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv_info.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//动画显示界面的加载过程.
				if(newProgress==100){
					//界面加载完成
					//转环结束
					tv_progress.setText(newProgress+"%");
					// At 100 the label is hidden; any lower value, for example 45, shows "45%" and
					// makes the label visible.
					tv_progress.setVisibility(View.GONE);
				}else{
					tv_progress.setText(newProgress+"%");
					tv_progress.setVisibility(View.VISIBLE);
				}
			}
		});

		// The second setCacheMode call replaces this one, so pages are always loaded with
		// LOAD_NO_CACHE.
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//但是无论怎么样，都要进行获取页面的最新内容。
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	//查看通知，告诉服务器，我已经查看好了通知。
	private void readNoticeService(){
		// The receipt needs both a notice id and a user id; with either missing nothing is sent.
		if(StringUtil.isBlank(notice_id) || bean==null){
			return ;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("notice_id", notice_id);
		GoodClientHelper.get("Customer/readNotice", params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i(TAG," onSuccess "+arg0.result);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TAG," onFailure "+arg1);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
			}
		});
	}

	private void getNoticeInfoService(){
		if(StringUtil.isBlank(notice_id)){
			return ;
		}
	}

}
