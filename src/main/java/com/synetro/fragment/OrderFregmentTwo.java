/*
 * Shows one driver-service order inside MyOrderActivity: a live map view while the order is
 * running, and a detail panel once it is finished or cancelled. A single-thread scheduler runs
 * mRunnable every 6 seconds while the fragment is visible. Each run requests the order info, the
 * full track on the first run, and the newest track point while status is "3". Response callbacks
 * hand their results to mHandler, which updates status, switches layouts and draws markers, lines
 * and camera bounds through parentActivity. The fields status, orderpoints, JSONObjectList and
 * isshutdownNow are shared between the scheduler thread, the response callbacks and the handler.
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
public class OrderFregmentTwo extends Fragment implements View.OnClickListener {
	private final String TAG = "OrderFregmentTwo";
	
	/**
	 * Read from the host intent; while it is blank, every request method returns without sending
	 * anything.
	 */
	String order_id = "";
	String order_sn = "";
	String departure_place = "";
	String mobile = "";
	/**
	 * Starts as the intent extra and is then overwritten by order_status on each order-info reply;
	 * "3" enables per-poll track fetches, and "4" or "5" switch to the finished layout.
	 */
	String status = "";
	
	DialogNoTextActivity mDialog1 = null;
	
	private View view;
	// 代驾状态为完成时
	private FrameLayout MyOrderFl;
	/**
	 * orderVIew is found in the fragment's own layout, while MyOrderFl and mapviewsss are looked
	 * up in the host activity's layout.
	 */
	private LinearLayout orderVIew;
	
	private Button OrderpingjiaBt;
	private Button tousuBtn;
	TextView order_snTv;
	private TextView subcribe_timeTv;
	private TextView confirm_timeTv;
	private TextView arrive_timeTv;
	private TextView start_timeTv;
	private TextView end_timeTv;
	TextView mileageTv;
	TextView pay_typeTv;
	TextView payMoneyTv;
	private TextView orderseemaptv;

	ImageView photoView;
	TextView dirvernameTv;
	TextView accountTv;
	TextView dri_yearsTv;
	TextView dri_countTv;
	
	View mapView;
	private RelativeLayout mapviewsss;
	
	/**
	 * Read once when the fragment object is constructed, so it holds whatever
	 * MyOrderActivity.instance refers to at that moment; every map and button call goes through
	 * it.
	 */
	MyOrderActivity parentActivity = MyOrderActivity.instance;
	/**
	 * Track points in arrival order: replaced as a whole by the full-history reply, and extended
	 * by one point per status-3 poll.
	 */
	List<LatLng> orderpoints = new ArrayList<LatLng>();
	LatLng customerll;  //客户
	LatLng driverll;  //司机
	LatLng orderll;
	LatLng drivell_cur;  //当前司机
	/**
	 * Raw point objects passed to addDriveLine together with orderpoints.
	 */
	List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
	/**
	 * Makes the full-history request happen only on the first scheduled run of this fragment
	 * instance; later runs fetch just the newest point.
	 */
	boolean isFirstIn = true;
	/**
	 * Set by onPause, onDestroy and hiding; both mRunnable and mHandler check it, so replies that
	 * arrive after shutdown are dropped.
	 */
	boolean isshutdownNow = false;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions= MyApplication.getDisplayImageOptions();
	
	/**
	 * Once shutdownNow is called this executor cannot be reused, so each restart path creates a
	 * new one before begionSchedule.
	 */
	ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
	
	/**
	 * Runs on the scheduler thread and only starts asynchronous requests; all view changes happen
	 * later in mHandler on the main thread.
	 */
	Runnable mRunnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					
		@Override
		public void run() {
			if(!isshutdownNow){
				getAppDriverOrderInfo();
				if(isFirstIn){
					isFirstIn = false;
					getRealTimeLocusData_previous();
				}
				
				// status is written by mHandler, so this check uses the value from an earlier
				// reply, not from the request sent just above.
				if(!StringUtil.isBlank(status) && (status.equals("3"))){
					getRealTimeLocusData_3();
				}
				
				System.out.println("OrderFregmentTwo do something  at:"+sdf.format(new Date()));
			}
		}
	};
	
	public OrderFregmentTwo() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		view = inflater.inflate(R.layout.fragment_myorder_one, container, false);
		// Values come from the host activity's intent, not from fragment arguments, so that intent
		// must carry extras.
		Bundle extras = getActivity().getIntent().getExtras();
		order_id = extras.getString("id", "");
		order_sn =  extras.getString("order_sn", "");
		departure_place = extras.getString("departure_place", "");
		mobile = extras.getString("mobile", "");
		status = extras.getString("status", "");
		// init must run first: it finds the views that the handler and setTv write into.
		init();
		// The scheduled task also starts with zero delay, so order info is requested twice right
		// after creation.
		getAppDriverOrderInfo();
		// The field initializer already made an executor; this covers a view recreated after
		// onPause shut the old one down.
		if (schedule == null || schedule.isShutdown()) {
			schedule = Executors.newScheduledThreadPool(1);
		}
		begionSchedule();
		return view;
	}
	    
    @Override
	public void onHiddenChanged(boolean hidden) {
    	Log.i(TAG, "onHiddenChanged:" + hidden);
		super.onHiddenChanged(hidden);
		
		// Showing and hiding mirror onResume and onPause: showing restarts polling, hiding stops
		// it.
		if (!hidden) {
			isshutdownNow = false;
			// Restarts only a shut-down executor, so a live one never gets a second periodic task.
			if (schedule == null || schedule.isShutdown())
			{
				schedule = Executors.newScheduledThreadPool(1);
				begionSchedule();
			}
		}
		else {
			// The flag is set before shutdownNow so replies already queued on the handler are
			// ignored.
			isshutdownNow = true;
			if (!schedule.isShutdown())
			{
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
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// On the first resume the executor from onCreateView is still running and is left as is;
		// after a pause a new one is created and started.
		isshutdownNow = false;
		if (schedule == null || schedule.isShutdown())
		{
			schedule = Executors.newScheduledThreadPool(1);
			begionSchedule();
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
		isshutdownNow = true;
		if (!schedule.isShutdown())
		{
			schedule.shutdownNow();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		// Also stops polling, in case the fragment is destroyed without pausing.
		if (mDialog1 != null) {
			mDialog1.dismiss();
		}
		isshutdownNow = true;
		if (!schedule.isShutdown())
		{
			schedule.shutdownNow();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * loadData inside initData replies asynchronously, so the views it fills are assigned below
	 * before setTv can run.
	 */
	private void init() {
		mapviewsss = (RelativeLayout) getActivity().findViewById(R.id.mapviewsss);
		MyOrderFl = (FrameLayout) getActivity().findViewById(R.id.MyOrderFl);
		orderVIew = (LinearLayout) view.findViewById(R.id.orderVIew);
		initData(status);
		OrderpingjiaBt = (Button) view.findViewById(R.id.OrderpingjiaBt);
		tousuBtn= (Button) view.findViewById(R.id.tousuBtn);
		order_snTv= (TextView) view.findViewById(R.id.order_snTv);
		subcribe_timeTv= (TextView) view.findViewById(R.id.subcribe_timeTv);
		confirm_timeTv= (TextView) view.findViewById(R.id.confirm_timeTv);
		arrive_timeTv= (TextView) view.findViewById(R.id.arrive_timeTv);
		start_timeTv= (TextView) view.findViewById(R.id.start_timeTv);
		end_timeTv= (TextView) view.findViewById(R.id.end_timeTv);
		mileageTv= (TextView) view.findViewById(R.id.mileageTv);
		pay_typeTv= (TextView) view.findViewById(R.id.pay_typeTv);
		payMoneyTv= (TextView) view.findViewById(R.id.payMoneyTv);
		orderseemaptv= (TextView) view.findViewById(R.id.orderseemaptv);
		mapView= view.findViewById(R.id.mapView);
		photoView= (ImageView) view.findViewById(R.id.photoView);
		dirvernameTv= (TextView) view.findViewById(R.id.dirvernameTv);
		accountTv= (TextView) view.findViewById(R.id.accountTv);
		dri_yearsTv= (TextView) view.findViewById(R.id.dri_yearsTv);
		dri_countTv= (TextView) view.findViewById(R.id.dri_countTv);
		
		// Only these two views get the listener here; OrderpingjiaBt gets it in setTv when the
		// order is still unrated.
		orderseemaptv.setOnClickListener(this);
		mapView.setOnClickListener(this);
	}

	private void initData(String _status) {
		// Runs after every order-info reply, so while the order is "4" or "5", loadData is
		// re-requested on each 6-second poll.
		if (_status.equals("4") || _status.equals("5")) {//订单完成或订单取消(如果订单完成了,就显示这个订单完成的布局)
			loadData();
			// Finished layout: the detail panel is shown and the map container hidden; other
			// statuses do the reverse.
			MyOrderFl.setVisibility(View.VISIBLE);
			mapviewsss.setVisibility(View.GONE);
			
		} else {//订单没有完成
			MyOrderFl.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * point_type "0" makes the rate button active and clickable, "1" disables it as already rated,
	 * and any other value leaves it unchanged.
	 */
	private void setTv(JSONObject jo1){
		//评价
		if (jo1!=null && !StringUtil.isBlank(jo1.getString("point_type"))){
			if (jo1.getString("point_type").equals("0")) {
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}
			else if (jo1.getString("point_type").equals("1")) {
				OrderpingjiaBt.setText("已评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#FFFFFF"));
				OrderpingjiaBt.setEnabled(false);
			}
		}
		
		// Clears the times first so a field that comes back blank does not keep the text from an
		// earlier load.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		arrive_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");
		
		if (jo1!=null) {
				order_snTv.setText(jo1.getString("order_sn"));
				if (!StringUtil.isBlank(jo1.getString("subcribe_time"))){
					// Each time is a numeric string parsed with Long.parseLong and formatted by
					// StringUtil.getStringDate; a non-numeric value throws NumberFormatException.
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
					subcribe_timeTv.setText(time);
				}
				if (!StringUtil.isBlank(jo1.getString("confirm_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("confirm_time")));
					confirm_timeTv.setText(time);
				}
				if (!StringUtil.isBlank(jo1.getString("arrive_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("arrive_time")));
					arrive_timeTv.setText(time);
				}
				if (!StringUtil.isBlank(jo1.getString("start_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("start_time")));
					start_timeTv.setText(time);
				}
				if (!StringUtil.isBlank(jo1.getString("end_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("end_time")));
					end_timeTv.setText(time);
				}
				mileageTv.setText(jo1.getString("mileage")); 
				// Codes "1" to "4" map to payment labels; any other code leaves the label's
				// previous text.
				if (!StringUtil.isBlank(jo1.getString("pay_type"))){
					if ("1".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("现金支付");
					}
					else if ("2".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("账户vip扣费");
					}
					else if ("3".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("微信支付");
					}
					else if ("4".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("支付宝支付");
					}
				}
				payMoneyTv.setText(jo1.getString("pay_fee")); 
				if (!StringUtil.isBlank(jo1.getString("photo"))){
					// photo is a relative path appended to GoodClientHelper.IMAGE_URL before
					// loading.
					String img_url = new StringBuilder().append(GoodClientHelper.IMAGE_URL).append(jo1.getString("photo")).toString();
					imageLoader.displayImage(img_url,photoView,displayImageOptions);	
				}
				dirvernameTv.setText(jo1.getString("driver_name")); 
				accountTv.setText(jo1.getString("account")); 
				dri_yearsTv.setText(jo1.getString("dri_years")); 
				dri_countTv.setText(jo1.getString("dri_count")); 
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id; a case takes effect only for views that have this fragment as
		// their listener.
		switch (v.getId()) {
		case R.id.TestTv:
			ImDialog dialog = new ImDialog(getActivity());
			dialog.show();
			break;
		case R.id.MapBackBtn:
			orderVIew.setVisibility(View.VISIBLE);
			mapviewsss.setVisibility(View.GONE);
			break;
		case R.id.CancelOrdersBtn:
			Intent intent = new Intent(); 
			intent.setClass(getActivity(), CancelOrderActivity.class);					
			Bundle bundle = new Bundle();
			// CancelOrderActivity gets the order id and serial number plus servicetype "1".
			bundle.putString("order_id", order_id);
			bundle.putString("order_sn", order_sn);
			// 代驾订单
			bundle.putString("servicetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.OrderpingjiaBt:
			// Rating is handled by the parent activity, which gets the current status.
			parentActivity.rate(order_id, order_sn, status);
			break;
		case R.id.orderseemaptv:
		case R.id.mapView:
			// The map text and the map view both open the route through the parent activity.
			parentActivity.showRoute(order_id);
			break;
		case R.id.seeMapBtn:
			orderVIew.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
			break;
	}
	}

	@SuppressLint("SimpleDateFormat")
	private void begionSchedule()
	{
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("OrderFregmentTwo begin to do something at:"+sdf.format(new Date()));
		// Zero initial delay, then 6 seconds after each run ends; runs only start requests, so
		// runs come at about t=0, 6, 12 seconds.
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}
	
	///////////////////////网络请求///////////////////////
	private void getAppDriverOrderInfo() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params, new RequestCallBack<String>(){
				@Override
		        public void onStart() {
					super.onStart();
		        }
				 
				@Override
		        public void onSuccess(ResponseInfo<String> response) {
					// A reply that fails to parse leaves jo null and is ignored; a reply without
					// "data" leaves jo1 null.
					if (response != null && !StringUtil.isBlank(response.result)){
						JSONObject jo = null;
						JSONObject jo1 = null;
						try{
							jo = JSON.parseObject(response.result);
							jo1 = jo.getJSONObject("data");
						}
						catch(Exception e){
						}
						if (jo != null){
							// The top-level "status" only marks request success; the order state
							// arrives later as order_status inside data.
							if (jo.getString("status").equals("1")) {
								status = jo.getString("status");
								try{
									// Views are changed only on the main thread, so the data
									// object is passed through mHandler.
									Message msg = mHandler.obtainMessage();  
									msg.arg1 = onSuccess_getAppDriverOrderInfo; 
									msg.obj = jo1;
									mHandler.sendMessage(msg);
								}
								catch(Exception e){
								}
							}
							else if (jo.getString("status").equals("0")) {
								
							}
						}
					}
		        }
				  
				@Override
		        public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	private void getRealTimeLocusData_3() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_3", params, new RequestCallBack<String>(){
				@Override
		        public void onStart() {
					super.onStart();
		        }
				 
				@Override
		        public void onSuccess(ResponseInfo<String> response) {
					if (response != null && !StringUtil.isBlank(response.result)){
						JSONObject jo = null;
						JSONArray ja1 = null;
						try{
							jo = JSON.parseObject(response.result);
							ja1 = jo.getJSONArray("data");
						}
						catch(Exception e){
						}
						if (jo != null){
							if (jo.getString("status").equals("1")) {
								if (ja1 != null && ja1.size() > 0){
									// Only the first element is used, so each poll adds one point:
									// 10 history points plus 3 polls give 13.
									JSONObject jo1 = ja1.getJSONObject(0);;
									// loc_y is used as latitude and loc_x as longitude, matching
									// LatLng's (lat, lng) argument order.
									double lat = jo1.getDoubleValue("loc_y");
									double lng = jo1.getDoubleValue("loc_x");
									LatLng ll = new LatLng(lat,lng);
									orderpoints.add(ll);
									JSONObjectList.add(jo1);
								}
								Log.i(TAG, "onSuccess_getRealTimeLocusData_3:" + orderpoints.size());
								try{
									Message msg = mHandler.obtainMessage();  
									msg.arg1 = onSuccess_getRealTimeLocusData_3; 
									// The handler redraws from orderpoints and does not read
									// msg.obj here.
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								}
								catch(Exception e){
								}
							}
						}
					}
		        }
				  
				@Override
		        public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	private void getRealTimeLocusData_previous() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params, new RequestCallBack<String>(){
				@Override
		        public void onStart() {
					super.onStart();
		        }
				 
				@Override
		        public void onSuccess(ResponseInfo<String> response) {
					if (response != null && !StringUtil.isBlank(response.result)){
						JSONObject jo = null;
						JSONArray ja1 = null;
						try{
							jo = JSON.parseObject(response.result);
							ja1 = jo.getJSONArray("data");
						}
						catch(Exception e){
						}
						if (jo != null){
							if (jo.getString("status").equals("1")) {
								if (ja1 != null && ja1.size() > 0){
									// A new list replaces orderpoints, so points from earlier
									// replies are dropped before the history is loaded.
									orderpoints = new ArrayList<LatLng>();
									for (Object object : ja1) {
										JSONObject jooo = (JSONObject) object;
										double lat = jooo.getDoubleValue("loc_y");
										double lng = jooo.getDoubleValue("loc_x");
										LatLng ll = new LatLng(lat,lng);
										orderpoints.add(ll);
										JSONObjectList.add(jooo);
									}
								}
								try{
									Message msg = mHandler.obtainMessage();  
									msg.arg1 = onSuccess_getRealTimeLocusData_previous; 
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								}
								catch(Exception e){
								}
							}
						}
					}
		        }
				  
				@Override
		        public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	///////////////////////地图///////////////////////
	public void showOrder(JSONObject jo1){
		// Moves the customer marker to the order's departure point; a missing departure_y or
		// departure_x makes Double.parseDouble throw.
		if (!parentActivity.isFinishing()) {
			parentActivity.clearCustomer();
			
			double lat = Double.parseDouble(jo1.getString("departure_y"));
			double lng = Double.parseDouble(jo1.getString("departure_x"));
			LatLng point = new LatLng(lat, lng);
			parentActivity.addCustomer(point);
		}
	}
	
	/**
	 * Replaces the driver marker with the driver's current loc_y/loc_x position.
	 */
	public void showDriver(JSONObject jo1){
		if (!parentActivity.isFinishing()) {
			parentActivity.clearDriver();
			
			double lat = Double.parseDouble(jo1.getString("loc_y"));
			double lng = Double.parseDouble(jo1.getString("loc_x"));
			LatLng point = new LatLng(lat, lng);
			parentActivity.addDriver(point,jo1);
		}
	}
	
	/**
	 * Clears the driver marker as well as the old line, then draws the whole of orderpoints.
	 */
	public void showDriveLine(){
		if (!parentActivity.isFinishing()) {
			parentActivity.clearDriver();
			parentActivity.clearDriveLine();
			parentActivity.addDriveLine(orderpoints,JSONObjectList);
		}
	}
	
	/**
	 * These codes go in Message.arg1; the first three cases do nothing in mHandler.
	 */
	private final int onStart 					= 0x001;
	private final int onSuccess 				= 0x002;
	private final int onFailure 				= 0x003;
	private final int onSuccess_getAppDriverOrderInfo			= 0x065;
	private final int onSuccess_getRealTimeLocusData_3			= 0x066;
	private final int onSuccess_getRealTimeLocusData_previous			= 0x067;

	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after pause, hide or destroy are dropped.
			if (!isshutdownNow)
			{
				switch (msg.arg1) {
				case onStart:
					break;
				case onSuccess:
					
					break;
				case onFailure:
					
					break;
				case onSuccess_getAppDriverOrderInfo:
					JSONObject jo1 = (JSONObject) msg.obj;
					status = jo1.getString("order_status");
					Log.i(TAG, jo1.toString());
					initData(status);
					// Order state: "0" shows only departure, "1" and "2" add the driver and fit
					// both in view, "3" shows departure with the track drawn elsewhere, "5" is
					// cancelled, and unknown values show a fallback label.
					if (jo1.getString("order_status").equals("0")) {
						parentActivity.showBtn("待指派", View.VISIBLE);
						showOrder(jo1);
					}
					else if (jo1.getString("order_status").equals("1")) {
						parentActivity.showBtn("已指派", View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						
						// The bounds box covers the driver and departure points; driver
						// (31.2,121.4) and departure (31.3,121.5) give a box spanning both.
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"),jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"),jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
				        
				        LatLngBounds bounds = mBuilder.build();
				        
				        if(!parentActivity.isFinishing()) {
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							parentActivity.mBaiduMap.setMapStatus(u);
						}
					}
					else if (jo1.getString("order_status").equals("2")) {
						parentActivity.showBtn("已接单", View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"),jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"),jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
				        
				        LatLngBounds bounds = mBuilder.build();
				        
				        if(!parentActivity.isFinishing()) {
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							parentActivity.mBaiduMap.setMapStatus(u);
						}
					}
					else if (jo1.getString("order_status").equals("3")) {
						parentActivity.showBtn("代驾中", View.GONE);
						showOrder(jo1);
					}
					else if (jo1.getString("order_status").equals("4")) {
					}
					else if (jo1.getString("order_status").equals("5")) {
						parentActivity.showBtn("已取消", View.GONE);
					}
					else {
						parentActivity.showBtn("待指派0", View.VISIBLE);
					}
					break;
					
				case onSuccess_getRealTimeLocusData_3:
					showDriveLine();
					break;
					
				case onSuccess_getRealTimeLocusData_previous:
					if (!parentActivity.isFinishing() && orderpoints != null) {
						// A line needs at least two points; with zero or one point nothing is
						// drawn or moved.
						if (orderpoints.size() >= 2) {
							showDriveLine();
							
							// The camera is fitted to every stored track point.
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							for (LatLng latLng : orderpoints)
							{
								mBuilder.include(latLng);
							}
	                        
	                        LatLngBounds bounds = mBuilder.build();
	                        
	                        if(!parentActivity.isFinishing()) {
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
								parentActivity.mBaiduMap.setMapStatus(u);
							}
						}
					}
					break;

				default:
					break;
				}
			}
		}
	};
	
	///////////////////获取订单详情以及加载数据///////////////////
	private void loadData() {
		// Unlike the other requests, this callback fills the views directly with setTv instead of
		// going through mHandler.
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getOrderInfoAll", params, new RequestCallBack<String>(){
				@Override
		        public void onStart() {
					super.onStart();
		        }
				 
				@Override
		        public void onSuccess(ResponseInfo<String> response) {
					if (response != null && !StringUtil.isBlank(response.result)){
						JSONObject jo = null;
						JSONObject jo1 = null;
						try{
							jo = JSON.parseObject(response.result);
							jo1 = jo.getJSONObject("data");
						}
						catch(Exception e){
						}
						if (jo != null){
							if (jo.getString("status").equals("1")){
								setTv(jo1);
							}
						}
					}
		        }
				  
				@Override
		        public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
}
