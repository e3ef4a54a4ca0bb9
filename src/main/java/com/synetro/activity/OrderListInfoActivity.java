/*
 * Shows one order's live state on a Baidu map for the customer. The order id from the launching
 * intent drives a Customer/getAppDriverOrderInfo request on each resume and again from a poller
 * that also fetches the driver's track; parsed results are posted to mHandler, which branches on
 * order_status to place customer and driver markers, draw the track and start a one-time driving
 * route search. Track points come from two other requests, a full history that rebuilds
 * orderpoints and a latest-point request that appends to it, and both end in showDriveLine.
 * Markers, polyline, info window and route live in shared fields, and most map methods first check
 * isFinishing, mapView and mBaiduMap, because onDestroy nulls mapView while request callbacks may
 * still arrive. A side panel shows order details and a step list built from the same response.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.synetro.adapter.MyExecutingServiceAdapter;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogWhether;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.DoubleOperationUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, map, marker, route-result and location listener, so all those callbacks
 * land in the methods below and share the same fields.
 */
public class OrderListInfoActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, MyApplication.OnMyLocationListenner {
	/**
	 * Assigned in onCreate to the most recently created instance; nothing in this class resets it.
	 */
	public static OrderListInfoActivity instance = null;
	public final String TAG = "OrderListInfoActivity";
	MyExecutingServiceAdapter adapter;
	ImageView	iv_back;
	RelativeLayout	rl_back;
	TextView	tv_title;
	Button	btn_location;
	TextView customer_late_timeTV;
	View include_orderlistinfo_point;
	View include_orderlistinfo_steps;
	private String info;
	RelativeLayout rl_order_step_current;
	ImageView	iv_order_step_current;
	TextView	tv_order_step_current_content;
	RelativeLayout	rl_call_center;
	ImageView	iv_call_center;
	ImageView	iv_call_center_more;
	RelativeLayout	rl_switch;
	ImageView	iv_switch;
	ImageView	iv_switch2;
	//list
	RelativeLayout	rl_order_step;
	PullToRefreshListView pullToRefresh;
	//info
	TextView tv_driver_name;
	ImageView	iv_driver_head;
	RatingBar	ratingBar;
	RelativeLayout	rl_call_driver;
	ImageView	iv_call_driver;
	ImageView photoIV;
	PopupWindow popupwindow;
	
	
	TextView tv_order_info_order_sn;
	TextView tv_order_info_mobile;
	TextView tv_order_info_subcribe_time;
	TextView tv_order_info_departure_place;
	TextView tv_order_info_arrive_place;
	TextView tv_order_info_mileage;
	TextView tv_order_info_pay_fee;
	
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	/**
	 * Route line from the most recent route search; while non-null it blocks further driving
	 * searches in startRoutePlanSearch, and nodeClick steps through its steps.
	 */
	RouteLine route = null;
	/**
	 * Overlay of the current route; changeRouteIcon removes and re-adds it so the start and end
	 * icons are queried again.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * Read by the route overlay subclasses: when true they return the icon_st and icon_en
	 * drawables, otherwise null.
	 */
	boolean useDefaultIcon = false;
	private TextView popupText = null; // 泡泡view
	
	RoutePlanSearch mSearch = null; // 搜索模块
	
	// UI相关
	public MapView	mapView;
	public BaiduMap	mBaiduMap;
	LocationClient	mLocClient;
	boolean			isFirstLoc		= true;							// 是否首次定位

	/**
	 * Set from the first location fix in onReceiveLocation and passed on by send.
	 */
	double			latitude		= 0;
	double			longitude		= 0;
	/**
	 * While true, the next poller tick of a servicetype "1" order loads the track history and the
	 * order again; that tick clears it, and the location button sets it back.
	 */
	boolean			isFirstIn		= true;
	/**
	 * While true, the next order message also starts the driving route search; the handler clears
	 * it after that first message.
	 */
	boolean			isFirst			= true;

	LatLng			drivell_cur;
	LatLng			driverll;
	LatLng			customerll;
	LatLng			orderll;

	/**
	 * Shared Universal Image Loader singleton plus the app-wide display options, used for every
	 * driver photo shown here.
	 */
	protected ImageLoader			imageLoader			= ImageLoader.getInstance();
	protected DisplayImageOptions	displayImageOptions	= MyApplication.getDisplayImageOptions();
	
	/**
	 * Stays empty when the intent carries no id, which turns every order_id-based request into a
	 * no-op.
	 */
	String order_id = "";
	String order_sn = "";
	/**
	 * Copied from the order response; the poller acts only while it equals "1".
	 */
	String servicetype = "";
	String departure_place = "";
	String mobile =  "";                //电话
	String status =  "";                //订单状态:0：待执行 1：已指派 2：已接单 3：执行中 4：已完成 5：已取消 6：待抢单
	/**
	 * Driver track as LatLng values, latitude from loc_y and longitude from loc_x; the history
	 * request replaces the list, the latest-point request appends one point.
	 */
	List<LatLng> orderpoints = new ArrayList<LatLng>();
	/**
	 * Raw JSON of each accepted track point, appended by both track requests; addDriveLine takes
	 * its last element for the fee bubble at the end of the line.
	 */
	List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
	/**
	 * The "data" object of the last order response; setValues, the call button, both info windows
	 * and the first location fix all read it.
	 */
	JSONObject AppDriverOrderInfo = null;
	/**
	 * Step array from the last response's "data_steps"; its size is compared on every response to
	 * decide whether setValues redraws the panel.
	 */
	JSONArray AppDriverOrderInfo_steps = null;
	
	AppDriverOrderInfoData appDriverOrderInfoData = null;
	List<AppDriverOrderInfoStepData> appDriverOrderInfoStepDatas = new ArrayList<AppDriverOrderInfoStepData>();

	boolean isshutdownNow = false;
	OrderInfo morderinfo = null;
	DialogLoading dl = null;
	DialogWhether dw = null;

	/**
	 * Values placed in Message.arg1 to tell mHandler which response a message carries;
	 * handleMessage matches only 11, 101, 102 and 103.
	 */
	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;
	private final int onSuccess_customCurrentOrder = 11;
	/**
	 * Counts launches of HistoricalOrdersActivity so the handler starts it at most once, even if
	 * several messages arrive before finish takes effect.
	 */
	private int backHistoricalOrdersActivity = 0;
	private final int onSuccess_getAppDriverOrderInfo = 101;
	private final int onSuccess_getRealTimeLocusData_3 = 102;
	private final int onSuccess_getRealTimeLocusData_previous = 103;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and the map; request callbacks hand their parsed results over by
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	Handler		mHandler			= new Handler() {
														@Override
														public void handleMessage(Message msg) {
															// Dispatches on arg1 rather than what; obj carries
															// the parsed JSON where a case needs it.
															switch (msg.arg1) {
															case onSuccess_customCurrentOrder:
																// 跳转历史订单界面
																if (backHistoricalOrdersActivity <= 0) {
																	backHistoricalOrdersActivity++;
																	Intent intent1 = new Intent();
																	intent1.setClass(OrderListInfoActivity.this,
																			HistoricalOrdersActivity.class);
																	startActivity(intent1);
																}
																OrderListInfoActivity.this.finish();
																break;
															case onSuccess_getAppDriverOrderInfo:
																JSONObject jo1 = (JSONObject) msg.obj;
																// Stored first so the poller sees the newest status
																// on its next tick.
																status = jo1.getString("order_status");
																// The route search from departure to arrival runs
																// only for the first order message after isFirst was
																// set, including after a press of the location
																// button; startRoutePlanSearch itself also skips
																// once a route exists.
																if (isFirst) {
																	startRoutePlanSearch(jo1);
																	isFirst = false;
																}
																Log.i(TAG, jo1.toString());
																// Each status code selects map elements: 0 and 7
																// show only the customer marker at departure, 1 and
																// 2 add the driver marker, 3 adds the driver only
																// when the service type index is "2", 4 adds the
																// drawn track, and 5 and 6 pass only to showBtn.
																if (jo1.getString("order_status").equals("0")) {
																	// 待执行
																	showBtn("待执行", View.VISIBLE);
																	showOrder(jo1);
																} else if (jo1.getString("order_status").equals("1")) {
																	// 已指派
																	showBtn("已指派", View.VISIBLE);
																	showDriver(jo1);
																	showOrder(jo1);
																	LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
																	LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1
																			.getDoubleValue("loc_x"));
																	LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"),
																			jo1.getDoubleValue("departure_x"));
																	mBuilder.include(pt1).include(pt2);
																	mBuilder.build();
																} else if (jo1.getString("order_status").equals("2")) {
																	// 已接单
																	showBtn("已接单", View.VISIBLE);
																	showDriver(jo1);
																	showOrder(jo1);
																	LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
																	LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1
																			.getDoubleValue("loc_x"));
																	LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"),
																			jo1.getDoubleValue("departure_x"));
																	mBuilder.include(pt1).include(pt2);
																	mBuilder.build();
																} else if (jo1.getString("order_status").equals("7")) {
																	// 到达预约地
																	showBtn("到达预约地", View.GONE);
																	showOrder(jo1);
																} else if (jo1.getString("order_status").equals("3")) {
																	// 执行中
																	showBtn("执行中", View.GONE);
																	showOrder(jo1);
																	if (Enum_ServiceType.getIndex(servicetype).equals("2")) {
																		showDriver(jo1);
																	}
																} else if (jo1.getString("order_status").equals("4")) {
																	// 已完成
																	showBtn("已完成", View.GONE);
																	showOrder(jo1);
																	showDriveLine();
																} else if (jo1.getString("order_status").equals("5")) {
																	// 已取消
																	showBtn("已取消", View.GONE);
																} else if (jo1.getString("order_status").equals("6")) {
																	// 待抢单
																	showBtn("待抢单", View.GONE);
																}
																break;
															case onSuccess_getRealTimeLocusData_3:
																showDriveLine();
																break;
															case onSuccess_getRealTimeLocusData_previous:
																// Fewer than two points cannot form a polyline, so
																// nothing is drawn or zoomed; isFinishing stops work
																// on a closing screen.
																if(isFinishing() || orderpoints==null ||orderpoints.size()<2){
																	
																}else{
																	// 画出路线并缩放到所有轨迹点
																	showDriveLine();
																	// Bounds over every track point; for example points
																	// (31.20, 121.40) and (31.25, 121.48) become
																	// opposite corners of the box that newLatLngBounds
																	// then fits into the view.
																	LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
																	Iterator<LatLng> iter3 = orderpoints.iterator();
																	while (iter3.hasNext()) {
																		mBuilder.include((LatLng) iter3.next());
																	}
																	LatLngBounds bounds = mBuilder.build();

																	// 设置地图定位中心点和放大级别
																	if (!isFinishing()) {
                                                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
																		mBaiduMap.setMapStatus(u);
																	}
																}
																break;
															default:
																break;
															}
														}
													};

	long exitTime = 0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlistinfo);
		instance = this;
		// 获取订单id
		if (getIntent().getExtras() != null) {
			// getString with a default returns "" when the key is absent; a null Bundle from
			// getExtras skips the lookup entirely.
			order_id = getIntent().getExtras().getString("order_id", "");
		}
		// A blank id stays empty, so the requests below are not sent.
		if (StringUtil.isBlank(order_id)) {
			order_id = "";
		}
		Log.i(TAG, order_id);
		// initView binds views and builds the map and route search; setValues then runs while both
		// the order data and the step array are still null, so it draws nothing until the first
		// response calls it again; begionSchedule starts the poller, whose executor and runnable
		// already exist as fields.
		initView();
		setValues();
		begionSchedule();

		// Registers for location fixes from the application object; onReceiveLocation then drives
		// the first camera move.
		MyApplication.setOnMyLocationListenner(this);
	}

	@Override
	protected void onPause() {
        Log.i(TAG, "onPause");
		// 在activity执行onPause时执行mapView. onPause (), 实现地图生命周期管理
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
        Log.i(TAG, "onResume");
		super.onResume();
		// 在activity执行onResume时执行mapView.onResume (), 实现地图生命周期管理
		if (mapView != null) {
			mapView.onResume();
		}
		// Re-registered on every resume, and the order is fetched again so the screen catches up
		// with anything that changed while paused.
		MyApplication.setOnMyLocationListenner(this);
		getAppDriverOrderInfo();
		getShowActivity();
	}
	
	@Override
	protected void onDestroy() {
        Log.i(TAG, "onDestroy");
		super.onDestroy();

		// shutdownNow stops further poller ticks; requests already sent can still call back
		// afterwards.
		if (schedule != null) {
			schedule.shutdownNow();
		}
		if (mLocClient != null)
			mLocClient.stop();
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mapView.onDestroy(),实现地图生命周期管理
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		// Nulling mapView is what the guards in the marker, line and location methods check, so
		// results arriving after destroy are skipped instead of touching a destroyed map.
		mapView = null;
		if (dl != null) {
			dl.dismiss();
		}
	}

	/**
	 * Looks up the layout's views and routes their clicks to onClick, then sets up the step list,
	 * the map and the route search in turn.
	 */
	private void initView() {
		include_orderlistinfo_point = findViewById(R.id.include_orderlistinfo_point);
		include_orderlistinfo_steps = findViewById(R.id.include_orderlistinfo_steps);
		rl_back =  (RelativeLayout)findViewById(R.id.rl_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_order_step_current =  (RelativeLayout)findViewById(R.id.rl_order_step_current);
		iv_order_step_current = (ImageView) findViewById(R.id.iv_order_step_current);
		tv_order_step_current_content = (TextView) findViewById(R.id.tv_order_step_current_content);
		rl_call_center =  (RelativeLayout)findViewById(R.id.rl_call_center);
		iv_call_center = (ImageView) findViewById(R.id.iv_call_center);
		iv_call_center_more = (ImageView) findViewById(R.id.iv_call_center_more);
		rl_switch =  (RelativeLayout)findViewById(R.id.rl_switch);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		// list
		rl_order_step =  (RelativeLayout)findViewById(R.id.rl_order_step);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		// info
		iv_switch2 = (ImageView) findViewById(R.id.iv_switch2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		iv_driver_head = (ImageView) findViewById(R.id.iv_driver_head);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// The rating bar only displays the driver's rank taken from the order data.
		ratingBar.setClickable(false);
		rl_call_driver =  (RelativeLayout)findViewById(R.id.rl_call_driver);
		iv_call_driver = (ImageView) findViewById(R.id.iv_call_driver);
		tv_order_info_order_sn = (TextView) findViewById(R.id.tv_order_info_order_sn);
		tv_order_info_mobile = (TextView) findViewById(R.id.tv_order_info_mobile);
		tv_order_info_subcribe_time = (TextView) findViewById(R.id.tv_order_info_subcribe_time);
		tv_order_info_departure_place = (TextView) findViewById(R.id.tv_order_info_departure_place);
		tv_order_info_arrive_place = (TextView) findViewById(R.id.tv_order_info_arrive_place);
		tv_order_info_mileage = (TextView) findViewById(R.id.tv_order_info_mileage);
		tv_order_info_pay_fee = (TextView) findViewById(R.id.tv_order_info_pay_fee);

		btn_location = (Button)findViewById(R.id.btn_location);

		rl_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_call_center.setOnClickListener(this);
		iv_call_center.setOnClickListener(this);
		iv_call_center_more.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		iv_switch2.setOnClickListener(this);
		rl_call_driver.setOnClickListener(this);
		iv_call_driver.setOnClickListener(this);
		iv_driver_head.setOnClickListener(this);
		btn_location.setOnClickListener(this);

		initPullToRefresh();
		initMapView();
		initRoutePlanSearch();
	}

	/**
	 * The adapter starts with the step array, which is still null here; setValues replaces it with
	 * a new adapter whenever a changed step list arrives.
	 */
	private void initPullToRefresh() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		adapter = new MyExecutingServiceAdapter(this, AppDriverOrderInfo_steps);
		pullToRefresh.setAdapter(adapter);
		// 设置支持的刷新模式：
		// BOTH：下拉刷新和上拉加载都有效，
		// DISABLED:设置刷新无效
		// PULL_FROM_START:设置下拉刷新有效
		// PULL_FROM_END：设置上拉加载有效
		// MANUAL_REFRESH_ONLY：设置手动加载有效，类似PULL_FROM_START模式，但不显示header视图.
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

		// 设置刷新动作监听器
		// onPullDownToRefresh:下拉刷新
		// onPullUpToRefresh:上拉刷新
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 刷新出来的header占了第0个item，真实的数据从第1个item算起。
				if (position > 0){
					// 为header腾出1个item的位置
					int i = position - 1;
				}
			}
		});
		init();
	}

	/**
	 * Sets labels for the header proxy (true, false) and the footer proxy (false, true); each is
	 * set twice and the second pass wins, so both refreshing labels end as 正在加载....
	 */
	private void init() {
		// 设置下拉刷新和上拉加载时的文本内容
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 上拉到达一定距离时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 下来到达一定距离时，显示的提示
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
	}

	/**
	 * Zoom and pan gestures stay on while rotation and overlook are off, so the map stays north-up
	 * and flat; the zoom and scale controls are hidden.
	 */
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mapView.getMap();
		// 隐藏缩放控件
		mapView.showZoomControls(false);
		// 隐藏比例尺控件
		mapView.showScaleControl(false);

		// 缩放手势
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		// 平移手势
		mUiSettings.setScrollGesturesEnabled(true);
		// 旋转手势
		mUiSettings.setRotateGesturesEnabled(false);
		// 设置是否允许俯仰角overlook
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 指南针开关
		mUiSettings.setCompassEnabled(true);

		// Marker taps go to onMarkerClick, which dials the number stored in a marker's extra info;
		// a walking or transit route result later hands this listener to its overlay.
		mBaiduMap.setOnMarkerClickListener(this);
	}

	/**
	 * Copies the order data into the info panel and the steps into the list; each of the two
	 * blocks runs only when its own data is present.
	 */
	private void setValues() {
		if (AppDriverOrderInfo != null) {// 显示head
			// photo
			imageLoader.displayImage(GoodClientHelper.IMAGE_URL + AppDriverOrderInfo.getString("photo"), iv_driver_head,
					displayImageOptions);
			// 司机信息
			tv_driver_name.setText(AppDriverOrderInfo.getString("name"));
			float rating = AppDriverOrderInfo.getFloatValue("rank");
			ratingBar.setRating(rating);
			// 订单信息
			int order_status = Integer.parseInt(AppDriverOrderInfo.getString("order_status"));
    		tv_order_info_order_sn.setText(AppDriverOrderInfo.getString("order_sn"));
    		tv_order_info_mobile.setText(AppDriverOrderInfo.getString("mobile"));
    		if (!StringUtil.isBlank(AppDriverOrderInfo.getString("subcribe_time"))) {
    			// subcribe_time is parsed as a long and formatted by MyDateUtil; a non-numeric
    			// value throws, and when setValues is called from the order callback that
    			// exception is caught there.
    			String d = MyDateUtil.getStringDate(Long.parseLong(AppDriverOrderInfo.getString("subcribe_time")));
        		tv_order_info_subcribe_time.setText(d);
			}
    		tv_order_info_departure_place.setText(AppDriverOrderInfo.getString("departure_place"));
    		tv_order_info_arrive_place.setText(AppDriverOrderInfo.getString("arrive_place"));
    		tv_order_info_mileage.setText(AppDriverOrderInfo.getString("mileage")+"公里");
    		tv_order_info_pay_fee.setText(AppDriverOrderInfo.getString("pay_fee"));
    		// The shown fee is pay_fee + tip + taxifare, each 0 when missing or blank, replacing
    		// the raw pay_fee set above; for example 30, 5 and 12 give 47.0元, the double formatted
    		// by string concatenation.
    		double pay_fee = 0d;
    		double tip = 0D;
    		double taxifare = 0D;
    		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))) {
    			tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
    		}
    		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("taxifare") && !StringUtil.isBlank(AppDriverOrderInfo.getString("taxifare"))) {
    			taxifare = Double.parseDouble(AppDriverOrderInfo.getString("taxifare"));
    		}
    		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("pay_fee") && !StringUtil.isBlank(AppDriverOrderInfo.getString("pay_fee"))) {
    			pay_fee = Double.parseDouble(AppDriverOrderInfo.getString("pay_fee"));
    		}
    		tv_order_info_pay_fee.setText((pay_fee + tip + taxifare) + "元");

    		
		}
		// The current-step line shows the first element's order_step_content, and the list adapter
		// is rebuilt around the new array rather than updated in place.
		if (AppDriverOrderInfo_steps != null && AppDriverOrderInfo_steps.size() > 0) {
			String status_last = AppDriverOrderInfo_steps.getJSONObject(AppDriverOrderInfo_steps.size()-1).getString("status");
			String order_step_content = AppDriverOrderInfo_steps.getJSONObject(0).getString("order_step_content");
			String time = AppDriverOrderInfo_steps.getJSONObject(AppDriverOrderInfo_steps.size()-1).getString("time");
			tv_order_step_current_content.setText(order_step_content);
			adapter = new MyExecutingServiceAdapter(this, AppDriverOrderInfo_steps);
			pullToRefresh.setAdapter(adapter);
			if (pullToRefresh != null)
				pullToRefresh.onRefreshComplete();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/** 重写onClick事件 **/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		// Resets all three first-time flags so the next location fix recenters the camera, the
		// next poller tick reloads history and order data, and the next order message may retry
		// the route search; then asks the application to restart location.
		case R.id.btn_location:
			isFirst = true;
			isFirstIn = true;
			isFirstLoc = true;
			MyApplication.instance.reloadLocationClient();
			break;

		// Shows the full step list and hides the current-step bar and the location button;
		// iv_switch2 reverses both.
		case R.id.iv_switch:
			rl_order_step.setVisibility(View.VISIBLE);
			rl_order_step_current.setVisibility(View.GONE);
			btn_location.setVisibility(View.GONE);
			break;
			
		case R.id.iv_switch2:
			rl_order_step.setVisibility(View.GONE);
			rl_order_step_current.setVisibility(View.VISIBLE);
			btn_location.setVisibility(View.VISIBLE);
			break;
			
		case R.id.cancelorderBtn: {
			// Opens the cancel screen with the order's id, serial and service type in a Bundle.
			Intent intent = new Intent();
			intent.setClass(this, CancelOrderActivity.class);
			Bundle bundle = new Bundle();
            bundle.putString("order_id", order_id);
            bundle.putString("order_sn", order_sn);
            bundle.putString("servicetype", servicetype);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		// 实现两个地点之间一段路的规划
		case R.id.StartRouteBtn:
			Toast.makeText(this, "路线正在规划中", Toast.LENGTH_LONG).show();
			// Resetting route also lets startRoutePlanSearch run again for a later first order
			// message.
			route = null;
			mBaiduMap.clear();
			// 取得起点，终点文本控件，并且生成对应的plannode
			EditText startEt = (EditText) findViewById(R.id.StartEt);
			EditText endEt = (EditText) findViewById(R.id.EndEt);
			// Both ends are looked up by place name in a fixed city and searched as a walking
			// route; the answer comes back in onGetWalkingRouteResult.
			PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", startEt.getText().toString());
			PlanNode enNode = PlanNode.withCityNameAndPlaceName("北京", endEt.getText().toString());
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
			break;

		case R.id.rl_call_driver:
		case R.id.iv_call_driver:
			// Dials only when order data with a non-blank mobile exists; ACTION_CALL places the
			// call directly and needs the CALL_PHONE permission.
			if(AppDriverOrderInfo == null || StringUtil.isBlank(AppDriverOrderInfo.getString("mobile"))){
				
			}else{
				Intent callintent = new Intent();
				callintent.setAction(Intent.ACTION_CALL);
				callintent.setData(Uri.parse("tel:" + AppDriverOrderInfo.getString("mobile")));
				startActivity(callintent);
			}
			break;
			
		case R.id.rl_call_center:
		case R.id.iv_call_center: {
			// Calls a fixed service number with ACTION_CALL.
			Intent callintent = new Intent();
			callintent.setAction(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:" + "4000000000"));
			startActivity(callintent);
			break;
		}

		default:
			break;
		}

	}
	@Override
	public void onMapClick(LatLng point) {
		if(mBaiduMap != null){
			mBaiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle b = marker.getExtraInfo();
		if(b == null || StringUtil.isBlank(b.getString("mobile"))){
			
		}else{
			Log.i(TAG, "onMarkerClick "+marker.getExtraInfo().getString("mobile"));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + b.getString("mobile")));
			startActivity(intent);
		}
		return false;
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	// 定时
	@SuppressLint("SimpleDateFormat")
	ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
	/**
	 * One poll tick, run on the scheduler thread. For servicetype "1" the first tick after
	 * isFirstIn loads the whole track and the order, and every tick while the status is "3",
	 * directly or through Enum_OrderStatus, fetches the latest point. For example, onCreate
	 * schedules the first tick at once with servicetype still blank, so it does nothing;
	 * onResume's request then sets "1", and a following tick starts the history load.
	 */
	Runnable mRunnable = new Runnable() {
		// This format is used only inside this runnable, on the single scheduler thread.
		SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		@Override
		public void run() {
			if (StringUtil.isBlank(servicetype)) {
			}else if (servicetype.equals("1")) {
				if (isFirstIn) {
					isFirstIn = false;
					getRealTimeLocusData_previous();//查询实时位置历史数据
					getAppDriverOrderInfo();//查询订单信息
				}
				if (StringUtil.isBlank(status)) {
				} else if (status.equals("3") || Enum_OrderStatus.getIndex(status).equals("3")) {
					// 执行中，查询最新位置
					getRealTimeLocusData_3();
				}else{
					
				}
			} else if (servicetype.equals("2")) {
			}

			System.out.println("OrderListInfoActivity do something  at:" + sdf.format(new Date()));
		}

	};

	/**
	 * With a fixed delay the first tick runs at once and each next one starts 6 seconds after the
	 * previous one ends, so a slow tick delays the rest instead of overlapping them.
	 */
	@SuppressLint("SimpleDateFormat")
	private void begionSchedule() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("OrderListInfoActivity begin to do something at:" + sdf.format(new Date()));
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}

	
	/**
	 * Requests Customer/showactivity with no parameters; its callbacks do not read the response.
	 */
	private void getShowActivity() {
		RequestParams params = new RequestParams();
		GoodClientHelper.get("Customer/showactivity", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
	
	/**
	 * 查询订单详情及订单步骤
	 */
	private void getAppDriverOrderInfo() {
		// In the callback the data object becomes AppDriverOrderInfo and setValues reruns when the
		// step list changed in length. On status "1" the order status, service type, departure
		// place and mobile are copied into fields before the data is posted to mHandler; any other
		// status still updates AppDriverOrderInfo and the steps but posts nothing. A blank result
		// or unparsable JSON changes nothing, and parse errors are swallowed.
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
					Log.i(TAG, arg0.result);
					if (arg0 == null || StringUtil.isBlank(arg0.result)) {

					} else {
						JSONObject jo = null;
						JSONObject jo1 = null;
						Gson gson = new Gson();
						try {
							jo = JSON.parseObject(arg0.result);
							jo1 = jo.getJSONObject("data");
							AppDriverOrderInfo = jo1;
							JSONArray ja_steps = jo.getJSONArray("data_steps");
							// Example: a cached array of 3 steps and a response with 4 redraws the
							// panel, while another response with 3 does not, even if a step's
							// content changed; a null "data_steps" does not trigger the redraw
							// once a cached array exists.
							if (AppDriverOrderInfo_steps == null || (ja_steps != null && AppDriverOrderInfo_steps.size()!= ja_steps.size())) {
								AppDriverOrderInfo = jo1;
								AppDriverOrderInfo_steps = ja_steps;
								setValues();
							}
							// Stored whether or not a redraw happened, so the next comparison is
							// made against this response.
							AppDriverOrderInfo_steps = ja_steps;
						} catch (Exception e) {
						}
						if (jo == null) {
						} else if (jo.getString("status").equals("1")) {
							status = jo1.getString("order_status");
							servicetype = jo1.getString("servicetype");
							departure_place = jo1.getString("departure_place");
							mobile = jo1.getString("mobile");
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = onSuccess_getAppDriverOrderInfo;
								msg.obj = AppDriverOrderInfo;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
							}
						} else if (jo.getString("status").equals("0")) {
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

			});
		}
		
	}
	/**
	 * 查询最新的实时位置
	 */
	private void getRealTimeLocusData_3() {
		// Fetches the latest track point; the first element of "data" is appended to orderpoints
		// and JSONObjectList without the range check the history load applies, and the message is
		// posted even when data is empty, so the line is redrawn either way.
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getOrderLocationLast", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 == null || StringUtil.isBlank(arg0.result)) {

					} else {
						JSONObject jo = null;
						JSONArray ja1 = null;
						try {
							jo = JSON.parseObject(arg0.result);
							ja1 = jo.getJSONArray("data");
						} catch (Exception e) {
						}
						if (jo == null) {
						} else if (jo.getString("status").equals("1")) {
							// 驾车途中，有实时位置，加到地图中
							if (ja1 == null || ja1.size() <= 0) {
								
							}else{
								JSONObject jo1 = ja1.getJSONObject(0);
								double lat = jo1.getDoubleValue("loc_y");
								double lng = jo1.getDoubleValue("loc_x");
								LatLng ll = new LatLng(lat, lng);
								orderpoints.add(ll);
								JSONObjectList.add(jo1);
							}
							Log.i(TAG, "onSuccess_getRealTimeLocusData_3:"+orderpoints.size());
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = onSuccess_getRealTimeLocusData_3;
								msg.obj = ja1;
								mHandler.sendMessage(msg);
							} catch (Exception e) {

							}
						} else if (jo.getString("status").equals("0")) {
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

			});
		}
	}
	/**
	 * 查询实时位置历史集合
	 */
	private void getRealTimeLocusData_previous() {
		// Fetches the whole track. When data is non-empty, orderpoints is rebuilt from scratch,
		// skipping any point whose latitude or longitude lies outside 1 .. 99999, such as one with
		// a missing loc_y that fastjson reads as 0; the handler then draws the line and fits the
		// map to it. An empty data array keeps the previous points.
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
					Log.e("arg0.result", arg0.result);
					if (arg0 == null || StringUtil.isBlank(arg0.result)) {

					} else {
						JSONObject jo = null;
						JSONArray ja1 = null;
						try {
							jo = JSON.parseObject(arg0.result);
							ja1 = jo.getJSONArray("data");
						} catch (Exception e) {
						}
						if (jo == null) {
						} else if (jo.getString("status").equals("1")) {
							// 驾车途中，有实时位置，加到地图中
							if (ja1 == null || ja1.size() <= 0) {
								
							}else{
								// A new list instance is assigned rather than clearing the old
								// one.
								orderpoints = new ArrayList<LatLng>();
								for (Object object : ja1) {
									JSONObject jj = (JSONObject) object;
									double lat = jj.getDoubleValue("loc_y");
									double lng = jj.getDoubleValue("loc_x");
									if(lat < 1 || lat>99999 || lng < 1 || lng>99999){
										
									}else{
										LatLng ll = new LatLng(lat, lng);
										orderpoints.add(ll);
										JSONObjectList.add(jj);
									}
								}
							}
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = onSuccess_getRealTimeLocusData_previous;
								msg.obj = ja1;
								mHandler.sendMessage(msg);
							} catch (Exception e) {

							}
						} else if (jo.getString("status").equals("0")) {
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

			});
		}

	}

	/**
	 * 加载消单原因
	 */
	private void loadDatacancelreason() {
		// Requests cancel reasons for the current service type, with use and form sent as "1" and
		// "2", and only logs the response.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("servicetype", servicetype);
		params.addQueryStringParameter("use", "1");
		params.addQueryStringParameter("form", "2");

		GoodClientHelper.get("Customer/getCancelReason", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				Log.i(TAG, "消单："+arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d(TAG, "onFailure()" + arg1);

			}
		});
	}

	/**
	 * 请求当前订单
	 */
	private void customCurrentOrder() {
		// Reads the stored user and sends its id and mobile; the response is not read.
		User bean = SharedPrefUtil.getUserBean(OrderListInfoActivity.this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		GoodClientHelper.get("Customer/customCurrentOrder", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

		});
	}
	
	/** 加载各个订单状态详细实体 **/
	private void getOrderInfoService() {
		// Looks up the order by id; a response status of "0" posts onSuccess_customCurrentOrder,
		// which opens the history screen and closes this one, while "1" changes nothing.
		User bean = SharedPrefUtil.getUserBean(OrderListInfoActivity.this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);

		GoodClientHelper.get("Corebusiness/getOrderInfo", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 == null || StringUtil.isBlank(arg0.result)) {

				} else {
					JSONObject jo = null;
					Gson gson = new Gson();
					try {
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e) {
					}
					if (jo == null) {
					} else if (jo.getString("status").equals("1")) {
					} else if (jo.getString("status").equals("0")) {
						try {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = onSuccess_customCurrentOrder;
							msg.obj = jo;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	
	BitmapDescriptor bdDriver = null;
	BitmapDescriptor bdCustomer = null;
	BitmapDescriptor bdStart = null;
	BitmapDescriptor bdEnd = null;
	/**
	 * Handles of the markers and the line currently on the map; each clear method removes its item
	 * and nulls the handle, and the add methods clear first, so at most one of each is tracked.
	 */
	Marker mDriver = null;
	Marker mCustomer = null;
	Polyline pDriveLine = null;
	Marker mStart = null;
	Marker mEnd = null;
	/**
	 * Info window content inflated once and reused by both showWindowInfo variants, so whichever
	 * runs first fixes the layout for both.
	 */
	View infoView = null;
	InfoWindow mInfoWindow = null;
	private void firstloading(int index) {
			mapClear();
	}

	/**
	 * Adds a plain icon marker without keeping its handle, so only a full mBaiduMap.clear removes
	 * it.
	 */
	private void overlay(LatLng point, BitmapDescriptor bitmap, BaiduMap baiduMap) {
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
	}

	/**
	 * Starts an intent whose action is the info field, carrying the first-fix coordinates with
	 * latitude under "x" and longitude under "y".
	 */
	public void send(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("x", latitude);
		bundle.putDouble("y", longitude);
		intent.putExtras(bundle);
		intent.setAction(info);
		startActivity(intent);
	}
	
	
	

	public void showBtn(String orderstatus, int visibility) {
	}
	
	public void orderCancelById(String order_id, String order_sn) {
	}

	/**
	 * Clears every overlay when the map is alive, then runs the four clear methods so the handles
	 * are nulled even when the map is gone.
	 */
	public void mapClear() {
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		} else {
			mBaiduMap.clear();
		}
		clearDriver();
		clearCustomer();
		clearStart();
		clearDriveLine();
	}

	/**
	 * Removal is skipped on a finishing or destroyed map, but mDriver is nulled in every case so a
	 * later add starts from an empty handle.
	 */
	public void clearDriver() {
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		} else if (mDriver == null) {
			
		} else {
			mDriver.remove();
		}
		mDriver = null;
	}

	/**
	 * Builds the driver marker from the marker_service_driver layout with the driver's distance to
	 * the departure point and an estimated drive time, then replaces any previous driver marker.
	 * fromView turns the layout into a bitmap, so its texts must be set before that call.
	 */
	@SuppressLint("InflateParams")
	public void addDriver(LatLng position, JSONObject jo1) {
		// 构建Marker图标
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else{
			if (bdDriver == null) {
				bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}
			// 加载司机标记布局
			View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.marker_service_driver, null);
			// 必须设置布局的大小宽高
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.tv_distance);
			TextView timeTV = (TextView) driverMarkerView.findViewById(R.id.tv_time);
			// Distance and time keep the layout's defaults when any of the four coordinates is
			// blank.
			if(StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_y"))  ||StringUtil.isBlank(jo1.getString("loc_x"))||StringUtil.isBlank(jo1.getString("loc_y"))){
				
			}else{
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				// Distance in meters between departure and driver. Above 1000 it is shown in km
				// and the time assumes 30 km/h: 4500 m shows 4.5千米 and 4.5 / 30 * 60 = 9 minutes.
				// Otherwise meters are truncated: 600 m shows 600米 and 0.6 / 30 * 60 = 1.2 before
				// DoubleOperationUtil.round; t is a double, so the label reads like 9.0分钟.
				double dis = DistanceUtil.getDistance(p1, p2);
				double t = 0;
				if(dis>1000){
					dis = DoubleOperationUtil.round(dis / 1000, 1);
					disTV.setText(dis + "千米");
					t = DoubleOperationUtil.round(dis / 30*60, 0);
				}else{
					disTV.setText(((int)dis + "米"));
					t = DoubleOperationUtil.round(dis/1000 / 30*60, 0);
				}
				timeTV.setText((t + "分钟"));
			}
			
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView);
			Bundle b = new Bundle();
			// The mobile goes into the marker's extra info for onMarkerClick to dial.
			b.putString("mobile", jo1.getString("mobile"));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(position).icon(bd).extraInfo(b);

			// 在地图上添加Marker，并显示
			clearDriver();
			if (isFinishing()) {
				
			} else if (mapView == null) {
				
			}else if(mBaiduMap == null){
				
			}else{
				mDriver = (Marker) (mBaiduMap.addOverlay(option));
			}
		}
	}

	/**
	 * Variant using marker_service_driver2 with the driver's photo. The marker is added only from
	 * the image loader callback, once the photo has loaded or failed, because fromView captures
	 * the layout as it is at that moment; a cancelled load adds no marker.
	 */
	public void addDriver2(LatLng position, JSONObject jo1) {
		// 构建Marker图标
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else{
			if (bdDriver == null) {
				bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}
			// 加载司机标记布局
			View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.marker_service_driver2, null);
			// 必须设置布局的大小宽高
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.iv_head);
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.tv_distance);
			TextView timeTV = (TextView) driverMarkerView.findViewById(R.id.tv_time);
			if(StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_y"))  ||StringUtil.isBlank(jo1.getString("loc_x"))||StringUtil.isBlank(jo1.getString("loc_y"))){
				
			}else{
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				double dis = DistanceUtil.getDistance(p1, p2);
				double t = 0;
				if(dis>1000){
					dis = DoubleOperationUtil.round(dis / 1000, 1);
					disTV.setText(dis + "千米");
					t = DoubleOperationUtil.round(dis / 30*60, 0);
				}else{
					disTV.setText(((int)dis + "米"));
					t = DoubleOperationUtil.round(dis/1000 / 30*60, 0);
				}
				timeTV.setText((t + "分钟"));
			}
			
			// 头像加载结束后再把布局转成标记添加到地图
			final View driverMarkerView1 = driverMarkerView;
			final LatLng position1 = position;
			String imgUrl = GoodClientHelper.IMAGE_URL + jo1.getString("photo");
			imageLoader.displayImage(imgUrl, photoIV, displayImageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure the marker is still built, from whatever the image view holds at
					// that point.
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView1);
					Bundle b = new Bundle();
					b.putString("mobile", jo1.getString("mobile"));
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(position1).icon(bd).extraInfo(b);
					// 在地图上添加Marker，并显示
					clearDriver();
					if (isFinishing()) {
						
					}else if (mapView == null) {
						
					}else if(mBaiduMap == null){
						
					} else {
						mDriver = (Marker) (mBaiduMap.addOverlay(option));
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView1);
					Bundle b = new Bundle();
					b.putString("mobile", jo1.getString("mobile"));
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(position1).icon(bd).extraInfo(b);
					// 在地图上添加Marker，并显示
					clearDriver();
					if (isFinishing()) {
						
					}else if (mapView == null) {
						
					}else if(mBaiduMap == null){
						
					}else {
						mDriver = (Marker) (mBaiduMap.addOverlay(option));
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}
	

	/**
	 * Variant with the activity_map_marker layout showing name, straight-line distance in km and a
	 * call icon, so 1234 m shows 距离1.234km; like addDriver2 it adds the marker only after the
	 * photo load ends.
	 */
	public void addDriver22(LatLng position, JSONObject jo1) {
		// 构建Marker图标
		
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else{
			if (bdDriver == null) {
				bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}

			// 加载司机标记布局
			View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker, null);
			// 必须设置布局的大小宽高
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.photoIV);
			TextView nameTV = (TextView) driverMarkerView.findViewById(R.id.nameTV);
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.disTV);
			ImageView callIV = (ImageView) driverMarkerView.findViewById(R.id.callIV);
			
			nameTV.setText(jo1.getString("name"));
			if(StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_y"))  ||StringUtil.isBlank(jo1.getString("loc_x"))||StringUtil.isBlank(jo1.getString("loc_y"))){
				
			}else{
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				double dis = DistanceUtil.getDistance(p1, p2);
				disTV.setText("距离"+(dis/1000)+"km");
			}
			callIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(StringUtil.isBlank(jo1.getString("mobile"))){
						
					}else{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + jo1.getString("mobile")));
						startActivity(intent);
					}
				}
			});

			// 头像加载结束后再把布局转成标记添加到地图
			final View driverMarkerView1 = driverMarkerView;
			final LatLng position1 = position;
			String imgUrl = GoodClientHelper.IMAGE_URL + jo1.getString("photo");
			imageLoader.displayImage(imgUrl, photoIV, displayImageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView1);
					Bundle b = new Bundle();
					b.putString("mobile", jo1.getString("mobile"));
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(position1).icon(bd).extraInfo(b);
					// 在地图上添加Marker，并显示
					clearDriver();
					if (isFinishing()) {
						
					}else if (mapView == null) {
						
					}else if(mBaiduMap == null){
						
					} else {
						mDriver = (Marker) (mBaiduMap.addOverlay(option));
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView1);
					Bundle b = new Bundle();
					b.putString("mobile", jo1.getString("mobile"));
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(position1).icon(bd).extraInfo(b);
					// 在地图上添加Marker，并显示
					clearDriver();
					if (isFinishing()) {
						
					}else if (mapView == null) {
						
					}else if(mBaiduMap == null){
						
					}else {
						mDriver = (Marker) (mBaiduMap.addOverlay(option));
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	/**
	 * Same pattern as clearDriver for the customer marker: removal needs a live map, the handle is
	 * nulled regardless.
	 */
	public void clearCustomer() {
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else{
			if (mCustomer == null) {
			
		} else {
			mCustomer.remove();
		}
		}
		mCustomer = null;
	}

	/**
	 * Places the customer icon, a drawable loaded once and cached in bdCustomer, at the given
	 * point, replacing the previous customer marker.
	 */
	public void addCustomer(LatLng position) {//在地图上画点
		
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else{
			clearCustomer();
			if (bdCustomer == null) {
				bdCustomer = BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
			}
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(position).icon(bdCustomer);
			// 在地图上添加Marker，并显示
			mCustomer = (Marker) (mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * Same pattern as clearDriver for the start marker.
	 */
	public void clearStart() {
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else {
			if (mStart == null) {
			
		} else {
			mStart.remove();
		}
		}
		mStart = null;
	}

	public void addStart(LatLng position) {
	}

	/**
	 * Same pattern for the track polyline; showDriveLine calls it first, so addDriveLine creates a
	 * new polyline on that path.
	 */
	public void clearDriveLine() {
		if (isFinishing()) {
			
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else {
			if (pDriveLine == null) {
			
		} else {
			pDriveLine.remove();
		}
		}
		pDriveLine = null;
	}
	
	public void addDriveLine(List<LatLng> orderpoints, List<JSONObject> JSONObjectList) {//增加路线并标点
		Log.i(TAG, "addDriveLine:"+orderpoints.size());
		if (isFinishing()) {
		} else if (mapView == null) {
			
		}else if(mBaiduMap == null){
			
		}else if(orderpoints == null || orderpoints.size() < 2 || orderpoints.size() >= 10000){
			
		}else{
			Log.i(TAG, "pDriveLine:"+orderpoints.size());
			// 在地图上画起点
			addStart(orderpoints.get(0));

			// 显示中间执行车框
			showWindowInfo(orderpoints.get(orderpoints.size() - 1),JSONObjectList.get(JSONObjectList.size() - 1));
            BitmapDescriptor bdInext = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

			//添加在地图中
            OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAAFF0000).points(orderpoints);
            // setPoints updates an existing line in place; a new overlay is added when no line is
            // tracked.
            if (pDriveLine == null) {
        		pDriveLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			} else {
				pDriveLine.setPoints(orderpoints);
			}
		}

	}
	TextView mileageTV = null;
	TextView pay_feeTV = null;
	/**
	 * Builds the fee bubble at the end of the track. Mileage starts from the point's dis value and
	 * is replaced by the order mileage when that is above 0, so dis 3.2 with mileage 12.5 shows
	 * 12.5km; the fee is pay_fee + tip + taxifare from the order data, with missing or blank parts
	 * counted as 0.
	 */
	public void showWindowInfo(LatLng pt, JSONObject jo) {// 执行中途中小弹窗
		if (infoView == null) {
			infoView = LayoutInflater.from(this).inflate(R.layout.marker_myorder, null);
			mileageTV = (TextView) infoView.findViewById(R.id.tv_distance);
			pay_feeTV = (TextView) infoView.findViewById(R.id.tv_money);
		}
		double tip = 0.0;
		double pay_fee = 0.0;
		mileageTV.setText(jo.getString("dis") + "km");
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("mileage") && !StringUtil.isBlank(AppDriverOrderInfo.getString("mileage"))) {
			double mileage = Double.parseDouble(AppDriverOrderInfo.getString("mileage"));
			if (mileage > 0) {
				mileageTV.setText(mileage + "km");
			}
		}
		double taxifare = 0.0;
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))) {
			tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
		}
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("taxifare") && !StringUtil.isBlank(AppDriverOrderInfo.getString("taxifare"))) {
			taxifare = Double.parseDouble(AppDriverOrderInfo.getString("taxifare"));
		}
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("pay_fee") && !StringUtil.isBlank(AppDriverOrderInfo.getString("pay_fee"))) {
			pay_fee = Double.parseDouble(AppDriverOrderInfo.getString("pay_fee"));
		}
		pay_feeTV.setText((pay_fee + tip + taxifare) + "元");
		// A new InfoWindow wraps the cached view on each call and is shown at the given point.
		mInfoWindow = new InfoWindow(infoView, pt, -5);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Variant with the driver photo: the fee is the point's own pay_fee plus the order tip, with
	 * taxifare left at 0, and the photo is loaded once, marked by the "displayImage" tag on the
	 * image view.
	 */
	public void showWindowInfo2(LatLng pt, JSONObject jo) {
		if (infoView == null) {
			infoView = LayoutInflater.from(this).inflate(R.layout.marker_myorder2, null);
			photoIV = (ImageView) infoView.findViewById(R.id.iv_head);
			mileageTV = (TextView) infoView.findViewById(R.id.tv_distance);
			pay_feeTV = (TextView) infoView.findViewById(R.id.tv_money);
		}
		double pay_fee = 0.0;
		double tip = 0.0;
		mileageTV.setText(jo.getString("dis") + "km");
		double taxifare = 0.0;
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))) {
			tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
		}
		if (jo != null && !StringUtil.isBlank(jo.getString("pay_fee"))) {
			pay_fee = Double.parseDouble(jo.getString("pay_fee"));
		}
		pay_feeTV.setText((pay_fee + tip + taxifare) + "元");
		if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("photo")) {
			if ("displayImage".equals(photoIV.getTag())) {
			} else {
				String imgUrl = GoodClientHelper.IMAGE_URL + AppDriverOrderInfo.getString("photo");
				imageLoader.displayImage(imgUrl, photoIV, displayImageOptions);
				photoIV.setTag("displayImage");
			}
		}
		mInfoWindow = new InfoWindow(infoView, pt, -5);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Marks the departure point, departure_y as latitude and departure_x as longitude, as the
	 * customer position; parseDouble throws on a blank or missing value.
	 */
	public void showOrder(JSONObject jo1) {
		if (isFinishing()) {
			
		} else {
			clearCustomer();
			double lat = Double.parseDouble(jo1.getString("departure_y"));
			double lng = Double.parseDouble(jo1.getString("departure_x"));
			LatLng position = new LatLng(lat, lng);
			addCustomer(position);
		}
	}

	/**
	 * Places the driver at loc_y, loc_x through addDriver; a blank loc_y means no driver position
	 * yet and leaves the map without a driver marker.
	 */
	public void showDriver(JSONObject jo1) {
		if (isFinishing()) {
			
		}else{
			clearDriver();
			if (StringUtil.isBlank(jo1.getString("loc_y"))) {

			} else {
				double lat = Double.parseDouble(jo1.getString("loc_y"));
				double lng = Double.parseDouble(jo1.getString("loc_x"));
				LatLng position = new LatLng(lat, lng);
				addDriver(position,jo1);
			}
		}
	}

	/**
	 * Redraws the track: the driver marker and the old line are removed first, then addDriveLine
	 * draws from the shared lists.
	 */
	public void showDriveLine() {
		if (isFinishing()) {
			
		} else {
			clearDriver();
			clearDriveLine();
			addDriveLine(orderpoints,JSONObjectList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Route results arrive in this activity's onGet...RouteResult methods; startRoutePlanSearch
	 * recreates the search when it is null.
	 */
	private void initRoutePlanSearch() {
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}
	/**
	 * Searches a driving route from departure to arrival. It skips when a route already exists,
	 * when the screen is destroyed, when arrive_x or arrive_y is blank, or when arrive_y is at most 1.
	 */
	public void startRoutePlanSearch(JSONObject jo1) {
		if (route != null || mapView == null) {

		} else if (jo1 == null || StringUtil.isBlank(jo1.getString("arrive_x")) || StringUtil.isBlank(jo1.getString("arrive_y")) || jo1.getDoubleValue("arrive_y") <= 1) {

		} else {
			// 实现两个地点之间一段路的规划
			if (mSearch == null) {
				initRoutePlanSearch();
			}

			// Read with getDoubleValue, so a missing departure key becomes 0; _y is latitude and
			// _x longitude, as elsewhere.
			double stlat = jo1.getDoubleValue("departure_y");
			double stlng = jo1.getDoubleValue("departure_x");
			double enlat = jo1.getDoubleValue("arrive_y");
			double enlng = jo1.getDoubleValue("arrive_x");
			PlanNode stNode = PlanNode.withLocation(new LatLng(stlat, stlng));
			PlanNode enNode = PlanNode.withLocation(new LatLng(enlat, enlng));
			Log.i(TAG, "mSearch.drivingSearch");
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}
	}
	
	/**
	 * Steps through the current route with the pre and next buttons. nodeIndex -1 means none shown
	 * yet: next moves to 0, pre does nothing. With 3 steps at index 2, next returns unchanged; at
	 * index 0, pre returns. The chosen step's entrance is centered and its instruction shown in a
	 * popup.
	 */
	public void nodeClick(View v) {
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = null;
		if (route == null || route.getAllStep() == null) {
			return;
		}
		if (nodeIndex == -1 && v.getId() == R.id.pre) {
			return;
		}
		// 设置节点索引
		if (v.getId() == R.id.next) {
			if (nodeIndex < route.getAllStep().size() - 1) {
				nodeIndex++;
			} else {
				return;
			}
		} else if (v.getId() == R.id.pre) {
			if (nodeIndex > 0) {
				nodeIndex--;
			} else {
				return;
			}
		}
		// 获取节结果信息
		step = route.getAllStep().get(nodeIndex);
		// Steps of all three route kinds expose an entrance and instructions, but through separate
		// classes, hence the three casts.
		if (step instanceof DrivingRouteLine.DrivingStep) {
			nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
			nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
			nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
		} else if (step instanceof TransitRouteLine.TransitStep) {
			nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();
			nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
		}

		if (nodeLocation == null || nodeTitle == null) {
			return;
		}
		// 移动节点至中心
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// show popup
		popupText = new TextView(this);
		popupText.setBackgroundResource(R.drawable.popup);
		popupText.setTextColor(Color.BLACK);
		popupText.setText(nodeTitle);
		mBaiduMap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));

	}
	/**
	 * The button label and toast are chosen before useDefaultIcon flips; the overlay is then
	 * removed and added again so the walking and transit subclasses are asked for their icons
	 * anew, while the plain DrivingRouteOverlay does not read the flag.
	 */
	public void changeRouteIcon(View v) {
		if (routeOverlay == null) {
			return;
		}
		if (useDefaultIcon) {
			((Button) v).setText("自定义起终点图标");
			Toast.makeText(this, "将使用系统起终点图标", Toast.LENGTH_SHORT).show();

		} else {
			((Button) v).setText("系统起终点图标");
			Toast.makeText(this, "将使用自定义起终点图标", Toast.LENGTH_SHORT).show();

		}
		useDefaultIcon = !useDefaultIcon;
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * On success the first route line becomes route, nodeIndex resets for nodeClick, and the
	 * overlay is drawn and zoomed to fit; it also takes over marker taps from this activity. An
	 * ambiguous address returns after the not-found toast.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	/**
	 * Same flow as the walking result, with a transit overlay.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	/**
	 * Used for the order's departure-to-arrival route. After zoomToSpan the map zooms out two more
	 * levels, such as from 14 to 12; unlike the other two results, marker taps stay with this
	 * activity, so a driver marker still dials.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 2));
			mapView.invalidate();
		}
	}
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		
	}

	/**
	 * Returns icon_st and icon_en as start and end icons while useDefaultIcon is true and null
	 * otherwise; built for walking results.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Same icon rule as the walking overlay, built for transit results.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	
	/**
	 * Same icon rule for driving routes; onGetDrivingRouteResult builds a plain
	 * DrivingRouteOverlay instead.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
		

	}

	/**
	 * Every fix updates the my-location dot with the fix accuracy and a fixed direction of 100.
	 * Only the first fix after isFirstLoc is set moves the camera: with no order yet or no
	 * destination, meaning arrive_y missing or at most 1, it zooms to the user six levels below
	 * the map's maximum.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// map view 销毁后不在处理新接收的位置
		if (location == null || mapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
		// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			isFirstLoc = false;
			//地图缩放
			LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
			
			// The first fix is also kept in latitude and longitude for send.
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			LatLng ll = new LatLng(latitude, longitude);

			mBuilder.include(ll);
			if (AppDriverOrderInfo == null || !AppDriverOrderInfo.containsKey("arrive_y") || AppDriverOrderInfo.getDoubleValue("arrive_y") <= 1) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel() -6);
				mBaiduMap.animateMapStatus(u);
			} else {
				// Otherwise the bounds include the user, the driver and the departure point, plus
				// the destination when it passes the 1 .. 99999 range check. The driver is left out
				// while loc_y or loc_x is blank; departure values must be numeric strings here.
				double lat;
				double lng;
				if (!StringUtil.isBlank(AppDriverOrderInfo.getString("loc_y")) && !StringUtil.isBlank(AppDriverOrderInfo.getString("loc_x"))) {
					lat = Double.parseDouble(AppDriverOrderInfo.getString("loc_y"));
					lng = Double.parseDouble(AppDriverOrderInfo.getString("loc_x"));
					LatLng driverPoint = new LatLng(lat, lng);
					mBuilder.include(driverPoint);
				}
				
				lat = Double.parseDouble(AppDriverOrderInfo.getString("departure_y"));
				lng = Double.parseDouble(AppDriverOrderInfo.getString("departure_x"));
				LatLng departurePoint = new LatLng(lat, lng);
				mBuilder.include(departurePoint);
				
				lat = Double.parseDouble(AppDriverOrderInfo.getString("arrive_y"));
				lng = Double.parseDouble(AppDriverOrderInfo.getString("arrive_x"));
				if(lat < 1 || lat>99999 || lng < 1 || lng>99999){

				}else{
					LatLng arrivePoint = new LatLng(lat, lng);
					mBuilder.include(arrivePoint);
				}
				
				LatLngBounds bounds = mBuilder.build();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				mBaiduMap.animateMapStatus(u);
			}

		}
	}
	
	/**
	 * Holds, one field per key, the order values this activity reads from the response's data
	 * object, with coordinates as doubles, times as longs and rank as a float, each with a getter
	 * and setter.
	 */
	class AppDriverOrderInfoData implements Serializable{
		int		id;
		int	driver_id;
		String	account;
		String	name;
		String	mobile;
		double	loc_x;
		double	loc_y;
		int work_status;
		String photo;
		int order_id;
		int order_status;
		double	departure_x;
		double	departure_y;
		String departure_place;
		double	arrive_x;
		double	arrive_y;
		String arrive_place;
		String servicetype;
		
		
		double tip;
		double pay_fee;
		double taxifare;
		long add_time;
		long subcribe_time;
		String order_sn;
		float   rank;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getDriver_id() {
			return driver_id;
		}
		public void setDriver_id(int driver_id) {
			this.driver_id = driver_id;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public double getLoc_x() {
			return loc_x;
		}
		public void setLoc_x(double loc_x) {
			this.loc_x = loc_x;
		}
		public double getLoc_y() {
			return loc_y;
		}
		public void setLoc_y(double loc_y) {
			this.loc_y = loc_y;
		}
		public int getWork_status() {
			return work_status;
		}
		public void setWork_status(int work_status) {
			this.work_status = work_status;
		}
		public String getPhoto() {
			return photo;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		public int getOrder_id() {
			return order_id;
		}
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public int getOrder_status() {
			return order_status;
		}
		public void setOrder_status(int order_status) {
			this.order_status = order_status;
		}
		public double getDeparture_x() {
			return departure_x;
		}
		public void setDeparture_x(double departure_x) {
			this.departure_x = departure_x;
		}
		public double getDeparture_y() {
			return departure_y;
		}
		public void setDeparture_y(double departure_y) {
			this.departure_y = departure_y;
		}
		public String getDeparture_place() {
			return departure_place;
		}
		public void setDeparture_place(String departure_place) {
			this.departure_place = departure_place;
		}
		public double getArrive_x() {
			return arrive_x;
		}
		public void setArrive_x(double arrive_x) {
			this.arrive_x = arrive_x;
		}
		public double getArrive_y() {
			return arrive_y;
		}
		public void setArrive_y(double arrive_y) {
			this.arrive_y = arrive_y;
		}
		public String getArrive_place() {
			return arrive_place;
		}
		public void setArrive_place(String arrive_place) {
			this.arrive_place = arrive_place;
		}
		public String getServicetype() {
			return servicetype;
		}
		public void setServicetype(String servicetype) {
			this.servicetype = servicetype;
		}
		public double getTip() {
			return tip;
		}
		public void setTip(double tip) {
			this.tip = tip;
		}
		public double getPay_fee() {
			return pay_fee;
		}
		public void setPay_fee(double pay_fee) {
			this.pay_fee = pay_fee;
		}
		public double getTaxifare() {
			return taxifare;
		}
		public void setTaxifare(double taxifare) {
			this.taxifare = taxifare;
		}
		public long getAdd_time() {
			return add_time;
		}
		public void setAdd_time(long add_time) {
			this.add_time = add_time;
		}
		public long getSubcribe_time() {
			return subcribe_time;
		}
		public void setSubcribe_time(long subcribe_time) {
			this.subcribe_time = subcribe_time;
		}
		public String getOrder_sn() {
			return order_sn;
		}
		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}
		public float getRank() {
			return rank;
		}
		public void setRank(float rank) {
			this.rank = rank;
		}
		
		
	}

	/**
	 * Same for one entry of data_steps: ids, status, time as a long, departure place and
	 * coordinates, photo and the step text that setValues shows.
	 */
	class AppDriverOrderInfoStepData implements Serializable{
		int		id;
		int	order_id;
		int	ordergoods_id;
		int	driver_id;
		int	status;
		long	time;
		String	departure_place;
		double	departure_x;
		double	departure_y;
		String photo;
		String order_step_content;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getOrder_id() {
			return order_id;
		}
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public int getOrdergoods_id() {
			return ordergoods_id;
		}
		public void setOrdergoods_id(int ordergoods_id) {
			this.ordergoods_id = ordergoods_id;
		}
		public int getDriver_id() {
			return driver_id;
		}
		public void setDriver_id(int driver_id) {
			this.driver_id = driver_id;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public String getDeparture_place() {
			return departure_place;
		}
		public void setDeparture_place(String departure_place) {
			this.departure_place = departure_place;
		}
		public double getDeparture_x() {
			return departure_x;
		}
		public void setDeparture_x(double departure_x) {
			this.departure_x = departure_x;
		}
		public double getDeparture_y() {
			return departure_y;
		}
		public void setDeparture_y(double departure_y) {
			this.departure_y = departure_y;
		}
		public String getPhoto() {
			return photo;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		public String getOrder_step_content() {
			return order_step_content;
		}
		public void setOrder_step_content(String order_step_content) {
			this.order_step_content = order_step_content;
		}

		
	}

}
