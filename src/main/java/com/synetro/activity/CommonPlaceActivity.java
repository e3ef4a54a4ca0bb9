/*
 * Shows the user's saved addresses in a pull-to-refresh swipe list and lets them open, add or
 * delete entries. onCreate loads the stored user and wires the views. Every onResume and every
 * pull in either direction calls customeAddressService, which fetches the list from
 * Customer/customeAddress and swaps it into the data field and the adapter. The adapter's
 * right-hand click on a row sends that row's id to Customer/customeAddressDelete and drops the row
 * locally on success. Request callbacks share one lazily created progress dialog, and most of
 * their paths end in refresh, which redraws the list and stops the pull indicator.
 */
package com.synetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.SwipeAdapter;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CommonPlaceActivity extends BaseActivity implements View.OnClickListener, SwipeAdapter.IOnItemRightClickListener {
	//常用地址
	
    public static final String TAG = "CommonPlaceActivity";
    LinearLayout iv_back;
    TextView tv_add;
    //tv_add 左一地址簿加号 
    //iv_back 左一地址簿返回键
    
    private ScrollView mScrollView;
     
    
    private PullToRefreshSwipeListView mPullRefreshListView; 
    private SwipeListView mSwipeListView; 
    private SwipeAdapter adapter; 
    /**
     * Backs the adapter; customeAddressService replaces it with a freshly parsed list rather than
     * editing it, while the delete callback removes rows from it by position.
     */
    public ArrayList<CommonPlaceBean> data = new ArrayList<CommonPlaceBean>();

    /**
     * Logged-in user read once in onCreate; its id is the customer_id of the list request.
     */
    User bean = null;
    
    /**
     * Shared progress dialog, created by the first request's onStart and reused by every later
     * one.
     */
    DialogNoTextActivity mDialog1 = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_place);
        bean = SharedPrefUtil.getUserBean(this);
        init();
    }
    @Override
    protected void onStart() {
        super.onStart(); 
    }

    @Override
    protected void onStop() {
        super.onStop(); 
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back to the foreground, including when the
        // detail screen opened from here closes.
        customeAddressService();
        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //----------------------------------------------------------------------初始化-------------------------------------------------------------
    private void init() {
        iv_back = (LinearLayout)findViewById(R.id.iv_back);
        tv_add = (TextView)findViewById(R.id.tv_add);
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        initRefreshListView();
    }
    
    private void initRefreshListView() {
        mPullRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pull_refresh_list);  
        // BOTH lets the list be pulled from the top and the bottom; both directions below reload
        // the whole list, with no paging.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                Log.i(TAG, "onPullDownToRefresh");
                customeAddressService();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                Log.i(TAG, "onPullUpToRefresh");
                customeAddressService();
            }

        });
        // 设置实际上使用的 ListView
        mSwipeListView = mPullRefreshListView.getRefreshableView(); 
        // The adapter gets its own listener, which routes a row's right-hand click to the delete
        // request together with the position it reports.
        adapter = new SwipeAdapter(this, data, mSwipeListView.getRightViewWidth(),
                new SwipeAdapter.IOnItemRightClickListener() {
                    @Override
                    public void onRightClick(View v, CommonPlaceBean cpBean, int position) {
                        customeAddressDeleteService(cpBean, position);
                    }
                });
        mSwipeListView.setAdapter(adapter); 
        // 监听ListView上的每一项点击事件
        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击就进入常用地详情
                Intent mIntent = new Intent(CommonPlaceActivity.this, CommonPlaceInfoActivity.class);
                // Subtracts one from the list position before indexing data, so a click reported
                // at position 1 opens data.get(0); the entry travels under the "CommonPlaceBean"
                // key.
                mIntent.putExtra("CommonPlaceBean", data.get(position - 1));
                startActivity(mIntent);
            }
        });
    }
    
    public void customeAddressService()
    {
    	// 获取常用地址列表
    	RequestParams _params = new RequestParams();
    	// The stored user's id is sent as customer_id; this call goes through the loopj client,
    	// while the other requests here use xUtils.
    	_params.put("customer_id", bean.getId());//左一的id
    	GoodClientHelper.getloopj("Customer/customeAddress", _params,new AsyncHttpResponseHandler()
    			{

					@Override
					public void onStart() {
						super.onStart();
						if(  mDialog1 == null  ){
							mDialog1 = new DialogNoTextActivity(CommonPlaceActivity.this);
						}
						if( !isFinishing()  ){
							mDialog1.isShowing();
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i(TAG, "onSuccess customeAddress " + content);
						if( !isFinishing() && mDialog1!=null  ){
							mDialog1.dismiss();
						}
						// An empty body still calls refresh so the pull indicator stops.
						if (StringUtil.isBlank(content)) {
							refresh();
							return;
						}
						JSONObject jo = null;
						ArrayList<CommonPlaceBean> list = null;
						try{
							jo = JSON.parseObject(content);
							Gson g = new Gson();
							// A body that parses but has no usable "data" array leaves list null,
							// so the current rows stay.
							list = g.fromJson(jo.getString("data"),  
				                    new TypeToken<ArrayList<CommonPlaceBean>>() {}.getType());  
						}catch(Exception e){}
						
						if( jo == null ){
							refresh();
							return;
						}
						// Rows are replaced only when status is "1" and the list parsed; otherwise
						// the previous rows remain, and every branch ends in refresh.
						if( "1".equals(jo.getString("status")) && list != null ){
							data = list;
							if(adapter!=null)
			        			adapter.setData( data );
						}
						refresh();
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						super.onFailure(error, msg);
						Log.i(TAG, "onFailure customeAddress " + msg);
						if( !isFinishing() && mDialog1!=null  ){
							mDialog1.dismiss();
						}
						// A failure keeps the old rows and still stops the pull indicator.
						refresh();
					}
				
			
    	});
    	
    }

    /**
     * Requests Customer/getOrderInfo with the user's mobile and id, and sends nothing when no user
     * id is stored.
     */
    private void getCommonPlaceService11111111111111() {
        if( bean == null || StringUtil.isBlank(bean.getId())  ){
            return;
        }
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("mobile", bean.getMobile());//左一手机号
        params.addQueryStringParameter("member_id", bean.getId());//左一id
        GoodClientHelper.get("Customer/getOrderInfo", params, new RequestCallBack<String>(){
        	
            @Override
            public void onStart() {
                super.onStart();
                if(  mDialog1 == null  ){
                    mDialog1 = new DialogNoTextActivity(CommonPlaceActivity.this);
                }
                if( !isFinishing() && !mDialog1.isShowing()  ){
                    mDialog1.show();
                }
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> response) {
            	
                Log.i(TAG, "getCommonPlaceService Success");
                if( !isFinishing() && mDialog1!=null  ){
                    mDialog1.dismiss();
                }
                
                {
                // Appends eighteen generated entries whose mobile, address and id end in the index
                // 0 to 17, pushing the list to the adapter after each one, before the reply is
                // read.
                for(int i = 0; i < 18; i++){
                	CommonPlaceBean b = new CommonPlaceBean();
                	b.setMobile("mobile" + i);
                	b.setAddress("Address" + i);
                	b.setId("id" + i);
                    data.add(b);
                    if(adapter!=null)
                	    adapter.setData(data);
                }
                refresh();
                }
                
                if( response == null || StringUtil.isBlank(response.result)  )
                    return;
                JSONObject jo = null;
                try{
                    jo = JSON.parseObject(response.result);
                    Gson g = new Gson();
                    // data is reassigned to the parsed list here, but the adapter receives it only
                    // when status is "1".
                    data = g.fromJson(jo.getString("data"),  
                            new TypeToken<ArrayList<CommonPlaceBean>>() {}.getType());  
                }catch(Exception e){}
                
                if( jo == null )
                    return;
                if( jo.getString("status").equals("1") ){
                    if(adapter!=null){
                    	adapter.setData( data );
                    }
                    	
                    refresh();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i(TAG, "getCommonPlaceService Failure " + msg); 
                if( !isFinishing() && mDialog1!=null  ){
                    mDialog1.dismiss();
                }
                refresh();
            }
            
        });
    }
    
    // 删除常用地址
    private void customeAddressDeleteService( CommonPlaceBean b, final int position) {
        
        // Nothing is sent unless both a stored user id and a row id are present.
        if( bean == null || StringUtil.isBlank(bean.getId())  )
            return;
        if( b == null || StringUtil.isBlank( b.getId())  ){
            return;
        }
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("id", b.getId()); //删除的id

        GoodClientHelper.get("Customer/customeAddressDelete", params, new RequestCallBack<String>(){
            @Override
            public void onStart() {
                super.onStart();
                if(  mDialog1 == null  ){
                    mDialog1 = new DialogNoTextActivity(CommonPlaceActivity.this);
                }
                if( !isFinishing() && !mDialog1.isShowing()  ){
                    mDialog1.show();
                }
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.i(TAG, "customeAddressDelete Success");
                if( !isFinishing() && mDialog1!=null  ){
                    mDialog1.dismiss();
                }
                if( response == null || StringUtil.isBlank(response.result)  )
                    return;
                JSONObject jo = null;
                try{
                    jo = JSON.parseObject(response.result);
                }catch(Exception e){}
                
                if( jo == null )
                    return;
                // A reply other than status "1" leaves the row in place and does not call refresh.
                if( jo.getString("status").equals("1") ){
                    // The position was captured at click time, so it is checked against the
                    // current size first; for example, position 5 is skipped when data holds 3
                    // rows.
                    if( data != null && data.size() > position){
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    refresh();
                }
                
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i(TAG, "customeAddressDelete Failure " + msg); 
                if( !isFinishing() && mDialog1!=null  ){
                    mDialog1.dismiss();
                }
                // A failure keeps the row, and refresh also calls resetItems on the swipe list.
                refresh();
            }
            
        });
    }
    
    //------------------------------------------------------------------refresh------------------------------------------------------
    private void refresh(){
        // Redraws the rows, calls resetItems on the swipe list and ends any running pull
        // animation; each step is skipped if its object has not been created yet.
        if( adapter != null )
            adapter.notifyDataSetChanged();
        if (mSwipeListView != null)
            mSwipeListView.resetItems();
        if( mPullRefreshListView != null )
            mPullRefreshListView.onRefreshComplete();
    }
    
    
    
    
    //---------------------------------------------------------------------process event----------------------------------------------
    @Override
    public void onClick(View v) {
        switch( v.getId() ){
        case R.id.iv_back:
            finish();
            break;
        
        // Opens the detail screen without a "CommonPlaceBean" extra, unlike a row tap, which
        // passes the tapped entry.
        case R.id.tv_add:
        	 Intent intent6 = new Intent();
             intent6.setClass(CommonPlaceActivity.this, CommonPlaceInfoActivity.class);
             startActivity(intent6);
            break;
        }
    }

    /**
     * Left empty: the adapter is built with its own anonymous listener in initRefreshListView, and
     * that listener is the path by which clicks reach customeAddressDeleteService.
     */
    @Override
    public void onRightClick(View v, CommonPlaceBean cpBean, int position) {
        
    }
    
}
