/*
 * Shows one order's live state and its final details, inside the host order activity. onCreateView
 * reads the order from the activity's intent extras, binds views and starts a single-thread
 * scheduler that runs mRunnable every 6 seconds. Each run fetches the order info, fetches the full
 * past track the first time, and fetches the newest track point while the order status is "3". The
 * HTTP callbacks post results to mHandler, which updates the host's map and buttons. The lifecycle
 * and hide/show callbacks stop and restart the scheduler and set isshutdownNow, which the runnable
 * and handler both check.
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
public class OrderFragmentThree extends Fragment implements View.OnClickListener {
	private View view;
	  private final String TAG = "OrderFragmentThree";
		String order_id = "";
		String order_sn = "";
		String departure_place = "";
		String mobile ="";
		/**
		 * Starts as the intent's status, then is overwritten by the order info reply. The runnable
		 * reads it on the scheduler thread to decide whether to poll the newest track point.
		 * initData shows the detail panel only for "4" and "5".
		 */
		String status = "";
		DialogNoTextActivity mDialog1 = null;
		/**
		 * Read from the static instance when the fragment is constructed. Every map marker, route
		 * line and status button change goes through this activity.
		 */
		MyOrderActivity parentActivity = MyOrderActivity.instance;
		/**
		 * Track points in order. getRealTimeLocusData_previous replaces the list,
		 * getRealTimeLocusData_3 appends to it, and showDriveLine hands it to the host for
		 * drawing.
		 */
		List<LatLng> orderpoints = new ArrayList<LatLng>();
		/**
		 * Raw track entries passed to the host with orderpoints. It is appended to and never
		 * reset.
		 */
		List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
		/**
		 * Cleared on the first scheduled run, so the full past track is requested once per
		 * fragment instance.
		 */
		boolean isFirstIn = true;
		/**
		 * True while paused, hidden or destroyed. The runnable skips its requests and the handler
		 * drops incoming results while it is set.
		 */
		boolean isshutdownNow = false;
		private RelativeLayout mapviewsss;
		private FrameLayout MyOrderFl;
		private LinearLayout orderVIew;
		private Button OrderpingjiaBt,tousuBtn;
		LatLng drivell_cur;
		LatLng orderll;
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
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
		View mapView;
		ImageView photoView;
		TextView dirvernameTv,accountTv,dri_yearsTv,dri_countTv;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Log.i(TAG, "onCreateView");
			view = inflater.inflate(R.layout.fragment_myorder_one, container, false);
			
			// The host activity's intent must carry extras. If it has none, extras is null and the
			// first getString throws.
			Bundle extras = getActivity().getIntent().getExtras();
			order_id = extras.getString("id","");
			order_sn = extras.getString("order_sn", "");
			departure_place = extras.getString("departure_place", "");
			mobile = extras.getString("mobile", "");
			
			status = extras.getString("status", "");
			// Must run before any request is started, because the handler and initData use the
			// views and layouts bound here.
			init();
			
			// The scheduled runnable also starts with zero delay, so two order info requests go
			// out at startup.
			getAppDriverOrderInfo();
	 
			// The field initializer already made an executor, so on first creation that one is
			// reused. A shut-down executor rejects new tasks, so a fresh one is made after a
			// pause.
			if (schedule == null || schedule.isShutdown()) {
				 schedule = Executors.newScheduledThreadPool(1);
			}
			begionSchedule();
			return view;
		}
		@Override
		public void onHiddenChanged(boolean hidden) {
			  Log.i(TAG, "onHiddenChanged:"+hidden);
			super.onHiddenChanged(hidden);
			if (!hidden) {
				 isshutdownNow = false;
				 // begionSchedule runs only on a newly made executor, so one that is still running
				 // never gets a second periodic task.
				 if (schedule == null || schedule.isShutdown()) {
					 schedule = Executors.newScheduledThreadPool(1);
					 begionSchedule();
				 }
				
			}else{
				 isshutdownNow = true;
				// shutdownNow interrupts a run in progress. Replies to requests already sent are
				// then dropped by the handler, because isshutdownNow is set first.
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
		
		@Override
		public void onResume() {
			  Log.i(TAG, "onResume()");
			super.onResume();
			// On first resume the executor from onCreateView is still live, so nothing new is
			// scheduled. After a pause, a new executor restarts polling.
			isshutdownNow = false;
			 if (schedule == null || schedule.isShutdown()) {
				 schedule = Executors.newScheduledThreadPool(1);
				 begionSchedule();
			 }
		}
		@Override
		public void onPause() {
			  Log.i(TAG, "onPause()");
			super.onPause();
			isshutdownNow = true;
			if (!schedule.isShutdown()) {
				 schedule.shutdownNow();
			}
		} 
		@Override
		public void onDestroy() {
			  Log.i(TAG, "onDestroy()");
			super.onDestroy();
			// Dismisses the dialog so it does not outlive the fragment. Polling is then stopped
			// the same way as in onPause.
			if(mDialog1 != null){
				mDialog1.dismiss();
			}
			isshutdownNow = true;
			if (!schedule.isShutdown()) {
				 schedule.shutdownNow();
			}
		}
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}
		
		private void init() {
			// These two layouts are looked up in the activity's view tree, not in this fragment's
			// layout, so the host must contain them.
			mapviewsss = (RelativeLayout) getActivity().findViewById(R.id.mapviewsss);
			MyOrderFl = (FrameLayout) getActivity().findViewById(R.id.MyOrderFl);
			orderVIew = (LinearLayout)view.findViewById(R.id.orderVIew);
			initData(status);
			
			OrderpingjiaBt = (Button)view.findViewById(R.id.OrderpingjiaBt);
			tousuBtn = (Button)view.findViewById(R.id.tousuBtn);
			order_snTv = (TextView)view.findViewById(R.id.order_snTv);
			subcribe_timeTv = (TextView)view.findViewById(R.id.subcribe_timeTv);
			confirm_timeTv =(TextView) view.findViewById(R.id.confirm_timeTv);
			arrive_timeTv =(TextView) view.findViewById(R.id.arrive_timeTv);
			start_timeTv =(TextView) view.findViewById(R.id.start_timeTv);
			end_timeTv =(TextView) view.findViewById(R.id.end_timeTv);
			mileageTv =(TextView) view.findViewById(R.id.mileageTv);
			pay_typeTv =(TextView) view.findViewById(R.id.pay_typeTv);
			payMoneyTv =(TextView) view.findViewById(R.id.payMoneyTv);
			orderseemaptv = (TextView) view.findViewById(R.id.orderseemaptv);
			mapView = view.findViewById(R.id.mapView);
			photoView = (ImageView) view.findViewById(R.id.photoView);
			dirvernameTv=(TextView) view.findViewById(R.id.dirvernameTv);
			accountTv=(TextView) view.findViewById(R.id.accountTv);
			dri_yearsTv=(TextView) view.findViewById(R.id.dri_yearsTv);
			dri_countTv=(TextView) view.findViewById(R.id.dri_countTv);
			
			orderseemaptv.setOnClickListener(this);
			mapView.setOnClickListener(this);
		}
		/**
		 * Swaps which host panel is visible. For example, status "4" fetches the full record and
		 * shows MyOrderFl, while "2" hides MyOrderFl and shows the map container.
		 */
		private void initData(String _status) {
			if(_status.equals("4") || _status.equals("5")){
				loadData();
				MyOrderFl.setVisibility(View.VISIBLE);
				mapviewsss.setVisibility(View.GONE);
			}else{
				MyOrderFl.setVisibility(View.GONE);
				mapviewsss.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Created on the thread that builds the fragment, so results posted from the HTTP
		 * callbacks are handled on that thread's looper. The message kind is carried in arg1.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!isshutdownNow) {
					switch (msg.arg1) {
					case onSuccess_getAppDriverOrderInfo:
						JSONObject jo1 = (JSONObject) msg.obj;
						// Replaces status with the order's own state from the reply data. That
						// state drives the panel choice and the branches below.
						status = jo1.getString("order_status");
						Log.i(TAG, jo1.toString());
						// Runs on every poll. While the status stays "4" or "5", it calls loadData
						// again each time.
						initData(status);
						// Each state sets the host button's label and visibility and redraws the
						// markers that state needs. Status "4" changes nothing beyond initData.
						if (jo1.getString("order_status").equals("0")) {
							parentActivity.showBtn("待指派", View.VISIBLE);
							showOrder(jo1);
						} else if (jo1.getString("order_status").equals("1")) {
							parentActivity.showBtn("已指派", View.VISIBLE);
							showDriver(jo1);
							showOrder(jo1);
							// For states "1" and "2", frames the map on the driver and the pickup
							// point. For example, a driver at (31.20, 121.40) and a pickup at
							// (31.25, 121.45) give bounds spanning both.
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							 // Latitude comes from the _y fields and longitude from the _x fields.
							 // The same order is used in every method here.
							 LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
							 LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
							mBuilder.include(pt1).include(pt2);
							LatLngBounds bounds = mBuilder.build();
							// The map is touched only while the host is alive, because it belongs
							// to the activity.
							if (!parentActivity.isFinishing()) {
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
								parentActivity.mBaiduMap.setMapStatus(u);
							}

						} else if (jo1.getString("order_status").equals("2")) {
							parentActivity.showBtn("已接单", View.VISIBLE);
							//正在移动
							showDriver(jo1);
							showOrder(jo1);
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							 LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
							 LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
							mBuilder.include(pt1).include(pt2);
							LatLngBounds bounds = mBuilder.build();
							 
							if (!parentActivity.isFinishing()) {
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
								parentActivity.mBaiduMap.setMapStatus(u);
							}

						} else if (jo1.getString("order_status").equals("3")) {
							parentActivity.showBtn("代驾中", View.GONE);
							showOrder(jo1);

						}else if (jo1.getString("order_status").equals("4")) {
							
						} else if (jo1.getString("order_status").equals("5")) {
							parentActivity.showBtn("已取消", View.GONE);
						} else {
							// Any unlisted status falls back to a visible button with a
							// placeholder label.
							parentActivity.showBtn("待指派0", View.VISIBLE);
						}
						break;
						
					// The newest point has already been added to orderpoints by the request
					// callback, so this only redraws.
					case onSuccess_getRealTimeLocusData_3:
						showDriveLine();
						break;
						
					case onSuccess_getRealTimeLocusData_previous:
						// At least two points are needed before drawing a line and zooming to the
						// whole track. A single point would give a degenerate bounds.
						if (!parentActivity.isFinishing() && orderpoints!=null && orderpoints.size()>=2) {
						    showDriveLine();
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							for(LatLng latLng:orderpoints){
								mBuilder.include(latLng);
							}
							LatLngBounds bounds = mBuilder.build();
							if (!parentActivity.isFinishing()) {
								MapStatusUpdate u = MapStatusUpdateFactory
										.newLatLngBounds(bounds);
								//显示全程
								parentActivity.mBaiduMap.setMapStatus(u);
							}
						}
						break;
					}
				}
			}
		};
		/**
		 * Fills the detail panel from the full order record. The rating button is clickable only
		 * for point_type "0". For "1" it is disabled, and for any other value it is left as it
		 * was.
		 */
		private void setTv(JSONObject jo1) {
			if (jo1 != null && !StringUtil.isBlank(jo1.getString("point_type"))) {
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
			// Clears the times first, so a field missing from this reply never shows a value from
			// an earlier call.
			subcribe_timeTv.setText("");
			confirm_timeTv.setText("");
			arrive_timeTv.setText("");
			start_timeTv.setText("");
			end_timeTv.setText("");
			if (jo1 != null) {
				order_snTv.setText(jo1.getString("order_sn"));
				if(!StringUtil.isBlank(jo1.getString("subcribe_time"))){
					// Each time is a numeric string turned into display text by
					// StringUtil.getStringDate. A non-numeric value makes Long.parseLong throw.
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
					subcribe_timeTv.setText(time);
				}
				if(!StringUtil.isBlank(jo1.getString("confirm_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("confirm_time")));
					confirm_timeTv.setText(time);
				}
				if(!StringUtil.isBlank(jo1.getString("arrive_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("arrive_time")));
					arrive_timeTv.setText(time);
				}
				if(!StringUtil.isBlank(jo1.getString("start_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("start_time")));
					start_timeTv.setText(time);
				}
				if(!StringUtil.isBlank(jo1.getString("end_time"))){
					String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("end_time")));
					end_timeTv.setText(time);
				}
				
				mileageTv.setText(jo1.getString("mileage"));
				
				if(!StringUtil.isBlank(jo1.getString("pay_type"))){
					//类型：1-现金支付,2-账户vip扣费，3微信支付 4支付宝支付
					if("1".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("现金支付");
					}else if("2".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("账户vip扣费");
					}else if("3".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("微信支付");
					}else if("4".equals(jo1.getString("pay_type"))){
						pay_typeTv.setText("支付宝支付");
					}
					
				}
				
				payMoneyTv.setText(jo1.getString("pay_fee"));
				
				
				// The image address is the helper's IMAGE_URL base followed by the photo path. For
				// example, a photo value "a/b.jpg" is appended directly to that base.
				if(!StringUtil.isBlank(jo1.getString("photo"))){
					String img_url = new StringBuilder(String.valueOf(GoodClientHelper.IMAGE_URL)).append(jo1.getString("photo")).toString();
					imageLoader.displayImage(img_url, photoView, displayImageOptions);
				}
				
				dirvernameTv.setText(jo1.getString("driver_name"));
				accountTv.setText(jo1.getString("account"));
				dri_yearsTv.setText(jo1.getString("dri_years"));
				dri_countTv.setText(jo1.getString("dri_count"));
				
			}

		}
		/**
		 * One listener serves several views and dispatches on the view id.
		 */
		public void onClick(View vone) {
			switch (vone.getId()) {
			case R.id.TestTv:
				ImDialog dialog=new ImDialog(getActivity());
				dialog.show();
				break;
			case R.id.MapBackBtn:
				orderVIew.setVisibility(View.VISIBLE);
				mapviewsss.setVisibility(View.GONE);
				break;
			case R.id.CancelOrdersBtn:
				// Opens the cancel screen with the order's id and serial number.
				final Intent intent=new Intent();
	            intent.setClass(getActivity(), CancelOrderActivity.class);
	            Bundle bundle = new Bundle();
	             bundle.putString("order_id",order_id);
	             bundle.putString("order_sn",order_sn);
	             // 代驾订单
	             bundle.putString("servicetype", "1");
	             intent.putExtras(bundle);
	            startActivity(intent);
				break;
			case R.id.OrderpingjiaBt:
				// Passes the current status along with the order's identity, so the host knows the
				// state being rated.
				parentActivity.rate(order_id, order_sn, status);
				break;
			case R.id.orderseemaptv:
			// The text link and the map area both open the route view for this order.
			case R.id.mapView:
				parentActivity.showRoute(order_id);
				break;
			case R.id.seeMapBtn:
				orderVIew.setVisibility(View.GONE);
				mapviewsss.setVisibility(View.VISIBLE);
	            break;
			}
		}
		
		/** 一定周期获取司机信息
	     * */
	 	 ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
	  
	     /**
	      * Runs on the scheduler thread and only starts asynchronous requests. Their results come
	      * back through mHandler.
	      */
	     @SuppressLint("SimpleDateFormat")
		Runnable mRunnable = new Runnable()    
		  {      
			   // The hh pattern gives a 12-hour clock, so this log line has no AM/PM marker.
			   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		      @Override    
		      public void run()    
		      {    
		         if (!isshutdownNow) {
		         getAppDriverOrderInfo();
		         //如果是第一次进来，从起点开始重绘
		         if (isFirstIn) {
					// Cleared before the request is sent, so a failed first fetch is not retried
					// on later runs.
					isFirstIn=false;
					getRealTimeLocusData_previous();
				}
					
		         // Only an order in state "3" polls for the newest point. The value seen here may
		         // lag one poll behind, because the handler updates status.
		         if (!StringUtil.isBlank(status) && status.equals("3") ) {
			         //修改自己的位置
		        	 getRealTimeLocusData_3();
				}
		         System.out.println("OrderFragmentThree do something  at:"+sdf.format(new Date()));  
		         }
		      }    
		  }; 
		  
		  @SuppressLint("SimpleDateFormat")
		private void begionSchedule(){
				  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				     System.out.println("OrderFragmentThree begin to do something at:"+sdf.format(new Date())); 
				     // The first run is immediate. After that there are 6 seconds from the end of
				     // one run to the start of the next. Each run returns quickly, so requests go
				     // out about every 6 seconds.
				     schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS); 
		  }
		  
		  final private int onStart = 1;
			final private int onSuccess = 2;
			final private int onFailure = 3;
			  /**
			   * Values put in Message.arg1 to tell the handler which request finished.
			   */
			  final private int onSuccess_getAppDriverOrderInfo = 101;
			  final private int onSuccess_getRealTimeLocusData_3 = 102;
			  final private int onSuccess_getRealTimeLocusData_previous = 103;
			  /**
			   * Requests the order's current state. It does nothing when order_id is blank, so an
			   * order opened without an id never polls.
			   */
			  private void  getAppDriverOrderInfo(){
					if (!StringUtil.isBlank(order_id)) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("order_id", order_id);
						GoodClientHelper.get("Customer/getAppDriverOrderInfo", params,
								new RequestCallBack<String>() {
	
									@Override
									public void onStart() {
										super.onStart();
									}
	
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
											JSONObject jo = null;
											JSONObject jo1 = null;
											try {
												jo = JSON.parseObject(responseInfo.result);
												// Unparseable JSON leaves jo null, so the reply is
												// ignored silently. Network failures are ignored as
												// well.
												jo1 = jo.getJSONObject("data");
											} catch (Exception e) {
											}
											if (jo != null) {
												if (jo.getString("status").equals("1")) {
													// Sets status to the reply's top-level status until
													// the handler replaces it with the order's own state
													// from the data object.
													status =  jo.getString("status");
													try {
														 Message msg = mHandler.obtainMessage();
                                                          msg.arg1 = onSuccess_getAppDriverOrderInfo;
                                                          msg.obj = jo1;
                                                          mHandler.sendMessage(msg);
													} catch (Exception e) {
													}
											
												} else {
													if (jo.getString("status").equals("0")) {
													}
												}
											}
										}
									}
	
									@Override
									public void onFailure(HttpException error, String message) {
									}
								});
					}
			  }
			  
			  
			  LatLng customerll;
			  LatLng driverll;
			  /**
			   * Requests the newest track point while the order is in progress. Only the first
			   * element of the returned array is kept.
			   */
			  private void  getRealTimeLocusData_3(){
					if (!StringUtil.isBlank(order_id)) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("order_id", order_id);
						GoodClientHelper.get("Customer/getRealTimeLocusData_3", params,
								new RequestCallBack<String>() {
	
									@Override
									public void onStart() {
										super.onStart();
									}
	
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
											JSONObject jo = null;
											JSONArray ja1 = null;
											try {
												jo = JSON.parseObject(responseInfo.result);
												ja1 = jo.getJSONArray("data");
											} catch (Exception e) {
											}
											if (jo != null && jo.getString("status").equals("1")) {
												if (ja1!=null && ja1.size()>0) {
													JSONObject jo1=ja1.getJSONObject(0);
													double lat = jo1.getDoubleValue("loc_y");
													double lng = jo1.getDoubleValue("loc_x");
													LatLng ll = new LatLng(lat,lng);
														// The point and its raw entry are added together, so
														// this poll adds one entry to each list.
														orderpoints.add(ll);
														JSONObjectList.add(jo1);
													
												}
												Log.i(TAG, "onSuccess_getRealTimeLocusData_3:"+orderpoints.size());
												try {
													 // The message is sent whenever the reply status is
													 // "1", even if the array was empty. In that case the
													 // existing track is just redrawn.
													 Message msg = mHandler.obtainMessage();
	                                                 msg.arg1 = onSuccess_getRealTimeLocusData_3;
	                                                 msg.obj = ja1;
	                                                 mHandler.sendMessage(msg);
												} catch (Exception e) {
												}
											}
										}
									}
	
									@Override
									public void onFailure(HttpException error, String message) {
									}
								});
					}
			  }
			  
			  
			  
			  /**
			   * Requests the whole track up to now. It is called once, on the first scheduled run.
			   */
			  private void  getRealTimeLocusData_previous(){
					if (!StringUtil.isBlank(order_id)) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("order_id", order_id);
						GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params,
								new RequestCallBack<String>() {
	
									@Override
									public void onStart() {
										super.onStart();
									}
	
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
											JSONObject jo = null;
											JSONArray ja1 = null;
											try {
												jo = JSON.parseObject(responseInfo.result);
												ja1 = jo.getJSONArray("data");
											} catch (Exception e) {
											}
											if (jo != null && jo.getString("status").equals("1")) {
												if (ja1!=null && ja1.size()>0) {
													// A non-empty reply replaces the point list
													// outright. An empty reply keeps the old one.
													orderpoints = new ArrayList<LatLng>();
												for (Object object : ja1) {
													JSONObject jo1 = (JSONObject)object;
													double lat = jo1.getDoubleValue("loc_y");
													double lng = jo1.getDoubleValue("loc_x");
													LatLng ll = new LatLng(lat,lng);
													orderpoints.add(ll);
													// Entries are added to JSONObjectList without
													// clearing it first.
													JSONObjectList.add(jo1);
												}
												
													
												}
												try {
													 Message msg = mHandler.obtainMessage();
	                                                 msg.arg1 = onSuccess_getRealTimeLocusData_previous;
	                                                 msg.obj = ja1;
	                                                 mHandler.sendMessage(msg);
												} catch (Exception e) {
												}
											}
										}
									}
	
									@Override
									public void onFailure(HttpException error, String message) {
									}
								});
					}
			  }
			  
			  /**
			   * Replaces the customer marker with the pickup point from the departure fields.
			   * Double.parseDouble throws if either field is missing or not numeric.
			   */
			  public void showOrder(JSONObject jo1) {
				 if (!parentActivity.isFinishing()) {
		        	 parentActivity.clearCustomer();
	        		 double lat = Double.parseDouble(jo1.getString("departure_y"));
						double lng = Double.parseDouble(jo1.getString("departure_x"));
						LatLng point = new LatLng(lat,lng);
						parentActivity.addCustomer(point);
					}
			  }
			  
			  /**
			   * Replaces the driver marker with the reply's location and passes the full record to
			   * the host along with it.
			   */
			  public void showDriver(JSONObject jo1) {
				 if (!parentActivity.isFinishing()) {
		        	 parentActivity.clearDriver();
	        		 double lat = Double.parseDouble(jo1.getString("loc_y"));
						double lng = Double.parseDouble(jo1.getString("loc_x"));
						LatLng point = new LatLng(lat,lng);
						parentActivity.addDriver(point,jo1);
					}
			  }
			  
			  /**
			   * Clears the driver marker and the old line, then draws the line from the current
			   * points and entries.
			   */
			  public void showDriveLine() {
					if (!parentActivity.isFinishing()) {
						parentActivity.clearDriver();
						parentActivity.clearDriveLine();
						parentActivity.addDriveLine(orderpoints,JSONObjectList);
					}
				}
			  
			  /**
				 * 获取数据源
				 */
				private void loadData() {
					// Fetches the full order record for the detail panel. It is skipped when
					// order_id is blank.
					if (!StringUtil.isBlank(order_id)) {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("order_id", order_id);
						GoodClientHelper.get("Customer/getOrderInfoAll", params,
								new RequestCallBack<String>() {
	
									@Override
									public void onStart() {
										super.onStart();
									}
	
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
											JSONObject jo = null;
											JSONObject jo1 = null;
											try {
												jo = JSON.parseObject(responseInfo.result);
												jo1 = jo.getJSONObject("data");
											} catch (Exception e) {
											}
											// Only a reply with status "1" fills the panel. setTv
											// also tolerates a null data object by leaving the
											// fields empty.
											if (jo != null && jo.getString("status").equals("1")) {
												setTv(jo1);
											}
										}
									}
	
									@Override
									public void onFailure(HttpException error, String message) {
									}
								});
					}
				}

}
