/*
 * Lists the stored user's feedback entries, 15 per page. From the list the user can open
 * FeedbackReportActivity or open one entry in FeedbackInfoActivity. onCreate loads the stored
 * User, binds the header buttons and sets up the pull-to-refresh list over mFeedbackBeanList. Each
 * onResume then calls getFeedBackService(1). getFeedBackService tracks the zero-based page in
 * first: an argument of 1 resets it and clears the list, and any other value moves to the next
 * page. Responses append to the shared list, and a failed next-page request moves first back.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.MyFeedbackAdapter;
import com.synetro.bean.FeedbackBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 *           
 * Function: 反馈意见列表界面．                
 *           
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	  
	private static final String TAG = "FeedbackActivity";
	RelativeLayout rl_back, rl_confirm ;
	
    /**
     * Static, so there is one field for all instances; initPullToRefresh overwrites it each time.
     */
    private static PullToRefreshListView pullToRefresh = null;
    MyFeedbackAdapter adapter ;
    
    /**
     * onFailure lowers it again after a next-page request fails.
     */
    private int first = 0;		//第一次页(从0开始)
	/**
	 * Sent under both the pageSize and pagesize keys.
	 */
	private int pagesize = 15;		//每次获取多少条
   
    DialogNoTextActivity mDialog1 = null;
    List<FeedbackBean> mFeedbackBeanList = new ArrayList<FeedbackBean>();
    /**
     * Stored user from shared preferences; without it, or with a blank id, getFeedBackService
     * sends nothing.
     */
    User  bean = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	    bean = SharedPrefUtil.getUserBean(FeedbackActivity.this);
	    
		setViews() ;
		setListeners();
		 
		initPullToRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the one after onCreate and each return from the report
		// or detail screen. Each time it clears the list and fetches page 0 again.
		getFeedBackService(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_confirm:
			Intent intent = new Intent();
			intent.setClass(FeedbackActivity.this, FeedbackReportActivity.class);
			startActivity(intent);
			break;
			 
		}
	}
	
	private void setViews() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back) ;
		rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm) ;
	}
	
	private void setListeners() {
		rl_back.setOnClickListener(FeedbackActivity.this);
		rl_confirm.setOnClickListener(FeedbackActivity.this);
	}
	
	private void initPullToRefresh() {

		pullToRefresh = (PullToRefreshListView)findViewById(R.id.pullToRefresh);
		adapter = new MyFeedbackAdapter(FeedbackActivity.this, null, mFeedbackBeanList);
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefresh.setOnRefreshListener(new     PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 0. Pull-up passes 2, but getFeedBackService only
				// checks for 1, so any other value just advances first by one.
				getFeedBackService(1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFeedBackService(2);
				adapter.notifyDataSetChanged();
			}
		});

		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
				  
				Log.i(TAG, "onItemClick " + postion);
				// The position is shifted down by one before indexing the adapter. Position 1
				// reads item 0, and position 0 stays 0.
				if(postion > 0) postion --;
				
				
				try {
					Intent intent = new Intent();
					intent.setClass(FeedbackActivity.this, FeedbackInfoActivity.class);
					// Both the whole bean and its id are passed. Any exception thrown in this
					// block is swallowed, and the click then opens nothing.
					intent.putExtra("FeedbackBean", (FeedbackBean)adapter.getItem(postion));
					intent.putExtra("feedback_id", ((FeedbackBean)adapter.getItem(postion)).getId());
					startActivity(intent);
					Log.i(TAG, "onItemClick " + ((FeedbackBean)adapter.getItem(postion)).getContent());
				} catch(Exception e) {
					
				}
			}
		});
		init();
	}

	private void init() {

		// The (true, false) proxy is the pull-down header and (false, true) the pull-up footer.
		// The later calls below overwrite some of these labels, and for each label the value set
		// last is shown.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		
		startLabels.setPullLabel("\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");// 刷新时
		startLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
		endLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");
		endLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");

		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下来达到一定距离时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
	}

	private void changeListView(int arg) {

		if(mFeedbackBeanList != null && mFeedbackBeanList.size() > 0){
			  
			for(FeedbackBean bean : mFeedbackBeanList){
			}
			
			adapter = new MyFeedbackAdapter(FeedbackActivity.this, null, mFeedbackBeanList);
		    pullToRefresh.setAdapter(adapter);
			 
			if(pullToRefresh != null)
				pullToRefresh.onRefreshComplete();
			  
			if(adapter != null)
			    adapter.notifyDataSetChanged();
			 
		}
	}
	 
	private  void getFeedBackService(final int pagenum) {
		  
		// Without a stored user id no request is sent, so resume and both pull gestures leave the
		// list as it is.
		if(bean == null || StringUtil.isBlank(bean.getId()))
			return;
		
    	// Example: pagenum 1 sets first to 0 and clears the list. Following calls with 2 set first
    	// to 1, then 2, and so on.
    	if(pagenum == 1){
			 first = 0;
			// Clearing in place keeps the list object the adapter holds, so old rows vanish before
			// the new page arrives.
			if(mFeedbackBeanList != null && mFeedbackBeanList.size() > 0){
				mFeedbackBeanList.clear();
				adapter.notifyDataSetChanged();
			}
        } else {
        	 first ++;
        }
	    
    	// type is always "1", and user_id ties the request to the stored user.
    	RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");  
		params.addQueryStringParameter("user_id", bean.getId());
		params.addQueryStringParameter("first", first+"");
		params.addQueryStringParameter("pageSize", pagesize+"");
		params.addQueryStringParameter("pagesize", pagesize+"");
		GoodClientHelper.get("Corebusiness/getFeedBack", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if(mDialog1 == null){
					mDialog1 = new DialogNoTextActivity(FeedbackActivity.this);
				}
				// Skips show while the activity is finishing or the dialog is already visible.
				if(!isFinishing() && !mDialog1.isShowing()){
					mDialog1.show();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, " onSuccess " + responseInfo.result);
				if( ! isFinishing()) {
					if(mDialog1 != null){
						mDialog1.dismiss();
					}
				}
				
				if(responseInfo != null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject jo = null;
					try{
						jo = JSON.parseObject(responseInfo.result);
					    Gson g = new Gson();
					    // The returned page is appended to the list, so after a pull-up the
					    // earlier pages stay. If fromJson throws, the previous
					    // list stays.
					    List<FeedbackBean> page = g.fromJson(jo.getString("data"),
								new TypeToken<List<FeedbackBean>>() {}.getType());
					    // A null page from Gson adds nothing.
					    if(page != null)
					    	mFeedbackBeanList.addAll(page);
						 
					}catch(Exception e){
					} 
					if(mFeedbackBeanList != null)
						mFeedbackBeanList.size();
					
					// Only status "1" installs a new adapter; the existing one already holds the
					// same list.
					if(jo != null && jo.getString("status").equals("1")){
						adapter = new MyFeedbackAdapter(FeedbackActivity.this, null, mFeedbackBeanList);
						pullToRefresh.setAdapter(adapter);
					} 
				}
				// Runs after every response, whatever its status, so the pull header or footer
				// returns to rest.
				if(pullToRefresh != null)
					pullToRefresh.onRefreshComplete();
				 
				if(adapter != null)
				    adapter.notifyDataSetChanged();
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(TAG, " onFailure " + msg);
				// Undoes the increment made for a next-page request. Example: a failed pull-up
				// moves first from 1 back to 0, so the next pull-up asks for 1 again. A failed
				// page-0 request leaves the list already cleared.
				if(pagenum != 1)
					first --;
				if( ! isFinishing()) {
					if(mDialog1 != null){
						mDialog1.dismiss();
					}
				}
				
				if(pullToRefresh != null)
					pullToRefresh.onRefreshComplete();
				 
				if(adapter != null)
				    adapter.notifyDataSetChanged();
				
			}
		});
		 
	}
}
