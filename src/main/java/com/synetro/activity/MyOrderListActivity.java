/*
 * Shows the stored member's current orders in a pull-to-refresh list, fetched a page at a time
 * from Customer/memberOrderList. onCreate reads the user and wires the list, and each onResume
 * reloads from the first page. loadData keeps the page index in first and the rows in
 * mOrderInfoList: a pull-down resets both, and a pull-up advances the index and appends. An empty
 * first page shows a toast, opens HistoricalOrdersActivity and closes this screen, and tapping a
 * row opens MyCurrentOrderActivity with that OrderInfo.
 */
package com.synetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.MyOrderLvAdapter;
import com.synetro.bean.OrderInfo;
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

public class MyOrderListActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "MyOrderListActivity";
	
	/**
	 * Static, so every instance of this activity shares it; it points at the list view of
	 * whichever instance last ran initPullToRefresh.
	 */
	private static PullToRefreshListView pullToRefresh = null;
	MyOrderLvAdapter adapter;
	/**
	 * Sent as the first query parameter; loadData resets it to 0 on a fresh load and adds 1 per
	 * pull-up, so a refresh followed by three pull-ups sends 0, 1, 2, 3.
	 */
	private int first = 0;
	private int pagesize = 15;
	
	List<OrderInfo> mOrderInfoList =new ArrayList<OrderInfo>();
	
	DialogNoTextActivity mDialog1 = null;
	
	
	User bean = null;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderlist);
        // loadData returns without a request when this is null or has a blank id, so a screen
        // opened without a stored user stays empty.
        bean = SharedPrefUtil.getUserBean(this);
        
        initPullToRefresh();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to the screen, each time discarding the
		// loaded rows and fetching the first page.
		loadData(1);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	 
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    private void init2(){
    }
    
    private void initPullToRefresh(){
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		adapter = new MyOrderLvAdapter(this, null,mOrderInfoList);
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 loadData(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
		  
				// The request is asynchronous, so the notifyDataSetChanged below only redraws the
				// rows already loaded; new rows arrive through the success callback.
				loadData(2);
				adapter.notifyDataSetChanged();
			}

		});
		
		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// Positions above 0 are shifted down by one before the lookup, so position 3 reads
			// item 2; position 0 also reads item 0.
			int index = 0;
			if (position>0) {
				index = position -1;
			}
			try {
				Intent intent = new Intent();
				intent.setClass(MyOrderListActivity.this, MyCurrentOrderActivity.class);
				intent.putExtra("OrderInfo", (OrderInfo)adapter.getItem(index));
				startActivity(intent);
			} catch (Exception e) {

			}
		}
		});
		
		init();
	}
    
    private void init(){
	    // (true, false) selects the pull-down header layouts and (false, true) the pull-up footer
	    // layouts; the calls below set the same labels again, and the refreshing text shown is the
	    // one set last.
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
    
	@Override
	public void onClick(View v) {
	}
	
	
	
	private void loadData(final int nMode) {
		// Without a member id no request is sent, and for mode 1 the list is not cleared either.
		if (bean ==null || StringUtil.isBlank(bean.getId())) {
			return;
		}

		// Mode 1 starts over from the first page and empties the list before the request; any
		// other mode asks for the next page and keeps the current rows.
		if (nMode ==1) {
			first = 0;
			if (mOrderInfoList != null && mOrderInfoList.size()>0) {
				mOrderInfoList.clear();
			}
			adapter.notifyDataSetChanged();
		} else {
			first += 1;
		}
		
	    RequestParams params = new RequestParams();
     	params.addQueryStringParameter("member_id", bean.getId());
     	params.addQueryStringParameter("type", "1");
     	params.addQueryStringParameter("first", String.valueOf(first));
     	params.addQueryStringParameter("pagesize",String.valueOf(pagesize));
     	params.addQueryStringParameter("servicetype","");

		GoodClientHelper.get("Customer/memberOrderList", params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

				// The dialog is created on first use and reused by later requests; it is not shown
				// once the activity is finishing.
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(MyOrderListActivity.this);
				}
				if (!isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}

				if (response != null && !StringUtil.isBlank(response.result)) {
					
					JSONObject jo = null;
					List<OrderInfo> page = null;
					
					try {

						jo = JSON.parseObject(response.result);
						Gson g = new Gson();
				
						// A parse failure leaves page null. Rows reach the adapter only through
						// the status "1" branch below, which appends them to mOrderInfoList.
						page = g.fromJson(jo.getString("data"),
								new TypeToken<List<OrderInfo>>() {
								}.getType());

					} catch (Exception e) {

					}
                     
						// 没有当前订单时转到历史订单界面
						if (nMode == 1 && (page == null || page.size() <= 0)) {
							// This runs before the status check. An empty or unparsable first
							// page ends this screen and opens the history screen. A pull-up that
							// returns no rows leaves the list as it is.
							Toast.makeText(MyOrderListActivity.this, "订单已结算转入历史订单界面", Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent(MyOrderListActivity.this,HistoricalOrdersActivity.class);
							startActivity(mIntent);
							finish();
							
						}

					// This still runs after the redirect above has called finish(). With status
					// "1" the data array is parsed a second time, appended, and a new adapter over
					// the same list is set on the view.
					if (jo != null && jo.getString("status").equals("1")) {
						Gson g = new Gson();
						List<OrderInfo> more = g.fromJson(jo.getString("data"),
								new TypeToken<List<OrderInfo>>() {
								}.getType());
						if (more != null) {
							mOrderInfoList.addAll(more);
						}
						adapter = new MyOrderLvAdapter(MyOrderListActivity.this,null,
								mOrderInfoList);
						pullToRefresh.setAdapter(adapter);
					}

				}

				// Both callbacks stop the refresh animation here, so the spinner ends whether or
				// not the response had rows.
				if (pullToRefresh != null) {
					pullToRefresh.onRefreshComplete();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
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
