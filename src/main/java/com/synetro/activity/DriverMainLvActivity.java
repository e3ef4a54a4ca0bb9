/*
 * Lists drivers near a location passed in the starting Intent, 15 at a time, with pull-down to
 * reload and pull-up to load more. onCreate wires the header buttons and sets up the
 * pull-to-refresh list over mDriversList, then calls getdriverList for page 1. getdriverList reads
 * the coordinates from the Intent extras and sends a GET through GoodClientHelper. On success it
 * either replaces mDriversList and the adapter or appends to the list; on failure it steps page
 * back. The refresh listeners and the callbacks share page, and each request captures the page it
 * asked for.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.DriverLvAdapter;
import com.synetro.bean.Drivers;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 *           
 * Function: 司机列表界面．                
 *           
 */
public class DriverMainLvActivity extends Activity implements View.OnClickListener {
	  
	public static final String TAG = "DriverMainLvActivity";
	
	private RequestParams params;
	private HttpUtils httpUtils;
	private ListView driverLv;
	/**
	 * Replaced whenever a first page arrives; the listeners and callbacks call
	 * notifyDataSetChanged on whichever adapter is current.
	 */
	DriverLvAdapter adapter;
	private RelativeLayout mapTopRl4, mapTopRl2;
	private LinearLayout iv_back;
    /**
     * Static, so there is one field for all instances; each initPullToRefresh overwrites it with
     * the newest view.
     */
    private static PullToRefreshListView pullToRefresh = null;
   
    /**
     * Created lazily in the first onStart and reused for every later request.
     */
    DialogNoTextActivity mDialog1 = null;
  
    /**
     * Backs the adapter. A first-page response replaces this reference with Gson's list, so any
     * old adapter no longer sees it.
     */
    List<Drivers> mDriversList = new ArrayList<Drivers>();
    /**
     * Both coordinates are read again from the Intent on every getdriverList call.
     */
    double  latitude = 0;
    double  longitude = 0;
    /**
     * 1-based number of the page most recently requested; the pull listeners change it before each
     * request.
     */
    int page = 1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver);
		
		// initPullToRefresh must run before getdriverList, since the callbacks use pullToRefresh
		// and adapter.
		init2();
		initPullToRefresh();
        getdriverList();
		 
	}
	
	private void initdata() {
		
	}
	
	private void getdriverList() {
		 
        Intent intent = getIntent();
        // Bundle.getDouble returns 0.0 for a missing key, which the check below treats as no
        // location.
        longitude = intent.getExtras().getDouble("longitude");
        latitude = getIntent().getExtras().getDouble("latitude");
       
        // A longitude of zero or below skips the request entirely: no dialog is shown, no callback
        // runs and page keeps the value set by the listener.
        if(longitude <= 0){
        	return ;
        }
        
        RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_loc_x", longitude+"");  
		params.addQueryStringParameter("m_loc_y", latitude+"");
		// The callbacks compare against this copy instead of page, which a later pull may change
		// first. Example: page 3 is requested and then fails; page goes back to 2 only if it is
		// still 3.
		final int requestPage = page;
		params.addQueryStringParameter("first", requestPage+"");
		params.addQueryStringParameter("pagesize", "15");
		// The service type is sent under both key spellings with the same value.
		params.addQueryStringParameter("servicetype", MyApplication.serviceType+"");
		params.addQueryStringParameter("serviceType", MyApplication.serviceType+"");
		// first is the page number: pull-down resets it to 1 and pull-up asks for the next page of 15.
		GoodClientHelper.get("Customer/memberDriverList", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if(mDialog1 == null){
					mDialog1 = new DialogNoTextActivity(DriverMainLvActivity.this);
				}
				// Skips show while the activity is finishing or the dialog is already visible.
				if(!isFinishing() && !mDialog1.isShowing()){
					mDialog1.show();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if( ! isFinishing()) {
					if(mDialog1 != null){
						mDialog1.dismiss();
					}
				}
				
				if(responseInfo != null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject jo = null;
					try{
						// If parseObject throws, jo stays null and the status branch is skipped.
						// The getJSONArray result is discarded, and an exception it throws is
						// swallowed with jo already set.
						jo = JSON.parseObject(responseInfo.result);
						jo.getJSONArray("data");
					}catch(Exception e){
					} 
					// Only status "1" changes mDriversList: the first page replaces it and installs a
					// new adapter, later pages are appended. Any other status keeps the rows already shown.
					if(jo != null && jo.getString("status").equals("1")){
					    // Gson reads the "data" field again as a string and turns it into Drivers
					    // beans.
					    Gson g = new Gson();
					    List<Drivers> fetched = g.fromJson(
								jo.getString("data"),
								new TypeToken<List<Drivers>>() {}.getType());
					    // Example: requestPage 2 appends its rows after the page-1 rows already
					    // shown; requestPage 1 takes the replace branch. A null fetched list on a
					    // later page adds nothing.
					    if(requestPage > 1 && mDriversList != null){
					    	if(fetched != null)
					    		mDriversList.addAll(fetched);
					    } else {
					     // If Gson returns null here, mDriversList becomes null, and the next page
					     // then takes this replace branch because of the null check above.
					     mDriversList = fetched;
					     adapter = new DriverLvAdapter(DriverMainLvActivity.this, null, mDriversList);
					     pullToRefresh.setAdapter(adapter);
					    }
					} 
				}
				// Runs after every response, whatever its status, so the pull header or footer
				// always returns to rest.
				if(pullToRefresh != null)
					pullToRefresh.onRefreshComplete();
				 
				if(adapter != null)
				    adapter.notifyDataSetChanged();
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the pull-up increment. Example: a pull-up sets page 3 and that request
				// fails, so page goes back to 2 and the next pull-up asks for 3 again.
				if(page == requestPage && page > 1)
					page--;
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

	private void init2() {
		mapTopRl4 = (RelativeLayout) findViewById(R.id.mapTopRl4);
		mapTopRl2 = (RelativeLayout) findViewById(R.id.mapTopRl2);
		mapTopRl4.setOnClickListener(this);
		mapTopRl2.setOnClickListener(this);
		
		// iv_back closes the screen, as mapTopRl4 does.
		iv_back = (LinearLayout)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initPullToRefresh(){

		pullToRefresh = (PullToRefreshListView)findViewById(R.id.pullToRefresh);
		adapter = new DriverLvAdapter(DriverMainLvActivity.this, null, mDriversList);
		pullToRefresh.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, which reach the two methods of the
		// OnRefreshListener2 below.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefresh.setOnRefreshListener(new     PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing in place empties the list the current adapter holds while page 1 loads;
				// the response then replaces it.
				if(mDriversList != null && mDriversList.size() > 0)
					mDriversList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getdriverList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			    // page rises before the request. The response appends the new rows, and a failure
			    // lowers page again.
			    page++;
			    getdriverList();
			    // This refresh runs before the response arrives; the callback calls
			    // notifyDataSetChanged again when it does.
			    adapter.notifyDataSetChanged();
			}

		});

		// Item clicks are accepted but do nothing.
		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				
			}
		});
		// init sets the loading labels and needs pullToRefresh to be assigned first.
		init();
	 
	}

	private void init() {

		// The (true, false) proxy addresses the pull-down header, and (false, true) the pull-up
		// footer.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");// 刷新时
		startLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
		endLabels.setRefreshingLabel("\u6b63\u5728\u8f7d\u5165...");
		endLabels.setReleaseLabel("\u653e\u5f00\u5237\u65b0...");

		// These calls set labels again on the same proxies, so for each label the value set last
		// is the one shown.
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u5237\u65b0...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");

		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0...");// 刚下拉时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("\u653e\u5f00\u5237\u65b0...");// 下来达到一定距离时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Unlike mapTopRl4, this opens PersonalInformationActivity and then finishes this screen.
		case R.id.mapTopRl2:
			Intent intent = new Intent();
			intent.setClass(DriverMainLvActivity.this, PersonalInformationActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.mapTopRl4: 
			finish();
			break;
		 
		}
	}
 
}
