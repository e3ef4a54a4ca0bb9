/*
 * Lists notices for the stored customer in a pull-to-refresh list, fetched a page at a time from
 * Customer/getNoticeList. Tapping a row opens NoticeInfoActivity. onCreate reads the user, binds
 * the back and edit controls and wires the list, and each onResume reloads from the first page.
 * getNoticeService keeps the page index in first and the rows in mNoticeBeanList: mode 1 resets
 * both, other modes advance the index, and a failed pull-up steps it back. The edit control marks
 * every loaded notice with region "@" and rebuilds the adapter over the same list.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.MyNoticeAdapter;
import com.synetro.bean.NoticeBean;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.DialogUtil;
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

public class NoticeActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "NoticeActivity";
	/**
	 * Static, so every instance of this activity shares it; it points at the list of whichever
	 * instance last ran initPullToRefresh.
	 */
	private static PullToRefreshListView pullToRefresh = null;
	
	LinearLayout iv_back;
	TextView tv_edit;
	
	MyNoticeAdapter adapter;
	/**
	 * Sent as the first query parameter. It is 0 after a fresh load and one higher for each
	 * pull-up that reaches onSuccess, since onFailure undoes the step for pull-ups.
	 */
	private int first = 0;
	private int pagesize = 15;
	
	List<NoticeBean> mNoticeBeanList =new ArrayList<NoticeBean>();
	
	
	DialogUtil mDialogUtil = null;
	
	User bean = null;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        
        // Loading dialog shown in onStart and dismissed in both callbacks of each request.
        mDialogUtil = DialogUtil.getInstance(this);
        
        bean = SharedPrefUtil.getUserBean(this);
    	
    	setViews();
    	setListeners();
        
        initPullToRefresh();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		getNoticeService(1);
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
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Edit mode applies to every loaded notice at once; with no notices loaded, the tap
			// changes nothing.
			changeListView(-1);
			break;
		default:
			break;
		}

	}
	
	private void setViews(){
		
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		
	}
	
	
	private void setListeners(){
		
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		
	}
	
    
    private void initPullToRefresh(){
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		adapter = new MyNoticeAdapter(this, null,mNoticeBeanList);
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The fetch is asynchronous, so the following notifyDataSetChanged shows the list
				// as it stands now, and the fetched rows appear later from onSuccess.
				getNoticeService(1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
		 
				getNoticeService(2);
				adapter.notifyDataSetChanged();
			}

		});
		
		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			Log.i(TAG, "onItemClick " + position);
			// Positions above 0 are shifted down by one, so position 3 reads item 2, and position
			// 0 also reads item 0. The bean and its id are both passed, and any exception stops
			// the launch without a message.
			int index = 0;
			if (position>0) {
				index = position -1;
			}
			try {
				Intent intent = new Intent();
				intent.setClass(NoticeActivity.this, NoticeInfoActivity.class);
				intent.putExtra("NoticeBean", (NoticeBean)adapter.getItem(index));
				intent.putExtra("notice_id", ((NoticeBean)adapter.getItem(index)).getId());
				startActivity(intent);
				
				Log.i(TAG, "onItemClick " + ((NoticeBean)adapter.getItem(index)).getTitle());
			} catch (Exception e) {

			}
		}
		});
		
		init();
	}
    
    private void init(){
	    ILoadingLayout startLabels = pullToRefresh
				.getLoadingLayoutProxy(true, false);
		
	    startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
	    startLabels.setRefreshingLabel("正在载入...");// 刷新时
	    startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
	    
	    ILoadingLayout endLabels = pullToRefresh
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
	    
    }
    
	private void changeListView(int position){
		if (mNoticeBeanList != null && mNoticeBeanList.size()>0) {
			// 标记所有通知进入编辑状态
			for(NoticeBean bean : mNoticeBeanList){
				// The marker is written into the bean objects themselves, so it stays until a mode
				// 1 reload replaces them with freshly parsed ones.
				bean.setRegion("@");
			}
			adapter = new MyNoticeAdapter(NoticeActivity.this, null,mNoticeBeanList);
			pullToRefresh.setAdapter(adapter);
			
			if (pullToRefresh != null) {
				pullToRefresh.onRefreshComplete();
			}
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	private void getNoticeService(int nMode) {
		// Without a customer id nothing is sent and the list is left untouched.
		if (bean ==null || StringUtil.isBlank(bean.getId())) {
			return;
		}

		
		// Mode 1 resets to the first page and empties the list, notifying the adapter only when
		// there was something to remove; any other mode moves on to the next page.
		if (nMode ==1) {
			first = 0;
			if (mNoticeBeanList != null && mNoticeBeanList.size()>0) {
				mNoticeBeanList.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			first += 1;
		}
		
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("istop", "0");
		params.addQueryStringParameter("notice_type", "1");
		params.addQueryStringParameter("push_way", "1");
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("first", String.valueOf(first));
		params.addQueryStringParameter("pageSize",String.valueOf(pagesize));
		params.addQueryStringParameter("keyword","");

		GoodClientHelper.get("Customer/getNoticeList", params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

				mDialogUtil.showDialogLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i(TAG, " onSuccess " + response.result);
				mDialogUtil.dismissDialogLoading();

				if (response != null && !StringUtil.isBlank(response.result)) {
					
					JSONObject jo = null;
					
					try {

						jo = JSON.parseObject(response.result);
						Gson g = new Gson();
				
						// A parse failure leaves mNoticeBeanList as it was. The fetched page is
						// appended to the list; mode 1 has already cleared it before the request.
						List<NoticeBean> page = g.fromJson(jo.getString("data"),
								new TypeToken<List<NoticeBean>>() {
								}.getType());
						mNoticeBeanList.addAll(page);

					} catch (Exception e) {

					}

					// Rows were already appended above whatever the status; only status "1" swaps
					// in a new adapter over the same list, and the notify below refreshes the view
					// in either case.
					if (jo != null && jo.getString("status").equals("1")) {
						adapter = new MyNoticeAdapter(NoticeActivity.this,null,
								mNoticeBeanList);
						pullToRefresh.setAdapter(adapter);
					}

				}

				// Both callbacks stop the pull indicator, so neither a failure nor an empty
				// response leaves the list refreshing.
				if (pullToRefresh != null) {
					pullToRefresh.onRefreshComplete();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(TAG, " onFailure " + msg);
				mDialogUtil.dismissDialogLoading();
				// A failed pull-up returns the index to its previous value, so the next pull-up
				// asks for the same page: first goes from 2 to 3, the request fails and it returns
				// to 2, and the retry sends 3 again. A failed mode 1 keeps 0.
				if (nMode != 1) {
					first -= 1;
				}

				if (pullToRefresh != null) {
					pullToRefresh.onRefreshComplete();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
			}
		});

	}
}
