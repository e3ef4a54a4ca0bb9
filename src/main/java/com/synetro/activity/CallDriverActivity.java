/*
 * Builds an order form for hired drivers: departure and arrival points, a booking time, a count of
 * 1 to 5 drivers, a contact phone and a tip, then submits it to the server. Picking a departure
 * point fetches a call-out fare, and picking an arrival point fetches a service estimate. Each
 * quote lands in a string field, and getParams_2 sums those fields with the tip into the displayed
 * total. Submitting first sends Corebusiness/orderCreate, then Corebusiness/orderAssign for the
 * returned ids, then shows a confirm dialog that can lead to the order list. All network callbacks
 * share one progress dialog, mDialog1, and each callback dismisses it.
 */
package com.synetro.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.adapter.ACTCommonPlaceAdapter;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.ProgressSeekBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, touch and confirm-dialog listener, so the views and the dialog all route
 * back into the switch statements below.
 */
public class CallDriverActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener,
        DialogConfirmActivtiy.OnDialogConfirmButtonClickListener {

    /**
     * Log tag used by every Log.i call in this class.
     */
    public static final String TAG = "CallDriverActivity";

    ImageView iv_back;
    TextView tv_chargingstandard;
    View v_reduction;
    View v_add;
    EditText et_num;
    /**
     * Holds the driver count that the minus and plus buttons step and echo into et_num.
     * orderCreateService reads et_num's text instead, so a typed value bypasses this field.
     */
    int num = 1;// 默认数量为1
    EditText et_mobile;
    View v_mobile;
    AutoCompleteTextView actv_departure_place;
    View v_departure_place;
    AutoCompleteTextView actv_arrive_place;
    View v_arrive_place;

    TextView tv_subcribe_time;// 预约时间
    TextView tv_expected_price;// 预计总费用
    TextView tv_taxifarepay;// 叫车费
    CheckBox cb_taxi;// 是否需要叫车
    CheckBox cb_pay;
    CheckBox cb_agree;
    Button btn_submit; // 提交

    // 出发地
    private double departure_latitude = 0;
    /**
     * Stays 0 until a location is loaded or picked. orderCreateService treats a value of 0 or less
     * as "no location yet" and refuses to submit.
     */
    private double departure_longitude = 0;
    private String departure_place = "";
    private String departure_poi = "";// 经纬度附近的地标，如XX大厦，XX家园，XX小区
    private String departure_doorplate = "";// 门牌号，如XX栋XX室
    // 目的地
    private double arrive_latitude = 0;
    private double arrive_longitude = 0;
    private String arrive_place = "";
    private String arrive_poi = "";// 经纬度附近的地标，如XX大厦，XX家园，XX小区
    private String arrive_doorplate = "";// 门牌号，如XX栋XX室

    private String city = "";
    /**
     * Booking time in whole seconds since the epoch, sent as subcribe_time. getParams_2 refreshes
     * it from tv_subcribe_time, and getEstimatedCostService sends whatever value the last refresh
     * left here.
     */
    private long subcribe_time = System.currentTimeMillis() / 1000;

    ArrayAdapter<String> departure_placeAdapter;
    ArrayAdapter<String> arrive_placeAdapter;

    ProgressSeekBar seekbar_tip;
    User bean = null;
    LocInfo mLocInfo = null;
    DialogNoTextActivity mDialog1 = null;
    DialogConfirmActivtiy mDialogConfirm = null;

    /**
     * Money amounts are kept as decimal strings and only parsed to double inside getParams_2. Each
     * must therefore stay parseable, which is why each starts as "0".
     */
    private String strTotalPay = "0";
    private String strServicePay = "0";
    private String strTaxiFarePay = "0";
    private String strTipPay = "0";
    /**
     * Filled from the orderCreate response's data array. orderAssignService sends its first entry
     * and the whole list.
     */
    private ArrayList<String> orderIdList = new ArrayList<String>();
    /**
     * Filled from orderCreate's orders_sn array. On successful assignment its first entry is the
     * order number shown in the confirm dialog.
     */
    private ArrayList<String> orderSnList = new ArrayList<String>();

    /**
     * Sent to the server once per driver in orderCreateService. Nothing shown here changes these
     * two values from "0".
     */
    String strStartprice = "0";// 起步价，元
    String strPerprice = "0";// 超出部分1公里价格,元

    /**
     * Lets OnTextChangeListener skip the first text change on et_mobile.
     */
    boolean isFirstIn = true;
    boolean isMyPay = true;// 是否自己支付
    /**
     * Date and time chosen in selectTime. The month is stored 0-based while the picker is being
     * seeded and 1-based after the OK button sets it.
     */
    int arrive_year = 0;
    int arrive_month = 0;
    int arrive_day = 0;
    int arrive_hour = 0;
    int arrive_min = 0;
    int arrive_sec = 0;

    /**
     * Adapter and backing list for the arrival suggestions. Positions in the drop-down index
     * directly into cpList.
     */
    ACTCommonPlaceAdapter actvAdapter;
    List<CommonPlaceBean> cpList = null;

    /**
     * Request codes that onActivityResult uses to tell the departure picker, the arrival picker
     * and the contact picker apart.
     */
    final int requestCode_departure_place = 1000;
    final int requestCode_arrive_place = 1001;
    final int requestCode_mobile = 1002;

    /**
     * Filled by the contact picker in onActivityResult. usernumber keeps the last phone number
     * read, which is then used to look up saved addresses.
     */
    String username;
    String usernumber;

    /**
     * Loads the saved user and location before initData, which reads both. Views are bound before
     * listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calldriver);
        bean = SharedPrefUtil.getUserBean(this);
        mLocInfo = SharedPrefUtil.getLocInfo(this);
        initViews();
        initListeners();
        initData();
    }

    /**
     * Re-fetches the customer profile on every resume, so bean is refreshed after the user comes
     * back from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCustomerInfoService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every widget. It also writes the current time into tv_subcribe_time, so getParams_2
     * parses a real date instead of falling back to "now".
     */
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_chargingstandard = (TextView) findViewById(R.id.tv_chargingstandard);
        v_reduction = findViewById(R.id.v_reduction);
        v_add = findViewById(R.id.v_add);
        et_num = (EditText) findViewById(R.id.et_num);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        v_mobile = findViewById(R.id.v_mobile);
        actv_departure_place = (AutoCompleteTextView) findViewById(R.id.actv_departure_place);
        v_departure_place = findViewById(R.id.v_departure_place);
        actv_arrive_place = (AutoCompleteTextView) findViewById(R.id.actv_arrive_place);
        v_arrive_place = findViewById(R.id.v_arrive_place);

        tv_subcribe_time = (TextView) findViewById(R.id.tv_subcribe_time);// 预约时间
        tv_expected_price = (TextView) findViewById(R.id.tv_expected_price);// 预计总费用
        tv_taxifarepay = (TextView) findViewById(R.id.tv_taxifarepay);// 叫车费
        cb_taxi = (CheckBox) findViewById(R.id.cb_taxi);// 是否需要叫车
        cb_pay = (CheckBox) findViewById(R.id.cb_pay);// 是否自己支付
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);// 同意送达服务协议
        seekbar_tip = (ProgressSeekBar) findViewById(R.id.seekbar_tip);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Starts the booking field at the current moment, formatted by StringUtil.getStringDate.
        tv_subcribe_time.setText(StringUtil.getStringDate(System
                .currentTimeMillis()));
        // Must run after seekbar_tip is bound, because the listener it installs calls getParams_2,
        // which reads cb_taxi and the two price text views.
        initProgressSeekBar();
    }

    /**
     * Routes clicks and touches to this activity. Touch-up on the place fields and the time field
     * opens pickers, while clicks drive the buttons and check boxes.
     */
    private void initListeners() {
        iv_back.setOnClickListener(this);
        tv_chargingstandard.setOnClickListener(this);
        v_reduction.setOnClickListener(this);
        v_add.setOnClickListener(this);
        et_mobile.setOnClickListener(this);
        v_mobile.setOnClickListener(this);
        v_departure_place.setOnClickListener(this);
        v_arrive_place.setOnClickListener(this);
        tv_subcribe_time.setOnClickListener(this);
        cb_taxi.setOnClickListener(this);
        cb_pay.setOnClickListener(this);
        cb_agree.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Watches the phone field so that typing a number can fetch that number's saved addresses.
        et_mobile.addTextChangedListener(new OnTextChangeListener());

        // onTouch returns true for these views, so their own touch handling never runs and they
        // act only as launchers for the pickers.
        actv_departure_place.setOnTouchListener(this);
        actv_arrive_place.setOnTouchListener(this);
        v_departure_place.setOnTouchListener(this);
        v_arrive_place.setOnTouchListener(this);
        tv_subcribe_time.setOnTouchListener(this);
        // Only the arrival field has an item listener, because only it receives the saved-address
        // adapter.
        actv_arrive_place
                .setOnItemClickListener(new OnAutoCompleteTextViewItemClickListener());
    }

    /**
     * Prefills the phone from the saved user and the departure point from the last known location.
     */
    private void initData() {
        // Both place fields are first set to a single space. The departure field is overwritten
        // below only when a saved location exists.
        actv_departure_place.setText(" ");
        actv_arrive_place.setText(" ");
        // When this setText fires, it is the first call to OnTextChangeListener, which isFirstIn
        // makes it ignore.
        if (bean != null && !StringUtil.isBlank(bean.getMobile())) {
            et_mobile.setText(bean.getMobile());
        }
        // Without a saved location the departure coordinates stay 0, and submitting shows the
        // location toast until a point is picked.
        if (mLocInfo != null) {
            // The display text joins the landmark and the address with no separator.
            this.departure_place = mLocInfo.poi + mLocInfo.addr;
            // Latitude and longitude are parsed together. Only latitude is checked for blankness,
            // so a non-numeric longitude makes Double.parseDouble throw.
            if (!StringUtil.isBlank(mLocInfo.lat)) {
                this.departure_latitude = Double.parseDouble(mLocInfo.lat);
                this.departure_longitude = Double.parseDouble(mLocInfo.lon);
            }
            actv_departure_place.setText(departure_place);
        }
    }

    /**
     * 初始化拖动搜索布
     */
    private void initProgressSeekBar() {
        // The bar's range is 0 to 100. setmMin and setmMax set the bounds of the custom bar, and
        // setMax sets the standard SeekBar maximum.
        seekbar_tip = (ProgressSeekBar) findViewById(R.id.seekbar_tip);
        seekbar_tip.setMax(100);// 设置最大值，也可以在XML中设置 android:max
        seekbar_tip.setmMin(0);// 最小值
        seekbar_tip.setmMax(100);
        seekbar_tip.setTextSize(20);// 设置字体大小，单位sp
        seekbar_tip.setTextColor(Color.WHITE);// 外界设置文字颜色;
        seekbar_tip.setMyPadding(10, 10, 10, 10);// 设置内边距
        seekbar_tip.setImagePadding(0, 1);// 设置拖动的布上的图片上下左右多出部分i
        seekbar_tip.setTextPadding(0, 0);// 设置文字填充，从哪开始显示，，
        // The listener must be set before the progress calls below so that they reach getParams_2.
        seekbar_tip
                .setOnSeekBarChangeListener(new onSeekBarChangeListener());
        // 开始启动
        seekbar_tip.setProgress(1);
        // Moving to 1 and then back to 0 ensures onProgressChanged runs with progress 0, which
        // sets the tip to "0" and draws the initial total.
        seekbar_tip.setProgress(0);
    }

    /**
     * Each movement of the tip bar recomputes the total. For example, dragging to 12 makes
     * strTipPay "12".
     */
    private class onSeekBarChangeListener implements
            SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            ((ProgressSeekBar) seekBar).setShowProgressText(true);
            // Progress changes made in code also land here, including handler's reset to 0.
            getParams_2();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Parses both bounds with Integer.parseInt, so the strings must be whole numbers. The tip is
     * reset to the minimum until the bar next moves.
     */
    private void setProgressSeekBar(String tip_min, String tip_max) {
        // Example: tip_min "5" and tip_max "50" bound the bar to 5..50 and set strTipPay to "5".
        seekbar_tip.setmMin(Integer.parseInt(tip_min));// 最小值
        seekbar_tip.setmMax(Integer.parseInt(tip_max));
        seekbar_tip.setMax(100);// 设置最大值，也可以在XML中设置 android:max
        strTipPay = tip_min;
    }

    /**
     * Shows a date-and-time dialog seeded from tv_time's current text, or from the clock when the
     * text is blank. OK writes back "yyyy-MM-dd HH:mm:ss".
     */
    private void selectTime(final TextView tv_time) {
        // 进入日期时间选择界面
        if (!StringUtil.isBlank(tv_time.getText().toString())) {
            // The returned array is read as year, month, day, hour, minute, second.
            int[] tmp = StringUtil.getformartdate(StringUtil
                    .getTimeSeconds(tv_time.getText().toString()));
            arrive_year = tmp[0];// 年
            arrive_month = tmp[1];// 月
            // DatePicker counts months 0 to 11. For example, a text month of 3 seeds the picker
            // with 2.
            arrive_month -= 1;// 0-11,所以减1
            arrive_day = tmp[2];
            arrive_hour = tmp[3];
            arrive_min = tmp[4];
            arrive_sec = tmp[5];
        }
        // The picker layout is inflated with the application context and shown inside an
        // AlertDialog built with this activity.
        View view = View
                .inflate(getApplicationContext(), R.layout.date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.new_act_date_picker);
        final TimePicker timePicker = (TimePicker) view
                .findViewById(R.id.new_act_time_picker);
        int year;
        int month;
        int day;
        // A blank field falls back to today. Otherwise the values just parsed from the text are
        // used.
        if (StringUtil.isBlank(tv_time.getText().toString())) {
            // 动态获取当前的日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = arrive_year;
            month = arrive_month;
            day = arrive_day;
        }
        // A null listener means picker changes are read only when OK is pressed.
        datePicker.init(year, month, day, null);
        // 设置日期时间
        int hour;
        int minute;
        if (StringUtil.isBlank(tv_time.getText().toString())) {
            // 动态获取当前的日期
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = arrive_hour;
            minute = arrive_min;
        }
        // Forces 24-hour mode so the hour stored in arrive_hour matches HH in the text.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);// 时
        timePicker.setCurrentMinute(minute);// 分
        // Only OK writes the result back. Dismissing the dialog any other way leaves tv_time and
        // the arrive_* fields as they were.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);// 视图
        builder.setTitle("选择时间");
        builder.setPositiveButton(android.R.string.ok,// "确定"
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 当选择完日期以后data和time变量保存选择的时间
                        arrive_year = datePicker.getYear();
                        // The month is converted back to 1-based for display. For example, picker
                        // month 11 becomes "12".
                        arrive_month = datePicker.getMonth();
                        // arrive_sec is not touched by the pickers, so it keeps whatever seconds
                        // were parsed from the previous text, or 0.
                        arrive_month += 1;
                        arrive_day = datePicker.getDayOfMonth();
                        arrive_hour = timePicker.getCurrentHour();
                        arrive_min = timePicker.getCurrentMinute();

                        // unitFormat is used on every part, so for example 2024, 3 and 7 become
                        // "2024-03-07".
                        String dateStr = arrive_year + "-"
                                + StringUtil.unitFormat(arrive_month) + "-"
                                + StringUtil.unitFormat(arrive_day);
                        // Builds "HH:mm:ss". Hour 9, minute 5 and second 0 give "09:05:00".
                        String timeStr = StringUtil.unitFormat(arrive_hour)
                                + ":" + StringUtil.unitFormat(arrive_min) + ":"
                                + StringUtil.unitFormat(arrive_sec);
                        // The new text is not pushed into subcribe_time here. That happens on the
                        // next getParams_2 call.
                        tv_time.setText(dateStr + " " + timeStr);

                        // Compares view ids, so this branch runs only when the booking field is
                        // the one being edited.
                        if (tv_time.getId() == tv_subcribe_time.getId()) {
                            long lTimeSeconds = StringUtil
                                    .getTimeSeconds(tv_subcribe_time.getText()
                                            .toString());
                            long l = lTimeSeconds + 60 * 30;// 30分钟后

                        }
                    }
                });
        builder.show();
    }

    /**
     * Recomputes the tip, total and booking time from the current screen state. The quote
     * callbacks, the tip bar, the call-car box and orderCreateService all call it.
     */
    private void getParams_2() {
        // The tip is the bar's raw progress, so progress 15 gives "15".
        this.strTipPay = seekbar_tip.getProgress() + "";
        // Example: service "30", call-out fare "10", tip "5" gives "45.0" with the box checked and
        // "35.0" without it. Adding doubles and then concatenating always adds the ".0".
        if (cb_taxi.isChecked()) {
            this.strTotalPay = Double.parseDouble(this.strServicePay)
                    + Double.parseDouble(this.strTaxiFarePay)
                    + Double.parseDouble(this.strTipPay) + "";
        } else {
            this.strTotalPay = Double.parseDouble(this.strServicePay)
                    + Double.parseDouble(this.strTipPay) + "";
        }
        // The call-out fare is shown even when the box is unchecked. Only the total leaves it out.
        tv_taxifarepay.setText(this.strTaxiFarePay);
        tv_expected_price.setText(this.strTotalPay);

        // A blank booking field falls back to the current time in seconds. Otherwise the text is
        // converted with StringUtil.getTimeSeconds.
        this.subcribe_time = StringUtil
                .isBlank(tv_subcribe_time.getText().toString()) ? (System
                .currentTimeMillis() / 1000) : StringUtil
                .getTimeSeconds(tv_subcribe_time.getText().toString());
    }

    /**
     * 代叫代驾
     */
    public void orderCreateService() {
        // Runs getParams_2 first, so the tip, the total and subcribe_time sent below match the
        // screen. bean must be non-null here. onClick disabled the submit button before calling
        // in. The location and driver count exits turn it back on; the blank-id exit leaves it
        // disabled.
        getParams_2();
        // A blank or non-numeric count becomes 0, which the check below rejects.
        int driverNumbers = StringUtil.toInt(et_num.getText().toString(), 0);
        // Longitude 0 means no departure point has been obtained yet.
        if (departure_longitude <= 0) {
            Toast.makeText(this, "请重新获取经纬度。。。", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
        } else if (driverNumbers < 1 || driverNumbers > 5) {
            Toast.makeText(this, "请选择1到5的司机数量", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
        } else if (!StringUtil.isBlank(bean.getId())) {
            // 添加常用地址
            this.customeAddressAddService(bean.getId(),
                    et_mobile.getText().toString(), "", arrive_place,
                    arrive_longitude + "", arrive_latitude + "",
                    arrive_doorplate, arrive_poi);

            // The submitter's name and mobile come from bean, while customerphone is whatever is
            // in the phone field at submit time.
            RequestParams params = new RequestParams();
            params.put("servicetype", "1");
            params.put("consignee", bean.getCustomername());
            params.put("mobile", bean.getMobile());
            // subcribe_time was just refreshed by getParams_2 at the top of this method.
            params.put("subcribe_time", subcribe_time + "");
            params.put("customerphone", et_mobile.getText().toString());
            params.put("customername", "");
            params.put("departure_place", departure_place);
            params.put("departure_x", departure_longitude + "");
            params.put("departure_y", departure_latitude + "");
            // Sent as a string. The number of entries in each per-driver list below equals this
            // count.
            params.put("driver_numbers", String.valueOf(driverNumbers));// 司机数量
            params.put("driver_id", "");
            params.put("member_id", bean.getId());
            // These locals shadow the fields of the same name, and the loop reads the fields
            // through this. Each list gets one identical entry per driver, so 3 drivers send three
            // copies of the tip, the prices and the arrival point.
            ArrayList<String> tip = new ArrayList<String>();
            ArrayList<String> startprice = new ArrayList<String>();
            ArrayList<String> perprice = new ArrayList<String>();
            ArrayList<String> arrive_place = new ArrayList<String>();
            ArrayList<String> arrive_longitude = new ArrayList<String>();
            ArrayList<String> arrive_latitude = new ArrayList<String>();
            for (int i = 0; i < driverNumbers; i++) {
                tip.add(strTipPay);
                startprice.add(strStartprice);
                perprice.add(strPerprice);
                arrive_place.add(this.arrive_place);
                arrive_longitude.add(this.arrive_longitude + "");
                arrive_latitude.add(this.arrive_latitude + "");
            }
            // These per-driver list parameters are passed to RequestParams as lists rather than
            // single strings.
            params.put("arrive_place", arrive_place);// 送达地点
            params.put("arrive_x", arrive_longitude);// 送达地点x
            params.put("arrive_y", arrive_latitude);// 送达地点y
            params.put("tip", tip);
            params.put("order_from", "1");
            params.put("pay_mode", "0");// 支付宝、微信、。。。
            params.put("issendorbuy", "0");// 是否是代送、代购( (0:否，1:是)
            params.put("startprice", startprice);// 起步价
            params.put("perprice", perprice);// 超出部分1公里价格
            // Checked sends "0" and unchecked sends "1".
            params.put("whethertopay", cb_pay.isChecked() ? "0" : "1");// 是否自己支付
            // Both the order id list and the order-number list are filled from this response
            // before assignment is requested.
            GoodClientHelper.getloopj("Corebusiness/orderCreate", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Keeps the button disabled while the request is in flight, even if
                            // onClick's disabling was undone in between.
                            btn_submit.setEnabled(false);
                            if (mDialog1 == null) {
                                mDialog1 = new DialogNoTextActivity(
                                        CallDriverActivity.this);
                            }
                            // The shared progress dialog is created lazily and shown only if it is
                            // not already up and the activity is alive.
                            if (!isFinishing() && !mDialog1.isShowing()) {
                                mDialog1.show();
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);

                            // Dismissed before parsing, so the spinner goes away even when the
                            // body cannot be read.
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                            if (!StringUtil.isBlank(arg1)) {
                                JSONObject jo = null;
                                JSONArray ja = null;
                                try {
                                    // data must be an array of order ids and orders_sn an array of
                                    // order numbers. If either fails to parse, the button is
                                    // re-enabled, and jo may still be set if the outer object
                                    // parsed.
                                    jo = JSON.parseObject(arg1);
                                    ja = JSON
                                            .parseArray(jo.getString("data"));
                                    // A missing or malformed orders_sn throws into the catch
                                    // below, and orderSnList then keeps its earlier value.
                                    orderSnList = (ArrayList<String>) JSON
                                            .parseArray(
                                                    jo.getString("orders_sn"),
                                                    String.class);
                                } catch (Exception ignored) {
                                    // Re-enabled here so the user can retry when the response
                                    // cannot be parsed.
                                    btn_submit.setEnabled(true);
                                }
                                // Both the success and the failure branch read fields of jo. A
                                // status other than "1" is handled as a failed order.
                                if (jo != null) {
                                    // status "1" means the orders were created. Any other value
                                    // shows the failure dialog and the server's msg.
                                    if (jo.getString("status").equals("1")) {
                                        // 下单成功
                                        if (orderIdList != null
                                                && orderIdList.size() > 0) {
                                            orderIdList.clear();
                                        }
                                        // Previous ids were cleared just above, so the list holds
                                        // only this response's ids, in server order.
                                        for (int i = 0; i < ja.size(); i++) {
                                            orderIdList.add(ja.getString(i));
                                        }
                                        // 提示用户，订单状态结果
                                        Toast.makeText(CallDriverActivity.this, "代叫代驾成功", Toast.LENGTH_SHORT)
                                                .show();
                                        // Assignment runs only after the ids are stored, because
                                        // orderAssignService reads orderIdList.
                                        orderAssignService();
                                    } else {
                                        // Shows the failure wording with an empty order number and
                                        // allows another submit.
                                        showDialogConfirm(false, "");
                                        btn_submit.setEnabled(true);
                                        // 下单失败
                                        Toast.makeText(CallDriverActivity.this,
                                                "下单失败 " + jo.getString("msg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0, arg1);
                            // A transport failure leaves the form as it was and allows another
                            // submit.
                            Log.i(TAG, " onFailure orderCreate " + arg1);
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                            // Re-enables submit after any transport failure, whatever the
                            // agreement box shows.
                            btn_submit.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 订单派单服务
     */
    private void orderAssignService() {
        // Does nothing when no ids were returned, so no request goes out and no dialog is shown.
        if (orderIdList != null && orderIdList.size() > 0) {
            // 派单
            Toast.makeText(this, "订单派单", Toast.LENGTH_SHORT).show();
            RequestParams _params = new RequestParams();
            _params.put("servicetype", "1");
            // The first id goes in order_id and every id goes in order_ids, so a single-driver
            // order sends the same id twice.
            _params.put("order_id", orderIdList.get(0));
            _params.put("order_ids", orderIdList);
            _params.put("driver_id", "");
            // Its onStart does not show the spinner, but onSuccess and onFailure still dismiss
            // mDialog1 if it exists.
            GoodClientHelper.getloopj("Corebusiness/orderAssign", _params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            Log.i(TAG, "订单派单：" + arg1);
                            // Dismissed again because the spinner from orderCreate may still be
                            // up.
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                            if (!StringUtil.isBlank(arg1)) {
                                JSONObject jo = null;
                                try {
                                    jo = JSON.parseObject(arg1);
                                } catch (Exception ignored) {

                                }
                                if (jo != null) {
                                    // On status "1" the confirm dialog shows the first stored
                                    // order number, or falls back to order_sn from this response
                                    // when none was stored.
                                    if (jo.getString("status").equals("1")) {
                                        // 派单成功
                                        if (orderSnList != null
                                                && orderSnList.size() > 0) {
                                            // Only the first order number is shown, even when
                                            // several drivers were ordered.
                                            showDialogConfirm(true,
                                                    orderSnList.get(0));
                                        } else {
                                            // Fallback used when orderCreate's response gave no
                                            // usable orders_sn.
                                            String order_sn = jo.getString("order_sn");
                                            showDialogConfirm(true, order_sn);
                                        }
                                    } else {
                                        // 提示用户，订单状态结果
                                        activityFinish();
                                        // activityFinish has already been called, so this toast
                                        // shows the server's msg after leaving for the order list.
                                        Toast.makeText(CallDriverActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            // A transport failure here only logs and hides the spinner. The
                            // created orders stay as they are and no confirm dialog is shown.
                            super.onFailure(arg0, arg1);
                            Log.i(TAG, "onFailure 订单派单：" + arg1);
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes bean from the server for a logged-in user. It does nothing when no user or no id
     * is saved.
     */
    private void getCustomerInfoService() {
        if (bean != null && !StringUtil.isBlank(bean.getId())) {
            // Uses the xUtils request type, unlike the other calls in this class, which use the
            // loopj one.
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addQueryStringParameter("member_id", bean.getId());
            GoodClientHelper.get("Customer/getCustomerInfo", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // Dismisses the shared spinner, which may belong to another request
                            // that is still running.
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                            if (arg0 != null
                                    && !StringUtil.isBlank(arg0.result)) {
                                JSONObject jo = null;
                                try {
                                    jo = JSON.parseObject(arg0.result);
                                } catch (Exception ignored) {

                                }
                                // A status other than "1" leaves bean unchanged.
                                if (jo != null
                                        && jo.getString("status").equals("1")) {
                                    Gson g = new Gson();
                                    // data must be a JSON array of users. Only the first user is
                                    // used, so an empty array makes l.get(0) throw.
                                    List<User> l = g.fromJson(
                                            jo.getString("data"),
                                            new TypeToken<List<User>>() {
                                            }.getType());
                                    // Replacing bean here changes the consignee and mobile that
                                    // the next submit sends.
                                    bean = l.get(0);
                                    // Persists the fresh profile so the next onCreate starts from
                                    // it.
                                    SharedPrefUtil.setUserBean(
                                            CallDriverActivity.this, bean);
                                    // Runs with the refreshed user, after it has been saved.
                                    AndroidUtil
                                            .checkSignServiceAgreement(
                                                    CallDriverActivity.this,
                                                    bean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0,
                                String arg1) {
                            if (!isFinishing() && mDialog1 != null) {
                                mDialog1.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 代叫代驾预计费用
     */
    private void getEstimatedCostService() {
        // Asks the server for the service fee from the two points and the booking time. Only the
        // arrival pickers call this.
        RequestParams _params = new RequestParams();
        _params.put("servicetype", "1");
        _params.put("departure_x", departure_longitude + "");
        _params.put("departure_y", departure_latitude + "");
        _params.put("arrive_x", arrive_longitude + "");
        _params.put("arrive_y", arrive_latitude + "");
        // Sends the subcribe_time stored by the last getParams_2 call. A time chosen since then is
        // not included until getParams_2 runs again.
        _params.put("subcribe_time", subcribe_time + "");// 预约时间戳
        // If the arrival point is unset, its coordinates go out as "0.0".
        GoodClientHelper.getloopj("Corebusiness/getEstimatedCost", _params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);
                        Log.i(TAG, "估算起点终点金额 距离：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                        if (!StringUtil.isBlank(arg1)) {
                            JSONObject jo = null;
                            try {
                                jo = JSON.parseObject(arg1);
                            } catch (Exception ignored) {

                            }
                            if (jo != null) {
                                if (jo.getString("status").equals("1")) {
                                    // pay_fee must parse as a double, because getParams_2 adds it
                                    // to the total.
                                    strServicePay = jo.getString("pay_fee");
                                    // Redraws the total so it includes the new fee right away.
                                    getParams_2();
                                } else {
                                    // 提示用户，订单状态结果
                                    Toast.makeText(
                                            CallDriverActivity.this,
                                            jo.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        // On failure strServicePay keeps its last value, so the total shown may
                        // still reflect an earlier estimate.
                        Log.i(TAG, "onFailure 估算起点终点金额 距离：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                });

    }

    /**
     * 代叫代驾获取叫车费服务
     */
    private void getTaxiFareService() {
        // Asks for the call-out fare from the departure point alone, with an empty order id. The
        // departure picker triggers it.
        RequestParams _params = new RequestParams();
        _params.put("servicetype", "1");
        // The order id is sent empty because no order exists yet.
        _params.put("order_id", "");
        _params.put("departure_x", departure_longitude + "");
        _params.put("departure_y", departure_latitude + "");
        GoodClientHelper.getloopj("Corebusiness/getTaxiFare", _params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);
                        Log.i(TAG, "getTaxiFare 获取打的费：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                        if (!StringUtil.isBlank(arg1)) {
                            JSONObject jo = null;
                            try {
                                jo = JSON.parseObject(arg1);
                            } catch (Exception ignored) {

                            }
                            if (jo != null) {
                                if (jo.getString("status").equals("1")) {
                                    // Reads the response key taxiare. If the key is missing, the
                                    // null concatenates to the text "null", which getParams_2
                                    // cannot parse.
                                    strTaxiFarePay = jo.getString("taxiare")
                                            + "";
                                    // Refreshes the total so that, when the call-out box is
                                    // checked, it includes the new fare.
                                    getParams_2();
                                } else {
                                    // 提示用户，订单状态结果
                                    Toast.makeText(
                                            CallDriverActivity.this,
                                            jo.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        Log.i(TAG, "onFailure getTaxiFare 获取打的费：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                });
    }

    /**
     * 代叫代驾获取打赏金额
     */
    private void getorderAmountDJService11111111111() {
        // Sends the same parameters as getTaxiFareService to a different endpoint. On success it
        // copies data.tip_min into strTaxiFarePay.
        RequestParams _params = new RequestParams();
        _params.put("servicetype", "1");
        _params.put("order_id", "");
        _params.put("departure_x", departure_longitude + "");
        _params.put("departure_y", departure_latitude + "");
        GoodClientHelper.getloopj("Corebusiness/orderAmountDJ", _params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);
                        Log.i(TAG, "orderAmountDJ 获取打的费：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                        if (!StringUtil.isBlank(arg1)) {
                            JSONObject jo = null;
                            JSONObject joData = null;
                            try {
                                jo = JSON.parseObject(arg1);
                                // data must itself be a JSON object. If it does not parse, joData
                                // stays null and the response is ignored.
                                joData = JSON.parseObject(jo
                                        .getString("data"));
                            } catch (Exception ignored) {

                            }
                            // Both objects must exist before status is read, so a missing data
                            // field skips both the success and the failure branch.
                            if (jo != null && joData != null) {
                                if (jo.getString("status").equals("1")) {
                                    // The value is stored in the call-out fare field, so it shows
                                    // in tv_taxifarepay and is added when cb_taxi is checked.
                                    strTaxiFarePay = joData.getString("tip_min")
                                            + "";
                                    getParams_2();
                                } else {
                                    // 提示用户，订单状态结果
                                    Toast.makeText(
                                            CallDriverActivity.this,
                                            jo.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        Log.i(TAG, "onFailure orderAmountDJ 获取打的费：" + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                });
    }


    /**
     * 根据电话号码获取其对应的常用地址
     */
    public void customeAddressService(String customer_id, String mobile) {
        // Fetches the saved addresses for a customer and phone number and offers them as the
        // arrival drop-down.
        RequestParams _params = new RequestParams();
        _params.put("customer_id", customer_id);
        _params.put("mobile", mobile);
        // The phone watcher calls this once the number has more than five characters, and so does
        // the contact picker after it fills the field.
        GoodClientHelper.getloopj("Customer/customeAddress", _params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Creates the shared spinner if needed. It is not shown here, only
                        // dismissed when the response arrives.
                        if (mDialog1 == null) {
                            mDialog1 = new DialogNoTextActivity(
                                    CallDriverActivity.this);
                        }
                        if (!isFinishing()) {
                            mDialog1.isShowing();
                        }
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        Log.i(TAG, "onSuccess customeAddress " + arg0);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                        if (!StringUtil.isBlank(arg0)) {
                            JSONObject jo = null;
                            try {
                                jo = JSON.parseObject(arg0);
                                // cpList is replaced only when data parses. A failed parse leaves
                                // the previous list, while the adapter below is rebuilt only on
                                // status "1".
                                cpList = JSON.parseArray(jo.getString("data"),
                                        CommonPlaceBean.class);
                            } catch (Exception ignored) {

                            }
                            if (jo != null) {
                                if (jo.getString("status").equals("1")) {
                                    // With no saved addresses the old adapter and drop-down stay
                                    // as they were.
                                    if (cpList != null && cpList.size() > 0) {
                                        // A new adapter is built over cpList, so
                                        // OnAutoCompleteTextViewItemClickListener's position maps
                                        // onto the same list.
                                        actvAdapter = new ACTCommonPlaceAdapter(
                                                cpList, CallDriverActivity.this);
                                        actv_arrive_place.setAdapter(actvAdapter);
                                        // Opens the list at once instead of waiting for the user
                                        // to type in the field.
                                        actv_arrive_place.showDropDown();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        Log.i(TAG, "onFailure customeAddress " + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                });
    }

    /**
     * 根据电话号码新增常用地址
     */
    private void customeAddressAddService(String customer_id, String mobile,
                                          String name, String address, String longitude, String latitude,
                                          String doorplate, String poi) {
        // Saves a place to the customer's address book. orderCreateService calls it with the
        // arrival point just before creating the order.
        RequestParams _params = new RequestParams();
        _params.put("customer_id", customer_id);
        _params.put("mobile", mobile);
        _params.put("name", name);
        _params.put("address", address);
        _params.put("longitude", longitude);
        _params.put("latitude", latitude);
        _params.put("doorplate", doorplate);
        _params.put("poi", poi);
        // The response is only logged. Success or failure here never blocks or changes the order
        // flow.
        GoodClientHelper.getloopj("Customer/customeAddressAdd", _params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (mDialog1 == null) {
                            mDialog1 = new DialogNoTextActivity(
                                    CallDriverActivity.this);
                        }
                        if (!isFinishing()) {
                            mDialog1.isShowing();
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);
                        // The response body is checked for blankness, but the result is not used.
                        Log.i(TAG, "customeAddressAdd " + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                        StringUtil.isBlank(arg1);
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        Log.i(TAG, "onFailure customeAddressAdd " + arg1);
                        if (!isFinishing() && mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                });
    }

    /**
     * 显示确认框
     */
    private void showDialogConfirm(boolean isSuccess, String order_sn) {
        // Any dialog already open is dismissed first, so at most one confirm dialog is showing.
        // isSuccess chooses the success or the failure wording.
        if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
            // Dismissed before the field is overwritten. Otherwise the old dialog would be lost
            // while still on screen.
            mDialogConfirm.dismiss();
        }
        // Both branches pass isSuccess to the dialog, which the click handler reads back through
        // isStatus().
        if (isSuccess) {
            mDialogConfirm = new DialogConfirmActivtiy(this, isSuccess, order_sn, "下单成功",
                    "您的订单已经创建成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
        } else {
            mDialogConfirm = new DialogConfirmActivtiy(this, isSuccess, order_sn, "下单失败",
                    "您的订单创建失败，请重新下单，或者联系客服！");
        }
        // Sends the dialog's button click back to OnDialogConfirmButtonClick.
        mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
        mDialogConfirm.show();
    }

    /**
     * Reads mDialogConfirm, so it must only be reached from a dialog that showDialogConfirm
     * created.
     */
    @Override
    public void OnDialogConfirmButtonClick(View v) {
        // Leaves for the order list only when isStatus() is true. Otherwise this screen stays
        // open.
        if (mDialogConfirm.isStatus()) {
            activityFinish();
        }
    }

    /**
     * Closes the screens reachable through SendActivity.instance and BuyActivity.instance if they
     * are set, opens the order list, then closes this screen.
     */
    private void activityFinish() {
        // The static instance fields are checked for null, so these screens are closed only when
        // they exist.
        if (SendActivity.instance != null) {
            SendActivity.instance.finish();
        }
        if (BuyActivity.instance != null) {
            BuyActivity.instance.finish();
        }
        // The order list is started before finish(), so it replaces this screen on the back stack.
        Intent mIntent = new Intent(this, MyOrderListActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Handles three pickers by request code. Any result other than RESULT_OK is ignored and only
     * passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // A cancelled picker leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            // The departure picker returns name, no, addr, latitude and longitude extras.
            if (requestCode == requestCode_departure_place) {
                if (data != null) {
                    data.getExtras().getString("name");
                    // The landmark and the door number are kept separately, and the display text
                    // below joins them.
                    this.departure_poi = data.getExtras().getString("name");
                    this.departure_doorplate = data.getExtras().getString("no");
                    this.departure_latitude = data.getExtras().getDouble(
                            "latitude");
                    this.departure_longitude = data.getExtras().getDouble(
                            "longitude");
                    // Display text is landmark, address and door number with no separators. For
                    // example, "Tower A" + "1 Main St" + "Rm 5" becomes "Tower A1 Main StRm 5".
                    departure_place = departure_poi
                            + data.getExtras().getString("addr")
                            + this.departure_doorplate;
                    actv_departure_place.setText(departure_place);
                    // A new departure point brings a new call-out fare, which then refreshes the
                    // total.
                    this.getTaxiFareService();
                }
            } else if (requestCode == requestCode_arrive_place) {
                if (data != null) {
                    data.getExtras().getString("name");
                    this.arrive_poi = data.getExtras().getString("name");
                    this.arrive_doorplate = data.getExtras().getString("no");
                    this.arrive_latitude = data.getExtras().getDouble("latitude");
                    this.arrive_longitude = data.getExtras().getDouble(
                            "longitude");
                    // Built the same way as the departure text, from the arrival picker's extras.
                    arrive_place = arrive_poi
                            + data.getExtras().getString("addr")
                            + this.arrive_doorplate;
                    actv_arrive_place.setText(arrive_place);
                    // A new arrival point brings a new service estimate, which then refreshes the
                    // total.
                    this.getEstimatedCostService();
                }
            } else if (requestCode == requestCode_mobile) {
                // The contact picker returns a contact URI. Its _ID is looked up and then used to
                // query that contact's phone rows.
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                // Only the first row of the contact cursor is read.
                cursor.moveToFirst();
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // Selects every phone number whose CONTACT_ID equals the picked contact's id.
                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + contactId, null, null);

                // Each phone number overwrites the last, so a contact with three numbers leaves
                // the third one in the field.
                while (phone.moveToNext()) {
                    usernumber = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Every setText also fires OnTextChangeListener, which may start its own
                    // address lookup.
                    et_mobile.setText(usernumber);
                    username = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
                // With no phone rows, usernumber keeps its value from an earlier pick, or null.
                this.customeAddressService(bean.getId(), usernumber);
            }
        }
        // super is called for every request code and result, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Routes clicks by view id. Only the submit, back, charge-list, driver-count, contact and
     * check-box views act.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_submit:// 提交
                // Disabled before the request starts. Each early exit and failure in
                // orderCreateService decides whether to re-enable it.
                btn_submit.setEnabled(false);
                orderCreateService();
                break;
            case R.id.tv_chargingstandard:// 收费标准
                Intent intent = new Intent();
                intent.setClass(this, ChargingStandardActivity.class);
                startActivity(intent);
                break;
            // Steps the driver count down, with 1 as the lowest value.
            case R.id.v_reduction:// 减少司机数量
                String numString = et_num.getText().toString();
                // A blank field resets the count to 1 first, so minus then computes 0, undoes it
                // and shows the toast.
                if (StringUtil.isBlank(numString)) {
                    num = 1;
                    et_num.setText("1");
                }
                // Example: num 3 becomes 2 and is written to et_num. num 1 would become 0, so it
                // goes back to 1 and the method returns.
                num--;
                if (num < 1) {
                    num++;
                    Toast.makeText(this, "请选择大于1的司机数量", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    et_num.setText(String.valueOf(num));
                }
                break;
            // Same scheme as minus, with 5 as the highest value. For example, num 5 would become
            // 6, so it goes back to 5 and the toast shows.
            case R.id.v_add:// 增加司机数量
                String numString1 = et_num.getText().toString();
                if (StringUtil.isBlank(numString1)) {
                    num = 1;
                    et_num.setText("1");
                }
                num++;
                // Matches the 1..5 range that orderCreateService checks.
                if (num > 5) {
                    num--;
                    Toast.makeText(this, "请选择少于5的司机数量", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    et_num.setText(String.valueOf(num));
                }
                break;
            case R.id.v_mobile:
                // The chosen contact comes back to onActivityResult under requestCode_mobile.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), requestCode_mobile);
                break;
            case R.id.cb_taxi:// 是否需要叫车费
                // Toggling the call-out fare only changes whether it is included in the total.
                getParams_2();
                break;
            case R.id.cb_pay: // 是否自己支付
                // isMyPay follows the box. The order request itself reads cb_pay directly.
                if (cb_pay.isChecked()) {
                    isMyPay = true;
                } else {
                    isMyPay = false;
                }
                break;
            case R.id.cb_agree:
                // The agreement box turns submit on or off. Other paths in this class can also
                // re-enable the button.
                if (cb_agree.isChecked()) {
                    // 同意条款,可以下单
                    btn_submit.setEnabled(true);
                } else {
                    // 不同意条款,不能下单
                    btn_submit.setEnabled(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reacts only on ACTION_UP, so a press opens a picker once, when the finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events fall through to the return below and are consumed without any
        // action.
        if (event.getAction() == MotionEvent.ACTION_UP) {// 放开时
            switch (v.getId()) {
                // The text field and its container both open the same address picker, with the
                // departure request code.
                case R.id.actv_departure_place:
                case R.id.v_departure_place:
                    Intent intent = new Intent();
                    intent.setClass(this, ReservationAddressActivity.class);
                    startActivityForResult(intent, requestCode_departure_place);
                    break;
                case R.id.actv_arrive_place:
                case R.id.v_arrive_place:
                    Intent intent1 = new Intent();
                    intent1.setClass(this, ReservationAddressActivity.class);
                    startActivityForResult(intent1,
                            requestCode_arrive_place);
                    break;
                // Opens the date-time dialog for the booking field. Its result is picked up by the
                // next getParams_2 call.
                case R.id.tv_subcribe_time:// 预约时间
                    selectTime(tv_subcribe_time);
                    break;
                default:
                    break;
            }
        }
        // Returning true consumes every event, so these views never get their own focus or text
        // input from touches.
        return true;
    }

    /**
     * 延时2秒后通知handler将打赏进度归零（在当前线程中执行）
     */
    private void runnable() {
        // run() is called directly instead of on a new thread, so the calling thread waits the
        // full 2000 ms before the message is sent.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // When called from the UI thread, the screen does not respond during the 2-second sleep.
        r.run();
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handles messages there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 resets the tip bar to 0, which runs getParams_2 and drops the tip from the
            // total.
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "handleMessage msg.what" + msg.what);
                    seekbar_tip.setProgress(0);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * AutoCompleteTextView条目事件
     */
    private class OnAutoCompleteTextViewItemClickListener implements
            AdapterView.OnItemClickListener {
        /**
         * Copies the chosen saved address into the arrival fields and fetches a fresh estimate.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The size check skips any position that cpList no longer covers.
            if (cpList != null && cpList.size() > position) {
                CommonPlaceBean b = cpList.get(position);
                Toast.makeText(CallDriverActivity.this, b.getAddress(), Toast.LENGTH_SHORT).show();
                arrive_place = b.getAddress();
                arrive_poi = b.getPoi();
                arrive_doorplate = b.getDoorplate();
                // Latitude and longitude are stored as strings and parsed here. A non-numeric
                // value makes Double.parseDouble throw.
                arrive_latitude = Double.parseDouble(b.getLatitude());
                arrive_longitude = Double.parseDouble(b.getLongitude());
                actv_arrive_place.setText(arrive_place);
                // Runs the estimate with the new coordinates, the same way the arrival picker
                // does.
                getEstimatedCostService();
            }
        }

    }

    /**
     * 手机号输入框监听事件
     */
    class OnTextChangeListener implements TextWatcher {

        /**
         * Only afterTextChanged acts. The other two callbacks are empty.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Starts an address lookup for the typed phone number once it is long enough, and only
         * while the phone field has focus.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The first change is ignored. When initData prefills the saved mobile, that prefill
            // is the change skipped.
            if (isFirstIn) {
                isFirstIn = false;
            } else {
                try {
                    // Changes made while another view has focus, such as the contact picker's
                    // setText, return here. A null focus throws and is caught, which also returns.
                    switch (getCurrentFocus().getId()) {
                        case R.id.et_mobile:
                            break;
                        default:
                            return;
                    }
                } catch (Exception ex) {
                    return;
                }
                String numString = s.toString();
                // Example: "13800" has 5 characters and only closes the drop-downs, while "138001"
                // has 6 and starts a lookup. Each further character starts another lookup.
                if (!StringUtil.isBlank(numString) && numString.length() > 5) {
                    // Uses bean's id, so a logged-in user must be loaded before typing here.
                    customeAddressService(bean.getId(), numString);
                } else {
                    // A short or empty number closes any open suggestion lists on both place
                    // fields.
                    actv_departure_place.dismissDropDown();
                    actv_arrive_place.dismissDropDown();
                }
            }
        }
    }
}
