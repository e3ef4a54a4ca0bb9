/*
 * Shows one order's live state inside MyOrderActivity. A one-thread scheduler runs mRunnable every
 * six seconds, and each tick sends HTTP requests for the order and, depending on status, for the
 * driver's track points. Each response callback parses JSON and posts the result to mHandler,
 * tagged by a code in msg.arg1. The handler then stores the status, switches between the map panel
 * and the finished-order panel, and draws markers, the driving line and camera bounds through the
 * host's map methods. Polling starts in onCreateView, onResume and onHiddenChanged(false), and
 * stops in onPause, onHiddenChanged(true) and onDestroy, with isshutdownNow also gating the
 * runnable and the handler.
 */
package com.synetro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.MyOrderActivity;
import com.synetro.activity.R;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.ImDialog;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class OrderFragmentFour extends Fragment implements View.OnClickListener{
	
	private final String TAG = "OrderFragmentFour";
	
	private View view;
	
	private FrameLayout MyOrderFl;
	
	private RelativeLayout mapviewsss;
	
	private LinearLayout orderVIew;

	private Button OrderpingjiaBt;
	
    private Button tousuBtn;
	
	private TextView order_snTv;
	private TextView subcribe_timeTv;
	private TextView confirm_timeTv;
	private TextView arrive_timeTv;
	private TextView start_timeTv;
	private TextView end_timeTv;
	TextView mileageTv;
	TextView pay_typeTv;
	TextView payMoneyTv;
	
	private TextView orderseemaptv;
	View mapView;
	ImageView photoView;
	TextView dirvernameTv;
	TextView accountTv;

	
	TextView dri_yearsTv;
	TextView dri_countTv;
	
	/**
	 * The order fields come from the host intent's extras in onCreateView. If order_id is blank,
	 * all four request methods return without sending anything.
	 */
	String order_id = "";
	/**订单号*/
	String order_sn = "";
	String departure_place = "";
	String mobile = "";
	String status = "";

	
	/**客户地点*/
	LatLng customerll;
	/**司机正在打开app的定位*/
	LatLng drivell_cur;
	/**司机接单部分的定位*/
	LatLng driverll;

	/**终点*/
	LatLng orderll;

	
	DialogNoTextActivity mDialog1 = null;
	
	// 宿主Activity
	MyOrderActivity parentActivity = MyOrderActivity.instance;
	
	/**
	 * Track points for the driving line. The previous-track response replaces this list when it
	 * gets a non-empty array, and each status-3 poll appends one point to it.
	 */
	List<LatLng> orderpoints = new ArrayList<LatLng>();
	/**
	 * Raw point objects, kept in step with orderpoints and handed to addDriveLine with it. This
	 * list is only ever appended to, never replaced.
	 */
	List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
	
	/**
	 * Makes only the first tick of this fragment instance fetch the full previous track. Nothing
	 * resets the flag, so a later resume does not fetch the track again.
	 */
	boolean isFirstIn = true;
	/**
	 * Set on pause, hide and destroy. mRunnable and mHandler check it, so a tick that is already
	 * running, or a message that is already queued, does nothing once the fragment is inactive.
	 */
	boolean isshutdownNow = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	
	/**
	 * Single worker thread. Once shutdownNow has run, a pool cannot be reused, which is why each
	 * lifecycle restart builds a new pool before scheduling.
	 */
	ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
	/**
	 * A tick only starts asynchronous requests. The status it checks was stored by an earlier
	 * response, so the status-3 track poll begins one tick after the order is first reported in
	 * status 3.
	 */
	Runnable mRunnable = new Runnable() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		@Override
    	public void run() {
			if(! isshutdownNow) {
                getAppDriverOrderInfo();
                if (isFirstIn) {
                    isFirstIn = false;
                    getRealTimeLocusData_previous();
                }
                // isBlank guards against an empty status. Before the first response arrives,
                // status still holds the intent's value.
                if (!StringUtil.isBlank(status) && status.equals("3")) {
                    getRealTimeLocusData_3();
                }

                System.out.println("OrderFragmentFour do something  at:" + sdf.format(new Date()));
            }

		}
	}; 
	
	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;

	/**
	 * Codes placed in msg.arg1 (not msg.what) by the three live-update callbacks, telling mHandler
	 * which response arrived.
	 */
	private final int onSuccess_getAppDriverOrderInfo = 101;
	

	private final int onSuccess_getRealTimeLocusData_3 = 102;
	

	private final int onSuccess_getRealTimeLocusData_previous = 103;

	
	/**
	 * Runs map and view updates on the handler's thread rather than inside the HTTP callbacks. It
	 * branches on msg.arg1 and, for order info, on order_status.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(! isshutdownNow) {
				switch (msg.arg1) {

				case onSuccess_getAppDriverOrderInfo:
					JSONObject reData = (JSONObject) msg.obj;
					// Keeps the server's order_status in the shared field, so the next tick and
					// the rating click see the current value.
					status = reData.getString("order_status");
                    Log.i(TAG, reData.toString());
					// Runs on every poll. For status 4 or 5 it also calls loadData, so the detail
					// request repeats on each tick while polling continues.
					initData(status);
					if(reData.getString("order_status").equals("0")){
						parentActivity.showBtn("待指派",View.VISIBLE);
						showOrder(reData);
					}else if(reData.getString("order_status").equals("1")){
						parentActivity.showBtn("已指派",View.VISIBLE);
						showDriver(reData);
						showOrder(reData);
						// Frames the camera on two points: the driver's position (loc_y as
						// latitude, loc_x as longitude) and the departure point.
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(reData.getDoubleValue("loc_y"), reData.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(reData.getDoubleValue("departure_y"), reData.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
						LatLngBounds bounds = mBuilder.build();
						// A late response can arrive while the host is closing, so the camera is
						// moved only when the host is not finishing.
						if(!parentActivity.isFinishing()) {
                            MapStatusUpdate u =MapStatusUpdateFactory.newLatLngBounds(bounds);
                            parentActivity.mBaiduMap.setMapStatus(u);
                        }
						
					}else if(reData.getString("order_status").equals("2")){
						parentActivity.showBtn("已接单",View.VISIBLE);
						showDriver(reData);
						showOrder(reData);
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(reData.getDoubleValue("loc_y"), reData.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(reData.getDoubleValue("departure_y"), reData.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
						LatLngBounds bounds = mBuilder.build();
						if(!parentActivity.isFinishing()) {
                            MapStatusUpdate u =MapStatusUpdateFactory.newLatLngBounds(bounds);
                            parentActivity.mBaiduMap.setMapStatus(u);
                        }
						
					}else if(reData.getString("order_status").equals("3")){
						// Only the departure marker is redrawn here. In this status the driver's
						// path comes from the track requests through showDriveLine.
						parentActivity.showBtn("代驾中",View.GONE);
						showOrder(reData);
						
					}else if(reData.getString("order_status").equals("4")){
						
					}else if(reData.getString("order_status").equals("5")){
						parentActivity.showBtn("已取消",View.GONE);
						
					}else{
						// Reached for any order_status string other than 0 to 5.
						parentActivity.showBtn("待指派0",View.VISIBLE);
					}
					break;
				
				// orderpoints was already extended in the callback before this message was posted,
				// so this redraws the whole line, including the new point.
				case onSuccess_getRealTimeLocusData_3:
					showDriveLine();
					break;
					
				case onSuccess_getRealTimeLocusData_previous:
					if(!parentActivity.isFinishing()) {
						// A bounds box needs at least two points to frame a route. With zero or
						// one point, nothing is drawn and the camera stays where it is.
						if(orderpoints != null && orderpoints.size() >= 2) {
							showDriveLine();
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							for(LatLng latLng : orderpoints) {
								mBuilder.include(latLng);
							}

	                        LatLngBounds bounds = mBuilder.build();
                            if(!parentActivity.isFinishing()) {
                                MapStatusUpdate u =MapStatusUpdateFactory.newLatLngBounds(bounds);
                                parentActivity.mBaiduMap.setMapStatus(u);
                            }
						}
					}
					
					break;
				}
			}
		}
	};
	
	/**
	 * Reads the order from the host activity's intent, finds the views, sends one order request at
	 * once, and then starts polling. The schedule's first run has zero delay, so the order request
	 * goes out twice at start.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
		view = inflater.inflate(R.layout.fragment_myorder_one,container, false);
        Bundle extras = getActivity().getIntent().getExtras();
		order_id = extras.getString("id", "");
		order_sn = extras.getString("order_sn", "");
		departure_place = extras.getString("departure_place", "");
		mobile = extras.getString("mobile", "");
		// Keys missing from the extras fall back to empty strings, so a missing id leaves every
		// request disabled.
		status = extras.getString("status", "");

        init();
        getAppDriverOrderInfo();
        // The field initializer already made a pool. This replaces it only if a shutdown left it
        // unusable.
        if (schedule == null || schedule.isShutdown()) {
            schedule = Executors.newScheduledThreadPool(1);
        }
        begionSchedule();
		return view;
	}

    /**
     * Handles hosts that show and hide fragments instead of replacing them. Showing restarts
     * polling only when the pool was shut down, so a running schedule is not doubled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(TAG, "onHiddenChanged:" + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isshutdownNow = false;
            if (schedule == null || schedule.isShutdown()) {
                schedule = Executors.newScheduledThreadPool(1);
                begionSchedule();
            }
        } else {
            // The flag is set before the shutdown so that responses still in flight are dropped by
            // the handler.
            isshutdownNow = true;
            if (!schedule.isShutdown()) {
                schedule.shutdownNow();
            }
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Mirrors onHiddenChanged(false): it clears the flag and reschedules only if onPause shut the
     * pool down.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        isshutdownNow = false;
        if (schedule == null || schedule.isShutdown()) {
            schedule = Executors.newScheduledThreadPool(1);
            begionSchedule();
        }
    }

    /**
     * shutdownNow interrupts the worker and cancels pending ticks. HTTP requests already sent
     * still complete, and the flag discards their messages.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        isshutdownNow = true;
        if (! schedule.isShutdown()) {
            schedule.shutdownNow();
        }
    }

    /**
     * Dismisses the dialog if one was set and stops polling for good, since no restart path runs
     * after destroy.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        if(mDialog1 != null) {
            mDialog1.dismiss();
        }
        isshutdownNow = true;
        if (! schedule.isShutdown()) {
            schedule.shutdownNow();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	/**
	 * The map container and the finished-order frame are looked up in the activity's layout, not
	 * the fragment's. initData needs both of them, so it has to run after these two lookups.
	 */
	private void init(){
		
		mapviewsss=(RelativeLayout) getActivity().findViewById(R.id.mapviewsss);
		MyOrderFl=(FrameLayout) getActivity().findViewById(R.id.MyOrderFl);
		
		
		orderVIew=(LinearLayout) view.findViewById(R.id.orderVIew);
		
		initData(status);
		
		OrderpingjiaBt=(Button)view.findViewById(R.id.OrderpingjiaBt);
		tousuBtn = (Button) view.findViewById(R.id.tousuBtn);
		order_snTv=(TextView)view.findViewById(R.id.order_snTv);
		subcribe_timeTv=(TextView)view.findViewById(R.id.subcribe_timeTv);
		confirm_timeTv=(TextView)view.findViewById(R.id.confirm_timeTv);
		arrive_timeTv=(TextView)view.findViewById(R.id.arrive_timeTv);
		start_timeTv=(TextView)view.findViewById(R.id.start_timeTv);
		end_timeTv=(TextView)view.findViewById(R.id.end_timeTv);
		mileageTv=(TextView)view.findViewById(R.id.mileageTv);
		pay_typeTv=(TextView)view.findViewById(R.id.pay_typeTv);
		payMoneyTv=(TextView)view.findViewById(R.id.payMoneyTv);
		
		orderseemaptv=(TextView)view.findViewById(R.id.orderseemaptv);
		mapView=view.findViewById(R.id.mapView);
		photoView = (ImageView) view.findViewById(R.id.photoView);
		dirvernameTv = (TextView) view.findViewById(R.id.dirvernameTv);
		accountTv = (TextView) view.findViewById(R.id.accountTv);
		dri_yearsTv = (TextView) view.findViewById(R.id.dri_yearsTv);
		dri_countTv = (TextView) view.findViewById(R.id.dri_countTv);
		
		
		// Only the two map-opening views are registered here. The rating button gets its listener
		// in setTv, and only when point_type is 0.
		orderseemaptv.setOnClickListener(this);
		mapView.setOnClickListener(this);
	}
	/**
	 * Status 4 or 5 shows the detail frame and loads its data, while any other value shows the
	 * live map. The comparison calls equals on _status, so it has to be non-null.
	 */
	private void initData(String _status){
		if(_status.equals("4")||_status.equals("5")){
			loadData();
			MyOrderFl.setVisibility(View.VISIBLE);
			mapviewsss.setVisibility(View.GONE);
		}else{
			MyOrderFl.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Fills the finished-order panel from getOrderInfoAll data. point_type 0 enables the rating
	 * button and 1 disables it, and any other value leaves the button unchanged.
	 */
	private void setTv(JSONObject jo1){
		if(jo1!=null && !StringUtil.isBlank(jo1.getString("point_type"))){
			if(jo1.getString("point_type").equals("0")){
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}else if(jo1.getString("point_type").equals("1")){
				OrderpingjiaBt.setText("已评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#FFFFFF"));
				OrderpingjiaBt.setEnabled(false);
			}
		}
		// The time fields are cleared first, so a time the server leaves blank does not keep
		// showing a value from an earlier call.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		arrive_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");
		if(jo1 != null){
			order_snTv.setText(jo1.getString("order_sn"));
			if(! StringUtil.isBlank(jo1.getString("subcribe_time"))) {
				// Each time field is parsed with Long.parseLong before StringUtil.getStringDate
				// formats it, so the field must hold only digits.
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
				subcribe_timeTv.setText(time);
			}
			if(! StringUtil.isBlank(jo1.getString("confirm_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("confirm_time")));
				confirm_timeTv.setText(time);
			}if(! StringUtil.isBlank(jo1.getString("arrive_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("arrive_time")));
				arrive_timeTv.setText(time);
			}
			if(! StringUtil.isBlank(jo1.getString("start_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("start_time")));
				start_timeTv.setText(time);
			}
			if(! StringUtil.isBlank(jo1.getString("end_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("end_time")));
				end_timeTv.setText(time);
			}
			
			mileageTv.setText(jo1.getString("mileage"));
			// pay_type 1 to 4 each map to a fixed label. A blank or other value leaves
			// pay_typeTv's text unchanged.
			if(!StringUtil.isBlank(jo1.getString("pay_type"))) {
				if("1".equals(jo1.getString("pay_type"))) {
					pay_typeTv.setText("现金支付");
				} else if("2".equals(jo1.getString("pay_type"))) {
					pay_typeTv.setText("账户vip扣费");
				} else if("3".equals(jo1.getString("pay_type"))) {
					pay_typeTv.setText("微信支付");
				} else if("4".equals(jo1.getString("pay_type"))) {
					pay_typeTv.setText("支付宝支付");
				}
			}
			payMoneyTv.setText(jo1.getString("pay_fee"));
			if(!StringUtil.isBlank(jo1.getString("photo"))) {
				// photo is a relative path, joined onto GoodClientHelper.IMAGE_URL and loaded
				// asynchronously by the shared ImageLoader.
				String img_url = GoodClientHelper.IMAGE_URL+jo1.getString("photo");
				imageLoader.displayImage(img_url, photoView, displayImageOptions);
			}
			dirvernameTv.setText(jo1.getString("driver_name"));
			accountTv.setText(jo1.getString("account"));
			dri_yearsTv.setText(jo1.getString("dri_years")); 
			dri_countTv.setText(jo1.getString("dri_count")); 
		}
	}
	
	/**
	 * Dispatches on view id. Only views that registered this fragment as their click listener
	 * reach this method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.TestTv:
		    ImDialog dialog = new ImDialog(getActivity());
		    dialog.show();
			break;
		
		case R.id.MapBackBtn:
        	
        	orderVIew.setVisibility(View.VISIBLE);
			mapviewsss.setVisibility(View.GONE);
        	
        	break;
		// The cancel screen receives the order id and number in a Bundle, along with the service
		// type.
		case R.id.CancelOrdersBtn:
			Intent intent=new Intent();
			intent.setClass(getActivity(), CancelOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", order_id);
			bundle.putString("order_sn", order_sn);
			// 代驾订单
			bundle.putString("servicetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.OrderpingjiaBt:
			// Passes the status most recently stored by the handler.
			parentActivity.rate(order_id, order_sn, status);
			break;
		case R.id.orderseemaptv:
		case R.id.mapView:
			parentActivity.showRoute(order_id);
			break;
		// The inverse of MapBackBtn: hides the order panel and shows the map container.
		case R.id.seeMapBtn:
			orderVIew.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
			
			break;
			
		
		}
		
	}

    // Polls the order state every 6 seconds
    @SuppressLint("SimpleDateFormat")
    private void begionSchedule() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        System.out.println("OrderFragmentFour begin to do something at:" + sdf.format(new Date()));
        // Fixed delay counts from the end of one run to the start of the next. A run only enqueues
        // requests, so ticks come about six seconds apart whatever the network latency.
        schedule.scheduleWithFixedDelay(mRunnable,
                0, 6, TimeUnit.SECONDS);
    }
	

	/**
	 * Fetches the live order. When the response status is 1, it posts the data object to mHandler.
	 * Parse errors, other statuses and HTTP failures post nothing, so the screen keeps its last
	 * state until the next tick.
	 */
	private void getAppDriverOrderInfo() {
		if(! StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jo = null;
					JSONObject jo1 = null;
					// If parsing throws, jo stays null and nothing is posted. If only the data
					// object is missing, jo1 is null and is posted as is.
					if(responseInfo != null && ! StringUtil.isBlank(responseInfo.result)) {
						try {
							jo = JSON.parseObject(responseInfo.result);
							jo1 = jo.getJSONObject("data");
						}catch(Exception e){
						}
						if(jo != null){
							if(jo.getString("status").equals("1")) {
								status = jo.getString("status");
								try {
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getAppDriverOrderInfo;
									msg.obj = jo1;
									mHandler.sendMessage(msg);
								}catch(Exception e) {
								}
							}else if(jo.getString("status").equals("0")) {
								
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException exception,
						String message) {
				}
			});
		}
	}
	/**
	 * Status-3 poll. Only the first element of the returned array is added to the track, and a
	 * message is posted even when the array is empty, so the line is redrawn on every successful
	 * tick.
	 */
	private void getRealTimeLocusData_3() {
		if(! StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_3", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jo = null;
					JSONArray ja1 = null;
					if(responseInfo != null && ! StringUtil.isBlank(responseInfo.result)) {
						try {
							jo = JSON.parseObject(responseInfo.result);
							ja1 = jo.getJSONArray("data");
						}catch(Exception e){
						}
						
						if(jo != null){
							if(jo.getString("status").equals("1")) {
								if(ja1 != null && ja1.size() > 0) {
									// For example, if the track holds 10 points and data is [p],
									// it becomes 11 points and showDriveLine draws all 11.
									JSONObject jo1 = ja1.getJSONObject(0);
									double lat = jo1.getDoubleValue("loc_y");
									double lng = jo1.getDoubleValue("loc_x");
									LatLng ll = new LatLng(lat, lng);
									orderpoints.add(ll);
									JSONObjectList.add(jo1);
								}
								Log.i(TAG, "onSuccess_getRealTimeLocusData_3:" + orderpoints.size());
								try {
									
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getRealTimeLocusData_3;
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								}catch(Exception e) {
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException exception,
						String message) {
				}
			});
		}
	}
	/**
	 * Loads the whole track once, on the first tick, and then frames the camera on it through the
	 * handler.
	 */
	private void getRealTimeLocusData_previous() {
		if(! StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jo = null;
					JSONArray ja1 = null;
					if(responseInfo != null && ! StringUtil.isBlank(responseInfo.result)) {
						try {
							jo = JSON.parseObject(responseInfo.result);
							ja1 = jo.getJSONArray("data");
						}catch(Exception e){
						}
						if(jo != null){
							if(jo.getString("status").equals("1")) {
								
								if(ja1 != null && ja1.size() > 0) {
									// A new list replaces orderpoints only when data is non-empty,
									// which discards points added earlier. JSONObjectList is
									// appended to instead, so it can hold more entries than
									// orderpoints.
									orderpoints = new ArrayList<LatLng>();
									for (Object obj : ja1) {
										JSONObject jj = (JSONObject) obj;
										double lat = jj.getDoubleValue("loc_y");
										double lng = jj.getDoubleValue("loc_x");
										LatLng ll = new LatLng(lat, lng);
										orderpoints.add(ll);
										JSONObjectList.add(jj);
										
									}
								}
								try {
									
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getRealTimeLocusData_previous;
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								}catch(Exception e) {
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException exception,
						String message) {
				}
			});
		}
	}
	/**
	 * Replaces the customer marker with the departure point. departure_x and departure_y are read
	 * as strings and parsed into doubles.
	 */
	public void showOrder(JSONObject jo1){
		if(! parentActivity.isFinishing()) {
			parentActivity.clearCustomer();
			double lat = Double.parseDouble(jo1.getString("departure_y"));
			double lng = Double.parseDouble(jo1.getString("departure_x"));
			LatLng point = new LatLng(lat, lng);
			parentActivity.addCustomer(point);
		}
	}
	/**
	 * Replaces the driver marker with the point from loc_y and loc_x, and passes the whole order
	 * object to addDriver as well.
	 */
	public void showDriver(JSONObject jo1){
		if(! parentActivity.isFinishing()) {
			parentActivity.clearDriver();
			double lat = Double.parseDouble(jo1.getString("loc_y"));
			double lng = Double.parseDouble(jo1.getString("loc_x"));
			LatLng point = new LatLng(lat, lng);
			parentActivity.addDriver(point, jo1);
			
		}
	}
	/**
	 * Clears the driver marker and the old line, then draws the full track with its matching point
	 * objects.
	 */
	public void showDriveLine() {
		if(! parentActivity.isFinishing()) {
			parentActivity.clearDriver();
			parentActivity.clearDriveLine();
			parentActivity.addDriveLine(orderpoints, JSONObjectList);
		}
	}
	
	/**
	 * Fetches the complete order record for the finished-order panel. It is called from initData,
	 * not from the scheduler.
	 */
	private void loadData() {
		if(! StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getOrderInfoAll", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jo = null;
					JSONObject jo1 = null;
					if(responseInfo != null && ! StringUtil.isBlank(responseInfo.result)) {
						try {
							jo = JSON.parseObject(responseInfo.result);
							jo1 = jo.getJSONObject("data");
						}catch(Exception e){
						}
						if(jo != null){
							// Only status 1 fills the panel. setTv runs directly in this callback
							// rather than through mHandler.
							if(jo.getString("status").equals("1")) {
								setTv(jo1);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException exception,
						String message) {
					
				}
			});
		}
	}
}
