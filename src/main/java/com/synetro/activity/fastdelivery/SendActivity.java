/*
 * Collects a delivery order with one sender and up to three recipients, then hands it to a cost
 * screen as an OrderCreateBean. onCreate chooses where the sender and first recipient come from:
 * the launch extras, or the stored user and location. It then runs setView, setListener and
 * setValue in that order, because each uses the views bound by the one before. Typing a name or
 * phone starts a server lookup of saved addresses shown as drop-downs, and picks from those lists
 * or from the address picker screens are written into the per-recipient maps in listEt. Recipients
 * appear as radio-button tabs that addView and removeView reveal and hide, getOrderCreateBean
 * reads only the tabs still shown, and a popup wheel picker sets the booking time.
 */
package com.synetro.activity.fastdelivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.ReservationAddressActivity;
import com.synetro.adapter.ACTCommonPlaceAdapter;
import com.synetro.adapter.ACTCommonmolieAdapter;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.date.widget.NumericWheelAdapter;
import com.synetro.date.widget.OnWheelScrollListener;
import com.synetro.date.widget.WheelView;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 快速送货
 */
public class SendActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {

	public final static String TAG = "SendActivity";
	/**
	 * Static handle set to each newly created instance in onCreate; onDestroy does not reset it,
	 * so it keeps pointing at the last created screen.
	 */
	public static SendActivity instance = null;

	/**
	 * Request codes for address pickers: 1000 is the sender and 1001 to 1003 are recipients 1 to
	 * 3. MyonActivityResult maps codes 1000 to 1005 onto address_index 0 to 5, which then indexes
	 * listEt.
	 */
	private final static int address_startActivityForResult = 1000;
	private final static int address_startActivityForResult1 = 1001;
	private final static int address_startActivityForResult2 = 1002;
	private final static int address_startActivityForResult3 = 1003;
	private final static int address_startActivityForResult4 = 1004;
	private final static int address_startActivityForResult5 = 1005;

	/**
	 * Request code used by calculateCost when it opens the cost screen.
	 */
	private final static int address_startActivityForResult_cc = 2000;
	
	LinearLayout lly_end_time;// 结束时间
	LinearLayout iv_back;
	EditText subcribe_xingming;
	EditText subcribe_dianhua;
	TextView subcribe_dizhi;
	TextView subcribe_shijian;

	ArrayAdapter<String> placeAdapter;
	/**
	 * Both adapters are rebuilt on every successful lookup over the same cpList. actvAdapter feeds
	 * the address drop-downs and actvmolibeAdapter feeds the recipient phone drop-downs.
	 */
	ACTCommonPlaceAdapter actvAdapter = null;
	ACTCommonmolieAdapter actvmolibeAdapter = null;
	/**
	 * Id of the field that receives the next drop-down pick. The text watcher sets it just before
	 * each lookup, and onItemClick switches on it rather than on the clicked view, so a pick goes
	 * to the field named by the latest lookup.
	 */
	int ACTV_onItemClick = 0;

	LinearLayout OrderDetailsRl1;
	LinearLayout OrderDetailsRl2;
	LinearLayout OrderDetailsRl3;

	/**
	 * Parallel lists indexed 0 to 2 for recipients 1 to 3: listRl holds the blocks and listRdBtn
	 * their tab buttons. A GONE tab button means that recipient is left out of the order.
	 */
	List<LinearLayout> listRl = new ArrayList<LinearLayout>();
	List<RadioButton> listRdBtn = new ArrayList<RadioButton>();
	/**
	 * Four maps indexed by recipient number. Entries 0 and 1 are the same map for recipient 1, so
	 * index 0 (the sender's address_index) resolves to recipient 1's keys. Each key ends with its
	 * recipient number; for example, map 2 holds subcribe_latitude2.
	 */
	List<Map<String, Object>> listEt = new ArrayList<Map<String, Object>>();

	AutoCompleteTextView actv_subcribe_shoudizhi1;
	AutoCompleteTextView actv_subcribe_shoudizhi2;
	AutoCompleteTextView actv_subcribe_shoudizhi3;

	EditText subcribe_shouxingming1;
	AutoCompleteTextView subcribe_shoudianhua1;
	EditText subcribe_shoudizhi1;
	EditText subcribe_shouxiangxi1;
	TextView tv_arrive_placename1;

	EditText subcribe_shouxingming2;
	AutoCompleteTextView subcribe_shoudianhua2;
	EditText subcribe_shoudizhi2;
	EditText subcribe_shouxiangxi2;
	TextView tv_arrive_placename2;

	EditText subcribe_shouxingming3;
	AutoCompleteTextView subcribe_shoudianhua3;
	EditText subcribe_shoudizhi3;
	EditText subcribe_shouxiangxi3;
	TextView tv_arrive_placename3;

	EditText subcribe_shouxiangxi4;

	EditText subcribe_shouxiangxi5;

	DialogNoTextActivity mDialog1 = null;

	Button btn_calculatecost;
	RadioGroup rdgp;
	RadioButton rndbtn_1;
	RadioButton rndbtn_2;
	RadioButton rndbtn_3;

	AutoCompleteTextView actv_subcribe_dizhi;

	ImageView ksjiaViews;
	TextView ksjianViews; // ks_jian
	TextView ksjianViews1; // ks_jian1
	PopupWindow menuWindow;
	Drivers driver;
	User bean;
	LocInfo mLocInfo;
	/**
	 * Empty unless a Driver extra was supplied. It goes into the order, and after a failed order
	 * it decides between the failure dialog and a plain toast.
	 */
	String driver_id = "";

	/**
	 * Sender location, with lat and lon held as strings. setValue, onItemClick, MyonActivityResult
	 * and the geocoder listener each replace or overwrite it.
	 */
	LocInfo orderLocInfo_arrive = new LocInfo();
	LocInfo orderLocInfo_departure = new LocInfo();

	/**
	 * Id written into every saved address bean built by getOrderCreateBean; nothing here changes
	 * it from "0".
	 */
	String address_id = "0";// 常用地址服务

	/**
	 * Comma-joined copies of the included recipients' fields, rebuilt from empty on every call to
	 * getOrderCreateBean or getData.
	 */
	String ks_addressee = "";
	String ks_moblie = "";
	String ks_address = "";
	String ks_content = "";

	String ks_latitude = "";
	String ks_longitude = "";

	// 0: 使用当前用户信息; 1: 信息由启动参数带入
	int sourceType = 0;
	/**
	 * Defaults to an empty Bundle so setValue can read it safely; onCreate replaces it with the
	 * launch extras when there are any.
	 */
	Bundle bundle = new Bundle();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklysendordernew);
		instance = this;

		// Any extras switch to prefilled mode 1. A Driver extra that is non-null and not an empty
		// string switches back to mode 0 and keeps driver_id, so a driver-targeted launch still
		// fills the sender from the stored user and location.
		if (getIntent() != null && getIntent().getExtras() != null) {
			sourceType = 1;
			bundle = getIntent().getExtras();
			if (bundle.getSerializable("Driver") != null
					&& !"".equals(bundle.getSerializable("Driver"))) {
				driver_id = bundle.getString("driver_id", "");
				sourceType = 0;
			}
		}

		// Read before setView, setListener and setValue because setValue uses them in mode 0;
		// either may be null, and setValue checks for that.
		bean = SharedPrefUtil.getUserBean(this);
		mLocInfo = SharedPrefUtil.getLocInfo(this);
		setView();
		setListener();
		setValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder that geocode or reverseGeoCode may have created lazily.
		destroyGeoCode();
	}

	private void init() {

	}

	/**
	 * 实例化当前控件
	 */
	private void setView() {
		lly_end_time = (LinearLayout) findViewById(R.id.lly_end_time);

		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		subcribe_xingming = (EditText) findViewById(R.id.subcribe_xingming);
		subcribe_dianhua = (EditText) findViewById(R.id.subcribe_dianhua);
		subcribe_dizhi = (TextView) findViewById(R.id.subcribe_dizhi);
		subcribe_shijian = (TextView) findViewById(R.id.subcribe_shijian);

		OrderDetailsRl1 = (LinearLayout) findViewById(R.id.OrderDetailsRl1);
		OrderDetailsRl2 = (LinearLayout) findViewById(R.id.OrderDetailsRl2);
		OrderDetailsRl3 = (LinearLayout) findViewById(R.id.OrderDetailsRl3);

		// Recipient 1's block starts as the only visible one, matching its tab.
		OrderDetailsRl1.setVisibility(View.VISIBLE);
		OrderDetailsRl2.setVisibility(View.GONE);
		OrderDetailsRl3.setVisibility(View.GONE);

		// The add order fixes the list index: 0, 1 and 2 stand for recipients 1, 2 and 3, the same
		// as in listRdBtn.
		listRl.add(OrderDetailsRl1);
		listRl.add(OrderDetailsRl2);
		listRl.add(OrderDetailsRl3);

		actv_subcribe_shoudizhi1 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi1);
		actv_subcribe_shoudizhi2 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi2);
		actv_subcribe_shoudizhi3 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi3);
		rndbtn_1 = (RadioButton) findViewById(R.id.rndbtn_1);
		rndbtn_2 = (RadioButton) findViewById(R.id.rndbtn_2);
		rndbtn_3 = (RadioButton) findViewById(R.id.rndbtn_3);
		rdgp = (RadioGroup) findViewById(R.id.rdgp);

		listRdBtn.add(rndbtn_1);
		listRdBtn.add(rndbtn_2);
		listRdBtn.add(rndbtn_3);

		ksjiaViews = (ImageView) findViewById(R.id.ksjiaViews);// 添加
		ksjianViews = (TextView) findViewById(R.id.ksjianViews);// 减去
		ksjianViews1 = (TextView) findViewById(R.id.ksjianViews1);// 减去

		// 常用地址库 start

		subcribe_shouxingming1 = (EditText) findViewById(R.id.subcribe_shouxingming1);
		subcribe_shoudianhua1 = (AutoCompleteTextView) findViewById(R.id.subcribe_shoudianhua1);
		subcribe_shoudizhi1 = (EditText) findViewById(R.id.subcribe_shoudizhi1);
		subcribe_shouxiangxi1 = (EditText) findViewById(R.id.subcribe_shouxiangxi1);
		tv_arrive_placename1 = (TextView) findViewById(R.id.tv_arrive_placename1);// 第一个到达地名称
		// Recipient 1's map holds view references plus placeholders. poi and doorplate start
		// empty, and coordinates and distance start as the string "0.0". Picks later replace them
		// with Double or String values, so readers call toString rather than casting.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("subcribe_shouxingming1", subcribe_shouxingming1);
		map.put("subcribe_shoudianhua1", subcribe_shoudianhua1);
		map.put("subcribe_shoudizhi1", subcribe_shoudizhi1);
		map.put("subcribe_shouxiangxi1", subcribe_shouxiangxi1);
		map.put("subcribe_poi1", "");
		map.put("subcribe_doorplate1", "");
		map.put("subcribe_latitude1", "0.0");
		map.put("subcribe_longitude1", "0.0");
		map.put("tv_arrive_placename1", tv_arrive_placename1);
		map.put("subcribe_distance1", "0.0");
		map.put("actv_subcribe_shoudizhi1", actv_subcribe_shoudizhi1);
		// Added twice so listEt.get(1) is recipient 1 while index 0 shares the same map. The later
		// add(2) and add(3) need both of these earlier adds, or the index would be past the end of
		// the list.
		listEt.add(0, map);
		listEt.add(1, map);

		subcribe_shouxingming2 = (EditText) findViewById(R.id.subcribe_shouxingming2);
		subcribe_shoudianhua2 = (AutoCompleteTextView) findViewById(R.id.subcribe_shoudianhua2);
		subcribe_shoudizhi2 = (EditText) findViewById(R.id.subcribe_shoudizhi2);
		subcribe_shouxiangxi2 = (EditText) findViewById(R.id.subcribe_shouxiangxi2);
		tv_arrive_placename2 = (TextView) findViewById(R.id.tv_arrive_placename2);// 第二个到达地名称
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("subcribe_shouxingming2", subcribe_shouxingming2);
		map1.put("subcribe_shoudianhua2", subcribe_shoudianhua2);
		map1.put("subcribe_shoudizhi2", subcribe_shoudizhi2);
		map1.put("subcribe_poi2", "");
		map1.put("subcribe_doorplate2", "");
		map1.put("subcribe_shouxiangxi2", subcribe_shouxiangxi2);
		map1.put("subcribe_latitude2", "0.0");
		map1.put("subcribe_longitude2", "0.0");
		map1.put("tv_arrive_placename2", tv_arrive_placename2);
		map1.put("subcribe_distance2", "0.0");
		map1.put("actv_subcribe_shoudizhi2", actv_subcribe_shoudizhi2);
		// Recipient 2's map uses the same layout with keys ending in 2.
		listEt.add(2, map1);

		subcribe_shouxingming3 = (EditText) findViewById(R.id.subcribe_shouxingming3);
		subcribe_shoudianhua3 = (AutoCompleteTextView) findViewById(R.id.subcribe_shoudianhua3);
		subcribe_shoudizhi3 = (EditText) findViewById(R.id.subcribe_shoudizhi3);
		subcribe_shouxiangxi3 = (EditText) findViewById(R.id.subcribe_shouxiangxi3);
		tv_arrive_placename3 = (TextView) findViewById(R.id.tv_arrive_placename3);// 第三个到达地名称
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("subcribe_shouxingming3", subcribe_shouxingming3);
		map2.put("subcribe_shoudianhua3", subcribe_shoudianhua3);
		map2.put("subcribe_shoudizhi3", subcribe_shoudizhi3);
		map2.put("subcribe_poi3", "");
		map2.put("subcribe_doorplate3", "");
		map2.put("subcribe_shouxiangxi3", subcribe_shouxiangxi3);
		map2.put("subcribe_latitude3", "0.0");
		map2.put("subcribe_longitude3", "0.0");
		map2.put("tv_arrive_placename3", tv_arrive_placename3);
		map2.put("subcribe_distance3", "0.0");
		map2.put("actv_subcribe_shoudizhi3", actv_subcribe_shoudizhi3);
		// Recipient 3's map; after this listEt holds four entries, indexes 0 to 3.
		listEt.add(3, map2);

		btn_calculatecost = (Button) findViewById(R.id.btn_calculatecost);

		actv_subcribe_dizhi = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_dizhi);

		actv_subcribe_shoudizhi1 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi1);
		actv_subcribe_shoudizhi2 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi2);
		actv_subcribe_shoudizhi3 = (AutoCompleteTextView) findViewById(R.id.actv_subcribe_shoudizhi3);

	}

	/**
	 * 绑定事件
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		// Sender address and time area respond to touches rather than clicks; onTouch opens the
		// matching picker on finger-up.
		subcribe_dizhi.setOnTouchListener(this);
		lly_end_time.setOnTouchListener(this);

		subcribe_shoudizhi1.setOnTouchListener(this);
		subcribe_shoudizhi2.setOnTouchListener(this);
		subcribe_shoudizhi3.setOnTouchListener(this);

		subcribe_shoudizhi1.clearFocus();
		subcribe_shoudizhi2.clearFocus();
		subcribe_shoudizhi3.clearFocus();

		// Works as a tab switch: checking a button shows only its block. addView and removeView
		// call setChecked, which runs this listener too and settles which block is visible.
		rdgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rndbtn_1:
					OrderDetailsRl1.setVisibility(View.VISIBLE);
					OrderDetailsRl2.setVisibility(View.GONE);
					OrderDetailsRl3.setVisibility(View.GONE);
					break;
				case R.id.rndbtn_2:
					OrderDetailsRl1.setVisibility(View.GONE);
					OrderDetailsRl2.setVisibility(View.VISIBLE);
					OrderDetailsRl3.setVisibility(View.GONE);
					break;
				case R.id.rndbtn_3:
					OrderDetailsRl1.setVisibility(View.GONE);
					OrderDetailsRl2.setVisibility(View.GONE);
					OrderDetailsRl3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

		ksjiaViews.setOnClickListener(this);
		ksjianViews.setOnClickListener(this);
		ksjianViews1.setOnClickListener(this);
		btn_calculatecost.setOnClickListener(this);

		// A single watcher serves the sender phone and every recipient name and phone field; it
		// tells them apart by the focused view id.
		subcribe_dianhua.addTextChangedListener(myTextWatcher);
		actv_subcribe_dizhi.setOnTouchListener(this);
		// Picks from the sender address drop-down reach onItemClick. Because onTouch consumes
		// touches on this field, its list opens only when a sender phone lookup returns results.
		actv_subcribe_dizhi.setOnItemClickListener(this);

		subcribe_shouxingming1.addTextChangedListener(myTextWatcher);
		subcribe_shouxingming2.addTextChangedListener(myTextWatcher);
		subcribe_shouxingming3.addTextChangedListener(myTextWatcher);

		subcribe_shoudianhua1.addTextChangedListener(myTextWatcher);
		subcribe_shoudianhua2.addTextChangedListener(myTextWatcher);
		subcribe_shoudianhua3.addTextChangedListener(myTextWatcher);

		// Recipient phone fields show drop-downs after a name lookup, so their picks also go to
		// onItemClick.
		subcribe_shoudianhua1.setOnItemClickListener(this);
		subcribe_shoudianhua2.setOnItemClickListener(this);
		subcribe_shoudianhua3.setOnItemClickListener(this);

		actv_subcribe_shoudizhi1.setOnTouchListener(this);
		actv_subcribe_shoudizhi1.setOnItemClickListener(this);

		actv_subcribe_shoudizhi2.setOnTouchListener(this);
		actv_subcribe_shoudizhi2.setOnItemClickListener(this);

		actv_subcribe_shoudizhi3.setOnTouchListener(this);
		actv_subcribe_shoudizhi3.setOnItemClickListener(this);
	}

	/**
	 * 设置相应的值
	 */
	private void setValue() {

		// Mode 1 fills the sender and recipient 1 from extras. Bundle.getDouble returns 0.0 for a
		// missing key, so absent coordinates become "0.0" strings.
		if (sourceType == 1) {// 地址等从启动参数带过来
			orderLocInfo_departure.addr = bundle.getString("d_addr");
			orderLocInfo_departure.lat = bundle.getDouble("d_latitude") + "";
			orderLocInfo_departure.lon = bundle.getDouble("d_longitude") + "";

			subcribe_xingming.setText(bundle.getString("name"));
			subcribe_dianhua.setText(bundle.getString("mobile"));

			subcribe_shouxiangxi1.setText(bundle.getString("servicecontent"));

			// Sets the shared address_index field to 1, so route results written under
			// address_index go to recipient 1 until the picker sets another recipient.
			address_index = 1;
			subcribe_shouxingming1.setText(bundle.getString("consigneename"));
			subcribe_shoudianhua1.setText(bundle.getString("consigneephone "));

			((EditText) listEt.get(address_index).get(
					"subcribe_shoudizhi" + address_index)).setText(bundle
					.getString("a_addr"));

			((AutoCompleteTextView) listEt.get(address_index).get(
					"actv_subcribe_shoudizhi" + address_index)).setText(bundle
					.getString("a_addr"));
			// Stores Double values in place of the "0.0" strings; getOrderCreateBean later turns
			// them back into text with toString.
			listEt.get(address_index).put(
					"subcribe_latitude" + address_index,
					bundle.getDouble("a_latitude"));
			listEt.get(address_index).put(
					"subcribe_longitude" + address_index,
					bundle.getDouble("a_longitude"));

			subcribe_dizhi.setText(orderLocInfo_departure.addr);
			actv_subcribe_dizhi.setText(orderLocInfo_departure.addr);

			subcribe_shoudizhi1.setText(bundle.getString("a_addr"));

			actv_subcribe_shoudizhi1.setText(bundle.getString("a_addr"));
		} else {// 使用当前用户与定位信息
			if (bean != null) {
				subcribe_xingming.setText(bean.getCustomername());
				subcribe_dianhua.setText(bean.getMobile());
			}

			if (mLocInfo != null) {
				subcribe_dizhi.setText(mLocInfo.poi + mLocInfo.addr);
				actv_subcribe_dizhi.setText(mLocInfo.poi + mLocInfo.addr);
				orderLocInfo_departure = mLocInfo;
			}
		}
		// Booking time defaults to now, passed to StringUtil in seconds.
		subcribe_shijian.setText(StringUtil.getStringDate(System
				.currentTimeMillis() / 1000));
	}

	/**
	 * Reveals the next hidden recipient tab, selects it and relabels the blocks; when all tabs are
	 * already shown it only shows a toast. Example: only recipient 1 is shown and add is pressed.
	 * At i=1 block 2 is GONE, so block 2 and rndbtn_2 appear and rndbtn_2 is checked. rndbtn_3 is
	 * hidden, so block 1 is hidden, and the loop stops.
	 */
	private void addView() {

		boolean bb = true;

		// Starts at 1 because recipient 1's tab is never removed: removeView accepts only indexes
		// above 0.
		for (int i = 1; i < listRl.size(); i++) {
			if (listRl.get(i).getVisibility() == View.GONE) {
				listRl.get(i).setVisibility(View.VISIBLE);
				listRdBtn.get(i).setVisibility(View.VISIBLE);
				listRdBtn.get(i).setChecked(true);
				// When recipient 2 returns while recipient 3's tab exists, block 3 is hidden,
				// otherwise block 1; the checked-change listener triggered by setChecked also
				// applies its own visibility.
				if (i == 1) {
					if (listRdBtn.get(2).getVisibility() == View.VISIBLE)
						listRl.get(2).setVisibility(View.GONE);
					else
						listRl.get(0).setVisibility(View.GONE);
				}
				if (i == 2) {
					if (listRdBtn.get(1).getVisibility() == View.VISIBLE)
						listRl.get(1).setVisibility(View.GONE);
					else
						listRl.get(0).setVisibility(View.GONE);
				}
				bb = false;

				// Once all three tabs show, the add button is hidden; every successful removeView
				// shows it again.
				if (listRdBtn.get(0).getVisibility() == View.VISIBLE
						&& listRdBtn.get(1).getVisibility() == View.VISIBLE
						&& listRdBtn.get(2).getVisibility() == View.VISIBLE) {
					ksjiaViews.setVisibility(View.GONE);
				}
				break;
			}
		}
		// bb is still true only when the loop found no hidden block, meaning three recipients are
		// already present.
		if (bb) {
			Toast.makeText(SendActivity.this, "最多增加3个收件人", Toast.LENGTH_SHORT)
					.show();
		}

		// Relabels from the last block backwards: every block gets the waypoint label, and the
		// first visible block met from the end gets the final-address label. listEt is read at i +
		// 1 because it is numbered by recipient.
		bb = true;
		for (int i = listRl.size() - 1; i >= 0; i--) {
			int index = i + 1;
			((TextView) listEt.get(index).get("tv_arrive_placename" + index))
					.setText("中 途 地 址");

			if (bb && listRl.get(i).getVisibility() == View.VISIBLE) {
				((TextView) listEt.get(index).get("tv_arrive_placename" + index))
						.setText("送 达 地 址");
				bb = false;
			}
		}

	}

	/**
	 * Hides recipient 2 or 3 (index 1 or 2) along with its tab. It then checks and shows the other
	 * extra recipient if that tab remains, otherwise recipient 1, and always reshows the add
	 * button. Index 0 or an out-of-range index changes no visibility, but the labels are still
	 * recomputed.
	 */
	private void removeView(int index) {
		if (index > 0 && index < listRl.size()) {
			listRl.get(index).setVisibility(View.GONE);
			listRdBtn.get(index).setVisibility(View.GONE);
			if (index == 1) {
				if (listRdBtn.get(2).getVisibility() == View.VISIBLE) {
					listRdBtn.get(2).setChecked(true);
					listRl.get(2).setVisibility(View.VISIBLE);
					ksjiaViews.setVisibility(View.VISIBLE);
				} else {
					listRdBtn.get(0).setChecked(true);
					listRl.get(0).setVisibility(View.VISIBLE);
					ksjiaViews.setVisibility(View.VISIBLE);
				}
			}
			if (index == 2) {
				if (listRdBtn.get(1).getVisibility() == View.VISIBLE) {
					listRdBtn.get(1).setChecked(true);
					listRl.get(1).setVisibility(View.VISIBLE);
					ksjiaViews.setVisibility(View.VISIBLE);
				} else {
					listRdBtn.get(0).setChecked(true);
					listRl.get(0).setVisibility(View.VISIBLE);
					ksjiaViews.setVisibility(View.VISIBLE);
				}
			}
		}
		// Same relabelling as in addView, so labels follow whichever blocks are still visible.
		boolean bb = true;
		for (int i = listRl.size() - 1; i >= 0; i--) {
			int index2 = i + 1;
			((TextView) listEt.get(index2).get("tv_arrive_placename" + index2))
					.setText("中 途 地 址");

			if (bb && listRl.get(i).getVisibility() == View.VISIBLE) {
				((TextView) listEt.get(index2).get(
						"tv_arrive_placename" + index2))
						.setText("送 达 地 址");
				bb = false;
			}
		}
	}

	GeoCoder mSearch = null;

	/**
	 * Creates the shared geocoder only once, but registers a new result listener on every call.
	 */
	public void initGeoCoder() {
		if (mSearch == null) {
			mSearch = GeoCoder.newInstance();
		}
		mSearch.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
	}

	/**
	 * 地址转换为经纬度
	 * 
	 * @param address
	 */
	public void geocode(String address) {
		// The stored location's city scopes the search, so the call returns silently without a
		// city, without a stored location or with a blank address.
		if (mLocInfo == null || StringUtil.isBlank(mLocInfo.city)
				|| StringUtil.isBlank(address)) {
			return;
		}
		GeoCodeOption option = new GeoCodeOption();
		option.address(address);
		option.city(mLocInfo.city);// 在city内搜索
		// Lazily creates the geocoder; destroyGeoCode nulls it, so a later call builds a new one.
		if (mSearch == null)
			initGeoCoder();
		if (mSearch != null)
			mSearch.geocode(option);
	}

	/**
	 * 经纬度转换为地址
	 * 
	 * @param ll
	 */
	public void reverseGeoCode(LatLng ll) {
		// Results come back through MyGetGeoCoderResultListener, whose reverse handler only checks
		// for errors and stores nothing.
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(ll);
		if (mSearch == null)
			initGeoCoder();
		if (mSearch != null)
			mSearch.reverseGeoCode(option);
	}

	public class MyGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// A successful forward lookup overwrites the sender's address and coordinates, and
			// keeps the coordinates as strings like the rest of the departure info.
			LatLng ll = result.getLocation();
			orderLocInfo_departure.addr = result.getAddress();
			orderLocInfo_departure.lat = ll.latitude + "";
			orderLocInfo_departure.lon = ll.longitude + "";
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
		}
	}

	/**
	 * 摧毁当前的GeoCode
	 */
	public void destroyGeoCode() {
		// Nulling the field lets initGeoCoder build a fresh instance if geocoding is used again.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
	}

	/**
	 * Validation results from the last cost button press; a check that does not run leaves its
	 * flag true.
	 */
	private Boolean isphones = true;
	private Boolean isphones1 = true;
	private Boolean isphones2 = true;
	private Boolean isphones3 = true;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_calculatecost:
			// Recipients 2 and 3 are checked while their radio button is shown, matching the
			// recipients included in the order; otherwise their flag is reset to true.
			isphones = StringUtil.isMobile(subcribe_dianhua.getText()
					.toString());
			if (!isphones) {
				subcribe_dianhua.setError("手机号码不正确！");
			}

			// Recipient 1 is checked unconditionally because its tab is never removed.
			isphones1 = StringUtil.isMobile(subcribe_shoudianhua1.getText()
					.toString());
			if (!isphones1) {
				subcribe_shoudianhua1.setError("手机号码不正确！");
			}

			isphones2 = true;
			if (rndbtn_2.getVisibility() != View.GONE) {
				isphones2 = StringUtil.isMobile(subcribe_shoudianhua2.getText()
						.toString());
				if (!isphones2) {
					subcribe_shoudianhua2.setError("手机号码不正确！");
				}
			}

			isphones3 = true;
			if (rndbtn_3.getVisibility() != View.GONE) {
				isphones3 = StringUtil.isMobile(subcribe_shoudianhua3.getText()
						.toString());
				if (!isphones3) {
					subcribe_shoudianhua3.setError("手机号码不正确！");
				}
			}
			// All four checks run before this test, so every bad number gets its own error mark,
			// not just the first one found.
			if (isphones && isphones1 && isphones2 && isphones3) {

				calculateCost();
			} else {
				Toast.makeText(SendActivity.this, "电话号码错误,请重新输入",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.subcribe_dizhi:
			// 发件人地址
			Intent intent = new Intent();
			// Click path for the sender address. The touch handler also uses request code 1000, so
			// both pickers' results update the sender in MyonActivityResult.
			intent.setClass(SendActivity.this, ReservationAddressActivity.class);
			startActivityForResult(intent, address_startActivityForResult);
			break;

		case R.id.subcribe_shijian:
			// The picker view is rebuilt each time from the current text of the time field.
			showPopwindow(getDataPick(subcribe_shijian));
			break;

		case R.id.ksjiaViews: // 添加
			addView();
			break;

		case R.id.subcribe_shoudizhi1:
			// Recipient address clicks use the same launcher as the touch handler, each with that
			// recipient's own request code.
			MystartActivityForResult(address_startActivityForResult1);
			break;
		case R.id.ksjianViews:
			// Remove button for recipient 2 (list index 1); ksjianViews1 removes recipient 3 (list
			// index 2).
			removeView(1);
			break;

		case R.id.subcribe_shoudizhi2:
			MystartActivityForResult(address_startActivityForResult2);
			break;
		case R.id.ksjianViews1:
			removeView(2);
			break;

		case R.id.subcribe_shoudizhi3:
			MystartActivityForResult(address_startActivityForResult3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is a position in cpList, the list the adapters were built from. A position past its
		// end leaves mBean null, and the pick is ignored.
		CommonPlaceBean mBean = null;
		if (cpList != null && cpList.size() > arg2) {
			mBean = cpList.get(arg2);
		}
		if (mBean != null) {
			// This local shadows the address_index field, so a drop-down pick does not change
			// which recipient route distances are written to.
			int address_index = 0;
			switch (ACTV_onItemClick) {

			// A sender pick copies every location field from the saved entry into the departure
			// info; the name is copied only when the entry has one.
			case R.id.actv_subcribe_dizhi:// 发件人信息
				orderLocInfo_departure.addr = mBean.getAddress();
				orderLocInfo_departure.lat = mBean.getLatitude();
				orderLocInfo_departure.lon = mBean.getLongitude();
				orderLocInfo_departure.poi = mBean.getPoi();
				orderLocInfo_departure.detailed = mBean.getDoorplate();
				orderLocInfo_departure.mobile = mBean.getMobile();
				subcribe_dizhi.setText(orderLocInfo_departure.addr);
				actv_subcribe_dizhi.setText(orderLocInfo_departure.addr);

				if (!StringUtil.isBlank(mBean.getName())) {
					subcribe_xingming.setText(mBean.getName());
				}
				break;

			// Reached from recipient 1's phone drop-down (after a name lookup) or address
			// drop-down (after a phone lookup). Both fill the address text, coordinates, poi and
			// doorplate.
			case R.id.subcribe_shoudianhua1:
			case R.id.actv_subcribe_shoudizhi1:// 第一个收件人
				address_index = 1;
				((EditText) listEt.get(address_index).get(
						"subcribe_shoudizhi" + address_index)).setText(mBean
						.getAddress());
				listEt.get(address_index).put(
						"subcribe_latitude" + address_index,
						mBean.getLatitude());
				listEt.get(address_index).put(
						"subcribe_longitude" + address_index,
						mBean.getLongitude());
				listEt.get(address_index).put("subcribe_poi" + address_index,
						mBean.getPoi());
				listEt.get(address_index).put(
						"subcribe_doorplate" + address_index,
						mBean.getDoorplate());
				((AutoCompleteTextView) listEt.get(address_index).get(
						"actv_subcribe_shoudizhi" + address_index))
						.setText(mBean.getAddress());
				// The phone comes from the pick only when the list sat under the phone field,
				// meaning the user typed a name.
				if (R.id.subcribe_shoudianhua1 == ACTV_onItemClick) {
					((AutoCompleteTextView) listEt.get(address_index).get(
							"subcribe_shoudianhua" + address_index)).setText(mBean
							.getMobile());
				}

				// The name comes from the pick only when the list sat under the address field,
				// meaning the user typed a phone number.
				if (!StringUtil.isBlank(mBean.getName())
						&& R.id.actv_subcribe_shoudizhi1 == ACTV_onItemClick) {
					subcribe_shouxingming1.setText(mBean.getName());
				}
				break;

			// Same handling as recipient 1, for recipient 2 using the keys ending in 2.
			case R.id.subcribe_shoudianhua2:
			case R.id.actv_subcribe_shoudizhi2:// 第二个收件人
				address_index = 2;
				((EditText) listEt.get(address_index).get(
						"subcribe_shoudizhi" + address_index)).setText(mBean
						.getAddress());
				listEt.get(address_index).put(
						"subcribe_latitude" + address_index,
						mBean.getLatitude());
				listEt.get(address_index).put(
						"subcribe_longitude" + address_index,
						mBean.getLongitude());
				listEt.get(address_index).put("subcribe_poi" + address_index,
						mBean.getPoi());
				listEt.get(address_index).put(
						"subcribe_doorplate" + address_index,
						mBean.getDoorplate());
				((AutoCompleteTextView) listEt.get(address_index).get(
						"actv_subcribe_shoudizhi" + address_index))
						.setText(mBean.getAddress());
				if (R.id.subcribe_shoudianhua2 == ACTV_onItemClick) {
					((AutoCompleteTextView) listEt.get(address_index).get(
							"subcribe_shoudianhua" + address_index)).setText(mBean
							.getMobile());
				}
				if (!StringUtil.isBlank(mBean.getName())
						&& R.id.actv_subcribe_shoudizhi2 == ACTV_onItemClick) {
					subcribe_shouxingming2.setText(mBean.getName());
				}
				break;

			// Same handling as recipient 1, for recipient 3 using the keys ending in 3.
			case R.id.subcribe_shoudianhua3:
			case R.id.actv_subcribe_shoudizhi3:// 第三个收件人
				address_index = 3;
				((EditText) listEt.get(address_index).get(
						"subcribe_shoudizhi" + address_index)).setText(mBean
						.getAddress());
				listEt.get(address_index).put(
						"subcribe_latitude" + address_index,
						mBean.getLatitude());
				listEt.get(address_index).put(
						"subcribe_longitude" + address_index,
						mBean.getLongitude());
				listEt.get(address_index).put("subcribe_poi" + address_index,
						mBean.getPoi());
				listEt.get(address_index).put(
						"subcribe_doorplate" + address_index,
						mBean.getDoorplate());
				((AutoCompleteTextView) listEt.get(address_index).get(
						"actv_subcribe_shoudizhi" + address_index))
						.setText(mBean.getAddress());
				if (R.id.subcribe_shoudianhua3 == ACTV_onItemClick) {
					((AutoCompleteTextView) listEt.get(address_index).get(
							"subcribe_shoudianhua" + address_index)).setText(mBean
							.getMobile());
				}
				if (!StringUtil.isBlank(mBean.getName())
						&& R.id.actv_subcribe_shoudizhi3 == ACTV_onItemClick) {
					subcribe_shouxingming3.setText(mBean.getName());
				}
				break;
			default:
				break;
			}
		}
	}

	TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// id stays 0 when nothing has focus: getCurrentFocus returns null, the call on it
			// throws, the exception is swallowed and the change is ignored.
			int id = 0;
			try {
				getCurrentFocus();
				id = getCurrentFocus().getId();
			} catch (Exception ex) {
			}
			if (id > 0) {

				// Text that Double.valueOf accepts counts as a number, such as "138" but also
				// "1e3" or "NaN". Anything else, including empty text, counts as a name.
				String numString = text.toString();
				Boolean isName = false;
				try {
					Double.valueOf(numString);
				} catch (Exception e) {
					isName = true;
				}
				if (isName) {
					// Names need at least two characters; shorter text closes the phone drop-downs
					// and stops.
					if (StringUtil.isBlank(numString) || numString.length() <= 1) {
						subcribe_shoudianhua1.dismissDropDown();
						subcribe_shoudianhua2.dismissDropDown();
						subcribe_shoudianhua3.dismissDropDown();
						return;
					}
				} else {
					// A number always closes the phone drop-downs. With six or more characters it
					// goes on to a lookup, and with fewer it also closes the address drop-downs.
					// Example: "13800" stops here, while "138001" continues.
					subcribe_shoudianhua1.dismissDropDown();
					subcribe_shoudianhua2.dismissDropDown();
					subcribe_shoudianhua3.dismissDropDown();
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						actv_subcribe_dizhi.dismissDropDown();

						actv_subcribe_shoudizhi1.dismissDropDown();
						actv_subcribe_shoudizhi2.dismissDropDown();
						actv_subcribe_shoudizhi3.dismissDropDown();
						return;
					}
				}

				// Each case repeats the length rule for its field, records which field will
				// receive the pick, then starts the lookup. A name field holding six or more
				// digits passes the number rule and is sent as customer_name.
				switch (id) {
				case R.id.subcribe_dianhua:
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						return;
					}
					// A sender phone lookup shows saved addresses under the sender address field;
					// bean must be non-null here because its id is read.
					ACTV_onItemClick = R.id.actv_subcribe_dizhi;
					customeAddressService(bean.getId(), numString, "",
							R.id.subcribe_dianhua);
					break;

				case R.id.subcribe_shouxingming1:
					if (StringUtil.isBlank(numString) || numString.length() <= 1) {
						return;
					}
					// A name lookup puts the list under the same recipient's phone field, so a
					// pick fills that recipient's address and phone.
					ACTV_onItemClick = R.id.subcribe_shoudianhua1;
					customeAddressService(bean.getId(), "", numString,
							R.id.subcribe_shouxingming1);
					break;

				case R.id.subcribe_shoudianhua1:
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						return;
					}
					// A phone lookup puts the list under the same recipient's address field, so a
					// pick fills that recipient's address and name.
					ACTV_onItemClick = R.id.actv_subcribe_shoudizhi1;
					customeAddressService(bean.getId(), numString, "",
							R.id.subcribe_shoudianhua1);
					break;

				case R.id.subcribe_shouxingming2:
					if (StringUtil.isBlank(numString) || numString.length() <= 1) {
						return;
					}
					ACTV_onItemClick = R.id.subcribe_shoudianhua2;
					customeAddressService(bean.getId(), "", numString,
							R.id.subcribe_shouxingming2);
					break;
				case R.id.subcribe_shoudianhua2:
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						return;
					}
					ACTV_onItemClick = R.id.actv_subcribe_shoudizhi2;
					customeAddressService(bean.getId(), numString, "",
							R.id.subcribe_shoudianhua2);
					break;
				case R.id.subcribe_shouxingming3:
					if (StringUtil.isBlank(numString) || numString.length() <= 1) {
						return;
					}
					ACTV_onItemClick = R.id.subcribe_shoudianhua3;
					customeAddressService(bean.getId(), "", numString,
							R.id.subcribe_shouxingming3);
					break;
				case R.id.subcribe_shoudianhua3:
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						return;
					}
					ACTV_onItemClick = R.id.actv_subcribe_shoudizhi3;
					customeAddressService(bean.getId(), numString, "",
							R.id.subcribe_shoudianhua3);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Recipient whose map receives picker results and route distances. MyonActivityResult and
	 * setValue set it.
	 */
	int address_index = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		// Cancelled pickers are ignored, while the superclass call still runs for every result.
		if (resultCode == RESULT_OK) {// 选中，添加数据成功
			MyonActivityResult(data, requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the address matching screen with servicetype and addrtype both "2". The parameter
	 * shadows the constant of the same name and carries the caller's request code.
	 */
	private void MystartActivityForResult(int address_startActivityForResult) {
		Intent intent2 = new Intent();
		intent2.setClass(SendActivity.this, AddressMatchingActivity.class);
		intent2.putExtra("servicetype", "2");
		intent2.putExtra("addrtype", "2");
		startActivityForResult(intent2, address_startActivityForResult);
	}

	/**
	 * Sets address_index from the request code before reading the result, because the recipient
	 * branch below indexes listEt with it.
	 */
	private void MyonActivityResult(Intent data, int requestCode) {
		switch (requestCode) {
		case address_startActivityForResult:
			address_index = 0;
			break;
		case address_startActivityForResult1:
			address_index = 1;
			break;
		case address_startActivityForResult2:
			address_index = 2;
			break;
		case address_startActivityForResult3:
			address_index = 3;
			break;
		case address_startActivityForResult4:
			address_index = 4;
			break;
		case address_startActivityForResult5:
			address_index = 5;
			break;
		}
		if (data != null) {
			if (data.getSerializableExtra("loc") != null) {
				LocInfo tmp = (LocInfo) data.getSerializableExtra("loc");
				// The sender takes the returned LocInfo object as it is, and its full address goes
				// into both sender address fields.
				if (requestCode == address_startActivityForResult) {
					orderLocInfo_departure = tmp;
					subcribe_dizhi.setText(tmp.getFullAddress());
					actv_subcribe_dizhi.setText(tmp.getFullAddress());
				} else {
					String poi = tmp.poi;
					// parseDouble throws on a null or non-numeric lat or lon, so the picker must
					// return numeric coordinate strings.
					double latitude = Double.parseDouble(tmp.lat);
					double longitude = Double.parseDouble(tmp.lon);
					String poi1 = tmp.poi;
					String doorplate = tmp.detailed;
					String address = tmp.getFullAddress();
					((EditText) listEt.get(address_index).get(
							"subcribe_shoudizhi" + address_index))
							.setText(address);
					// Coordinates are stored as Double. calculateCost later reads their text and
					// rejects a longitude below 1.
					listEt.get(address_index).put(
							"subcribe_latitude" + address_index, latitude);
					listEt.get(address_index).put(
							"subcribe_longitude" + address_index, longitude);
					listEt.get(address_index).put("subcribe_poi" + address_index,
							poi1);
					listEt.get(address_index).put(
							"subcribe_doorplate" + address_index, doorplate);
					((AutoCompleteTextView) listEt.get(address_index).get(
							"actv_subcribe_shoudizhi" + address_index))
							.setText(address);
				}
			}
		}
	}

	/**
	 * Checks every included recipient before opening the cost screen: each address and phone must
	 * be non-blank, and each longitude must parse to at least 1. Example: a recipient typed by
	 * hand but never picked keeps longitude "0.0". Since 0.0 < 1, a toast appears and nothing
	 * opens.
	 */
	private void calculateCost() {
		OrderCreateBean ocbean = getOrderCreateBean();
		if (ocbean.getArrive_x() != null) {
			Iterator<String> iter = ocbean.getArrive_place().iterator();
			String x = null;
			while (iter.hasNext()) {
				x = iter.next();
				if (StringUtil.isBlank(x)) {
					Toast.makeText(SendActivity.this, "请填写完整信息", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			Iterator<String> iter1 = ocbean.getArrive_x().iterator();
			String x1 = null;
			while (iter1.hasNext()) {
				x1 = iter1.next();
				// Blankness is tested first, so parseDouble never sees empty text.
				if ((StringUtil.isBlank(x1))
						|| Double.parseDouble(x1) < 1) {
					Toast.makeText(SendActivity.this, "请填写完整信息", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			Iterator<String> iter2 = ocbean.getConsigneephone().iterator();
			String x2 = null;
			while (iter2.hasNext()) {
				x2 = iter2.next();
				if ((StringUtil.isBlank(x2))) {
					Toast.makeText(SendActivity.this, "请填写完整信息", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

		}
		// The bean travels as an intent extra, and "Activity" names this screen for the cost
		// screen; the result returns under code 2000.
		Intent intent = new Intent();
		intent.setClass(SendActivity.this, CalculateCostNewActivity.class);
		intent.putExtra("ordercreatebean", ocbean);
		intent.putExtra("Activity", "SendActivity");
		startActivityForResult(intent, address_startActivityForResult_cc);

	}

	ArrayList<CommonPlaceBean> saveCPBean;

	/**
	 * Snapshots the form into a new bean and rebuilds saveCPBean: the sender comes first, then one
	 * address entry per included recipient, in tab order 1 to 3.
	 */
	private OrderCreateBean getOrderCreateBean() {
		saveCPBean = new ArrayList<CommonPlaceBean>();
		String xingming = subcribe_xingming.getText().toString();
		String dianhua = subcribe_dianhua.getText().toString();
		String dizhi = subcribe_dizhi.getText().toString();
		String shijian = subcribe_shijian.getText().toString();

		// The sender's saved entry takes its text from the fields and its coordinates, poi and
		// doorplate from the departure info.
		CommonPlaceBean b = new CommonPlaceBean();
		b.setId(address_id);
		b.setAddress(dizhi);
		b.setCustomerid(bean.getId());
		b.setDoorplate(orderLocInfo_departure.detailed);
		b.setLatitude(orderLocInfo_departure.lat + "");
		b.setLongitude(orderLocInfo_departure.lon + "");
		b.setMobile(dianhua);
		b.setName(xingming);
		b.setPoi(orderLocInfo_departure.poi);
		saveCPBean.add(b);

		String shouxingming1 = subcribe_shouxingming1.getText().toString();
		String shoudianhua1 = subcribe_shoudianhua1.getText().toString();
		String shoudizhi1 = subcribe_shoudizhi1.getText().toString();

		String shouxingming2 = subcribe_shouxingming2.getText().toString();
		String shoudianhua2 = subcribe_shoudianhua2.getText().toString();
		String shoudizhi2 = subcribe_shoudizhi2.getText().toString();

		String shouxingming3 = subcribe_shouxingming3.getText().toString();
		String shoudianhua3 = subcribe_shoudianhua3.getText().toString();
		String shoudizhi3 = subcribe_shoudizhi3.getText().toString();

		// Resetting here keeps repeated presses from appending to the previous joined strings.
		ks_addressee = "";
		ks_moblie = "";
		ks_address = "";
		ks_content = "";
		ks_latitude = "";
		ks_longitude = "";

		ArrayList<String> ks_addressee_list = new ArrayList<String>();
		ArrayList<String> ks_moblie_list = new ArrayList<String>();
		ArrayList<String> ks_address_list = new ArrayList<String>();
		ArrayList<String> ks_content_list = new ArrayList<String>();
		ArrayList<String> ks_latitude_list = new ArrayList<String>();
		ArrayList<String> ks_longitude_list = new ArrayList<String>();
		ArrayList<String> ks_distance_list = new ArrayList<String>();

		for (int i = 0; i < listRl.size(); i++) {
			int index = i + 1;
			// Tab visibility decides inclusion, so a recipient whose block is hidden behind
			// another selected tab is still part of the order.
			if (listRdBtn.get(i).getVisibility() != View.GONE) {
				Map<String, Object> map = listEt.get(index);
				String xm = ((EditText) map.get("subcribe_shouxingming"
						+ index)).getText().toString();
				String dh = ((EditText) map.get("subcribe_shoudianhua" + index))
						.getText().toString();
				String dz = ((EditText) map.get("subcribe_shoudizhi" + index))
						.getText().toString();
				String xx = ((EditText) map.get("subcribe_shouxiangxi" + index))
						.getText().toString();
				// toString handles both the initial strings and the Doubles stored by picks; for
				// example, a Double 31.2 becomes "31.2".
				String poi = map.get("subcribe_poi" + index).toString();
				String doorplate = map.get("subcribe_doorplate" + index)
						.toString();
				String lat = map.get("subcribe_latitude" + index).toString();
				String lng = map.get("subcribe_longitude" + index).toString();
				String distance = map.get("subcribe_distance" + index)
						.toString();
				ks_addressee_list.add(xm);
				ks_moblie_list.add(dh);
				ks_address_list.add(dz);
				ks_content_list.add(xx);
				ks_latitude_list.add(lat);
				ks_longitude_list.add(lng);
				ks_distance_list.add(distance);

				b = new CommonPlaceBean();
				b.setId(address_id);
				b.setAddress(dz);
				b.setCustomerid(bean.getId());
				b.setDoorplate(doorplate);
				b.setLatitude(lat + "");
				b.setLongitude(lng + "");
				b.setMobile(dh);
				b.setName(xm);
				b.setPoi(poi);
				saveCPBean.add(b);

				// Joining starts afresh while ks_moblie is blank, so a recipient with an empty
				// phone is replaced by the next recipient instead of being joined to it.
				if (StringUtil.isBlank(ks_moblie)) {
					ks_addressee = xm;
					ks_moblie = dh;
					ks_address = dz;
					ks_content = xx;
					ks_latitude = lat;
					ks_longitude = lng;
				} else {
					ks_addressee += ("," + xm);
					ks_moblie += ("," + dh);
					ks_address += ("," + dz);
					ks_content += ("," + xx);
					ks_latitude += ("," + lat);
					ks_longitude += ("," + lng);
				}
			}
		}

		OrderCreateBean ocbean = new OrderCreateBean();

		// Fixed codes for this screen: service type 2, order source 1 and send flag 1.
		ocbean.setServicetype("2");
		ocbean.setConsignee(bean.getRealname());
		ocbean.setMobile(bean.getMobile());
		ocbean.setSubcribe_time(shijian);
		ocbean.setCustomerphone(dianhua);
		ocbean.setCustomername(xingming);
		ocbean.setDeparture_place(dizhi);
		// x carries longitude and y latitude, for the departure values and the arrive lists alike.
		ocbean.setDeparture_x(orderLocInfo_departure.lon + "");
		ocbean.setDeparture_y(orderLocInfo_departure.lat + "");
		ocbean.setArrive_place(ks_address_list);
		ocbean.setConsigneename(ks_addressee_list);
		ocbean.setConsigneephone(ks_moblie_list);
		ocbean.setArrive_x(ks_longitude_list);
		ocbean.setArrive_y(ks_latitude_list);
		ocbean.setContent(ks_content_list);
		ocbean.setDistance(ks_distance_list);
		// Number of included recipients, written as text.
		ocbean.setDriver_numbers(ks_moblie_list.size() + "");
		ocbean.setDriver_id(driver_id);
		ocbean.setMember_id(bean.getId());
		ocbean.setOrder_from("1");
		ocbean.setIssendorbuy("1");
		Log.i(TAG, ks_distance_list.toString());
		ocbean.setCommonPlaceBeanList(saveCPBean);

		return ocbean;
	}

	/**
	 * Latest lookup result. It is replaced by each response that parses, and onItemClick reads it
	 * by position.
	 */
	List<CommonPlaceBean> cpList = null;

	/**
	 * Requests saved addresses that match either a phone number or a name, with the other argument
	 * empty. The list is shown in the drop-down picked by type, the id of the field that was typed
	 * in.
	 */
	public void customeAddressService(String customer_id, String mobile,
			String customer_name, final int type) {

		RequestParams _params = new RequestParams();
		_params.put("customer_id", customer_id);
		_params.put("mobile", mobile);
		_params.put("customer_name", customer_name);

		GoodClientHelper.getloopj("Customer/customeAddress", _params,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// Creates the loading dialog if needed; this lookup handler never shows
						// it, only dismisses it later.
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(
									SendActivity.this);
						}
						if (!isFinishing()) {
							if (!mDialog1.isShowing()) {

							}
						}
					}

					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i(TAG, "onSuccess customeAddress " + content);
						if (!isFinishing()) {
							if (mDialog1 != null) {
								mDialog1.dismiss();
							}
						}
						if (!StringUtil.isBlank(content)) {
							JSONObject jo = null;
							// Parse failures are swallowed, and cpList then keeps its previous
							// list.
							try {
								jo = JSON.parseObject(content);
								cpList = JSON.parseArray(
										jo.getString("data"),
										CommonPlaceBean.class);
							} catch (Exception e) {
							}
							// With status "1" and a non-empty list, two adapters are built over
							// it. A name field type opens the matching phone drop-down, and a
							// phone field type opens the matching address drop-down.
							if (jo != null
									&& jo.getString("status").equals("1")) {
								if (cpList != null && cpList.size() > 0) {
									actvAdapter = new ACTCommonPlaceAdapter(
											cpList, SendActivity.this);
									actvmolibeAdapter = new ACTCommonmolieAdapter(
											cpList, SendActivity.this);
									if (type == R.id.subcribe_shouxingming1) {
										subcribe_shoudianhua1
												.setAdapter(actvmolibeAdapter);
										subcribe_shoudianhua1.showDropDown();
									} else if (type == R.id.subcribe_shouxingming2) {
										subcribe_shoudianhua2
												.setAdapter(actvmolibeAdapter);
										subcribe_shoudianhua2.showDropDown();
									} else if (type == R.id.subcribe_shouxingming3) {
										subcribe_shoudianhua3
												.setAdapter(actvmolibeAdapter);
										subcribe_shoudianhua3.showDropDown();
									} else if (type == R.id.subcribe_dianhua) {
										actv_subcribe_dizhi
												.setAdapter(actvAdapter);
										actv_subcribe_dizhi.showDropDown();
									} else if (type == R.id.subcribe_shoudianhua1) {
										actv_subcribe_shoudizhi1
												.setAdapter(actvAdapter);
										actv_subcribe_shoudizhi1.showDropDown();
									} else if (type == R.id.subcribe_shoudianhua2) {
										actv_subcribe_shoudizhi2
												.setAdapter(actvAdapter);
										actv_subcribe_shoudizhi2.showDropDown();
									} else if (type == R.id.subcribe_shoudianhua3) {
										actv_subcribe_shoudizhi3
												.setAdapter(actvAdapter);
										actv_subcribe_shoudizhi3.showDropDown();
									}

								}
							}

							// An empty or missing list closes all seven drop-downs, whatever the
							// status was.
							if (cpList == null || cpList.size() <= 0) {
								subcribe_shoudianhua1.dismissDropDown();
								subcribe_shoudianhua2.dismissDropDown();
								subcribe_shoudianhua3.dismissDropDown();

								actv_subcribe_dizhi.dismissDropDown();
								actv_subcribe_shoudizhi1.dismissDropDown();
								actv_subcribe_shoudizhi2.dismissDropDown();
								actv_subcribe_shoudizhi3.dismissDropDown();
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "onFailure customeAddress " + content);
						if (!isFinishing()) {
							if (mDialog1 != null) {
								mDialog1.dismiss();
							}
						}
					}
				});
	}

	/**
	 * Builds request parameters from the form in the same way as getOrderCreateBean, with two
	 * differences. Recipients are included when their block is visible, and the booking time is
	 * sent converted to seconds.
	 */
	private RequestParams getData() {
		String xingming = subcribe_xingming.getText().toString();
		String dianhua = subcribe_dianhua.getText().toString();
		String dizhi = subcribe_dizhi.getText().toString();
		String shijian = subcribe_shijian.getText().toString();

		String shouxingming1 = subcribe_shouxingming1.getText().toString();
		String shoudianhua1 = subcribe_shoudianhua1.getText().toString();
		String shoudizhi1 = subcribe_shoudizhi1.getText().toString();

		String shouxingming2 = subcribe_shouxingming2.getText().toString();
		String shoudianhua2 = subcribe_shoudianhua2.getText().toString();
		String shoudizhi2 = subcribe_shoudizhi2.getText().toString();

		String shouxingming3 = subcribe_shouxingming3.getText().toString();
		String shoudianhua3 = subcribe_shoudianhua3.getText().toString();
		String shoudizhi3 = subcribe_shoudizhi3.getText().toString();

		ks_addressee = "";
		ks_moblie = "";
		ks_address = "";
		ks_content = "";
		ks_latitude = "";
		ks_longitude = "";

		ArrayList<String> ks_addressee_list = new ArrayList<String>();
		ArrayList<String> ks_moblie_list = new ArrayList<String>();
		ArrayList<String> ks_address_list = new ArrayList<String>();
		ArrayList<String> ks_content_list = new ArrayList<String>();
		ArrayList<String> ks_latitude_list = new ArrayList<String>();
		ArrayList<String> ks_longitude_list = new ArrayList<String>();

		for (int i = 0; i < listRl.size(); i++) {
			int index = i + 1;
			if (listRl.get(i).getVisibility() != View.GONE) {
				Map<String, Object> map = listEt.get(index);
				String xm = ((EditText) map.get("subcribe_shouxingming"
						+ index)).getText().toString();
				String dh = ((EditText) map.get("subcribe_shoudianhua" + index))
						.getText().toString();
				String dz = ((EditText) map.get("subcribe_shoudizhi" + index))
						.getText().toString();
				String xx = ((EditText) map.get("subcribe_shouxiangxi" + index))
						.getText().toString();
				String lat = map.get("subcribe_latitude" + index).toString();
				String lng = map.get("subcribe_longitude" + index).toString();

				ks_addressee_list.add(xm);
				ks_moblie_list.add(dh);
				ks_address_list.add(dz);
				ks_content_list.add(xx);
				ks_latitude_list.add(lat);
				ks_longitude_list.add(lng);

				if (StringUtil.isBlank(ks_moblie)) {
					ks_addressee = xm;
					ks_moblie = dh;
					ks_address = dz;
					ks_content = xx;
					ks_latitude = lat;
					ks_longitude = lng;
				} else {
					ks_addressee += ("," + xm);
					ks_moblie += ("," + dh);
					ks_address += ("," + dz);
					ks_content += ("," + xx);
					ks_latitude += ("," + lat);
					ks_longitude += ("," + lng);
				}
			}
		}

		RequestParams params = new RequestParams();

		// The same fixed service type and departure x/y convention as getOrderCreateBean.
		params.put("servicetype", "2");
		params.put("consignee", bean.getRealname());
		params.put("mobile", bean.getMobile());
		params.put("subcribe_time", StringUtil.getTimeSeconds(shijian) + "");
		params.put("customerphone", dianhua);
		params.put("customername", xingming);
		params.put("departure_place", dizhi);
		params.put("departure_x", orderLocInfo_departure.lon + "");
		params.put("departure_y", orderLocInfo_departure.lat + "");
		params.put("arrive_place", ks_address_list);
		params.put("consigneename", ks_addressee_list);
		params.put("consigneephone", ks_moblie_list);
		params.put("arrive_x", ks_longitude_list);
		params.put("arrive_y", ks_latitude_list);
		params.put("content", ks_content_list);

		params.put("driver_numbers", ks_moblie_list.size() + "");
		params.put("driver_id", driver_id);
		params.put("member_id", bean.getId());

		return params;
	}

	/**
	 * Sends the order built by getData and shows the loading dialog while the request runs.
	 */
	private void orderCreateService() {
		RequestParams params = new RequestParams();

		params = getData();

		GoodClientHelper.getloopj("Corebusiness/orderCreate", params,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(
									SendActivity.this);
						}
						if (!isFinishing() && !mDialog1.isShowing()) {
							mDialog1.show();
						}
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (!StringUtil.isBlank(content)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(content);

							} catch (Exception e) {
							}
							if (jo == null) {
								return;
							}
							// Status "1" opens the order list with othernum "1" and closes this
							// screen. Otherwise a driver-targeted order shows the failure dialog,
							// and any other order shows the server's msg.
							if (jo.getString("status").equals("1")) {

								Intent intent = new Intent();
								intent.setClass(SendActivity.this,
										MyOrderListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("othernum", "1");
								intent.putExtras(bundle);
								startActivity(intent);
								SendActivity.this.finish();

							} else {
								if (!StringUtil.isBlank(driver_id)) {
									OrderFailureDialog mDialog = new OrderFailureDialog(
											SendActivity.this);
									mDialog.show();
								} else {
									Toast.makeText(SendActivity.this,
											jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
					}
				});
	}

	/**
	 * Builds the date-time picker view. It starts at the time in tv_time, or at the current time
	 * when tv_time is blank. Parsing fills the shared arrive_* fields, and the set button writes
	 * them back as text.
	 */
	private View getDataPick(TextView tv_time) {
		if (!StringUtil.isBlank(tv_time.getText().toString())) {
			// The six values are read as year, month, day, hour, minute and second. The second is
			// kept and reused because there is no seconds wheel.
			int[] tmp = StringUtil.getformartdate(StringUtil
					.getTimeSeconds(tv_time.getText().toString()));
			arrive_year = tmp[0];
			arrive_month = tmp[1];
			arrive_day = tmp[2];
			arrive_hour = tmp[3];
			arrive_min = tmp[4];
			arrive_sec = tmp[5];
		}

		int curYear = 0;
		int curMonth = 0;
		int curDate = 0;
		int curhour = 0;
		int curminute = 0;
		if (StringUtil.isBlank(tv_time.getText().toString())) {
			Calendar c = Calendar.getInstance();
			curYear = c.get(Calendar.YEAR);
			curMonth = c.get(Calendar.MONTH) + 1;
			curDate = c.get(Calendar.DAY_OF_MONTH);
			curhour = c.get(Calendar.HOUR_OF_DAY);
			curminute = c.get(Calendar.MINUTE);
		} else {
			curYear = arrive_year;
			curMonth = arrive_month;
			curDate = arrive_day;
			curhour = arrive_hour;
			curminute = arrive_min;
		}

		View view = View.inflate(this, R.layout.datapick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// The year wheel spans eleven years from the start year, so item 0 is the start year and
		// item k is start year plus k.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				curYear, curYear+10);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel is sized to the start month; every scroll resizes it through initDay.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(0,
				23);
		hour.setAdapter(numericWheelAdapter3);
		hour.setLabel("时");
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);

		mins = (WheelView) view.findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0,
				59);
		mins.setAdapter(numericWheelAdapter4);
		mins.setLabel("分");
		mins.setCyclic(true);
		mins.addScrollingListener(scrollListener);

		// Wheels are zero-based: month item 0 is month 1 and day item 0 is day 1, while hour and
		// minute items equal their values.
		year.setCurrentItem(0);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		hour.setCurrentItem(curhour);
		mins.setCurrentItem(curminute);

		Button bt = (Button) view.findViewById(R.id.set);
		// Captured so the set button adds this picker's start year; for example, start year Y and
		// item 3 give Y + 3.
		final int baseYear = curYear;
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				arrive_year = year.getCurrentItem() + baseYear;
				arrive_month = month.getCurrentItem() + 1;
				arrive_day = day.getCurrentItem() + 1;
				arrive_hour = hour.getCurrentItem();
				arrive_min = mins.getCurrentItem();
				// Builds year-month-day hour:minute:second text, passing each part except the year
				// through unitFormat.
				String dateStr = arrive_year + "-"
						+ StringUtil.unitFormat(arrive_month) + "-"
						+ StringUtil.unitFormat(arrive_day);
				String timeStr = StringUtil.unitFormat(arrive_hour) + ":"
						+ StringUtil.unitFormat(arrive_min) + ":"
						+ StringUtil.unitFormat(arrive_sec);
				tv_time.setText(dateStr + " " + timeStr);

				menuWindow.dismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		return view;
	}

	/**
	 * Returns days in a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for the rest except
	 * February. February gets 29 in any year with year % 4 == 0 and 28 otherwise; for example, a
	 * year leaving remainder 2 gives 28.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;

	/**
	 * Picked date-time parts, shared by getDataPick and its set button; arrive_sec changes only
	 * when existing text is parsed.
	 */
	int arrive_year = 0;
	int arrive_month = 0;
	int arrive_day = 0;
	int arrive_hour = 0;
	int arrive_min = 0;
	int arrive_sec = 0;

	/**
	 * Replaces the day wheel's adapter with days 1 to the month's length, shown with two digits.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				getDay(arg1, arg2), "%02d");
		day.setAdapter(numericWheelAdapter);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		event.getAction();
		// Acts on finger-up only. Returning true for every event consumes it, so these fields
		// never take focus or open a keyboard from a touch and act as buttons that open the
		// pickers.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.lly_end_time:
				showPopwindow(getDataPick(subcribe_shijian));
				break;
			case R.id.actv_subcribe_dizhi:
			case R.id.subcribe_dizhi:
				// The sender address fields use code 1000, which MyonActivityResult treats as the
				// sender.
				MystartActivityForResult(address_startActivityForResult);
				break;

			case R.id.actv_subcribe_shoudizhi1:
			case R.id.subcribe_shoudizhi1:
				// The recipient address fields, in both their plain and drop-down forms, use that
				// recipient's request code.
				MystartActivityForResult(address_startActivityForResult1);
				break;

			case R.id.actv_subcribe_shoudizhi2:
			case R.id.subcribe_shoudizhi2:
				MystartActivityForResult(address_startActivityForResult2);
				break;

			case R.id.actv_subcribe_shoudizhi3:
			case R.id.subcribe_shoudizhi3:
				// 第三个收件人
				MystartActivityForResult(address_startActivityForResult3);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Builds a new popup on each call. Being focusable with a background lets an outside touch or
	 * back dismiss it, and the dismiss listener then clears menuWindow.
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}

	/**
	 * After any wheel stops, resizes the day wheel to the chosen month and pulls a chosen time
	 * that lies before now up to now.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			Calendar c = null;
			c = Calendar.getInstance();
			int n_curYear = c.get(Calendar.YEAR);
			int n_curMonth = c.get(Calendar.MONTH) + 1;
			int n_curDate = c.get(Calendar.DAY_OF_MONTH);
			int n_curhour = c.get(Calendar.HOUR_OF_DAY);
			int n_curminute = c.get(Calendar.MINUTE);

			// The year offset is added to the current calendar year.
			int n_year = year.getCurrentItem() + n_curYear;
			int n_month = month.getCurrentItem() + 1;
			int n_day = day.getCurrentItem() + 1;
			int n_hour = hour.getCurrentItem();
			int n_mins = mins.getCurrentItem();
			// Resizing swaps the day wheel's adapter; the day index read above is the one used for
			// the checks below.
			initDay(n_year, n_month);
			// A chosen date earlier in the current year resets all wheels to today's date and the
			// current time. Example: today is day D of the current month and day D - 2 is picked,
			// so n_day < n_curDate and the wheels jump to day D.
			if ((n_year == n_curYear && n_month < n_curMonth)
					|| (n_year == n_curYear && (n_month == n_curMonth && n_day < n_curDate))) {
				year.setCurrentItem(0);
				month.setCurrentItem(n_curMonth - 1);
				day.setCurrentItem(n_curDate - 1);
				hour.setCurrentItem(n_curhour);
				mins.setCurrentItem(n_curminute);
			}
			// On today's date, an earlier hour moves both the hour and minute to now, while the
			// same hour with an earlier minute moves only the minute. Example: at 14:30, picking
			// 13:10 or 14:10 gives 14:30, and picking 15:05 stays.
			if ((n_year == n_curYear) && (n_month == n_curMonth)
					&& (n_day == n_curDate)) {
				if (n_curhour > n_hour) {
					hour.setCurrentItem(n_curhour);
					mins.setCurrentItem(n_curminute);
				}
				if (n_curhour == n_hour) {
					if (n_mins < n_curminute)
						mins.setCurrentItem(n_curminute);
				}
			}
		}
	};

	/**
	 * Failure dialog whose only button closes both the dialog and this screen.
	 */
	private class OrderFailureDialog extends Dialog {

		private Button backSelectBtn;

		public OrderFailureDialog(Context context) {
			super(context, R.style.dialogstyle);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.orderfailuredialog);

			backSelectBtn = (Button) findViewById(R.id.backSelectBtn);
			backSelectBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					OrderFailureDialog.this.dismiss();
					SendActivity.this.finish();
				}
			});

		}
	}

	/**
	 * Driving route search state; the pass-by list is rebuilt on every search.
	 */
	RoutePlanSearch mRoutePlanSearch;
	List<LatLng> startPointList = new ArrayList<LatLng>();
	List<LatLng> endPointList = new ArrayList<LatLng>();
	LatLng startPoint, endPoint, passByPoint;
	List<PlanNode> passByPlanNodeList = new ArrayList<PlanNode>();
	RouteLine route = null;
	int nodeIndex = -1;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;

	/**
	 * Creates the route search with a listener that acts only on driving results.
	 */
	private void initRoutePlanSearch() {
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

			public void onGetWalkingRouteResult(WalkingRouteResult result) {

			}

			public void onGetTransitRouteResult(TransitRouteResult result) {

			}

			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// An error result or a null result shows a toast.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(SendActivity.this,
							"抱歉，未找到结果,请重新选择地址", Toast.LENGTH_SHORT).show();
				}
				// Converts the first route's length from metres to kilometres with one decimal:
				// 12345 m becomes 12.345 before formatting. The value is stored under the current
				// address_index, the recipient last set through the picker or setValue.
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					route = result.getRouteLines().get(0);
					int intDistance = ((DrivingRouteLine) result
							.getRouteLines().get(0)).getDistance();
					String strDistance = StringUtil.getDecimalFormat(
							intDistance / 1000.0, 1);
					listEt.get(address_index).put(
							"subcribe_distance" + address_index, strDistance);
				}
			}

			public void onGetBikingRouteResult(BikingRouteResult result) {

			}

		};
		mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
	}

	/**
	 * Plans a distance-first driving route from the sender through recipients 1 to _index.
	 */
	private void startRoutePlanSearch(int _index) {
		if (mRoutePlanSearch == null)
			initRoutePlanSearch();

		// startPoint is set only for a positive departure latitude; otherwise it keeps its value
		// from an earlier search, or stays null.
		if (!StringUtil.isBlank(orderLocInfo_departure.lat)
				&& Double.parseDouble(orderLocInfo_departure.lat) > 0) {
			startPoint = new LatLng(Double
					.parseDouble(orderLocInfo_departure.lat), Double
					.parseDouble(orderLocInfo_departure.lon));
		}

		if (passByPlanNodeList != null && passByPlanNodeList.size() > 0) {
			passByPlanNodeList.clear();
		}
		// The pass-by list begins with the start node itself, followed by the accepted recipients.
		passByPlanNodeList.add(PlanNode.withLocation(startPoint));
		// Recipients whose latitude lies between 0 and 1000 are added in order, and the last one
		// added also becomes endPoint. Example: with _index 3 and recipient 2 still at 0.0, the
		// list is start, 1, 3 and endPoint is recipient 3.
		for (int i = 1; i <= _index; i++) {
			if (listEt.get(i) != null
					&& listEt.get(i).get("subcribe_latitude" + i) != null
					&& Double.parseDouble(listEt.get(i).get(
							"subcribe_latitude" + i).toString()) > 0
					&& Double.parseDouble(listEt.get(i).get(
							"subcribe_latitude" + i).toString()) < 1000) {

				double subcribe_latitude = Double.parseDouble(listEt.get(i)
						.get("subcribe_latitude" + i).toString());
				double subcribe_longitude = Double.parseDouble(listEt.get(i)
						.get("subcribe_longitude" + i).toString());
				endPoint = new LatLng(subcribe_latitude, subcribe_longitude);

				passByPlanNodeList.add(PlanNode.withLocation(endPoint));
			}
		}

		// No search is sent until both a start point and an end point exist.
		if (startPoint != null && endPoint != null) {
			PlanNode stNode = PlanNode.withLocation(startPoint);
			PlanNode enNode = PlanNode.withLocation(endPoint);
			mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()
					.from(stNode).passBy(passByPlanNodeList)

					.to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)));
		}
	}
}
