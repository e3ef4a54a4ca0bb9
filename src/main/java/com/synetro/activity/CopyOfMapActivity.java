/*
 * Shows a Baidu map around the user's current fix, draws nearby drivers as markers, and routes a
 * logged-in user to the driving, errand, delivery, notice and order screens. MyLocationListenner
 * receives a fix every 5000 ms and writes it to the static latitude and longitude. Its first fix
 * also saves the position, builds a LocInfo and calls getdriverList, which fills mDriversList and
 * hands it to initOverlay to draw markers. A driving order runs through FindDriverDialog,
 * orderAmountService, hasOrNotDriver, OrderCreate and showDialogConfirm; confirming a success ends
 * in activityFinish. The signed-in User in bean, the order list from customCurrentOrder and the
 * single loading dialog mDialog1 are shared by all of these request callbacks.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.baidu.mapapi.search.core.PoiInfo;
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
 * Besides button clicks, the activity receives geocoder results, push messages and the button
 * callback of the order result dialog.
 */
public class CopyOfMapActivity extends Activity implements OnClickListener,OnGetGeoCoderResultListener,PushReceiver.PushMessageListener,DialogConfirmActivtiy.OnDialogConfirmButtonClickListener
{
	
	/**
	 * Static so the static clearOverlay can reach it without an instance; init assigns it from the
	 * MapView.
	 */
	static BaiduMap mBaiduMap;//百度地图对象
	private final String TAG = "MapActivity";
	private MapView mapView;//百度地图控件
	private MyLocationConfiguration.LocationMode mCurrentMode;//定位类型
	private LinearLayout lly_choujiang,mapBottomL1,mapBottomL2;

	private TextView tv,addrTV;//addrTV 定位点地址标签，tv 当前地址
	TextView nameTV;
	ImageView photoIV;
	RatingBar ratingBar;
	private Button Btn;//重新定位按钮
	LocationClient mLocClient;//百度定位客户端
	public static TextView noticecountTv;

	/**
	 * Both stay 0.0 until a fix arrives. getdriverList, hasOrNotDriver and OrderCreate test
	 * longitude <= 0 to detect that no position exists yet.
	 */
	public static double latitude = 0.0,longitude = 0.0;//纬度，经度
	BitmapDescriptor mCurrentBD;//地址标牌背景图
	Marker mCurrentMarker,mCurrentAddrMarker;// 坐标标签，代表位置Marker.
	private InfoWindow mInfoWindow;//消息框
	GeoCoder mSearch = null;// 搜索模块
	private Handler handler;
	private RelativeLayout mapBottomRl,mapBottomRl1,mapBottomRl2,mapBottomRl3,rl_head,maptopRl6;
	private RelativeLayout mapBottomRI5,mapBottomRI6;
	private String info;
	private String departure_x;//经度坐标
	private String departure_y;//纬度坐标
	List<Drivers> mDriversList = new ArrayList<Drivers>();
	private List<Map<String, Object>> list;
	private SharedPreferences sf;
	/**
	 * Static marker views. initOverlay inflates its own view for each driver instead of using
	 * these.
	 */
	private static View driverMarkerView , popView;//司机img ,大头针img
	private View customerMarkerView;//定位点地址img
	public MyLocationListenner myListener = new MyLocationListenner() ;//gps定位监听
	/**
	 * Gates the one-time work in MyLocationListenner: recentring, saving the location and loading
	 * drivers. The relocate button and findDialogRl7 set it to true again.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Marker icon taken from the app logo drawable.
	 */
	BitmapDescriptor  bdA = BitmapDescriptorFactory.fromResource(R.drawable.app_logos);//app大头针图标
	DialogNoTextActivity mDialog1 = null;
	DialogConfirmActivtiy mDialogConfirm = null;
	/**
	 * Number of current orders from customCurrentOrder; the order bar click passes it on as the
	 * "othernum" extra.
	 */
	int customCurrentOrder = 0;
	TextView DriveridTv,DrivernameTv,DrivernumTv,DriveryearTv,DriverdistanceTv;
	TextView DriveridAdd;
	private TextView chongxinTv;
	ImageView headphotoIv;
	HttpUtils httpUtils;
	
	User bean = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	 LinearLayout ll_child;
	 HorizontalScrollView hs_child;
	/**
	 * The open order dialog. The location listener writes the fresh address into it, and
	 * onActivityResult passes a coupon amount to it.
	 */
	FindDriverDialog dialog = null;
	/**
	 * Null when orders were never loaded or the server status was not "1"; the call and
	 * reservation buttons then skip the existing-order check.
	 */
	List<OrderInfo> mOrderInfoList = null;
	/**
	 * Order ids returned by orderCreate; orderAssignService sends them back to the server.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();
	ToggleButton tb_servicetype;
	PoiSearch mPoiSearch = null;
	/**
	 * Start and per-unit prices filled by orderAmountService; OrderCreate copies each once per
	 * requested driver.
	 */
	String strStartprice = "0";
	String strPerprice = "0";
	/**
	 * Tip chosen in FindDriverDialog's picker, stored as text such as "10".
	 */
	private String strTipPay = "0";
	private final int onLoadingComplete = 100;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int what = msg.what;
		}
	};
	
	
	
	/**
	 * Order matters here: the window feature before setContentView, the layout before init looks
	 * up views, and the cached user before getCustomerInfo refreshes it from the server.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Android requires requestWindowFeature before setContentView, so this line stays first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_map);

		// 获取地图控件引用
		init();
		// Registers this activity as the receiver for pushed messages, which arrive at OnReceived.
		PushReceiver.setOnReceivedMessageListener(this);//监听后台发过来的消息
		
		// Loads the last saved user so login checks work before the server replies.
		bean = SharedPrefUtil.getUserBean(this);
		
		getCustomerInfo();
		// Starts the update check, whose dialog can finish this activity.
		versionUpdate();
		
		
	}
	
	private void setGravity(Class<Integer> class2)
	{
		
		
	}
	
	

	/**
	 * Stops the map and the 5000 ms location polling while hidden. It then removes every overlay;
	 * onResume redraws drivers and the next fix redraws the location markers.
	 */
	@Override
	protected void onPause()
	{
		Log.i(TAG, "onPause");
		if (mapView != null)
		{
			mapView.onPause();
		}

		if (mLocClient != null)
		{
			mLocClient.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
		clearOverlay(null);
	}

	/**
	 * Resumes the map and location client, then starts four requests: current orders, nearby
	 * drivers, the guide check and the lottery banner. Each of them shows the shared mDialog1 in
	 * onStart, so the first one to finish dismisses it for all.
	 */
	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		if (mapView != null)
		{
			mapView.onResume();
		}

		if (mLocClient != null)
		{
			mLocClient.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		customCurrentOrder();
		getdriverList();
		getguide();
		getchuoujiang();
		dismissScrollView();
	}

	/**
	 * Releases the location client, the location layer, the map and both search objects.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// 退出时销毁定位
		if (mLocClient != null)
		{
			mLocClient.stop();
		}
		// 关闭定位图层
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);

		if (mapView != null)
		{
			mapView.onDestroy();
		}
		// Clearing mapView makes MyLocationListenner ignore fixes that still arrive after
		// destruction.
		mapView = null;
		if(mSearch != null){mSearch.destroy();}
		
		if(mPoiSearch != null){mPoiSearch.destroy();}
	}
	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long exitTime = 0;
	/**
	 * Back must be pressed twice within 2000 ms to exit. Starting from exitTime 0, a press at
	 * 10000 shows the hint and stores 10000; a press at 11500 (1500 later) exits; a press at 12500
	 * instead (2500 later) shows the hint again. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else
			{
				// Sends the task to the background, then finishes and kills the process through
				// exitApp.
				moveTaskToBack(false);
				exitApp();
			}
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exitApp()
	{
		// System.exit ends the whole process, not only this activity.
		finish();
		System.exit(0);
	}

	
	/**
	 * Looks up the views, installs the map click and marker click handlers, and configures and
	 * starts the location client. It also routes button clicks to onClick and inflates the marker
	 * views. onCreate calls it, and the relocate paths call it again when mLocClient is null.
	 */
	@SuppressLint("InflateParams")
	private void init()
	{
		
		lly_choujiang = (LinearLayout) findViewById(R.id.lly_choujiang);
		 tv_name = (TextView) findViewById(R.id.tv_name);
		// Lottery banner: without a logged-in user it opens login. Otherwise Map_ChouJiang opens
		// only when the activity list loaded by getchuoujiang has at least one entry.
		lly_choujiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean == null || StringUtil.isBlank(bean.getId()))//判断用户是否登录
				{
					Intent intent = new Intent();
					intent.setClass(CopyOfMapActivity.this, LoginActivity.class);
					startActivity(intent);
				} else{
					if (list.size()>0) {
						Intent it = new Intent(CopyOfMapActivity.this, Map_ChouJiang.class);
						startActivity(it);
					}
					
				}
			
			}
		});
		
		// Horizontal strip that lists drivers standing within 50 m of a tapped driver.
		hs_child = (HorizontalScrollView) findViewById(R.id.hs_child);
		ll_child = (LinearLayout) findViewById(R.id.ll_child);
		//重新定位按钮
		Btn = (Button) findViewById(R.id.updatedingweiBtn);
		//当前地址标签
		tv = (TextView) findViewById(R.id.mapTv);
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;// 设置定位模式,普通,跟随,罗盘
		// Icon drawn at the user's own position by overlayCurrentMarker.
		mCurrentBD = BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
		mapView = (MapView) findViewById(R.id.my_location_bmapView);// 获取地图控件引用
		mBaiduMap = mapView.getMap();//获取百度地图控件引用
		
		// Geocoder results arrive in onGetGeoCodeResult and onGetReverseGeoCodeResult of this
		// activity.
		mSearch = GeoCoder.newInstance();// 初始化搜索模块，注册事件监听
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// Tapping empty map closes any info window and the nearby-driver strip; POI taps are not
		// consumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
			{
				@Override
				public boolean onMapPoiClick(MapPoi arg0)
				{
					return false;
				}
				
				@Override
				public void onMapClick(LatLng point)
				{
					//点击地图取消dialog
					mBaiduMap.hideInfoWindow();
					dismissScrollView();
				}
			});
		// 标注的点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
			{
				@Override
				@SuppressLint("InflateParams")
				public boolean onMarkerClick(Marker marker)
				{
					
					if (bean == null || StringUtil.isBlank(bean.getId()))//判断用户是否登录
					{
						Intent intent = new Intent();
						intent.setClass(CopyOfMapActivity.this, LoginActivity.class);
						startActivity(intent);
					} else{
						if (marker != null && marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable("Drivers") != null) {//司机图标监听
							Bundle b = marker.getExtraInfo();
							Drivers bean = null;
							try {
								// A failed cast leaves bean null, and the tap is then ignored.
								bean = (Drivers) b.getSerializable("Drivers");
								
							} catch (Exception e) {
							}
							
							if (bean != null) {
								// When other drivers stand within 50 m, the strip is shown instead
								// of the detail screen, so the user can pick among overlapping
								// markers.
								boolean isshow = checkShowScrollView(bean);//附近有其他司机时显示横向列表
								String ismore = "false";
								if (!isshow) {
									
									// ismore is sent to DriverDetailsActivity as a string flag. It
									// changes from "false" when any current order has servicetype
									// "1".
									if (mOrderInfoList != null && mOrderInfoList.size()>0) {//是否有未完成订单
										for (int i = 0; i < mOrderInfoList.size();i++) {
											if (mOrderInfoList.get(i).getServicetype().equals("1")) {//跟代驾有关订单
												ismore = "ture";
											}
										}
									}
									Intent intent = new Intent();
									intent.setClass(CopyOfMapActivity.this, DriverDetailsActivity.class);
									intent.putExtra("Driver", bean);
									intent.putExtra("ismore", ismore);
									startActivity(intent);
								}
							}
						}
					}
				
					return true;
				}
			});
		
		// bd09ll returns coordinates in the map's own system, so fixes plot without conversion.
		// The address, direction, description and POI options supply the getAddrStr, getStreet,
		// getLocationDescribe and getPoiList values read by MyLocationListenner. setScanSpan makes
		// it report every 5000 ms.
		mLocClient = new LocationClient(this);// 声明LocationClient类
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置定位结果类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocClient.setLocOption(option);
		mLocClient.start();// 开启定位
		
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		// Drawable alpha runs from 0 to 255, so 100 leaves the header about 39% opaque.
		rl_head.getBackground().setAlpha(100);
		mapBottomRl2 = (RelativeLayout) findViewById(R.id.mapBottomRl2);
		mapBottomRl3 = (RelativeLayout) findViewById(R.id.maptopRl3);
		mapBottomRl = (RelativeLayout) findViewById(R.id.mapBottomRl);//呼叫代驾
		mapBottomRl1 = (RelativeLayout) findViewById(R.id.mapBottomRl1);//预约单触发
		mapBottomRI6 = (RelativeLayout) findViewById(R.id.mapBottomRI6);//代购
		mapBottomRI5 = (RelativeLayout) findViewById(R.id.mapBottomRI5);//快递
		maptopRl6 = (RelativeLayout) findViewById(R.id.maptopRl6);
		
		// Every one of these views is handled in onClick(View), which checks for a login first.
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
		
		//正在进行中的订单
		mapBottomRl_hasorder = (RelativeLayout) findViewById(R.id.mapBottomRl_hasorder);
		textView_ordercount = (TextView) findViewById(R.id.textView_ordercount);
		mapBottomRl_hasorder.setOnClickListener(this);
		
		//初始化覆盖物视图
		driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker1, null);
		customerMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker2, null);
		addrTV = (TextView) customerMarkerView.findViewById(R.id.addrTV);
		
		// Unread-notice badge; getUnreadNotice fills it and opening notices resets it to "0".
		noticecountTv = (TextView) findViewById(R.id.noticecountTv);
		noticecountTv.setOnClickListener(this);
		
		// Its checked state selects the service type in onClick.
		tb_servicetype = (ToggleButton) findViewById(R.id.tb_servicetype);
		tb_servicetype.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化poi检索
	 */
	private void initPoiSearch(){
		// Creates the shared PoiSearch on first use; onDestroy releases it. The listener only
		// receives results.
		mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
            @Override
            public void onGetPoiResult(PoiResult result){
                if (result != null){
                	result.getAllPoi().size();
                }
            }
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result){
            }
			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
				
			}
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		
	}
	
	/**
	 * 发起范围检索
	 */
	private void boundSearch(){
		if(mPoiSearch == null){
			initPoiSearch();
		}
		PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption();
		LatLng southwest = new LatLng(latitude-0.01, longitude-0.012);// 西南
	    LatLng northeast = new LatLng(latitude+0.01, longitude+0.012);// 东北
	    LatLngBounds bounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();
	    boundSearchOption.bound(bounds);
	    boundSearchOption.keyword("餐饮");
	    boundSearchOption.pageNum(10);
	    mPoiSearch.searchInBound(boundSearchOption);
	}
	
	/**
	 * 发起附近检索
	 */
	private void nearbySearch(){
		if(mPoiSearch == null){
			initPoiSearch();
		}
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(new LatLng(latitude,longitude));
		nearbySearchOption.keyword("");
	   	nearbySearchOption.radius(1000);
	   	nearbySearchOption.pageNum (10);
	   	mPoiSearch.searchNearby(nearbySearchOption);
	}
	
	
	/**
	 * 功能类型初始化
	 */
	private void initSpinner()
	{
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		mapBottomL1 = (LinearLayout) findViewById(R.id.mapBottomLl);
		mapBottomL2 = (LinearLayout) findViewById(R.id.mapBottomL2);
		String[] arr = new String[] {"代驾" ,"快送"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arr);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
			@SuppressLint("ShowToast")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
			{
				// Positions map to service types by adding one: position 1 becomes type 2.
				MyApplication.serviceType = pos + 1;//服务类型 1：代驾 2：快送
				// languages[pos] requires R.array.theme to have at least as many entries as the
				// spinner.
				String[] languages = getResources().getStringArray(R.array.theme);
				Toast.makeText(CopyOfMapActivity.this, languages[pos] + "为您服务", 800).show(); 
				if(pos==0){//代驾
					mapBottomL1.setVisibility(View.VISIBLE);
					mapBottomL2.setVisibility(View.GONE);
					mapBottomRl3.setVisibility(View.VISIBLE);
					maptopRl6.setVisibility(View.GONE);
				}else if(pos==1){//快送
					mapBottomL1.setVisibility(View.GONE);
					mapBottomL2.setVisibility(View.VISIBLE);
					mapBottomRl3.setVisibility(View.GONE);
					maptopRl6.setVisibility(View.VISIBLE);
				}
				customCurrentOrder();
				getdriverList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}});
		spinner.setVisibility(View.GONE);
	}

	/**
	 * Empties the strip, then compares every other driver with the tapped one using DistanceUtil
	 * on (Loc_y, Loc_x) as latitude and longitude. Each driver within 50 m is added, and the
	 * tapped driver is added last if any were found. With B 30 m away and C 80 m away from tapped
	 * A, the strip shows B then A and the method returns true. A non-numeric coordinate throws
	 * NumberFormatException.
	 */
	public boolean checkShowScrollView(Drivers bean) {
		ll_child.removeAllViews();
		boolean b = false;
		for (Drivers i : mDriversList) {
			// Drivers are matched by id, so the tapped driver is never compared with itself.
			if (!i.getDriver_id().equals(bean.getDriver_id())) {
				String x = i.getLoc_x();
				String y = i.getLoc_y();
				String x1= bean.getLoc_x();
				String y1 = bean.getLoc_y();
				if (DistanceUtil.getDistance(new LatLng(Double.parseDouble(y) , Double.parseDouble(x)), new LatLng(Double.parseDouble(y1), Double.parseDouble(x1))) <= 50) {//距离50米内出现消息框
					b = true;
					showScrollView(i);
				}
			} 
		}
		if (b) {
			showScrollView(bean);
		}
		return b;
	}
	
	/**
	 * Builds one strip item for the driver with name, rating and photo, and appends it to
	 * ll_child. A new item view is inflated on every call because convertView starts as null.
	 */
	public View showScrollView(Drivers bean)
	{
		ll_child.setVisibility(View.VISIBLE);
		hs_child.setVisibility(View.VISIBLE);
		ViewHolder viewHolder = null;
		View convertView = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = View.inflate(this, R.layout.map_driver_item, null);
			LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);;
			convertView.setLayoutParams(laParams);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.photoIV = (ImageView) convertView.findViewById(R.id.photoIV);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTV.setText(bean.getName());
		// Grade is parsed as a float rating; a blank grade leaves the bar at its default.
		if (!StringUtil.isBlank(bean.getGrade())) {
			viewHolder.ratingBar.setRating(Float.parseFloat(bean.getGrade()));
		}
		String imgUrl ="";
		// A photo path longer than 8 characters is appended to IMAGE_URL, with a leading
		// "upimage/" cut off. "upimage/a/b.jpg" becomes IMAGE_URL + "a/b.jpg", "avatar/x.jpg"
		// stays whole, and a short "x.jpg" leaves imgUrl empty.
		if (!StringUtil.isBlank(bean.getPhoto())) {
			if (bean.getPhoto().length() > 8) {
				String head = bean.getPhoto().substring(0, 8);
				if (!head.equals("upimage/")) {
					imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto();
				} else {
					imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto().substring(8);
				}
			}
		}
		imageLoader.displayImage(imgUrl, viewHolder.photoIV, displayImageOptions);// 图片缓存工具加载司机头像
		// Tapping the photo toasts the name and opens that driver's detail screen.
		viewHolder.photoIV.setOnClickListener(new OnClickListener() {//司机详情
			@Override
			public void onClick(View v) {
				Toast.makeText(CopyOfMapActivity.this, bean.getName(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(CopyOfMapActivity.this, DriverDetailsActivity.class);
				intent.putExtra("Driver", bean);
				startActivity(intent);
			}
		});
		ll_child.addView(convertView);
		return convertView;
		
	}
	/**
	 * Called on map taps and on resume, so the strip never outlives the tap that opened it.
	 */
	private void dismissScrollView()
	{
		ll_child.removeAllViews();
		ll_child.setVisibility(View.GONE);
		hs_child.setVisibility(View.GONE);
	}
	
	/**
	 * 添加司机覆盖物
	 * @param indent
	 */
	@SuppressLint("InflateParams")
	public void initOverlay(String indent)
	{
		if (mDriversList == null || mDriversList.size()<=0) {
			return;
		}
		if(mBaiduMap != null){
			mBaiduMap.clear();
		}
		if (mDriversList != null && mDriversList.size() > 0) {
			
			List<LatLng> llList = new ArrayList<LatLng>();
			
			for (int i = 0; i < mDriversList.size(); i++) {
				final Drivers bean = mDriversList.get(i);
				// Loc_y is used as latitude and Loc_x as longitude, as in checkShowScrollView.
				LatLng ll = new LatLng(Double.parseDouble(bean.getLoc_y()), Double.parseDouble(bean.getLoc_x()));
				llList.add(ll);
				
				//每个司机单独加载一个视图
				View driverMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker1, null);
				driverMarkerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
				ImageView iv_angel = (ImageView) driverMarkerView.findViewById(R.id.iv_angel);
				ImageView photoIV = (ImageView) driverMarkerView.findViewById(R.id.photoIV);
				TextView nameTV = (TextView) driverMarkerView.findViewById(R.id.nameTV);
				RatingBar ratingBar = (RatingBar) driverMarkerView.findViewById(R.id.ratingBar);
				
				//加载光环
				iv_angel.setVisibility(View.GONE);
				// The halo shows only when Huangguantime is non-blank and not "0".
				if (!StringUtil.isBlank(bean.getHuangguantime()) && !bean.getHuangguantime().equals("0")) {
						iv_angel.setVisibility(View.VISIBLE);
				}else{
					iv_angel.setVisibility(View.GONE);
				}
				
				nameTV.setText(bean.getName());
				if (!StringUtil.isBlank(bean.getGrade())) {
					ratingBar.setRating(Float.parseFloat(bean.getGrade()));
				}
				String imgUrl = "";
				if (!StringUtil.isBlank(bean.getPhoto())) {
					if (bean.getPhoto().length() > 8) {
						if (!bean.getPhoto().substring(0, 8).equals("upimage/")) {
							imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto();
						} else {
							imgUrl = GoodClientHelper.IMAGE_URL + bean.getPhoto().substring(8);
						}
					}
				}
				// A marker appears only once the photo load completes or fails; both paths
				// snapshot the view and attach the same extras. A cancelled load adds no marker.
				imageLoader.displayImage(imgUrl, photoIV, displayImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View arg1) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View arg1, FailReason arg2) {
						BitmapDescriptor  bd = BitmapDescriptorFactory.fromView(driverMarkerView);
						Bundle b = new Bundle();
						b.putString("driver_id", bean.getDriver_id());
						b.putString("name", bean.getName());
						b.putString("driver_number", bean.getDriver_number());
						b.putString("account", bean.getAccount());
						b.putString("photo", bean.getPhoto());
						if (!StringUtil.isBlank(bean.getDistance())) {
							// Divides the distance by 1000 and truncates to one decimal: 2567
							// gives 25.67 after the times ten step, floor 25, so "2.5".
							double d = Math.floor(Double.parseDouble(bean.getDistance()) / 1000*10)/10;
							b.putString("distance", String.valueOf(d));
						}
						b.putString("driver_times", bean.getDriver_times());
						b.putString("dri_years", bean.getDri_years());
						b.putString("census_reg", bean.getCensus_reg());
						// The marker click handler looks up this "Drivers" key to recognise driver
						// markers.
						b.putSerializable("Drivers", bean);
					
						
						// zIndex 9 keeps driver markers under the location icon (100) and its
						// address label (101).
						OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).title("0").zIndex(9).draggable(true).extraInfo(b);
						Marker marker = (Marker) mBaiduMap.addOverlay(oo);
					}

					

					@Override
					public void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
						
						BitmapDescriptor  bd = BitmapDescriptorFactory.fromView(driverMarkerView);
						Bundle b = new Bundle();
						b.putString("driver_id", bean.getDriver_id());
						b.putString("name", bean.getName());
						b.putString("driver_number", bean.getDriver_number());
						b.putString("account", bean.getAccount());
						b.putString("photo", bean.getPhoto());
						if (!StringUtil.isBlank(bean.getDistance())) {
							double d = Math.floor(Double.parseDouble(bean.getDistance()) / 1000*10)/10;
							b.putString("distance", String.valueOf(d));
						}
						b.putString("driver_times", bean.getDriver_times());
						b.putString("dri_years", bean.getDri_years());
						b.putString("census_reg", bean.getCensus_reg());
						b.putSerializable("Drivers", bean);
						
						OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).title("0").zIndex(9).draggable(true).extraInfo(b);
						Marker marker = (Marker) mBaiduMap.addOverlay(oo);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View arg1) {
					}
					
				});
				
			}
			
			// The bounds include every driver position, so all drivers fit on screen even before
			// their markers arrive.
			LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
			for (LatLng latLng : llList) {
				mBuilder.include(latLng);//把所有需要显示的点都用include包含进去
			}
			LatLngBounds bounds = mBuilder.build();//建造地图状态
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
			mBaiduMap.setMapStatus(u);
			
		}
	}
	
	
	/**
	 * 添加当前地图定位点覆盖物
	 * @param point 覆盖物经纬度
	 * @param bitmap 覆盖物图标
	 */
	private void overlay(Marker mMarker , LatLng point, BitmapDescriptor bitmap)
	{
		if(mMarker != null){
			mMarker.remove();
		}
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(1000);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
	}
	
	/**
	 * 添加当前地图定位点覆盖物
	 * @param point 覆盖物经纬度
	 * @param bitmap 覆盖物图标
	 */
	@SuppressLint("InflateParams")
	private void overlayCurrentMarker(LatLng point, BitmapDescriptor bitmap)
	{
		if (mCurrentMarker != null && mCurrentMarker != null) {
			mCurrentMarker.remove();
			mCurrentMarker = null;
		}
		if (mCurrentAddrMarker != null) {
			mCurrentAddrMarker.remove();
			mCurrentAddrMarker = null;
		}
		// 定位图标
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(100);
		mCurrentMarker = (Marker) mBaiduMap.addOverlay(option);
		
		// 地址标签
		View customerMarkerView = LayoutInflater.from(this).inflate(R.layout.activity_map_marker2, null);
		customerMarkerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));;
		// The 30 pixels of bottom padding are part of the snapshot, which lifts the text above the
		// location icon.
		customerMarkerView.setPadding(0, 0, 0, 30);
		TextView addrTV = (TextView) customerMarkerView.findViewById(R.id.addrTV);
		
		
		LocInfo mLocInfo = SharedPrefUtil.getLocInfo(this);
		
		addrTV.setText(String.valueOf(mLocInfo.street) + mLocInfo.streetnumber);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(customerMarkerView);
		// zIndex 101 draws the label just above the location icon at 100.
		OverlayOptions oo = new MarkerOptions().position(point).icon(bd).title("0").zIndex(101);
		mCurrentAddrMarker = (Marker) mBaiduMap.addOverlay(oo);
	}
	
	/**
	 * 清除所有Overlay 
	 * @param view
	 */
	public static void clearOverlay(View view)
	{
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
	}
	
	
	private TextView tv_name;
	RelativeLayout mapBottomRl_hasorder;
	TextView textView_ordercount;
	/**
	 * Every registered view lands here. Without a user id each one opens login; otherwise the view
	 * id picks the screen or action.
	 */
	@Override
	public void onClick(View view)
	{
		if (bean == null || StringUtil.isBlank(bean.getId()))//判断用户是否登录
		{
			Intent intent = new Intent();
			intent.setClass(CopyOfMapActivity.this, LoginActivity.class);
			startActivity(intent);
		} else{
			
			switch (view.getId())
			{
				case R.id.mapBottomRl2://跳到信息页面
				{
					Intent intent = new Intent();
					intent.setClass(CopyOfMapActivity.this, PersonalInformationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.info_in, R.anim.info_out);
					break;
				}
				case R.id.tb_servicetype://切换代驾、快送
				{
					// Checked means service type 1 with the driving bars; unchecked means type 2
					// with the delivery bars. Orders and drivers are then reloaded for the new
					// type.
					if (tb_servicetype.isChecked()) {
						MyApplication.serviceType = 1;
						Toast.makeText(CopyOfMapActivity.this, "代驾为您服务", 800).show(); 
						mapBottomL1.setVisibility(View.VISIBLE);
						mapBottomL2.setVisibility(View.GONE);
						mapBottomRl3.setVisibility(View.VISIBLE);
						maptopRl6.setVisibility(View.GONE);
					}else{
						MyApplication.serviceType = 2;
						Toast.makeText(CopyOfMapActivity.this, "快送为您服务", 800).show(); 
						mapBottomL1.setVisibility(View.GONE);
						mapBottomL2.setVisibility(View.VISIBLE);
						mapBottomRl3.setVisibility(View.GONE);
						maptopRl6.setVisibility(View.VISIBLE);
					}
					customCurrentOrder();
					getdriverList();
					break;
				}
				// Both top buttons open the driver list screen with the current coordinates; which
				// one is visible depends on the service type.
				case R.id.maptopRl3:
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putDouble("latitude", latitude);
					bundle.putDouble("longitude", longitude);
					intent.putExtras(bundle);
					intent.setClass(CopyOfMapActivity.this, DriverMainLvActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.maptopRl6:
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putDouble("latitude", latitude);
					bundle.putDouble("longitude", longitude);
					intent.putExtras(bundle);
					intent.setClass(CopyOfMapActivity.this, DriverMainLvActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.noticecountTv:
				{
					Intent intent = new Intent();
					intent.setClass(CopyOfMapActivity.this, NoticeActivity.class);
					startActivity(intent);
					// The badge is reset locally; the server count is not re-read here.
					noticecountTv.setText("0");
					noticecountTv.setVisibility(View.GONE);
					break;
				}
				// Rebuilds the client if it is missing and starts it if stopped. It sets
				// isFirstLoc so the next fix recentres the map and reloads drivers, then clears
				// the map and refreshes orders.
				case R.id.updatedingweiBtn://重新定位
				{
					if (mLocClient == null) {
						init();
					}
					if (!mLocClient.isStarted()) {
						 mLocClient.start();
					}
					isFirstLoc = true;
					mLocClient.requestLocation();
					isFirstLoc = true;
		            clearOverlay(null);
		            customCurrentOrder();
					break;
				}
				case R.id.mapBottomRl_hasorder://正在进行中的订单
				{
					Intent intent1 = new Intent();
					intent1.setClass(CopyOfMapActivity.this,MyOrderListActivity.class);
					Bundle bundle1 = new Bundle();
					// The order count goes to the list screen as a string, such as "2".
					bundle1.putString("othernum", String.valueOf(customCurrentOrder));
					intent1.putExtras(bundle1);
					startActivity(intent1);
					break;
				}
				// A null order list opens the dialog at once; an empty list opens nothing.
				// Otherwise the loop stops at the first order with servicetype "1" and asks for
				// confirmation, or opens the dialog when it reaches the last index without one.
				// Types ["2","1"] ask at index 1, while ["2"] opens the dialog at index 0. Every
				// open also calls orderAmountService to load prices.
				case R.id.mapBottomRl://呼叫代驾
				{
					if(mOrderInfoList!= null){
						if (mOrderInfoList.size()>0) {
							for (int i = 0 ;i < mOrderInfoList.size() ; i ++) {
								if (mOrderInfoList.get(i).getServicetype().equals("1")) {
									LayoutInflater inflaterDl = LayoutInflater.from(this);  
								       //获得自定义布局  
								    RelativeLayout layout = (RelativeLayout)inflaterDl.inflate(R.layout.dialog_custom,null);  
								    final Dialog dialog_custom = new AlertDialog.Builder(this).create();  
								    dialog_custom.show();  
								    dialog_custom.getWindow().setContentView(layout);  
								    
								    Button btnCancel = (Button) layout.findViewById(R.id.bt_cancel);  
								    btnCancel.setOnClickListener(new View.OnClickListener() {  
								  	    
								  	    @Override  
								  	    public void onClick(View v) {  
								  	    	dialog_custom.dismiss();  
								  	    }  
								  	});  //取消
								    Button btnOK = (Button) layout.findViewById(R.id.bt_confirm);  
								    btnOK.setOnClickListener(new View.OnClickListener() {  
								  	    
								  	    @Override  
								  	    public void onClick(View v) {  
								  	    	dialog_custom.dismiss();    
								  	    	dialog = new FindDriverDialog(CopyOfMapActivity.this);
											dialog.show();
											//询问下单
											orderAmountService();
								  	    }  
								    });  	//确认下单
									// This break leaves the for loop, so only one confirmation
									// dialog is built.
									break;
								}
								if (mOrderInfoList.size() - 1 == i) {
									dialog = new FindDriverDialog(this);
									dialog.show();
									//询问下单
									orderAmountService();
								}
							}
						}
						
					}else{
						dialog = new FindDriverDialog(this);
						dialog.show();
						//询问下单
						orderAmountService();
					}
					
					break;
				}
				// Same existing-order check as the call button, but it leads to CallFormActivity
				// instead of the order dialog.
				case R.id.mapBottomRl1://跳到预约单
				{
					if(mOrderInfoList!= null){
						if (mOrderInfoList.size()>0) {
							for (int i = 0 ;i < mOrderInfoList.size() ; i ++) {
								if (mOrderInfoList.get(i).getServicetype().equals("1")) {
									LayoutInflater inflaterDl = LayoutInflater.from(this);  
								       //获得自定义布局  
								    RelativeLayout layout = (RelativeLayout)inflaterDl.inflate(R.layout.dialog_custom,null);  
								    final Dialog dialog_custom = new AlertDialog.Builder(this).create();  
								    dialog_custom.show();  
								    dialog_custom.getWindow().setContentView(layout);  
								    
								    Button btnCancel = (Button) layout.findViewById(R.id.bt_cancel);  
								    btnCancel.setOnClickListener(new View.OnClickListener() {  
								  	    
								  	    @Override  
								  	    public void onClick(View v) {  
								  	    	dialog_custom.dismiss();  
								  	    }  
								  	});  //取消
								    Button btnOK = (Button) layout.findViewById(R.id.bt_confirm);  
									btnOK.setOnClickListener(new View.OnClickListener() {  

								  	    @Override  
								  	    public void onClick(View v) {  
								  	    	dialog_custom.dismiss();    
											Intent intent2 = new Intent();
											intent2.setClass(CopyOfMapActivity.this, CallFormActivity.class);
											startActivity(intent2);
								  	    }  
								    });  	//确认下单
									break;
								}
								if (mOrderInfoList.size() - 1 == i) {
									Intent intent2 = new Intent();
									intent2.setClass(CopyOfMapActivity.this, CallFormActivity.class);
									startActivity(intent2);
								}
							}
						}
						
					}else{
						Intent intent2 = new Intent();
						intent2.setClass(CopyOfMapActivity.this, CallFormActivity.class);
						startActivity(intent2);
					}
					
					break;
				}
				case R.id.mapBottomRI6://跳到代购页面
				{
					Intent intent6 = new Intent();
					intent6.setClass(CopyOfMapActivity.this, BuyActivity.class);
					startActivity(intent6);
					break;
					
				}
				case R.id.mapBottomRI5://跳到快递页面
				{
					Intent intent3 = new Intent();
					intent3.setClass(CopyOfMapActivity.this, SendActivity.class);
					startActivity(intent3);
					break;
					
				}
				default:
					break;
			}
		}
		
	}
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 0:
				if (resultCode == 1) {
					@SuppressWarnings("unused")
					String id = data.getStringExtra("getId");
					String amount = data.getStringExtra("getDeductible_amount");//可抵扣金额
					dialog.inittv_coupon(amount);
				} else {
					Toast.makeText(this, "用户取消了操作", Toast.LENGTH_LONG).show();
				}
				break;
				
			}
		}
	
	/**
	 * Full-screen order form holding the driver count, tip, phone and departure address. A summary
	 * panel (lly_first) and a wheel panel (lly_two) take turns, and istipOrdriver records whether
	 * the wheel edits the count or the tip. Submitting passes the fields to hasOrNotDriver.
	 */
	private class FindDriverDialog extends Dialog
	{
		private Button UnderOrderBtn,mapDialogBackBtn;
		private RelativeLayout findDialogRl7;
		private TextView findEt;
		private TextView TV4, TV5;
		private EditText otherTelEt;
		private AutoCompleteTextView OtherDialogEt;
		private String DriverNum;
		private String ClientTel;
		private String ClientAdd;
		int num;
		private LinearLayout lly_tip,lly_two,lly_first,tv_choice_driver;
		private Context my_context;
		public TextView tv_tip;
		private TextView startTime;
		private TextView endTime;
		private TextView text;
		private String startTimeStr = "0";
		private String endTimeStr = "100";
		private int totalSeconds = 0;
		private ProgressSeekBar seekbar_tip;
		/**
		 * 1 while the wheel edits the driver count, 2 while it edits the tip; set reads it to know
		 * where the value goes.
		 */
		int istipOrdriver = 0;//1：选择司机人数 2：选择小费
		
		public FindDriverDialog(Context context)
		{
			super(context, R.style.mapdialogstyle);
			this.num = 1;
			this.my_context = context;
		}
		/**
		 * 初始化呼叫代驾对话框
		 */
		
	@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			final Window window = getWindow();
			window.setContentView(R.layout.finddriverdialognew);
			this.setContentView(R.layout.finddriverdialognew);
			
			// Stretches the dialog window to the full screen.
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  

			TV4 = (TextView) findViewById(R.id.mapxTv);
			TV5 = (TextView) findViewById(R.id.mapyTv);
			TV4.setText("经度:" + latitude);
			TV5.setText("纬度:" + longitude);
			
			lly_first = (LinearLayout) findViewById(R.id.lly_first);
			lly_two = (LinearLayout) findViewById(R.id.lly_two);
			tv_tip = (TextView) findViewById(R.id.tv_tip);
			findEt = (TextView) findViewById(R.id.findEt);
			// This local wheel shadows the int field num; the listeners below use the wheel.
			final WheelView num = (WheelView) findViewById(R.id.number);
			tv_choice_driver = (LinearLayout) findViewById(R.id.tv_choice_driver);
			// Opens the wheel on counts 1 to 5, starting at the current count: "3" selects item 2.
			// Non-numeric text in findEt throws NumberFormatException.
			tv_choice_driver.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					lly_first.setVisibility(View.GONE);
					lly_two.setVisibility(View.VISIBLE);
					int n = Integer.valueOf(findEt.getText().toString());
					num.setAdapter(new NumericWheelAdapter(1,5));
					num.setVisibleItems(5);
					num.setCyclic(true);
					num.setLabel("位");
					num.setCurrentItem(n - 1);
					istipOrdriver = 1;
				}
			});
			
			// Tip amounts in wheel order; the switch below maps the current tip to its index, and
			// an amount not in the list leaves the wheel where it was.
			final String[] tip = {"0","1","5","10","20","100"};
			lly_tip = (LinearLayout) findViewById(R.id.lly_tip);
			lly_tip.setEnabled(true);
			lly_tip.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					istipOrdriver = 2;
					lly_first.setVisibility(View.GONE);
					lly_two.setVisibility(View.VISIBLE);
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
					}
				}
			});
			
			// Writes the wheel choice back: a count as index + 1, a tip as tip[index], so index 3
			// gives "10". strTipPay is refreshed from the tip label on every press, even after a
			// count change.
			Button set = (Button) findViewById(R.id.set);
			set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (istipOrdriver == 1) {
						lly_first.setVisibility(View.VISIBLE);
						lly_two.setVisibility(View.GONE);
						findEt.setText(String.valueOf(num.getCurrentItem() + 1));
					}
					if (istipOrdriver == 2) {
						lly_first.setVisibility(View.VISIBLE);
						lly_two.setVisibility(View.GONE);
						tv_tip.setText(tip[num.getCurrentItem()]);
					}
					strTipPay = tv_tip.getText().toString();
				}
			});
			
			// Returns to the summary without keeping the wheel value.
			Button cancel = (Button) findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lly_first.setVisibility(View.VISIBLE);
					lly_two.setVisibility(View.GONE);
				}
			});
			
			// The phone field is prefilled and locked. The address offers R.array.tishi as
			// suggestions and starts from the saved POI name plus address.
			otherTelEt = (EditText) findViewById(R.id.otherTelEt);
			otherTelEt.setEnabled(false);
			OtherDialogEt = (AutoCompleteTextView) findViewById(R.id.OtherDialogEt);
			findDialogRl7 = (RelativeLayout) findViewById(R.id.findDialogRl7);
			
			String[] countries = CopyOfMapActivity.this.getResources().getStringArray(R.array.tishi);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(CopyOfMapActivity.this, R.layout.list_item, countries);
			OtherDialogEt.setAdapter(adapter);
			
			//当前用户电话和地址
			   otherTelEt.setText(bean.getMobile());
			   LocInfo mLocInfo = SharedPrefUtil.getLocInfo(CopyOfMapActivity.this);
			    String address = String.valueOf(mLocInfo.poi)	+mLocInfo.addr;
			    OtherDialogEt.setText(address);
			
			UnderOrderBtn = (Button) findViewById(R.id.UnderOrderBtn);
			
			
			UnderOrderBtn.setEnabled(true);

			// Checks the login again, reads the count, phone and address, then asks hasOrNotDriver
			// for the fare.
			UnderOrderBtn.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v)
				{
					if (bean == null || StringUtil.isBlank(bean.getId())) //判断用户是否登录
					{
						Intent intent = new Intent();
						intent.setClass(CopyOfMapActivity.this, LoginActivity.class);
						Bundle bundle = new Bundle();
						// All spaces are removed from the phone: "12 34 56" becomes "123456".
						bundle.putString("ClientTel", otherTelEt.getText().toString().trim().replaceAll(" ", ""));
						intent.putExtras(bundle);
						startActivity(intent);
					} else{ 
						DriverNum = findEt.getText().toString().trim();
						ClientTel = otherTelEt.getText().toString().trim().replaceAll(" ", "");
						ClientAdd = OtherDialogEt.getText().toString().trim();
						try {
							departure_x = TV4.getText().toString().trim();
							departure_y = TV5.getText().toString().trim();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Disabled before the fare request so further taps send nothing. A refusal
						// or a failed fare request enables it again.
						UnderOrderBtn.setEnabled(false);
						hasOrNotDriver(DriverNum,ClientTel ,ClientAdd);
					}
				}
			});
			
			// Requests a fresh fix and copies the current address label into the address field at
			// once. When that fix arrives as a first fix, the listener overwrites the field with
			// the new POI and address.
			findDialogRl7.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mLocClient == null) {
						init();
					}
					if (!mLocClient.isStarted()) {
						 mLocClient.start();
					}
					isFirstLoc = true;
					mLocClient.requestLocation();
					OtherDialogEt.setText(tv.getText().toString());
				}
			});
		
		}

/**下单之前查询远程呼叫司机的费用
 * @param driverNum
 * @param clientTel
 * @param clientAdd
 */
protected void hasOrNotDriver(final String driverNum, final String clientTel , final String clientAdd) {
	// longitude is still 0.0 until the first fix, so ordering waits for a position.
	if (longitude <= 0) {
		Toast.makeText(CopyOfMapActivity.this, "正在获取经纬度，请稍后再试。。。", Toast.LENGTH_SHORT).show();
		UnderOrderBtn.setEnabled(true);
		return;
	}
	SharedPreferences sf = getSharedPreferences("customer", Context.MODE_PRIVATE);//获取配置信息
	// The customer id comes from the "customer" preferences; when it is blank the method returns
	// without a message.
	String customer_id = sf.getString("customer_id", "");//获取用户id
	
	if (StringUtil.isBlank(customer_id)) {
		UnderOrderBtn.setEnabled(true);
		return;
	}
	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
	params.put("servicetype","1");
	params.put("departure_y",String.valueOf(latitude));
	params.put("departure_x",String.valueOf(longitude));
	
	GoodClientHelper.getloopj("Corebusiness/getTaxiFare", params, new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			if (mDialog1 == null) {
				mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
			}
			if (!isFinishing() && !mDialog1.isShowing()) {
				mDialog1.show();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Log.i(TAG, "test" + content);
			if (!isFinishing() && mDialog1 != null) {
				mDialog1.dismiss();
			}
			JSONObject jo = JSON.parseObject(content);
			if (jo != null) {
				// The reply key is "taxiare". The comparison is textual, so "0.00" still leads to
				// the confirmation dialog.
				String taxiFare = jo.getString("taxiare");
				if (taxiFare.equals("0")) {
					OrderCreate(DriverNum, ClientTel, ClientAdd, taxiFare);
				}else{
					String text = "附近3公里内无空闲司机，呼叫远程司机需支付费用"+jo.getString("taxiare")+"元,是否继续下单?";
					final DialogDriverTaxiFare dialogTaxi = new DialogDriverTaxiFare(CopyOfMapActivity.this, text);
					dialogTaxi.setOnConfirmClick(new DialogDriverTaxiFare.onDriverTaxiFareConfirmClick() {
							@Override
							public void confirm() {
								OrderCreate(DriverNum, ClientTel, ClientAdd, taxiFare);
								dialogTaxi.dismiss();
							}
					});
					dialogTaxi.show();
				}
				
				
			}
		}

		@Override
		public void onFailure(Throwable throwable, String message) {
			super.onFailure(throwable, message);
			if (!isFinishing() && mDialog1 != null) {
				mDialog1.dismiss();
			}
			UnderOrderBtn.setEnabled(true);
		}
	});
}

public void inittv_coupon(String num)
		{
		}
		
	}

/**
 * 查询代驾价格
 */
public void orderAmountService(){
	LocInfo mLocInfo = SharedPrefUtil.getLocInfo(this);
	if (mLocInfo == null) {
		return;
	}
	com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
	_params.put("servicetype", "1");
	_params.put("order_id", "");
	_params.put("departure_x", mLocInfo.lon);
	_params.put("departure_y", mLocInfo.lat);
	
	GoodClientHelper.getloopj("Corebusiness/orderAmountDJ", _params, new  AsyncHttpResponseHandler(){
		
		@Override
		public void onStart(){
			super.onStart();
			if (mDialog1 == null) {
				mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
			}
			if (!isFinishing() && !mDialog1.isShowing()) {
				mDialog1.show();
			}
		}
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Log.i(TAG, "onSuccess orderAmount " + content);
			if (!isFinishing() && mDialog1 != null) {
				mDialog1.dismiss();
			}
			if (!StringUtil.isBlank(content)) {
				JSONObject jo = null;
				JSONObject joData = null;
				try {
					jo = JSON.parseObject(content);
					joData = JSON.parseObject(jo.getString("data"));
				} catch (Exception e) {
				}
				
				if (jo != null) {
					String status = jo.getString("status");
					// Prices are taken only when the status is "1"; otherwise the previous values,
					// starting at "0", remain.
					if (status.equals("1")) {
						strStartprice = joData.getString("startprice");
						strPerprice = joData.getString("perprice");
						String pay_sum = joData.getString("pay_sum");
						String tip_min = joData.getString("tip_min");
						String tip_max = joData.getString("tip_max");
						{
							if (StringUtil.isBlank(pay_sum)) {
								pay_sum = "0";
							}
							if(StringUtil.isBlank(tip_min)){
								tip_min = "0";
							}
							if(StringUtil.isBlank(tip_max)){
								tip_max = "100";
							}
							if(Integer.parseInt(tip_min) >= Integer.parseInt(tip_max)){
								String num_max = String.valueOf(Integer.parseInt(tip_min) + Integer.parseInt(tip_max));
								
							}
						}
						
					}
				}
					
				
			}
			
		}
		@Override
		public void onFailure(Throwable throwable, String message) {
			super.onFailure(throwable, message);
			Log.i(TAG, "onFailure orderAmount " + message);
			if (!isFinishing() && mDialog1 != null) {
				mDialog1.dismiss();
			}
		}
	});
	
}

/**
 * Sends the driving order. DriverNum is parsed first, so a non-numeric count throws before the
 * checks. The fix and customer id checks return silently apart from a toast for the fix.
 */
public void OrderCreate(String DriverNum,String ClientTel,String ClientAdd,String taxiFare)
{
	int num = Integer.valueOf(DriverNum);
	if (longitude <= 0) {
		Toast.makeText(CopyOfMapActivity.this, "正在获取经纬度，请稍后再试。。。", Toast.LENGTH_SHORT).show();
		return;
	}
	SharedPreferences sf = getSharedPreferences("customer", Context.MODE_PRIVATE);//获取配置信息
	String customer_id = sf.getString("customer_id", "");//获取用户id
	
	if (StringUtil.isBlank(customer_id)) {
		return;
	}
	com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
	params.put("servicetype", "1");
	params.put("consignee", bean.getRealname());
	params.put("mobile", bean.getMobile());
	// Seconds since the epoch: 1700000000123 ms becomes 1700000000.
	params.put("subcribe_time", String.valueOf((System.currentTimeMillis()/1000)));
	params.put("customerphone", ClientTel);
	params.put("customername", ClientTel);
	params.put("departure_place", ClientAdd);
	params.put("departure_x",String.valueOf(longitude));
	params.put("departure_y",String.valueOf(latitude));
	params.put("driver_numbers",DriverNum);
	params.put("driver_id", "");
	params.put("member_id", bean.getId());
	// Tip, taxi fare, start price and per-unit price each go as a list with one copy per driver.
	// Two drivers with tip "5" send tip [5, 5], and the same holds for the other three lists.
	ArrayList<String> tip = new ArrayList<String>();
	for (int i = 0; i < Integer.parseInt(DriverNum);i++) {
		tip.add(strTipPay);
	}
	params.put("tip", tip);
	ArrayList<String> starttaxiFare = new ArrayList<String>();
	
	for (int i = 0; i < Integer.parseInt(DriverNum);i++) {
		starttaxiFare.add(taxiFare);
	}
	params.put("taxifare", starttaxiFare);
	params.put("order_from", "1");
	params.put("pay_mode", "0");
	params.put("issendorbuy", "0");
	
	ArrayList<String> startprice = new ArrayList<String>();
	for (int i = 0; i < Integer.parseInt(DriverNum);i++) {
		startprice.add(strStartprice);
	}
	ArrayList<String> perprice = new ArrayList<String>();
	for (int i = 0; i < Integer.parseInt(DriverNum);i++) {
		perprice.add(strPerprice);
	}
	params.put("startprice", startprice);
	params.put("perprice", perprice);
	params.put("isAssign", "1");
	
	GoodClientHelper.getloopj("Corebusiness/orderCreate", params, new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			if (mDialog1 == null) {
				mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
			}
			if (!isFinishing() && !mDialog1.isShowing()) {
				mDialog1.show();
			}
			// Old order ids are dropped as soon as a new order starts.
			if(orderIdList != null && orderIdList.size() > 0){orderIdList.clear();}
			
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				
				// The order dialog closes on any reply or failure.
				if(!isFinishing() && dialog != null){
					dialog.dismiss();
				}
				if (!StringUtil.isBlank(content)) {
					JSONObject jo = null;
					JSONArray ja = null;
					try {
						jo = JSON.parseObject(content);
						ja = JSON.parseArray(jo.getString("data"));
					} catch (Exception e) {
					}
					
					if (jo != null) {
						String status = jo.getString("status");
						// Status "1" replaces orderIdList with the returned ids, shows the
						// running-order bar with their count and opens the success dialog with
						// order_sn. Any other status opens the failure dialog and toasts the
						// server's msg.
						if (status.equals("1")) {//下单成功
							if(orderIdList != null && orderIdList.size() > 0){orderIdList.clear();}//清空订单数据的list，存放新的订单数据
							for (int i = 0; i < ja.size(); i ++) {
								orderIdList.add(ja.getString(i)); //将新生成的订单号存放在数组中
							}
							
						    if (ja != null && ja.size() > 0) {
								mapBottomRl_hasorder.setVisibility(View.VISIBLE);
								textView_ordercount.setText("正在执行的订单 "+ ja.size()+"笔订单");
							} else {
								mapBottomRl_hasorder.setVisibility(View.GONE);
							}
							
							//下单成功显示确认框
							String order_sn = jo.getString("order_sn");
							showDialogConfirm(true,order_sn);
							
						} else {
							showDialogConfirm(false,"");
							Toast.makeText(CopyOfMapActivity.this, "下单失败" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
							
						}
					}
					
				}
				
		}

		@Override
		public void onFailure(Throwable throwable, String message) {
			super.onFailure(throwable, message);
			if (!isFinishing() && mDialog1 != null) {
				mDialog1.dismiss();
			}
			
			if(!isFinishing() && dialog != null){
				dialog.dismiss();
			}
		}
	});
}


/**
 * Sends the first stored order id plus the full id list to orderAssign. Status "1" opens the
 * success dialog; any other status closes the send and buy screens, opens the order list and
 * toasts msg. With no stored ids nothing is sent.
 */
private void orderAssignService(String DriverNum,String ClientTel,String ClientAdd){
	
	if (orderIdList != null && orderIdList.size() > 0) {
		Toast.makeText(CopyOfMapActivity.this, "订单派单",Toast.LENGTH_SHORT).show();
	
		com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
		_params.put("servicetype", "1");
		_params.put("order_id", orderIdList.get(0));
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", "");
		GoodClientHelper.getloopj("Corebusiness/orderAssign", _params, new  AsyncHttpResponseHandler(){
			
			@Override
			public void onStart(){
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "订单派单：" + content);
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (!StringUtil.isBlank(content)) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(content);
					} catch (Exception e) {
					}
					if (jo != null) {
						String status = jo.getString("status");
						if (status.equals("1")) {
							String order_sn = jo.getString("order_sn");
							showDialogConfirm(true,order_sn);
						}else{
							activityFinish();
							Toast.makeText(CopyOfMapActivity.this,  jo.getString("msg") , Toast.LENGTH_SHORT).show();
						}
					}
						
					
				}
				
			}
			@Override
			public void onFailure(Throwable throwable, String message) {
				super.onFailure(throwable, message);
				Log.i(TAG, "onFailure 订单派单：" + message);
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}
	
	
}
	
	/**
	 * Refreshes the user from the server for the saved customer id. Status "1" keeps the first
	 * user of the returned list and saves it; any other status clears bean and saves an empty
	 * User, so later taps go to login.
	 */
	private void getCustomerInfo()
	{
		SharedPreferences sf = getSharedPreferences("customer", Context.MODE_PRIVATE);//获取配置信息
		String customer_id = sf.getString("customer_id", "");//获取用户id
		if (StringUtil.isBlank(customer_id)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("member_id", sf.getString("customer_id", ""));
		GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if(mDialog1 == null){
					mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
				}
				if (!isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (arg0 != null && !StringUtil.isBlank(arg0.result))
				{
					JSONObject jo = null;
					try
					{
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e)
					{}
					if (jo != null)
					{
						
						String status = jo.getString("status");
						if (status.equals("1"))
						{
							Gson g = new Gson();  
							List<User> l = g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {}.getType());
							bean = l.get(0);
							SharedPrefUtil.setUserBean(CopyOfMapActivity.this, bean);
							

						} else {
							bean = null;
							SharedPrefUtil.setUserBean(CopyOfMapActivity.this, new User());
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}

	/**
	 * 获取未读通知数
	 */
	private void getUnreadNotice()
	{
		SharedPreferences sf = getSharedPreferences("customer", Context.MODE_PRIVATE);//获取配置信息
		String customer_id = sf.getString("customer_id", "");//获取用户id
		if (StringUtil.isBlank(customer_id)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("user_id", sf.getString("customer_id", ""));
		GoodClientHelper.get("Customer/getUnreadNotice", params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if(mDialog1 == null){
					mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
				}
				if (!isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (arg0 != null && !StringUtil.isBlank(arg0.result))
				{
					JSONObject jo = null;
					try
					{
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e)
					{}
					if (jo != null)
					{
						String status = jo.getString("status");
						if (status.equals("1"))
						{
							noticecountTv.setVisibility(View.VISIBLE);
							noticecountTv.setText(jo.getString("data"));
						} else {
							noticecountTv.setVisibility(View.GONE);
							noticecountTv.setText("0");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * 获取周边司机列表
	 */
	private void getdriverList(){
		if (longitude <= 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_loc_x", longitude+"");
		params.addQueryStringParameter("m_loc_y", latitude+"");
		params.addQueryStringParameter("first", "1");
		params.addQueryStringParameter("pagesize", "15");
		params.addQueryStringParameter("servicetype", MyApplication.serviceType+"");
		GoodClientHelper.get("Customer/memberDriverList", params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					if (mDialog1 == null) {
						mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
					}
					if (!isFinishing() && !mDialog1.isShowing()) {
						mDialog1.show();
					}
					// The old list is emptied when the request starts, before any reply.
					if (mDriversList != null && mDriversList.size() > 0) {
						mDriversList.clear(); 
					}
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					if (arg0 != null && !StringUtil.isBlank(arg0.result))
					{
						JSONObject jo = null;
						JSONArray ja = null;
						try
						{
							jo = JSON.parseObject(arg0.result);
							ja = jo.getJSONArray("data");
						} catch (Exception e)
						{
						}
						if (jo != null)
						{
							String status = jo.getString("status");
							
							if (status.equals("1"))
							{
								Gson g = new Gson();  
								// Status "1" replaces the list and redraws markers; any other
								// status clears the map.
								mDriversList = g.fromJson(jo.getString("data"), new TypeToken<List<Drivers>>() {}.getType());
								initOverlay("");//初始化默认图标，司机
							} else {
								if (mBaiduMap != null)
								{
									clearOverlay(null);
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1)
				{
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
		});
		
	}
	/**
	 * Loads the activity list behind the lottery banner. A non-empty list shows the banner with
	 * the first entry's Activity_name; an empty list or a failure hides it. The list also decides
	 * whether a banner tap opens Map_ChouJiang.
	 */
	private void getchuoujiang(){
		
		RequestParams params = new RequestParams();
		GoodClientHelper.get("Customer/showactivity", params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					if (mDialog1 == null) {
						mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
					}
					if (!isFinishing() && !mDialog1.isShowing()) {
						mDialog1.show();
					}
					if (mDriversList != null && mDriversList.size() > 0) {
						mDriversList.clear(); 
					}
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					if (arg0 != null && !StringUtil.isBlank(arg0.result))
					{
						JSONObject jo = null;
						JSONArray ja = null;
						try
						{
							jo = JSON.parseObject(arg0.result);
							ja = jo.getJSONArray("data");
							list = JsonUtil.getListMap("data", arg0.result);
						} catch (Exception e)
						{
						}
						if (jo != null)
						{
							if (list.size()>0) {
								lly_choujiang.setVisibility(View.VISIBLE);
								String xx = list.get(0).get("Activity_name").toString();
								tv_name.setText(xx);
							}else {
								lly_choujiang.setVisibility(View.GONE);
							}
							
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1)
				{
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					lly_choujiang.setVisibility(View.GONE);
				}
		});
		
	}
	
	/**
	 * 查询当前订单
	 */
	private void customCurrentOrder(){
		if (bean == null || StringUtil.isBlank(bean.getId())) {
			bean = SharedPrefUtil.getUserBean(this);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		GoodClientHelper.get("Customer/customCurrentOrder", params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CopyOfMapActivity.this);
				}
				if (!isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				Log.i("customCurrentOrder", arg0.result);
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				mapBottomRl_hasorder.setVisibility(View.GONE);
				customCurrentOrder = 0;
				if (arg0 != null && !StringUtil.isBlank(arg0.result))
				{
					JSONObject jo = null;
					Log.e("arg0.result", arg0.result);
					int n = 0;
					try
					{
						jo = JSON.parseObject(arg0.result);
						Gson g = new Gson();  
						mOrderInfoList = g.fromJson(jo.getString("data"), new TypeToken<List<OrderInfo>>() {}.getType());
						// Counts orders with pay_mode "1", servicetype "2" and issettlement "0".
						// With 3 orders and 1 match the bar reads 2 running and 1 unpaid.
						for (int i = 0;i<mOrderInfoList.size();i++) {
							if ("1".equals(mOrderInfoList.get(i).getPay_mode()) && "2".equals(mOrderInfoList.get(i).getServicetype()) && "0".equals(mOrderInfoList.get(i).getIssettlement())) {
								n++;
							}
						}
						
					} catch (Exception e)
					{}
					if (jo != null)
					{
						String status = jo.getString("status");
						
						if (status.equals("1"))
						{
							if (mOrderInfoList != null && mOrderInfoList.size()>0) {
								mapBottomRl_hasorder.setVisibility(View.VISIBLE);
								customCurrentOrder = mOrderInfoList.size();
								if (n == 0) {
									textView_ordercount.setText("正在执行的订单 "+ mOrderInfoList.size()+"笔订单");
								}else{
									textView_ordercount.setText("正在执行的订单 "+ (mOrderInfoList.size() - n)+"笔订单，未完成支付"+n+"笔");
								}
								
							} else {
								mapBottomRl_hasorder.setVisibility(View.GONE);
							}
						} else {
							// A non-"1" status nulls the list, so the call buttons skip the
							// existing-order check.
							mOrderInfoList = null;
							mapBottomRl_hasorder.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				if (!isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				// On failure the bar is hidden and the count zeroed, but the previous order list
				// is kept.
				mapBottomRl_hasorder.setVisibility(View.GONE);
				customCurrentOrder = 0;
			}
		});
		

	}
	
	/**
	 * 显示下单结果的确认框
	 */
	private void showDialogConfirm(boolean b,String order_sn)
	{
		if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
			mDialogConfirm.dismiss();
		}
		if (b) {
			mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn, "下单成功",
					"您的订单已经创建成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
		} else {
			mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn, "下单失败",
					"您的订单创建失败，请重新下单，或者联系客服！");
		}
		
		mDialogConfirm.setOnDialogConfirmButtonClickListener(CopyOfMapActivity.this);
		mDialogConfirm.show();
	}
	
	
	@Override
	public void OnDialogConfirmButtonClick(View v)
	{
		// Only when the dialog's isStatus() is true does the button lead on to the order list.
		if (mDialogConfirm.isStatus()) {
			activityFinish();
		}
	}
	
	
	
	/**
	 * 功能描述：关闭快送、代购页面并打开订单列表
	 * 
	 */
	private void activityFinish()
	{
		
		if(SendActivity.instance!= null){
			SendActivity.instance.finish();
		}
		if(BuyActivity.instance!= null){
			BuyActivity.instance.finish();
		}
		
		Intent mIntent = new Intent(this,MyOrderListActivity.class);
		startActivity(mIntent);
	}
	
	public void SearchProcess()
	{
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		// A null or failed result shows a toast; otherwise the address and coordinates are logged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(this, "onGetGeoCodeResult", Toast.LENGTH_LONG).show();
			return;
		}
	
		Log.i(TAG,result.getAddress()+result.getLocation().latitude+result.getLocation().longitude);
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		// Logs the address, street, business area and, when present, the first POI address of the
		// result.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(this, "抱歉，没有司机信息可以显示", Toast.LENGTH_LONG).show();
		}else{
			Log.i(TAG, result.getAddress());
			Log.i(TAG, result.getAddressDetail().street);
			Log.i(TAG, result.getBusinessCircle());
			if(!result.getPoiList().isEmpty())
			Log.i(TAG, result.getPoiList().get(0).address);
			Log.i(TAG, result.getPoiList().isEmpty()+"");
		}
		
	}
	
	/**
	 * 覆盖物拖拽监听
	 */
	private void initOverlay11111111111()
	{
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener()
		{
			@Override
			public void onMarkerDrag(Marker marker)
			{
			}

			@Override
			public void onMarkerDragEnd(Marker marker)
			{
				Toast.makeText(CopyOfMapActivity.this, "拖拽结束，新位置：" + marker.getPosition().latitude + ", " + marker.getPosition().longitude, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onMarkerDragStart(Marker marker)
			{
			}
		});
	}
	
	/**
	 * 按城市和附近范围检索POI
	 */
	private void poisearch(String city, LatLng ll, String keyword)
	{
		if (ll == null || StringUtil.isBlank(city) || StringUtil.isBlank(keyword)) {
			return;
		}
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
			@Override
			public void onGetPoiResult(PoiResult result){
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(CopyOfMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Only the first POI of a successful result is shown.
					PoiInfo poiInfo = result.getAllPoi().get(0);
					Toast.makeText(CopyOfMapActivity.this, poiInfo.address + " ", Toast.LENGTH_LONG).show();
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
					String strInfo = "在";
					for (CityInfo cityInfo : result.getSuggestCityList()) {
						strInfo += cityInfo.city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(CopyOfMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result){
			}
			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
			}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		boolean b = mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword("大润发").pageNum(10));
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(ll).keyword("大润发").radius(500).pageNum(10));
		Log.i(TAG, "mPoiSearch" + b);
	}
	
	@Override
	public void OnReceived(String message)
	{
	}
	
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// Fixes arriving after onDestroy, when mapView is null, are ignored.
				if (location == null || mapView == null)
					return;
				mapView.showZoomControls(false);
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// A latitude of 0 or Double.MIN_VALUE counts as a failed fix. The last saved
				// "mylocation" coordinates are used instead, defaulting to 0, and isFirstLoc is
				// cleared so a stale position is not saved or centred. With nothing saved,
				// longitude stays 0 and the request checks keep waiting.
				if (latitude == 0 || latitude == Double.MIN_VALUE){
					isFirstLoc = false;
					sf = getSharedPreferences("mylocation", MODE_PRIVATE);
					latitude = Double.valueOf(sf.getString("latitude", "0"));
					longitude = Double.valueOf(sf.getString("longitude", "0"));
				}
				LatLng ll = new LatLng(latitude , longitude);
				// The location layer gets the fix, or the saved place when the fix failed, with its
				// radius as accuracy and a fixed direction of 100.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(latitude)
						.longitude(longitude).build();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.setMyLocationEnabled(true);
					// Runs on every fix, so the location icon and label follow the user.
					overlayCurrentMarker(ll, mCurrentBD);
					tv.setText(location.getAddrStr());
				
				
				// On the first good fix it loads drivers, zooms to two levels below the maximum (a
				// maximum of 21 gives 19), and saves the position and address to "mylocation". It
				// also stores a LocInfo and refreshes the open dialog's address.
				if (isFirstLoc) {
					isFirstLoc = false;
					getdriverList();//获取周边司机列表
					
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel() -2);
					mBaiduMap.animateMapStatus(u);
					tv.setText(location.getAddrStr());
					sf = getSharedPreferences("mylocation", MODE_PRIVATE);
					SharedPreferences.Editor editor = sf.edit();
					editor.putString("name", location.getAddrStr());
					editor.putString("addr", location.getAddrStr());
					// x holds longitude and y holds latitude; both are also saved under their full
					// names, which the failed-fix path reads back.
					editor.putString("x", String.valueOf(longitude));
					editor.putString("y", String.valueOf(latitude));
					editor.putString("latitude", String.valueOf(latitude));
					editor.putString("longitude", String.valueOf(longitude));
					editor.commit();
					
					LocInfo locInfo = new LocInfo();
					locInfo.lat = String.valueOf(latitude);
					locInfo.lon = String.valueOf(longitude);
					if (!StringUtil.isBlank(location.getAddrStr())) {
						// Removes the country name 中国 from the address before storing it.
						String s1 = location.getAddrStr().replace("中国", "");
						locInfo.addr = s1;
					}
					locInfo.city = location.getCity();
					locInfo.street = location.getStreet();
					locInfo.streetnumber = location.getStreetNumber();
					locInfo.describe = location.getLocationDescribe();
					// Only the first nearby POI name is kept.
					if(location.getPoiList() != null && !location.getPoiList().isEmpty()){
						Poi p = location.getPoiList().get(0);
						locInfo.poi = p.getName();
					}
					
					SharedPrefUtil.setLocInfo(CopyOfMapActivity.this, locInfo);
					if(dialog!= null){
						dialog.OtherDialogEt.setText(String.valueOf(locInfo.poi)	+ locInfo.addr);
					}
				}
			}

			public void onReceivePoi(BDLocation poiLocation)
			{
			}
		}
	
	
	/**
	 * 版本更新
	 */
	private void versionUpdate(){
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi下也提醒更新
			UmengUpdateAgent.setDeltaUpdate(false);// 关闭差分更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);
		// 更新对话框按钮回调
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:
				
					break;
				default:
					finish();
				}
			}
		});
				
		
	}
	
	/**
	 * For a known user, posts customer_id with order_from "1". When the status is 1 and data is
	 * non-empty, it opens GuideActivity with the first returned order_sn.
	 */
	private void getguide(){
		if (bean != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("customer_id", bean.getId());
			params.put("order_from", "1");
			
			GoodClientHelper.postloopj("Customer/getOrderNoPoint", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String result) {
					Log.i(TAG, "客户评价：" + result);
					if (!StringUtil.isBlank(result)) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// The status is read as an int; any value other than 1 opens nothing.
						switch (JsonUtil.getResult("status", result)) {
						case 1:
							try {
								list = JsonUtil.getListMap("data", result);
							} catch (Exception e) {
							}
							
							if (list != null && !list.isEmpty()) {
								Intent it = new Intent(CopyOfMapActivity.this, GuideActivity.class);//订单详情传输过去
								it.putExtra("order_sn", "" + list.get(0).get("order_sn"));
								startActivity(it);	
							}
							
							break;
						case 0:
							
							
							break;
						}
					}
					super.onSuccess(result);
				}

				@Override
				public void onFailure(Throwable throwable, String errorMsg) {
					Log.d(TAG,"onFailure()" + errorMsg);
				}
			});
		}
	}

	/**
	 * Holds the views of one strip item; showScrollView stores it as the item's tag.
	 */
	class ViewHolder {
		private TextView nameTV;
		private ImageView photoIV;
		private RatingBar ratingBar;
	}

	
}
