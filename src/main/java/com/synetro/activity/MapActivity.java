/*
 * Home map screen: tracks the user's position, draws nearby drivers, switches between service
 * types 1 and 2 and places designated-driver orders. MyLocationListenner writes the static
 * latitude and longitude that getdriverList and the order dialog read; a fix taken while
 * isFirstLoc is set is also saved and becomes orderLocInfo, the departure sent with an order.
 * Ordering runs FindDriverDialog, then hasOrNotDriver fetches an extra fare, then OrderCreate
 * submits and showDialogConfirm reports. onResume restarts location and reloads the orders,
 * drivers and banners that onPause clears from the map.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.bean.AllActivity;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.date.widget.ArrayWheelAdapter;
import com.synetro.date.widget.NumericWheelAdapter;
import com.synetro.date.widget.WheelView;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogDriverTaxiFare;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.service.PushReceiver;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.ProgressSeekBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity itself handles clicks, geocoder results, push messages and confirm-dialog buttons,
 * so all of these callbacks share the fields below.
 */
public class MapActivity extends Activity implements OnClickListener,OnGetGeoCoderResultListener,PushReceiver.PushMessageListener, DialogConfirmActivtiy.OnDialogConfirmButtonClickListener {

	private final String TAG = "MapActivity";
	private MapView mapView;
	private SharedPreferences sf;
	/**
	 * Static so that the static clearOverlay can reach it.
	 */
	static BaiduMap mBaiduMap;
	RadioGroup radioGroup;
	private Button Btn;
	/**
	 * Written only by MyLocationListenner; when a fix reports latitude 0, both are taken from the
	 * "mylocation" preferences, so they can hold the last saved position rather than a live one.
	 */
	public static double latitude = 0.0; // 纬度
	public static double longitude = 0.0; // 经度
	private LinearLayout mapBottomL1,mapBottomL2;
	private RelativeLayout mapBottomRl2,mapBottomRl3,mapBottomRl,maptopRl6;
	private RelativeLayout mapBottomRl1,mapBottomRI6,mapBottomRI5;
	/**
	 * Departure sent with an order; it starts as the placeholder set in onCreate, then takes the
	 * first saved fix or an address picked through request 1001.
	 */
	LocInfo orderLocInfo;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentBD;

	/**
	 * Request code for the two web tabs; any result for it makes onActivityResult check the first
	 * tab again.
	 */
	public final static int map_requestCode_web = 100;// web
	public final static int map_requestCode_address = 300;// 地址
	public final static int map_resultCode_web = 200;// web
	public final static int map_resultCode_web1 = 201;// web
	public final static int map_resultCode_web2 = 202;// web
	/**
	 * Inflated once in init; initOverlay inflates a separate view for each driver under the same
	 * name.
	 */
	private static View driverMarkerView;
	private View customerMarkerView;
	Marker mCurrentMarker,mCurrentAddrMarker;
	private InfoWindow mInfoWindow;
	private RelativeLayout rl_head;
	// UI相关
	private TextView addrTV;
	private String info;

	RelativeLayout mapBottomRl_hasorder;
	TextView textView_ordercount;
	private TextView tv;
	ToggleButton tb_servicetype;
	private TextView chongxinTv;// 重新定位

	private Handler handler;
	HttpUtils httpUtils;
	TextView DriverdistanceTv;
	TextView DriveridAdd;
	TextView DriveridTv;
	TextView DrivernameTv;
	TextView DrivernumTv;
	TextView DriveryearTv;
	ImageView headphotoIv;
	TextView nameTV;
	ImageView photoIV;
	RatingBar ratingBar;

	/**
	 * Its results come back to this activity's onGetGeoCodeResult and onGetReverseGeoCodeResult;
	 * destroyed in onDestroy.
	 */
	GeoCoder mSearch = null; // 搜索模块

	// 搜索相关
	List<Drivers> mDriversList = new ArrayList<Drivers>();
	
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True means the next fix recentres the map, reloads drivers and saves the location. The
	 * relocate buttons set it back to true.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	BitmapDescriptor appLogoIcon = BitmapDescriptorFactory.fromResource(R.drawable.app_logos);
	/**
	 * One loading dialog shared by every request here: each request shows it in onStart if not
	 * already showing and dismisses it on its reply, so the first reply to arrive hides it even
	 * while other requests are still running.
	 */
	DialogNoTextActivity mDialog1 = null;
	/**
	 * Only one confirmation exists at a time; showDialogConfirm replaces it and
	 * OnDialogConfirmButtonClick reads its status.
	 */
	DialogConfirmActivtiy mDialogConfirm = null;
	/**
	 * Count of current orders from the last customCurrentOrder response; 0 after a failure.
	 */
	int customCurrentOrder = 0;
	/**
	 * The logged-in user; null or a blank id counts as logged out, which the click handlers check
	 * before acting. Re-read in onResume and replaced when getCustomerInfo succeeds.
	 */
	User bean = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	/**
	 * Null until customCurrentOrder parses a reply and set to null again on a non-"1" status; the
	 * two order buttons treat null as having no current orders.
	 */
	List<OrderInfo> mOrderInfoList = null;
	/**
	 * Chosen tip as text from the dialog's tip list; copied once per driver into the order.
	 */
	private String strTipPay = "0";
	private final int onLoadingComplete = 100;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// The layout must be in place before init, because init looks up every view with
		// findViewById.
		setContentView(R.layout.activity_map);
		// The "0" coordinates keep parseDouble in hasOrNotDriver and OrderCreate from failing.
		// They also make both refuse to order until a fix or a picked address replaces them.
		orderLocInfo = new LocInfo();
		orderLocInfo.lon = "0";
		orderLocInfo.lat = "0";

		// init must run before the push listener and the requests, because their callbacks touch
		// views that init looks up.
		init();

		// Push messages go to OnReceived, whose body is empty, so they change nothing on this
		// screen.
		PushReceiver.setOnReceivedMessageListener(this);

		bean = SharedPrefUtil.getUserBean(this);
		// This may replace bean asynchronously after the stored copy has been read above.
		getCustomerInfo();
		// Starts the update check whose dialog listener can finish this activity; see
		// versionUpdate.
		versionUpdate();
	}

	private void setGravity(Class<Integer> type) {
	}

	/**
	 * Stopping the client halts the 5-second updates while the screen is hidden. The cleared
	 * markers are rebuilt by the requests started in onResume.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (mapView != null) {
			mapView.onPause();
		}

		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
		// Paired with MobclickAgent.onResume, so the analytics session covers only the time the
		// screen is visible.
		MobclickAgent.onPause(this);
		clearOverlay(null);
	}

	/**
	 * Restarts location and reloads orders, drivers, the guide prompt and the activity banner.
	 * getdriverList does nothing until a fix gives a positive longitude.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		if (mapView != null) {
			mapView.onResume();
		}

		if (mLocClient != null) {
			mLocClient.start();
		}

		super.onResume();
		MobclickAgent.onResume(this);
		// A logout on the More page clears the stored user; re-read it so the map asks for login.
		bean = SharedPrefUtil.getUserBean(this);
		customCurrentOrder();
		getdriverList();
		getguide();
		getShowActivity();
		// Closes any nearby-driver strip left open before the screen was hidden.
		dismissScrollView();
	}

	@Override
	protected void onDestroy() {
		// Location is stopped and the location layer switched off before the map view is
		// destroyed, so no new fix is drawn onto it.
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Nulling mapView makes the location listener drop any fix that arrives after destruction.
		mapView = null;
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
	}

	// 点击返回键退出
	private long exitTime = 0;

	/**
	 * Back must be pressed twice within 2000 ms to exit. A press at t shows the toast; a second
	 * press at t+1500 exits, while one at t+2500 only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// The task goes to the background before exitApp finishes the activity and ends
				// the process.
				moveTaskToBack(false);

				exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish alone would leave the process alive; System.exit ends it.
	 */
	private void exitApp() {
		finish();
		System.exit(0);
	}

	@SuppressLint("InflateParams")
	private void init() {
		// The banner views are found first; the lottery click handler below and getShowActivity
		// both use them.
		vf_activity = (ViewFlipper) findViewById(R.id.vf_activity);
		lly_choujiang = (LinearLayout) findViewById(R.id.lly_choujiang);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The lottery entry requires a logged-in user with a non-blank id. It opens only when
		// getShowActivity has loaded at least one activity into list.
		lly_choujiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击抽奖
				if(bean == null || StringUtil.isBlank(bean.getId())){
					Intent intent = new Intent();
					intent.setClass(MapActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				if(list.size()>0){
					Intent it = new Intent(MapActivity.this, Map_ChouJiang.class);
					startActivity(it);
				}
			}
		});
		hs_child = (HorizontalScrollView) findViewById(R.id.hs_child);
		ll_child = (LinearLayout) findViewById(R.id.ll_child);

		Btn = (Button) findViewById(R.id.updatedingweiBtn);
		tv = (TextView) findViewById(R.id.mapTv);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// mCurrentBD is the icon that every fix passes to overlayCurrentMarker for the user's own
		// position.
		mCurrentBD = BitmapDescriptorFactory
				.fromResource(R.drawable.dangqian);

		mapView = (MapView) findViewById(R.id.my_location_bmapView);
		// mBaiduMap is static, so it always points at the map of the latest init; clearOverlay and
		// all the map listeners act on it.
		mBaiduMap = mapView.getMap();
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// Tapping empty map hides the info window and the nearby-driver strip.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves taps on map POIs to the map's own handling.
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {

				mBaiduMap.hideInfoWindow();
				dismissScrollView();
			}
		});
		// Login is required first. Only markers carrying a "Drivers" extra react, and the handler
		// always returns true so the map takes no default action.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public boolean onMarkerClick(Marker marker) {

				if(bean == null || StringUtil.isBlank(bean.getId())){
					Intent intent = new Intent();
					intent.setClass(MapActivity.this, LoginActivity.class);
					startActivity(intent);
					return true;
				}
				
				if (marker == null
						|| marker.getExtraInfo() == null
						|| marker.getExtraInfo().getSerializable("Drivers") == null) {
					return true;
				}
				Bundle b = marker.getExtraInfo();
				// This local bean hides the activity's user field for the rest of the handler, so
				// from here on it is the tapped driver.
				Drivers bean = null;
				// The cast is wrapped so that a marker carrying some other Serializable under
				// "Drivers" is ignored instead of ending the tap with an exception.
				try {
					bean = (Drivers) b.getSerializable("Drivers");
				} catch (Exception e) {
				}
				if (bean == null) {
					return true;
				}
				// When other drivers stand within 50 m of the tapped one, the strip lets the user
				// choose among them instead of opening the details screen directly.
				boolean isshow = checkShowScrollView(bean);

				// When the strip is shown, its items already lead to each nearby driver's details,
				// so this tap opens no screen.
				if (isshow) {

				} else {
					String ismore = "false";
					// ismore flags that the user already has a current order with servicetype "1".
					if(mOrderInfoList!=null&&mOrderInfoList.size()>0){
						for (int i = 0; i < mOrderInfoList.size(); i++) {
							if(mOrderInfoList.get(i).getServicetype().equals("1")){
								ismore = "ture";
							}
						}
					}

					Intent intent = new Intent();
					intent.setClass(MapActivity.this, DriverDetailsActivity.class);
					intent.putExtra("Driver", bean);
					intent.putExtra("ismore", ismore);
					startActivity(intent);
				}

				return true;
			}
		});

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Coordinates come back as bd09ll. The scan span of 5000 ms makes the listener fire
		// repeatedly rather than once.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(5000);
		// Address, direction, location description and nearby POIs are requested because the
		// listener stores street, city, describe and the first POI name from each fix.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 可选，设置是否需要周边POI信息
		mLocClient.setLocOption(option);
		// Started here and again in onResume; stopped in onPause and onDestroy.
		mLocClient.start();

		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		mapBottomRl2 = (RelativeLayout) findViewById(R.id.mapBottomRl2);
		mapBottomRl3 = (RelativeLayout) findViewById(R.id.maptopRl3);
		
		mapBottomRl = (RelativeLayout) findViewById(R.id.mapBottomRl);
		mapBottomRl1 = (RelativeLayout) findViewById(R.id.mapBottomRl1);
		mapBottomRI6 = (RelativeLayout) findViewById(R.id.mapBottomRI6);
		mapBottomRI5 = (RelativeLayout) findViewById(R.id.mapBottomRI5);
		maptopRl6 = (RelativeLayout) findViewById(R.id.maptopRl6);
		// All of these rows go to onClick, which sends a logged-out user to login before handling
		// any of them.
		mapBottomRl2.setOnClickListener(this);
		mapBottomRl3.setOnClickListener(this);
		
		mapBottomRl.setOnClickListener(this);
		mapBottomRl1.setOnClickListener(this);
		mapBottomRI6.setOnClickListener(this);
		mapBottomRI5.setOnClickListener(this);
		maptopRl6.setOnClickListener(this);
		
		Btn.setOnClickListener(this);

		mapBottomL1 = (LinearLayout) findViewById(R.id.mapBottomLl);
		mapBottomL2 = (LinearLayout) findViewById(R.id.mapBottomL2);

		mapBottomRl_hasorder = (RelativeLayout) findViewById(R.id.mapBottomRl_hasorder);
		textView_ordercount = (TextView) findViewById(R.id.textView_ordercount);
		mapBottomRl_hasorder.setOnClickListener(this);

		// 初始化司机标志物
		driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker1, null);
		// 初始化客户标志物
		customerMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker2, null);
		// overlayCurrentMarker inflates and labels its own copy of this layout on every fix, so
		// this view is not the one drawn on the map.
		addrTV = (TextView) customerMarkerView.findViewById(R.id.addrTV);

		// noticecountTv is static, so it holds the badge view from the most recent init.
		noticecountTv = (TextView) findViewById(R.id.noticecountTv);
		noticecountTv.setOnClickListener(this);
		tb_servicetype = (ToggleButton) findViewById(R.id.tb_servicetype);
		tb_servicetype.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.map_tab_group);
		// Tabs one and two set serviceType to 1 or 2, swap the bottom bars and refresh orders and
		// drivers. Tabs three and four open web pages with map_requestCode_web.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Tab one shows the designated-driver bar and driver-list row, and hides
						// the delivery ones; tab two does the opposite. Both then reload orders
						// and drivers for the new serviceType.
						case R.id.main_tab_addExam:
							MyApplication.serviceType = 1;
							Toast.makeText(MapActivity.this, "代驾为您服务", 800)
									.show();
							mapBottomL1.setVisibility(View.VISIBLE);
							mapBottomL2.setVisibility(View.GONE);
							
							mapBottomRl3.setVisibility(View.VISIBLE);
							maptopRl6.setVisibility(View.GONE);

							customCurrentOrder();
							getdriverList();
							break;
						case R.id.main_tab_myExam:

							MyApplication.serviceType = 2;
							Toast.makeText(MapActivity.this, "快送为您服务", 800)
									.show();

							mapBottomL1.setVisibility(View.GONE);
							mapBottomL2.setVisibility(View.VISIBLE);
							
							mapBottomRl3.setVisibility(View.GONE);
							maptopRl6.setVisibility(View.VISIBLE);

							customCurrentOrder();
							getdriverList();
							break;
						case R.id.main_tab_message:
							Intent intent = new Intent(MapActivity.this, CallDrvierWebActivity.class);
							intent.putExtra("loadUrl", "http://app.example/wechat/main/xicheone");
							startActivityForResult(intent, map_requestCode_web);
							break;
						case R.id.main_tab_settings:
							Intent intent1 = new Intent(MapActivity.this, CallDrvierWebActivity.class);
							intent1.putExtra("loadUrl", "http://app.example/wechat/main/nianshen");
							startActivityForResult(intent1, map_requestCode_web);
							break;
						}

					}
				});
		
		// The profile icon and the message icon and dot go to the same onClick cases as the bottom
		// profile row and the badge.
		iv_map_personal_information = (ImageView) findViewById(R.id.iv_map_personal_information);
		iv_map_message = (ImageView) findViewById(R.id.iv_map_message);
		rl_map_message_point = (RelativeLayout) findViewById(R.id.rl_map_message_point);
		
		iv_map_personal_information.setOnClickListener(this);
		iv_map_message.setOnClickListener(this);
		rl_map_message_point.setOnClickListener(this);
	}

	PoiSearch mPoiSearch = null;

	/**
	 * Created lazily by boundSearch and nearbySearch, and destroyed in onDestroy.
	 */
	private void initPoiSearch() {
		// 创建PoiSearch实例
		mPoiSearch = PoiSearch.newInstance();
		// 创建poi检索监听者
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// 获取POI检索结果
				if (result != null) {
					// Only the count of returned POIs is taken from the result.
					int totalPoiNum = result.getAllPoi().size();
				}
			}

			// 获取Place详情页检索结果
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
			}
		};
		// 设置poi检索监听者
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	// 矩形区域检索，检索结果通过poi检索监听者获取
	private void boundSearch() {
		if (mPoiSearch == null) {
			initPoiSearch();
		}
		PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption();
		// The search box spans ±0.01 latitude and ±0.012 longitude around the last fix. At (30,
		// 120) it runs from (29.99, 119.988) to (30.01, 120.012).
		LatLng southwest = new LatLng(latitude - 0.01, longitude - 0.012);// 西南
		LatLng northeast = new LatLng(latitude + 0.01, longitude + 0.012);// 东北
		LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
				.include(northeast).build();// 得到一个地理范围对象
		boundSearchOption.bound(bounds);// 设置poi检索范围
		boundSearchOption.keyword("餐饮");// 检索关键字
		boundSearchOption.pageNum(10);
		mPoiSearch.searchInBound(boundSearchOption);// 发起范围检索请求
	}

	// 周边检索，检索结果通过poi检索监听者获取
	private void nearbySearch() {
		if (mPoiSearch == null) {
			initPoiSearch();
		}
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(new LatLng(latitude, longitude));
		nearbySearchOption.keyword("");
		// The radius is in metres around the last fix, so 1000 covers points up to 1 km away.
		nearbySearchOption.radius(1000);
		nearbySearchOption.pageNum(10);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	/**
	 * Spinner position 0 maps to serviceType 1 and position 1 to serviceType 2. The toast text is
	 * indexed from R.array.theme by the same position, so that array needs at least two entries.
	 * The spinner ends up hidden.
	 */
	private void initSpinner() {
		Spinner spinner = (Spinner) findViewById(R.id.spinner);

		mapBottomL1 = (LinearLayout) findViewById(R.id.mapBottomLl);
		mapBottomL2 = (LinearLayout) findViewById(R.id.mapBottomL2);

		String[] arr = { "代驾", "快送" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, arr);

		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Spinner position plus one is the service type, so choosing the second entry sets
				// serviceType 2.
				MyApplication.serviceType = pos + 1;
				// 设置显示当前选择的项
				String[] languages = getResources().getStringArray(R.array.theme);
				Toast.makeText(MapActivity.this, languages[pos]+"为您服务", 800).show();

				if (pos == 0) {
					mapBottomL1.setVisibility(View.VISIBLE);
					mapBottomL2.setVisibility(View.GONE);
					
					mapBottomRl3.setVisibility(View.VISIBLE);
					maptopRl6.setVisibility(View.GONE);
				} else if (pos == 1) {
					mapBottomL1.setVisibility(View.GONE);
					mapBottomL2.setVisibility(View.VISIBLE);
					
					mapBottomRl3.setVisibility(View.GONE);
					maptopRl6.setVisibility(View.VISIBLE);
				}

				// 刷新订单
				customCurrentOrder();
				// 刷新司机
				getdriverList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner.setVisibility(View.GONE);
	}
	
	// 检查是否显示滚动列表：附近50米内有其他司机时显示
	public boolean checkShowScrollView(Drivers bean) {
		// 先清除已经显示的，然后重新添加
		ll_child.removeAllViews();

		boolean b = false;
		for (Drivers driver : mDriversList) {
			// The tapped driver is skipped in this loop and added last, after every nearby driver,
			// so it sits at the end of the strip.
			if (!driver.getDriver_id().equals(bean.getDriver_id())) {

				String x = driver.getLoc_x();
				String y = driver.getLoc_y();

				String x1 = bean.getLoc_x();
				String y1 = bean.getLoc_y();

				// 获取两点之间的距离
				double distance = DistanceUtil.getDistance(new LatLng(Double
						.parseDouble(y), Double.parseDouble(x)), new LatLng(
						Double.parseDouble(y1), Double.parseDouble(x1)));

				// DistanceUtil gives metres, so a driver 40 m away joins the strip and one 60 m
				// away does not.
				if (distance <= 50) {
					b = true;
					showScrollView(driver);
				}
			}

		}

		// 显示自己
		if (b) {
			showScrollView(bean);
		}

		return b;
	}

	// 动态添加滚动控件
	public View showScrollView(Drivers bean) {
		// 显示scrollview
		ll_child.setVisibility(View.VISIBLE);
		hs_child.setVisibility(View.VISIBLE);
		View convertView = null;
		ViewHolder viewHolder;
		// convertView was just set to null, so this branch always runs and a new item is inflated
		// for every driver; the holder is stored as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(this, R.layout.map_driver_item, null);
			LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(laParams);

			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.photoIV = (ImageView) convertView.findViewById(R.id.photoIV);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameTV.setText(bean.getName());
		if (!StringUtil.isBlank(bean.getGrade())) {
			// A non-blank grade must parse as a float; "4.5" shows four and a half stars.
			viewHolder.ratingBar.setRating(Float.parseFloat(bean.getGrade()));
		}

		String imgUrl = "";
		// A photo path longer than 8 characters has a leading "upimage/" removed before IMAGE_URL
		// is prepended. For example, "upimage/a/b.jpg" becomes IMAGE_URL + "a/b.jpg". Shorter or
		// blank paths leave the URL empty.
		if (!StringUtil.isBlank(bean.getPhoto()) && bean.getPhoto().length()>8) {
			if(!bean.getPhoto().substring(0, 8).equals("upimage/")){
				imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto();
			}else{
				imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto().substring(8);
			}
		}		
		imageLoader.displayImage(imgUrl, viewHolder.photoIV, displayImageOptions);

		// Each item's click uses its own driver, and unlike the marker tap it sends no ismore
		// extra.
		viewHolder.photoIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(MapActivity.this, bean.getName(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(MapActivity.this, DriverDetailsActivity.class);
				intent.putExtra("Driver", bean);
				startActivity(intent);
			}
		});
		
		ll_child.addView(convertView);
		return convertView;
	}

	// 关闭滚动列表
	private void dismissScrollView() {
		// 隐藏
		ll_child.removeAllViews();
		ll_child.setVisibility(View.GONE);
		hs_child.setVisibility(View.GONE);
	}

	// 添加覆盖物
	private void overlay(Marker mMarker, LatLng point, BitmapDescriptor bitmap) {
		// The given marker is removed, and the new one is added at zIndex 1000 without being
		// returned or stored.
		if (mMarker != null) {
			mMarker.remove();
		}
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(1000);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
	}

	// 添加覆盖物
	@SuppressLint("InflateParams")
	private void overlayCurrentMarker(LatLng point, BitmapDescriptor bitmap) {
		if (mCurrentMarker != null) {
			mCurrentMarker.remove();
			mCurrentMarker = null;
		}
		if (mCurrentAddrMarker != null) {
			mCurrentAddrMarker.remove();
			mCurrentAddrMarker = null;
		}
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(100);
		mCurrentMarker = (Marker) mBaiduMap.addOverlay(option);

		View customerMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker2, null);
		customerMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Bottom padding of 30 lifts the label so it does not sit on top of the icon.
		customerMarkerView.setPadding(0, 0, 0, 30);
		TextView addrTV = (TextView) customerMarkerView.findViewById(R.id.addrTV);
		// The label uses the saved street and street number, which are written only on a first
		// fix.
		LocInfo mLocInfo = SharedPrefUtil.getLocInfo(this);
		addrTV.setText(mLocInfo.street + mLocInfo.streetnumber);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(customerMarkerView);

		OverlayOptions oo = new MarkerOptions().position(point).icon(bd).title("0").zIndex(101);
		mCurrentAddrMarker = (Marker) mBaiduMap.addOverlay(oo);
	}

	@Override
	public void onClick(View arg0) {

		Intent mIntent = null;
		
		// Every button below needs a logged-in user; without one the tap opens login and does
		// nothing else.
		if(bean ==null || StringUtil.isBlank(bean.getId())){
			Intent intent = new Intent();
			intent.setClass(MapActivity.this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		switch (arg0.getId()) {
		
		case R.id.mapBottomRl2:
		case R.id.iv_map_personal_information:
			Intent intent = new Intent();
			intent.setClass(MapActivity.this, PersonalInformationActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.info_in,R.anim.info_out);
			break;
		case R.id.iv_map_message:
		case R.id.rl_map_message_point:
		case R.id.noticecountTv:
			Intent intent2 = new Intent();
			intent2.setClass(MapActivity.this, NoticeActivity.class);
			startActivity(intent2);
			
			// The badge is cleared locally as soon as the notice screen opens; getUnreadNotice is
			// what sets it from the server.
			noticecountTv.setText("0");
			noticecountTv.setVisibility(View.GONE);
			
			break;

		// The toggle repeats the first two tabs: checked means serviceType 1, unchecked means 2,
		// and both then reload orders and drivers.
		case R.id.tb_servicetype:
			if (tb_servicetype.isChecked()) {
				MyApplication.serviceType = 1;
				Toast.makeText(this, "代驾为您服务", 800).show();

				mapBottomL1.setVisibility(View.VISIBLE);
				mapBottomL2.setVisibility(View.GONE);
				
				mapBottomRl3.setVisibility(View.VISIBLE);
				maptopRl6.setVisibility(View.GONE);
				
			} else {
				MyApplication.serviceType = 2;
				Toast.makeText(this, "快送为您服务", 800).show();

				mapBottomL1.setVisibility(View.GONE);
				mapBottomL2.setVisibility(View.VISIBLE);
				
				mapBottomRl3.setVisibility(View.GONE);
				maptopRl6.setVisibility(View.VISIBLE);
			}

			customCurrentOrder();
			getdriverList();
			break;

		// Both rows open the driver list with the last fix's coordinates; only one of them is
		// visible at a time, depending on the service type.
		case R.id.maptopRl3:
			mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putDouble("latitude", latitude);
			bundle.putDouble("longitude", longitude);
			mIntent.putExtras(bundle);
			mIntent.setClass(this, DriverMainLvActivity.class);
			startActivity(mIntent);
			break;
			
		case R.id.maptopRl6:
			Intent intent4 = new Intent();
			Bundle bundle4 = new Bundle();
			bundle4.putDouble("latitude", latitude);
			bundle4.putDouble("longitude", longitude);
			intent4.putExtras(bundle4);
			intent4.setClass(this, DriverMainLvActivity.class);
			startActivity(intent4);
			break;
			
		case R.id.updatedingweiBtn:

			// init rebuilds every view and listener, so it runs here only when the location client
			// was never created.
			if (mLocClient == null) {
				init();
			}
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			}
			// Setting isFirstLoc makes the next fix recentre the map, refresh drivers and resave
			// the location. The cleared driver markers stay gone until then.
			isFirstLoc = true;
			mLocClient.requestLocation();

			isFirstLoc = true;
			clearOverlay(null);

			customCurrentOrder();
			break;

		case R.id.mapBottomRl_hasorder:

			Intent intent11 = new Intent();
			intent11.setClass(this, MyOrderListActivity.class);
			Bundle bundle11 = new Bundle();
			// Passes the count from the last customCurrentOrder response as a string.
			bundle11.putString("othernum", customCurrentOrder + "");
			intent11.putExtras(bundle11);

			startActivity(intent11);
			break;

		// If any current order has servicetype "1", the user must confirm before the find-driver
		// dialog opens. Otherwise the dialog opens once, when the loop reaches the last order. A
		// null list opens it directly.
		case R.id.mapBottomRl:
			// 代驾
			if (mOrderInfoList != null) {
				// An empty but non-null list opens nothing, because the loop body never runs.
				if (mOrderInfoList.size() > 0) {
					
					for (int i = 0; i < mOrderInfoList.size(); i++) {
						
						if(mOrderInfoList.get(i).getServicetype().equals("1")){
							
							LayoutInflater inflaterDl = LayoutInflater.from(this);
							RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.dialog_custom, null);
							final Dialog dialog_custom = new AlertDialog.Builder(this).create();
							dialog_custom.show();

							dialog_custom.getWindow().setContentView(layout);
							Button btnCancel = (Button) layout.findViewById(R.id.bt_cancel);
							btnCancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_custom.dismiss();

								}
							});

							Button btnOK = (Button) layout.findViewById(R.id.bt_confirm);
							btnOK.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_custom.dismiss();

									dialog = new FindDriverDialog(MapActivity.this);
									dialog.show();
									dialog.setOutsideTouchable(true);
									dialog.setCanceledOnTouchOutside(true);
									
									// The prices are fetched only after the user confirms, while
									// the order dialog is already showing.
									orderAmountService();
								}
							});
							
							// Returning ends the click at once, so the last-order branch cannot
							// also open a dialog after the confirmation appears.
							return;
						}else if((mOrderInfoList.size()-1) == i){
							dialog = new FindDriverDialog(this);
							dialog.show();
							dialog.setOutsideTouchable(true);
							dialog.setCanceledOnTouchOutside(true);
							// Fetches the start price and per-kilometre price that OrderCreate
							// later sends for each driver.
							orderAmountService();
						}
					}
				}
			} else {
				dialog = new FindDriverDialog(this);
				dialog.show();
				dialog.setOutsideTouchable(true);
				dialog.setCanceledOnTouchOutside(true);
				orderAmountService();
			}
			break;

		// Same rule as the ordering button above, but the target is CallFormActivity.
		case R.id.mapBottomRl1:

			// 打车弹出对话框

			if (mOrderInfoList != null) {
				// As with the ordering button, an empty but non-null list starts nothing.
				if (mOrderInfoList.size() > 0) {
					
					for (int i = 0; i < mOrderInfoList.size(); i++) {
						
						if(mOrderInfoList.get(i).getServicetype().equals("1")){
							
							LayoutInflater inflaterDl = LayoutInflater.from(this);
							RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.dialog_custom, null);
							final Dialog dialog_custom = new AlertDialog.Builder(this).create();
							dialog_custom.show();

							dialog_custom.getWindow().setContentView(layout);
							Button btnCancel = (Button) layout.findViewById(R.id.bt_cancel);
							btnCancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_custom.dismiss();

								}
							});

							Button btnOK = (Button) layout.findViewById(R.id.bt_confirm);
							btnOK.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog_custom.dismiss();
									Intent intent = new Intent();
									intent.setClass(MapActivity.this, CallFormActivity.class);
									startActivity(intent);
								}
							});
							
							return;
						}else if((mOrderInfoList.size()-1) == i){
							Intent callFormIntent = new Intent();
							callFormIntent.setClass(this, CallFormActivity.class);
							startActivity(callFormIntent);
						}
					}
				}
			} else {
				Intent callFormIntent = new Intent();
				callFormIntent.setClass(this, CallFormActivity.class);
				startActivity(callFormIntent);
			}

			break;
		// The buy and send screens keep static instance references, which activityFinish uses
		// later to close them.
		case R.id.mapBottomRI6:
			Intent intent6 = new Intent();
			intent6.setClass(this, BuyActivity.class);
			startActivity(intent6);
			break;

		case R.id.mapBottomRI5:
			Intent intent3 = new Intent();
			intent3.setClass(this, SendActivity.class);
			startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 carries a coupon and 1001 carries a departure picked in
		// AddressMatchingActivity.
		switch (requestCode) {
		case 0:
			// With resultCode 1, the deductible amount is passed to the open order dialog; any
			// other result only shows the cancel toast.
			if (resultCode == 1)
			{
				String id = data.getStringExtra("getId");
				String Deductible_amount = data.getStringExtra("getDeductible_amount");
				dialog.inittv_coupon(Deductible_amount);
			} else {
				Toast.makeText(this, "用户取消了操作", Toast.LENGTH_LONG).show();
			}
			break;

		case map_requestCode_web:
			// Checking the first radio button fires its listener. That resets serviceType to 1 and
			// refreshes, so a web tab never stays selected.
			RadioButton radio0 = (RadioButton) radioGroup.getChildAt(0);
			radio0.setChecked(true);
			break;

		case 1001:
			
			LocInfo locInfo = null;
			// A missing result or a missing "loc" extra leaves orderLocInfo unchanged.
			if(data == null || data.getSerializableExtra("loc")==null){
			}else {
				locInfo = (LocInfo) data.getSerializableExtra("loc");
			}
			if(locInfo!=null){
				// A picked address replaces the order departure and is shown in the open dialog.
				orderLocInfo = locInfo;
				if(dialog!=null){
					dialog.OtherDialogEt.setText(orderLocInfo.getFullAddress());
				}
			}
			break;
		}

	}
	/**
	 * Dismisses any confirmation still showing so that only one is visible at a time.
	 */
	private void showDialogConfirm(boolean b,String order_sn) {
		if(mDialogConfirm!=null && mDialogConfirm.isShowing()){
			mDialogConfirm.dismiss();
		}
		// b picks the success or failure title and message; order_sn travels in both cases and is
		// empty on failure.
		if(b){
			mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn, "下单成功","您的订单已经创建成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
		}else{
			mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn, "下单失败","您的订单创建失败，请重新下单，或者联系客服！");
		}
		mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
		mDialogConfirm.show();
		
	}
	@Override
	public void OnDialogConfirmButtonClick(View v) {
		// Only the success dialog moves on. It closes the Send and Buy screens if they exist and
		// opens the order list.
		if(mDialogConfirm.isStatus()){
			// 进入订单列表
			activityFinish();
		}
	}
	/**
	 * Closes the send and buy screens through their static instances when they exist, then opens
	 * the order list over this screen, which stays open.
	 */
	private void activityFinish() {
		if(SendActivity.instance!=null){
			SendActivity.instance.finish();
		}
		if(BuyActivity.instance!=null){
			BuyActivity.instance.finish();
		}
		
		Intent mIntent = new Intent(this, MyOrderListActivity.class);
		startActivity(mIntent);
	}
	public void SearchProcess() {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "onGetGeoCodeResult", Toast.LENGTH_LONG).show();
		}
		Log.i(TAG, result.getAddress()+result.getLocation().latitude+result.getLocation().longitude);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed result only shows the no-driver toast; a successful one is logged, including
		// the first POI's address when the POI list has one.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，没有司机信息可以显示", Toast.LENGTH_LONG).show();
		}else{
			Log.i(TAG, result.getAddress());
			Log.i(TAG, result.getAddressDetail().street);
			Log.i(TAG, result.getBusinessCircle());
			if(!result.getPoiList().isEmpty()){
				Log.i(TAG, result.getPoiList().get(0).address);
			}
			Log.i(TAG, result.getPoiList().isEmpty()+"");
			
		}
	}

	private void initOverlay11111111111() {
		// Toasts the new position when a draggable marker is dropped; initOverlay makes every
		// driver marker draggable.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(MapActivity.this,
						"拖拽结束，新位置：" + marker.getPosition().latitude + ", " + marker.getPosition().longitude,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	private void poisearch(String city, LatLng ll, String keyword) {
		// Returns at once unless a position, a city and a keyword are all present.
		if (ll == null || StringUtil.isBlank(city) || StringUtil.isBlank(keyword)) {
			return;
		}
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(MapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(MapActivity.this, result.getAllPoi().get(0).address + " ", Toast.LENGTH_LONG).show();
				}
				// Builds the text "在" followed by each suggested city and a comma, then "找到结果".
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// 当前城市未找到，列出有结果的城市
					String strInfo = "在";
					for (CityInfo cityInfo : result.getSuggestCityList()) {
						strInfo += cityInfo.city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
			}
		};
		// One listener serves both the city search and the 500 m nearby search, so up to two
		// results can arrive, each with its own toast.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		boolean b = mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword("大润发").pageNum(10));
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ll).keyword("大润发").radius(500).pageNum(10));
		Log.i(TAG, "mPoiSearch" + b);
	}

	/**
	 * Does nothing until a fix gives a positive longitude. Longitude is sent as m_loc_x and
	 * latitude as m_loc_y, with the first page of 15 drivers for the current serviceType.
	 */
	private void getdriverList() {
		if (longitude <= 0)
			return;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_loc_x", longitude + "");
		params.addQueryStringParameter("m_loc_y", latitude + "");
        params.addQueryStringParameter("first", "1");
        params.addQueryStringParameter("pagesize", "15");

		params.addQueryStringParameter("servicetype", MyApplication.serviceType+ "");
		
		GoodClientHelper.get("Customer/memberDriverList", params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(MapActivity.this);
						}
						if(!isFinishing()&&!mDialog1.isShowing())
							mDialog1.show();
						// The list is emptied before the reply arrives. A failed or unparsable
						// reply therefore leaves it empty while the old markers stay on the map.
						if (mDriversList != null && mDriversList.size() > 0) {
							mDriversList.clear();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
						if (response != null&& !StringUtil.isBlank(response.result)) {
							{
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(response.result);
									jo.getJSONArray("data");
								} catch (Exception e) {
								}
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										// 获取到了数据
										Gson g = new Gson();
										// Gson replaces the list object, so the list that onStart
										// emptied is dropped.
										mDriversList = g.fromJson(
												jo.getString("data"),
												new TypeToken<List<Drivers>>() {
												}.getType());
										// 生成覆盖物
										initOverlay("");
									} else {
										// 未获取到数据
										if (mBaiduMap != null) {
											// 清楚已经存在的覆盖物
											clearOverlay(null);
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
					}
				});
	}
	
		/**
		 * Raw maps from the activities reply, read by the lottery click and by getchuoujiang; it
		 * stays null until a reply parses.
		 */
		private List<Map<String, Object>> list;
		LinearLayout ll_child;
		HorizontalScrollView hs_child;
		ViewFlipper vf_activity;
		private LinearLayout lly_choujiang;
		private TextView tv_name; 
		/**
		 * Fills both list and list_allactivity from the same "data" array. The banner shows only
		 * when at least one activity came back and hides on failure.
		 */
		private void getShowActivity() {

			RequestParams params = new RequestParams();
			GoodClientHelper.get("Customer/showactivity", params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							if (mDialog1 == null) {
								mDialog1 = new DialogNoTextActivity(MapActivity.this);
							}
							if(!isFinishing()&&!mDialog1.isShowing())
								mDialog1.show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							if (response != null&& !StringUtil.isBlank(response.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(response.result);
									jo.getJSONArray("data");
									// If parsing throws partway, list may already hold the new
									// data while list_allactivity keeps its previous contents.
									list = JsonUtil.getListMap("data",response.result);
									list_allactivity = JsonUtil.getListJava("data", response.result, AllActivity.class);
									
								} catch (Exception e) {
								}
								if (jo != null) {
									if (list_allactivity.size() > 0) {
										lly_choujiang.setVisibility(View.VISIBLE);
										fillView();
									} else {
										lly_choujiang.setVisibility(View.GONE);
									}
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							lly_choujiang.setVisibility(View.GONE);
						}
					});
		}
		// 加载滚动数据
		private List<AllActivity>  list_allactivity = new ArrayList<AllActivity>();
		/**
		 * Adds one centred TextView per activity to the flipper, which then cycles every 4000 ms
		 * with the slide-up animations.
		 */
		private void fillView() {
			
			// Found again and emptied, so each refresh from onResume replaces the banner items
			// instead of adding to them.
			vf_activity = (ViewFlipper) findViewById(R.id.vf_activity);
			vf_activity.removeAllViews();
			for (int vf_index = 0; vf_index < list_allactivity.size(); vf_index++) {
				
				// Each item's values are copied into finals, so every click handler sends its own
				// activity's id, name, link and object.
				final String id = list_allactivity.get(vf_index).getId()+"";
				final String name = list_allactivity.get(vf_index).getActivity_name();
				final String link_app = list_allactivity.get(vf_index).getLink_app();
				final String activity_id = list_allactivity.get(vf_index).getActivity_id()+"";
				final AllActivity allactivity = list_allactivity.get(vf_index);
				
				// 创建TextView
				TextView view = new TextView(this);
				// 设置TextView到字体大小
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_38px));
				view.setTextColor(getResources().getColor(R.color.color_000000));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				view.setLayoutParams(params);
				// 初始化数据
				view.setText(name);
				
				view.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {		
										Toast.makeText(MapActivity.this, "我被点了"+id, Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.setClass(MapActivity.this, ShowActivityActivity.class);
										intent.putExtra("id", id); 
										intent.putExtra("name", name); 
										intent.putExtra("link_app", link_app); 
										intent.putExtra("allactivity", allactivity); 
										startActivity(intent);	
				}
				});
				
				// 添加到Flipper中
				vf_activity.addView(view);
			}

			vf_activity.setInAnimation(this,
					R.anim.push_activity_up_in);
			vf_activity.setOutAnimation(this,
					R.anim.push_activity_up_out);
			vf_activity.setAutoStart(true);
			vf_activity.setFlipInterval(4000);
			vf_activity.startFlipping();
		}
		/**
		 * Same endpoint as getShowActivity, but only the first item's "Activity_name" is shown.
		 */
		private void getchuoujiang() {

			RequestParams params = new RequestParams();
			GoodClientHelper.get("Customer/showactivity", params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							if (mDialog1 == null) {
								mDialog1 = new DialogNoTextActivity(MapActivity.this);
							}
							if(!isFinishing()&&!mDialog1.isShowing())
								mDialog1.show();
							// Also empties the driver list at start, the same as getdriverList
							// does.
							if (mDriversList != null && mDriversList.size() > 0) {
								mDriversList.clear();
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							if (response != null&& !StringUtil.isBlank(response.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(response.result);
									jo.getJSONArray("data");
									list = JsonUtil.getListMap("data",response.result);
								} catch (Exception e) {
								}
								if (jo != null) {
									if (list.size() > 0) {
										lly_choujiang.setVisibility(View.VISIBLE);
										// The first map must contain "Activity_name", because
										// toString is called on its value.
										tv_name.setText(list.get(0).get("Activity_name").toString());
									} else {
										lly_choujiang.setVisibility(View.GONE);
									}
								}
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							lly_choujiang.setVisibility(View.GONE);
						}
					});
		}
	/**
	 * Rebuilds every driver marker. The map is cleared first, which also removes the
	 * current-location pair until the next fix redraws it. Each driver gets its own inflated
	 * marker view, because the snapshot is taken later in an image callback. A marker is added
	 * only when the photo load completes or fails; a cancelled load adds no marker for that
	 * driver.
	 */
	@SuppressLint("InflateParams") public void initOverlay(String indent) {

		if (mDriversList == null || mDriversList.size() <= 0) {
			return;
		}

		if (mBaiduMap != null) {
			// 清楚已经存在的覆盖物
			clearOverlay(null);
		}

		if (mDriversList == null || mDriversList.size() <= 0) {
			return;
		}

		List<LatLng> llList = new ArrayList<LatLng>();
		for (int i = 0; i < mDriversList.size(); i++) {
			Drivers bean = mDriversList.get(i);
			// Loc_y is latitude and Loc_x longitude; a value that does not parse as a double stops
			// the whole rebuild at that driver.
			LatLng ll = new LatLng(Double.parseDouble(bean.getLoc_y()),			Double.parseDouble(bean.getLoc_x()));

			llList.add(ll);

		    View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker1, null);
		    driverMarkerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    
		    ImageView iv_angel = (ImageView) driverMarkerView.findViewById(R.id.iv_angel);
			ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.photoIV);
			TextView nameTV = (TextView) driverMarkerView.findViewById(R.id.nameTV);
			RatingBar ratingBar = (RatingBar) driverMarkerView.findViewById(R.id.ratingBar);
			
			iv_angel.setVisibility(View.GONE);
			// The crown icon shows only when Huangguantime is non-blank and not "0": "3" shows it,
			// "0" or blank hides it.
			if(!StringUtil.isBlank(bean.getHuangguantime())&&!bean.getHuangguantime().equals("0")){
				iv_angel.setVisibility(View.VISIBLE);
			}else{
				iv_angel.setVisibility(View.GONE);
			}
			
			nameTV.setText(bean.getName());
			if (!StringUtil.isBlank(bean.getGrade())) {
				ratingBar.setRating(Float.parseFloat(bean.getGrade()));
			}

			String imgUrl = "";
			
			// Same "upimage/" trimming as in showScrollView.
			if (!StringUtil.isBlank(bean.getPhoto()) && bean.getPhoto().length()>8) {
				if(!bean.getPhoto().substring(0, 8).equals("upimage/")){
					imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto();
				}else{
					imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto().substring(8);
				}
			}		

			// Markers are added from these callbacks, so they appear one by one as photos finish,
			// which can be after the camera move below.
			imageLoader.displayImage(imgUrl, photoIV, displayImageOptions, new ImageLoadingListener() {					
				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					// fromView snapshots the marker view as it is now, so the icon reflects
					// whatever the loader left in photoIV when the load ended.
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView);
					Bundle b = new Bundle();
					b.putString("driver_id", bean.getDriver_id());
					b.putString("name", bean.getName());
					b.putString("driver_number",  bean.getDriver_number());
					b.putString("account", bean.getAccount());
					b.putString("photo", bean.getPhoto());
					if(!StringUtil.isBlank(bean.getDistance())){
						// Distance arrives in metres and is stored in kilometres, floored to one
						// decimal. For example, 1234 becomes 1.2 and 999 becomes 0.9.
						double d = Math.floor(Double.parseDouble(bean.getDistance())/1000d*10)/10;
						b.putString("distance",d +"");
					}
					b.putString("driver_times", bean.getDriver_times());
					b.putString("dri_years", bean.getDri_years());
					b.putString("census_reg", bean.getCensus_reg());
					// The whole Drivers object rides along in the marker's extra info. The marker
					// click handler uses it both to recognise driver markers and to open the
					// detail screen.
					b.putSerializable("Drivers", bean);
					
					// zIndex 9 keeps driver markers below the user's own icon and label at 100 and
					// 101.
					OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).title("0").zIndex(9).draggable(true).extraInfo(b);
					Marker marker = (Marker) mBaiduMap.addOverlay(oo);
				}	
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					
					// Same bundle and marker as the failure path, built once the photo is in
					// place.
					BitmapDescriptor bd = BitmapDescriptorFactory.fromView(driverMarkerView);
					Bundle b = new Bundle();
					b.putString("driver_id", bean.getDriver_id());
					b.putString("name", bean.getName());
					b.putString("driver_number",  bean.getDriver_number());
					b.putString("account", bean.getAccount());
					b.putString("photo", bean.getPhoto());
					if(!StringUtil.isBlank(bean.getDistance())){
						double d = Math.floor(Double.parseDouble(bean.getDistance())/1000d*10)/10;
						b.putString("distance",d +"");
					}
					b.putString("driver_times", bean.getDriver_times());
					b.putString("dri_years", bean.getDri_years());
					b.putString("census_reg", bean.getCensus_reg());
					b.putSerializable("Drivers", bean);
					
					OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).title("0").zIndex(9).draggable(true).extraInfo(b);
					Marker marker = (Marker) mBaiduMap.addOverlay(oo);
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}

		// Fits the camera to all driver positions at once, without animation. The bounds cover
		// only drivers, not the user's own position.
		LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
		for (LatLng latLng : llList) {
			mBuilder.include(latLng);
		}
		LatLngBounds bounds = mBuilder.build();

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * Removes every overlay, including the current-location pair. The view argument is not read.
	 */
	public static void clearOverlay(View view) {

		if (mBaiduMap != null) {
			// 清楚所有图层
			mBaiduMap.clear();
		}
	}

	/**
	 * Loads the user's current orders and drives the order banner. If bean has no id, it is
	 * reloaded from stored preferences before its id and mobile are sent.
	 */
	private void customCurrentOrder() {
		if (bean == null || StringUtil.isBlank(bean.getId())) {
			bean = SharedPrefUtil.getUserBean(this);
		}
		RequestParams params = new RequestParams();
		// bean's id and mobile go out as customer_id and mobile.
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		GoodClientHelper.get("Customer/customCurrentOrder", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(MapActivity.this);
				}
				if(!isFinishing()&&!mDialog1.isShowing())
					mDialog1.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// 未完成支付的订单数
				int n = 0;
				Log.i("customCurrentOrder", response.result);
				if(!isFinishing()&&mDialog1!=null)
					mDialog1.dismiss();
				// The banner is hidden and the count reset on every response. It comes back only
				// for status "1" with a non-empty list.
				mapBottomRl_hasorder.setVisibility(View.GONE);
				customCurrentOrder = 0;
				if (response != null && !StringUtil.isBlank(response.result)) {
					JSONObject jo = null;
					Log.e("arg0.result", response.result);
					try {
						jo = JSON.parseObject(response.result);
						Gson g = new Gson();
						// mOrderInfoList is replaced before the status is checked; a non-"1"
						// status then sets it to null below.
						mOrderInfoList = g.fromJson(jo.getString("data"), new TypeToken<List<OrderInfo>>() {
						}.getType());
						for (int i1 = 0; i1 < mOrderInfoList.size(); i1++) {
							// An order counts as unpaid when pay_mode is "1", servicetype is "2"
							// and issettlement is "0". For example, 5 orders with 2 unpaid shows 3
							// running and 2 unpaid.
							if ("1".equals(mOrderInfoList.get(i1).getPay_mode())
									&& "2".equals(mOrderInfoList.get(i1).getServicetype())
									&& "0".equals(mOrderInfoList.get(i1).getIssettlement())) {
								n++;
							}
						}
					} catch (Exception e1) {
					}
					if (jo != null) {
						if (jo.getString("status").equals("1")) {
							if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
								mapBottomRl_hasorder.setVisibility(View.VISIBLE);
								customCurrentOrder = mOrderInfoList.size();
								if (n == 0) {
									textView_ordercount.setText("正在执行的订单 " + mOrderInfoList.size() + "笔订单");
								} else {
									textView_ordercount.setText("正在执行的订单 " + (mOrderInfoList.size() - n)
											+ "笔订单，未完成支付" + n + "笔");
								}
							} else {
								mapBottomRl_hasorder.setVisibility(View.GONE);
							}
						} else {
							// A non-"1" status drops the list to null. The two order buttons then
							// open their forms directly, with no confirmation step.
							mOrderInfoList = null;
							mapBottomRl_hasorder.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(!isFinishing()&&mDialog1!=null)
					mDialog1.dismiss();
				// A failed request hides the banner and resets the count but keeps the previous
				// mOrderInfoList.
				mapBottomRl_hasorder.setVisibility(View.GONE);
				customCurrentOrder = 0;
			}
		});
	}

	/**
	 * Holds the three views of one strip item and is stored as that item's tag.
	 */
	class ViewHolder {
		private TextView nameTV;
		private ImageView photoIV;
		private RatingBar ratingBar;

	}
	
	/**
	 * The open order dialog, or the last one created; onActivityResult and the location listener
	 * write into its departure field, and OrderCreate dismisses it.
	 */
	FindDriverDialog dialog = null;
	
	/**
	 * Bottom sheet for ordering. lly_first holds the form and lly_two holds the shared wheel.
	 * istipOrdriver records which field the wheel is editing: 1 for driver count, 2 for tip.
	 */
	private class FindDriverDialog extends Dialog {
		/**
		 * These three are captured from the form when the order button is tapped and reused by the
		 * fare confirmation, so a confirmed order uses the values from that tap.
		 */
		private String DriverNum;// 司机人数
		private String ClientTel;// 客户电话
		private String ClientAdd;// 客户所在位置
		private TextView TV4;
		private TextView TV5;
		private EditText otherTelEt;
		private AutoCompleteTextView OtherDialogEt;
		int num = 1;
		private LinearLayout lly_first,lly_two;
		private TextView findEt,text;
		private ProgressSeekBar seekbar_tip;
		public TextView tv_tip;
		private LinearLayout lly_tip;
		private Button UnderOrderBtn;
		private TextView startTime,endTime;
		private String startTimeStr = "0",endTimeStr = "100";
		private int totalSeconds = 0;
		private RelativeLayout findDialogRl7;
		private LinearLayout tv_choice_driver;
		private Button mapDialogBackBtn;
		private Context my_context;

		public FindDriverDialog(Context context) {
			super(context, R.style.mapdialogstyle);
			my_context = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			window.setContentView(R.layout.finddriverdialognew);
			setContentView(R.layout.finddriverdialognew);
			// Full width and pinned to the bottom, so the dialog shows as a sheet under the map.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			setOutsideTouchable(true);
			setCanceledOnTouchOutside(true);

			TV4 = (TextView) findViewById(R.id.mapxTv);
			TV5 = (TextView) findViewById(R.id.mapyTv);
			
			// These show the fix from the moment the dialog was built and do not follow later
			// fixes.
			TV4.setText("经度:" + MapActivity.longitude);
			TV5.setText("纬度:" + MapActivity.latitude);
			
			lly_first = (LinearLayout) findViewById(R.id.lly_first);
			lly_two = (LinearLayout) findViewById(R.id.lly_two);
			tv_tip = (TextView) findViewById(R.id.tv_tip);

			findEt = (TextView) findViewById(R.id.findEt);
			// One WheelView serves both pickers; each opener sets its adapter and label before
			// showing it.
			final WheelView num = (WheelView) findViewById(R.id.number);
			tv_choice_driver = (LinearLayout) findViewById(R.id.tv_choice_driver);
			tv_choice_driver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lly_first.setVisibility(View.GONE);
					lly_two.setVisibility(View.VISIBLE);
					int n = Integer.valueOf(findEt.getText().toString());
					// The driver wheel runs from 1 to 5, so index 0 is one driver and the current
					// item is n-1. findEt must hold an integer from 1 to 5.
					num.setAdapter(new NumericWheelAdapter(1, 5));
					num.setVisibleItems(5);
					num.setCyclic(true);
					num.setLabel("位");
					num.setCurrentItem(n-1);
					istipOrdriver = 1;
				}
			});
			
			// The tip wheel's values. The switch maps the current tip to its index; any value not
			// in the list leaves the wheel where it was.
			final String[] tip = { "0", "1", "5", "10", "20","100" };
			lly_tip = (LinearLayout) findViewById(R.id.lly_tip);
			lly_tip.setEnabled(true);
			lly_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					istipOrdriver = 2;
					lly_first.setVisibility(View.GONE);
					lly_two.setVisibility(View.VISIBLE);
					// tv_tip must hold an integer; "5" selects index 2 of the tip list.
					int n = Integer.valueOf(tv_tip.getText().toString());
					num.setVisibleItems(5);
					num.setCyclic(true);
					num.setLabel("元");
					num.setAdapter(new ArrayWheelAdapter<String>(tip));

					switch (n) {
					case 0:
						num.setCurrentItem(0);
						break;
					case 1:
						num.setCurrentItem(1);
						break;
					case 5:
						num.setCurrentItem(2);
						break;
					case 10:
						num.setCurrentItem(3);
						break;
					case 20:
						num.setCurrentItem(4);
						break;
					case 100:
						num.setCurrentItem(5);
						break;

					default:
						break;
					}

				}
			});

			Button set = (Button) findViewById(R.id.set);
			set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(istipOrdriver == 1){
						lly_first.setVisibility(View.VISIBLE);
						lly_two.setVisibility(View.GONE);
						// The wheel index plus one is the driver count, so index 2 writes "3".
						findEt.setText((num.getCurrentItem() + 1)+"");
					}
					if(istipOrdriver == 2){
						lly_first.setVisibility(View.VISIBLE);
						lly_two.setVisibility(View.GONE);
						// The index maps straight into tip, so index 3 writes "10".
						tv_tip.setText(tip[num.getCurrentItem()]);
					}
					
					// strTipPay is refreshed from the tip text on every "set", including when the
					// driver count was the field being edited.
					strTipPay = tv_tip.getText().toString();
				}
			});
			
			Button cancel = (Button) findViewById(R.id.cancel);
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Cancel returns to the form and leaves the driver count, the tip and
					// strTipPay unchanged.
					lly_first.setVisibility(View.VISIBLE);
					lly_two.setVisibility(View.GONE);
					
				}
			});

			otherTelEt = (EditText) findViewById(R.id.otherTelEt);
			// The phone field is filled from the logged-in user below and cannot be edited.
			otherTelEt.setEnabled(false);
			OtherDialogEt = (AutoCompleteTextView) findViewById(R.id.OtherDialogEt);
			findDialogRl7 = (RelativeLayout) findViewById(R.id.findDialogRl7);

			// Suggestions come from R.array.tishi, but the touch listener below opens the address
			// picker instead of letting the user type.
			String[] countries = getResources().getStringArray(R.array.tishi);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					MapActivity.this, R.layout.list_item, countries);
			OtherDialogEt.setAdapter(adapter);

			// On ACTION_UP the field opens the address picker with request code 1001. Returning
			// true keeps the field from taking direct input.
			OtherDialogEt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						System.out.println("ACTION_UP ");
						Intent intent = new Intent();
						intent.setClass(MapActivity.this, AddressMatchingActivity.class);
						Bundle bundle = new Bundle();
						// The picker always gets servicetype "1" and the phone text with every
						// space removed.
						bundle.putString("servicetype",  "1");
						bundle.putString("mobile",  otherTelEt.getText().toString().trim().replaceAll(" ", ""));
				
						intent.putExtras(bundle);
						startActivityForResult(intent,1001);
						
					}
					return true;
				}
			});

			// bean is a logged-in user here, because the dialog opens only through onClick, which
			// checks that first.
			otherTelEt.setText(bean.getMobile());
			final LocInfo mLocInfo = SharedPrefUtil.getLocInfo(MapActivity.this);

			// The default departure text is the saved POI name followed by the saved address.
			final String address =  mLocInfo.poi +""+mLocInfo.addr;
			OtherDialogEt.setText(address);
			UnderOrderBtn = (Button) findViewById(R.id.UnderOrderBtn);
			UnderOrderBtn.setEnabled(true);
			UnderOrderBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Login receives the entered phone number as ClientTel.
					if(bean ==null || StringUtil.isBlank(bean.getId())){
						Intent intent = new Intent();
						intent.setClass(MapActivity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ClientTel", otherTelEt.getText().toString().trim().replaceAll(" ", ""));
						intent.putExtras(bundle);
						startActivity(intent);
						return;
					}
					
					DriverNum = findEt.getText().toString().trim();
					ClientTel = otherTelEt.getText().toString().trim().replaceAll(" ", "");
					ClientAdd = OtherDialogEt.getText().toString().trim();
					try {
						// These take the text of the two coordinate labels; OrderCreate sends
						// orderLocInfo's coordinates, not these fields.
						departure_x = TV4.getText().toString().trim();
						departure_y = TV5.getText().toString().trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Disabled before the request so that a second tap cannot submit the order
					// twice.
					UnderOrderBtn.setEnabled(false);
					hasOrNotDriver(DriverNum, ClientTel, ClientAdd);
				}
			});
			findDialogRl7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (mLocClient == null) {
						init();
					}
					
					if (!mLocClient.isStarted()) {
						mLocClient.start();
					}
					
					// Setting isFirstLoc makes the next fix also replace orderLocInfo and this
					// field; the copy below takes the address on screen before that fix arrives.
					isFirstLoc = true;
					mLocClient.requestLocation();
					
					// Copies the address currently shown at the top of the map into the departure
					// field.
					OtherDialogEt.setText(tv.getText().toString());
					
				}
			});
		}

		private void setOutsideTouchable(boolean b) {
		}

		int istipOrdriver = 0;
		/**
		 * Refuses while there is no fix or the departure longitude is still not positive. It does
		 * nothing unless a customer id is stored under "customer". A fare of "0" orders at once;
		 * any other fare needs the user's confirmation first.
		 */
		protected void hasOrNotDriver(String driverNum, String clientTel, String clientAdd) {
			
			if (longitude <= 0|| Double.parseDouble(orderLocInfo.lon)<=0)
				{
					Toast.makeText(MapActivity.this, "正在获取经纬度，请稍后再试。。。", Toast.LENGTH_SHORT).show();
					// Each early exit re-enables the order button that the tap disabled, so the
					// user can try again.
					UnderOrderBtn.setEnabled(true);
					return;
				}
			
			SharedPreferences sp = getSharedPreferences("customer", MODE_PRIVATE);
			String customer_id = sp.getString("id", "");
			if(StringUtil.isBlank(customer_id)){
				UnderOrderBtn.setEnabled(true);
			}
			if(!StringUtil.isBlank(customer_id)){
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			// Only servicetype 1 and the departure coordinates are sent to get the fare.
			params.put("servicetype", "1");//服务类型(1 代驾 2 快递)
			params.put("departure_x", orderLocInfo.lon);
			params.put("departure_y", orderLocInfo.lat);

			GoodClientHelper.getloopj("Corebusiness/getTaxiFare", params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (mDialog1 == null) {
								mDialog1 = new DialogNoTextActivity(MapActivity.this);
							}
							if(!isFinishing()&&!mDialog1.isShowing())
								mDialog1.show();
						}
						@Override
						public void onSuccess(String body) {
							super.onSuccess(body);
							Log.i(TAG, "test" + body);
							
							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							
							JSONObject jo = JSON.parseObject(body);
							if (jo != null) {
								// The fare comes from the "taxiare" key and is kept final, so a
								// later confirm sends the same fare the prompt showed.
								final String taxiFare = jo.getString("taxiare");
								if(taxiFare.equals("0")){
									OrderCreate(DriverNum, ClientTel, ClientAdd,taxiFare);
								}else{
									String text = "附近3公里内无空闲司机，呼叫远程司机需支付费用"+jo.getString("taxiare")+"元,是否继续下单?";
									final DialogDriverTaxiFare dialogTaxi = new DialogDriverTaxiFare(MapActivity.this,text);
									
									dialogTaxi.setOnConfirmClick(new DialogDriverTaxiFare.onDriverTaxiFareConfirmClick() {
										
										@Override
										public void confirm() {
											OrderCreate(DriverNum, ClientTel, ClientAdd,taxiFare);
											dialogTaxi.dismiss();
										}
									});
									
									dialogTaxi.show();
								}
							}
						}
						@Override
						public void onFailure(Throwable throwable,String errorMsg) {
							super.onFailure(throwable, errorMsg);
							if(!isFinishing()&&mDialog1!=null)
							mDialog1.dismiss();
							// A failed fare request re-enables the order button for another try.
							UnderOrderBtn.setEnabled(true);
						}
					});
			}
		}

		public void inittv_coupon(String num2) {
		}
	}

	/**
	 * Written from the dialog's coordinate labels when the order button is tapped.
	 */
	private String departure_x;
	private String departure_y;
	/**
	 * Each per-driver field is a list of length driverNum. For example, 2 drivers with a tip of
	 * "5" sends tip ["5","5"]. DriverNum must parse as an int.
	 */
	public void OrderCreate(String DriverNum, String ClientTel, String ClientAdd,String taxiFare) {
		int driverNum = Integer.valueOf(DriverNum).intValue();

		if (longitude <= 0|| Double.parseDouble(orderLocInfo.lon)<=0)
			{
				Toast.makeText(MapActivity.this, "正在获取经纬度，请稍后再试。。。", Toast.LENGTH_SHORT).show();
				return;
			}
		
		SharedPreferences sp = getSharedPreferences("customer", MODE_PRIVATE);
		String customer_id = sp.getString("id", "");
		// Without a stored customer id, nothing is sent.
		if(!StringUtil.isBlank(customer_id)){
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("servicetype", "1");//服务类型(1 代驾 2 快递)
		// consignee and mobile come from the logged-in user, while customerphone and customername
		// both take the entered phone number.
		params.put("consignee", bean.getRealname());
		params.put("mobile", bean.getMobile());
		// Sent in whole seconds, so 12345678 ms becomes "12345".
		params.put("subcribe_time",System.currentTimeMillis() / 1000 +"");
		params.put("customerphone", ClientTel);
		params.put("customername", ClientTel);
		// The departure text and coordinates both come from orderLocInfo, so a picked address
		// sends its own position.
		params.put("departure_place", orderLocInfo.getFullAddress());
		
		params.put("departure_x", orderLocInfo.lon);
		params.put("departure_y", orderLocInfo.lat);
		
		params.put("driver_numbers", DriverNum);
		params.put("driver_id", "");
		params.put("member_id",bean.getId());
		
		ArrayList<String> tip = new ArrayList<String>();
		for (int i = 0; i < driverNum; i++) {
			tip.add(strTipPay);
		}
		params.put("tip", tip);
		
		ArrayList<String> starttaxiFare = new ArrayList<String>();
		for (int i = 0; i < driverNum; i++) {
			starttaxiFare.add(taxiFare);
		}
		params.put("taxifare",starttaxiFare);
		params.put("order_from", "1");
		params.put("pay_mode", "0");// 支付方式	
		params.put("issendorbuy", "0");//1.快送（便民）0.代驾
		
		ArrayList<String> startprice = new ArrayList<String>();
		for (int i = 0; i < driverNum; i++) {
			startprice.add(strStartprice);
		}
		ArrayList<String> perprice = new ArrayList<String>();
		for (int i = 0; i < driverNum; i++) {
			perprice.add(strPerprice);
		}
		// 起步价、每公里价格
		params.put("startprice", startprice); 
		params.put("perprice", perprice);
		 
		params.put("isAssign", "1");//1为派单 默认0不代表分配
		
		GoodClientHelper.getloopj("Corebusiness/orderCreate", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(MapActivity.this);
						}
						if(!isFinishing()&&!mDialog1.isShowing())
							mDialog1.show();
						// orderIdList is emptied at the start, so a failed request leaves it empty
						// rather than holding ids from an older order.
						if(orderIdList!=null&&orderIdList.size()>0){
							orderIdList.clear();
						}
					}
					@Override
					public void onSuccess(String body) {
						super.onSuccess(body);

						if(!isFinishing()&&mDialog1!=null)
							mDialog1.dismiss();
						// The order dialog closes on any reply, success or failure.
						if(!isFinishing()&&dialog!=null)
						dialog.dismiss();
						
						if(!StringUtil.isBlank(body)){
						JSONObject jo = null;
						JSONArray ja = null;
						try {
							jo = JSON.parseObject(body);
							ja = JSON.parseArray(jo.getString("data"));
						} catch (Exception e) {
						}
						if (jo != null) {
							if(jo.getString("status").equals("1")){
							// On status "1", the returned ids replace orderIdList, the banner
							// shows how many came back, and the success dialog carries order_sn.
							if(orderIdList!=null&&orderIdList.size()>0){
								orderIdList.clear();
							}
							// Each returned id is kept as text for orderAssignService.
							for (int i = 0; i < ja.size(); i++) {
								orderIdList.add(ja.getString(i));
							}
							
							if(ja!=null && ja.size()>0){
								mapBottomRl_hasorder.setVisibility(View.VISIBLE);
								// The banner counts the ids just returned; a data array of two ids
								// reads 2.
								textView_ordercount.setText("正在执行的订单 "+ja.size()+"笔订单");
							}else{
								mapBottomRl_hasorder.setVisibility(View.GONE);
							}
							
							String order_sn = jo.getString("order_sn");
							showDialogConfirm(true, order_sn);
							}else{
								// A non-"1" status shows the failure dialog and also a toast with
								// the server's msg.
								showDialogConfirm(false, "");
								
								Toast.makeText(MapActivity.this, "下单失败"+ jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
						}
					}
					@Override
					public void onFailure(Throwable throwable,String errorMsg) {
						// A network failure closes both the loading and the order dialog without
						// any message.
						super.onFailure(throwable, errorMsg);
						if(!isFinishing()&&mDialog1!=null)
							mDialog1.dismiss();
						if(!isFinishing()&&dialog!=null)
							dialog.dismiss();
					}
				});
		}
	}
	
	private static View popView;
	
	/**
	 * Location callback, fired about every 5000 ms while the client runs. Every fix updates the
	 * static coordinates, the location layer, the current-location marker pair and the top address
	 * text. Only a fix that arrives while isFirstLoc is true also recentres the map, refreshes
	 * drivers and persists the location.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			// 隐藏缩放控件
			mapView.showZoomControls(false);

			// These statics are what getdriverList, hasOrNotDriver and the order dialog read. The
			// value 0.0 means no fix yet.
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// A latitude of 0 or Double.MIN_VALUE is treated as no usable fix; the saved position
			// is used instead and isFirstLoc is cleared, so nothing is saved or recentred from it.
			if (latitude == 0 || latitude == Double.MIN_VALUE) {
				isFirstLoc = false;
				sf = getSharedPreferences("mylocation", MODE_PRIVATE);
				latitude = Double.valueOf(sf.getString("latitude", "0"));
				longitude = Double.valueOf(sf.getString("longitude", "0"));
			}

			// Accuracy comes from the fix's radius, and the direction is fixed at 100.
			LatLng ll = new LatLng(latitude, longitude);
			// 定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(latitude)
					.longitude(longitude).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 添加覆盖物
			overlayCurrentMarker(ll, mCurrentBD);

			// The top address text follows every fix; the relocate row in the order dialog copies
			// from it.
			tv.setText(location.getAddrStr());

			if (isFirstLoc) {

				// Cleared first, so a fix that arrives during the work below does not run this
				// block again.
				isFirstLoc = false;
				getdriverList();

				// Zooms to two levels below the map's maximum around the fix.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,mBaiduMap.getMaxZoomLevel() - 2f);
				// 以动画方式更新地图状态
				mBaiduMap.animateMapStatus(u);
				tv.setText(location.getAddrStr());

				// Persists the first fix under "mylocation", storing both x/y and
				// latitude/longitude keys with the same values.
				sf = getSharedPreferences("mylocation", MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putString("name", location.getAddrStr());
				editor.putString("addr", location.getAddrStr());
				editor.putString("x", String.valueOf(longitude));
				editor.putString("y", String.valueOf(latitude));
				editor.putString("latitude", String.valueOf(latitude));
				editor.putString("longitude", String.valueOf(longitude));
				// commit writes synchronously, so these keys are stored before the LocInfo is
				// saved below.
				editor.commit();

				LocInfo locInfo = new LocInfo();

				locInfo.lat = String.valueOf(latitude);
				locInfo.lon = String.valueOf(longitude);
				
				if (!StringUtil.isBlank(location.getAddrStr())) {
					// Strips "中国" from the address string before it is stored and shown.
					locInfo.addr = location.getAddrStr().replace("中国", "");
				}
				locInfo.city = location.getCity();

				locInfo.street = location.getStreet();
				locInfo.streetnumber = location.getStreetNumber();

				locInfo.describe = location.getLocationDescribe();
				if (location.getPoiList() != null
						&& !location.getPoiList().isEmpty()) {
					// Only the first nearby POI name is kept; it is used as the prefix of the
					// default departure address.
					Poi p = location.getPoiList().get(0);
					locInfo.poi = p.getName();
				}

				SharedPrefUtil.setLocInfo(MapActivity.this, locInfo);
				if(dialog!=null){
					// Refreshes the open dialog's departure text; poi "A" and addr "B" give "AB".
					dialog.OtherDialogEt.setText(locInfo.poi+locInfo.addr);
				}
				// The first fix becomes the order departure, replacing the "0" placeholder. A
				// later pick from the address screen can still override it.
				orderLocInfo = locInfo;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
	/**
	 * Push messages are accepted and ignored.
	 */
	@Override
	public void OnReceived(String message) {
	}
	/**
	 * Only runs with a stored customer id. Status "1" keeps the first returned user. Any other
	 * status stores an empty User, so later login checks send the user to log in.
	 */
	private void getCustomerInfo(){
		SharedPreferences sf = getSharedPreferences("customer", MODE_PRIVATE);
		String customer_id = sf.getString("id", "");
		if(!StringUtil.isBlank(customer_id)){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("member_id", sf.getString("id", ""));
			GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					if (mDialog1 == null) {
						mDialog1 = new DialogNoTextActivity(MapActivity.this);
					}
					if(!isFinishing()&&!mDialog1.isShowing())
						mDialog1.show();
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
					
					if (response != null && !StringUtil.isBlank(response.result)) {
						JSONObject jo = null;
						
						try {
							jo = JSON.parseObject(response.result);
						} catch (Exception e) {
						}
						if (jo != null) {
							if (jo.getString("status").equals("1")) {
								Gson g = new Gson();
								List<User> l;
								
								l = g.fromJson(jo.getString("data"),new TypeToken<List<User>>() {	}.getType());
								
								bean = l.get(0);
								SharedPrefUtil.setUserBean(MapActivity.this, bean);
							} else {
								bean = null;
								SharedPrefUtil.setUserBean(MapActivity.this, new User());
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure leaves both the in-memory and the stored user unchanged.
					if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
				}
			});
		}
	}

	public static TextView noticecountTv;
	/**
	 * Status "1" shows the count from "data" and the message dot; any other status hides both and
	 * resets the count to "0".
	 */
	private void getUnreadNotice(){
		SharedPreferences sf = getSharedPreferences("customer", MODE_PRIVATE);
		String customer_id = sf.getString("id", "");
		if(!StringUtil.isBlank(customer_id)){
			RequestParams params = new RequestParams();
			// type "2" and the stored customer id are the whole query.
			params.addQueryStringParameter("type", "2");
			params.addQueryStringParameter("user_id", sf.getString("id", ""));
			GoodClientHelper.get("Customer/getUnreadNotice", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					if (mDialog1 == null) {
						mDialog1 = new DialogNoTextActivity(MapActivity.this);
					}
					if(!isFinishing()&&!mDialog1.isShowing())
						mDialog1.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
					
					if (response != null && !StringUtil.isBlank(response.result)) {
						JSONObject jo = null;
						
						try {
							jo = JSON.parseObject(response.result);
						} catch (Exception e) {
						}
						if (jo != null) {
							if (jo.getString("status").equals("1")) {
								
								noticecountTv.setVisibility(View.VISIBLE);
								// The data value is shown as the badge text without change.
								noticecountTv.setText(jo.getString("data"));
								
								rl_map_message_point.setVisibility(View.VISIBLE);
								
							} else {
								noticecountTv.setVisibility(View.GONE);
								noticecountTv.setText("0");
								
								rl_map_message_point.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if(!isFinishing()&&mDialog1!=null)
						mDialog1.dismiss();
				}
			});
		}
	}

	/**
	 * Any dialog button other than status 5 finishes the activity.
	 */
	private void versionUpdate() {
		// The check is allowed on any network, and full packages are used rather than deltas.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);// 为false是全量更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:
					break;
				default:
					finish();
					break;
				}
			}
		});
	}
	
	/**
	 * These stay "0" until orderAmountService succeeds, and OrderCreate sends them per driver.
	 */
	String strStartprice = "0";
	String strPerprice = "0";
	/**
	 * Uses the saved location from preferences as the departure, not orderLocInfo.
	 */
	public void orderAmountService() {
		
		LocInfo mLocInfo = SharedPrefUtil.getLocInfo(MapActivity.this);
		if(mLocInfo!=null){
			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
			_params.put("servicetype", "1");//服务类型(1 代驾 2 快递)
			_params.put("order_id", "");//订单号
			_params.put("departure_x", mLocInfo.lon);
			_params.put("departure_y", mLocInfo.lat);
			
			GoodClientHelper.getloopj("Corebusiness/orderAmountDJ", _params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (mDialog1 == null) {
								mDialog1 = new DialogNoTextActivity(MapActivity.this);
							}
							if(!isFinishing()&&!mDialog1.isShowing())
								mDialog1.show();
							
						}
						@Override
						public void onSuccess(String body) {
							super.onSuccess(body);
							Log.i(TAG, "onSuccess orderAmount " + body);

							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
							
							if (!StringUtil.isBlank(body)) {
								JSONObject jo = null,joData = null;
								try {
									jo = JSON.parseObject(body);
									joData = JSON.parseObject(jo.getString("data"));
								} catch (Exception e) {
								}

								if (jo != null && jo.getString("status").equals("1")) {
									 // 设置起步价
									strStartprice = joData.getString("startprice");
									strPerprice = joData.getString("perprice");
									String pay_sum = joData.getString("pay_sum"),tip_min= joData.getString("tip_min");
									String tip_max= joData.getString("tip_max");
									
									if(StringUtil.isBlank(pay_sum)){
									}
									
									// A blank tip_min defaults to "0" and a blank tip_max to
									// "100".
									if(StringUtil.isBlank(tip_min)){
										tip_min= "0";
									}
									if(StringUtil.isBlank(tip_max)){
										tip_max= "100";
									}
									
									// tip_min and tip_max must parse as integers, for example "0"
									// and "100" after the defaults.
									if(Integer.parseInt(tip_min) >= Integer.parseInt(tip_max)){
										String ping = (Integer.parseInt(tip_min) + Integer.parseInt(tip_max)) +"";
									}
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable,
								String errorMsg) {
							super.onFailure(throwable, errorMsg);
							// On failure the prices keep their earlier values, or "0" if they were
							// never loaded.
							Log.i(TAG, "onFailure orderAmount " + errorMsg);

							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
						}
					});
		}

	}

	/**
	 * Filled by OrderCreate. orderAssignService sends its first id as order_id and the whole list
	 * as order_ids.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();
	private void orderAssignService(String DriverNum, String ClientTel, String ClientAdd) {

		// Runs only when OrderCreate left at least one id in the list.
		if(orderIdList!=null&&orderIdList.size()>0){
			Toast.makeText(MapActivity.this, "订单派单", Toast.LENGTH_SHORT).show();
	
			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
			_params.put("servicetype", "1");//服务类型(1 代驾 2 快递)
			_params.put("order_id",orderIdList.get(0));
			_params.put("order_ids", orderIdList);
			_params.put("driver_id", "");
			
			GoodClientHelper.getloopj("Corebusiness/orderAssign", _params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}
						// This handler overrides the form of onSuccess that also takes a status
						// code, unlike the other loopj calls here.
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.i(TAG, "订单派单：" + content);

							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();

							if (!StringUtil.isBlank(content)) {
								JSONObject jo = null;
								try {
								jo = JSON.parseObject(content);
								} catch (Exception e) {
								}

								if (jo != null) {
									// Status "1" shows the success dialog; any other status opens
									// the order list and shows msg.
									if (jo.getString("status").equals("1")) {
										String order_sn = jo.getString("order_sn");
										showDialogConfirm(true, order_sn);
									} else {
										// 未获取到数据
										activityFinish();
										Toast.makeText(MapActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
						
						@Override
						public void onFailure(Throwable throwable,
								String errorMsg) {
							super.onFailure(throwable, errorMsg);
							Log.i(TAG, "onFailure 订单派单：" + errorMsg);

							if(!isFinishing()&&mDialog1!=null)
								mDialog1.dismiss();
						}
					});
			
		}
	
	}
	ImageView iv_map_personal_information,iv_map_message;
	RelativeLayout rl_map_message_point;
	
/**
 * On status "1", opens GuideActivity with the first item's order_sn.
 */
private void getStickTopNotice(){
		
		if(bean!=null){
			com.loopj.android.http.RequestParams _params1 = new com.loopj.android.http.RequestParams();
			_params1.put("istop", "1");
			_params1.put("notice_type", "1");
			_params1.put("push_way", "1");
			_params1.put("customer_id", bean.getId());
			// Asks for a page of at most 5 pinned notices for this customer.
			_params1.put("first", "0");
			_params1.put("pagesize", "5");
			_params1.put("keyword", "");
			
			GoodClientHelper.postloopj("Customer/"+ "getStickTopNotice", _params1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					Log.i(TAG, "getStickTopNotice onSuccess "+result);
					if (!StringUtil.isBlank(result)) {
			
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						if(JsonUtil.getResult("status", result)==1) {
	
							try {
								list = JsonUtil.getListMap("data", result);
							} catch (Exception e) {
							}	

							if (list != null && !list.isEmpty()) {
								Intent it = new Intent(MapActivity.this, GuideActivity.class);
								// Only the first item's order_sn is passed, as text; a missing key
								// sends "null".
								it.putExtra("order_sn", "" + list.get(0).get("order_sn"));
								startActivity(it);
							}
						}
					}
					super.onSuccess(result);
					
				}
				// 当请求失败时回调此方法  
	            @Override
	            public void onFailure(Throwable throwable, String errorMsg) {
	                Log.d(TAG,"getStickTopNotice onFailure()"+errorMsg);  
	            }  
			});
		}
	}
	
	/**
	 * On status "1", opens GuideActivity with the first order_sn returned by getOrderNoPoint for
	 * this customer.
	 */
	private void getguide(){

		if(bean!=null){
			com.loopj.android.http.RequestParams _params1 = new com.loopj.android.http.RequestParams();
			// Runs on every onResume, so GuideActivity can open each time the screen returns while
			// the server still lists such an order.
			_params1.put("customer_id", bean.getId());
			_params1.put("order_from", "1");
			GoodClientHelper.postloopj("Customer/"+ "getOrderNoPoint", _params1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					Log.i(TAG, "客户评价："+result);
					if (!StringUtil.isBlank(result)) {
						
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						if(JsonUtil.getResult("status", result)==1) {
	
							try {
								list = JsonUtil.getListMap("data", result);
							} catch (Exception e) {
							}	
							
							if (list != null && !list.isEmpty()) {
								Intent it = new Intent(MapActivity.this, GuideActivity.class);
								it.putExtra("order_sn", "" + list.get(0).get("order_sn"));
								startActivity(it);
							}
				
						}
					}
					super.onSuccess(result);
				}
				// 当请求失败时回调此方法  
	            @Override
	            public void onFailure(Throwable throwable, String errorMsg) {
	                Log.d(TAG,"onFailure()"+errorMsg);  
	            }  
			});
		}
	}
}
