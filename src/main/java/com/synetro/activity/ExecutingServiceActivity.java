/*
 * Shows one customer order on a Baidu map and keeps it current while the screen is open. The order
 * id comes from the launching intent. A one-thread scheduler then polls the order-info endpoint
 * every six seconds, and for service type "1" it also fetches the driver's track. Network
 * callbacks store what they get in fields and post messages to mHandler, whose handleMessage
 * redraws the pickup marker, the driver marker and the track polyline according to order status. A
 * cancel-reason picker, a yes/no dialog and the cancel endpoint form the cancel flow, and a
 * flipping banner shows activities fetched on every resume.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.synetro.adapter.CancelAdapter;
import com.synetro.adapter.MyExecutingServiceAdapter;
import com.synetro.bean.AllActivity;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderCancelBean;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogWhether;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.DoubleOperationUtil;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.MyApplication;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the listener for clicks, yes/no dialog answers, map and marker taps,
 * route-plan results and the application's location callback, so all of those events end up in
 * methods of this class.
 */
public class ExecutingServiceActivity extends BaseActivity implements View.OnClickListener, DialogWhether.OnDialogWhetherListener,
//地图
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, MyApplication.OnMyLocationListenner {
	/**
	 * Set to the newest created instance in onCreate; orderCancel finishes it after a parsed
	 * cancel reply.
	 */
	public static ExecutingServiceActivity instance = null;
	
	public final String TAG = "ExecutingServiceActivity";
	
	Button btn_abolish = null; //取消订单
	Button btn_location = null; // 定位
	
	ListView cancel_indent_listview = null; // 订单取消原因
	
	
	RelativeLayout rl_back;
	TextView tv_back;
	ImageView iv_back;
	TextView tv_cancel; // 取消
	RelativeLayout rl_head;
	RelativeLayout rl_waiting; // 司机状态：未接单
	RelativeLayout rl_driver_info; // 司机状态：已接单
	ImageView iv_driver_head;
	ImageView iv_driver_call;
	TextView tv_driver_name;
	TextView tv_driver_account;
	TextView customer_late_timeTV;
	RelativeLayout rl_order_step_current; // 订单流程：当前
	ImageView iv_order_step_current;
	TextView tv_order_step_current_content;
	TextView tv_order_step_current_time;
	RelativeLayout rl_switch; // 隐藏/显示
	ImageView iv_switch;
	RelativeLayout rl_order_step; // 订单流程：历史
	
	PullToRefreshListView pullToRefresh; 
	View include_order_step;
	ImageView iv_switch2;
	
	MyExecutingServiceAdapter adapter;
	
	View include_wheelview = null; 	// 取消原因选择
	
	/*1 定义图片*/
	ImageView iv_arrow;
	RelativeLayout rl_activity;
	ViewFlipper vf_activity;
	View include_activity;
	List<AllActivity> list_allactivity;

	
	/*2  百度地图*/
	public MapView mapView;
	public BaiduMap mBaiduMap;
	LatLng driverll, customerll , orderll, drivell_cur;
	private TextView popupText = null;// 泡泡view
	
	RoutePlanSearch mSearch = null;  // RoutePlannerSearch Object
	RouteLine route = null; // route result
	OverlayManager routeOverlay = null;
	/**
	 * Read by the custom walking, transit and driving overlays to pick start and end icons;
	 * changeRouteIcon flips it and redraws.
	 */
	boolean useDefaultIcon = false;
	/**
	 * -1 means no route step is selected. nodeClick moves it through route.getAllStep(), and each
	 * successful walking, transit or driving result puts it back to -1.
	 */
	int nodeIndex = -1;
	
	LocationClient mLocClient;
	
    /**
     * Only the first location fix after start, or after the locate button, moves the camera; later
     * fixes only update the location dot.
     */
    boolean isFirstLoc = true; // 是否首次定位
    double latitude = 0, longitude = 0;
	
	PopupWindow popupwindow;
	
	/**
	 * The polling runnable clears this after it requests the whole previous track once; the locate
	 * button sets it again so the full track is fetched anew.
	 */
	boolean isFirstIn = true; // 是否第一次进入  用于拿已经走过的轨迹   
	/**
	 * Cleared by the handler after the first order-info message has asked for a driving route.
	 */
	boolean isFirst = true; // 是否第一次进入  用于首次路线规划   
	
	private String info;
	
	
	private final int onStart = 1; // 开始
	private final int onSuccess = 2; // 成功
	private final int onFailure = 3;//失败
	
	/**
	 * Travels in Message.arg1 like the other onSuccess_ codes and selects the history branch in
	 * mHandler.
	 */
	private final int onSuccess_customCurrentOrder = 11;//跳转历史订单
	/**
	 * Counts launches of HistoricalOrdersActivity from the handler, so only the first such message
	 * opens it; the screen finishes on every such message.
	 */
	private int backHistoricalOrdersActivity = 0;//是否创建了HistoricalOrdersActivity
	
	/* 4 服务阶段*/
	
	// 0:待执行 1:已指派 2:已接单 7:到达预约地 3:执行中 4:已完成 5:已取消 6:待抢单
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptionsSquare();
	
	String servicetype = "";
	String order_id = "";
	String order_sn = "";
	String departure_place = "";
	String mobile = "";
	/**
	 * Order status string from the latest order-info reply; the polling runnable compares it with
	 * "3" to decide whether to fetch the driver's newest position.
	 */
	String status = ""; // 订单状态
	
	/**
	 * Track coordinates in arrival order. A full-track reply replaces the list; each last-location
	 * reply appends one point.
	 */
	List<LatLng> orderpoints = new ArrayList<LatLng>();
	/**
	 * JSON records of track points. New records are appended and the list is never cleared here;
	 * its last element feeds the distance and fee in the info window.
	 */
	List<JSONObject> JSONObjectList = new ArrayList<JSONObject>();
	
	/**
	 * The data object of the latest order-info reply. setValues, the cancel check, the call
	 * button, the fee window and the first-fix camera all read it.
	 */
	JSONObject AppDriverOrderInfo = null;
	/**
	 * Step history shown in the list. A reply replaces it, but setValues only runs when it was
	 * null or the step count changed.
	 */
	JSONArray AppDriverOrderInfo_steps = null;
	
/*6定时读取*/
	
	private final int onSuccess_getAppDriverOrderInfo = 101;//获取司机接单信息
	/**
	 * These codes go into Message.arg1 and pick the branch in mHandler.handleMessage.
	 */
	private final int onSuccess_getRealTimeLocusData_3 = 102;//
	private final int onSuccess_getRealTimeLocusData_previous = 103;//


	//订单
	boolean isshutdownNow = false;
	OrderInfo morderinfo = null;

	/**
	 * Created lazily when the cancel request starts, then dismissed by its reply, by a network
	 * failure or in onDestroy.
	 */
	DialogLoading dl = null;

	
/**
 * Kept so the abolish button and the no answer can dismiss the confirm dialog.
 */
DialogWhether dw = null; // 取消前确认
	
	/**
	 * The launching intent must carry extras. A missing order_id becomes empty, and every order
	 * request then returns at once.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_executing_service);
		

		instance = this;
		order_id = getIntent().getExtras().getString("order_id", "");
		Log.i(TAG, order_id);
		
		// initView must run first because setValues writes into the views it finds. At this point
		// both order fields are still null, so setValues changes nothing yet.
		initView();
		setValues();
		
		// Polling starts with no initial delay and repeats six seconds after each run ends.
		begionSchedule();
		MyApplication.setOnMyLocationListenner(this);
	}//end onCreate
	
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		if (mapView != null)
			mapView.onResume();
		
		MyApplication.setOnMyLocationListenner(this);
		
		// Order info and the banner are fetched again every time the screen returns, on top of the
		// timer polls.
		getAppDriverOrderInfo(); // 查询司机接单信息
		//广告
		getShowActivity();//显示滚动
		
	}
	 @Override
	 protected void onDestroy() {
		 Log.i(TAG, "onDestroy");
	     super.onDestroy();  
	     // The poller stops first, so no new request starts after the map is torn down;
	     // shutdownNow also interrupts a run in progress.
	     if (schedule != null)
	 		schedule.shutdownNow();
	     
		if (mLocClient != null)
			mLocClient.stop();
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		if (mapView != null)
			mapView.onDestroy();
		// With mapView null, the marker helpers, the location callback and route planning return
		// early when a late callback arrives.
		mapView = null;
	
		if (mSearch != null)
			mSearch.destroy();
	    if (dl != null)
			dl.dismiss();
	}
	 
	/**
	 * 初始化view
	 */
	private void initView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		
		include_order_step = findViewById(R.id.include_order_step);
		rl_waiting = (RelativeLayout) findViewById(R.id.rl_waiting);
		rl_driver_info = (RelativeLayout) findViewById(R.id.rl_driver_info);
		iv_driver_head = (ImageView)findViewById(R.id.iv_driver_head);
		iv_driver_call = (ImageView)findViewById(R.id.iv_driver_call);
		tv_driver_name = (TextView)findViewById(R.id.tv_driver_name);
		tv_driver_account = (TextView)findViewById(R.id.tv_driver_account);
		rl_order_step_current = (RelativeLayout) findViewById(R.id.rl_order_step_current);
		iv_order_step_current = (ImageView) findViewById(R.id.iv_order_step_current);
		tv_order_step_current_content = (TextView)findViewById(R.id.tv_order_step_current_content);
		tv_order_step_current_time = (TextView)findViewById(R.id.tv_order_step_current_time);
		
		rl_switch = (RelativeLayout) findViewById(R.id.rl_switch);
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		
		rl_order_step = (RelativeLayout) findViewById(R.id.rl_order_step);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		iv_switch2 = (ImageView) findViewById(R.id.iv_switch2);
		
		//-----------------------------
		// 添加选择取消原因
		include_wheelview =  findViewById(R.id.include_wheelview);
		btn_abolish = (Button) findViewById(R.id.btn_abolish);
		cancel_indent_listview = (ListView) findViewById(R.id.cancel_indent_listview);
		btn_location = (Button)findViewById(R.id.btn_location);
		
		rl_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		tv_cancel.setOnClickListener(this);
		iv_driver_head.setOnClickListener(this);
		iv_driver_call.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		
		iv_switch2.setOnClickListener(this);
		btn_abolish.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		
		// The order matters: the step list and the map must exist before anything draws into them,
		// and initRoutePlanSearch creates the mSearch that startRoutePlanSearch uses.
		initPullToRefresh();//初始化ptr
		initMapView();//初始化百度地图
		initRoutePlanSearch(); // 初始化路线规划
		//----------------------------------------------------------------------------------------
				/*1 广告滚动----------------------------------起**/

		include_activity = findViewById(R.id.include_activity);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
		vf_activity = (ViewFlipper) findViewById(R.id.vf_activity);		

		iv_arrow.setOnClickListener(this);//点击箭头事件

		fillViewshowallactivity();//填充广告数据
		/*----------------------------------------------------止**/

		
	}

	
	//初始化ptr
	/**
	 * 初始化
	 */
	private void initPullToRefresh() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		// -----------------------------------------------------------
		adapter = new MyExecutingServiceAdapter(this,AppDriverOrderInfo_steps);
		pullToRefresh.setAdapter(adapter);
		
		// 关闭上拉和下拉
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置刷新的事件回调
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		// A positive position is reduced by one so it would index the adapter data instead of the
		// list's header row.
		pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					--position;
				}
			}
		});

		init();
	}

	private void init() {
		// The end labels are set twice. The later calls overwrite the refreshing label 正在载入...
		// with 正在加载..., so the latter is what shows, although pulling is disabled in the caller.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// 设置上拉刷新文本
		pullToRefresh.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新...");
		// 设置释放刷新文本
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		// 设置正在刷新文本
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		// 设置下拉刷新文本
		pullToRefresh.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新...");
		// 设置释放刷新文本
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		// 设置正在刷新文本
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
	}
	
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mapView.getMap();
		
		mapView.showZoomControls(false);//缩放控制键
		mapView.showScaleControl(false);//比例尺
		
		// Zoom and scroll gestures stay on. Rotation and overlook are off, so the map stays flat
		// and north-up apart from the compass.
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);		//设置允许缩放手势
		mUiSettings.setScrollGesturesEnabled(true);		//设置允许滑动手势
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setCompassEnabled(true);			//设置允许指南针
		
		// Marker taps go to onMarkerClick, which dials the number stored in a driver marker. A
		// walking or transit route result later replaces this listener with its own overlay.
		mBaiduMap.setOnMarkerClickListener(this);//	地图标记事件

	}
	
	// 取消原因列表
	CancelAdapter mCancelAdapter;
	/**
	 * Bean form of the cancel reasons; the picker adapter shows it.
	 */
	List<OrderCancelBean> cancelList = new ArrayList<OrderCancelBean>();
	List<String> crList = new ArrayList<String>(); // cancel reason string List
	/**
	 * Stays null or empty until reasons load; getAppDriverOrderInfo uses this to keep asking for
	 * reasons until one load succeeds.
	 */
	JSONArray crja = null; // cancel reason JSONArray
	
	String reason = "";
	String reasonid = "";
	String reasonremark = "";
	

	/**
	 * Built only after reasons arrive. Picking a row stores its id and text, hides the picker,
	 * restores the locate button and opens the yes/no dialog. A yes answer reaches whether_yes,
	 * which sends orderCancel with reasonid.
	 */
	private void initCancelListView()
	{
		
		mCancelAdapter = new CancelAdapter(this, cancelList);
		cancel_indent_listview.setAdapter(mCancelAdapter);
		
		cancel_indent_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
			{
				Log.i("view","pos="+position);
				OrderCancelBean b = (OrderCancelBean) mCancelAdapter.getItem(position);
				
				reasonid = b.getId();
				reason = b.getReason();
				
				include_wheelview.setVisibility(View.GONE);
				btn_location.setVisibility(View.VISIBLE);
				
				dw = new DialogWhether(ExecutingServiceActivity.this, "确定取消订单");
				dw.setOnDialogWhetherListener(ExecutingServiceActivity.this);
				dw.show();
			}
		});
	}
	
	
	
		/**
		 * Builds a 500 by 600 pixel popup. Any touch on its content dismisses it and drops the
		 * reference. Its three buttons report to onClick, where no case matches their ids, so they
		 * reach default.
		 */
		public void initmPopupWindowView() {
			View customView = getLayoutInflater().inflate(
					R.layout.activity_executing_service_popup, null, false);
			// 创建PopupWindow实例
			popupwindow = new PopupWindow(customView, 500, 600);
			// 触摸时消失
			customView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
						popupwindow = null;
					}
					return false;
				}
			});

			// 功能按钮
			Button btton2 = (Button) customView.findViewById(R.id.button2);
			Button btton3 = (Button) customView.findViewById(R.id.button3);
			Button btton4 = (Button) customView.findViewById(R.id.button4);

			// 设置按钮的点击事件

			btton2.setOnClickListener(this);
			btton3.setOnClickListener(this);
			btton4.setOnClickListener(this);
		}
		
/**
 * Copies AppDriverOrderInfo into the driver card and the steps into the list. order_status 0 or 6
 * shows the waiting panel, and any other value shows the driver panel. The current text comes from
 * the first step, while the time comes from the last step and is parsed as epoch milliseconds
 * shown as HH:mm. When called from getAppDriverOrderInfo, a parse failure here is swallowed by
 * that method's catch.
 */
private void setValues() 
{
	if (AppDriverOrderInfo != null) 
		{
			/*头像*/
			imageLoader.displayImage(GoodClientHelper.IMAGE_URL+AppDriverOrderInfo.getString("photo"), iv_driver_head, displayImageOptions);
			
			iv_driver_call.setTag(AppDriverOrderInfo.getString("mobile")); // 这里放司机电话
			tv_driver_name.setText(AppDriverOrderInfo.getString("name")); // 司机名字
			tv_driver_account.setText(AppDriverOrderInfo.getString("account"));
			
			int order_status = Integer.parseInt(AppDriverOrderInfo.getString("order_status"));
			if (order_status == 0 || order_status == 6) { // 0和6表示等待司机
				rl_waiting.setVisibility(View.VISIBLE);
				rl_driver_info.setVisibility(View.GONE);
			} else {
				rl_waiting.setVisibility(View.GONE);
				rl_driver_info.setVisibility(View.VISIBLE);
			}
		}
	if (AppDriverOrderInfo_steps != null && AppDriverOrderInfo_steps.size() > 0) {
		
		String current_server_status = AppDriverOrderInfo_steps.getJSONObject(AppDriverOrderInfo_steps.size()-1).getString("status");
		String current_order_step_content = AppDriverOrderInfo_steps.getJSONObject(0).getString("order_step_content");
		String current_time = AppDriverOrderInfo_steps.getJSONObject(AppDriverOrderInfo_steps.size()-1).getString("time");
		
		// 设置当前（最新）订单流程状态
		tv_order_step_current_content.setText(current_order_step_content);
		tv_order_step_current_time.setText(StringUtil.getStringDate(Long.parseLong(current_time), "HH:mm"));
		
		// A fresh adapter wraps the new steps array instead of being fed the old one.
		adapter = new MyExecutingServiceAdapter(this, AppDriverOrderInfo_steps);
		pullToRefresh.setAdapter(adapter);
		
		if (pullToRefresh != null) 
			pullToRefresh.onRefreshComplete();
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}

	
	/**
	 * Rebuilds the banner from list_allactivity. Old pages are removed; an unloaded or empty list
	 * hides the bar. Otherwise there is one full-size image per activity, and tapping it opens
	 * ShowActivityActivity. Auto-flipping every 4000 ms starts only with two or more pages.
	 */
	private void fillViewshowallactivity() {
		//1绑定xml控件
		 include_activity = findViewById(R.id.include_activity);
		 iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		 rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
		 vf_activity = (ViewFlipper) findViewById(R.id.vf_activity);		

		//2首次将控件置空
		vf_activity.removeAllViews();
		//3数据为空隐藏
		if (list_allactivity == null || list_allactivity.size() < 1) {
			include_activity.setVisibility(View.GONE);
			return;
		}
		//4根据广告数据循环赋值
		include_activity.setVisibility(View.VISIBLE);			
		for (int vf_index = 0; vf_index < list_allactivity.size(); vf_index++) {
			
			// Each value is captured in a final local so the click listener of this page keeps its
			// own activity's data.
			final String id = list_allactivity.get(vf_index).getId() + "";
			final String name = list_allactivity.get(vf_index).getActivity_name();
			final String link_app = list_allactivity.get(vf_index).getLink_app();
			final String title = list_allactivity.get(vf_index).getTitle();
			final String activity_id = list_allactivity.get(vf_index).getActivity_id() + "";
			final AllActivity allactivity = list_allactivity.get(vf_index);
		
			ImageView view = new ImageView(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			imageLoader.displayImage(GoodClientHelper.IMAGE_URL + allactivity.getPhoto(), view, displayImageOptions);
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ExecutingServiceActivity.this, ShowActivityActivity.class);

					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("link_app", link_app);
					// The "id" extra was captured as a string when the page was built, so it still
					// carries the original id even though the bean sent with the intent has its id
					// set to 0.
					allactivity.setId(0);
					intent.putExtra("allactivity", allactivity);
					intent.putExtra("loadUrl", link_app);

					startActivity(intent);
				}
			});

			vf_activity.addView(view);
		}
		
		// Pages slide up when they change.
		vf_activity.setInAnimation(this, R.anim.push_activity_up_in);
		vf_activity.setOutAnimation(this, R.anim.push_activity_up_out);

	    
		if (list_allactivity.size() > 1) {
			vf_activity.setAutoStart(true);
			vf_activity.setFlipInterval(4000);
			vf_activity.startFlipping();
		}

	}
	
	
	
	/**
	 * A single switch handles every registered view by id; ids with no case fall to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {

		case R.id.rl_back:
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
			
		// Status 3, 4 or 5 (running, completed or cancelled in the status list above) shows an
		// alert and stops. Any other status opens the reason picker and hides the locate button.
		// With no order info loaded yet, the tap does nothing.
		case R.id.tv_cancel:
			if (AppDriverOrderInfo == null) {
				return;
			}
			int order_status = Integer.parseInt(AppDriverOrderInfo.getString("order_status"));
			if (order_status == 3 || order_status == 4 || order_status == 5) {
				DialogAlert da = new DialogAlert(this,"执行中订单不能取消");
				da.show();
				return;
			}	
			
			include_wheelview.setVisibility(View.VISIBLE);
			btn_location.setVisibility(View.GONE); // 定位按钮
			break;
			

		
		// Resetting the three flags makes the next poll reload the full track and the next
		// location fix move the camera. The next order-info message also tries to plan a route,
		// but startRoutePlanSearch returns early once a route exists.
		case R.id.btn_location: // 定位
			isFirst = true;
			isFirstIn = true;
			isFirstLoc = true;
			MyApplication.instance.reloadLocationClient();

			break;
			
		// Requires a non-blank driver mobile in the latest order info; ACTION_CALL dials straight
		// away instead of opening the dialer.
		case R.id.iv_driver_call:
			if (AppDriverOrderInfo == null || StringUtil.isBlank(AppDriverOrderInfo.getString("mobile"))) {
						return;
			}
			// 拨打司机手机
			Intent callintent = new Intent();
			callintent.setAction(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:"+AppDriverOrderInfo.getString("mobile")));
			startActivity(callintent);
			
			break;
		// Swaps the one-line current step for the full step list, hiding the locate button and the
		// banner so the list has room.
		case R.id.iv_switch: // 显示历史订单流程
			rl_order_step.setVisibility(View.VISIBLE);
			rl_order_step_current.setVisibility(View.GONE);
			btn_location.setVisibility(View.GONE); // 定位按钮
			include_activity.setVisibility(View.GONE);//隐藏广告bar
			
			break;
		// Running fillViewshowallactivity again is what shows the banner after iv_switch hid it;
		// with no activities loaded it stays hidden.
		case R.id.iv_switch2: // 显示当前订单流程
			rl_order_step.setVisibility(View.GONE);
			rl_order_step_current.setVisibility(View.VISIBLE);
			btn_location.setVisibility(View.VISIBLE); // 定位按钮
			
			fillViewshowallactivity(); //填充广告数据
			
			break;
			
		case R.id.cancelorderBtn: //取消订单
			// Hands the order id, sn and service type to CancelOrderActivity instead of the
			// in-place picker.
			Intent intent = new Intent();
			intent.setClass(this, CancelOrderActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("order_id", order_id);
			bundle.putString("order_sn", order_sn);
			bundle.putString("servicetype", servicetype);

			intent.putExtras(bundle);

			startActivity(intent);
			
			break;
			
			/*规划路线*/			
		case R.id.StartRouteBtn:
			// Plans a walking route between two typed place names, both looked up in the city 北京;
			// the answer comes back in onGetWalkingRouteResult. Clearing the map first also
			// removes every marker and the track.
			Toast.makeText(this, "路线正在规划中", Toast.LENGTH_LONG).show();
			
			route = null;
			mBaiduMap.clear();
			EditText startEt = (EditText) findViewById(R.id.StartEt);
			EditText endEt = (EditText) findViewById(R.id.EndEt);
			
			PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", startEt.getText().toString());
			PlanNode enNode = PlanNode.withCityNameAndPlaceName("北京", endEt.getText().toString());
			
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
			
			break;
			
		case R.id.iv_arrow:
			// The arrow toggles the banner body and its icon flips between down (shown) and up
			// (hidden).
			if (rl_activity.getVisibility() == View.GONE) {
				rl_activity.setVisibility(View.VISIBLE);
				
				/*进箭头*/
				iv_arrow.setImageResource(R.drawable.down_arrow);//切换箭头
			}
			else {
				rl_activity.setVisibility(View.GONE);
				
				/*出箭头*/
				iv_arrow.setImageResource(R.drawable.up_arrow);//切换箭头

			}
			
			break;
			/*2 取消取消----------*/
		case R.id.btn_select_cancel: // 透明背景
		// The transparent background and the abolish button both close the picker without
		// cancelling anything.
		case R.id.btn_abolish:
			
			include_wheelview.setVisibility(View.GONE);
			btn_location.setVisibility(View.VISIBLE);
			if(dw != null){
				dw.dismiss();
			}			
			break;
			/*-----------------------*/
		default:
			break;

		}
	}

	/*4（1）是*/
	@Override
	public void whether_yes(String ret){
		// Only a yes answer sends the cancel request, using the reason picked in the list.
		include_wheelview.setVisibility(View.GONE);
		btn_location.setVisibility(View.VISIBLE);
		orderCancel();
	}
	/*4（2）否*/
	@Override
	public void whether_no(String ret){
		// A no answer closes the picker as well as the dialog, so the user has to open it again
		// from tv_cancel.
		include_wheelview.setVisibility(View.GONE);
		btn_location.setVisibility(View.VISIBLE);
		if(dw != null){
			dw.dismiss();
		}	
	}
	@Override
	public void onMapClick(LatLng point) {
		// A map tap closes any info window, such as the fee window or a route-step popup.
		if (mBaiduMap != null)
			mBaiduMap.hideInfoWindow();
	}
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
	
	/**
	 * Only driver markers built by addDriver, addDriver2 or addDriver22 carry a mobile in their
	 * extra info; taps on other markers do nothing here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle b = marker.getExtraInfo();
		if (b != null && !StringUtil.isBlank(b.getString("mobile"))) {
			Log.i(TAG, "onMarkerClick "+marker.getExtraInfo().getString("mobile"));

			// 拨打司机手机
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + b.getString("mobile")));
			startActivity(intent);
		}
		
		return false;
	}
	
	// -----------------------------------------------------------------------
	
    /**
     * 定时任务  实时读取
     * 
     * */
    ScheduledExecutorService schedule = Executors
            .newScheduledThreadPool(1);
	/**
	 * scheduleWithFixedDelay waits six seconds after each run ends, so a slow run pushes back the
	 * next one and runs never overlap on the single pool thread.
	 */
	@SuppressLint("SimpleDateFormat")
	private void begionSchedule() {// 开始定时任务
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("ExecutingServiceActivity begin to do something at:"
				+ sdf.format(new Date()));
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}
	
    /**
     * Runs on the scheduler thread. Each pass requests order info. For service type "1" it also
     * fetches the whole previous track once, and, while status is "3" directly or through
     * Enum_OrderStatus.getIndex, the driver's newest point. servicetype and status come from an
     * earlier reply, so the very first pass only requests order info. An exception thrown out of
     * run stops all later runs, because the executor suppresses further runs of a failed task.
     */
    Runnable mRunnable = new Runnable() {
    	
        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        @Override
        public void run() {

        	getAppDriverOrderInfo(); // 查询司机接单信息
        	
        	if (!StringUtil.isBlank(servicetype) && servicetype.equals("1")) { // 需查看轨迹
            		if (isFirstIn) {
            			isFirstIn = false;
            			getRealTimeLocusData_previous();
            		}
        		
        		if (!StringUtil.isBlank(status) && (status.equals("3") || Enum_OrderStatus.getIndex(status).equals("3")) ) {
        			getRealTimeLocusData_3();
        		}
        		
        	} else if (!StringUtil.isBlank(servicetype) && servicetype.equals("2")) {
        	}
        	
        	System.out.println("ExecutingServiceActivity do something  at:"+ sdf.format(new Date()));
        }
    };
    
    /*5 查询司机接单信息*/
	// 订单流程步骤数变化时会刷新步骤
    private void getAppDriverOrderInfo() {
		// Fetches the order and its steps. The data object is stored on every reply. setValues
		// runs on the first reply and when the step count changes: 3 steps followed by 4 refreshes
		// the list, 4 followed by 4 does not. A status "1" reply also copies status, servicetype,
		// departure_place and mobile, loads cancel reasons until they exist, and posts the data to
		// mHandler for drawing.
		if (StringUtil.isBlank(order_id)) {
			return;
		}
		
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
					if (arg0 != null && StringUtil.isBlank(arg0.result) == false) {
						JSONObject jo = null;
						JSONObject jo1 = null;
						try {
							jo = JSON.parseObject(arg0.result);
							jo1 = jo.getJSONObject("data");
							
							AppDriverOrderInfo = jo1;
							
							// 用于刷新订单步骤
							JSONArray ja_steps = jo.getJSONArray("data_steps");
							if (AppDriverOrderInfo_steps == null || (ja_steps != null && AppDriverOrderInfo_steps.size() != ja_steps.size())) {
								AppDriverOrderInfo = jo1;
								AppDriverOrderInfo_steps = ja_steps;
								
								setValues();
							}
							
							// Always overwritten after the check, so a reply without data_steps
							// sets it to null and makes the next reply count as the first again.
							AppDriverOrderInfo_steps = ja_steps;
							
						} catch (Exception e) {
						}

						if (jo != null) {
							// Only status "1" replies update fields and the map; any other reply
							// leaves the last known state on screen.
							if (jo.getString("status").equals("1")) 
							{
								
								status = jo1.getString("order_status");
								servicetype = jo1.getString("servicetype");
								departure_place = jo1.getString("departure_place");
								mobile = jo1.getString("mobile");
								
								// Cancel reasons depend on servicetype, so they are requested only
								// after it has been read from this reply.
								if (crja == null || crja.size() < 1) {
									loadDatacancelreason();
								}
								
								/*调用消息通知*/
								try {
									// Posting to mHandler moves the map work onto the main looper
									// the handler was built on.
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getAppDriverOrderInfo;
									msg.obj = AppDriverOrderInfo;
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
	
	/*6 轨迹数据*/
	// (1)拿到当前位置
	private void getRealTimeLocusData_3() {
		// Asks for the driver's newest location. Only the first record of data is appended to
		// orderpoints and JSONObjectList, so each poll extends the track by one point. Unlike the
		// full-track request, no coordinate range filter applies here. The message is posted even
		// when data is empty, and the existing track is then redrawn.
		if (StringUtil.isBlank(order_id)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		GoodClientHelper.get("Customer/getOrderLocationLast", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null && StringUtil.isBlank(arg0.result) == false) {
					JSONObject jo = null;
					JSONArray ja1 = null;
					try {
						jo = JSON.parseObject(arg0.result);
						ja1 = jo.getJSONArray("data");

					} catch (Exception e) {
					}

					if (jo != null) {
						if (jo.getString("status").equals("1")) {
							if (ja1 != null && ja1.size() > 0) {
								for (int i = 0; i < 1; i++) {
									JSONObject jo1 = ja1.getJSONObject(i);

									double lat = jo1.getDoubleValue("loc_y");
									double lng = jo1.getDoubleValue("loc_x");
									LatLng ll = new LatLng(lat, lng);
									orderpoints.add(ll);
									JSONObjectList.add(jo1);
								}
							}
							Log.i(TAG,"onSuccess_getRealTimeLocusData_3:"+ orderpoints.size());
							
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
			public void onFailure(HttpException arg0, String message) {
			}
		});
	}
	
	// (2)拿到一段路程
	private void getRealTimeLocusData_previous() {
		// Loads the whole driven track. A non-empty reply replaces orderpoints with a fresh list;
		// matching records are appended to JSONObjectList. An empty reply keeps the old points.
		// Either way the handler then fits the camera around the points.
		if (StringUtil.isBlank(order_id)) {
			return;
		}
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

				if (arg0 != null && StringUtil.isBlank(arg0.result) == false) {
					JSONObject jo = null;
					JSONArray ja1 = null;
					try {
						jo = JSON.parseObject(arg0.result);
						ja1 = jo.getJSONArray("data");

					} catch (Exception e) {
					}

					if (jo != null) {
						if (jo.getString("status").equals("1")) {
							if (ja1 != null && ja1.size() > 0) {
								orderpoints = new ArrayList<LatLng>();

								for (Object object : ja1) {
									JSONObject jj = (JSONObject) object;
							
										double lat = jj.getDoubleValue("loc_y");
										double lng = jj.getDoubleValue("loc_x");

										// 跳过无效坐标
										if (lat < 1 || lat > 99999
												|| lng < 1 || lng > 99999) {
											// A point passes only when both latitude and longitude
											// lie in 1..99999. A missing value reads as 0 through
											// getDoubleValue and is dropped, so (0, 0) is skipped
											// while (39.9, 116.4) is kept.
											continue;
										}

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
							} catch (Exception e) {
							}
							
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String message) {

			}
		});
	}
	
	
		//-----------以下为取消订单----------------	
    
		private void loadDatacancelreason() {
			
			// Cancel reasons are per service type; use=1 and form=2 are sent unchanged on every
			// request.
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

					if (StringUtil.isBlank(arg0.result) == false) {
						JSONArray ja = null;
							try {
								JSONObject jo = JSON.parseObject(arg0.result);							
								ja = JSON.parseArray(jo.getString("data"));
								
								// The data string is parsed twice: once as a raw array kept in
								// crja and used for crList, and once into OrderCancelBean objects
								// for the adapter. If parsing throws, cancelList keeps its earlier
								// contents.
								crja = ja;
								
								
								cancelList = JSON.parseArray(jo.getString("data"), OrderCancelBean.class);
							} catch (Exception e) {						
						}
							// The picker adapter is rebuilt only for a non-empty list, so an empty
							// reply leaves the picker as it was.
							if (cancelList != null && cancelList.size() > 0){										 
								initCancelListView();
									}
					
	
							if (ja != null && ja.size() > 0) {
								crList = new ArrayList<String>();
								
								for (int i = 0; i < ja.size(); i++) {
									JSONObject j = ja.getJSONObject(i);
									crList.add(j.getString("reason"));
								}
							}				
					}
				}

				@Override
				public void onFailure(HttpException arg0, String message) {
					Log.d(TAG, "onFailure()" + message);
				}
			});
		}

		// 取消订单接口
		private void orderCancel()
		{
			// Sends the cancel with the picked reason id, canceltype 1 and the location saved in
			// shared preferences. Only a reply that parses as JSON shows a toast and closes the
			// screen; an unparseable reply or a network failure just dismisses the loading dialog
			// and leaves the screen open.
			User bean = SharedPrefUtil.getUserBean(ExecutingServiceActivity.this);
			String mobile = bean.getMobile();
			String customer_id = bean.getId();
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("servicetype", servicetype);
			
			
			params.addQueryStringParameter("order_id", order_id);

			params.addQueryStringParameter("cancelreason_id", reasonid);
			params.addQueryStringParameter("canceltype", "1");
			params.addQueryStringParameter("cancel_reason_remark", reasonremark);

			// LocInfo supplies longitude as cancel_x and latitude as cancel_y, the same x/y order
			// used for map points in this file.
			LocInfo mLocInfo = SharedPrefUtil.getLocInfo(ExecutingServiceActivity.this);
			params.addQueryStringParameter("cancel_x", mLocInfo.lon);
			params.addQueryStringParameter("cancel_y", mLocInfo.lat);
								
				GoodClientHelper.get("Corebusiness/orderCancel", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();

								if (dl == null) {
									dl = new DialogLoading(
											ExecutingServiceActivity.this);
								}

								// Skipping show while finishing avoids attaching a dialog to a
								// window that is being removed, and the isShowing check stops a
								// second show on repeated requests.
								if (!isFinishing() && (!dl.isShowing())) {
									dl.show();
								}

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

								if (!isFinishing() && dl != null) {
									dl.dismiss();

								}
								if (arg0 != null
										&& StringUtil.isBlank(arg0.result) == false) {
									JSONObject jo = null;
									try {
										jo = JSON.parseObject(arg0.result);
									} catch (Exception e) {
									}
									if (jo != null) {
										if (jo.getString("status").equals("1")) {
											// Success and failure both close the screen below.
											Toast.makeText(ExecutingServiceActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
										}
										else {
											Toast.makeText(ExecutingServiceActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();

										}
										
										//-----------
										if (instance != null) {
											// instance is the most recently created copy of this
											// screen; finishing it and then this one closes both
											// when they are different objects.
											instance.finish();
										}
										finish();
										
								}
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							if (!isFinishing() && dl != null) {
								dl.dismiss();
							}
						}
					});
		}
		
		
		//-----------以下为订单查询未完成订单----------------	
		private void customCurrentOrder() {
			// Sends the user's id and mobile to the current-order endpoint; the success callback
			// is empty, so the reply does not change the screen.
			User bean = SharedPrefUtil.getUserBean(ExecutingServiceActivity.this);
			String mobile = bean.getMobile();
			String customer_id = bean.getId();
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("customer_id", customer_id);
			
			params.addQueryStringParameter("mobile", mobile);

			GoodClientHelper.get("Customer/customCurrentOrder", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
						}

						@Override
						public void onFailure(HttpException arg0, String message) {

						}
					});
		}
		
		// 查询订单信息，状态为0时跳转历史订单
		private void getOrderInfoService() {
			// Queries the order and, only when the reply's status is "0", posts
			// onSuccess_customCurrentOrder so the handler opens the order history and closes this
			// screen.
			SharedPrefUtil.getUserBean(ExecutingServiceActivity.this);
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);

			GoodClientHelper.get("Corebusiness/getOrderInfo", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0 != null && StringUtil.isBlank(arg0.result) == false) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(arg0.result);
									new Gson();
								} catch (Exception e) {
								}
								
								if (jo != null && jo.getString("status").equals("0")) {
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
						public void onFailure(HttpException arg0, String message) {

						}
					});
		}
	
	/**
	 * Built together with the activity on the main thread, so handleMessage runs on the main
	 * looper, and the code in arg1 picks the branch.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg)
		{
			
			switch (msg.arg1)
			{
			
			case onSuccess_customCurrentOrder: // 跳转历史订单
				// The counter allows one history launch per screen. The finish below runs every
				// time, so a repeated message still closes the screen without opening a second
				// history page.
				if (backHistoricalOrdersActivity <= 0) {
					backHistoricalOrdersActivity++;
					Intent intent = new Intent();
					intent.setClass(ExecutingServiceActivity.this, HistoricalOrdersActivity.class);
					startActivity(intent);
				}
				
				finish(); // 必须finish
				
				break;
				
				
				
	         // 6 读取司机接单信息
			case onSuccess_getAppDriverOrderInfo: {

				JSONObject jo = (JSONObject)msg.obj;
				status = jo.getString("order_status");
				
	            // The first order message starts route planning from pickup to destination;
	            // startRoutePlanSearch returns early when the destination is missing or a route
	            // already exists.
	            if (isFirst) {
	            	startRoutePlanSearch(jo); // 设置路线规划，让地图以全览展示
	            	isFirst = false;
	            }
	            
	            Log.i(TAG, jo.toString());
	            
				// Each status redraws the markers that match it: 0 and 7 show only the pickup
				// point, 1 and 2 the driver and the pickup, 3 the pickup plus the driver when the
				// service type index is "2", 4 the pickup and the driven track, and 5 and 6 only
				// set the status label.
				if (jo.getString("order_status").equals("0"))
				{
					showBtn("待执行", View.VISIBLE);
					showOrder(jo);
				}
				else if (jo.getString("order_status").equals("1"))
				{
					
					showBtn("已指派", View.VISIBLE);
					showDriver(jo);
					showOrder(jo);
					LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
					LatLng pt1 = new LatLng(jo.getDoubleValue("loc_y"), jo.getDoubleValue("loc_x"));
					LatLng pt2 = new LatLng(jo.getDoubleValue("departure_y"), jo.getDoubleValue("departure_x"));
					mBuilder.include(pt1).include(pt2);
					mBuilder.build();
					
				}
				else if (jo.getString("order_status").equals("2"))
				{
					
					showBtn("已接单", View.VISIBLE);
					showDriver(jo);
					showOrder(jo);
					LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
					LatLng pt1 = new LatLng(jo.getDoubleValue("loc_y"), jo.getDoubleValue("loc_x"));
					LatLng pt2 = new LatLng(jo.getDoubleValue("departure_y"), jo.getDoubleValue("departure_x"));
					mBuilder.include(pt1).include(pt2);
					mBuilder.build();
					
				}
				else if (jo.getString("order_status").equals("7"))
				{
					showBtn("到达预约地", View.GONE);
					showOrder(jo);
    				
				}
				else if (jo.getString("order_status").equals("3"))
				{
					showBtn("执行中", View.GONE);
					showOrder(jo);
					if (Enum_ServiceType.getIndex(servicetype).equals("2")) {
        				showDriver(jo);
        			}
				}
				else if (jo.getString("order_status").equals("4"))
				{
					showBtn("已完成", View.GONE);
					showOrder(jo);
					showDriveLine(); 
				}
				else if (jo.getString("order_status").equals("5"))
				{
					showBtn("已取消", View.GONE);
				}
				else if (jo.getString("order_status").equals("6"))
				{
					showBtn("待抢单", View.GONE);
				}
				
				break; //步骤更新
			}
			
			    //  6 读取最新位置
			case onSuccess_getRealTimeLocusData_3: {
				
				// Redraws the track and fee window with the point that was just appended.
				showDriveLine(); // 显示司机最后位置
				break; //步骤更新
			}
			
			 //  6 读取已走过的轨迹
			case onSuccess_getRealTimeLocusData_previous: {
				     // The map may already be torn down once the activity is finishing, so the
				     // message is dropped.
				     if (isFinishing()) {
				    	 break;
				     }
					
				     // Fewer than two points neither draws a line nor moves the camera.
				     if (orderpoints != null && orderpoints.size() >= 2) {
				    	 
				    	 showDriveLine(); // 显示司机最后行程
				    	 
				    	 /*把所有点都包括在内*/
				    	 //构建 地图边界
							LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
							for (LatLng l : orderpoints) {
								mBuilder.include(l);
							}
				    	 // The bounds cover every track point, so the camera shows the whole route
				    	 // driven so far.
				    	 LatLngBounds bounds = mBuilder.build();

								if (!ExecutingServiceActivity.this.isFinishing()) {
									MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
									mBaiduMap.setMapStatus(u);
							}

				     }
			break;
			}
			
			default:
				break;
			} // end swich
			
			
		}// end handle
	}; // end handler

	/*7 展示活动*/
	private void getShowActivity() {
		// The request has no parameters. A non-empty reply replaces list_allactivity and rebuilds
		// the banner; a parse error keeps the old list but still rebuilds; a network failure hides
		// the banner.
		RequestParams params = new RequestParams();

		GoodClientHelper.get("Customer/showactivity", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if ( arg0 != null && StringUtil.isBlank(arg0.result) == false ) {
							try {
									JSONObject jo = JSON.parseObject(arg0.result);
									JSONArray ja = jo.getJSONArray("data");
									list_allactivity = JsonUtil.getListJava("data", arg0.result,AllActivity.class);// 活动实体
								} catch (Exception e) {
								}
							fillViewshowallactivity();//填充广告数据
							}
	
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					include_activity.setVisibility(View.GONE);
				}

			});
		}


	
	//清除地图标记
	private void firstloading(int index) {

		mapClear();

	}

	/* 7 布署地图*/
	private void overlay(LatLng point, BitmapDescriptor bitmap, BaiduMap baiduMap)
	{
			
		// Adds a plain marker without keeping a reference, so only mBaiduMap.clear removes it.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		baiduMap.addOverlay(option);
			
	}
	
	// ====================================================================
	public void send(View view) {

		// x carries latitude and y longitude as saved by the first location fix.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("x", latitude);
		bundle.putDouble("y", longitude);
		intent.putExtras(bundle);
		intent.setAction(info);
		startActivity(intent);
	}

	//--------------
	public void showBtn(String orderstatus,int visibility) {
	}
	
	public void orderCancelById(String order_id, String order_sn){
	}
	
	// 所有的标记组合 0-7 
	public void mapClear() {
		
		// mBaiduMap.clear drops every overlay at once; the clear helpers below then release the
		// stale references.
		if (!isFinishing() && mapView != null && mBaiduMap != null)
		{
    		mBaiduMap.clear();
    	}
		
		clearDriver();
		clearCustomer();
		clearStart();
		clearDriveLine();
		
	}

	// 司机标记
	BitmapDescriptor bdDriver = null;
	Marker mDriver = null;
	/**
	 * The marker is removed only while the map is alive, but the reference is always nulled so the
	 * next add starts fresh.
	 */
	public void clearDriver()
	{
		if (!isFinishing() && mapView != null && mBaiduMap != null)
		{
    		if (mDriver != null)
			{
				mDriver.remove();
			}
    	}
		
		mDriver = null;
	}

	/**
	 * Builds a marker image from marker_service_driver that shows distance from pickup (departure)
	 * to driver (loc) and travel time at an assumed 30 km/h. Above 1000 m, 2345 m becomes 2.3千米,
	 * and 2.3 / 30 × 60 = 4.6 rounds to 5.0分钟. Up to 1000 m, 800 m shows 800米, and 0.8 / 30 × 60 =
	 * 1.6 rounds to 2.0分钟. When a coordinate is blank, the text views keep their layout text.
	 */
	public void addDriver(LatLng point,JSONObject jo1)
	{
		if (isFinishing() || mapView == null || mBaiduMap == null)
		{
    		return;
    	}
		
		if (bdDriver == null) {
			
			bdDriver=BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
		}
		
		// 拼接
		View driverMarkerView = LayoutInflater.from(ExecutingServiceActivity.this).inflate(R.layout.marker_service_driver, null);
		driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView disTV = (TextView) driverMarkerView.findViewById(R.id.tv_distance); // 距离
		TextView timeTV = (TextView) driverMarkerView.findViewById(R.id.tv_time); // 时间

		//距离
		double dis,t;
		if (StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_x"))
				|| StringUtil.isBlank(jo1.getString("loc_x")) || StringUtil.isBlank(jo1.getString("loc_y"))) {
			
		} else {
			
			LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
			LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
			
			dis = DistanceUtil.getDistance(p1, p2);
			if(dis > 1000)
			{
				dis = dis / 1000;
				dis = DoubleOperationUtil.round(dis, 1); //第二个参数表示小数点后保留几位
				disTV.setText(dis+"千米");
				
				//30为平均速度   60为分钟
				t = (dis / 30)*60;
				t = DoubleOperationUtil.round(t, 0);
				timeTV.setText(t+"分钟");
			}
			else{
				disTV.setText((int)dis+"米");
				
				t = ((dis/1000) / 30)*60;
				t = DoubleOperationUtil.round(t, 0);
				timeTV.setText(t+"分钟");
			}
		}
			
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView); // 数据填充到ImageView,即视图
			
			Bundle b = new Bundle();
			// onMarkerClick reads this mobile to call the driver.
			b.putString("mobile", jo1.getString("mobile")); // 司机电话
			
			OverlayOptions option = new MarkerOptions().position(point).icon(bd).extraInfo(b); //覆盖物位置和图片（可添加拨打电话）
				
			// Clearing first keeps at most one driver marker on the map.
			clearDriver(); // 先清空
			if (!isFinishing() && mapView != null && mBaiduMap != null)
			{
				mDriver =(Marker) mBaiduMap.addOverlay(option);
			}
	}
	
	
	
		/**
		 * Same distance and time texts as addDriver, but on marker_service_driver2 with the
		 * driver's photo. fromView turns the view into a bitmap as it is at that moment, so the
		 * marker is added only after the photo load finishes or fails; a cancelled load adds no
		 * marker.
		 */
		public void addDriver2(LatLng point,final JSONObject jo1)
		{
			if (isFinishing() || mapView == null || mBaiduMap == null)
			{
	    		return;
	    	}
			
			if (bdDriver == null) {
				
				bdDriver=BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}
			
			// 拼接
			View driverMarkerView = LayoutInflater.from(ExecutingServiceActivity.this).inflate(R.layout.marker_service_driver2, null);
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.iv_head); // 头像
			
			
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.tv_distance); // 距离
			TextView timeTV = (TextView) driverMarkerView.findViewById(R.id.tv_time); // 时间
			
			
			
			//距离
			double dis,t;
			if (StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_x"))
					|| StringUtil.isBlank(jo1.getString("loc_x")) || StringUtil.isBlank(jo1.getString("loc_y"))) {
				
			} else {
				
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				
				dis = DistanceUtil.getDistance(p1, p2);
				if(dis > 1000)
				{
					dis = dis / 1000;
					dis = DoubleOperationUtil.round(dis, 1); //第二个参数表示小数点后保留几位
					disTV.setText(dis+"千米");
					
					//30为平均速度   60为分钟
					t = (dis / 30)*60;
					t = DoubleOperationUtil.round(t, 0);
					timeTV.setText(t+"分钟");
				}
				else{
					disTV.setText((int)dis+"米");
					
					t = ((dis/1000) / 30)*60;
					t = DoubleOperationUtil.round(t, 0);
					timeTV.setText(t+"分钟");
				}
			}
				
		// photo is a path appended to GoodClientHelper.IMAGE_URL, as for the driver card and
		// banner images.
		final  String imgUrl = GoodClientHelper.IMAGE_URL+jo1.getString("photo");
					
				// 头像加载结束后再生成标记
				imageLoader.displayImage(imgUrl, photoIV,displayImageOptions,new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView); // 数据填充到ImageView,即视图
						Bundle b = new Bundle();
						b.putString("mobile", jo1.getString("mobile")); // 司机电话
					OverlayOptions option = new MarkerOptions().position(point).icon(bd).extraInfo(b); //覆盖物位置和图片（可添加拨打电话）
						clearDriver(); // 先清空
						if (!isFinishing() && mapView != null && mBaiduMap != null) 
						{
							mDriver =(Marker) mBaiduMap.addOverlay(option);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView); // 数据填充到ImageView,即视图
						Bundle b = new Bundle();
						b.putString("mobile", jo1.getString("mobile")); // 司机电话
					OverlayOptions option = new MarkerOptions().position(point).icon(bd).extraInfo(b); //覆盖物位置和图片（可添加拨打电话）
						clearDriver(); // 先清空
						if (!isFinishing() && mapView != null && mBaiduMap != null) 
						{
							mDriver =(Marker) mBaiduMap.addOverlay(option);
						}
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
					
				});
				
		}
		
		
		/**
		 * Like addDriver2 but on activity_map_marker, showing the driver's name and an unrounded
		 * distance in kilometres, so 1234 m reads 距离1.234km. The marker is again added only once
		 * the photo load ends.
		 */
		public void addDriver22(LatLng point,final JSONObject jo1)
		{
			if (isFinishing() || mapView == null || mBaiduMap == null)
			{
	    		return;
	    	}
			
			if (bdDriver == null) {
				
				bdDriver=BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}
			
			// 拼接
			View driverMarkerView = LayoutInflater.from(ExecutingServiceActivity.this).inflate(R.layout.activity_map_marker, null);
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.photoIV);
			
			
			TextView nameTV = (TextView) driverMarkerView.findViewById(R.id.nameTV); // 名字
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.disTV); // 距离
			ImageView callIV = (ImageView) driverMarkerView.findViewById(R.id.callIV);
			
			nameTV.setText(jo1.getString("name"));
			
			//距离
			if (StringUtil.isBlank(jo1.getString("departure_x")) || StringUtil.isBlank(jo1.getString("departure_x"))
					|| StringUtil.isBlank(jo1.getString("loc_x")) || StringUtil.isBlank(jo1.getString("loc_y"))) {
				
			} else {
				
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				
				double dis = DistanceUtil.getDistance(p1, p2); //单位米
				// DistanceUtil returns metres, and dividing by 1000 gives the km text.
				disTV.setText("距离"+ (dis/1000) + "km");
				
			}
				
			callIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					if (StringUtil.isBlank(jo1.getString("mobile"))) {
						return;
					}
					
					// 拨打司机手机
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + jo1.getString("mobile")));
					startActivity(intent);
				}
			});
				
			final  String imgUrl = GoodClientHelper.IMAGE_URL+jo1.getString("photo");
					
				imageLoader.displayImage(imgUrl, photoIV,displayImageOptions,new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView); // 数据填充到ImageView,即视图
						Bundle b = new Bundle();
						b.putString("mobile", jo1.getString("mobile")); // 司机电话
						
					OverlayOptions option = new MarkerOptions().position(point).icon(bd).extraInfo(b); //覆盖物位置和图片（可添加拨打电话）
					
					
						clearDriver(); // 先清空
						if (!isFinishing() && mapView != null && mBaiduMap != null) 
						{
							mDriver =(Marker) mBaiduMap.addOverlay(option);
						}
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView); // 数据填充到ImageView,即视图
						Bundle b = new Bundle();
						b.putString("mobile", jo1.getString("mobile")); // 司机电话
						
					OverlayOptions option = new MarkerOptions().position(point).icon(bd).extraInfo(b); //覆盖物位置和图片（可添加拨打电话）
					
					
						clearDriver(); // 先清空
						if (!isFinishing() && mapView != null && mBaiduMap != null) 
						{
							mDriver =(Marker) mBaiduMap.addOverlay(option);
						}
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				
				});
				
		}
		
		

	// 显示客户标记
	Marker mCustomer = null;
	BitmapDescriptor bdCustomer = null;
	public void clearCustomer()
	{
		if (!isFinishing() && mapView != null && mBaiduMap != null)
		{
    		if (mCustomer != null)
			{
    			mCustomer.remove();
			}
    	}
		
		mCustomer = null;
	}

	/**
	 * Replaces the pickup marker. The icon descriptor is created on first use and reused
	 * afterwards.
	 */
	public void addCustomer(LatLng point)
	{
		if (isFinishing() || mapView == null || mBaiduMap == null)
		{
    		return;
    	}
		clearCustomer();
		
		if (bdCustomer == null) {
			
			bdCustomer=BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
		}
		
		OverlayOptions option = new MarkerOptions().position(point).icon(bdCustomer);
		mCustomer = (Marker) mBaiduMap.addOverlay(option);
	}
	
	
	// 显示起始点
	Marker mStart = null;
	public void clearStart()
	{
		if (!isFinishing() && mapView != null && mBaiduMap != null)
		{
    		if (mStart != null)
			{
    			mStart.remove();
			}
    	}
		
		mStart = null;
	}

	BitmapDescriptor bdStart = null;
	/**
	 * Takes the first track point from addDriveLine but adds no marker.
	 */
	public void addStart(LatLng point)
	{
	}
	
	// 终点
	BitmapDescriptor bdEnd = null;
	Marker mEnd = null;
	
	
	// 显示线路
	Polyline pDriveLine = null;
	/**
	 * Removes the polyline while the map is alive and always nulls the reference, so addDriveLine
	 * creates a new one.
	 */
	public void clearDriveLine()
	{
		if (!isFinishing() && mapView != null && mBaiduMap != null)
		{
    		if (pDriveLine != null)
			{
				pDriveLine.remove();
			}
    	}
		
		pDriveLine = null;
		
	}
	
	/**
	 * Draws only with 2 to 9999 points; fewer or more return without change. The last point and
	 * the last JSON record feed the fee window, then a 5 px line in translucent red (ARGB
	 * 0xAAFF0000) joins the points. An existing polyline only gets its points replaced.
	 */
	public void addDriveLine(List<LatLng> orderpoints,List<JSONObject> JSONObjectList)
	{
		Log.i(TAG, "addDriveLine:"+ orderpoints.size());
		
		if (isFinishing() || mapView == null || mBaiduMap == null) { //
    		return;
    	}
		
		if (orderpoints == null || orderpoints.size() < 2 || orderpoints.size() >= 10000) { //
    		return;
    	}
		Log.i(TAG, "pDriveLine:"+ orderpoints.size());
		addStart(orderpoints.get(0));
		
		LatLng endpoint = orderpoints.get(orderpoints.size()-1);
		JSONObject endjo = JSONObjectList.get(JSONObjectList.size()-1);
		
		showWindowInfo(endpoint,endjo);
		 
		BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		
		
		// The whole list is passed as points, so the line runs through every stored coordinate in
		// order.
		OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAAFF0000).points(orderpoints);
		if (pDriveLine == null)
		{
			pDriveLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		}
		else
		{
			pDriveLine.setPoints(orderpoints);
		}
	}

	//标记详细信息
	View infoView = null;
	TextView mileageTV = null;
	TextView pay_feeTV = null;
	InfoWindow mInfoWindow = null;
	/**
	 * Reuses one inflated info view across calls. The distance text is the record's dis followed
	 * by km. The amount is pay_fee plus the order's tip, for example 25.5 + 5 gives 30.5元. A blank
	 * or missing tip or pay_fee counts as 0, and other_fee is always 0.
	 */
	public void showWindowInfo(LatLng pt,JSONObject jo)
	{
		if (infoView == null)
		{
			infoView = LayoutInflater.from(this).inflate(R.layout.marker_myorder, null);
			mileageTV = (TextView) infoView.findViewById(R.id.tv_distance);
			pay_feeTV = (TextView) infoView.findViewById(R.id.tv_money);
		}
		
		mileageTV.setText(jo.getString("dis")+"km");
		
		// 费用加上小费
		double pay_fee = 0d;
		double tip = 0d;
		double other_fee = 0d; 
		// The tip comes from the order info, not from the track record, so it follows the latest
		// order reply.
		if (AppDriverOrderInfo != null) {
			if (AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))) {
				tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
			}
		}
		
		if (jo != null && !StringUtil.isBlank(jo.getString("pay_fee")))
		{
			pay_fee = Double.parseDouble(jo.getString("pay_fee"));
		}
		
		pay_feeTV.setText(""+(pay_fee+tip+other_fee)+'元');
		
		// An offset of -5 places the window five pixels up from the point on the map.
		mInfoWindow = new InfoWindow(infoView, pt, -5);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	ImageView photoIV = null; 
	//标记详细信息
		public void showWindowInfo2(LatLng pt,JSONObject jo)
		{
			// Same fee text as showWindowInfo, but its layout also has the driver's photo.
			if (infoView == null)
			{
				infoView = LayoutInflater.from(this).inflate(R.layout.marker_myorder2, null);
				photoIV = (ImageView) infoView.findViewById(R.id.iv_head);
				mileageTV = (TextView) infoView.findViewById(R.id.tv_distance);
				pay_feeTV = (TextView) infoView.findViewById(R.id.tv_money);
			}
			
			mileageTV.setText(jo.getString("dis")+"km");
			
			
			// 费用加上小费
			double pay_fee = 0d;
			double tip = 0d;
			double other_fee = 0d; 
			if (AppDriverOrderInfo != null) {
				if (AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))) {
					tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
				}
			}
			
			if (jo != null && !StringUtil.isBlank(jo.getString("pay_fee")))
			{
				pay_fee = Double.parseDouble(jo.getString("pay_fee"));
			}
			
			pay_feeTV.setText(""+(pay_fee+tip+other_fee)+'元');
			
			// 填充头像
			if (AppDriverOrderInfo != null) {
				// The tag marks the photo as already loaded, so later calls skip reloading it
				// while the view is reused.
				if (AppDriverOrderInfo.containsKey("photo") && !"displayImage".equals(photoIV.getTag())) {
					final  String imgUrl = GoodClientHelper.IMAGE_URL+AppDriverOrderInfo.getString("photo");
					
					imageLoader.displayImage(imgUrl, photoIV,displayImageOptions);
					photoIV.setTag("displayImage"); //填充图片
				}
			}
			
			mInfoWindow = new InfoWindow(infoView, pt, -5);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	
	
	

	/**
	 * Moves the pickup marker to departure_y/departure_x; both must parse as numbers or
	 * Double.parseDouble throws.
	 */
	public void showOrder(JSONObject jo1) {
		if (isFinishing()) {
			return;
		}
		
		clearCustomer();
		
		double lat = Double.parseDouble(jo1.getString("departure_y"));
		double lng = Double.parseDouble(jo1.getString("departure_x"));
		LatLng point = new LatLng(lat, lng);
		
		addCustomer(point);
	}


	/**
	 * The old driver marker is always removed; a new one is drawn only when loc_y is non-blank.
	 */
	public void showDriver(JSONObject jo1) {
		if (isFinishing()) {
			return;
		}
		
		clearDriver();
		if (!StringUtil.isBlank(jo1.getString("loc_y"))) {
			
			double lat = Double.parseDouble(jo1.getString("loc_y"));
			double lng = Double.parseDouble(jo1.getString("loc_x"));
			LatLng point = new LatLng(lat, lng);
			
			addDriver(point,jo1);
		}
	}

	/**
	 * The driver marker is cleared along with the line, so statuses that draw the track show no
	 * separate driver marker.
	 */
	public void showDriveLine() {
		if (isFinishing()) {
			return;
		}
		clearDriver();
		clearDriveLine();
		
		addDriveLine(orderpoints,JSONObjectList);
	}

	/**
	 * 响应onkeyDown事件
	 * 
	 */
	long exitTime = 0;
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/*2 规划路线*/
	private void initRoutePlanSearch() {
		// 初始化搜索模块，注册搜索事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Results of every search started with mSearch arrive in the onGet...RouteResult methods
		// below.
		mSearch.setOnGetRoutePlanResultListener(this);
	}
	
	// 目的地坐标无效时不规划
	public void startRoutePlanSearch(JSONObject jo) {
		
		// Planning is skipped when a route already exists, when the screen is destroyed, or when
		// the destination is blank or arrive_y is at most 1. A destination of 0 is treated as unset.
		if (route != null || mapView == null || jo == null || StringUtil.isBlank(jo.getString("arrive_x")) || StringUtil.isBlank(jo.getString("arrive_y")) || jo.getDoubleValue("arrive_y") <= 1) {
			return;
		}
		
		double stlat;
		double stlng;
		double enlat;
		double enlng;
		
		PlanNode stNode;
		PlanNode enNode;
		
		// mSearch may not have been created yet.
		if (mSearch == null) {
			initRoutePlanSearch();
		}
		
		// departure is the start and arrive the end; throughout this file x is longitude and y is
		// latitude.
		stlat = jo.getDoubleValue("departure_y");
		stlng = jo.getDoubleValue("departure_x");
		enlat = jo.getDoubleValue("arrive_y");
		enlng = jo.getDoubleValue("arrive_x");
		
		stNode = PlanNode.withLocation(new LatLng(stlat, stlng));
		enNode = PlanNode.withLocation(new LatLng(enlat, enlng));
			
		Log.i(TAG, "mSearch.drivingSearch");
		// The answer arrives later in onGetDrivingRouteResult, which sets route and so makes later
		// calls here return early.
		mSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(stNode).to(enNode));
	}


	/**
	 * Steps through the current route with the next and pre buttons: next from -1 goes to 0, and
	 * pre at 0 or -1 does nothing. The chosen step's entrance is centred and its instruction shown
	 * in an info window; the step's class (driving, walking or transit) decides where both values
	 * come from.
	 */
	public void nodeClick(View v) {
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
		LatLng nodeLocation = null;
		String nodeTitle = null;
		Object step = route.getAllStep().get(nodeIndex);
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
	 * 切换路线图标，刷新地图使其生效
	 */
	public void changeRouteIcon(View v) {
		// Flipping the flag and redrawing makes the overlay ask getStartMarker and
		// getTerminalMarker again; true selects icon_st and icon_en, false returns null from the
		// custom overlays.
		if (routeOverlay == null) {
			return;
		}
		if (useDefaultIcon) {
			((Button) v).setText("自定义起终点图标");
			Toast.makeText(this, "将使用系统起终点图标", Toast.LENGTH_SHORT).show();
			
		} else {
			((Button) v).setText("系统起终点图标");
			Toast.makeText(this, "将使用自定义起终点图标",Toast.LENGTH_SHORT).show();
			
		}
		// The button text set above already names the other choice, so it shows what the next tap
		// would switch to.
		useDefaultIcon = !useDefaultIcon;
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The first returned route becomes route and is drawn with the custom walking overlay, which
	 * also takes over marker taps and zooms to fit.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first of the returned routes is kept and drawn.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan(); // 缩放至所用区域
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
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
			overlay.zoomToSpan(); // 缩放至所用区域
		}
	}

	/**
	 * Draws the first driving route with the plain DrivingRouteOverlay and leaves the marker
	 * listener as set in initMapView.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan(); // 缩放至所用区域	
			// After zoomToSpan fits the route, stepping out two zoom levels makes the route take
			// up less of the screen.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 2));
			mapView.invalidate();
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}

    /** 定位SDK监听函数 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Nested listener with the same dot update; on its first fix it centres the fix at the
			// maximum zoom minus 2.
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder() // 定位数据
			.accuracy(location.getRadius()) //定位精度
			.direction(100) // 自己设定
			.latitude(location.getLatitude()) //纬度
			.longitude(location.getLongitude()) //经度
			.build();
			mBaiduMap.setMyLocationData(locData); //设置定位数据
			if (isFirstLoc) {
				isFirstLoc = false;
				
				
				latitude = location.getLatitude();
				longitude = location.getLongitude();
                LatLng ll = new LatLng(latitude, longitude); // 定位经纬度
                
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						mBaiduMap.getMaxZoomLevel() - 2);
				
				mBaiduMap.animateMapStatus(u); //显示定位
				
						
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The application delivers fixes here through setOnMyLocationListenner. Every fix moves the
	 * location dot; only the first since isFirstLoc was set moves the camera. With a destination
	 * latitude above 1, the camera fits a box around the fix and the order's points. Otherwise it
	 * centres the fix at the maximum zoom minus 6.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder() // 定位数据
		.accuracy(location.getRadius()) //定位精度
		.direction(100) // 自己设定
		.latitude(location.getLatitude()) //纬度
		.longitude(location.getLongitude()) //经度
		.build();
		mBaiduMap.setMyLocationData(locData); //设置定位数据
		// Clearing the flag at once means later fixes no longer pull the camera away from where
		// the user moved it.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng ll = new LatLng(latitude, longitude); // 定位经纬度
			
			mBuilder.include(ll);
			
			// 两点或多点时把所有点放在地图里面
			if (AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("arrive_y") && AppDriverOrderInfo.getDoubleValue("arrive_y") > 1) {
				double lat,lng;
				LatLng driverPoint,departurePoint,arrivePoint;
				
				
				driverPoint = null;
				if (!StringUtil.isBlank(AppDriverOrderInfo.getString("loc_y")) && !StringUtil.isBlank(AppDriverOrderInfo.getString("loc_x"))) {
					lat = Double.parseDouble(AppDriverOrderInfo.getString("loc_y"));
					lng = Double.parseDouble(AppDriverOrderInfo.getString("loc_x"));
					driverPoint = new LatLng(lat, lng);
				}
				
				lat = Double.parseDouble(AppDriverOrderInfo.getString("departure_y"));
				lng = Double.parseDouble(AppDriverOrderInfo.getString("departure_x"));
				departurePoint = new LatLng(lat, lng);
				
				lat = Double.parseDouble(AppDriverOrderInfo.getString("arrive_y"));
				lng = Double.parseDouble(AppDriverOrderInfo.getString("arrive_x"));
				
				// A destination outside 1..99999 is left out of the bounds. This is the same range
				// the track filter uses. Departure is always included and must parse; the driver
				// is included only when both driver coordinates are present.
				if (lat < 1 || lat > 99999
						|| lng < 1 || lng > 99999) {
					
				} else {
					arrivePoint = new LatLng(lat, lng);
					mBuilder.include(arrivePoint);
				}
				
				if (driverPoint != null) {
					mBuilder.include(driverPoint);
				}
				mBuilder.include(departurePoint);
				
				// newLatLngBounds picks the centre and zoom that fit every included point.
				LatLngBounds bounds = mBuilder.build();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				mBaiduMap.animateMapStatus(u); //显示定位
		    
			} else {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						mBaiduMap.getMaxZoomLevel() - 6);
				mBaiduMap.animateMapStatus(u); //显示定位
			
			}
		}
	}
	
	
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
	 * 定制RouteOverly
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		/**
		 * Start and end icons come from icon_st and icon_en only while useDefaultIcon is true;
		 * otherwise null is returned to the overlay.
		 */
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

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		/**
		 * Same icon rule as the walking overlay, used by onGetTransitRouteResult.
		 */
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
  
}
