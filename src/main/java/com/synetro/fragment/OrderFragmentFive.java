/*
 * Shows one order's details and tracks that order on the parent activity's map. On creation it
 * reads the order fields from the host activity's intent extras and binds the views. It then
 * fetches the order info and starts a one-thread scheduler that polls every 6 seconds. The first
 * run also loads the earlier track, and while status is "3" each run also fetches the latest track
 * point. Network callbacks parse the JSON and post messages to mHandler, which updates the status
 * button, markers, drive line and map bounds through parentActivity on the main thread. Lifecycle
 * callbacks set isshutdownNow, which stops both the polling and the handling of messages.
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

/**
 * Implements OnClickListener, so one onClick dispatches by view id; init registers only the map
 * text, the map view and (in setTv) the rating button.
 */
@SuppressLint("NewApi")
public class OrderFragmentFive extends Fragment implements View.OnClickListener{
	private final String TAG = "OrderFragmentFive";
	private View view;
	private FrameLayout MyOrderFl;
	private LinearLayout orderVIew;
	private Button OrderpingjiaBt,tousuBtn;  
	private RelativeLayout mapviewsss;	
	private TextView order_snTv,subcribe_timeTv,confirm_timeTv,
				arrive_timeTv,start_timeTv,end_timeTv,orderseemaptv;
	TextView mileageTv,pay_typeTv,payMoneyTv;
	String order_id = "",order_sn="",departure_place="",mobile="",status = "";
	DialogNoTextActivity mDialog1 = null;
	/**
	 * Read once, when the fragment is constructed, from the static instance; every map, marker and
	 * button call goes through it, so that activity must already exist.
	 */
	MyOrderActivity parentActivity = MyOrderActivity.instance;
	/**
	 * Track coordinates in order: getRealTimeLocusData_previous replaces the whole list, and each
	 * live poll appends one point.
	 */
	List<LatLng> orderpoints = new ArrayList<LatLng>();
	/**
	 * Raw point objects kept alongside orderpoints for the drive line; nothing here ever clears
	 * it, so both fetch paths only append to it.
	 */
	List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
	/**
	 * isFirstIn makes the earlier track load only on the first scheduled run; isshutdownNow is
	 * read on the scheduler thread and the main thread and is set whenever the fragment is paused,
	 * hidden or destroyed.
	 */
	boolean isFirstIn = true,isshutdownNow = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		view = inflater
				.inflate(R.layout.fragment_myorder_one, container, false);
		// Missing keys default to the empty string, so a missing id makes every request method
		// skip its network call through the isBlank check.
		Bundle extras=getActivity().getIntent().getExtras();
		order_id = extras.getString("id","");
		order_sn = extras.getString("order_sn","");
		departure_place = extras.getString("departure_place","");
		mobile = extras.getString("mobile","");
		status = extras.getString("status","");
		// Views must be bound before the first response arrives, because the handler calls
		// initData and the text setters on them.
		init();
		getAppDriverOrderInfo();
		// The field initializer already created an executor, so this only replaces one that an
		// earlier onPause or onDestroy shut down when the view is created again.
		if (schedule == null || schedule.isShutdown()) {
			schedule = Executors.newScheduledThreadPool(1);
		}
		// Zero initial delay means the first poll repeats the request made just above, and it is
		// also the run that loads the earlier track.
		begionSchedule();
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden){
		Log.i(TAG, "onHiddenChanged:"+hidden);
		super.onHiddenChanged(hidden);
		if(!hidden){
			isshutdownNow = false;
			// Reschedules only when the executor was shut down; scheduling again on a live
			// executor would start a second periodic task.
			if(schedule == null || schedule.isShutdown()){
				schedule = Executors.newScheduledThreadPool(1);
				begionSchedule();
			}
		}else{
			// The flag is set before shutdownNow, so a run already in progress and any message
			// already queued in mHandler are ignored.
			isshutdownNow = true;
			if(!schedule.isShutdown()){
				schedule.shutdownNow();
			}
        }
	}
	@Override
	public void onStart(){
		Log.i(TAG, "onStart()");
		super.onStart();
	}
	@Override
	public void onStop(){
		Log.i(TAG, "onStop()");
		super.onStop();
	}
	@Override
    public void onResume() {
		Log.i(TAG, "onResume()");
			super.onResume();
		   isshutdownNow = false;
		   // Same rule as onHiddenChanged: the task is rescheduled only after onPause has shut the
		   // executor down, so there is one periodic task at a time.
		   if(schedule == null || schedule.isShutdown()){
				schedule = Executors.newScheduledThreadPool(1);
				begionSchedule();
			}
		}
	 
	 @Override
	   public void onPause() {
		  Log.i(TAG, "onPause()");
		    super.onPause();
			isshutdownNow = true;
			if(!schedule.isShutdown()){
		        schedule.shutdownNow();
			}
		}
	@Override
	public void onDestroy(){
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		if(mDialog1!=null)
			mDialog1.dismiss();
		isshutdownNow = true;
		if(!schedule.isShutdown()){
			schedule.shutdownNow();
		}
	}
	
	@Override
   public void onAttach(Activity activity) {
	   super.onAttach(activity);    
	}
	/**
	 * The map container and the order frame are looked up in the activity's layout, not the
	 * fragment's, so the host layout must contain them; initData runs before the buttons are
	 * bound.
	 */
	private void init(){
		mapviewsss=(RelativeLayout) getActivity().findViewById(R.id.mapviewsss);
		MyOrderFl = (FrameLayout)getActivity().findViewById(R.id.MyOrderFl);
		orderVIew = (LinearLayout)view.findViewById(R.id.orderVIew);
		initData(status);
		OrderpingjiaBt = (Button)view.findViewById(R.id.OrderpingjiaBt);
		tousuBtn = (Button)view.findViewById(R.id.tousuBtn);
		order_snTv = (TextView)view.findViewById(R.id.order_snTv);
		subcribe_timeTv = (TextView)view.findViewById(R.id.subcribe_timeTv);
		confirm_timeTv = (TextView)view.findViewById(R.id.confirm_timeTv);
		arrive_timeTv = (TextView)view.findViewById(R.id.arrive_timeTv);
		start_timeTv = (TextView)view.findViewById(R.id.start_timeTv);
		end_timeTv = (TextView)view.findViewById(R.id.end_timeTv);
		mileageTv = (TextView)view.findViewById(R.id.mileageTv);
		pay_typeTv = (TextView)view.findViewById(R.id.pay_typeTv);
		payMoneyTv = (TextView)view.findViewById(R.id.payMoneyTv);
		orderseemaptv = (TextView)view.findViewById(R.id.orderseemaptv);
		mapView = view.findViewById(R.id.mapView);
		photoView = (ImageView)view.findViewById(R.id.photoView);
		dirvernameTv  = (TextView)view.findViewById(R.id.dirvernameTv);
		accountTv  = (TextView)view.findViewById(R.id.accountTv);
		dri_yearsTv  = (TextView)view.findViewById(R.id.dri_yearsTv);
		dri_countTv  = (TextView)view.findViewById(R.id.dri_countTv);
		 
	     orderseemaptv.setOnClickListener(this); 
	    mapView.setOnClickListener(this);
	}
	 /**
	  * Statuses "4" and "5" show the order-detail frame and request the full order; any other
	  * status shows the map. For example, status "3" gives a visible map and no getOrderInfoAll
	  * request.
	  */
	 private void initData(String _status){
       if(_status.equals("4") || _status.equals("5")){
			loadData();
		    MyOrderFl.setVisibility(View.VISIBLE);
		    mapviewsss.setVisibility(View.GONE);
       } else {
     		MyOrderFl.setVisibility(View.GONE);
     		mapviewsss.setVisibility(View.VISIBLE);
       }
     		 
	 }
	 /**
	  * point_type "0" enables the rating button as "评价" (rate), and "1" disables it as "已评价"
	  * (rated); a null object or any other value leaves the button as it is.
	  */
	 private void setTv(JSONObject jo1){
		 if(jo1!=null && !StringUtil.isBlank(jo1.getString("point_type")) && jo1.getString("point_type").equals("0")){
			  OrderpingjiaBt.setText("评价");
			  OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
			  OrderpingjiaBt.setOnClickListener(this);
			  OrderpingjiaBt.setEnabled(true);
		 }else if(jo1!=null && !StringUtil.isBlank(jo1.getString("point_type")) && jo1.getString("point_type").equals("1")){
			  OrderpingjiaBt.setText("已评价");
			  OrderpingjiaBt.setTextColor(Color.parseColor("#FFFFFF"));
			  OrderpingjiaBt.setEnabled(false);
		 }
		// The time fields are cleared first, so a blank timestamp in this response does not leave
		// an older value on screen.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		arrive_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");
		 if(jo1!=null){
		  order_snTv.setText(jo1.getString("order_sn"));
		   if(!StringUtil.isBlank(jo1.getString("subcribe_time"))){
		       // Each timestamp is parsed as a long and formatted by StringUtil.getStringDate; a
		       // non-numeric value throws NumberFormatException inside the network callback.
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
		   // Codes 1 to 4 map to cash, VIP account deduction, WeChat Pay and Alipay; any other
		   // code keeps the previous label.
		   if(!StringUtil.isBlank(jo1.getString("pay_type"))){
		   if("1".equals(jo1.getString("pay_type")))
				pay_typeTv.setText("现金支付");
			else if("2".equals(jo1.getString("pay_type")))
				pay_typeTv.setText("账户vip扣费");
		   	else if("3".equals(jo1.getString("pay_type")))
			   pay_typeTv.setText("微信支付");
		   	else if("4".equals(jo1.getString("pay_type")))
		   		pay_typeTv.setText("支付宝支付");
		   }
		   payMoneyTv.setText(jo1.getString("pay_fee"));
		    if(!StringUtil.isBlank(jo1.getString("photo"))){
		    	
				// The photo field holds a path that is appended to the shared image base URL.
				String img_url = GoodClientHelper.IMAGE_URL+jo1.getString("photo");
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
		// Cases for TestTv, MapBackBtn, CancelOrdersBtn and seeMapBtn run only if something else
		// sets this fragment as their listener; this class registers only orderseemaptv, mapView
		// and OrderpingjiaBt.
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
			// Opens the cancel screen for this order; servicetype "1" marks it as a
			// designated-driving order.
			Intent intent = new Intent();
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
			// Rating is delegated to the parent activity with the current status, which the
			// handler may have updated since creation.
			parentActivity.rate(order_id, order_sn, status);
			break;
		case R.id.orderseemaptv:
		case R.id.mapView:
			parentActivity.showRoute(order_id);
			break;
		case R.id.seeMapBtn:
			orderVIew.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
 
			break;
		default:break;
		}
	}
	
	/**
	 * Message codes carried in msg.arg1; only 101 to 103 are sent and handled, one for each
	 * request type.
	 */
	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;
	private final int onSuccess_getAppDriverOrderInfo = 101;
	private final int onSuccess_getRealTimeLocusData_3 = 102;
	private final int onSuccess_getRealTimeLocusData_previous = 103;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
    /**
     * Created at construction; one thread with a fixed delay means the polling runs never overlap.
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
		public void run(){
			if(!isshutdownNow){
				getAppDriverOrderInfo();
				if(isFirstIn){
					isFirstIn = false;
					getRealTimeLocusData_previous();
				}
				// The live track point is polled only while status is "3"; the order-info response
				// updates status first, so polling starts and stops as the order changes state.
				if(!StringUtil.isBlank(status) && status.equals("3"))
					getRealTimeLocusData_3();
				System.out.println("OrderFragmentFive do something  at:" + sdf.format(new Date()) );
			}			
		}
	};
	@SuppressLint("SimpleDateFormat")
	private void begionSchedule(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("OrderFragmentFive begin to do something at:" + sdf.format(new Date()) );
		// Zero initial delay, then 6 seconds between the end of one run and the start of the next.
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}
	
	/**
	 * On a response with status "1" the data object goes to the handler; a response with status
	 * "0", a parse error (which leaves jo null) or a network failure changes nothing.
	 */
	private void getAppDriverOrderInfo(){
		if(!StringUtil.isBlank(order_id)){
			RequestParams params  = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
						JSONObject jo = null,jo1 = null;
						try{
							jo = JSON.parseObject(responseInfo.result);
							jo1 = jo.getJSONObject("data");
						}catch(Exception e){}
						if(jo!=null){
							if(jo.getString("status").equals("1")){
								// This stores the response status "1", not the order status; the
								// handler overwrites it with order_status, so between the two
								// steps status briefly reads "1".
								OrderFragmentFive.this.status = jo.getString("status");
								{
									try{
										Message msg = mHandler.obtainMessage();
										msg.arg1 = onSuccess_getAppDriverOrderInfo;
										msg.obj = jo1;
										mHandler.sendMessage(msg);
									}catch(Exception e){}
								}
							}else if(jo.getString("status").equals("0")){
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String errorMsg) {}
			} );
		}
	}

	/**
	 * Each poll appends only the first element of the returned array as the newest point, with
	 * loc_y as latitude and loc_x as longitude.
	 */
	private void getRealTimeLocusData_3(){
		if(!StringUtil.isBlank(order_id)){
			RequestParams params  = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_3", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
						JSONObject jo = null;
						JSONArray ja1 = null;
						try{
							jo = JSON.parseObject(responseInfo.result);
							ja1 = jo.getJSONArray("data");
						}catch(Exception e){}
						if(jo!=null){
							if(jo.getString("status").equals("1")){
							    if(ja1!=null && ja1.size() > 0 ){
							    		JSONObject jo1 = ja1.getJSONObject(0);//one point  add to the candidate list
										double lat = jo1.getDoubleValue("loc_y");
										double lng = jo1.getDoubleValue("loc_x");
										LatLng ll = new LatLng(lat, lng); 
										orderpoints.add(ll);
										JSONObjectList.add(jo1);
								}
						        Log.i(TAG,"onSuccess_getRealTimeLocusData_3:"+orderpoints.size());
							    {
								    try{
										Message msg = mHandler.obtainMessage();
										msg.arg1 = onSuccess_getRealTimeLocusData_3;
										msg.obj = ja1;
										mHandler.sendMessage(msg);
									}catch(Exception e){}
							    }    
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String errorMsg) {}
			} );
		}
	}
	
	/**
	 * Loads the whole earlier track, replacing orderpoints with a new list, while JSONObjectList
	 * keeps growing; an empty array leaves both lists unchanged.
	 */
	private void getRealTimeLocusData_previous(){
		if(!StringUtil.isBlank(order_id)){
			RequestParams params  = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
						JSONObject jo = null;
						JSONArray ja1 = null;
						try{
							jo = JSON.parseObject(responseInfo.result);
							ja1 = jo.getJSONArray("data");
						}catch(Exception e){}
						if(jo!=null){
							if(jo.getString("status").equals("1")){
							    if(ja1!=null && ja1.size() > 0 ){
									orderpoints = new ArrayList<LatLng>();
							    	for (Object object : ja1) {
								    	JSONObject jj = (JSONObject)object;
										double lat = jj.getDoubleValue("loc_y");
										double lng = jj.getDoubleValue("loc_x");
										LatLng ll = new LatLng(lat, lng); 
										orderpoints.add(ll);
									    JSONObjectList.add(jj);
							    	} 
								}
							    {
								    try{
										Message msg = mHandler.obtainMessage();
										msg.arg1 = onSuccess_getRealTimeLocusData_previous;
										msg.obj = ja1;
										mHandler.sendMessage(msg);
									}catch(Exception e){}
							    }    
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String errorMsg) {}
			} );
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isshutdownNow){
				switch (msg.arg1) {
				case onSuccess_getAppDriverOrderInfo:
					JSONObject jo1 = (JSONObject)msg.obj;
				    // order_status replaces status, which drives the runnable's status "3" check
				    // and the panel choice in initData; for "4" or "5" each poll therefore also
				    // requests the full order again through loadData.
				    status = jo1.getString("order_status");
					Log.i(TAG, jo1.toString());
					initData(status);
					// Labels: "0" waiting for assignment, "1" assigned, "2" accepted, "3" driving
					// in progress, "5" cancelled, "4" no change, and any other value shows a
					// variant of the waiting label.
					if(jo1.getString("order_status").equals("0")){
						parentActivity.showBtn("待指派",View.VISIBLE);
						showOrder(jo1);
					}else if(jo1.getString("order_status").equals("1")){
						parentActivity.showBtn("已指派",View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						// The bounds include both the driver's location and the departure point,
						// so the map zooms to show both markers.
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder(); 
				        LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"),jo1.getDoubleValue("loc_x"));
					    LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
				        mBuilder.include(pt1).include(pt2);
				        LatLngBounds bounds = mBuilder.build();
				        if(!parentActivity.isFinishing()){
						    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
						    parentActivity.mBaiduMap.setMapStatus(u);   
				        }
					}else if(jo1.getString("order_status").equals("2")){
						parentActivity.showBtn("已接单",View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder(); 
				        LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"),jo1.getDoubleValue("loc_x"));
					    LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
			            mBuilder.include(pt1).include(pt2);
				        LatLngBounds bounds = mBuilder.build();
				        if(!parentActivity.isFinishing()){
						    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
						    parentActivity.mBaiduMap.setMapStatus(u);     
				        }
					}else if(jo1.getString("order_status").equals("3")){
						parentActivity.showBtn("代驾中",View.GONE);
						showOrder(jo1);
					}else if(jo1.getString("order_status").equals("4")){
					}else if(jo1.getString("order_status").equals("5")){
						parentActivity.showBtn("已取消",View.GONE);
					}else{
						parentActivity.showBtn("待指派0",View.VISIBLE);
					}
		 
					break;
				case onSuccess_getRealTimeLocusData_3:
					// Redraws the line with the point that was just appended.
					showDriveLine();
					break;
				case onSuccess_getRealTimeLocusData_previous:
					//显示轨迹
				    if(!parentActivity.isFinishing() && orderpoints !=null && orderpoints.size() >= 2){
				    	showDriveLine();
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder(); 
						for(LatLng latLng:orderpoints){
					        mBuilder.include(latLng);				    		
				    	}		                
				        LatLngBounds bounds = mBuilder.build();
				        if(!parentActivity.isFinishing()){
						    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
						    parentActivity.mBaiduMap.setMapStatus(u);//scale to the bounds     
				        }
					  }
	         
					break;
				default:break;
			    }
			}
	    }
	};
	/**
	 * Replaces the customer marker with the departure point; the coordinates arrive as strings and
	 * are parsed with Double.parseDouble.
	 */
	public void showOrder(JSONObject jo1){
	  	if(!parentActivity.isFinishing()){
		  parentActivity.clearCustomer();
		  double lat = Double.parseDouble(jo1.getString("departure_y"));
		  double lng = Double.parseDouble(jo1.getString("departure_x"));
		  LatLng customerPoint = new LatLng(lat, lng);
		  parentActivity.addCustomer(customerPoint);
		}
		
	}
	/**
	 * Replaces the driver marker with the driver's current location and passes the raw object on
	 * for the marker.
	 */
	public void showDriver(JSONObject jo1){
	  	if(!parentActivity.isFinishing()){
	  		parentActivity.clearDriver();
	  		double lat = Double.parseDouble(jo1.getString("loc_y"));
	  		double lng = Double.parseDouble(jo1.getString("loc_x"));
		    LatLng driverPoint = new LatLng(lat, lng);
			parentActivity.addDriver(driverPoint,jo1);
	  	}	  	
	}
	/**
	 * Clears the driver marker and the old line, then draws orderpoints together with their raw
	 * objects.
	 */
	public void showDriveLine(){
		if(!parentActivity.isFinishing()){
			parentActivity.clearDriver();
			parentActivity.clearDriveLine();
	    	parentActivity.addDriveLine(orderpoints,JSONObjectList);
		}		
	}
	LatLng customerll,orderll,drivell_cur,driverll;
	/**
	 * Fetches the full order record and fills the detail fields through setTv; it runs each time
	 * initData sees status "4" or "5".
	 */
	private void loadData(){
		  if(!StringUtil.isBlank(order_id)){
			 RequestParams params  = new RequestParams();
		     params.addQueryStringParameter("order_id", order_id);
			 GoodClientHelper.get("Customer/getOrderInfoAll", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
						JSONObject jo = null,jo1 = null;
						try{
							jo = JSON.parseObject(responseInfo.result);
							jo1 = jo.getJSONObject("data");
						}catch(Exception e){}
						if(jo!=null){
							if(jo.getString("status").equals("1")){
								setTv(jo1);
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String errorMsg) {
				}
			});
		}
	}

	/**
	 * Driver info and map views, bound in init and filled by setTv.
	 */
	TextView dirvernameTv,accountTv,dri_yearsTv,dri_countTv;
	ImageView photoView;
	View mapView;
}
