/*
 * Shows one chauffeur order. onCreate reads the order fields from the intent extras and fills the
 * header. It then calls showFragment, which puts one fragment into the frame, picked by the status
 * string. showBtn, rate, showRoute and the marker and track methods are public and are not called
 * from this class. Every marker and track method checks mapGone first, so calls that arrive after
 * finish() or onDestroy only reset the stored overlay references. Each marker and the track is
 * held in a field, so a later add replaces the overlay rather than stacking a second one.
 */
package com.synetro.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.synetro.fragment.OrderFragmentFive;
import com.synetro.fragment.OrderFragmentFour;
import com.synetro.fragment.OrderFragmentThree;
import com.synetro.fragment.OrderFregmentOne;
import com.synetro.fragment.OrderFregmentTwo;
import com.synetro.utils.StringUtil;

import java.util.List;

/**
 * 我的订单（代驾）：按订单状态放入对应的订单Fragment（R.id.MyOrderFl）。
 * 进行中的订单由Fragment轮询，在这里的地图（R.id.mapviewsss）上画客户、司机和行驶轨迹。
 * intent 需带 id、order_sn、departure_place、mobile、status。
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "MyOrderActivity";

	/** Fragment 构造时读取，所以必须在放入Fragment之前赋值 */
	public static MyOrderActivity instance = null;

	/**
	 * Map controller taken from mapView in onCreate. It is public, and the tests read its overlays
	 * through it.
	 */
	public BaiduMap mBaiduMap;
	MapView mapView;

	LinearLayout iv_back;
	TextView ordersnTv, startaddressTv;
	Button orderstatusBtn, CancelOrdersBtn;
	RelativeLayout mapviewsss;
	FrameLayout MyOrderFl;

	/**
	 * The defaults are empty strings, so a missing extra leaves "" rather than null in these
	 * fields and in the header text views.
	 */
	String order_id = "";
	String order_sn = "";
	String departure_place = "";
	String mobile = "";
	String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		instance = this;
		// The extras are null when the activity is started without any, and the fields then keep
		// their "" defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			order_id = extras.getString("id", "");
			order_sn = extras.getString("order_sn", "");
			departure_place = extras.getString("departure_place", "");
			mobile = extras.getString("mobile", "");
			status = extras.getString("status", "");
		}

		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		ordersnTv = (TextView) findViewById(R.id.ordersnTv);
		startaddressTv = (TextView) findViewById(R.id.startaddressTv);
		orderstatusBtn = (Button) findViewById(R.id.orderstatusBtn);
		CancelOrdersBtn = (Button) findViewById(R.id.CancelOrdersBtn);
		mapviewsss = (RelativeLayout) findViewById(R.id.mapviewsss);
		MyOrderFl = (FrameLayout) findViewById(R.id.MyOrderFl);
		// The layout's map view. onDestroy nulls it, which is why lifecycle forwarding and mapGone
		// test it for null.
		mapView = (MapView) findViewById(R.id.myorder_bmapView);
		mBaiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		iv_back.setOnClickListener(this);
		ordersnTv.setText(order_sn);
		startaddressTv.setText(departure_place);

		// Runs last because showFragment sets the listener on CancelOrdersBtn, which must already
		// be looked up. An empty or unknown status still yields a fragment.
		showFragment(status);
	}

	/**
	 * 1 已指派、2 已接单、3 代驾中、4 已完成、5 已取消 各用一个Fragment。第一个只在 1、2、3 时轮询，
	 * 所以还没有司机或已到达的订单（0 待指派、6 待抢单、7 已到达）放进一直轮询的第二个。
	 * 取消按钮（showBtn 控制显隐）的点击交给该Fragment。
	 */
	private void showFragment(String _status) {
		Fragment fragment;
		if ("1".equals(_status)) {
			fragment = new OrderFregmentOne();
		} else if ("2".equals(_status)) {
			fragment = new OrderFregmentTwo();
		} else if ("3".equals(_status)) {
			fragment = new OrderFragmentThree();
		} else if ("4".equals(_status)) {
			fragment = new OrderFragmentFour();
		} else if ("5".equals(_status)) {
			fragment = new OrderFragmentFive();
		} else {
			// Also reached when the status extra was missing, since the field then holds "".
			fragment = new OrderFregmentTwo();
		}
		// The cast needs every fragment class chosen above to implement View.OnClickListener;
		// otherwise it throws ClassCastException here.
		CancelOrdersBtn.setOnClickListener((View.OnClickListener) fragment);
		// replace drops any fragment already in MyOrderFl. commit is asynchronous, so the fragment
		// is attached after onCreate returns.
		getFragmentManager().beginTransaction().replace(R.id.MyOrderFl, fragment).commit();
	}

	@Override
	protected void onPause() {
		// Lifecycle calls are forwarded to the map view only while it exists; onDestroy clears the
		// reference.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		// mapView 置空后，下面的标记和轨迹方法都不再动地图
		mapView = null;
		// Cleared only if the static still points at this activity, so a newer MyOrderActivity
		// that has already set itself keeps its reference when an older one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; the cancel button's clicks go to
		// the fragment.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 显示订单状态；visibility 决定能否取消（代驾中、已取消时隐藏取消按钮） */
	public void showBtn(String orderstatus, int visibility) {
		orderstatusBtn.setText(orderstatus);
		// The value is passed straight to setVisibility, so callers give a View constant such as
		// View.VISIBLE or View.GONE.
		CancelOrdersBtn.setVisibility(visibility);
	}

	/** 评价按钮：打开代驾订单的评价页面 */
	public void rate(String order_id, String order_sn, String status) {
		Intent intent = new Intent(this, CustomerEvaluation.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("order_sn", order_sn);
		// Fixed service type "1" is sent for this chauffeur screen. The order id goes under the
		// key order_id, not under the id key this activity reads.
		intent.putExtra("servicetype", "1");
		intent.putExtra("status", status);
		startActivity(intent);
	}

	/** 查看行驶轨迹：打开订单的地图页面 */
	public void showRoute(String order_id) {
		Intent intent = new Intent(this, OrderMapActivity.class);
		intent.putExtra("order_id", order_id);
		startActivity(intent);
	}

	/**
	 * True once the screen is finishing, or once mapView or the controller is null. A false result
	 * guarantees that mBaiduMap can be used.
	 */
	private boolean mapGone() {
		return isFinishing() || mapView == null || mBaiduMap == null;
	}

	// 客户标记
	Marker mCustomer = null;
	/**
	 * Icon loaded on first use and reused for every later customer marker; clearing the marker
	 * keeps it.
	 */
	BitmapDescriptor bdCustomer = null;

	/**
	 * Removes the overlay only while the map exists, but drops the reference either way, so the
	 * next add starts from an empty field.
	 */
	public void clearCustomer() {
		if (!mapGone() && mCustomer != null) {
			mCustomer.remove();
		}
		mCustomer = null;
	}

	public void addCustomer(LatLng point) {
		if (mapGone()) {
			return;
		}
		// Clearing first keeps at most one customer marker, so repeated calls move it instead of
		// adding another.
		clearCustomer();
		if (bdCustomer == null) {
			bdCustomer = BitmapDescriptorFactory.fromResource(R.drawable.dangqian);
		}
		OverlayOptions option = new MarkerOptions().position(point).icon(bdCustomer);
		// addOverlay returns the overlay built from these MarkerOptions, so the cast to Marker
		// holds.
		mCustomer = (Marker) mBaiduMap.addOverlay(option);
	}

	// 司机标记
	Marker mDriver = null;
	BitmapDescriptor bdDriver = null;

	public void clearDriver() {
		if (!mapGone() && mDriver != null) {
			mDriver.remove();
		}
		mDriver = null;
	}

	/**
	 * jo1 must not be null. Its mobile value is stored in the marker's extra bundle, and
	 * driver_name, when not blank, becomes the marker title.
	 */
	public void addDriver(LatLng point, JSONObject jo1) {
		if (mapGone()) {
			return;
		}
		clearDriver();
		if (bdDriver == null) {
			bdDriver = BitmapDescriptorFactory.fromResource(R.drawable.driveritemtuan);
		}
		Bundle b = new Bundle();
		b.putString("mobile", jo1.getString("mobile")); // 司机电话
		MarkerOptions option = new MarkerOptions().position(point).icon(bdDriver).extraInfo(b);
		// A blank or missing name leaves the marker without a title.
		if (!StringUtil.isBlank(jo1.getString("driver_name"))) {
			option.title(jo1.getString("driver_name"));
		}
		mDriver = (Marker) mBaiduMap.addOverlay(option);
	}

	// 起点标记和行驶轨迹
	Marker mStart = null;
	BitmapDescriptor bdStart = null;
	Polyline pDriveLine = null;

	/**
	 * Also hides the open info window, because the only window this class shows belongs to the
	 * track's end point.
	 */
	public void clearDriveLine() {
		if (!mapGone()) {
			if (pDriveLine != null) {
				pDriveLine.remove();
			}
			if (mStart != null) {
				mStart.remove();
			}
			mBaiduMap.hideInfoWindow();
		}
		pDriveLine = null;
		mStart = null;
	}

	/**
	 * 轨迹至少两个点才画。起点加标记，终点弹出最后一条记录的里程和费用。
	 */
	public void addDriveLine(List<LatLng> orderpoints, List<JSONObject> JSONObjectList) {
		// Returning early leaves any earlier track, start marker and window as they were; a single
		// point would give a line with no segment.
		if (mapGone() || orderpoints == null || orderpoints.size() < 2) {
			return;
		}
		Log.i(TAG, "addDriveLine:" + orderpoints.size());
		// The start marker is placed once. Later calls with longer lists keep it at the first
		// point of the list first drawn, until clearDriveLine resets mStart.
		if (mStart == null) {
			if (bdStart == null) {
				bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			mStart = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(orderpoints.get(0)).icon(bdStart));
		}
		// Pairs the last point with the last record, and the lists may differ in size. For
		// example, 5 points and 3 records use point index 4 and record index 2.
		if (JSONObjectList != null && JSONObjectList.size() > 0) {
			showWindowInfo(orderpoints.get(orderpoints.size() - 1), JSONObjectList.get(JSONObjectList.size() - 1));
		}
		// The first call creates the polyline, and later calls replace its points in place, so
		// only one track line exists.
		if (pDriveLine == null) {
			// Width 5, and the colour is an ARGB int: alpha 0xAA over blue 0x0000FF.
			OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAA0000FF).points(orderpoints);
			pDriveLine = (Polyline) mBaiduMap.addOverlay(ooPolyline);
		} else {
			pDriveLine.setPoints(orderpoints);
		}
	}

	/**
	 * The window view is inflated once and reused by every showWindowInfo call; its two text views
	 * are cached with it.
	 */
	View infoView = null;
	TextView mileageTV, pay_feeTV;

	/**
	 * Called only from addDriveLine after its mapGone check, so mBaiduMap is not null here.
	 */
	private void showWindowInfo(LatLng pt, JSONObject jo) {
		if (infoView == null) {
			infoView = LayoutInflater.from(this).inflate(R.layout.marker_myorder, null);
			mileageTV = (TextView) infoView.findViewById(R.id.tv_distance);
			pay_feeTV = (TextView) infoView.findViewById(R.id.tv_money);
		}
		// A blank value shows empty text rather than a bare unit. For example, dis "12.3" shows
		// "12.3km".
		mileageTV.setText(StringUtil.isBlank(jo.getString("dis")) ? "" : jo.getString("dis") + "km");
		pay_feeTV.setText(StringUtil.isBlank(jo.getString("pay_fee")) ? "" : jo.getString("pay_fee") + "元");
		// The third InfoWindow argument is the vertical offset of the window from the point.
		mBaiduMap.showInfoWindow(new InfoWindow(infoView, pt, -5));
	}
}
