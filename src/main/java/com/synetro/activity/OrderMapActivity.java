/*
 * Shows an order's recorded track on a Baidu map together with the device's own location. onCreate
 * reads the order_id extra and calls init, which sets up the map and a LocationClient that polls
 * every second. It then sends a GET to Customer/getRealTimeLocusData_previous. When the response
 * status is "1", each data entry's loc_y/loc_x becomes a LatLng, the map is cleared, and
 * addDriveLine fits the camera to the points, adds start and end markers and draws a polyline. The
 * location listener moves the camera to the first fix and then stops the client, so the order in
 * which the response and the fix arrive decides the final view.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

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
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class OrderMapActivity extends Activity {
	private static final String TAG = "OrderMapActivity";
	
	// 定位相关组件
	private MapView mapView;
	LocationClient mLocClient;
	BaiduMap mBaiduMap;
	/**
	 * Cleared on the first fix in MyLocationListenner, so the camera jumps to the device position
	 * only once.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor mCurrentMarker;

	// 当前定位模式：普通定位（跟随或不跟随）、罗盘
	private MyLocationConfiguration.LocationMode mCurrentMode;
	// 定位监听器
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Hold only the first fix; later fixes would update the location layer but not these fields,
	 * and the client stops after the first anyway.
	 */
	private double latitude;
	private double longitude;
	
	//规划路线---------------------------
	List<LatLng> orderpoints = new ArrayList<LatLng>();// 轨迹
	/**
	 * Stays empty when the intent has no order_id, and then no track request is sent.
	 */
	String order_id="";      //订单id

	// 司机、乘客、点、轨迹
	BitmapDescriptor bdDriver = null;
	BitmapDescriptor bdCustomer = null;

	BitmapDescriptor bdStart = null;
	BitmapDescriptor bdEnd = null;

	// 司机、乘客、起点、终点、轨迹
	Marker mDriver = null;
	Marker mCustomer = null;
	
	Polyline pDriveLine = null; //规划路线
	
	Marker mStart = null;
	Marker mEnd = null;
	

	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermap);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getString("order_id");
		}
		
		init();
		// Called after init so that mBaiduMap exists when the response callback draws on it.
		getRealTimeLocusData_previous();
	}
	

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		
		// 销毁地图
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Nulling mapView makes MyLocationListenner ignore any fix delivered after destruction.
		mapView = null;
	}

	// 定位接口
	private void init() {
		mapView = (MapView) findViewById(R.id.my_location_bmapView);
		mBaiduMap = mapView.getMap();
		// 当前为普通模式
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 当前位置图标
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		
		// 定位初始化
		mLocClient = new LocationClient(this);

		// 注册定位监听器
		mLocClient.registerLocationListener(myListener);

		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// 设置坐标类型(必须设置为bd09ll才能获取百度坐标)
		option.setCoorType("bd09ll");
		// 1000ms获取一次
		option.setScanSpan(1000);
		// 设置是否需要地址
		option.setIsNeedAddress(true);
		// 设置是否需要设备方向
		option.setNeedDeviceDirect(true);

		// The options must be set before start for the 1000 ms scan span and the bd09ll
		// coordinates to take effect.
		mLocClient.setLocOption(option);
		mLocClient.start();
	
	}

	private void getRealTimeLocusData_previous(){
		if(StringUtil.isBlank(order_id)){
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		// 发送请求
		GoodClientHelper.get("Customer/getRealTimeLocusData_previous", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response != null && !StringUtil.isBlank(response.result)) {
					// 解析json数据
					JSONObject jo = null;
					JSONArray dataArray=null;
					try {
						jo = JSON.parseObject(response.result);
						dataArray = jo.getJSONArray("data");
					} catch (Exception e) {
					}
					if (jo != null) {
						if (jo.getString("status").equals("1")) {
							// An empty or missing data array skips the rebuild, yet mapClear and
							// addDriveLine below still run with the current orderpoints. With the
							// initial empty list nothing is drawn.
							if(dataArray!=null && dataArray.size()>0){
								orderpoints=new ArrayList<LatLng>();
								JSONObject jj;
								double lat;
								double lng;
								LatLng ll;
								for(Object object : dataArray){
									jj=(JSONObject)object;
									// loc_y supplies latitude and loc_x longitude; a missing key
									// reads as 0.0.
									lat=jj.getDoubleValue("loc_y");
									lng=jj.getDoubleValue("loc_x");
									ll=new LatLng(lat,lng);
									orderpoints.add(ll);
								}
								
								
							}
							//地图清空
							mapClear();
							//在地图上规划线路
							addDriveLine(orderpoints);
						}
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {
				
			}
		});
	}

	
	/**
	 * 清除地图上所有Overlay
	 */
	public void mapClear() {
		// Both guards make the call a no-op while finishing or after onDestroy has nulled mapView.
		if (isFinishing()) {
			return;
		}

		if (mapView == null || mBaiduMap == null) {
			return;
		}

		
		// 清除所有图层
		mBaiduMap.clear();
	}

	
	
	
	/**
	 * 清除司机
	 */
	public void clearDriver() {
		if (isFinishing() || mBaiduMap==null) {
			return;
		}

		if ( mDriver != null) {
			mDriver.remove();
		}

	}

	/**
	 * 添加司机
	 * 
	 * @param position
	 */
	public void addDriver(LatLng position) {
		if (isFinishing() || mBaiduMap==null) {
			return;
		}

		// The icon is decoded from the resource once and reused by later calls. The other add
		// methods follow the same pattern with their own descriptor fields.
		if (bdDriver == null) {
			bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
		}
		

		OverlayOptions option = new MarkerOptions().position(position).icon(bdDriver);

		mDriver = (Marker) mBaiduMap.addOverlay(option);
		
	}

	

	/**
	 * 清除乘客
	 */
	public void clearCustomer() {
		// Unlike clearDriver there is no isFinishing check; the call returns early when no
		// customer marker has been added.
		if ( mBaiduMap==null || mCustomer == null) {
			return;
		}

		if (mCustomer != null) {
			mCustomer.remove();
		}
		
	}

	/**
	 * 添加乘客
	 * 
	 * @param position
	 */
	public void addCustomer(LatLng position) {
		if (isFinishing() || mBaiduMap==null) {
			return;
		}

		if (bdCustomer == null) {
			bdCustomer = BitmapDescriptorFactory.fromResource(R.drawable.mapperson);
		}
		OverlayOptions option = new MarkerOptions().position(position).icon(bdCustomer);
		mCustomer = (Marker) mBaiduMap.addOverlay(option);
		
	}

	

	/**
	 * 清除起始位置
	 */
	public void clearStart() {
		if (mBaiduMap==null || mStart == null) {
			return;
		}

		mStart.remove();

	}

	/**
	 * 添加起始位置
	 * 
	 * @param position
	 */
	public void addStart(LatLng position) {
		if (isFinishing() || mBaiduMap==null) {
			return;
		}

		if (bdStart == null) {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}
		OverlayOptions option = new MarkerOptions().position(position).icon(bdStart);
		mStart = (Marker) mBaiduMap.addOverlay(option);
		
	}

	/**
	 * 清除结束位置
	 */
	public void clearEnd() {
		if (mBaiduMap==null || mEnd == null) {
			return;
		}

		mEnd.remove();

	}

	/**
	 * 添加结束位置
	 * 
	 * @param position
	 */
	public void addEnd(LatLng position) {
		if (isFinishing() || mBaiduMap==null) {
			return;
		}

		if (bdEnd == null) {
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
		OverlayOptions option = new MarkerOptions().position(position).icon(bdEnd);
		mEnd = (Marker) mBaiduMap.addOverlay(option);
		 
	}

	
	
	/**
	 * 清除订单地图轨迹
	 */
	public void clearDriveLine(){
		if (isFinishing() || mBaiduMap==null) {
			return;
		}
		
		if(pDriveLine!=null){
			pDriveLine.remove();
		}
	}
	
	//订单地图轨迹
	public void addDriveLine(List<LatLng> orderpoints){
		Log.i(TAG, "addDriveLine:"+orderpoints.size());
		// Fewer than 2 points cannot form a line, and 10000 or more are refused. For example, a
		// one-point track leaves the just-cleared map empty, with no markers and no line.
		if (isFinishing() || mBaiduMap==null || orderpoints==null || orderpoints.size()<2 || orderpoints.size()>=10000) {
			return;
		}
		Log.i(TAG, "pDriveLine:"+orderpoints.size());
		
		
		//轨迹点范围
		LatLngBounds.Builder mBuilder=new LatLngBounds.Builder();
		for(LatLng latLng:orderpoints){
			mBuilder.include(latLng);
		}
		// The bounds span every point, so newLatLngBounds picks a center and zoom that fit the
		// whole track.
		LatLngBounds bounds= mBuilder.build();
		
		// 按轨迹范围更新地图
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		this.mBaiduMap.setMapStatus(u);
		
		
		//起点
		this.addStart(orderpoints.get(0));
		//终点
		this.addEnd(orderpoints.get(orderpoints.size()-1));
		
		

		BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		
		// 绘制样式
		OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAA0000FF).points(orderpoints);
		
		// 添加到地图
		try {
			// Any exception from addOverlay is swallowed, and pDriveLine then keeps its previous
			// value.
			pDriveLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		} catch (Exception e) {

		}

	}
	
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Runs for each fix, every 1000 ms per the scan span, until the first fix stops the client
		 * below.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null) {
				return;
			}
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// 是否首次定位
			if (isFirstLoc) {
				isFirstLoc = false;
				// 记录首次定位坐标
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng ll = new LatLng(latitude, longitude);

				// 以最大缩放级别减二移动到当前位置
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel() - 2);
				// Zooms to two levels below the map's maximum; for example, a maximum of 21 gives
				// 19.
				mBaiduMap.animateMapStatus(u);

				// Stopping here ends further fixes, so the location icon stays at the first
				// position for the life of the screen.
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
