/*
 * Shows a customer's current order on a Baidu map and keeps it up to date by polling the server.
 * onCreate copies the passed OrderInfo into string fields, binds the views, starts device location
 * and then schedules mRunnable on a one-thread executor, six seconds after each run ends. Each
 * poll asks for the order detail and, for service type "1", for the driver's track. The HTTP
 * callbacks post their results to mHandler, whose handleMessage redraws markers, the track
 * polyline and the status text according to the order status. Marker and polyline handles live in
 * fields, so each clear method can remove the previous overlay before its add method draws a new
 * one, and onDestroy stops the poller before tearing down the map.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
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
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.ImDialog;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class MyCurrentOrderActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener,OnGetRoutePlanResultListener{

	public final String TAG = MyCurrentOrderActivity.class.getSimpleName();
	/**
	 * First route line from the latest route-plan result. startRoutePlanSearch only searches while
	 * this is null, so after one successful driving search later polls stop requesting routes.
	 */
	RouteLine route = null;
	/**
	 * Index into route.getAllStep() for nodeClick. -1 means no step has been selected yet, and it
	 * is reset to -1 whenever a new route arrives.
	 */
	int nodeIndex = -1;
	OverlayManager routeOverlay = null;
	/**
	 * Read by the three route overlay subclasses when they pick start and end icons;
	 * changeRouteIcon flips it and redraws the overlay.
	 */
	boolean useDefaultIcon = false;
	private TextView popupText = null;
	RoutePlanSearch mSearch = null;
	private List<Button> ButtonList = new ArrayList<Button>();
	public MapView mapView;
	public BaiduMap mBaiduMap;//百度地图类，为mapview控制器
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Lets only the first location fix move the camera; later fixes only update the my-location
	 * layer.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	double latitude = 0;// 纬度
	double longitude = 0;// 经度
	TextView ordersnTv,servicetypeTv,servicenameTv,orderstatusTv,startaddressTv,
		endaddressTv,addressTv1,addressTv2, servicemobileTv;
	public Button orderstatusBtn;
	private Button ordercancelBtn,cancelorderBtn;
	DialogNoTextActivity mDialog1 = null;

	FrameLayout MyOrderFl;
	public List<OrderInfo> mOrderInfoList = null;
	
	/**
	 * Written by mRunnable on the executor thread and by customCurrentOrder. In mRunnable it
	 * limits the full track history request to the first poll.
	 */
	boolean isFirstIn = true;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	LinearLayout iv_back;
	String servicetype = "",order_id = "",order_sn = "",departure_place = "",mobile = "",status = "";
	/**
	 * Driver track points in drawing order. getRealTimeLocusData_previous replaces the list
	 * wholesale, getRealTimeLocusData_3 appends one point per response, and addDriveLine draws it.
	 */
	List<LatLng> orderpoints = new ArrayList();	
	/**
	 * JSON records that arrived with the track points; addDriveLine reads only the last element,
	 * to fill the info window.
	 */
	List<JSONObject> JSONObjectList = new ArrayList();	
	/**
	 * Order detail from the most recent parsed getAppDriverOrderInfo response; showWindowInfo
	 * reads its tip value.
	 */
	JSONObject AppDriverOrderInfo = null;
	boolean isshutdownNow = false;

	/**
	 * Static handle set in onCreate so other code can reach the running activity.
	 */
	public static MyCurrentOrderActivity instance = null;
	
	OrderInfo morderinfo= null;
	BitmapDescriptor bdDriver = null;
	BitmapDescriptor bdCustomer = null;
	BitmapDescriptor bdStart = null;
	BitmapDescriptor bdEnd = null;
	Marker mDriver = null;
	Marker mCustomer = null;
	Polyline pDriveLine = null;
	Marker mStart = null;
	Marker mEnd = null;
	View infoView = null;
	InfoWindow mInfoWindow = null;
	
	/**
	 * A single worker thread, so poll runs never overlap each other; onDestroy shuts it down.
	 */
	ScheduledExecutorService schedule = Executors.newScheduledThreadPool(1);
	// 定时轮询订单状态和司机轨迹
	Runnable mRunnable = new Runnable() {
		// Formats the timestamp printed after each poll.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		@Override
		public void run() {
			// Runs on the executor thread. The network calls return through callbacks that hand
			// their results to mHandler rather than touching views here.
			getAppDriverOrderInfo();
			// Track data is fetched only for service type "1"; type "2" polls only the order
			// detail.
			if (!StringUtil.isBlank(servicetype) && servicetype.equals("1")) {
				if (isFirstIn) {
					isFirstIn = false;
					getRealTimeLocusData_previous();
				}
				// The latest driver point is requested only while the order is in status "3",
				// either as the raw code or as mapped by Enum_OrderStatus.getIndex. status is
				// refreshed asynchronously by the detail callback, so this check sees the value
				// from an earlier response.
				if (!StringUtil.isBlank(status) && (status.equals("3") || Enum_OrderStatus.getIndex(status).equals("3"))) {
					getRealTimeLocusData_3();
				}
			} else if (!StringUtil.isBlank(servicetype) && servicetype.equals("2")) {
				
			}
			System.out.println("MyCurrentOrderActivity do something  at:"+ sdf.format(new Date()));
		}
	};
	
	
	/**
	 * Message codes are carried in msg.arg1 rather than msg.what. Codes 1 to 3 have no case in
	 * handleMessage and fall to default.
	 */
	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;
	
	private final int onSuccess_customCurrentOrder = 11;
	/**
	 * Counts how often the no-current-order response has opened HistoricalOrdersActivity, so that
	 * screen is launched at most once even if several such responses arrive before finish takes
	 * effect.
	 */
	private int backHistoricalOrdersActivity = 0;
	
	private final int onSuccess_getAppDriverOrderInfo = 101;
	private final int onSuccess_getRealTimeLocusData_3 = 102;
	private final int onSuccess_getRealTimeLocusData_previous = 103;
	
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there; this is
	 * where poll results reach the views and the map.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dispatches on arg1, the code set by whichever request callback posted the message.
			switch (msg.arg1) {
			
			 case onSuccess_getAppDriverOrderInfo:
				 JSONObject jo1 = (JSONObject) msg.obj;
				 {
					// status is written again here on the main thread before branching, so the
					// next mRunnable check reads the newest code.
					status = jo1.getString("order_status");
					orderstatusTv.setText(Enum_OrderStatus.getName(status));
					// Called for every detail response. It returns at once when a route already
					// exists, so the departure-to-destination driving route is requested on each
					// poll until one succeeds.
					startRoutePlanSearch(jo1);
					Log.i(TAG, jo1.toString());
					// The status code chooses what is drawn. "0" shows only the pickup marker. "1"
					// and "2" show the driver and pickup, with the camera fitted to both. "7"
					// shows pickup only. "3" shows pickup, plus the driver when
					// Enum_ServiceType.getIndex maps servicetype to "2". "4" shows pickup and the
					// recorded track. "5" and "6" only change the label.
					if (jo1.getString("order_status").equals("0")) {
						showBtn("待执行", View.VISIBLE);
						showOrder(jo1);
					} else if (jo1.getString("order_status").equals("1")) {
						showBtn("已指派", View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						// The bounds span the driver's loc point and the departure point so both
						// markers are in view. Throughout this class, latitude is read from the _y
						// keys and longitude from the _x keys.
						LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
						LatLngBounds bounds = mBuilder.build();
						// The camera is only moved while the activity is not finishing, because a
						// poll result can arrive after teardown has begun.
						if (!MyCurrentOrderActivity.this.isFinishing()) {
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							mBaiduMap.setMapStatus(u);
						}
					} else if (jo1.getString("order_status").equals("2")) {
						showBtn("已接单", View.VISIBLE);
						showDriver(jo1);
						showOrder(jo1);
						LatLngBounds.Builder  mBuilder = new LatLngBounds.Builder();
						LatLng pt1 = new LatLng(jo1.getDoubleValue("loc_y"), jo1.getDoubleValue("loc_x"));
						LatLng pt2 = new LatLng(jo1.getDoubleValue("departure_y"), jo1.getDoubleValue("departure_x"));
						mBuilder.include(pt1).include(pt2);
						LatLngBounds bounds = mBuilder.build();
						if (!MyCurrentOrderActivity.this.isFinishing()) {
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							mBaiduMap.setMapStatus(u);
						}
					}  else if (jo1.getString("order_status").equals("7")) {
						showBtn("到达预约地", View.GONE);
						showOrder(jo1);
					} else if (jo1.getString("order_status").equals("3")) {
						showBtn("执行中",View.GONE);
						showOrder(jo1);
						if(Enum_ServiceType.getIndex(servicetype).equals("2")){
							showDriver(jo1);
						}
					} else if (jo1.getString("order_status").equals("4")) {
						showBtn("已完成", View.GONE);
						showOrder(jo1);
						// For completed orders, draws the accumulated track line with its start
						// marker and info window.
						showDriveLine();
					} else if (jo1.getString("order_status").equals("5")) {
						showBtn("已取消", View.GONE);
					} else if (jo1.getString("order_status").equals("6")) {
						showBtn("待抢单", View.GONE);
					}
				}
				break;
			// A new latest point has been appended to orderpoints. showDriveLine removes the
			// driver marker and the old polyline and redraws the whole track.
			case onSuccess_getRealTimeLocusData_3:
				showDriveLine();
				break;
			// The history call has replaced orderpoints. With at least two points the track is
			// drawn and the camera is fitted to every recorded point; with fewer, nothing is
			// shown.
			case onSuccess_getRealTimeLocusData_previous:
				if (MyCurrentOrderActivity.this.isFinishing()) {
				} else {
					if (orderpoints != null && orderpoints.size() >= 2) {
						showDriveLine();
						LatLngBounds.Builder  mBuilder = new LatLngBounds.Builder();
						for (LatLng latLng : orderpoints) {
							mBuilder.include(latLng);
						}
						LatLngBounds bounds = mBuilder.build();
						if (MyCurrentOrderActivity.this.isFinishing()) {
						} else {
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
							mBaiduMap.setMapStatus(u);
						}
					}
				}
				break;
			// Posted when the current-order query returns status "0". It opens
			// HistoricalOrdersActivity the first time only, and closes this screen in either case.
			case onSuccess_customCurrentOrder:
				if (backHistoricalOrdersActivity <= 0) {
					backHistoricalOrdersActivity++;
					Intent intent = new Intent();
					intent.setClass(MyCurrentOrderActivity.this,HistoricalOrdersActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycurrentorder);
		
		// Expects the launching intent to carry an OrderInfo under the extra key "OrderInfo". The
		// strings copied from it are what later requests and click handlers read.
		instance = this;
		morderinfo = (OrderInfo) this.getIntent().getExtras().get("OrderInfo");
		servicetype = morderinfo.getServicetype();
		order_id = morderinfo.getId();
		order_sn = morderinfo.getOrder_sn();
		departure_place = morderinfo.getDeparture_place();
		mobile = morderinfo.getMobile();
		status = morderinfo.getStatus();
		
		// Order matters here. init binds the views and creates mBaiduMap and mSearch, setValues
		// fills the views from morderinfo, and only then does begionSchedule start the polling
		// whose results need both.
		init();
		setValues();
		begionSchedule();
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// MapView must be told of pause and resume so the map follows the activity lifecycle.
		mapView.onPause();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		mapView.onResume();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");

		// The poller is stopped first so no new requests start during teardown; shutdownNow also
		// attempts to interrupt a run in progress.
		if(schedule != null){
			schedule.shutdownNow();
		}
		
		if(mLocClient != null) {
			mLocClient.stop();
		}
		
		if(mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		
		if(mapView != null) {
			mapView.onDestroy();
		}
		
		if(mSearch != null) {
			mSearch.destroy();
		}
		

		// Setting mapView to null makes the location listener, and the mapView checks in the
		// marker and line helpers, skip any callback that arrives after destruction.
		mapView = null;
		
		if(mDialog1 != null) {
			mDialog1.dismiss();
		}
		
        super.onDestroy();
	}
	
	private void init() {
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		ordersnTv = (TextView) findViewById(R.id.ordersnTv);
		
		servicetypeTv = (TextView) findViewById(R.id.servicetypeTv);
		servicenameTv = (TextView) findViewById(R.id.servicenameTv);
		orderstatusTv = (TextView) findViewById(R.id.orderstatusTv);
		servicemobileTv = (TextView) findViewById(R.id.servicemobileTv);
		servicemobileTv.setOnClickListener(this);
		startaddressTv = (TextView) findViewById(R.id.startaddressTv);
		endaddressTv = (TextView) findViewById(R.id.endaddressTv);
		addressTv1 = (TextView) findViewById(R.id.addressTv1);
		addressTv2 = (TextView) findViewById(R.id.addressTv2);
		orderstatusBtn = (Button) findViewById(R.id.orderstatusBtn);
		ordercancelBtn = (Button) findViewById(R.id.ordercancelBtn);
		cancelorderBtn = (Button) findViewById(R.id.cancelorderBtn);

		mapView = (MapView) findViewById(R.id.myorder_location_bmapView);
		mBaiduMap = mapView.getMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.mapperson);
		// The location client requests BD09LL coordinates with a 1000 ms scan span, plus address
		// and direction data; each fix is delivered to myListener.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		iv_back.setOnClickListener(this);
		ordercancelBtn.setOnClickListener(this);
		cancelorderBtn.setOnClickListener(this);
		
		// The activity handles marker taps until a route result installs its overlay as the marker
		// listener in its place.
		mBaiduMap.setOnMarkerClickListener(this);
		
		initRoutePlanSearch();
		
		// Inflated once. showWindowInfo rewrites its three text views and reuses it for each info
		// window.
		infoView = LayoutInflater.from(this).inflate(R.layout.activity_myorder_marker, null);
		mileageTV = (TextView) infoView.findViewById(R.id.mileageTV);
		customer_late_timeTV = (TextView) infoView.findViewById(R.id.customer_late_timeTV);
		pay_feeTV = (TextView) infoView.findViewById(R.id.pay_feeTV);
	}
	TextView mileageTV ;
	TextView customer_late_timeTV;
	TextView pay_feeTV;
	
	
	/**
	 * Fills the header from the launch OrderInfo; each poll later overwrites the status text. The
	 * addressTv1 label is set only for service type index "1" or "2" and is left as it was for
	 * other values.
	 */
	private void setValues() {  
		ordersnTv.setText(morderinfo.getOrder_sn());
		servicetypeTv.setText(Enum_ServiceType.getName(morderinfo.getServicetype()));
		servicenameTv.setText(morderinfo.getDriver_name());
		orderstatusTv.setText(Enum_OrderStatus.getName(morderinfo.getStatus()));
		servicemobileTv.setText(morderinfo.getDriver_mobile());
		startaddressTv.setText(morderinfo.getDeparture_place());
		endaddressTv.setText(morderinfo.getArrive_place());
		
		if(Enum_ServiceType.getIndex(morderinfo.getServicetype()).equals("1")) {
			addressTv1.setText("预约地址");
		} else if(Enum_ServiceType.getIndex(morderinfo.getServicetype()).equals("2")) {
			addressTv1.setText("取件地址");
		}
	} 

	/**
	 * Queries the customer's current orders using the stored user id and mobile. On status "1" at
	 * first entry with a non-empty list, it hides the order buttons beyond the list length and
	 * selects the first order. On status "0" it hands the response to mHandler, which leaves for
	 * the history screen.
	 */
	private void customCurrentOrder(){
		User bean = SharedPrefUtil.getUserBean(this);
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
				if (!(arg0 == null || StringUtil.isBlank(arg0.result))) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(arg0.result);
						Gson g = new Gson();
						// A parse exception is caught and ignored; if jo is still null, the
						// callback then does nothing further.
						mOrderInfoList = g.fromJson(jo.getString("data"),new TypeToken<List<OrderInfo>>(){}.getType());
					} catch (Exception e) {
						
					}
					
					if(jo == null){
					} else {
						if(jo.getString("status").equals("1")){
							if(isFirstIn){
								if(mOrderInfoList == null || mOrderInfoList.size() <= 0){
									
								} else {
									// There are five button slots, and the loop hides those past
									// the list size. For example, two orders hide slots 5, 4 and 3
									// (indices 4, 3, 2), while five or more orders hide none.
									for (int i = 5; i > mOrderInfoList.size(); i--) {
										ButtonList.get(i-1).setVisibility(View.GONE);
									}
									firstloading(0);
									isFirstIn = false;
								}
							}
						} else if(jo.getString("status").equals("0")){
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = onSuccess_customCurrentOrder;
								msg.obj = jo;
								mHandler.sendMessage(msg);
							} catch (Exception e1) {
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

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		// Both cancel buttons open CancelOrderActivity with the order id, order number and service
		// type taken from the launch order.
		case R.id.cancelorderBtn:
		case R.id.ordercancelBtn:
			intent = new Intent();
			intent.setClass(MyCurrentOrderActivity.this, CancelOrderActivity.class);
			bundle = new Bundle();
			bundle.putString("order_id", order_id);
			bundle.putString("order_sn", order_sn);
			bundle.putString("servicetype", servicetype);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
			
		case R.id.servicemobileTv:
			// Dials only when the driver mobile text is non-blank. ACTION_CALL places the call
			// directly, which requires the call-phone permission.
			if (!StringUtil.isBlank(servicemobileTv.getText().toString())) {
				Intent callintent = new Intent();
				callintent.setAction(Intent.ACTION_CALL);
				callintent.setData(Uri.parse("tel:" + servicemobileTv.getText().toString()));
				startActivity(callintent);
			}
			break;
			
		// The order buttons map to list indices 0 to 4; MyOrderBtn5 selects index 4.
		case R.id.MyOrderBtn:
			firstloading(0);
			break;
		case R.id.MyOrderBtn1:
			firstloading(1);
			break;
		case R.id.MyOrderBtn2:
			firstloading(2);
			break;
		case R.id.MyOrderBtn3:
			firstloading(3);
			break;
		case R.id.MyOrderBtn5:
			firstloading(4);
			break;
		case R.id.MapImBtn:
			ImDialog dialog = new ImDialog(this);
			dialog.show();
			break;
		// Clears the whole map, including the tracked markers, then plans a walking route between
		// the two typed place names within a fixed city; the result arrives in
		// onGetWalkingRouteResult.
		case R.id.StartRouteBtn:
			Toast.makeText(this, "路线正在规划中", Toast.LENGTH_LONG).show();
			route = null;
			mBaiduMap.clear();
			EditText startEt = (EditText) findViewById(R.id.StartEt);
			EditText endEt = (EditText) findViewById(R.id.EndEt);
			PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", startEt.getText().toString());  
			PlanNode enNode = PlanNode.withCityNameAndPlaceName("北京", endEt.getText().toString());   
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
			break;
		}
	}
	
	/**
	 * Makes the order at index the selected one. It clears all map overlays, writes that order's
	 * fields into this activity's intent extras, and shows MyOrderFl for status "4" or the map
	 * otherwise. index must lie within mOrderInfoList.
	 */
	private void firstloading(int index){

		mapClear();
		
		if(mOrderInfoList == null || mOrderInfoList.size() <= 0){
			
		} else {
			Bundle extras = new Bundle();
			extras.putString("id", mOrderInfoList.get(index).getId());
			extras.putString("order_sn",mOrderInfoList.get(index).getOrder_sn());
			extras.putString("departure_place",mOrderInfoList.get(index).getDeparture_place());
			extras.putString("mobile",mOrderInfoList.get(index).getMobile());
			extras.putString("status",mOrderInfoList.get(index).getStatus());
			extras.putString("departure_x",mOrderInfoList.get(index).getDeparture_x());
			extras.putString("departure_y",mOrderInfoList.get(index).getDeparture_y());
			
			getIntent().putExtras(extras);
			if(mOrderInfoList.get(index).getStatus().equals("4")){
				if(mapView != null){
					mapView.setVisibility(View.GONE);
				}
				MyOrderFl.setVisibility(View.VISIBLE);
			} else {
				if(mapView != null){
					mapView.setVisibility(View.VISIBLE);
				}
				MyOrderFl.setVisibility(View.GONE);
			}
			// Only statuses "2" and "3" change the button label here.
			if (mOrderInfoList.get(index).getStatus().equals("2")) {
				showBtn("已接单", View.VISIBLE);
			} else if (mOrderInfoList.get(index).getStatus().equals("3")) {
				showBtn("执行中",View.GONE);
			}
		}
	}
	

	/**
	 * Adds a plain marker without keeping its handle, so only a full mBaiduMap.clear removes it.
	 */
	private void overlay(LatLng point, BitmapDescriptor bitmap, BaiduMap baiduMap) {
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		baiduMap.addOverlay(option);
	}
	
	/**
	 * Starts an intent whose action is the info field, carrying the first-fix latitude as "x" and
	 * the longitude as "y".
	 */
	public void send(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("x", latitude);
		bundle.putDouble("y", longitude);
		intent.putExtras(bundle);
		intent.setAction(info);
		startActivity(intent);
	}
	private String info;

	@Override
	public void onMapClick(LatLng point) {
		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Only markers whose extra info holds a non-blank "mobile" trigger a call; addDriver is
		// where that bundle is attached.
		Bundle b = marker.getExtraInfo();
		if(b == null) {
		} else if(StringUtil.isBlank(b.getString("mobile"))) {
		} else {
			Log.i(TAG, "onMarkerClick "+ marker.getExtraInfo().getString("mobile"));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+ b.getString("mobile")));
			startActivity(intent);
		}
	return false;
	}

	/**
	 * Receives fixes from mLocClient roughly once per second. Each fix updates the my-location
	 * layer with its accuracy radius and a fixed direction of 100. The first fix also stores
	 * latitude and longitude and animates the map to two zoom levels below the maximum, for
	 * example 19 when the maximum is 21.
	 */
	public  class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || MyCurrentOrderActivity.this.mapView == null){
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel()-2.0f);
				mBaiduMap.animateMapStatus(u);
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void showBtn(String orderstatus, int visibility) {
		orderstatusBtn.setText(orderstatus);
	}
	public void orderCancelById(String order_id,String order_sn) {

	}
	
	/**
	 * Clears the whole map while it still exists, then resets each tracked handle. The clear
	 * helpers null their field even when the map is gone, so the next add always creates a fresh
	 * overlay.
	 */
	public void mapClear(){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
    		mBaiduMap.clear();
        }
		clearDriver();
		clearCustomer();
		clearStart();
		clearDriveLine();
	}
	
	/**
	 * Same pattern as clearCustomer, clearStart and clearDriveLine: remove the overlay only while
	 * the activity and the map are alive, then drop the handle in every case.
	 */
	public void clearDriver(){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	if(mDriver != null){
        		mDriver.remove();
        	}
        }
		mDriver = null;
	}
	
	/**
	 * Builds a custom driver marker from an inflated view showing the name, the distance from
	 * departure to the driver, and a call icon. The marker is added only inside the image loader
	 * callback, once the photo load completes or fails, so the bitmap taken from the view includes
	 * the photo when one was loaded.
	 */
	public void addDriver(LatLng point,final JSONObject jo1){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
			if (bdDriver == null){
				bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
			}
			
			
			final View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker, null);
			driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.photoIV);
			TextView nameTV = (TextView) driverMarkerView.findViewById(R.id.nameTV);
			TextView disTV = (TextView) driverMarkerView.findViewById(R.id.disTV);
			ImageView callIV = (ImageView) driverMarkerView.findViewById(R.id.callIV);
			
			nameTV.setText(jo1.getString("name"));
			if(!StringUtil.isBlank(jo1.getString("departure_x")) &&
					!StringUtil.isBlank(jo1.getString("departure_y")) &&
					!StringUtil.isBlank(jo1.getString("loc_x")) &&
					!StringUtil.isBlank(jo1.getString("loc_y"))
					){
				LatLng p1 = new LatLng(Double.parseDouble(jo1.getString("departure_y")), Double.parseDouble(jo1.getString("departure_x")));
				LatLng p2 = new LatLng(Double.parseDouble(jo1.getString("loc_y")), Double.parseDouble(jo1.getString("loc_x")));
				// DistanceUtil returns meters, and dividing by 1000.0 gives kilometers without
				// rounding; for example, 2534.7 m is shown as 2.5347km.
				double dis = DistanceUtil.getDistance(p1, p2);
				disTV.setText("距离"+dis/1000.0+"km");
			}
			
			callIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil.isBlank(jo1.getString("mobile"))) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+ jo1.getString("mobile")));
						startActivity(intent);
					}
				}
			});
			// The photo path from the response is appended to the shared image base URL.
			String imgUrl = GoodClientHelper.IMAGE_URL+jo1.getString("photo");
			
			imageLoader.displayImage(imgUrl, photoIV, displayImageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri,View view, FailReason failReason) {

					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView);
        			Bundle b = new Bundle();
        			b.putString("mobile", jo1.getString("mobile"));
        			OverlayOptions option = new MarkerOptions()
        			.position(point)
        			.icon(bd).extraInfo(b);
        			
        			// The previous driver marker is removed right before the new one is added, so
        			// repeated polls keep a single driver marker. The map checks are repeated here
        			// because this callback can run after the activity has started finishing.
        			clearDriver();
        			if (MyCurrentOrderActivity.this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        	        } else {
        	        	 mDriver = (Marker) mBaiduMap.addOverlay(option);
        	        }
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

        			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView);
        			Bundle b = new Bundle();
        			b.putString("mobile", jo1.getString("mobile"));
        			OverlayOptions option = new MarkerOptions()
        			.position(point)
        			.icon(bd).extraInfo(b);
        			
        			// Same steps as the failure branch. Here photoIV already holds the loaded
        			// image when fromView takes its snapshot.
        			clearDriver();
        			if (MyCurrentOrderActivity.this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        	        } else {
        	        	 mDriver = (Marker) mBaiduMap.addOverlay(option);
        	        }
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
        }
	}
	
	public void clearCustomer(){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	if(mCustomer != null){
        		mCustomer.remove();
        	}
        }
		mCustomer = null;
	}
	
	/**
	 * Replaces the pickup marker with one at point. The icon descriptor is created once and
	 * reused.
	 */
	public void addCustomer(LatLng point){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	clearCustomer();
			if (bdCustomer == null){
				bdCustomer = BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
			}
			
			OverlayOptions option = new MarkerOptions()
			.position(point)
			.icon(bdCustomer);
			
	        mCustomer = (Marker) mBaiduMap.addOverlay(option);
        }
	}
	
	public void clearStart(){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	if(mStart != null){
        		mStart.remove();
        	}
        }
		mStart = null;
	}
	
	/**
	 * Replaces the track start marker. It is called from addDriveLine with the first track point.
	 */
	public void addStart(LatLng point){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	clearStart();
			if (bdStart == null){
				bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			
			OverlayOptions option = new MarkerOptions()
			.position(point)
			.icon(bdStart);
			
	        mStart = (Marker) mBaiduMap.addOverlay(option);
        }
	}
	
	
	public void clearDriveLine(){
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
        	if(pDriveLine != null){
        		pDriveLine.remove();
        	}
        }
		pDriveLine = null;
	}
	
	/**
	 * Draws the track only when it has 2 to 9999 points. It places a start marker at the first
	 * point, shows an info window at the last point using the last JSON record, and draws one
	 * polyline 5 wide in 0xAA0000FF (ARGB: partly transparent blue). When the polyline already
	 * exists, its points are replaced in place.
	 */
	public void addDriveLine(List<LatLng> _points,List<JSONObject> _JSONObjectList){
		Log.i(TAG, "addDriveLine:"+_points.size());
		if (this.isFinishing() || MyCurrentOrderActivity.this.mapView == null ||  mBaiduMap == null){
        } else {
            if(_points == null || _points.size() < 2 || _points.size() >= 10000){

            } else {
            	Log.i(TAG, "pDriveLine:"+_points.size());
            	addStart(_points.get(0));
            	// Uses the last element of _JSONObjectList, so that list must be non-empty
            	// whenever _points has two or more entries.
            	showWindowInfo(_points.get(_points.size()-1),_JSONObjectList.get(_JSONObjectList.size()-1));
    			BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    			OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAA0000FF).points(_points);
            	if(pDriveLine == null){
            		pDriveLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            	} else {
            		pDriveLine.setPoints(_points);
            	}
            }
        }
	}
	
	/**
	 * Fills the reused info view and shows it at pt. Mileage is "dis" as given. driver_time is
	 * divided by 60 using integer division, so 150 gives "2min", and a blank value gives "0min".
	 * The fee line is pay_fee plus the order's tip, each treated as 0 when blank.
	 */
	public void showWindowInfo(LatLng pt,JSONObject jo){
		mileageTV.setText(jo.getString("dis")+"km");
		if(!StringUtil.isBlank(jo.getString("driver_time"))){
			int m = Integer.parseInt(jo.getString("driver_time"));
			customer_late_timeTV.setText(m / 60+"min");
		} else {
			customer_late_timeTV.setText("0min");
		}
		
		double pay_fee = 0;
		double tip = 0;
		if(AppDriverOrderInfo != null && AppDriverOrderInfo.containsKey("tip") && !StringUtil.isBlank(AppDriverOrderInfo.getString("tip"))){
			tip = Double.parseDouble(AppDriverOrderInfo.getString("tip"));
		}
		if(jo != null && !StringUtil.isBlank(jo.getString("pay_fee"))){
			pay_fee = Double.parseDouble(jo.getString("pay_fee"));
		}
		// The additions are evaluated left to right as numbers before the text is appended; for
		// example, pay_fee 30.0 and tip 5.0 give "35.0元".
		pay_feeTV.setText(pay_fee+tip+0+"元");
		  mInfoWindow = new InfoWindow(infoView, pt, -5);
		  mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private void begionSchedule() { 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("MyCurrentOrderActivity begin to do something at:" + sdf.format(new Date())); 
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}
	
	/**
	 * Requests the order detail by order_id and does nothing when order_id is blank. On status "1"
	 * it updates status and posts the data to mHandler. Other statuses, empty bodies, parse errors
	 * and network failures are dropped, and the next poll tries again.
	 */
	private void getAppDriverOrderInfo(){
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					if (!(arg0 == null || StringUtil.isBlank(arg0.result))) {
						JSONObject jo = null;
						JSONObject jo1 = null;
						try {
							jo = JSON.parseObject(arg0.result);
							// AppDriverOrderInfo is overwritten on every parsed response, whatever
							// its status.
							jo1 = jo.getJSONObject("data");
							AppDriverOrderInfo = jo1;
						} catch (Exception e) {
						}
						if (jo == null) {
						} else {
							if (jo.getString("status").equals("1")) {
								status = jo1.getString("order_status");
								try {
									Message msg = mHandler.obtainMessage();
									msg.arg1 =  MyCurrentOrderActivity.this.onSuccess_getAppDriverOrderInfo;
									msg.obj = jo1;
									mHandler.sendMessage(msg);
								} catch (Exception e1) {
								}
							} else if (jo.getString("status").equals("0")) {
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
	
	/**
	 * Fetches the latest recorded driver location. Only the first element of data is appended, as
	 * one point plus its record. The handler message is posted for any status "1" response, even
	 * an empty one, so the line is redrawn each time.
	 */
	private void getRealTimeLocusData_3(){
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getOrderLocationLast", params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					if (!(arg0 == null || StringUtil.isBlank(arg0.result))) {
						JSONObject jo = null;
						JSONArray ja1 = null;
						try {
							jo = JSON.parseObject(arg0.result);
							ja1 = jo.getJSONArray("data");
						} catch (Exception e) {
						}
						if (jo == null) {
						} else {
							if (jo.getString("status").equals("1")) {
								if (ja1 == null || ja1.size() <= 0) {
								} else {
									JSONObject jo1 = (JSONObject) ja1.getJSONObject(0);
									double lat = jo1.getDoubleValue("loc_y");
									double lng = jo1.getDoubleValue("loc_x");
									LatLng ll = new LatLng(lat,lng);
									orderpoints.add(ll);
									JSONObjectList.add(jo1);
								}
								Log.i(TAG, "onSuccess_getRealTimeLocusData_3:"+orderpoints.size());
								try {
									Message msg = mHandler.obtainMessage();
									msg.arg1 =  MyCurrentOrderActivity.this.onSuccess_getRealTimeLocusData_3;
									msg.obj = ja1;
									mHandler.sendMessage(msg);
								} catch (Exception e1) {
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
	
	/**
	 * Fetches the full track, once per activity through isFirstIn. orderpoints is replaced with a
	 * new list built from each record in order, while each record is appended to JSONObjectList.
	 * The message is posted on status "1" even when data is empty, and the handler then requires
	 * at least two points.
	 */
	private void getRealTimeLocusData_previous(){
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
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("arg0.result", arg0.result);
							if (!(arg0 == null || StringUtil.isBlank(arg0.result))) {
								JSONObject jo = null;
								JSONArray ja1 = null;
								try {
									jo = JSON.parseObject(arg0.result);
									ja1 = jo.getJSONArray("data");
								} catch (Exception e) {
								}
								if (jo == null) {
								} else {
									if (jo.getString("status").equals("1")) {
										if (ja1 == null || ja1.size() <= 0) {
										} else {
											orderpoints = new ArrayList();
											for (Object object : ja1) {
												JSONObject jj = (JSONObject) object;
												double lat = jj.getDoubleValue("loc_y");
												double lng = jj.getDoubleValue("loc_x");
												LatLng ll = new LatLng(lat,lng);
												orderpoints.add(ll);
												JSONObjectList.add(jj);
											}
										}
										try {
											Message msg = mHandler.obtainMessage();
											msg.arg1 =  MyCurrentOrderActivity.this.onSuccess_getRealTimeLocusData_previous;
											msg.obj = ja1;
											mHandler.sendMessage(msg);
										} catch (Exception e1) {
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
	
	/**
	 * Moves the pickup marker to the departure point. departure_x and departure_y must be
	 * parseable numbers, or parseDouble throws.
	 */
	public void showOrder(JSONObject jo1){
		if (this.isFinishing()) {
        } else {
        	clearCustomer();
			double lat = Double.parseDouble(jo1.getString("departure_y"));
			double lng = Double.parseDouble(jo1.getString("departure_x"));
			LatLng point = new LatLng(lat,lng);
			addCustomer(point);
		}
	}
	
	/**
	 * Removes the driver marker and, when loc_y is non-blank, starts adding a new one at the
	 * driver location. The new marker appears later, from the image loader callback.
	 */
	public void showDriver(JSONObject jo1){
		if (this.isFinishing()) {
        } else {
        	clearDriver();
			if (!StringUtil.isBlank(jo1.getString("loc_y"))) {
				double lat = Double.parseDouble(jo1.getString("loc_y"));
				double lng = Double.parseDouble(jo1.getString("loc_x"));
				LatLng point = new LatLng(lat,lng);
				addDriver(point,jo1);
			}
		}
	}
	
	/**
	 * Removes the driver marker and the polyline, then redraws the track from orderpoints, so the
	 * driver marker is absent while this track view is shown.
	 */
	public void showDriveLine(){
		if (this.isFinishing()) {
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

	private void initRoutePlanSearch() {
		mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
	}
	/**
	 * Requests a driving route from departure to destination until a successful result sets route.
	 * It skips when arrive_x or arrive_y is blank, when the map is gone, or when arrive_y is at
	 * most 1.0; for example, an arrive_y of "0" parses to 0.0 and returns. It recreates mSearch if
	 * needed.
	 */
	public void startRoutePlanSearch(JSONObject jo1){
		if(route == null){
			if(jo1 != null){
				if(StringUtil.isBlank(jo1.getString("arrive_x")) || StringUtil.isBlank(jo1.getString("arrive_y"))){
					return;
				}
				if(jo1.getDoubleValue("arrive_y") <= 1.0){
					return;
				}
				
				if(mapView == null){
					return;
				}
				if(mSearch == null){
					initRoutePlanSearch();
				}
				
				double stlat = jo1.getDoubleValue("departure_y");
				double stlng = jo1.getDoubleValue("departure_x");
				
				double enlat = jo1.getDoubleValue("arrive_y");
				double enlng = jo1.getDoubleValue("arrive_x");
				
				PlanNode stNode = PlanNode.withLocation(new LatLng(stlat,stlng));
				PlanNode enNode = PlanNode.withLocation(new LatLng(enlat,enlng));
				
				Log.i(TAG, "mSearch.drivingSearch");
				mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
			}
		}
	}
	/**
	 * 节点浏览示例
	 *
	 * @param v
	 */
	public void nodeClick(View v) {
		// Steps through the route steps. "next" from -1 goes to index 0 and stops at the last
		// step; "pre" stops at 0 and does nothing at -1. The step's type decides which class
		// supplies its entrance location and instruction text, which is shown in a popup after the
		// map centers on that point.
		if (route == null ||
				route.getAllStep() == null) {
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
		// 获取结点坐标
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

        if (nodeLocation ==null || nodeTitle == null) {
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
		// Does nothing before any route overlay exists. Otherwise it flips useDefaultIcon and
		// redraws the overlay, so the start and end icons are read again; the button text then
		// names the other choice.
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

	/**
	 * Returns the icon_st and icon_en icons only when useDefaultIcon is set, and null otherwise;
	 * the walking and transit subclasses below follow the same rule.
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

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Any error, including an ambiguous address, ends with a toast, so the later checks only
		// ever see NO_ERROR. The first route line becomes route, its overlay replaces the activity
		// as marker listener, and the map zooms to fit the route.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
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

	
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
        // Handled the same way as the walking result, but with a transit overlay.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        	Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        	return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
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

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Reached from startRoutePlanSearch. On success route is set, so later polls stop
		// searching. On failure route stays null, so the next poll searches again and this toast
		// appears again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Biking results are ignored.
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}
}
