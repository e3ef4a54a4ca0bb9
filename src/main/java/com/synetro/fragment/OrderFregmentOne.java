/*
 * Shows the detail of one order and follows it live: the order id and status come from the hosting
 * activity's intent extras, and a single-thread timer polls the server every six seconds. Each
 * HTTP callback parses the JSON reply and posts a Message to mHandler, which updates the parent
 * MyOrderActivity's map markers, drive line, camera and status button. initData switches between
 * the map panel and the finished-order frame, whose text views setTv fills. The shared
 * isshutdownNow flag is set when the fragment is hidden, paused or destroyed, and both the timer
 * task and the handler check it so that late work is dropped.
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
 * 订单详情
 *
 */
@SuppressLint("NewApi")
public class OrderFregmentOne extends Fragment implements View.OnClickListener {

	private final String TAG = "OrderFregmentOne";

	private FrameLayout  MyOrderFl;
	private Button OrderpingjiaBt;
	private Button tousuBtn;
	private LinearLayout orderVIew;

	/**
	 * Copied from the activity's extras in onCreateView, with missing keys becoming "". status
	 * also decides which endpoints the timer calls and which panel initData shows, and the handler
	 * overwrites it on each info reply.
	 */
	String order_id="";
	String order_sn="";
	String departure_place="";
	String mobile="";
	String status="";

	DialogNoTextActivity mDialog1=null;

	/**
	 * Read once from the static field when the fragment is constructed. Every marker, line, camera
	 * and button update goes through this reference.
	 */
	MyOrderActivity parentActivity=MyOrderActivity.instance;

	/**
	 * The drive track and the raw JSON of each point, always passed together to addDriveLine.
	 */
	List<LatLng> orderpoints=new ArrayList<LatLng>();
	List<JSONObject> JSONObjectList=new ArrayList<JSONObject>();
	/**
	 * Makes the timer fetch the earlier track only once per fragment instance, on its first run.
	 */
	boolean isFirstIn=true;
	/**
	 * Set true whenever polling is stopped, so that a reply arriving after shutdownNow is ignored
	 * instead of touching the views.
	 */
	boolean isshutdownNow =false;

	LatLng orderll;
	LatLng driverll;
	LatLng customerll;
	LatLng drivell_cur;

	private RelativeLayout mapviewsss;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Inflated before init because init looks up the child views inside this view.
		view=inflater.inflate(R.layout.fragment_myorder_one, container, false);
		// Assumes the activity was started with extras, otherwise getString is called on null.
		Bundle bundle = getActivity().getIntent().getExtras();
		order_id = bundle.getString("id", "");
		order_sn=bundle.getString("order_sn", "");
		departure_place=bundle.getString("departure_place", "");
		mobile=bundle.getString("mobile", "");
		status=bundle.getString("status", "");

		// Runs before the first request because the handler's initData and setTv calls need the
		// views and panels found here.
		init();

		this.getAppDriverOrderInfo();

		// The field initializer already made an executor. It is replaced only if an earlier
		// onPause or onDestroy shut it down, because a shut-down executor rejects new tasks.
		if(schedule==null||schedule.isShutdown())
		{
			schedule=Executors.newScheduledThreadPool(1);
		}
		// The first timer run has zero delay, so it fires right after the direct info request
		// above.
		begionSchedule();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "onHiddenChanged:"+hidden);
		super.onHiddenChanged(hidden);
		// Polling restarts only if the old executor is shut down, which keeps a second repeating
		// task from being added to a live one.
		if(!hidden)
		{
			isshutdownNow=false;
			if(schedule==null||schedule.isShutdown())
			{
				schedule=Executors.newScheduledThreadPool(1);
				begionSchedule();
			}

		}else
		{
			isshutdownNow=true;
			// shutdownNow cancels the pending repeat, and the flag stops any reply that is already
			// on its way from being handled.
			if(!schedule.isShutdown())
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

		// Same restart rule as in onHiddenChanged, so resuming a fragment that still has a live
		// timer does not double the polling.
		isshutdownNow=false;
		if(schedule==null||schedule.isShutdown())
		{
			schedule=Executors.newScheduledThreadPool(1);
			begionSchedule();
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();

		isshutdownNow =true;
		if(!schedule.isShutdown())
		{
			schedule.shutdownNow();
		}
	}
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		if(mDialog1!=null)
		{
			mDialog1.dismiss();
		}

		isshutdownNow =true;
		if(!schedule.isShutdown())
		{
			schedule.shutdownNow();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void init() {
		// These two panels belong to the activity layout, not to this fragment's view, so they are
		// looked up through getActivity().
		mapviewsss=(RelativeLayout)getActivity().findViewById(R.id.mapviewsss);

		MyOrderFl=(FrameLayout) getActivity().findViewById(R.id.MyOrderFl);

		orderVIew=(LinearLayout) view.findViewById(R.id.orderVIew);

		// Uses the status from the extras to pick the panel before the first server reply arrives.
		initData(status);

		OrderpingjiaBt=(Button) view.findViewById(R.id.OrderpingjiaBt);

		tousuBtn=(Button) view.findViewById(R.id.tousuBtn);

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
		photoView=(ImageView)view.findViewById(R.id.photoView);
		dirvernameTv=(TextView)view.findViewById(R.id.dirvernameTv);
		accountTv=(TextView)view.findViewById(R.id.accountTv);
		dri_yearsTv=(TextView)view.findViewById(R.id.dri_yearsTv);
		dri_countTv=(TextView)view.findViewById(R.id.dri_countTv);

		// Only these two views get this listener here. setTv adds it to the rating button when the
		// order is not yet rated.
		orderseemaptv.setOnClickListener(this);
		mapView.setOnClickListener(this);
	}

	private void initData(String _status)
	{
		// The handler's comments label "4" and "5" as completed and cancelled. Trace: once status
		// is "4", the timer stops asking for order info, the handler gets no more info replies,
		// and loadData is not repeated.
		if(_status.equals("4")||_status.equals("5"))
		{
			loadData();

			MyOrderFl.setVisibility(View.VISIBLE);

			mapviewsss.setVisibility(View.GONE);

		}else
		{
			MyOrderFl.setVisibility(View.GONE);
			mapviewsss.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fills the finished-order frame from the getOrderInfoAll reply. A null jo1 still clears the
	 * five time fields.
	 */
	private void setTv(JSONObject jo1) {

		// "0" makes the button clickable with black text and "1" disables it with white text. Any
		// other value leaves the button as it was.
		if(jo1!=null&&!StringUtil.isBlank(jo1.getString("point_type")))
		{if(jo1.getString("point_type").equals("0")){//0 未评价
			OrderpingjiaBt.setText("评价");
			OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
			OrderpingjiaBt.setOnClickListener(this);
			OrderpingjiaBt.setEnabled(true);
		}else if(jo1.getString("point_type").equals("1")){//已评价
			OrderpingjiaBt.setText("已评价");
			OrderpingjiaBt.setTextColor(Color.parseColor("#FFFFFF"));
			OrderpingjiaBt.setEnabled(false);
		}
		}

		// Cleared first so that a missing time field shows blank instead of an old value.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		arrive_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");

		if(jo1!=null)
		{
			order_snTv.setText(jo1.getString("order_sn"));
			if(!StringUtil.isBlank(jo1.getString("subcribe_time")))
			{
				// The timestamp must be a numeric string, because Long.parseLong throws
				// NumberFormatException otherwise.
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
				subcribe_timeTv.setText(time);

			}
			if(!StringUtil.isBlank(jo1.getString("confirm_time")))
			{
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("confirm_time")));
				confirm_timeTv.setText(time);

			}
			if(!StringUtil.isBlank(jo1.getString("arrive_time")))
			{
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("arrive_time")));
				arrive_timeTv.setText(time);

			}
			if(!StringUtil.isBlank(jo1.getString("start_time")))
			{
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("start_time")));
				start_timeTv.setText(time);

			}
			if(!StringUtil.isBlank(jo1.getString("end_time")))
			{
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("end_time")));
				end_timeTv.setText(time);

			}
			mileageTv.setText(jo1.getString("mileage"));
			// Codes 1 to 4 map to fixed labels. Any other code keeps whatever pay_typeTv already
			// showed.
			if(!StringUtil.isBlank(jo1.getString("pay_type")))
			{
				if("1".equals(jo1.getString("pay_type")))
				{
					pay_typeTv.setText("现金支付");
				}else if("2".equals(jo1.getString("pay_type")))
				{
					pay_typeTv.setText("账户vip扣费");
				}else if("3".equals(jo1.getString("pay_type")))
				{
					pay_typeTv.setText("微信支付");
				}else if("4".equals(jo1.getString("pay_type")))
				{
					pay_typeTv.setText("支付宝支付");
				}
			}
			payMoneyTv.setText(jo1.getString("pay_fee"));

			if(!StringUtil.isBlank(jo1.getString("photo")))
			{
				// photo holds a path that is appended to IMAGE_URL. ImageLoader fetches and sets
				// the image asynchronously.
				String img_url=GoodClientHelper.IMAGE_URL+jo1.getString("photo");
				imageLoader.displayImage(img_url, photoView, displayImageOptions);
			}

			dirvernameTv.setText(jo1.getString("driver_name"));

			accountTv.setText(jo1.getString("account"));

			dri_yearsTv.setText(jo1.getString("dri_years"));

			dri_countTv.setText(jo1.getString("dri_count"));
		}
	}

	public void onClick(View arg0) {
		switch(arg0.getId())
		{
			// Opens CancelOrderActivity with this order's id and sn, plus a fixed service type.
			case R.id.CancelOrdersBtn: {
				Intent intent = new Intent();
				intent.setClass(this.getActivity(), CancelOrderActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("order_id", order_id);
				bundle.putString("order_sn", order_sn);
				// 代驾订单
				bundle.putString("servicetype", "1");
				intent.putExtras(bundle);

				startActivity(intent);
			}
			break;
			case R.id.OrderpingjiaBt:
				// Rating and the route view are handled by the parent activity, which is given
				// this fragment's current order fields.
				parentActivity.rate(order_id, order_sn, status);
				break;
			case R.id.orderseemaptv:
			case R.id.mapView:
				parentActivity.showRoute(order_id);
				break;
			default:
				break;
		}

	}

	/**
	 * 定时任务
	 * ScheduledExecutorService
	 */
	ScheduledExecutorService schedule=Executors.newScheduledThreadPool(1);
	/**
	 * Each run is on the executor's thread and only starts asynchronous requests. Statuses "1",
	 * "2" and "3" keep polling the order info, and status "3" also polls the newest track point.
	 */
	Runnable mRunnable=new Runnable()
	{
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		@Override
		public void run()
		{
			if(!isshutdownNow){
				if(status.equals("2")||status.equals("3")||status.equals("1"))
				{
					getAppDriverOrderInfo();
				}
				if(isFirstIn)
				{
					isFirstIn=false;
					getRealTimeLocusData_previous();
				}
				// isBlank is checked before equals, but the test at 378 has already called equals
				// on status.
				if(!StringUtil.isBlank(status)&&status.equals("3"))
				{
					getRealTimeLocusData_3();

				}

				// sdf belongs to this one runnable and is used only on the single executor thread,
				// for this log line.
				System.out.println("OrderFregmentOne do something  at:"+ sdf.format(new Date()));
			}
		}
	};


	@SuppressLint("SimpleDateFormat")
	private void begionSchedule()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("OrderFregmentOne begin to do something at:"+ sdf.format(new Date()));
		//定时任务
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}

	// 获取代驾订单信息
	private void getAppDriverOrderInfo() {
		// A blank order_id sends nothing. A parse failure leaves jo null, so the reply is dropped
		// without a message.
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 != null && !StringUtil.isBlank(arg0.result)) {
						JSONObject jo = null;
						JSONObject jo1 = null;

						try {
							jo = JSON.parseObject(arg0.result);
							jo1 = jo.getJSONObject("data");
						} catch (Exception e) {

						}

						if (jo != null) {

							// Only an envelope status of "1" is accepted. status then holds "1",
							// which keeps the timer polling until the handler replaces it with
							// order_status.
							if (jo.getString("status").equals("1")) {
								status=jo.getString("status");
								try {
									// View and map changes are posted to mHandler instead of being
									// made in this callback.
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getAppDriverOrderInfo;
									msg.obj = jo1;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});

		}
	}


	// 获取代驾鹰眼
	private void getRealTimeLocusData_3() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_3", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 != null && !StringUtil.isBlank(arg0.result)) {
						JSONObject jo = null;
						JSONArray ja1 = null;

						try {
							jo = JSON.parseObject(arg0.result);
							ja1 = jo.getJSONArray("data");

						} catch (Exception e) {

						}

						if (jo != null) {

							if (jo.getString("status").equals("1")) {

								// Only the first element is used, so each status-3 poll adds at
								// most one point to the track.
								if (ja1 != null && ja1.size() > 0) {// 已获取到数据
									JSONObject jo1 = ja1.getJSONObject(0);
									double lat = jo1.getDoubleValue("loc_y");
									double lng = jo1.getDoubleValue("loc_x");
									LatLng ll = new LatLng(lat, lng);
									orderpoints.add(ll);
									JSONObjectList.add(jo1);
								}
								// The message is sent even when no point was added, and the
								// handler then redraws the same track.
								Log.i(TAG,"onSuccess_getRealTimeLocusData_3:"+orderpoints.size());
								try {
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getRealTimeLocusData_3;
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}

					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});

		}
	}


	// 获取代驾鹰眼
	private void getRealTimeLocusData_previous() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 != null && !StringUtil.isBlank(arg0.result)) {
						JSONObject jo = null;
						JSONArray ja1 = null;

						try {
							jo = JSON.parseObject(arg0.result);
							ja1 = jo.getJSONArray("data");

						} catch (Exception e) {

						}

						if (jo != null) {

							if (jo.getString("status").equals("1")) {

								if (ja1 != null && ja1.size() > 0) {// 已获取到数据
									// The point list is replaced by all the returned points, while
									// JSONObjectList gets each entry appended to what it already
									// holds.
									orderpoints = new ArrayList<LatLng>();
									for (Object object : ja1) {
										JSONObject jj = (JSONObject) object;
										double lat = jj.getDoubleValue("loc_y");
										double lng = jj.getDoubleValue("loc_x");
										LatLng ll = new LatLng(lat, lng);
										orderpoints.add(ll);
										JSONObjectList.add(jj);
									}
								}
								// Sent even when ja1 is null or empty. The handler then draws only
								// if at least two points exist.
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
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});

		}
	}

	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;

	/**
	 * Values put in msg.arg1 to tell mHandler which reply the message carries.
	 */
	private final int onSuccess_getAppDriverOrderInfo = 101;
	private final int onSuccess_getRealTimeLocusData_3 = 102;
	private final int onSuccess_getRealTimeLocusData_previous = 103;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!isshutdownNow){
				switch (msg.arg1) {
					case onSuccess_getAppDriverOrderInfo://每6S更新

						JSONObject jo1 = (JSONObject) msg.obj;

					// status takes the order's own status here, and initData switches the panel
					// and may start the full-detail request.
					status=jo1.getString("order_status");
					Log.i(TAG,jo1.toString());

					initData(status);

					// Each known order_status sets the parent's button label and visibility, then
					// redraws the markers that apply to it. Status "4" changes nothing here.
					if (jo1.getString("order_status").equals("0")) {
						//待指派
						parentActivity.showBtn("待指派", View.VISIBLE);

						showOrder(jo1);

					} else if (jo1.getString("order_status").equals("1")) {
						//已指派
						parentActivity.showBtn("已指派", View.VISIBLE);

						showDriver(jo1);

						showOrder(jo1);

						// The camera fits both the driver and the departure point. For example, a
						// driver at (39.9, 116.4) and a departure at (40.0, 116.5) give a box from
						// (39.9, 116.4) to (40.0, 116.5).
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1);
						mBuilder.include(pt2);
						LatLngBounds bounds = mBuilder.build();
						if(!parentActivity.isFinishing())
						{
							//实例化一个地图缩放管理类MapStatusUpdate，设置显示的中心点及缩放比例。
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							parentActivity.mBaiduMap.setMapStatus(u); //更新至地图
						}


					} else if (jo1.getString("order_status").equals("2")) {
						//已接单
						parentActivity.showBtn("已接单", View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);

						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1);
						mBuilder.include(pt2);
						LatLngBounds bounds = mBuilder.build();
						if(!parentActivity.isFinishing())
						{
							//实例化一个地图缩放管理类MapStatusUpdate，设置显示的中心点及缩放比例。
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							parentActivity.mBaiduMap.setMapStatus(u); //更新至地图
						}


					} else if (jo1.getString("order_status").equals("3")) {
						//代驾中
						parentActivity.showBtn("代驾中", View.GONE);
						showOrder(jo1);

					} else if (jo1.getString("order_status").equals("4")) {
						//已完成


					} else if (jo1.getString("order_status").equals("5")) {
						//已取消
						parentActivity.showBtn("已取消", View.GONE);

					}else {
						// Any status outside "0"–"5" shows the button with a fixed label.
						parentActivity.showBtn("待指派0", View.VISIBLE);

					}

					break;

					// Redraws the full track after the status-3 poll may have added a point.
					case onSuccess_getRealTimeLocusData_3://代驾中
						showDriveLine();
						break;


					case onSuccess_getRealTimeLocusData_previous:
						if(!parentActivity.isFinishing())
						{
							// At least two points are needed before the line is drawn and the
							// camera is fitted to every point.
							if(orderpoints!=null&&orderpoints.size()>=2)
							{
								showDriveLine();
								LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
								for (LatLng point : orderpoints) {
									mBuilder.include(point);
								}

								LatLngBounds bounds = mBuilder.build();

								if(!parentActivity.isFinishing())
								{
									//实例化一个地图缩放管理类MapStatusUpdate，设置显示的中心点及缩放比例。
									MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
									parentActivity.mBaiduMap.setMapStatus(u); //更新至地图
								}
							}
						}

						break;
				}
			}

		}
	};

	private View view;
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
	 * Replaces the customer marker with the departure point. A missing departure field makes
	 * Double.parseDouble throw.
	 */
	public void showOrder(JSONObject jo1)
	{
		if(!parentActivity.isFinishing())
		{
			parentActivity.clearCustomer();

			double lat = Double.parseDouble(jo1.getString("departure_y"));
			double lng = Double.parseDouble(jo1.getString("departure_x"));
			LatLng arg0=new LatLng(lat, lng);
			parentActivity.addCustomer(arg0);
		}

	}

	/**
	 * Replaces the driver marker at the driver's location and hands the full JSON to the parent
	 * activity.
	 */
	public void showDriver(JSONObject jo1)
	{
		if(!parentActivity.isFinishing())
		{
			parentActivity.clearDriver();

			double lat = Double.parseDouble(jo1.getString("loc_y"));
			double lng = Double.parseDouble(jo1.getString("loc_x"));
			LatLng arg0=new LatLng(lat, lng);
			parentActivity.addDriver(arg0,jo1);


		}
	}

	/**
	 * Clears the driver marker and the old line, then draws the whole current track from
	 * orderpoints.
	 */
	public void showDriveLine()
	{
		if(!parentActivity.isFinishing())
		{
			parentActivity.clearDriver();
			parentActivity.clearDriveLine();
			parentActivity.addDriveLine(orderpoints,JSONObjectList);
		}
	}

	/**
	 * Asks for the full order record for the finished-order frame. Only a reply whose envelope
	 * status is "1" reaches setTv.
	 */
	private void loadData() {
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getOrderInfoAll", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 != null && !StringUtil.isBlank(arg0.result)) {
						JSONObject jo = null;
						JSONObject jo1 = null;

						try {
							jo = JSON.parseObject(arg0.result);
							jo1 = jo.getJSONObject("data");

						} catch (Exception e) {

						}

						if (jo != null) {

							if (jo.getString("status").equals("1")) {

								setTv(jo1);

							}
						}

					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});

		}

	}

}
