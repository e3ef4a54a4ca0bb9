/*
 * Settles the payment of a single order on one screen. onCreate starts orderAmountService and
 * getOrderInfoService, and a successful amount reply requests the order info again. A successful
 * order-info reply fetches the coupons (getConpon) and the customer account
 * (getCustomerInfoService), and each of those ends in setValues and changeMoney to refresh the
 * view. clickChangeMoney splits the total held in the shared str* amount fields into a coupon
 * part, a balance part from the personal or group account, and a remainder given to the one ticked
 * method checkbox. Pressing btn_pay runs checkPay, which either hands the split to
 * PaymentOrderActivity or calls orderComplete and then orderClearingService, which finishes with
 * RESULT_OK.
 */
package com.synetro.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderCenterBean;
import com.synetro.bean.User;
import com.synetro.dialog.CommomDialog;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.helper.GoodClientHelper;
import com.synetro.service.PushReceiver;
import com.synetro.utils.CrashHandler;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单结算界面
 */
public class OrderClearingActivity2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PushReceiver.PushMessageListener {
	public static final String TAG = "OrderClearingActivity";
	RelativeLayout iv_back;

	/**
	 * Row layouts receive the taps. The check boxes inside them are set non-clickable in
	 * setListeners and show the state that onClick and changeMoney assign.
	 */
	LinearLayout ll_vip_main, ll_vip, ll_coupons, ll_money, ll_alipay, ll_wx, ll_ec_parent, ll_ec_layout,ll_dragon;
	CheckBox cb_vip, cb_coupons, cb_money, cb_alipay, cb_wx,cb_dragon;
	/**
	 * Group-account row, its divider and its deduction label. changeMoney makes the row and
	 * divider visible when the customer record has a groupid above 0.
	 */
	private LinearLayout ll_group_main;
	private CheckBox cb_group_vip;
	private View grouppay_line;
	private TextView tv_group_customerdeductiblemoney;
	Button btn_pay;

	/**
	 * Coupon picker, built on first use by showPopupwindow and reused afterwards. Its list shows
	 * the eligible coupons plus a trailing no-coupon row.
	 */
	PopupWindow popupWindow;
	View popupwindow_view;
	private ListView orderclear_listview;

	private TextView orderclear_num;

	Spinner sp_coupons;

	/**
	 * Amounts and durations are kept as decimal strings and parsed with Double.parseDouble at each
	 * use, so a non-numeric value stored here makes the next calculation throw
	 * NumberFormatException. strTotalPay is the order total, strServicePay and strTipPay are parts
	 * of it, and strNeedPay is what remains after the coupon and balance.
	 */
	private String strDistance = "0";
	private String strWaitTime = "00:00:00";
	private String strCustomerMoney = "0";
	private String strDeductible = "0";
	private String strTotalPay = "0";
	private String strServicePay = "0";
	private String strTipPay = "0";
	private String strNeedPay = "0";
	private String strTaxiFare ="0";

	/**
	 * Current settlement split, sent to the server by orderClearingService. clickChangeMoney
	 * rewrites the balance, need and method amounts; the coupon id and amount are set by the
	 * coupon selection paths.
	 */
	private String strCouponId = "";
	private String strCouponPay = "0";
	private String strBalancePay = "0";
	private String strCashPay = "0";
	private String strAliPay = "0";
	private String strWeChatPay = "0";
	private String strDragonPay="0";

	/**
	 * checkPay resets this to "0" before every payment, and orderClearingService sends it
	 * unchanged as out_trade_no.
	 */
	private String out_trade_no = "";

	/**
	 * True while a coupon is applied. It decides whether the coupon label keeps the deducted
	 * amount or falls back to the count of usable coupons when the picker closes.
	 */
	private boolean isUsedConpon = false;

	SharedPreferences sp;
	SharedPreferences.Editor ed;

	SharedPreferences sp1;
	SharedPreferences.Editor ed1;

	String servicetype = "";
	String order_id = "";
	String customer_id = "";
	String driver_id = "";
	String str_mile;
	String str_pay_mile;
	String str_waittime;
	
	/**
	 * Raw JSON array text of the customer's coupons from getConpon. It stays empty when none were
	 * stored, and then the coupon row does not open the picker.
	 */
	private String discount_result = "";

	TextView tv_wait_time, tv_mileage, tv_customermoney, tv_customerdeductiblemoney, tv_totalpay, tv_needpay;

	CommomDialog dialogtext1;
	/**
	 * Lets changeMoney pick a default balance and method combination only the first time customer
	 * data is present. Later reloads from onResume or push messages therefore do not overwrite the
	 * user's selection.
	 */
	private boolean isFirstChecked = true;
	/**
	 * Set when one of the loading requests fails, and btn_pay refuses to pay while it is true. No
	 * shown path sets it back to false, so it lasts for this activity instance.
	 */
	private boolean getMessageFaile = false;

	/**
	 * Latest server data: orderCenterBean comes from getOrderInfo, joCustomer from getCustomerInfo
	 * and joOrderAmount from orderAmountDJ. setValues and changeMoney read whichever of them are
	 * non-null.
	 */
	OrderCenterBean orderCenterBean = null;
	List<OrderCenterBean> orderCenterBeans = null;
	JSONObject joCustomer = null;
	JSONObject joLocation = null;
	JSONObject joOrderAmount = null;

	/**
	 * Loading dialog shared by the requests. Their callbacks dismiss it, and onDestroy dismisses
	 * it again so no dialog window outlives the activity.
	 */
	DialogNoTextActivity notext1 = null;
	DialogNoTextActivity notext2 = null;
	CommomDialog dialogsuccess = null;
	CommomDialog dialogfailure = null;

	User user;
	/**
	 * Copied from the order's whethertopay field. The value "1" disables both balance options, and
	 * tapping them then shows a toast instead of toggling.
	 */
	private String whetherToPay = "1";
	/**
	 * Sent to the server as isgrouppay. clickChangeMoney sets it from the checked state of
	 * cb_group_vip.
	 */
	private String isGroupPay = "0";
	private String GroupPayMoney = "0.00";
	/**
	 * Group account id and balance, taken from the customer record. A groupid above 0 shows the
	 * group row, and group payment is refused whenever groupmoney is below strTotalPay.
	 */
	private int groupid = 0;
	private double groupmoney = 0.00;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderclearing);
	
		
		// Views must be bound before setListeners runs and before any request callback touches
		// them.
		setViews();
		setListeners();

		
		// getExtras() must be non-null here. The id passed by the caller is used by the first
		// requests until getOrderInfoService replaces it with the id from the server.
		order_id = this.getIntent().getExtras().getString("order_id", "");

		sp = getSharedPreferences("time", Context.MODE_PRIVATE);
		ed = sp.edit();

		sp1 = getSharedPreferences("Pay", Context.MODE_PRIVATE);
		ed1 = sp1.edit();

		user = SharedPrefUtil.getUserBean(this);

		// Created up front so that the onStart of the first request finds it non-null.
		notext1 = new DialogNoTextActivity(this, "");
		
		// Registers this activity for push callbacks. onDestroy clears the listener again.
		PushReceiver.setOnReceivedMessageListener(this);

		// Both requests start here. orderAmountService requests the order info again on success,
		// and onResume can start both once more, so each reload repeats the downstream coupon and
		// customer requests.
		orderAmountService();
		getOrderInfoService();

	}

	/**
	 * Fills the order fields from orderCenterBean and builds list_jo, the coupons from
	 * discount_result that fit this order, then applies the first of them. It runs from the
	 * success callback of getConpon, after both orderCenterBean and discount_result are set.
	 */
	private void getIntentInfo() {
		servicetype = orderCenterBean.getServicetype();
		order_id = orderCenterBean.getId();
		customer_id = orderCenterBean.getCustomer_id();
		str_mile = orderCenterBean.getMileage();

		str_pay_mile = orderCenterBean.getPay_fee();

		// A missing fee, tip or taxi fare counts as 0, and their sum is the base for coupon
		// eligibility. For example, pay_fee 40, tip 5 and no taxifare give str_pay_mile "45.0".
		double _pay_fee = orderCenterBean.getPay_fee()!=null? Double.parseDouble(orderCenterBean.getPay_fee()) : 0;
		double _tip = orderCenterBean.getTip()!=null?Double.parseDouble(orderCenterBean.getTip()):0;
		double _taxifare = orderCenterBean.getTaxifare()!=null?Double.parseDouble(orderCenterBean.getTaxifare()):0;
		str_pay_mile = String.valueOf(_pay_fee+_tip+_taxifare);
		this.str_waittime = orderCenterBean.getCustomer_late_time();
		String whethertopay = orderCenterBean.getWhethertopay();

		// An order flagged "1" cannot use any balance deduction, so both balance boxes are cleared
		// and disabled.
		if (whethertopay.equals("1")) {
			cb_vip.setChecked(false);
			cb_vip.setEnabled(false);
			ll_vip.setEnabled(false);
			cb_group_vip.setChecked(false);
			cb_group_vip.setEnabled(false);
		}
		
		JSONArray ja = JSON.parseArray(discount_result);
		
		// Rebuilt on every call so that a reload does not add duplicates. An empty discount_result
		// leaves the list empty.
		list_jo = new ArrayList<JSONObject>();
		if (!discount_result.equals("")) {
			for (int i = 0; i < ja.size(); i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				double rule_amount = jsonObject.getDoubleValue("rule_amount");
				int mode = jsonObject.getIntValue("mode");

				// A type containing a comma applies to every service type. For a matching coupon,
				// mode 1 requires the order sum to reach rule_amount (45.0 against a rule_amount
				// of 50 excludes it), while other modes are added with no threshold.
				if (jsonObject.getString("type").indexOf(",") >= 0) {
					if (mode == 1) {
						if (Double.parseDouble(str_pay_mile) >= rule_amount) {
							list_jo.add(jsonObject);
						}

					} else {
						list_jo.add(jsonObject);
					}

				} else if (servicetype.equals("1") && jsonObject.getString("type").equals("1")) {
					if (mode == 1) {
						if (Double.parseDouble(str_pay_mile) >= rule_amount) {
							list_jo.add(jsonObject);
						}

					} else {
						list_jo.add(jsonObject);
					}
				} else if (servicetype.equals("2")) {
					if (jsonObject.getString("type").equals("2")) {
						if (mode == 1) {
							if (Double.parseDouble(str_pay_mile) >= rule_amount) {
								list_jo.add(jsonObject);
							}

						} else {
							list_jo.add(jsonObject);
						}
					}
				}
			}
		}

		// The first eligible coupon is applied automatically. The user can switch to another one
		// or drop it in the picker.
		if (list_jo.size() > 0) {

			JSONObject jo = list_jo.get(0);
			int mode = jo.getInteger("mode");
			int couponId = jo.getInteger("ccid");
			strCouponId = String.valueOf(couponId);
			double tip = _tip;
			double pay_fee = _pay_fee;
			double taxifare = _taxifare;
			
			// The coupon base is tip + pay_fee + taxifare, formatted with scale 0 through
			// StringUtil.getDecimalFormat.
			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee + taxifare, 0); 
			// Mode 1 deducts deductible_amount as a fixed sum, whatever the total is.
			if (mode == 1) {// 固定金额抵扣
				double total = Double.parseDouble(strTotalPay);
				double coupons = jo.getDouble("deductible_amount");
				strCouponPay =String.valueOf(coupons);
			} else if (mode == 2) {// 最高抵扣百分比
				double coupons_ = Double.parseDouble(strTotalPay);
				coupons_ = coupons_ * (jo.getDouble("deductible_amount") / 100);

				strCouponPay = String.valueOf(coupons_); 
			}
			isUsedConpon = true;
			// The coupon label shows the deducted amount when a coupon is applied, and the count
			// text otherwise.
			orderclear_num.setText(StringUtil.getDecimalFormat(Double.parseDouble(strCouponPay), 2));
			cb_ec.setChecked(true);
		} else {
			orderclear_num.setText("0张可用 >");
			cb_ec.setChecked(false);
		}

		// An empty or "0" wait time is shown as 00:00:00.
		if (!StringUtil.isBlank(str_waittime) && !str_waittime.equals("0")) {
			tv_wait_time.setText(str_waittime);
		} else {
			tv_wait_time.setText("00:00:00");
		}

		if (!StringUtil.isBlank(str_mile)) {
			tv_mileage.setText(str_mile);
		} else {
			tv_mileage.setText("0");
		}

		// Shows the raw sum, such as "45.0". The setValues and changeMoney calls that follow in
		// getConpon overwrite it with the formatted total.
		tv_totalpay.setText(str_pay_mile);

	}
	
	@SuppressLint("NewApi")
	private void getIntentInfo22222222222222222222222222() {
		if (this.getIntent() != null) {
			if (this.getIntent().getExtras() != null) {
				servicetype = this.getIntent().getExtras().getString("servicetype", "");
				order_id = this.getIntent().getExtras().getString("order_id", "");
				customer_id = this.getIntent().getExtras().getString("customer_id", "");
				str_mile = this.getIntent().getExtras().getString("str_mile", "");
				str_pay_mile = this.getIntent().getExtras().getString("str_pay_mile", "");
				str_waittime = this.getIntent().getExtras().getString("str_waittime", "");
				String whethertopay = this.getIntent().getExtras().getString("whethertopay", "0");

				if (whethertopay.equals("1")) {
					cb_vip.setChecked(false);
					cb_vip.setEnabled(false);
					ll_vip.setEnabled(false);
					cb_group_vip.setChecked(false);
					cb_group_vip.setEnabled(false);
					
				}

				String str_tip = this.getIntent().getExtras().getString("str_tip", "");
				String str_pay_fee = this.getIntent().getExtras().getString("str_pay_fee", "");
				

				discount_result = this.getIntent().getExtras().getString("discount_result", "");

				JSONArray ja = JSON.parseArray(discount_result);

				list_jo = new ArrayList<JSONObject>();
				if (!discount_result.equals("")) {
					for (int i = 0; i < ja.size(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						double rule_amount = jsonObject.getDoubleValue("rule_amount");
						int mode = jsonObject.getIntValue("mode");

						if (jsonObject.getString("type").indexOf(",") >= 0) {
							if (mode == 1) {
								if (Double.parseDouble(str_pay_mile) >= rule_amount) {
									list_jo.add(jsonObject);
								}
		
							} else {
								list_jo.add(jsonObject);
							}
		
						} else if (servicetype.equals("1") && jsonObject.getString("type").equals("1")) {
							if (mode == 1) {
								if (Double.parseDouble(str_pay_mile) >= rule_amount) {
									list_jo.add(jsonObject);
								}
		
							} else {
								list_jo.add(jsonObject);
							}
						} else if (servicetype.equals("2")) {
							if (jsonObject.getString("type").equals("2")) {
								if (mode == 1) {
									if (Double.parseDouble(str_pay_mile) >= rule_amount) {
										list_jo.add(jsonObject);
									}
		
								} else {
									list_jo.add(jsonObject);
								}
							}
						}
			
					}
				}
				
				
				
				
				if (list_jo.size() > 0) {

					JSONObject jo = list_jo.get(0);
					int mode = jo.getInteger("mode");
					int couponId = jo.getInteger("ccid");
					strCouponId = String.valueOf(couponId);
					double tip = Double.parseDouble(str_tip);
					double pay_fee = Double.parseDouble(str_pay_fee);
					strTotalPay = StringUtil.getDecimalFormat(tip+pay_fee, 0);
					if (mode == 1) {// 固定金额抵扣
						double total = Double.parseDouble(strTotalPay);
						double coupons = jo.getDouble("deductible_amount");
						strCouponPay =String.valueOf(coupons);
					} else if (mode == 2) {// 最高抵扣百分比
						double coupons_ = Double.parseDouble(strTotalPay);
						coupons_ = coupons_ * (jo.getDouble("deductible_amount") / 100);

						strCouponPay = String.valueOf(coupons_); 
					}
					isUsedConpon = true;
					orderclear_num.setText(StringUtil.getDecimalFormat(Double.parseDouble(strCouponPay), 2));
					cb_ec.setChecked(true);
				} else {
					orderclear_num.setText("0张可用 >");
					cb_ec.setChecked(false);
				}

				if (!StringUtil.isBlank(str_waittime) && !str_waittime.equals("0")) {
					tv_wait_time.setText(str_waittime);
				} else {
					tv_wait_time.setText("00:00:00");
				}

				if (!StringUtil.isBlank(str_mile)) {
					tv_mileage.setText(str_mile);
				} else {
					tv_mileage.setText("0");
				}

				tv_totalpay.setText(str_pay_mile);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Reloads the amount and the order info each time the screen comes back to the foreground,
		// for example after returning from PaymentOrderActivity. checkOrderStatus then sees an
		// order that has been settled in the meantime.
		super.onResume();

		if (!StringUtil.isBlank(order_id) || Enum_ServiceType.getIndex(servicetype).equals("1")) {
			orderAmountService();
		}
		if (!StringUtil.isBlank(order_id) || Enum_ServiceType.getIndex(servicetype).equals("1")) {
			getOrderInfoService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses every dialog and the popup before the window goes away, which avoids
		// leaked-window errors, and then detaches the push listener registered in onCreate.
		if (notext1 != null) {
			notext1.dismiss();
		}

		if (notext2 != null) {
			notext2.dismiss();
		}

		if (dialogsuccess != null) {
			dialogsuccess.dismiss();
		}

		if (dialogfailure != null) {
			dialogfailure.dismiss();
		}

		if (dialogtext1 != null) {
			dialogtext1.dismiss();
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		PushReceiver.setOnReceivedMessageListener(null);

		super.onDestroy();
	}

	private void setViews() {
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		orderclear_num = (TextView) findViewById(R.id.orderclear_num);
		
		ll_vip_main = (LinearLayout) findViewById(R.id.ll_vip_main);
		ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
		ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		ll_dragon = (LinearLayout) findViewById(R.id.ll_dragon);
		

		tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);

		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		cb_coupons = (CheckBox) findViewById(R.id.cb_coupons);
		cb_ec = (CheckBox) findViewById(R.id.cb_ec);
		tv_customermoney = (TextView) findViewById(R.id.tv_customermoney);
		tv_customerdeductiblemoney = (TextView) findViewById(R.id.tv_customerdeductiblemoney);

		sp_coupons = (Spinner) findViewById(R.id.sp_coupons);

		cb_money = (CheckBox) findViewById(R.id.cb_money);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		cb_dragon = (CheckBox)findViewById(R.id.cb_dragon);

		tv_totalpay = (TextView) findViewById(R.id.tv_totalpay);
		tv_needpay = (TextView) findViewById(R.id.tv_needpay);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		ll_ec_layout = (LinearLayout) findViewById(R.id.ll_ec_layout);
		ll_ec_parent = (LinearLayout) findViewById(R.id.ll_ec_parent);
		
		ll_group_main = (LinearLayout) findViewById(R.id.ll_group_main);
		cb_group_vip = (CheckBox) findViewById(R.id.cb_group_vip);
		tv_group_customerdeductiblemoney  = (TextView) findViewById(R.id.tv_group_customerdeductiblemoney);
		grouppay_line = findViewById(R.id.grouppay_line);

		// initSpinner uses sp_coupons, so it must run after the layout has been set.
		this.initSpinner();
	}

	private void initSpinner() {

		// Without coupon data the spinner gets one placeholder entry with an empty id and amount
		// "0". This keeps the three arrays the same length for the selection listener.
		if (mItems == null || mItems.length <= 0) {
			mItems = new String[] { "暂无" };
			mIDItems = new String[] { "" };
			mMoneyItems = new String[] { "0" };
		}

		sp_coupons = (Spinner) findViewById(R.id.sp_coupons);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);

		sp_coupons.setAdapter(_Adapter);
		sp_coupons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {
					TextView v1 = (TextView) view;
					if (v1 != null) {
						v1.setTextColor(Color.BLACK);
					}
				}

				// For an ArrayAdapter the selected item id is the row position, which is used as
				// the index into the parallel id and amount arrays.
				strCouponId = mIDItems[(int) sp_coupons.getSelectedItemId()];
				strCouponPay = mMoneyItems[(int) sp_coupons.getSelectedItemId()];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, no coupon amount is deducted.
				strCouponPay = "0";

			}
		});
	}

	private void setListeners() {
		// Check boxes are made non-clickable so that taps land on their parent rows, whose onClick
		// handler toggles them and keeps the exclusive choices consistent. cb_ec is also disabled
		// because only the coupon selection code changes it.
		cb_vip.setClickable(false);
		cb_coupons.setClickable(false);
		cb_ec.setOnClickListener(this);
		cb_ec.setEnabled(false);
		cb_ec.setClickable(false);
		cb_money.setClickable(false);
		cb_alipay.setClickable(false);
		cb_wx.setClickable(false);
		cb_group_vip.setClickable(false);
		cb_dragon.setClickable(false);

		// Row layouts, the back button and the pay button all route to onClick.
		ll_vip.setOnClickListener(this);
		ll_coupons.setOnClickListener(this);
		ll_money.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		ll_ec_layout.setOnClickListener(this);
		ll_dragon.setOnClickListener(this);

		iv_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		ll_group_main.setOnClickListener(this);

	}

	/**
	 * Writes wait time, mileage and total into the view from each available source in turn. A
	 * later source overwrites an earlier one, so orderCenterBean wins over joOrderAmount. The
	 * total computed here leaves out the taxi fare and uses scale 0; changeMoney, which callers
	 * run next, recomputes it with the fare at scale 2.
	 */
	private void setValues() {

		if (joLocation != null) {
			if (!StringUtil.isBlank(joLocation.getString("driver_time"))) {
				tv_wait_time.setText(StringUtil.formatDuring(Long.parseLong(joLocation.getString("driver_time"))));
			} else {
				tv_wait_time.setText("00:00:00");
			}

			if (!StringUtil.isBlank(joLocation.getString("dis"))) {
				tv_mileage.setText(StringUtil.getDecimalFormat(Double.parseDouble(joLocation.getString("dis")), 1));
			}

			if (!StringUtil.isBlank(joLocation.getString("pay_fee"))) {
				strServicePay = joLocation.getString("pay_fee");
			}

			double tip = Double.parseDouble(strTipPay);
			double pay_fee = Double.parseDouble(strServicePay);

			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee, 0);
			tv_totalpay.setText(StringUtil.getDecimalFormat(tip + pay_fee, 0));
		}

		if (joOrderAmount != null) {
			// A customer_late_time that is empty or "0" means no waiting and shows 00:00:00.
			// Otherwise it is parsed as a long and formatted by StringUtil.formatDuring.
			if (!StringUtil.isBlank(joOrderAmount.getString("customer_late_time")) && !joOrderAmount.getString("customer_late_time").equals("0")) {
				tv_wait_time.setText(StringUtil.formatDuring(Long.parseLong(joOrderAmount.getString("customer_late_time"))));
			} else {
				tv_wait_time.setText("00:00:00");
			}

			if (!StringUtil.isBlank(joOrderAmount.getString("mileage"))) {
				tv_mileage.setText(StringUtil.getDecimalFormat(Double.parseDouble(joOrderAmount.getString("mileage")), 1));
			} else {
				tv_mileage.setText("0");
			}

			// tip_min and pay_fee replace the stored parts only when they are present, so a
			// missing field keeps the previous value.
			if (!StringUtil.isBlank(joOrderAmount.getString("tip_min"))) {
				strTipPay = joOrderAmount.getString("tip_min");
			}

			if (!StringUtil.isBlank(joOrderAmount.getString("pay_fee"))) {
				strServicePay = joOrderAmount.getString("pay_fee");
			}

			double tip = Double.parseDouble(strTipPay);
			double pay_fee = Double.parseDouble(strServicePay);

			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee, 0);
			tv_totalpay.setText(StringUtil.getDecimalFormat(tip + pay_fee, 0));
		}

		if (orderCenterBean != null) {
			if (!StringUtil.isBlank(orderCenterBean.getCustomer_late_time()) && !orderCenterBean.getCustomer_late_time().equals("0")) {
				tv_wait_time.setText(StringUtil.formatDuring(Long.parseLong(orderCenterBean.getCustomer_late_time())));
			} else {
				tv_wait_time.setText("00:00:00");
			}

			if (!StringUtil.isBlank(orderCenterBean.getMileage())) {
				tv_mileage.setText(StringUtil.getDecimalFormat(Double.parseDouble(orderCenterBean.getMileage()), 1));
			} else {
				tv_mileage.setText("0");
			}

			// Same rule for the order bean: a blank tip or fee keeps the earlier value rather than
			// resetting it to 0.
			if (!StringUtil.isBlank(orderCenterBean.getTip())) {
				strTipPay = orderCenterBean.getTip();
			}

			if (!StringUtil.isBlank(orderCenterBean.getPay_fee())) {
				strServicePay = orderCenterBean.getPay_fee();
			}

			double tip = Double.parseDouble(strTipPay);
			double pay_fee = Double.parseDouble(strServicePay);

			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee, 0);

			tv_totalpay.setText(StringUtil.getDecimalFormat(tip + pay_fee, 0));
		}
		
		// The customer balance is displayed with scale 0.
		if (joCustomer != null) {
			if (!StringUtil.isBlank(joCustomer.getString("money"))) {
				tv_customermoney.setText(StringUtil.getDecimalFormat(Double.parseDouble(joCustomer.getString("money")), 0));
			}
		}

	}

	/**
	 * Recomputes strTotalPay from orderCenterBean including the taxi fare and applies the balance
	 * lock for order_from index "5". On the first call with customer data it also picks a default
	 * payment combination from the personal and group balances. It finishes with clickChangeMoney,
	 * which redistributes the amounts.
	 */
	private void changeMoney() {
		if (joLocation != null) {

			if (!StringUtil.isBlank(joLocation.getString("pay_fee"))) {
				strServicePay = joLocation.getString("pay_fee");
			}

			double tip = Double.parseDouble(strTipPay);
			double pay_fee = Double.parseDouble(strServicePay);

			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee, 2);
		}

		if (orderCenterBean != null) {
			
			// An order whose order_from index is "5" may not use either balance account, so both
			// boxes are cleared and disabled.
			if (Enum_OrderStatus.getIndex(orderCenterBean.getOrder_from()).equals("5")) {
				cb_vip.setChecked(false);
				cb_vip.setClickable(false);
				cb_vip.setEnabled(false);
				ll_vip.setEnabled(false);
				cb_group_vip.setChecked(false);
				cb_group_vip.setEnabled(false);
			}

			if (!StringUtil.isBlank(orderCenterBean.getTip())) {
				strTipPay = orderCenterBean.getTip();
			}

			if (!StringUtil.isBlank(orderCenterBean.getPay_fee())) {
				strServicePay = orderCenterBean.getPay_fee();
			}
			if (!StringUtil.isBlank(orderCenterBean.getTaxifare())) {
				strTaxiFare = orderCenterBean.getTaxifare();
			}

			double tip = Double.parseDouble(strTipPay);
			double pay_fee = Double.parseDouble(strServicePay);
			double taxifare = Double.parseDouble(strTaxiFare);
			// Example: tip 5, pay_fee 40 and taxifare 3 give strTotalPay 48 at scale 2.
			strTotalPay = StringUtil.getDecimalFormat(tip + pay_fee+taxifare, 2);

			tv_totalpay.setText(StringUtil.getDecimalFormat(tip + pay_fee+taxifare, 2));
			
			// Refreshed on each call so that the toggles in onClick and onCheckedChanged see the
			// order's current flag.
			whetherToPay = orderCenterBean.getWhethertopay();
			// Needs customer data. If that has not arrived yet, the defaults are chosen on a later
			// call.
			if (isFirstChecked && joCustomer != null) {
				// 首次进入时按余额给出默认的支付方式
				isFirstChecked = false;
				String money = joCustomer.getString("money");
				groupid = joCustomer.getInteger("groupid");
				groupmoney = joCustomer.getDouble("groupmoney");
				if (money == null) {
					money = "0.00";
				}
				// Customers with a group account see the group row. The default then prefers the
				// group balance when it covers the whole total.
				if(groupid>0){
					ll_group_main.setVisibility(View.VISIBLE);
					grouppay_line.setVisibility(View.VISIBLE);
					if (whetherToPay.equals("0")) {
						// Example: groupmoney 100 against a total of 48 selects group payment
						// alone and clears every other option.
						if(groupmoney>=Double.parseDouble(strTotalPay)){
							isGroupPay = "1";
							cb_vip.setChecked(false);
							cb_group_vip.setChecked(true);
							cb_group_vip.setEnabled(true);
							cb_money.setChecked(false);
							cb_wx.setChecked(false);
							cb_alipay.setChecked(false);
							cb_dragon.setChecked(false);
						}else{
							cb_group_vip.setChecked(false);
							cb_group_vip.setEnabled(false);
							if (Double.parseDouble(money) >= Double.parseDouble(strTotalPay)) {
								cb_vip.setEnabled(true);
								cb_vip.setChecked(true);
								cb_money.setChecked(false);
								cb_wx.setChecked(false);
								cb_alipay.setChecked(false);
								cb_dragon.setChecked(false);
							} else if (Double.parseDouble(money) < Double.parseDouble(strTotalPay) && Double.parseDouble(money) > 0) {
								cb_vip.setEnabled(true);
								cb_vip.setChecked(true);
								cb_money.setChecked(true);
								cb_wx.setChecked(false);
								cb_alipay.setChecked(false);
								cb_dragon.setChecked(false);
							} else if (Double.parseDouble(money) == 0) {
								cb_vip.setEnabled(false);
								cb_vip.setChecked(false);
								cb_money.setChecked(true);
								cb_wx.setChecked(false);
								cb_alipay.setChecked(false);
								cb_dragon.setChecked(false);
							}
						}
					}else{
						cb_group_vip.setChecked(false);
						cb_vip.setChecked(false);
						cb_group_vip.setEnabled(false);
						cb_vip.setEnabled(false);
						cb_money.setChecked(true);
						cb_wx.setChecked(false);
						cb_alipay.setChecked(false);
						cb_dragon.setChecked(false);
					}
					
				}else{
					cb_group_vip.setChecked(false);
					if (whetherToPay.equals("0")) {
						if (Double.parseDouble(money) == 0) {
							cb_vip.setChecked(false);
							cb_money.setChecked(true);
							cb_wx.setChecked(false);
							cb_alipay.setChecked(false);
							cb_dragon.setChecked(false);
						} else if (Double.parseDouble(money) > Double.parseDouble(strTotalPay)) {
							cb_vip.setChecked(true);
							cb_money.setChecked(false);
							cb_wx.setChecked(false);
							cb_alipay.setChecked(false);
							cb_dragon.setChecked(false);
						} else if (Double.parseDouble(money) < Double.parseDouble(strTotalPay)) {
							cb_vip.setChecked(true);
							cb_money.setChecked(true);
							cb_wx.setChecked(false);
							cb_alipay.setChecked(false);
							cb_dragon.setChecked(false);
						}
					}
				}
			}
		}

		// Repeats the order_from lock after the defaults, undoing a default that ticked a balance
		// box. This line reads orderCenterBean without a null check, so changeMoney expects the
		// order to be loaded.
		if (Enum_OrderStatus.getIndex(orderCenterBean.getOrder_from()).equals("5")) {
			cb_vip.setChecked(false);
			cb_vip.setClickable(false);
			cb_vip.setEnabled(false);
			ll_vip.setEnabled(false);
			cb_group_vip.setChecked(false);
			cb_group_vip.setEnabled(false);
		}
		
		clickChangeMoney();
	}

	/**
	 * Derives the settlement split from the checkboxes. The balance deduction comes first, then
	 * the remainder (strNeedPay) goes entirely to the one ticked method. It then rounds and shows
	 * the totals and rewrites the pay button label. Until orderCenterBean is loaded it only reads
	 * the customer balances.
	 */
	private void clickChangeMoney() {
		if (joCustomer != null) {
			if (!StringUtil.isBlank(joCustomer.getString("money"))) {
				strCustomerMoney = joCustomer.getString("money");
			}
			if (!StringUtil.isBlank(joCustomer.getString("groupmoney"))) {
				GroupPayMoney = joCustomer.getString("groupmoney");
			}
		}
		if (orderCenterBean != null) {
			
			// pay_mode "3" forbids both balance accounts, so their boxes are forced off before the
			// split is computed.
			if(orderCenterBean.getPay_mode().equals("3")){
				cb_vip.setChecked(false);
				cb_vip.setEnabled(false);
				cb_group_vip.setChecked(false);
				cb_group_vip.setEnabled(false);
			}
			
			if (cb_vip.isChecked()) {
				// When the personal balance plus the coupon covers the total, the deduction is
				// total minus coupon: balance 100, coupon 10 and total 48 give 38. Otherwise the
				// whole balance is used: balance 30, coupon 10 and total 48 give 30.
				if ((Double.parseDouble(strCustomerMoney) + Double.parseDouble(strCouponPay)) >= Double.parseDouble(strTotalPay)) {
					strBalancePay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
				} else {
					strBalancePay = strCustomerMoney;
				}
			}
			
			
			// Group payment deducts total minus coupon when the group balance plus the coupon
			// covers the total. The flag is kept in step with the box.
			if(cb_group_vip.isChecked()){
				isGroupPay = "1";
				if ((Double.parseDouble(GroupPayMoney) + Double.parseDouble(strCouponPay)) >= Double.parseDouble(strTotalPay)) {
					strBalancePay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
				} 
				
			}else{
				isGroupPay = "0";
			}

			// With no balance option ticked, no balance is deducted.
			if (cb_vip.isChecked()==false && cb_group_vip.isChecked()==false) {
				strBalancePay = "0.00";
			}
			
			// A coupon larger than the total would make the deduction negative, so it is clamped
			// to zero.
			if (Double.parseDouble(strBalancePay) <= 0) {
				strBalancePay = "0.00";
			}

			// Only the ticked account's label shows the deduction; the other one reads 0.00.
			if(cb_group_vip.isChecked()){
				tv_group_customerdeductiblemoney.setText(StringUtil.getDecimalFormat(Double.parseDouble(strBalancePay), 2));
				tv_customerdeductiblemoney.setText("0.00");
			}
			
			if(cb_vip.isChecked()){
				tv_group_customerdeductiblemoney.setText("0.00");
				tv_customerdeductiblemoney.setText(StringUtil.getDecimalFormat(Double.parseDouble(strBalancePay), 2));
			}

			// Method amounts are cleared first, so an unticked method always sends 0.
			strCashPay = "0";
			strAliPay = "0";
			strWeChatPay = "0";
			strDragonPay="0";

			// Remaining amount, for example total 48 − balance 30 − coupon 10 = 8. Negative
			// results become 0.00.
			strNeedPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strBalancePay) - Double.parseDouble(strCouponPay));

			if (Double.parseDouble(strNeedPay) < 0) {
				strNeedPay = "0.00";
			}

			// A ticked method takes the whole remainder and zeroes the others. If several boxes
			// were ticked, the last one in this order (money, alipay, wx, dragon) wins.
			if (cb_money.isChecked()) {
				strCashPay = strNeedPay;
				strAliPay = "0";
				strWeChatPay = "0";
				strDragonPay="0";
			}

			if (cb_alipay.isChecked()) {
				strCashPay = "0";
				strAliPay = strNeedPay;
				strWeChatPay = "0";
				strDragonPay="0";
			}

			if (cb_wx.isChecked()) {
				strCashPay = "0";
				strAliPay = "0";
				strWeChatPay = strNeedPay;
				strDragonPay="0";
			}
			if (cb_dragon.isChecked()) {
				strCashPay = "0";
				strAliPay = "0";
				strWeChatPay = "0";
				strDragonPay=strNeedPay;
			}

			// The final values are formatted at scale 2 and shown, and the pay button shows the
			// amount to collect.
			strTotalPay = StringUtil.getDecimalFormat(Double.parseDouble(strTotalPay), 2);
			tv_totalpay.setText(strTotalPay);

			strNeedPay = StringUtil.getDecimalFormat(Double.parseDouble(strNeedPay), 2);
			tv_needpay.setText(strNeedPay);
			btn_pay.setText("确认收取" + strNeedPay + "元");
		}

	}

	/**
	 * Closes the screen when the loaded order is finished and settled, or cancelled. Status
	 * indexes 0 to 3 leave the screen open.
	 */
	private void checkOrderStatus() {
		if (orderCenterBean != null) {
			String _status = Enum_OrderStatus.getIndex(orderCenterBean.getStatus());
			if (_status.equals("0") || _status.equals("1") || _status.equals("2") || _status.equals("3")) {

			} else if (_status.equals("4")) { // 完成
				// A completed order with issettlement "1" shows a one-button dialog. Confirming
				// dismisses it and finishes the activity.
				if (orderCenterBean.getIssettlement().equals("1")) {
					new CommomDialog(this, new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							// dismiss is skipped once the activity is finishing, but finish is
							// called in either case.
							if (!isFinishing()) {
								dialog.dismiss();
							}
							OrderClearingActivity2.this.finish();
						}
					}).setTitle("已结算").setContent("订单已结算").setNegativeButtonVisibility(View.GONE).show();
				}
			} else if (_status.equals("5")) { // 取消
				// A cancelled order closes the same way, whatever its settlement flag is.
				new CommomDialog(this, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (!isFinishing()) {
							dialog.dismiss();
						}
						OrderClearingActivity2.this.finish();
					}
				}).setTitle("已取消").setContent("订单已取消").setNegativeButtonVisibility(View.GONE).show();

			}
		}
	}

	/**
	 * Starts payment of the current split. When something is left to pay, it routes to the ticked
	 * external method. When nothing is left, the balance and coupon cover the total and the order
	 * is completed directly after confirmation.
	 */
	private void checkPay() {

		out_trade_no = "0";
		if (Double.parseDouble(strNeedPay) > 0) { // 剩余金额大于0

			// With no method ticked, or with cb_money ticked, it shows the insufficient-balance
			// toast and stops without sending anything.
			if (!cb_money.isChecked() && !cb_alipay.isChecked() && !cb_wx.isChecked() && !cb_dragon.isChecked()) { // 余额不足没有勾选其他支付方式
				Toast.makeText(OrderClearingActivity2.this, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
			} else if (cb_money.isChecked()) { // 余额不足，选择现金支付
				Toast.makeText(OrderClearingActivity2.this, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
			} else if (cb_alipay.isChecked()) { // 余额不足，选择支付宝支付

				// After confirmation, the split and the order identifiers go to
				// PaymentOrderActivity, both as a bundle with pay* keys and as plain extras. The
				// order_ids list holds only this order.
				new CommomDialog(this, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (!confirm) {
							dialog.dismiss();
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("order_id", order_id);
							bundle.putString("order_sn", orderCenterBean.getOrder_sn());
							bundle.putString("paychecktype", "alipay支付宝");
							bundle.putString("paytype", "1");
							bundle.putString("paysubject", orderCenterBean.getOrder_sn());
							bundle.putString("paybody", "支付宝支付订单");
							bundle.putString("payprice", strNeedPay);
							intent.putExtras(bundle);

							intent.putExtra("subject", orderCenterBean.getOrder_sn());
							intent.putExtra("body", "支付宝支付订单");

							intent.putExtra("price", strNeedPay);
							intent.putExtra("driver_id", orderCenterBean.getDriver_id());
							intent.putExtra("customer_id", orderCenterBean.getCustomer_id());
							intent.putExtra("mobile", orderCenterBean.getMobile());
							intent.putExtra("servicetype", orderCenterBean.getServicetype());
							ArrayList<String> order_ids = new ArrayList<String>();
							order_ids.add(order_id);
							intent.putStringArrayListExtra("order_ids", order_ids);
							intent.putExtra("couponsid", strCouponId);

							intent.putExtra("coupons", strCouponPay);
							intent.putExtra("deductible", strBalancePay);

							intent.putExtra("cash", strCashPay);
							intent.putExtra("alipay", strAliPay);
							intent.putExtra("wxpay", strWeChatPay);
							intent.putExtra("allpay", strAliPay);
							intent.putExtra("needpay", strNeedPay);
							intent.setClass(OrderClearingActivity2.this, PaymentOrderActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}
				}).setTitle("支付").setContent("确认支付宝支付").show();

			} else if (cb_wx.isChecked()) { // 余额不足，选择微信支付
				// Same hand-off for cb_wx, with paychecktype set for that method.
				new CommomDialog(this, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (!confirm) {
							dialog.dismiss();
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("order_id", order_id);
							bundle.putString("order_sn", orderCenterBean.getOrder_sn());
							bundle.putString("paychecktype", "wx微信");
							bundle.putString("paytype", "1");
							bundle.putString("paysubject", orderCenterBean.getOrder_sn());
							bundle.putString("paybody", "微信支付订单");
							bundle.putString("payprice", strNeedPay);
							intent.putExtras(bundle);

							intent.putExtra("subject", orderCenterBean.getOrder_sn());
							intent.putExtra("body", "支付宝支付订单");
							intent.putExtra("price", strNeedPay);
							intent.putExtra("driver_id", orderCenterBean.getDriver_id());
							intent.putExtra("customer_id", orderCenterBean.getCustomer_id());
							intent.putExtra("mobile", orderCenterBean.getMobile());
							intent.putExtra("servicetype", orderCenterBean.getServicetype());
							ArrayList<String> order_ids = new ArrayList<String>();
							order_ids.add(order_id);
							intent.putStringArrayListExtra("order_ids", order_ids);
							intent.putExtra("couponsid", strCouponId);

							intent.putExtra("coupons", strCouponPay);
							intent.putExtra("deductible", strBalancePay);

							intent.putExtra("cash", strCashPay);
							intent.putExtra("alipay", strAliPay);
							intent.putExtra("wxpay", strWeChatPay);
							intent.putExtra("allpay", strAliPay);
							intent.putExtra("needpay", strNeedPay);
							intent.setClass(OrderClearingActivity2.this, PaymentOrderActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					}
				}).setTitle("支付").setContent("确认微信支付").show();
			}else if (cb_dragon.isChecked()) { // 余额不足，选择龙支付
				new CommomDialog(this, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
					}
				}).setTitle("支付").setContent("确认龙支付").show();
			}
		} else { // 余额足够

			// Need is 0 because the coupon and balance cover the total. Confirming calls
			// orderComplete, which then clears the order.
			new CommomDialog(this, new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if (!confirm) {
						dialog.dismiss();
					} else {
						// 可以直接结算
						orderComplete();
					}
				}
			}).setTitle("支付").setContent("确认余额支付").show();
		}
	}

	/**
	 * 客户详情
	 */
	private void getCustomerInfoService() {
		// Loads the customer account by member_id, using the customer id from the loaded order
		// when there is one. On status "1" it stores the first element of data in joCustomer and
		// reruns setValues and changeMoney. Any other outcome sets getMessageFaile in onFinish.
		if (orderCenterBean != null) {
			customer_id = orderCenterBean.getCustomer_id();
		}
		RequestParams params = new RequestParams();
		params.put("member_id", customer_id);

		GoodClientHelper.getloopj("Customer/getCustomerInfo", params, new AsyncHttpResponseHandler() {
			// Set only on full success. onFinish, which the handler calls after success or
			// failure, uses it to report failure.
			boolean customerinfo = false;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i(TAG, "获取客户信息：" + result);

				if (!StringUtil.isBlank(result)) {
					JSONObject jo = null;
					try {
						// Parse errors are swallowed: jo stays null or joCustomer keeps its
						// previous value, and the checks below decide what happens.
						jo = JSON.parseObject(result);
						JSONArray ja = JSON.parseArray(jo.getString("data"));
						joCustomer = ja.getJSONObject(0);
					} catch (Exception ex) {

					}
					if (jo != null) {
						// Both status "1" and a parsed customer are needed before the view is
						// recomputed.
						if (jo.getString("status").equals("1")) {
							if (joCustomer != null) {
								customerinfo = true;
								setValues();
								changeMoney();
							}
						} else {
							Toast.makeText(OrderClearingActivity2.this, jo.getString("msg"), Toast.LENGTH_LONG).show();

						}
					}

				}

			}

			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
				Log.i(TAG, "onFailure()" + errorMsg);
				customerinfo = false;
				getMessageFaile = true;
				Toast.makeText(OrderClearingActivity2.this, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (!customerinfo) {
					getMessageFaile = true;
					Toast.makeText(OrderClearingActivity2.this, "获取信息失败请返回重试", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 * 获取订单详细信息
	 */
	private void getOrderInfoService() {
		// Loads the full order and makes it the source of the id fields. On status "1" it
		// refreshes those fields and the fee sum, starts getConpon, checks whether the order is
		// already settled or cancelled, and loads the customer. A blank order_id stops with a
		// toast and sends no request.
		if (StringUtil.isBlank(order_id)) {
			Toast.makeText(OrderClearingActivity2.this, "订单信息无法获取", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("order_id", order_id);

			GoodClientHelper.getloopj("Corebusiness/getOrderInfo", params, new AsyncHttpResponseHandler() {
				boolean orderinfo = false;

				@Override
				public void onStart() {
					super.onStart();

					// Shows the shared loading dialog unless the activity is finishing or the
					// dialog is already showing.
					if (notext1 == null) {
						notext1 = new DialogNoTextActivity(OrderClearingActivity2.this);
					}
					if (!isFinishing()) {
						if (!notext1.isShowing()) {
							notext1.show();
						}
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Log.i(TAG, "获取订单详情所有字段：" + result);

					if (!isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
					if (!StringUtil.isBlank(result)) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(result);
		
							// data is mapped onto OrderCenterBean. A parse failure leaves the
							// previous bean in place.
							orderCenterBean = JSON.parseObject(jo.getString("data"), OrderCenterBean.class);

						} catch (Exception ex) {

						}

						if (jo != null) {
							if (orderCenterBean != null) {
								if (jo.getString("status").equals("1")) {
									servicetype = orderCenterBean.getServicetype();
									order_id = orderCenterBean.getId();
									customer_id = orderCenterBean.getCustomer_id();
									driver_id = orderCenterBean.getDriver_id();
									
									str_mile = orderCenterBean.getMileage();
									
									str_pay_mile = orderCenterBean.getPay_fee();

									// Same null-as-zero sum as in getIntentInfo, used for coupon
									// eligibility.
									double _pay_fee = orderCenterBean.getPay_fee()!=null? Double.parseDouble(orderCenterBean.getPay_fee()) : 0;
									double _tip = orderCenterBean.getTip()!=null?Double.parseDouble(orderCenterBean.getTip()):0;
									double _taxifare = orderCenterBean.getTaxifare()!=null?Double.parseDouble(orderCenterBean.getTaxifare()):0;
									
									str_pay_mile = String.valueOf(_pay_fee+_tip+_taxifare);
									str_waittime = orderCenterBean.getCustomer_late_time();
									
									// The coupon request sends the bare pay_fee, not the sum that
									// includes tip and taxi fare.
									getConpon(orderCenterBean.getCustomer_id(), orderCenterBean.getPay_fee(), order_id);
									orderinfo = true;
									//判断订单状态是否已取消或者已结算
									checkOrderStatus();
									getCustomerInfoService();
								}
							}

						}

					}

				}

				@Override
				public void onFailure(Throwable arg0, String errorMsg) {
					super.onFailure(arg0, errorMsg);
					Log.i(TAG, "onFailure()" + errorMsg);
					orderinfo = false;
					getMessageFaile = true;
					if (!isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
					Toast.makeText(OrderClearingActivity2.this, errorMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (!orderinfo) {
						getMessageFaile = true;
						Toast.makeText(OrderClearingActivity2.this, "获取信息失败请返回", Toast.LENGTH_SHORT).show();
					}

				}

			});
		}

	}

	/**
	 * Coupons eligible for this order, rebuilt by getIntentInfo and shown by the picker.
	 */
	private List<JSONObject> list_jo;
	/**
	 * Parallel arrays of label, coupon id and amount for the spinner. Index i in each array
	 * describes the same entry.
	 */
	private String[] mItems;
	private String[] mIDItems;
	private String[] mMoneyItems;
	CheckBox cb_ec;

	/**
	 * Fetches the customer's coupons for this order. Status "1" stores the data text in
	 * discount_result and runs getIntentInfo, setValues and changeMoney. Any other status,
	 * including a body that fails to parse, only shows a toast.
	 */
	private void getConpon(String customer_id, String strPay_fee, String id) {
		RequestParams params = new RequestParams();
		params.put("customer_id", customer_id);
		params.put("pay_fee", strPay_fee);
		params.put("order_id", id);
		GoodClientHelper.getloopj("Corebusiness/getCouponCodePay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
				Log.i(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}
				Toast.makeText(OrderClearingActivity2.this, "获取电子券失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i(TAG, "获取客户优惠券：" + result);
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}
				if (!StringUtil.isBlank(result)) {
					JSONObject jo = null;
					JSONArray ja = null;
					// Stays 0 when parsing fails, which leads to the no-coupon toast.
					int status = 0;
					try {
						jo = JSON.parseObject(result);
						ja = JSON.parseArray(jo.getString("data"));
						status = jo.getInteger("status");
					} catch (Exception ex) {

					}
					if (status == 1) {
						discount_result = jo.getString("data");
						getIntentInfo();
						setValues();
						changeMoney();
					} else {
						Toast.makeText(OrderClearingActivity2.this, "没有电子券", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}


	/**
	 * Requests the order amount and stores the result in joOrderAmount for setValues; on status
	 * "1" the order info is loaded again. The servicetype parameter comes from the current field,
	 * which is still empty on the first call from onCreate.
	 */
	private void orderAmountService() {
		RequestParams params = new RequestParams();
		params.put("servicetype", Enum_ServiceType.getIndex(servicetype));
		params.put("order_id", order_id);

		GoodClientHelper.getloopj("Corebusiness/orderAmountDJ", params, new AsyncHttpResponseHandler() {
			boolean orderamount = false;

			@Override
			public void onStart() {
				super.onStart();

				if (notext1 == null) {
					notext1 = new DialogNoTextActivity(OrderClearingActivity2.this);
				}
				if (!isFinishing()) {
					if (!notext1.isShowing()) {
						notext1.show();
					}
				}
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i(TAG, "计算金额：" + result);
				
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}

				// Also closes dialogtext1 when it exists.
				if (!isFinishing() && dialogtext1 != null) {
					dialogtext1.dismiss();
				}

				if (!StringUtil.isBlank(result)) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(result);
						joOrderAmount = JSON.parseObject(jo.getString("data"));

					} catch (Exception ex) {

					}

					if (jo != null && joOrderAmount != null) {
						String msg = jo.getString("msg");
						if (jo.getString("status").equals("1")) {
							orderamount = true;
							getOrderInfoService();
						} else {
							Toast.makeText(OrderClearingActivity2.this, msg, Toast.LENGTH_SHORT).show();

						}

					} else {
						Toast.makeText(OrderClearingActivity2.this, "连接服务器错误", Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
				Log.i(TAG, "onFailure()" + errorMsg);
				orderamount = false;
				getMessageFaile = true;
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}
				if (!isFinishing() && dialogtext1 != null) {
					dialogtext1.dismiss();
				}

				Toast.makeText(OrderClearingActivity2.this, errorMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (!orderamount) {
					getMessageFaile = true;
					Toast.makeText(OrderClearingActivity2.this, "获取信息失败请返回重试", Toast.LENGTH_LONG).show();
				}

			}

		});
	}

	/**
	 * Marks the order complete on the server, sending the stored location as departure_x
	 * (longitude) and departure_y (latitude). Only a status "1" reply continues to
	 * orderClearingService; otherwise onFinish asks the user to tap settle again.
	 */
	private void orderComplete() {
		if (notext1 == null) {
			notext1 = new DialogNoTextActivity(this, "");
		}
		if (!isFinishing()) {
			if (!notext1.isShowing()) {
				// show() is wrapped because showing a dialog can throw when the window is no
				// longer valid.
				try {
					notext1.show();
				} catch (Exception ex) {

				}
			}
		}

		LocInfo loc = SharedPrefUtil.getLocInfo(this);
		RequestParams params = new RequestParams();
		params.put("servicetype", Enum_ServiceType.getIndex(orderCenterBean.getServicetype()));
		params.put("order_id", order_id);
		params.put("departure_x", loc.lon);
		params.put("departure_y", loc.lat);

		GoodClientHelper.getloopj("Corebusiness/orderComplete", params, new AsyncHttpResponseHandler() {
			boolean isSuccess =false;
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject jo = null;
				try {
					jo = JSON.parseObject(result);
				} catch (Exception ex) {

				}
				if (jo != null && "1".equals(jo.getString("status"))) {
					isSuccess = true;
					orderClearingService();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(!isSuccess){
					Toast.makeText(OrderClearingActivity2.this, "请重新点击结算", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
	
	/**
	 * Sends the settlement split to the server. Without a loaded order it shows a network toast
	 * and restarts the amount request instead.
	 */
	private void orderClearingService() {
		if (orderCenterBean == null) {
			Toast.makeText(this, "网络连接失败，换个姿势再试一次吧", Toast.LENGTH_SHORT).show();
			this.orderAmountService();
			return;
		} else {
			if (notext1 == null) {
				notext1 = new DialogNoTextActivity(this, "");
			}
			if (!isFinishing()) {
				if (!notext1.isShowing()) {
					try {
						notext1.show();
					} catch (Exception ex) {

					}
				}
			}

			// The server takes a list of order ids; here the list holds only this order.
			ArrayList<String> orderIdList = new ArrayList<String>();
			orderIdList.add(order_id);

			RequestParams params = new RequestParams();
			params.put("servicetype", Enum_ServiceType.getIndex(orderCenterBean.getServicetype()));
			params.put("order_ids", orderIdList);
			params.put("driver_id", driver_id);
			params.put("customer_id", customer_id);

			params.put("couponsid", strCouponId);
			params.put("coupons", strCouponPay);
			params.put("deductible", strBalancePay);

			params.put("cash", strCashPay);
			params.put("wxpay", strWeChatPay);
			params.put("alipay", strAliPay);
			// allpay is the formatted total from clickChangeMoney, and needpay is the remainder
			// after coupon and balance.
			params.put("allpay", strTotalPay);
			params.put("needpay", strNeedPay);
			params.put("out_trade_no", out_trade_no);
			
			params.put("isgrouppay", isGroupPay);
			
			params.put("dragonpay", strDragonPay);

			GoodClientHelper.getloopj("Corebusiness/orderClearing", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					Log.i(TAG, "结算：" + result);

					if (notext1 != null) {
						if (notext1.isShowing()) {
							notext1.dismiss();
						}
					}
					if (!StringUtil.isBlank(result)) {
						JSONObject jo = JSON.parseObject(result);
						if (jo != null) {
							String msg = jo.getString("msg");
							// Success returns RESULT_OK with status "1" to the caller and closes
							// the screen. Other statuses show the server's msg.
							if (jo.getString("status").equals("1")) {
								Intent data = new Intent();
								data.putExtra("status", "1");
								OrderClearingActivity2.this.setResult(Activity.RESULT_OK, data);
								OrderClearingActivity2.this.finish();

							} else {
								Toast.makeText(OrderClearingActivity2.this, msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OrderClearingActivity2.this, "连接服务器错误", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0, String errorMsg) {
					super.onFailure(arg0, errorMsg);
					Log.i(TAG, "onFailure()" + errorMsg);
					if (!isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
					if (!isFinishing() && dialogtext1 != null) {
						dialogtext1.dismiss();
					}

					Toast.makeText(OrderClearingActivity2.this, errorMsg, Toast.LENGTH_SHORT).show();
				}

			});
		}

	}


	/**
	 * Handles checkbox state changes. The four method boxes behave like radio buttons, and each
	 * change recomputes the split through clickChangeMoney.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_vip:
			// A balance change is refused with a toast when the order's whetherToPay is "1".
			if(whetherToPay.equals("1")){
				Toast.makeText(this, "客户未选择余额抵扣", Toast.LENGTH_SHORT).show();
			}else{
				clickChangeMoney();
			}
			break;
		case R.id.cb_coupons:
			clickChangeMoney();
			break;
		case R.id.cb_money:
			if (isChecked) {
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
		case R.id.cb_alipay:
			if (isChecked) {
				cb_money.setChecked(false);
				cb_wx.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
		case R.id.cb_wx:
			if (isChecked) {
				cb_money.setChecked(false);
				cb_alipay.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
			case R.id.cb_group_vip:
			if(whetherToPay.equals("1")){
				Toast.makeText(this, "客户未选择余额抵扣", Toast.LENGTH_SHORT).show();
			}else{
				// Group payment needs a group balance of at least the total; groupmoney 40 against
				// a total of 48 only shows a toast.
				if(groupmoney<Double.parseDouble(strTotalPay)){
					Toast.makeText(this, "集团账户余额不足", Toast.LENGTH_SHORT).show();
				}else{
					clickChangeMoney();
				}
			}
			break;
			case R.id.cb_dragon:
				if (isChecked) {
					cb_money.setChecked(false);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(false);
				}
				clickChangeMoney();
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 退出activity
			finish();
			break;
		case R.id.ll_vip:
			
			// pay_mode "3" ignores the tap. order_from index "5" locks both balance options and
			// also ignores it.
			if(orderCenterBean != null){
				
				if(orderCenterBean.getPay_mode().equals("3")){
					break;
				}
				if (Enum_OrderStatus.getIndex(orderCenterBean.getOrder_from()).equals("5")) {
					cb_vip.setChecked(false);
					cb_vip.setClickable(false);
					cb_vip.setEnabled(false);
					ll_vip.setEnabled(false);
					cb_group_vip.setChecked(false);
					cb_group_vip.setEnabled(false);
					break;
				}
			}
			
			if(whetherToPay.equals("1")){
				Toast.makeText(this, "客户未选择余额抵扣", Toast.LENGTH_SHORT).show();
			}else{
				// Ticking the personal balance unticks group payment, so only one account is
				// deducted.
				if (cb_vip.isChecked()) {
					cb_vip.setChecked(false);
				} else {
					cb_vip.setChecked(true);
					cb_group_vip.setChecked(false);
				}
				clickChangeMoney();
			}
			
			break;
		case R.id.ll_alipay:
			// Selecting a method row clears the other methods and group payment. The personal
			// balance stays ticked, so the balance and this method can pay together.
			if (cb_alipay.isChecked()) {
				cb_alipay.setChecked(false);
			} else {
				cb_money.setChecked(false);
				cb_alipay.setChecked(true);
				cb_wx.setChecked(false);
				cb_group_vip.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
		case R.id.ll_wx:
			if (cb_wx.isChecked()) {
				cb_wx.setChecked(false);
			} else {
				cb_money.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(true);
				cb_group_vip.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
		case R.id.ll_group_main:
			if(orderCenterBean != null){
				if (Enum_OrderStatus.getIndex(orderCenterBean.getOrder_from()).equals("5")) {
					cb_vip.setChecked(false);
					cb_vip.setClickable(false);
					cb_vip.setEnabled(false);
					ll_vip.setEnabled(false);
					cb_group_vip.setChecked(false);
					cb_group_vip.setEnabled(false);
					break;
				}
				if(orderCenterBean.getPay_mode().equals("3")){
					break;
				}
			}
			
			if(whetherToPay.equals("1")){
				Toast.makeText(this, "客户未选择余额抵扣", Toast.LENGTH_SHORT).show();
			}else{
				// Group payment must cover the whole total. Ticking it clears every other option,
				// so nothing is left for another method.
				if(groupmoney<Double.parseDouble(strTotalPay)){
					Toast.makeText(this, "集团账户余额不足", Toast.LENGTH_SHORT).show();
				}else{
					if (cb_group_vip.isChecked()) {
						cb_group_vip.setChecked(false);
					} else {
						cb_group_vip.setChecked(true);
						cb_vip.setChecked(false);
						cb_money.setChecked(false);
						cb_alipay.setChecked(false);
						cb_wx.setChecked(false);
						cb_dragon.setChecked(false);
					}
					clickChangeMoney();
				}
			}
			
			break;
		case R.id.ll_ec_layout:
			// Opens the coupon picker only when coupons were stored. Without an applied coupon,
			// the label switches to the count with an open marker.
			if (!discount_result.equals("")) {
				showPopupwindow(v);
				if (!isUsedConpon) {
					orderclear_num.setText(list_jo.size() + "张可用∨");
				}
			}
			break;
		// Toggles cb_coupons and recomputes; the split itself reads only strCouponPay.
		case R.id.ll_coupons:
			if (cb_coupons.isChecked()) {
				cb_coupons.setChecked(false);
			} else {
				cb_coupons.setChecked(true);
			}
			clickChangeMoney();
			break;
		// Cash clears both balance accounts and the other methods, so cash pays the whole
		// remainder alone.
		case R.id.ll_money:
			if (cb_money.isChecked()) {
				cb_money.setChecked(false);
			} else {
				cb_money.setChecked(true);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_vip.setChecked(false);
				cb_group_vip.setChecked(false);
				cb_dragon.setChecked(false);
			}
			clickChangeMoney();
			break;
		case R.id.ll_dragon:
			if (cb_dragon.isChecked()) {
				cb_dragon.setChecked(false);
			} else {
				cb_money.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_group_vip.setChecked(false);
				cb_dragon.setChecked(true);
			}
			clickChangeMoney();
			break;
		case R.id.btn_pay:
			// Payment is blocked after any loading failure (see getMessageFaile).
			if (getMessageFaile) {
				Toast.makeText(OrderClearingActivity2.this, "获取信息失败请重试", Toast.LENGTH_SHORT).show();
			} else {
				checkPay();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the coupon picker below the tapped row. The window, list and adapter are built only on
	 * the first call, and later calls just show it again, so the list reflects list_jo as it was
	 * at that time.
	 */
	private void showPopupwindow(View view) {
		if (popupWindow == null) {
			popupwindow_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_orderclear,
					null);
			orderclear_listview = (ListView) popupwindow_view.findViewById(R.id.orderclear_listview);
			OCAdapter adapter = new OCAdapter(this, list_jo);
			orderclear_listview.setAdapter(adapter);
			orderclear_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions below list_jo.size() are coupons. The trailing position is the
					// no-coupon row, which has no item behind it, so getItem is not called for it
					// here.
					if (list_jo != null && position != list_jo.size()) {

						JSONObject jo = (JSONObject) adapter.getItem(position);
						int mode = jo.getInteger("mode");
						int couponId = jo.getInteger("ccid");
						strCouponId = String.valueOf(couponId);

						// A fixed deduction sets strCouponPay to deductible_amount. A percentage
						// uses the current total: 48 with deductible_amount 10 gives 4.8.
						if (mode == 1) {// 固定金额抵扣
							double total = Double.parseDouble(strTotalPay);
							double coupons_ = jo.getDouble("deductible_amount");
							strCouponPay =  String.valueOf(coupons_);
						} else if (mode == 2) {// 最高抵扣百分比
							double coupons_ = Double.parseDouble(strTotalPay);
							coupons_ = coupons_ * (jo.getDouble("deductible_amount") / 100);

							strCouponPay =  String.valueOf(coupons_);
						}

						// changeMoney runs after strCouponPay is set, so the split uses the new
						// coupon.
						changeMoney();
						isUsedConpon = true;
						cb_ec.setChecked(true);

						orderclear_num.setText(StringUtil.getDecimalFormat(Double.parseDouble(strCouponPay), 2));
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

					} else {// 选择不使用优惠券
						isUsedConpon = false;
						cb_ec.setChecked(false);
						strCouponId = "";
						strCouponPay = "0";
						changeMoney();
						orderclear_num.setText(list_jo.size() + "张可用>");
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}

				}

			});
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Full width and half the display height.
			popupWindow = new PopupWindow(popupwindow_view, ViewGroup.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getHeight() / 2);
			// Closing the picker without an applied coupon restores the closed count label.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (!isUsedConpon) {
						orderclear_num.setText(list_jo.size() + "张可用>");
					}
				}
			});
		}
		// Focusable and outside-touchable with a background drawable, so that a tap outside or the
		// back key dismisses the window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * List adapter for the picker: one row per coupon followed by a fixed no-coupon row, each kind
	 * with its own layout.
	 */
	private class OCAdapter extends BaseAdapter {
		private Context context;
		private List<JSONObject> list;

		public OCAdapter(Context context, List<JSONObject> list) {
			this.context = context;
			// Copies the list, so later rebuilds of list_jo do not change what this adapter shows.
			this.list = new ArrayList<JSONObject>(list);
		}

		@Override
		public int getCount() {
			// One extra row for the no-coupon entry.
			return list.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Separate view types keep recycled coupon rows and the bottom row from being swapped,
			// since their layouts and tags differ.
			return position == list.size() ? 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// Valid only for coupon positions. The bottom position has no entry and would throw
			// IndexOutOfBoundsException.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ViewHolderBottom viewHolderBottom;
			// New views are inflated by row kind and tagged with their holder; recycled views
			// reuse that tag.
			if (null == convertView) {
				if (position != list.size()) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(context, R.layout.orderclear_listview_item, null);
					viewHolder.line = convertView.findViewById(R.id.orderclear_list_top);
					viewHolder.text = (TextView) convertView.findViewById(R.id.orderclear_listview_text);
					viewHolder.discount = (TextView) convertView.findViewById(R.id.orderclear_discount);
					convertView.setTag(viewHolder);
				} else {
					viewHolderBottom = new ViewHolderBottom();
					convertView = View.inflate(context, R.layout.orderclear_item_nouse, null);
					convertView.setTag(viewHolderBottom);
				}
			} else {
				// A tag of the wrong holder type is caught and passed to
				// CrashHandler.uncaughtException2Task instead of crashing.
				try {
					if (position != list.size()) {
						viewHolder = (ViewHolder) convertView.getTag();
					} else {
						viewHolderBottom = (ViewHolderBottom) convertView.getTag();
					}
				} catch (Exception e) {
					CrashHandler.uncaughtException2Task(e.toString());
				}
			}
			if (position != list.size()) {
				// Mode 2 shows deductible_amount with scale 1, and mode 1 with scale 0.
				if (list.get(position).getInteger("mode") == 2) {
					viewHolder.text.setText(list.get(position).getString("name"));
					viewHolder.discount.setVisibility(View.VISIBLE);
					viewHolder.discount.setText(StringUtil.getDecimalFormat(Double.parseDouble(list.get(position).getString("deductible_amount")), 1));
				} else if (list.get(position).getInteger("mode") == 1) {
					viewHolder.discount.setVisibility(View.VISIBLE);
					viewHolder.text.setText(list.get(position).getString("name"));
					viewHolder.discount.setText(StringUtil.getDecimalFormat(Double.parseDouble(list.get(position).getString("deductible_amount")), 0));
				}
				// The last coupon row shows its orderclear_list_top line.
				if (position == list.size() - 1) {
					viewHolder.line.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Holds the coupon row's line, name and deduction views so findViewById is not repeated.
	 */
	static class ViewHolder {
		View line;
		TextView text;
		TextView discount;

	}

	/**
	 * Tag object for the views of the bottom row.
	 */
	static class ViewHolderBottom {
		TextView nouse;
	}

	/**
	 * Handles push messages as JSON with a type field. A settlement notice reloads the order. A
	 * cancellation reloads it only when both driver_id and order_id match this screen, and
	 * checkOrderStatus then closes it.
	 */
	@Override
	public void OnReceived(String message) {
		Log.d(TAG, "OnReceived()" + message);
		if(!StringUtil.isBlank(message)){
			JSONObject jo = null;
			try {
				jo = JSON.parseObject(message);
			} catch (Exception e) {

			}
			if (jo != null) {
				String type = jo.getString("type");
				if (type.equals("driverSettleAccountWX")) {// 微信结算推送通知
					getOrderInfoService();
				}else if(type.equals("OrderCancel")){//订单取消
					
					String order_id1 = jo.getString("order_id");
					String driver_id1 = jo.getString("driver_id");
					if(driver_id1.equals(driver_id)&&order_id1.equals(order_id)){
						getOrderInfoService();
					}
					
				}else if(type.equals("OrderRemove")){//取消单被移除
					
				}
			}
		}
		
		
	}

}
