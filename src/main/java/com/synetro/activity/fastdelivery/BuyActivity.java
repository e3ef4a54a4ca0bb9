/*
 * Collects a buy-mode delivery order on one screen: the customer's name and phone, a departure and
 * an arrival place, a start and end time, and the items to buy. It then hands the assembled order
 * to a cost-calculation screen. onCreate uses the launch extras and the stored user and location
 * to decide whether fields are prefilled from the caller or from the logged-in user, then wires
 * views, listeners and initial values in that order. Places come either from an address-matching
 * screen returned through onActivityResult or from a dropdown filled by a lookup keyed on the
 * typed phone number; both paths write the same place fields and LocInfo objects that
 * getOrderCreateBean later reads. A wheel-based popup edits the two times and snaps some choices
 * back toward now or toward the start time.
 */
package com.synetro.activity.fastdelivery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.adapter.ACTCommonPlaceAdapter;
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
import java.util.List;

/**
 * 购买模式-新
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BuyActivity extends Activity implements OnClickListener,OnTouchListener{
	public  static final String TAG ="BuyActivity";
	
	/**
	 * Points at the most recently created screen; assigned in onCreate.
	 */
	public static BuyActivity instance=null;
	
	LinearLayout iv_back;//返回
	/**
	 * Result of the last phone check in onClick; calculateCost runs only when it is true.
	 */
	private Boolean isphones=false;
	EditText et_customerphone;//手机号码
	EditText et_customername;//姓名
	
	TextView tv_departure_place;//出发地点--old换成了actv_departure_place
	AutoCompleteTextView actv_departure_place;//出发地点

	TextView tv_arrive_place;//目的地点--old换成了actv_arrive_place
	AutoCompleteTextView actv_arrive_place;//目的地点
	
	TextView tv_subcribe_time;//购买时间
	TextView tv_end_time;//结束时间
	LinearLayout lly_end_time;
	LinearLayout lly_subcribe_time;
	EditText et_servicecontent;//购买物品
	Button btn_calculatecost;//计算费用
	
	PopupWindow menuWindow;//选择时间分页框
	
	//自定义一个联系人地址的适配器
	ACTCommonPlaceAdapter actvAdapter = null;
	ArrayAdapter<String> placeAdapter;
	ArrayList<CommonPlaceBean> saveCPBean;
	
	/**
	 * Id of the saved place picked from the dropdown, with "0" when none was picked; onResume
	 * resets both ids to "0". The id ends up in the saved-place list built by getOrderCreateBean.
	 */
	String departure_id="0";
	String departure_place="";//出发地点name
	
	String departure_poi="";
	String departure_doorplate="";

	/**
	 * Coordinates stay 0 until set from the stored location, the launch extras, the address screen
	 * or a dropdown pick; getOrderCreateBean turns them into strings such as "0.0".
	 */
	Double departure_place_latitude= (double) 0;//出发地纬度
	Double departure_place_longitude=(double) 0;//出发地经度


	String arrive_id="0";
	String arrive_place="";//到达地点name
	
	String arrive_poi="";
	String arrive_doorplate="";

	Double arrive_place_latitude=(double) 0;//到达地纬度
	Double arrive_place_longitude=(double) 0;//到达地经度
	
	
	User bean;
	
	LocInfo mLocInfo;
	
	/**
	 * Filled from the "driver_id" extra only when a "Driver" extra is present, and passed
	 * unchanged into the order.
	 */
	String driver_id = "";
	//快速购买接收数据
	Drivers driver;
	/**
	 * 1 when the screen was opened with extras but no "Driver" extra, which makes setValue prefill
	 * from those extras. 0 otherwise, which makes onCreate use the stored location as the arrival
	 * place and setValue use the stored user.
	 */
	int n = 0;
	/**
	 * Replaced by the launching extras when present; setValue reads it only when n is 1.
	 */
	Bundle bundle = new Bundle();
	
	/**
	 * Location snapshot for each end of the trip; replaced whole by an address screen result or
	 * updated field by field on a dropdown pick.
	 */
	LocInfo orderLocInfo_arrive = new LocInfo();
	
	LocInfo orderLocInfo_departure = new LocInfo();
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklybuyordernew);
		
		instance=this;

		// Example: extras with a "Driver" entry give n 0 and keep driver_id; extras without it
		// give n 1; no extras leave n at 0.
		if(getIntent()!=null && getIntent().getExtras() != null){
			bundle = getIntent().getExtras();
			n = 1;
			if(bundle.getSerializable("Driver") != null && !"".equals(bundle.getSerializable("Driver"))){
				driver_id = bundle.getString("driver_id", "");
				n = 0;
			}
		}
		bean=SharedPrefUtil.getUserBean(BuyActivity.this);
		mLocInfo=SharedPrefUtil.getLocInfo(BuyActivity.this);
		// The stored location becomes the arrival snapshot in both modes, but its text and
		// coordinates are used only when extras are not driving the prefill. lat and lon must
		// parse as numbers or parseDouble throws.
		if(mLocInfo!=null){
			if(n != 1){
				arrive_place=mLocInfo.poi+mLocInfo.addr;
				arrive_place_latitude=Double.parseDouble(mLocInfo.lat);//目的地纬度
				arrive_place_longitude=Double.parseDouble(mLocInfo.lon);//目的地经度
			}
		
			orderLocInfo_arrive = mLocInfo;
		}
		// Order matters: setListener and setValue use the views that setView looks up.
		setView();
		setListener();
		setValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any saved-place id picked before the screen was left is dropped, so a later order treats
		// the places as new unless they are picked again.
		arrive_id="0";
		departure_id="0";
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
	}

	
	private void setView() {
		iv_back=(LinearLayout)findViewById(R.id.iv_back);
		et_customerphone=(EditText)findViewById(R.id.et_customerphone);
		et_customername=(EditText)findViewById(R.id.et_customername);
		
		tv_departure_place=(TextView)findViewById(R.id.tv_departure_place);
		actv_departure_place=(AutoCompleteTextView)findViewById(R.id.actv_departure_place);
		tv_arrive_place=(TextView)findViewById(R.id.tv_arrive_place);
		actv_arrive_place=(AutoCompleteTextView)findViewById(R.id.actv_arrive_place);
		tv_subcribe_time=(TextView)findViewById(R.id.tv_subcribe_time);
		tv_end_time=(TextView)findViewById(R.id.tv_end_time);
		et_servicecontent=(EditText)findViewById(R.id.et_servicecontent);
		btn_calculatecost=(Button)findViewById(R.id.btn_calculatecost);
		lly_end_time=(LinearLayout)findViewById(R.id.lly_end_time);
		lly_subcribe_time=(LinearLayout)findViewById(R.id.lly_subcribe_time);
	}
	
	/**
	 * Touches on the place views and time rows all go through onTouch; clicks go only through
	 * onClick.
	 */
	private void setListener() {
		tv_departure_place.setOnTouchListener(this);
		tv_arrive_place.setOnTouchListener(this);
		
		actv_departure_place.setOnTouchListener(this);
		actv_arrive_place.setOnTouchListener(this);
		
		lly_subcribe_time.setOnTouchListener(this);
		lly_end_time.setOnTouchListener(this);
		iv_back.setOnClickListener(this);
		btn_calculatecost.setOnClickListener(this);
		et_customerphone.addTextChangedListener(new TextWatcher() {        	
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			// Looks up saved places once the phone text is longer than 5 characters and some view
			// has focus. getCurrentFocus can be null; the exception this throws is caught, leaving
			// id at 0, so nothing happens. Example: typing the sixth digit triggers a lookup with
			// type 1, which fills the departure dropdown; deleting back to 5 digits closes both
			// dropdowns.
			public void afterTextChanged(Editable s) {
				int id = 0;
				try{
					getCurrentFocus();
					id = getCurrentFocus().getId();
				}catch(Exception e){
		
				}
				if(id>0){
					String numString = s.toString();
					if(!StringUtil.isBlank(numString) && numString.length()>5){
						customeAddressService(bean.getId(),numString, 1);
					}else{
						actv_departure_place.dismissDropDown();
						actv_arrive_place.dismissDropDown();
					}				
				}
			}
		});
		actv_departure_place.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				Log.i(TAG, "onItemClick:"+position);
				// cpList is shared by both dropdowns and holds the last lookup response, read by
				// position. Entries without a latitude are skipped, since parseDouble would throw
				// on them.
				if (cpList!=null && cpList.size()>position && !StringUtil.isBlank(cpList.get(position).getLatitude())) {
					CommonPlaceBean mBean = cpList.get(position);
					
					departure_id = mBean.getId() ;	
					
					departure_poi =  mBean.getPoi();
					
					departure_doorplate =  mBean.getDoorplate();
					
					departure_place = mBean.getAddress();
					
					departure_place_latitude = Double.parseDouble(mBean.getLatitude());

					departure_place_longitude= Double.parseDouble(mBean.getLongitude());
					
					actv_departure_place.setText(departure_place);
					tv_departure_place.setText(departure_place);

					// The departure snapshot object is changed in place rather than replaced.
					orderLocInfo_departure.addr = mBean.getAddress();
					orderLocInfo_departure.detailed = mBean.getDoorplate();
					orderLocInfo_departure.lat = mBean.getLatitude();
					orderLocInfo_departure.lon = mBean.getLongitude();
					orderLocInfo_departure.mobile = mBean.getMobile();
					orderLocInfo_departure.poi = mBean.getPoi();
				}
			}
		});
		actv_arrive_place.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				Log.i(TAG, "onItemClick:"+position);
				if (cpList!=null && cpList.size()>position && !StringUtil.isBlank(cpList.get(position).getLatitude())) {
					CommonPlaceBean mBean = cpList.get(position);
					
					arrive_id = mBean.getId() ;	
					
					arrive_poi =  mBean.getPoi();
					
					arrive_doorplate =  mBean.getDoorplate();
					
					arrive_place = mBean.getAddress();
					
					arrive_place_latitude = Double.parseDouble(mBean.getLatitude());

					arrive_place_longitude= Double.parseDouble(mBean.getLongitude());
					
					actv_arrive_place.setText(arrive_place);
					tv_arrive_place.setText(arrive_place);

					// Only the arrival pick copies the saved contact name into the form, and only
					// when that name is not blank.
					if(!StringUtil.isBlank(mBean.getName())){
						et_customername.setText(mBean.getName());
					}
					
					orderLocInfo_arrive.addr = mBean.getAddress();
					orderLocInfo_arrive.detailed = mBean.getDoorplate();
					orderLocInfo_arrive.lat = mBean.getLatitude();
					orderLocInfo_arrive.lon = mBean.getLongitude();
					orderLocInfo_arrive.mobile = mBean.getMobile();
					orderLocInfo_arrive.poi = mBean.getPoi();
				}
			}
		});
	}
	
 	private void setValue() { 
		// In prefill mode every field comes from the extras; getDouble returns 0.0 for a missing
		// coordinate key.
		if(n == 1){
			departure_place=bundle.getString("d_addr");
			arrive_place=bundle.getString("a_addr");
			arrive_place_latitude=bundle.getDouble("a_latitude");//目的地纬度
			arrive_place_longitude=bundle.getDouble("a_longitude");//目的地经度
			departure_place_latitude=bundle.getDouble("d_latitude");//出发地纬度
			departure_place_longitude=bundle.getDouble("d_longitude");//出发地经度
 			et_customername.setText(bundle.getString("name"));
 			et_customerphone.setText(bundle.getString("mobile"));
 			et_servicecontent.setText(bundle.getString("servicecontent"));
		}else{
			if(bean!=null){
				et_customername.setText(bean.getCustomername());
				et_customerphone.setText(bean.getMobile());
			}
		}
		
		// Each place is shown in both the plain text view and the auto-complete view so the two
		// stay the same.
		tv_departure_place.setText(departure_place);
		tv_arrive_place.setText(arrive_place);
		actv_departure_place.setText(departure_place);
		actv_arrive_place.setText(arrive_place);
		// getStringDate takes seconds, so the end time starts 30 minutes (1800 s) after the
		// current time.
		tv_subcribe_time.setText(StringUtil.getStringDate(System.currentTimeMillis()/1000));
		tv_end_time.setText(StringUtil.getStringDate(System.currentTimeMillis()/1000+30*60));
		
		
	}

	/**
	 * 选择时间框
	 * @param v
	 */
	private void showPopwindow(View v) {
		// The popup takes focus and has a background drawable, so a touch outside dismisses it;
		// onDismiss clears menuWindow.
		menuWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 0);
		 menuWindow.setOnDismissListener(new OnDismissListener() {
			 @Override
			 public void onDismiss() {
				 menuWindow=null;
			 }
		 });
		
	}
	
	
	/**
	 * Builds the date-time wheel view for the given time field. If the field has text, its parsed
	 * parts are stored in the arrive_* fields and used as the initial wheel positions; otherwise
	 * the current calendar time is used. The year wheel spans the initial year to ten years later
	 * and starts at index 0, so a year index is an offset from that base year.
	 */
	private View getDataPick(final TextView tv_time) {
		 if(!StringUtil.isBlank(tv_time.getText().toString())){
			int[] tmp = StringUtil.getformartdate(StringUtil.getTimeSeconds(tv_time.getText().toString()));
	 		arrive_year = tmp[0];
			arrive_month = tmp[1];
			arrive_day = tmp[2];
			arrive_hour = tmp[3];
			arrive_min = tmp[4];
			arrive_sec = tmp[5];
		 }
		 
		 int curYear,curMonth,curDate,curhour,curminute;
		 if(StringUtil.isBlank(tv_time.getText().toString())){
			 	Calendar c = Calendar.getInstance();
				curYear = c.get(Calendar.YEAR);
				curMonth = c.get(Calendar.MONTH) + 1;
				curDate = c.get(Calendar.DATE);
				curhour = c.get(Calendar.HOUR_OF_DAY);
				curminute = c.get(Calendar.MINUTE);
		 }else{
			curYear = arrive_year;
			curMonth= arrive_month;
			curDate = arrive_day;
			curhour = arrive_hour;
			curminute = arrive_min;
		}
		@SuppressWarnings("deprecation")
		View view = android.view.View.inflate(this , R.layout.datapick, null);
		year = (WheelView) view.findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(curYear,curYear + 10));
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel takes its length from the initial year and month; the scroll listener
		// rebuilds it when either changes.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(R.id.hour);
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setLabel("时");
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);
		
		mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59));
		mins.setLabel("分");
		mins.setCyclic(true);
		mins.addScrollingListener(scrollListener);
		
		// 设置当前时间
		year.setCurrentItem(0);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate- 1);
		hour.setCurrentItem(curhour);
		mins.setCurrentItem(curminute);
		
		//确定
		Button bt = (Button) view.findViewById(R.id.set);
		// Confirm turns wheel indices back into values: the base year plus the index, month and
		// day as index plus one, hour and minute as they are. Seconds are not on the wheels and
		// keep arrive_sec.
		final int i = curYear;
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				arrive_year = year.getCurrentItem() + i;
				arrive_month = month.getCurrentItem() + 1;
				arrive_day = day.getCurrentItem() + 1;
				arrive_hour = hour.getCurrentItem();
				arrive_min = mins.getCurrentItem();
				String dateStr = arrive_year+"-"+StringUtil.unitFormat(arrive_month)+"-"+StringUtil.unitFormat(arrive_day);
				String timeStr = StringUtil.unitFormat(arrive_hour ) +":"+StringUtil.unitFormat(arrive_min )+":"+StringUtil.unitFormat(arrive_sec);
				tv_time.setText(dateStr+" "+timeStr);
				// Changing the start time also moves the end time to 30 minutes later, e.g. a
				// start of 14:50:00 gives an end of 15:20:00.
				if(tv_time.getId() == tv_subcribe_time.getId()){
					long lTimeSeconds = StringUtil.getTimeSeconds(tv_subcribe_time.getText().toString())+30*60;
					tv_end_time.setText(StringUtil.getStringDate(lTimeSeconds));
				}
				menuWindow.dismiss();
			}
		});

		//取消
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});

		return view;
	}
	
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	/**
	 * True while the popup edits the end time; onTouch sets it before opening the picker, and the
	 * scroll listener uses it to choose which snapping rule applies.
	 */
	private Boolean isend=false;
	
	/**
	 * Parts of the time being edited or compared against. getDataPick and the scroll listener fill
	 * them from a time field's text, and the confirm button writes them.
	 */
	int arrive_year = 0;
	int arrive_month= 0;
	int arrive_day = 0;
	int arrive_hour = 0;
	int arrive_min = 0;
	int arrive_sec = 0;
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onScrollingFinished(WheelView wheel) {

			// After any wheel stops, the start time's parts are reloaded into arrive_*. The
			// selected values are then read back with the start year as the year base, and the day
			// wheel is rebuilt for the selected month.
			if(!StringUtil.isBlank(tv_subcribe_time.getText().toString())){
				int[] tmp = StringUtil.getformartdate(StringUtil.getTimeSeconds(tv_subcribe_time.getText().toString()));
				arrive_year = tmp[0];
				arrive_month = tmp[1];
				arrive_day = tmp[2];
				arrive_hour = tmp[3];
				arrive_min = tmp[4];
				arrive_sec = tmp[5];
			}
			Calendar c = Calendar.getInstance();
			int n_curYear = c.get(Calendar.YEAR);
			int n_curMonth = c.get(Calendar.MONTH) + 1;
			int n_curDate = c.get(Calendar.DATE);
			int n_curhour = c.get(Calendar.HOUR_OF_DAY);
			int n_curminute = c.get(Calendar.MINUTE);
		
			int n_year = year.getCurrentItem() + arrive_year;
			int n_month = month.getCurrentItem() + 1;
			int n_day = day.getCurrentItem() + 1;
			int n_hour = hour.getCurrentItem();
			int n_mins = mins.getCurrentItem();

			initDay(n_year, n_month);
			// Start-time rule: a date earlier than today in the current year snaps all wheels to
			// now. On today, an hour before now snaps hour and minute, and the current hour with
			// an earlier minute snaps only the minute.
			if(!isend){
				if (n_year ==n_curYear && n_month < n_curMonth
						|| (n_year == n_curYear && n_month == n_curMonth && n_day < n_curDate)) {
					year.setCurrentItem(0);
					month.setCurrentItem(n_curMonth - 1);
					day.setCurrentItem(n_curDate - 1);
					hour.setCurrentItem(n_curhour);
					mins.setCurrentItem(n_curminute);
				}
				if (n_year ==n_curYear && n_month == n_curMonth
						&& n_day == n_curDate) {
					if (n_curhour > n_hour) {
						hour.setCurrentItem(n_curhour);
						mins.setCurrentItem(n_curminute);
					}
					if (n_curhour == n_hour && n_mins < n_curminute) {
						mins.setCurrentItem(n_curminute);
					}
				}
			}else{
				// End-time rule for a date earlier than the start: the wheels return to the start
				// date and hour, with the minute set to the start minute plus 30, wrapped past 60.
				// For example, a start minute of 40 gives 10, 30 gives 0 and 10 gives 40. The try
				// block swallows any failure from setCurrentItem.
				if ((n_year == arrive_year && n_month < arrive_month)
						|| (n_year == arrive_year && n_month == arrive_month && n_day < arrive_day )) {
					year.setCurrentItem(0);
					month.setCurrentItem(arrive_month- 1);
					day.setCurrentItem(arrive_day - 1);
					try{
						if(arrive_min+30==60){
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(0);
						}
						if(60<arrive_min+30){
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(arrive_min+30-60);
						}
						if(60>arrive_min+30){
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(arrive_min+30);
						}
					}catch(Exception e){
						
					}
				}
				if (n_year == arrive_year && n_month ==  arrive_month
						&& n_day == arrive_day) {
					// This local n is separate from the field n. It classifies the start minute
					// plus 30: 1 when above 60, 2 when below 60, 3 when exactly 60.
					int n = 0;
					if(arrive_min + 30>60){
						n = 1;
					}
					if(arrive_min + 30<60){
						n = 2;
					}
					if(arrive_min + 30 == 60){
						n = 3;
					}
					switch (n) {
					// Example: a start of 14:45 with a selected hour of 14 or earlier sets hour 14
					// and minute 15; with hour 15 and a minute under 15, only the minute moves to
					// 15.
					case 1:
						if (arrive_hour + 1> n_hour ) {	
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(arrive_min-30);
						}
						if (arrive_hour + 1 == n_hour  && n_mins < arrive_min-30) {
							mins.setCurrentItem(arrive_min-30);
						}
						break;
					// Example: a start of 14:10 with a selected hour of 13 sets hour 14 and minute
					// 40.
					case 2:
						if (arrive_hour> n_hour ) {
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(arrive_min+30);
						}
						if (arrive_hour + 1 == n_hour && n_mins < arrive_min+30) {
							mins.setCurrentItem(arrive_min+30);
						}
						break;
					// Case 3 means a start minute of 30, so the minute wheel is set to 0.
					case 3:
						if (arrive_hour + 1> n_hour) {
							hour.setCurrentItem(arrive_hour);
							mins.setCurrentItem(arrive_min-30);
						}
						if (arrive_hour + 1 == n_hour  && n_mins < arrive_min-30 ) {
							mins.setCurrentItem(arrive_min-30);
						}
						break;
					default:
						break;
					}
				}
			}
			
		}
	};
	
	/**
	 * 获取天数
	 */
	private int getDay(int year, int month) {
		// Returns the day count of a month, treating every year divisible by 4 as a leap year. For
		// example, month 2 gives 29 for such a year and 28 otherwise, and months 4, 6, 9 and 11
		// give 30. Any other month value also falls through to 30.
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

	private void initDay(int year, int month) {
		// Replacing the adapter resets the day wheel's range, e.g. 1 to 28 for a 28-day February,
		// with two-digit labels.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}
	
	@Override
	public void onClick(View v) {
		switch((v.getId())){
			case R.id.btn_calculatecost://计算费用
				// A failed mobile check shows both an inline error on the phone field and a toast,
				// and no cost screen opens.
				isphones = StringUtil.isMobile(et_customerphone.getText().toString());
				if (!isphones) {
					et_customerphone.setError("手机号码不正确！");					
				}
				if (isphones) {
					calculateCost();
				}else{
					Toast.makeText(this, "电话号码错误,请重新输入", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.iv_back:
				this.finish();
				break;
			
			default:
				break;
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Every event is consumed by returning true, so these views never handle touches
		// themselves and the auto-complete fields do not take focus from a touch. Only ACTION_UP
		// acts.
		event.getAction();
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch ((v.getId())) {
			case R.id.tv_departure_place:
			case R.id.actv_departure_place:
				// MyonActivityResult matches 10021 and 10022 to route the chosen address to
				// departure or arrival.
				MystartActivityForResult(10021);
				break;
			case R.id.tv_arrive_place:
			case R.id.actv_arrive_place:
				MystartActivityForResult(10022);
				break;
			case R.id.lly_end_time:// 选择时间
				isend=true;
				showPopwindow(getDataPick(tv_end_time));
				break;
			case R.id.lly_subcribe_time:// 选择时间
				isend=false;
				showPopwindow(getDataPick(tv_subcribe_time));
				break;
			default:
				break;
			}
		}

		return true;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.i(TAG, "onActivityResult");
		
		// Only RESULT_OK results are handled. This includes the return from the cost screen
		// started with 2005, which MyonActivityResult passes over unless it carries a "loc" extra.
		if (resultCode==RESULT_OK){
			MyonActivityResult(data,requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 选择地址
	 * @param requestCode
	 */
	private void MystartActivityForResult(int requestCode) {
		// Both address requests open the same screen with servicetype and addrtype "2"; only the
		// request code tells the two ends apart.
		Intent intent2 = new Intent();
		intent2.setClass(BuyActivity.this, AddressMatchingActivity.class); //推荐地址
		intent2.putExtra("servicetype", "2");
		intent2.putExtra("addrtype", "2");
		startActivityForResult(intent2, requestCode);
	}
	
	private static final int address_startActivityForResult1=1001;//发货地址
	private static final int address_startActivityForResult2=1002;//收货地址1		
	private static final int address_startActivityForResult3=1003;//收货地址2
	private static final int address_startActivityForResult4=1004;//收货地址3
	private static final int address_startActivityForResult5=1005;//收货地址4
	
	private static final int startActivityForResult_cc=2005;//计算费用
	
	/**
	 * Set by MyonActivityResult to the slot of the last returned address, using the numbering
	 * listed here.
	 */
	int address_index =0;//1-departure_address,2-arrive_address,3-arrive_address1,4-arrive_address2,5-arrive_address3
	/**
	 * 地址回调函数
	 * @param data
	 * @param requestCode
	 */
	private void MyonActivityResult(Intent data, int requestCode) {
		
		String name = ""; 
		String addr = ""; 
		double latitude = 0;//纬度
		double longitude = 0;//经度
		String no = ""; 
		
		Log.e("data", String.valueOf(data));
		// Nothing changes unless the result carries a "loc" LocInfo. Its lat and lon must be
		// numeric strings, since parseDouble throws on null or other text.
		if(data!=null && data.getSerializableExtra("loc") != null){
			name = data.getExtras().getString("name"); 
			addr = data.getExtras().getString("addr"); 
			latitude = data.getExtras().getDouble("latitude");  
			longitude = data.getExtras().getDouble("longitude"); 
			no = data.getExtras().getString("no"); 
			
			LocInfo tmp = (LocInfo) data.getSerializableExtra("loc");
			// Departure codes (1001 or 10021) and arrival codes (1002 or 10022) replace the
			// matching snapshot with the returned object and refresh both views of that place with
			// getFullAddress(). Codes 1003 to 1005 only record address_index.
			switch (requestCode) {
				case address_startActivityForResult1://1:departure_place
				case 10021:
					address_index =1;
					departure_poi=tmp.poi;
					departure_doorplate=tmp.detailed;
					departure_place=tmp.getFullAddress();
					departure_place_latitude=Double.parseDouble(tmp.lat);//出发地纬度
					departure_place_longitude=Double.parseDouble(tmp.lon);//出发地经度
					tv_departure_place.setText(departure_place);
					actv_departure_place.setText(departure_place);
					
					orderLocInfo_departure = tmp;
					break;
				case address_startActivityForResult2://2:arrive_place
				case 10022:
					address_index =2;
					arrive_poi=tmp.poi;
					arrive_doorplate=tmp.detailed;
					arrive_place=tmp.getFullAddress();
					arrive_place_latitude=Double.parseDouble(tmp.lat);//到达地纬度
					arrive_place_longitude=Double.parseDouble(tmp.lon);//到达地经度
					tv_arrive_place.setText(arrive_place);
					actv_arrive_place.setText(arrive_place);
					
					orderLocInfo_arrive = tmp;
					break;
				case address_startActivityForResult3:
					address_index =3;
					break;
				case address_startActivityForResult4:
					address_index =4;
					break;
				case address_startActivityForResult5:
					address_index =5;
					break;
				default:
					break;
			}
		}
	}
	
	/***点击计算费用方法**/
	private void calculateCost() {
		// Any blank required value stops with the same toast: the departure place, the logged-in
		// user's mobile, any arrival place (or an empty arrival list) and any consignee phone.
		// Otherwise the order goes to the cost screen, tagged with this screen's TAG under the
		// "Activity" key.
		OrderCreateBean ocbean = getOrderCreateBean();
		Boolean temp = false;
		if(StringUtil.isBlank(ocbean.getDeparture_place())){
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isBlank(ocbean.getMobile())){
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if(ocbean.getArrive_place()!=null && ocbean.getArrive_place().size()>0){
			for (String x : ocbean.getArrive_place()) {
				if(StringUtil.isBlank(x)){
					temp = true;
					Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}else{
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}

		for (String x : ocbean.getConsigneephone()) {
			if(StringUtil.isBlank(x)){
				temp = true;
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(temp){
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			intent.setClass(BuyActivity.this, CalculateCostNewActivity.class);
			intent.putExtra("ordercreatebean",ocbean);
			intent.putExtra("Activity",TAG);
			startActivityForResult(intent, startActivityForResult_cc);
		}
	}
	
	/**
	 * Builds an order with exactly one recipient: each per-recipient list gets one entry, so
	 * driver_numbers is "1" and distance is a single blank. The form's name and phone serve as
	 * both recipient and customer, while consignee and mobile come from the logged-in user.
	 * Coordinates become strings by concatenation, e.g. 0.0 becomes "0.0".
	 */
	private OrderCreateBean getOrderCreateBean() {
		String customername = et_customername.getText().toString();
		String customerphone = et_customerphone.getText().toString();
		
		String subcribe_time = tv_subcribe_time.getText().toString();
		String end_time = tv_end_time.getText().toString();
		String servicecontent = et_servicecontent.getText().toString();
		
		ArrayList<String> ks_addressee_list = new ArrayList<String>();
		ArrayList<String> ks_moblie_list = new ArrayList<String>();
		ArrayList<String> ks_address_list = new ArrayList<String>();
		ArrayList<String> ks_content_list = new ArrayList<String>();
		ArrayList<String> ks_latitude_list = new ArrayList<String>();
		ArrayList<String> ks_longitude_list = new ArrayList<String>();
		ArrayList<String> ks_distance_list = new ArrayList<String>();
		
		
		ks_address_list.add(arrive_place);//收货地址
		ks_addressee_list.add(customername);//收货人
		ks_moblie_list.add(customerphone);//收货人电话
		ks_longitude_list.add(""+arrive_place_longitude);
		ks_latitude_list.add(""+arrive_place_latitude);
		ks_content_list.add(servicecontent);
		ks_distance_list.add("");
		
		OrderCreateBean ocbean = new OrderCreateBean();
		ocbean.setServicetype("2");
		ocbean.setConsignee(bean.getCustomername());
		ocbean.setMobile(bean.getMobile());
		ocbean.setSubcribe_time(subcribe_time);//期望时间

		ocbean.setCustomername(customername);
		ocbean.setCustomerphone(customerphone);

		ocbean.setDeparture_place(departure_place);
		ocbean.setDeparture_x(""+departure_place_longitude);
		ocbean.setDeparture_y(""+departure_place_latitude);

		ocbean.setArrive_place(ks_address_list);
		ocbean.setConsigneename(ks_addressee_list);
		ocbean.setConsigneephone(ks_moblie_list);
		ocbean.setArrive_x(ks_longitude_list);
		ocbean.setArrive_y(ks_latitude_list);
		ocbean.setContent(ks_content_list);
		ocbean.setDistance(ks_distance_list);
		ocbean.setDriver_numbers(ks_longitude_list.size()+"");
		ocbean.setDriver_id(driver_id);
		ocbean.setMember_id(bean.getId());
		ocbean.setEnd_time(end_time);
		ocbean.setOrder_from("1");
		ocbean.setIssendorbuy("2");//立即购买
		Log.i(TAG, ""+ks_distance_list.toString());
		
		// Also attaches two saved-place entries, departure first and then arrival, both carrying
		// the form's name and phone; their ids are the dropdown picks or "0".
		saveCPBean = new ArrayList<CommonPlaceBean>();
		CommonPlaceBean b = new CommonPlaceBean();
		b.setId(departure_id);
		b.setAddress(departure_place);
		b.setCustomerid(bean.getId());
		b.setDoorplate(departure_doorplate);
		b.setLatitude(departure_place_latitude+"");
		b.setLongitude(departure_place_longitude+"");
		b.setMobile(customerphone);
		b.setName(customername);
		b.setPoi(departure_poi);
		saveCPBean.add(b);
		

		CommonPlaceBean b1 = new CommonPlaceBean();
		b1.setId(arrive_id);
		b1.setAddress(arrive_place);
		
		b1.setCustomerid(bean.getId());
		b1.setDoorplate(arrive_doorplate);
		b1.setLatitude(arrive_place_latitude+"");
		b1.setLongitude(arrive_place_longitude+"");
		b1.setMobile(customerphone);
		b1.setName(customername);
		b1.setPoi(arrive_poi);
		saveCPBean.add(b1);
				
		
		ocbean.setCommonPlaceBeanList(saveCPBean);
		
		return ocbean;
		
	}
	
	
	
	DialogNoTextActivity mDialog1 = null;
	List<CommonPlaceBean> cpList =null;
	/**
	 * Fetches saved places for the given customer and mobile and shows them in the departure
	 * dropdown for type 1 or the arrival dropdown for type 2. The response replaces cpList, which
	 * the item-click listeners read by position, so the list shown and cpList stay in step.
	 */
	public void customeAddressService(String customer_id,String mobile,final int type) {
		RequestParams _params = new RequestParams();
		_params.put("customer_id",customer_id );
		_params.put("mobile", mobile);
		
		GoodClientHelper.getloopj("Customer/customeAddress", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				
				// The progress dialog is created once and shared with orderCreateService.
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(BuyActivity.this);
				}
				if (!BuyActivity.this.isFinishing()) {
					mDialog1.isShowing();
				}
				
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, "onSuccess customeAddress "+content);
				if (!BuyActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if(!StringUtil.isBlank(content)){
					JSONObject jo = null;
					try{
						// If parsing throws, jo may stay null and cpList keeps the previous
						// response's list.
						jo = JSON.parseObject(content);
						cpList = JSON.parseArray(jo.getString("data"), CommonPlaceBean.class);
					}catch(Exception e){
					}
					
					if(jo!=null){
						// Only status "1" with a non-empty data list attaches a fresh adapter;
						// other type values attach nothing.
						if (jo.getString("status").equals("1")) {
							if(cpList!=null &&  cpList.size()>0){
								actvAdapter = new ACTCommonPlaceAdapter(cpList,BuyActivity.this);
								if(type==1){
									actv_departure_place.setAdapter(actvAdapter);
									actv_departure_place.showDropDown();
								}else if(type==2){
									actv_arrive_place.setAdapter(actvAdapter);
									actv_arrive_place.showDropDown();
								}
							
							}
						}
					}
					
					// An empty or missing list closes both dropdowns, whatever the type.
					if(cpList==null || cpList.size()<=0){
						actv_departure_place.dismissDropDown();
						actv_arrive_place.dismissDropDown();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure customeAddress "+content);
				if (!BuyActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}
	
	/**
	 * Creates the order on the server. A status of "1" opens the order list with othernum "1" and
	 * closes this screen; any other status shows the server's msg text.
	 */
	private void orderCreateService() {
		RequestParams params = new RequestParams();
				
		GoodClientHelper.getloopj("Corebusiness/orderCreate", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(BuyActivity.this);
				}
				if (!BuyActivity.this.isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!BuyActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				
				if(!StringUtil.isBlank(content)){
					JSONObject jo = null;

					try{
						jo = JSON.parseObject(content);

					}catch(Exception e){
						jo = null;
					}
					if(jo!=null){
						if (jo.getString("status").equals("1")) {
							Intent intent = new Intent();
							intent.setClass(BuyActivity.this, MyOrderListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("othernum", "1");// 跳转到代发货代买界面
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(BuyActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!BuyActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}
	
	
}
