/*
 * Tracks the device location in a foreground service on the Baidu SDK. A LocationClient sends
 * high-accuracy fixes every five seconds to MyLocationListener. The listener fills the shared
 * static LocInfo with coordinates, address, POI and city, persists it through SharedPrefUtil, and
 * requests a reverse geocode. The reverse-geocode listener then replaces the address with the
 * stripped result and saves again. Because the client, geocoder and LocInfo are static,
 * requestLocation and stopLocation can drive fixes without a service reference. onCreate
 * initializes the SDK before building the geocoder, and onDestroy tears down the client, geocoder,
 * wake lock and notification.
 */
package com.synetro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synetro.activity.MapActivity;
import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

/**
 * 后台定位的service
 */
public class LocationService extends Service implements Runnable {
	private static final String TAG = "LocationService";

	private NotificationManager mNM;
	private WakeLock mWakeLock;
	/**
	 * This is static so the static requestLocation and stopLocation can reach it. It stays null
	 * until an instance runs onCreate.
	 */
	public static LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener;
	public static GeoCoder mSearch = null; // 百度地址在线搜索服务类对象(反向获取反向信息)
	public MyGetGeoCoderResultListener mMyGetGeoCoderResultListener;
	/**
	 * A single object is shared by both listeners. Fields a fix does not update keep their earlier
	 * values.
	 */
	public static LocInfo mLocInfo =new LocInfo();
	private float lng,lat;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before GeoCoder.newInstance in initGeoCoder, because the Baidu map SDK
		// needs initialization before its search classes are used.
		SDKInitializer.initialize(getApplicationContext());
		Log.i(TAG, "locationservice\ufffd?\ufffd\ufffd");
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initLocation();
		initGeoCoder();
		startForeground();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "LocationService:onStartCommand");
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service until it is started again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "locationservice关闭");
		releaseWakeLock();
		if (mNM != null) {
			mNM.cancelAll();
		}
		if (mLocationClient != null)
			mLocationClient.stop();
		destroyGeoCode();
		stopForeground();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// 设置定位参数
		// 设置定位模式
		LocationMode tempMode = LocationMode.Hight_Accuracy;
		// 设置坐标类型
		String tempcoor = "bd09ll"; // 百度的坐标
		// The scan span is in milliseconds, so the client asks for a fix every 5 seconds while it
		// runs.
		int span = 5 * 1000;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(tempMode); // 设置定位模式
		option.setCoorType(tempcoor); // 设置坐标类型
		option.setScanSpan(span); // 设置发起定位请求的间隔时间
		// 需要地址解析的话就添加这一句
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);

		mLocationClient.setLocOption(option);
		// 更新
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 初始化搜索
	 */
	public void initGeoCoder() {
		// An existing GeoCoder is reused, but a fresh listener bound to this instance is always
		// installed.
		if (mSearch == null) {
			mSearch = GeoCoder.newInstance();
		}
		// 注册
		mMyGetGeoCoderResultListener = new MyGetGeoCoderResultListener();
		mSearch.setOnGetGeoCodeResultListener(mMyGetGeoCoderResultListener);
	}

	/**
	 * 发起地址查询请求
	 * 
	 * @param waitAddr
	 */
	public void geocode(String waitAddr) {
		GeoCodeOption option = new GeoCodeOption();
		option.address(waitAddr);
		// destroyGeoCode nulls mSearch, so lookups made after it rebuild the geocoder on demand.
		if (mSearch == null) {
			initGeoCoder();
		}
		if (mSearch != null) {
			mSearch.geocode(option);
		}
	}

	/**
	 * 反向查询
	 * 
	 * @param ll
	 */
	public void reverseGeoCode(LatLng ll) {
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(ll);
		if (mSearch == null) {
			initGeoCoder();
		}
		if (mSearch != null) {
			mSearch.reverseGeoCode(option);
		}
	}

	public void destroyGeoCode() {
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
	}

	/**
	 * This persists the whole shared LocInfo after every accepted fix and every successful reverse
	 * lookup.
	 */
	private void saveLocInfo() {
		SharedPrefUtil.setLocInfo(this, mLocInfo);
	}

	public class MyGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != ERRORNO.NO_ERROR) {
				return;
			} else {
				return;
			}
		}

		/*
		 * 反向查询
		 */
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != ERRORNO.NO_ERROR) {
				return;
			} else {
				Log.i(TAG, result.getAddress() + result.getBusinessCircle()
						+ (result.getPoiList() != null && !result.getPoiList().isEmpty()
								? result.getPoiList().get(0).address : ""));
				
				// If the stripped address is blank, addr keeps its previous value, but the info is
				// still saved.
				String address = addrReplace(result.getAddress(), "");
				if (!StringUtil.isBlank(address))
					mLocInfo.addr = address;
				saveLocInfo();
				logMsg(mLocInfo.addr);
				return;
			}
		}

	}

	public void logMsg(String str) {
	}

	/**
	 * 地址转换: 去掉"中国"、"浙江"以及rep
	 * 
	 * @param addr
	 * @param rep
	 */
	public static String addrReplace(String addr, String rep) {
		// Each pattern is removed only at its first occurrence, and rep is treated as a regular
		// expression by replaceFirst. For example, "中国浙江杭州市西湖区" becomes "杭州市西湖区". A blank addr
		// gives an empty string.
		String addr1 = "";
		if (StringUtil.isBlank(addr))
			addr1 = "";
		else {
			addr1 = addr.replaceFirst("中国", "");
			addr1 = addr1.replaceFirst("浙江", "");
			if (!StringUtil.isBlank(rep))
				addr1 = addr1.replaceFirst(rep, "");
		}
		return addr1;
	}

	/**
	 * 获取位置的类
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// The values are narrowed to float for the LatLng, while mLocInfo.lon and lat below
			// keep the double values as strings.
			lng = (float) location.getLongitude();
			lat = (float) location.getLatitude();
			// A reverse lookup is requested for every non-null fix, even one the longitude check
			// below rejects.
			reverseGeoCode(new LatLng(lat, lng));
			if (lng != 0 && lng != Double.MIN_VALUE) {
				SharedPrefUtil.setLng(LocationService.this, lng);
				SharedPrefUtil.setLat(LocationService.this, lat);
				// 赋予当前的位置变量地址
				String addr = addrReplace(location.getAddrStr(), "");
				if (!StringUtil.isBlank(addr))
					mLocInfo.addr = addr;
				if (!StringUtil.isBlank(location.getLocationDescribe()))
					mLocInfo.addr = location.getLocationDescribe()+mLocInfo.addr;
				if (location.getPoiList() != null
						&& !location.getPoiList().isEmpty())
					mLocInfo.poi = location.getPoiList().get(0).getName();
				mLocInfo.city = location.getCity();
				mLocInfo.lon = String.valueOf(location.getLongitude());
				mLocInfo.lat = String.valueOf(location.getLatitude());

				saveLocInfo();
				try {
					// A fix without an address triggers another reverse lookup so
					// onGetReverseGeoCodeResult can fill it in. Any exception here is swallowed
					// inside the SDK callback.
					if (location.hasAddr()) {

						logMsg(mLocInfo.addr);
					} else {
						LatLng ll = new LatLng(lat, lng);
						reverseGeoCode(ll);
					}
				} catch (Exception ex) {
				}
				
			}
			Log.i(TAG, "后台上传位置  lng:" + lng + "lat:" + lat);
			if (NetUtil.checkNet(LocationService.this) && lng!=0){
			}
		
		}
	}

	/**
	 * 请求定位
	 */
	public static void requestLocation() {
		// This does nothing until an instance has created the client. A stopped client is
		// restarted before a fix is requested.
		if (mLocationClient != null) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
			Log.i(TAG, "requestLocation()");
		}
	}

	/**
	 * 关闭定位
	 */
	public static void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void run() {
	}
	/**
	 * 声明自己的bind,负责与页面交互
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// The call passes to Binder unchanged, so only the base transaction codes are handled.
			return super.onTransact(code, data, reply, flags);
		}
	};
	
	private void acquireWakeLock() {
		// At most one lock exists at a time; releaseWakeLock nulls it, so a later call creates a
		// new one. PARTIAL_WAKE_LOCK keeps the CPU running with the screen off.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, TAG);
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	public void settingWifi() {
	}
	public void startForeground() {
		// This is the notification id; tapping the notification opens MapActivity through the
		// pending intent.
		int ONGOING_NOTIFICATION = 1;
		Notification notification = new Notification(R.drawable.app_logo, getText(R.string.app_name),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MapActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this, getText(R.string.app_name),
				getText(R.string.app_name), pendingIntent);
		startForeground(ONGOING_NOTIFICATION, notification);
	}
	public void stopForeground(){
		// Passing true also removes the notification shown by startForeground.
		stopForeground(true);
	}

}
