/*
 * Builds and pays for a send-or-buy courier order. The screen collects the two places, their
 * contacts, a time and the item text, then asks the server for a fare estimate and for usable
 * coupons before creating the order. Every change passes through setPayMoney and changeValue,
 * which derive the total and the amount due from decimal strings, and through setOrderCreateBean,
 * which copies that state into the shared ocbean. getParams_2 turns ocbean into the orderCreate
 * request, and the ids it returns in orderIdList drive every later call. Payment then goes to
 * WeChat Pay, Alipay or the account balance; Alipay results come back through mHandler and WeChat
 * results through the static listener on WXPayEntryActivity.
 */
package com.synetro.activity.fastdelivery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.synetro.activity.AddressMatchingActivity;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.CallDrvierWebActivity;
import com.synetro.activity.ContactsActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.ContactsBean;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogExpressPay;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogWhether;
import com.synetro.helper.GoodClientHelper;
import com.synetro.pay.PayResult;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own views, to the confirm dialog (whether_yes/whether_no), to the payment-method
 * dialog (setChecked/express_confirm) and to WeChat payment responses, so all user and payment
 * events arrive at this one object.
 */
public class ExpressActivity extends BaseActivity implements
		View.OnClickListener, DialogWhether.OnDialogWhetherListener,
		DialogExpressPay.OnDialogExpressPayListener,
		WXPayEntryActivity.OnWXPayEntryActivityListener {
	public static final String TAG = "ExpressActivity";
	/**
	 * Set in onCreate and not cleared in onDestroy, so it keeps pointing at the last created
	 * instance even after that instance finishes.
	 */
	public static ExpressActivity instance = null;
	User bean;
	LocInfo mLocInfo;
	Drivers driver;

	// 顶部
	RelativeLayout rl_back;
	TextView tv_back;
	ImageView iv_back;
	TextView tv_explain;
	TextView tv_confirm;
	// 选择器外部view
	View include_wheelview;
	View include_multi_wheelview;
	// 滚动
	ScrollView sv_main;
	// 底部 按钮
	Button btn_multi_set; // 时间选择器
	Button btn_multi_cancel;
	Button btn_select_set; // 优惠券选择器 确定
	Button btn_select_cancel;

	private String pay_mode = "1";
	private int intDistance = 0;
	private String strDistance = "0";
	private String groupmoney = "0";
	private String isgrouppay = "0";
	/**
	 * All money values are kept as decimal strings and parsed with Double.parseDouble whenever
	 * they are combined, so each must stay a parsable number; an empty string would throw
	 * NumberFormatException in changeValue or express_confirm.
	 */
	private String strTotalPay = "0";
	private String strServicePay = "0";
	private String strTipPay = "0";
	private String strTaxiPay = "0";
	private String strCustomerMoney = "0";// 客户余额
	private String strNeedPay = "0"; // 合计需要支付
	private String strCouponId = "";
	private String strCouponPay = "0"; // 优惠
	private String strBalancePay = "0"; // 余额

	private String strCashPay = "0";
	private String strAliPay = "0"; // 支付宝支付
	private String strWeChatPay = "0";
	/**
	 * Epoch seconds chosen in the time picker, sent as subcribe_time by getParams_2; stays "0"
	 * until the user confirms a time.
	 */
	private String subcribe_time = "0";

	/**
	 * Read from the intent extra; decides which way the two incoming LocInfo extras are mapped and
	 * which labels initValue shows. Any other value leaves both places and the default contacts
	 * unset.
	 */
	int issendorbuy = 0; // 1 送 2 买
	/**
	 * orderIdList is filled from the orderCreate response and is non-empty only after a successful
	 * create; btn_create uses that to skip creating again, and every payment call reads its first
	 * element.
	 */
	ArrayList<String> orderSnList = new ArrayList<String>();
	ArrayList<String> orderIdList = new ArrayList<String>();

	ArrayList<CommonPlaceBean> saveCPBean;

	// 收货地址
	LocInfo orderLocInfo_arrive = null;
	// 发货地址
	LocInfo orderLocInfo_departure = null;

	// 发货人联系方式
	ContactsBean ContactsBean_departure = null;
	// 收货人联系方式
	ContactsBean ContactsBean_arrive = null;

	/**
	 * Single request model rebuilt in place by setOrderCreateBean; orderAmountService, getParams_2
	 * and the payment calls all read it, so it must exist before any of them runs.
	 */
	OrderCreateBean ocbean;
	/**
	 * Kept across taps: getParams_2 creates it once and afterwards only overwrites its keys, so a
	 * second attempt reuses the same object.
	 */
	RequestParams params;

	/**
	 * resultCode is what the back controls return through setResult; the picker screens are
	 * started with their own literal request codes 1001, 1002, 2001 and 2002.
	 */
	public static final int requestCode = 9001;
	public static final int resultCode = 9002;

	/**
	 * Message codes posted to mHandler: SDK_PAY_FLAG carries the Alipay result string, and
	 * SDK_CHECK_FLAG carries the Boolean from the account check.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	public static final int SDK_CHECK_FLAG = 2;

	DialogLoading dl = null;
	DialogWhether dw = null;
	DialogExpressPay dep = null;
	String driver_id = "", departure_id = "0", departure_place = "",
			departure_poi = "", departure_doorplate = "";
	Double departure_place_latitude = 0.0;
	Double departure_place_longitude = 0.0;
	String arrive_id = "0", arrive_place = "", arrive_poi = "",
			arrive_doorplate = "";
	Double arrive_place_latitude = 0.0;
	Double arrive_place_longitude = 0.0;

	// 公共部分
	RelativeLayout rl_start_address;
	TextView tv_start_title; // "取件信息" 或 "购买信息"
	TextView tv_start_address;
	RelativeLayout rl_start_contacts;
	TextView tv_start_contacts; // 联系方式
	RelativeLayout rl_end_address;

	TextView tv_end_title; // "收件信息" 或 "送达信息"
	TextView tv_end_address;
	RelativeLayout rl_end_contacts;
	TextView tv_end_contacts;
	RelativeLayout rl_time;
	TextView tv_time_title; // "取件时间" 或 "送达时间"
	TextView tv_time;
	TextView tv_content_title;
	EditText et_content;
	TextView tv_needpay;
	RelativeLayout rl_coupon;
	TextView tv_coupon;
	Button btn_create;
	Bundle bundle = new Bundle();

	LinearLayout ll_select;
	LinearLayout ll_multi_select;
	WheelView wheel_view_wv1;
	WheelView wheel_view_wv2;
	WheelView wheel_view_wv3;

	/**
	 * Fixed choices for the time picker; initHour and initMinute derive the lists actually shown
	 * from these, trimming past hours and minutes when today is picked.
	 */
	String[] strDay = { "今天", "明天" };
	String[] strHour = { "6时", "7时", "8时", "9时", "10时", "11时", "12时", "13时",
			"14时", "15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时",
			"23时" };
	String[] strMinute = { "00分", "15分", "30分", "45分" };
	ArrayList<String> alDay = new ArrayList<String>();
	ArrayList<String> alHour = new ArrayList<String>();
	ArrayList<String> alMinute = new ArrayList<String>();
	WheelView wheel_view_wv;
	String[] strCoupon = {};
	JSONArray couponja = new JSONArray();

	/**
	 * Data object of the last successful orderAmountKS response. Before the first estimate it is
	 * empty, so each containsKey("pay_sum") check falls back to a service price of 0.
	 */
	JSONObject orderAmountKSjo = new JSONObject();

	String transaction_id = "";
	/**
	 * Server response to the WeChat unified order, which sendWechatOrderQuery reuses for its
	 * out_trade_no; payFailure clears it so the next attempt requests a fresh prepay order.
	 */
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	/**
	 * Epoch seconds at which the WeChat request was sent; WXPayEntryActivityonResp compares it
	 * with the time the response arrives.
	 */
	long wxPay_time = 0L;
	String orderinfo = "";
	String out_trade_no = "";

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		Log.i(TAG, "onCreate()");
		instance = this;

		// The cached user supplies the balance used until getCustomerInfo refreshes it, as well as
		// the default sender or receiver contact for the order.
		bean = SharedPrefUtil.getUserBean(this);
		strCustomerMoney = bean.getMoney();
		mLocInfo = SharedPrefUtil.getLocInfo(this);

		// driver_id is taken from the "driver_id" extra whenever that extra is non-empty, and it
		// is passed unchanged into ocbean and orderAssign.
		if (getIntent() != null && getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
			if (bundle.getSerializable("Driver") != null
					&& !"".equals(bundle.getSerializable("Driver"))) {
				driver_id = bundle.getString("driver_id", "");
			}

			if (bundle.getString("driver_id") != null
					&& !"".equals(bundle.getString("driver_id"))) {
				driver_id = bundle.getString("driver_id", "");
			}
			issendorbuy = bundle.getInt("issendorbuy");
			// Mapping for sending: the departure extra is the pickup place and the user is the
			// default sender contact, so only the recipient has to be picked.
			if (issendorbuy == 1) {
				if (bundle.getSerializable("departureLocInfo") != null) {
					orderLocInfo_departure = (LocInfo) bundle
							.getSerializable("departureLocInfo");
				}
				if (bundle.getSerializable("arriveLocInfo") != null) {
					orderLocInfo_arrive = (LocInfo) bundle
							.getSerializable("arriveLocInfo");
				}
				ContactsBean_departure = new ContactsBean();
				ContactsBean_departure.setMobile(bean.getMobile());
				ContactsBean_departure.setCall(bean.getCustomername());

			} else if (issendorbuy == 2) {
				// Mapping for buying is reversed: the departure extra becomes the delivery target,
				// the arrive extra becomes the purchase place, and the user becomes the default
				// recipient contact.
				if (bundle.getSerializable("departureLocInfo") != null) {
					orderLocInfo_arrive = (LocInfo) bundle
							.getSerializable("departureLocInfo");
				}
				if (bundle.getSerializable("arriveLocInfo") != null) {
					orderLocInfo_departure = (LocInfo) bundle
							.getSerializable("arriveLocInfo");
				}
				ContactsBean_arrive = new ContactsBean();
				ContactsBean_arrive.setMobile(bean.getMobile());
				ContactsBean_arrive.setCall(bean.getCustomername());
			}
		}
		// initView must run before initListener and initValue, because both dereference the view
		// fields it fills.
		initView();
		initListener();

		initValue();
		// Creates ocbean before onResume, where orderAmountService reads its coordinates without a
		// null check.
		setOrderCreateBean();

		// The loading dialog must exist before onResume, because every request callback calls
		// dl.isShowing() in onStart.
		dl = new DialogLoading(this);

		dw = new DialogWhether(this, "优惠券已全部抵扣，确定支付？");
		dw.setOnDialogWhetherListener(this);
		// Registers through a static hook so the WeChat callback activity can deliver the payment
		// result to this screen.
		WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
		// Runs on every return to the screen, so the balance and the fare estimate refresh after
		// the address and contact pickers close as well as on first start.
		getCustomerInfo();
		orderAmountService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_back:
		case R.id.iv_back:
		case R.id.tv_back:
			setResult(resultCode);
			this.finish();
			break;
		case R.id.btn_create:
			// Once an order has been created, further taps skip creation and go straight to the
			// payment choice, so retrying a payment never creates a second order.
			if (orderIdList == null || orderIdList.size() <= 0) {
				setOrderCreateBean(); // takes in what was typed since the last estimate
				orderCreateService();

				// These saves run right after the create request is started, not after it
				// succeeds. Each place is stored with its contact in the local history list and
				// also sent to customeAddressAddService, which skips places that have no contact.
				if (orderLocInfo_departure != null) {
					orderLocInfo_departure.isHistory = true;
					orderLocInfo_departure.isCurrent = false;
					orderLocInfo_departure.contacts = ContactsBean_departure;
					SharedPrefUtil
							.setHistoryAddrList(this, orderLocInfo_departure);
				}
				if (orderLocInfo_arrive != null) {
					orderLocInfo_arrive.isHistory = true;
					orderLocInfo_arrive.isCurrent = false;
					orderLocInfo_arrive.contacts = ContactsBean_arrive;
					SharedPrefUtil.setHistoryAddrList(this, orderLocInfo_arrive);
				}

				// 保存起
				customeAddressAddService(orderLocInfo_departure);
				customeAddressAddService(orderLocInfo_arrive);
			} else {
				orderCreateSuccess();
			}
			break;

		case R.id.tv_time:
		case R.id.rl_time:
			initWheelTime();

			break;
		case R.id.tv_explain:

			Intent intent0 = new Intent(this, CallDrvierWebActivity.class);
			// Opens the fare-rules page for the current service type and the cached location in
			// the in-app web screen.
			intent0.putExtra("loadUrl",
					"http://www.delivery.example/WechatWeb//main/chargestandardForAPP?servicetype="
							+ MyApplication.serviceType + "&longitude="
							+ mLocInfo.lon + "&latitude=" + mLocInfo.lat);// 载入的网页地址
			intent0.putExtra("bannertitle", "收费标准");// 载入的网页标题
			startActivityForResult(intent0, 0);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);
			break;

		case R.id.rl_start_address:
		case R.id.tv_start_address:
			Intent intent = new Intent();
			intent.setClass(this, AddressMatchingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("servicetype", "" + MyApplication.serviceType);
			// Spaces are removed from the stored mobile before it is passed to the address screen.
			bundle.putString("mobile", bean.getMobile().replaceAll(" ", ""));
			intent.putExtras(bundle);
			// 1001 marks the pickup side; onActivityResult uses the code to decide which LocInfo
			// to replace.
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);
			break;
		case R.id.rl_start_contacts:
		case R.id.tv_start_contacts: {
			Intent intent1 = new Intent();
			intent1.setClass(this, ContactsActivity.class);
			startActivityForResult(intent1, 2001);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);

			break;
		}
		case R.id.rl_end_address:
		case R.id.tv_end_address:
			Intent intent2 = new Intent();
			intent2.setClass(this, AddressMatchingActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("servicetype", "" + MyApplication.serviceType);
			bundle2.putString("mobile", bean.getMobile().replaceAll(" ", ""));
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1002);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);

			break;
		case R.id.rl_end_contacts:
		case R.id.tv_end_contacts:
			Intent intent22 = new Intent();
			intent22.setClass(this, ContactsActivity.class);
			startActivityForResult(intent22, 2002);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);

			break;

		case R.id.btn_multi_cancel:
			include_multi_wheelview.setVisibility(View.GONE);
			break;
		case R.id.btn_multi_set:
			include_multi_wheelview.setVisibility(View.GONE);

			// Turns the three wheel selections into epoch seconds in subcribe_time and shows the
			// chosen time on tv_time.
			String cday = MyDateUtil.getCurrentDate();
			String chour = "";
			String day = wheel_view_wv1.getSeletedItem();
			String hour = wheel_view_wv2.getSeletedItem();
			String minute = wheel_view_wv3.getSeletedItem();

			// 立即 means now: the current time in seconds is stored, and the minute wheel, which is
			// empty in this case, is ignored.
			if ("立即".equals(hour)) {
				subcribe_time = System.currentTimeMillis() / 1000 + "";
				tv_time.setText(hour);
				break;
			}

			if ("今天".equals(day)) {
				cday = MyDateUtil.getCurrentDate();
			} else if ("明天".equals(day)) {
				cday = MyDateUtil.addDay(cday, 1);
			}

			if (!"立即".equals(hour)) {
				// Hour label padded to two digits, e.g. "9时" becomes "9" and then "09"; minute
				// labels such as "30分" become "30".
				chour = hour.replace("时", "");
				if (chour.length() == 1)
					chour = "0" + chour;
			}

			if (!"立即".equals(hour)) {
				minute = minute.replace("分", "");
			}
			// Example: 明天 with 9时 and 30分 gives the date of cday plus one day followed by "
			// 09:30:00", which MyDateUtil.getTimeSeconds turns into seconds.
			String time = cday + " " + chour + ":" + minute + ":00";
			subcribe_time = MyDateUtil.getTimeSeconds(time) + "";
			tv_time.setText(time);

			break;

		case R.id.btn_select_cancel:
			include_wheelview.setVisibility(View.GONE);
			break;

		case R.id.btn_select_set:
			include_wheelview.setVisibility(View.GONE);
			// The wheel index lines up with couponja because initWheelCoupon built the wheel items
			// from couponja in the same order.
			int index = wheel_view_wv.getSeletedIndex();
			if (couponja != null && couponja.size() > 0) {
				strCouponId = couponja.getJSONObject(index).getString("id");
				strCouponPay = couponja.getJSONObject(index).getString(
						"deductible_amount"); // 优惠
				tv_coupon.setText(strCouponPay);
			}
			// The order matters because each step reads what the previous one wrote: setPayMoney
			// re-reads the chosen coupon, changeValue recomputes and clamps the amount due and
			// refreshes the labels, and setOrderCreateBean copies the new total into ocbean.
			setPayMoney();
			changeValue();
			setOrderCreateBean();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult()");

		LocInfo locInfo = null;
		ContactsBean contactsBean = null;
		// Request codes match those in onClick: 1001/1002 return a LocInfo under "loc", and
		// 2001/2002 return a ContactsBean under "contacts"; a missing extra leaves the current
		// choice unchanged.
		switch (requestCode) {
		case 1001:

			if (data != null && data.getSerializableExtra("loc") != null) {
				locInfo = (LocInfo) data.getSerializableExtra("loc");
			}
			if (locInfo != null) {
				orderLocInfo_departure = locInfo;
				tv_start_address.setText(orderLocInfo_departure
						.getExpressAddress());
				// A place that carries a contact with a non-blank mobile also replaces the side's
				// contact; otherwise the contact chosen earlier is kept.
				if (orderLocInfo_departure.contacts != null) {
					if (!StringUtil.isBlank(orderLocInfo_departure.contacts
							.getMobile())) {
						ContactsBean_departure = orderLocInfo_departure.contacts;
						tv_start_contacts.setText(ContactsBean_departure
								.getCall()
								+ " "
								+ ContactsBean_departure.getMobile());
					}
				}

				orderAmountService();
			}

			break;

		case 1002:
			if (data != null && data.getSerializableExtra("loc") != null) {
				locInfo = (LocInfo) data.getSerializableExtra("loc");
			}
			if (locInfo != null) {
				orderLocInfo_arrive = locInfo;
				tv_end_address.setText(orderLocInfo_arrive.getExpressAddress());
				if (orderLocInfo_arrive.contacts != null) {
					if (!StringUtil.isBlank(orderLocInfo_arrive.contacts
							.getMobile())) {
						ContactsBean_arrive = orderLocInfo_arrive.contacts;
						tv_end_contacts.setText(ContactsBean_arrive.getCall()
								+ " " + ContactsBean_arrive.getMobile());
					}
				}
				orderAmountService();
			}

			break;
		case 2001:
			if (data != null) {
				String call = data.getStringExtra("call");
				String mobile = data.getStringExtra("mobile");
				if (data != null && data.getSerializableExtra("contacts") != null) {
					contactsBean = (ContactsBean) data.getSerializableExtra("contacts");
				}
				if (contactsBean != null) {
					ContactsBean_departure = contactsBean;
					tv_start_contacts.setText(ContactsBean_departure.getCall()
							+ " " + ContactsBean_departure.getMobile());
				}
			}

			break;
		case 2002:
			if (data != null) {
				String call = data.getStringExtra("call");
				String mobile = data.getStringExtra("mobile");

				if (data != null && data.getSerializableExtra("contacts") != null) {
					contactsBean = (ContactsBean) data.getSerializableExtra("contacts");
				}
				if (contactsBean != null) {
					ContactsBean_arrive = contactsBean;
					tv_end_contacts.setText(ContactsBean_arrive.getCall() + " "
							+ ContactsBean_arrive.getMobile());
				}
			}

			break;

		default:
			break;
		}
		// Copies the newly chosen place or contact into ocbean. onActivityResult runs before
		// onResume, so the estimate that onResume starts reads these new coordinates.
		setOrderCreateBean();

	}

	@Override
	public void whether_yes(String ret) {
		// Yes on the full-coupon confirmation settles the order directly, since nothing is left to
		// pay through a payment provider.
		OrderClearingService();
	}

	@Override
	public void whether_no(String ret) {
		if (dw != null) {
			dw.dismiss();
		}
	}

	@Override
	public void setChecked(View v) {
		// All three method amounts are reset first, so at most one of them holds strNeedPay;
		// express_confirm relies on this to pick the method by the first amount above zero.
		strAliPay = "0";
		strWeChatPay = "0";
		strBalancePay = "0";
		switch (v.getId()) {
		case R.id.rl_alipay:
		case R.id.cb_alipay:
			strAliPay = strNeedPay;

			break;
		case R.id.rl_wx:
		case R.id.cb_wx:
			strWeChatPay = strNeedPay;

			break;
		case R.id.cb_vip:
		case R.id.rl_vip:
			strBalancePay = strNeedPay;

			break;

		default:
			break;
		}
	}

	@Override
	public void express_confirm(String ret) {
		// Checks Alipay, then WeChat, then the balance. If all three are zero, for example because
		// no method was tapped, nothing is sent and only the amounts are logged.
		if (Double.parseDouble(strAliPay) > 0) {
			checkAccountIfExist(null);// 1.检测账户
		} else if (Double.parseDouble(strWeChatPay) > 0) {
			unifiedorder();// 微信支付
		} else if (Double.parseDouble(strBalancePay) > 0) {
			// The balance must be strictly greater than the amount due: with a balance of 20 and
			// 20 to pay, the toast is shown instead of settling.
			if (Double.parseDouble(strCustomerMoney) > Double
					.parseDouble(strBalancePay))
				OrderClearingService();

			else
				Toast.makeText(this, "账户余额不足，请选择其他方式支付", 500).show();
		}
		Log.i(TAG, "strTotalPay=" + strTotalPay + " strServicePay="
				+ strServicePay + " strTipPay=" + strTipPay + " strTaxiPay="
				+ strTaxiPay + " strNeedPay=" + strNeedPay + " strCouponPay="
				+ strCouponPay + " strAliPay=" + strAliPay + " strWeChatPay="
				+ strWeChatPay + " strBalancePay=" + strBalancePay);
	}

	/**
	 * 订单成功后执行
	 */
	private void orderCreateSuccess() {

		// The free path needs strNeedPay to be exactly "0", which the clamp in changeValue
		// produces. A total of 10.0 with a 10 coupon gives 0.0 ≤ 0 and so "0", whereas setPayMoney
		// alone would leave "0.0" and open the payment dialog.
		if (Double.parseDouble(strCouponPay) >= Double
				.parseDouble(strTotalPay)
				&& strNeedPay.equals("0")) {
			dw.show();
		} else {
			// A new payment dialog is created each time with the current amount due, and this
			// activity receives its setChecked and express_confirm callbacks.
			dep = new DialogExpressPay(this, strNeedPay);
			dep.setOnDialogExpressPayListener(this);
			dep.show();
		}
	}

	private void orderCreateFailure() {
		Toast.makeText(this, "下单失败，", 1000).show();
	}

	/**
	 * 支付成功后执行
	 */
	private void paySuccess(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

			if (dep != null) {
				dep.dismiss();
			}

			// Finishes this screen and opens the running-order screen for the first order id, so
			// orderIdList must be non-empty when a payment succeeds.
			finish();
			Intent intent = new Intent();
			intent.setClass(this, ExecutingServiceActivity.class);
			bundle = new Bundle();
			bundle.putString("order_id", orderIdList.get(0));
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.info_in, R.anim.info_out);
	}

	private void payFailure(String msg) {
		// Clears the WeChat and Alipay trade data, so the next attempt requests a new prepay order
		// instead of reusing the failed one.
		transaction_id = "";
		jsonWXunifiedorder = null;
		jsonWXorderquery = null;
		orderinfo = "";
		out_trade_no = "";
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 顶部
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		// 滚动
		sv_main = (ScrollView) findViewById(R.id.sv_main);

		// 公共部分
		tv_start_title = (TextView) findViewById(R.id.tv_start_title); // "取件信息"
																		// 或
																		// "购买信息"
		rl_start_address = (RelativeLayout) findViewById(R.id.rl_start_address);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		rl_start_contacts = (RelativeLayout) findViewById(R.id.rl_start_contacts);
		tv_start_contacts = (TextView) findViewById(R.id.tv_start_contacts); // 联系方式
		tv_end_title = (TextView) findViewById(R.id.tv_end_title); // "收件信息" 或
																	// "送达信息"
		rl_end_address = (RelativeLayout) findViewById(R.id.rl_end_address);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);

		rl_end_contacts = (RelativeLayout) findViewById(R.id.rl_end_contacts);
		tv_end_contacts = (TextView) findViewById(R.id.tv_end_contacts);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time_title = (TextView) findViewById(R.id.tv_time_title); // "取件时间" 或
																		// "送达时间"
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_needpay = (TextView) findViewById(R.id.tv_needpay);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		btn_create = (Button) findViewById(R.id.btn_create);

		// 单选选择器
		include_wheelview = findViewById(R.id.include_wheelview);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		btn_select_set = (Button) findViewById(R.id.btn_select_set); // 优惠券选择器
		btn_select_cancel = (Button) findViewById(R.id.btn_select_cancel);
		wheel_view_wv = (WheelView) findViewById(R.id.wheel_view_wv);

		// 多选选择器
		include_multi_wheelview = findViewById(R.id.include_multi_wheelview);
		ll_multi_select = (LinearLayout) findViewById(R.id.ll_multi_select);
		btn_multi_set = (Button) findViewById(R.id.btn_multi_set); // 时间选择器
		btn_multi_cancel = (Button) findViewById(R.id.btn_multi_cancel);
		wheel_view_wv1 = (WheelView) findViewById(R.id.wheel_view_wv1);
		wheel_view_wv2 = (WheelView) findViewById(R.id.wheel_view_wv2);
		wheel_view_wv3 = (WheelView) findViewById(R.id.wheel_view_wv3);
	}

	private void initListener() {

		// 顶部
		rl_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_explain.setOnClickListener(this);

		// 公共部分
		rl_start_address.setOnClickListener(this);
		tv_start_address.setOnClickListener(this);
		rl_start_contacts.setOnClickListener(this);
		tv_start_contacts.setOnClickListener(this);
		rl_end_address.setOnClickListener(this);
		tv_end_address.setOnClickListener(this);
		rl_end_contacts.setOnClickListener(this);
		tv_end_contacts.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		tv_coupon.setOnClickListener(this);
		btn_create.setOnClickListener(this);

		btn_select_set.setOnClickListener(this);
		btn_select_cancel.setOnClickListener(this);
		btn_multi_set.setOnClickListener(this);
		btn_multi_cancel.setOnClickListener(this);
	}

	private void initValue() {
		// Labels and hints switch between sending and buying; for any other issendorbuy the texts
		// stay as inflated from the layout.
		if (issendorbuy == 1) {
			tv_start_title.setText("取件信息"); // "取件信息" 或 "购买信息"
			tv_end_title.setText("收件信息"); // "收件信息" 或 "送达信息"
			tv_time_title.setText("取件时间"); // "取件时间" 或 "送达时间"

			tv_content_title.setText("您要寄什么");
			et_content.setHint("告诉我您要寄什么?");

			tv_confirm.setText("帮我送");
		} else if (issendorbuy == 2) {
			tv_start_title.setText("购买信息"); // "取件信息" 或 "购买信息"
			tv_end_title.setText("送达信息"); // "收件信息" 或 "送达信息"
			tv_time_title.setText("送达时间"); // "取件时间" 或 "送达时间"

			tv_content_title.setText("您要买什么");
			et_content.setHint("告诉我您要买什么?");

			tv_confirm.setText("帮我买");
		}

		// A contact attached to a preset place is adopted only when its mobile is non-blank; the
		// defaults from onCreate are then shown for whichever contacts remain.
		if (orderLocInfo_departure != null) {
			tv_start_address.setText(orderLocInfo_departure.getExpressAddress());
			if (orderLocInfo_departure.contacts != null) {
				if (!StringUtil.isBlank(orderLocInfo_departure.contacts
						.getMobile())) {
					ContactsBean_departure = orderLocInfo_departure.contacts;
					tv_start_contacts.setText(ContactsBean_departure.getCall()
							+ " " + ContactsBean_departure.getMobile());
				}
			}
		}

		if (orderLocInfo_arrive != null) {
			tv_end_address.setText(orderLocInfo_arrive.getExpressAddress());
			if (orderLocInfo_arrive.contacts != null) {
				if (!StringUtil.isBlank(orderLocInfo_arrive.contacts
						.getMobile())) {
					ContactsBean_arrive = orderLocInfo_arrive.contacts;
					tv_end_contacts.setText(ContactsBean_arrive.getCall()
							+ " " + ContactsBean_arrive.getMobile());
				}
			}
		}

		if (ContactsBean_departure != null) {
			tv_start_contacts.setText(ContactsBean_departure.getCall() + " "
					+ ContactsBean_departure.getMobile());
		}

		if (ContactsBean_arrive != null) {
			tv_end_contacts.setText(ContactsBean_arrive.getCall() + " "
					+ ContactsBean_arrive.getMobile());
		}

		// In onCreate no estimate has arrived yet, so this shows 0 until orderAmountService
		// replaces orderAmountKSjo.
		if (orderAmountKSjo != null && orderAmountKSjo.containsKey("pay_sum")) {
			String pay_sum = orderAmountKSjo.getString("pay_sum");
			strServicePay = pay_sum;
			tv_needpay.setText(pay_sum);
		} else {
			strServicePay = "0";
			tv_needpay.setText("0");
		}

		// 优惠券
		if (couponja != null && couponja.size() > 0) {
			// Same labelling and first-coupon default as initWheelCoupon; with an empty couponja
			// the coupon id becomes "0" and the discount becomes 0.
			strCoupon = new String[couponja.size()];
			for (int i = 0; i < couponja.size(); i++) {
				JSONObject jotmp = couponja.getJSONObject(i);
				String name = jotmp.getString("name");
				String mode = jotmp.getString("mode");
				String deductible_amount = jotmp.getString("deductible_amount");
				if (mode.equals("1"))
					;
				;
				if (mode.equals("1"))
					mode = "抵扣";
				else
					mode = "折扣";
				strCoupon[i] = name + mode + deductible_amount;
			}
			strCouponId = couponja.getJSONObject(0).getString("id");
			strCouponPay = couponja.getJSONObject(0).getString(
					"deductible_amount"); // 优惠
			tv_coupon.setText(couponja.getJSONObject(0).getString(
					"deductible_amount"));
		} else {
			strCouponId = "0";
			strCouponPay = "0"; // 优惠
			tv_coupon.setText("0"); 
		}

		strTotalPay = (Double.parseDouble(strServicePay)
				+ Double.parseDouble(strTipPay) + Double
					.parseDouble(strTaxiPay))
				+ ""; // 预估金额 = 服务金额 + 小费 + 通行费

		// Example: a service price of 25 with tip 0 and toll 0 gives strTotalPay "25.0", and a
		// coupon of 5 then gives strNeedPay "20.0".
		strNeedPay = Double.parseDouble(strTotalPay)
				- Double.parseDouble(strCouponPay) + "";
		// A coupon larger than the total would make the amount negative, e.g. 25.0 - 30 = -5.0, so
		// the amount due is clamped to "0".
		if (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay) <= 0) {
			strNeedPay = "0";
		}
		tv_needpay.setText(strNeedPay); // 合计支付
	}

	private void changeValue() {

		// Re-derives the labels and amounts from the current fields without contacting the server;
		// callers run setPayMoney first so that strServicePay and strCouponPay are current.
		if (orderLocInfo_departure != null) {
			tv_start_address.setText(orderLocInfo_departure.getExpressAddress());
		}
		if (orderLocInfo_arrive != null) {
			tv_end_address.setText(orderLocInfo_arrive.getExpressAddress());
		}

		if (ContactsBean_departure != null) {
			tv_start_contacts.setText(ContactsBean_departure.getCall() + " "
					+ ContactsBean_departure.getMobile());
		}

		if (ContactsBean_arrive != null) {
			tv_end_contacts.setText(ContactsBean_arrive.getCall() + " "
					+ ContactsBean_arrive.getMobile());
		}

		strTotalPay = (Double.parseDouble(strServicePay)
				+ Double.parseDouble(strTipPay) + Double
					.parseDouble(strTaxiPay))
				+ ""; // 预估金额 = 服务金额 + 小费 + 通行费
		strNeedPay = Double.parseDouble(strTotalPay)
				- Double.parseDouble(strCouponPay) + "";
		// Same clamp as in initValue; this is the step that turns a zero or negative difference
		// into the exact string "0" that orderCreateSuccess tests for.
		if (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay) <= 0) {
			strNeedPay = "0";
		}
		tv_needpay.setText(strNeedPay); // 合计支付
		tv_coupon.setText(strCouponPay);

	}

	/**
	 * 下单消息
	 */
	private void setOrderCreateBean() {
		// Fills ocbean from the current screen state; any field whose source is still null keeps
		// the value it had before.
		if (ocbean == null) {
			ocbean = new OrderCreateBean();
		}

		ocbean.setServicetype("2"); // 快递 2
		ocbean.setDriver_numbers("1");
		ocbean.setDriver_id(driver_id);

		ocbean.setMember_id(bean.getId());
		// The model's subscription time is always the current time; the time picked by the user
		// travels separately as subcribe_time in getParams_2.
		ocbean.setSubcribe_time(System.currentTimeMillis() / 1000 + ""); // 取的是系统当前时间
		ocbean.setPay_sum(strTotalPay); // 总的预估金额
		ocbean.setPay_mode(pay_mode);
		ocbean.setOrder_from("1");
		ocbean.setIssendorbuy(issendorbuy + ""); // 1 送 2 买
		ocbean.setOut_trade_no("");

		// consignee and mobile always come from the account user, while customername and
		// customerphone come from the departure contact.
		ocbean.setConsignee(bean.getCustomername());
		ocbean.setMobile(bean.getMobile());

		if (ContactsBean_departure != null) {
			ocbean.setCustomername(ContactsBean_departure.getCall());
			ocbean.setCustomerphone(ContactsBean_departure.getMobile());
		}
		if (orderLocInfo_departure != null) {
			ocbean.setDeparture_place(orderLocInfo_departure.getFullAddress());
			String request_departure_x = orderLocInfo_departure.lon;
			String request_departure_y = orderLocInfo_departure.lat;
			ocbean.setDeparture_x(request_departure_x);
			ocbean.setDeparture_y(request_departure_y);
		}

		// Destination fields are one-element lists, one entry per destination, matching the
		// list-valued arrays that the estimate returns.
		if (ContactsBean_arrive != null) {
			ArrayList<String> al = new ArrayList<String>();
			al.add(ContactsBean_arrive.getCall());
			ocbean.setConsigneename(al);
			ArrayList<String> al1 = new ArrayList<String>();
			al1.add(ContactsBean_arrive.getMobile());
			ocbean.setConsigneephone(al1);
		}
		if (orderLocInfo_arrive != null) {
			ArrayList<String> al = new ArrayList<String>();
			al.add(orderLocInfo_arrive.getFullAddress());
			ocbean.setArrive_place(al);

			ArrayList<String> al1 = new ArrayList<String>();
			al1.add(orderLocInfo_arrive.lon);
			ocbean.setArrive_x(al1);

			ArrayList<String> al2 = new ArrayList<String>();
			al2.add(orderLocInfo_arrive.lat);
			ocbean.setArrive_y(al2);
		}

		ArrayList<String> al = new ArrayList<String>();
		// The item text and the tip are read here, which is why btn_create calls this method again
		// right before ordering.
		al.add(et_content.getText().toString());
		ocbean.setContent(al);
		ArrayList<String> al1 = new ArrayList<String>();
		al1.add(strTipPay);
		ocbean.setTip(al1);

		// The fare-breakdown arrays are copied only once an estimate exists; getParams_2 needs
		// mileage to be set and otherwise requests a new estimate.
		if (orderAmountKSjo != null && orderAmountKSjo.containsKey("pay_sum")) {

			ArrayList<String> pay_fee = (ArrayList<String>) JSON.parseArray(
					orderAmountKSjo.getString("pay_fee"), String.class); // 服务金额
			ocbean.setPay_fee(pay_fee);
			ArrayList<String> mileage = (ArrayList<String>) JSON.parseArray(
					orderAmountKSjo.getString("mileage"), String.class); // 路程
			ocbean.setMileage(mileage);
			ArrayList<String> startprice = (ArrayList<String>) JSON
					.parseArray(orderAmountKSjo.getString("startprice"),
							String.class);
			ocbean.setStartprice(startprice);
			ArrayList<String> perprice = (ArrayList<String>) JSON.parseArray(
					orderAmountKSjo.getString("perprice"), String.class);
			ocbean.setPerprice(perprice);
		}
	}

	/**
	 * 更新金额
	 */
	private void setPayMoney() {
		// Takes the estimated price and the coupon currently selected on the wheel, and derives
		// strTotalPay and strNeedPay from them.
		if (orderAmountKSjo != null && orderAmountKSjo.containsKey("pay_sum")) {
			String pay_sum = orderAmountKSjo.getString("pay_sum");
			strServicePay = pay_sum;
		} else {
			strServicePay = "0";
		}

		// 优惠券
		if (couponja != null && couponja.size() > 0) {
			// Uses the wheel index, so the coupon wheel must already hold items built from this
			// same couponja.
			int index = wheel_view_wv.getSeletedIndex();
			strCouponId = couponja.getJSONObject(index).getString("id");
			strCouponPay = couponja.getJSONObject(index).getString(
					"deductible_amount"); // 优惠
		} else {
			strCouponId = "0";
			strCouponPay = "0"; // 优惠
		}
		strTotalPay = (Double.parseDouble(strServicePay)
				+ Double.parseDouble(strTipPay) + Double
					.parseDouble(strTaxiPay))
				+ ""; // 预估金额 = 服务金额 + 小费 + 通行费

		// There is no clamp here: a coupon above the total leaves a negative strNeedPay until
		// changeValue runs, and every caller runs it next.
		strNeedPay = Double.parseDouble(strTotalPay)
				- Double.parseDouble(strCouponPay) + "";
	}

	/**
	 * 选择优惠券
	 */
	private void initWheelCoupon() {
		// Shows the coupon picker and rebuilds its items from couponja; the get-coupons callback
		// hides it again immediately, so on that path this call only prepares the wheel.
		include_wheelview.setVisibility(View.VISIBLE);
		strCoupon = new String[0];
		if (couponja != null && couponja.size() > 0) {
			strCoupon = new String[couponja.size()];
			for (int i = 0; i < couponja.size(); i++) {
				JSONObject jotmp = couponja.getJSONObject(i);
				String name = jotmp.getString("name");
				String mode = jotmp.getString("mode");
				String deductible_amount = jotmp.getString("deductible_amount");
				if (mode.equals("1"))
					;
				;
				if (mode.equals("1"))
					mode = "抵扣";
				else
					mode = "折扣";
				// The item label is name, a mode word and the amount: name "A", mode "1" and
				// amount "5" give "A抵扣5", while any other mode uses 折扣.
				strCoupon[i] = name + mode + deductible_amount;
			}
		}

		wheel_view_wv = (WheelView) findViewById(R.id.wheel_view_wv);
		wheel_view_wv.setOffset(1);
		wheel_view_wv.setItems(Arrays.asList(strCoupon));
		// Selecting index 0 makes the first coupon the chosen one, which is the default that
		// setPayMoney reads through getSeletedIndex.
		wheel_view_wv.setSeletion(0);
		wheel_view_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.i(TAG, "[Dialog]selectedIndex: " + selectedIndex
						+ ", item: " + item);
			}
		});
	}

	/**
	 * 初始化时间
	 */
	private void initWheelTime() {
		// Rebuilds the three lists from the fixed arrays each time the picker opens, then fills
		// the wheels day first, because the hour list depends on the selected day and the minute
		// list on the selected hour.
		alDay = new ArrayList<String>();
		alHour = new ArrayList<String>();
		alMinute = new ArrayList<String>();

		for (String string : strDay) {
			alDay.add(string);
		}
		for (String string : strHour) {
			alHour.add(string);
		}
		for (String string : strMinute) {
			alMinute.add(string);
		}

		include_multi_wheelview.setVisibility(View.VISIBLE);
		initWheelDay();
		initWheelHour();
		initWheelMinute();
	}

	/*
	 * 显示日期，选中后刷新小时
	 */
	private void initWheelDay() {
		wheel_view_wv1.setOffset(1);
		wheel_view_wv1.setItems(alDay);
		wheel_view_wv1.setSeletion(0);
		// Changing the day rebuilds the hour list and resets it to the first entry; the minute
		// wheel is rebuilt only when an hour is selected.
		wheel_view_wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.i(TAG, "[Dialog]selectedIndex: " + selectedIndex
						+ ", item: " + item);
				initWheelHour();
			}
		});
	}

	/*
	 * 选择了今天，显示 “立即” 及当前之后的小时；选择了明天，显示所有小时
	 */
	private void initWheelHour() {
		// initHour must run first because it replaces alHour according to the selected day.
		initHour();
		wheel_view_wv2.setOffset(1);
		wheel_view_wv2.setItems(alHour);
		wheel_view_wv2.setSeletion(0);
		wheel_view_wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						Log.i(TAG, "[Dialog]selectedIndex: " + selectedIndex
								+ ", item: " + item);
						// Each hour selection rebuilds the minute list, since whether minutes are
						// trimmed or hidden depends on the hour chosen.
						initWheelMinute();
					}
				});
	}

	/*
	 * 选择了 “立即” 不显示分钟；选择了今天的第一个小时，从当前时间之后的下一个刻钟开始显示；
	 * 其余显示 00 15 30 45
	 */
	private void initWheelMinute() {
		// initMinute replaces alMinute according to the selected day and hour before the wheel is
		// filled.
		initMinute();
		wheel_view_wv3.setOffset(1);
		wheel_view_wv3.setItems(alMinute);
		wheel_view_wv3.setSeletion(0);
		wheel_view_wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.i(TAG, "[Dialog]selectedIndex: " + selectedIndex
						+ ", item: " + item);
			}
		});
	}

	private void initHour() {
		alHour = new ArrayList<String>();
		// Today offers 立即 plus the current hour onwards, and tomorrow offers the full strHour
		// list; if the day wheel holds neither, the list stays empty.
		if (wheel_view_wv1.getSeletedItem().equals("今天")) {
			String time = StringUtil.getStringDate(
					System.currentTimeMillis() / 1000, "HH:mm");
			String sh = time.split(":")[0];
			String sm = time.split(":")[1];
			int ih = Integer.parseInt(sh);
			// From minute 45 on no quarter is left in the current hour, so that hour is skipped.
			// At 14:50 the list is 立即, 15时 … 23时; at 14:20 it starts at 14时; at 03:10 it starts at
			// 3时, earlier than tomorrow's 6时; at 23:50 the hour stays 23.
			if (Integer.parseInt(sm) >= 45 && ih < 23) {
				ih = ih + 1;
			}

			alHour.add("立即");
			for (int i = ih; i <= 23; i++) {
				alHour.add(i + "时");
			}
		} else if (wheel_view_wv1.getSeletedItem().equals("明天")) {
			for (String string : strHour) {
				alHour.add(string);
			}
		}

	}

	private void initMinute() {
		alMinute = new ArrayList<String>();
		for (String string : strMinute) {
			alMinute.add(string);
		}
		String sday = wheel_view_wv1.getSeletedItem();
		String shour = wheel_view_wv2.getSeletedItem();
		int index = wheel_view_wv2.getSeletedIndex();
		Log.i(TAG, " sday= " + sday +" shour= "+shour +" index=" + index);
		Log.i(TAG, "  今天 .equals(sday) = "+"今天".equals(sday)+" ! 立即 .equals(shour)= "+!"立即".equals(shour) +" index-2 == 1="+(index==1));
		
		// 立即 removes the minutes entirely. Otherwise minutes are trimmed only for today's first
		// real hour (index 1, right after 立即), and every other hour keeps 00, 15, 30 and 45.
		if ("立即".equals(shour)) {
			alMinute = new ArrayList<String>();
		} else if ("今天".equals(sday) && !"立即".equals(shour) && index==1) {
			Log.i(TAG, "  今天 .equals(sday) = "+"今天".equals(sday)+" ! 立即 .equals(shour)= "+!"立即".equals(shour) + " index  == 1="+(index==1));
			String time = StringUtil.getStringDate(
					System.currentTimeMillis() / 1000, "HH:mm");
			String sh = time.split(":")[0];
			String sm = time.split(":")[1];
			int ih = Integer.parseInt(sh);
			int im = Integer.parseInt(sm);
			
			Log.i(TAG, "  ih = "+ih + " im= "+im);
			// The minute is rounded up to the next quarter: 7 becomes 15 (list 15, 30, 45), 15
			// stays 15, 31 becomes 45, and 50 becomes 0, which gives the full list because
			// initHour has already moved on to the next hour.
			if (im >= 0 && im <= 15) {
				im = 15;
			} else if(im > 15 && im <= 30) {
				im = 30;
			} else if(im > 30 && im <= 45) {
				im = 45;
			}else if(im > 45) {
				im = 0;
			}
			
			alMinute = new ArrayList<String>();
			for (int i = im; i < 60; i=i+15) {
				alMinute.add((i<10?"0"+i:""+i) + "分");
			}
		}

	}

	/**
	 * 费用估算
	 */
	private void orderAmountService() {

		List<String> driver_timeList = new ArrayList<String>(); // 在途等待时间
		if (ocbean != null && ocbean.getArrive_x() != null
				&& ocbean.getArrive_x().size() > 0) {
			for (String string : ocbean.getArrive_x()) {
				driver_timeList.add("0");
			}
		}
		// The coordinates come from ocbean, so the estimate reflects the places last copied in by
		// setOrderCreateBean.
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "2");
		_params.put("order_id", "");
		// 起点
		_params.put("departure_x", ocbean.getDeparture_x());
		_params.put("departure_y", ocbean.getDeparture_y());
		// 终点
		_params.put("arrive_x", ocbean.getArrive_x());
		_params.put("arrive_y", ocbean.getArrive_y());
		_params.put("driver_time", new ArrayList<String>());

		GoodClientHelper.getloopj("Corebusiness/orderAmountKS", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is shown only while the screen is alive and the
						// dialog is not already visible, since several requests can overlap.
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "orderAmount " + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						JSONObject jo = null;

						JSONObject joData = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								// Parse errors are swallowed; a body that fails to parse leaves jo
								// or joData null, and the response is then ignored without any
								// message.
								joData = JSON.parseObject(jo.getString("data"));
							} catch (Exception e) {
							}
							if (jo != null && joData != null) {
								if (jo.getString("status").equals("1")) {
									// A successful estimate replaces the price data and recomputes
									// the amounts and ocbean, and only then loads coupons, because
									// the coupon request sends the new strTotalPay.
									orderAmountKSjo = joData;
									setPayMoney();
									changeValue();
									setOrderCreateBean();

									getCouponCodePayService(); // 优惠券
								} else {
									Toast.makeText(ExpressActivity.this,
											jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure orderAmount " + arg1);
						// On a network failure the previous estimate and amounts stay in place.
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});
	}

	private void getCouponCodePayService() {
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "2");
		_params.put("customer_id", bean.getId());
		_params.put("pay_fee", strTotalPay);
		GoodClientHelper.getloopj("Corebusiness/getCouponCodePay", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
						// The coupon row is hidden during the request and shown again only on
						// status 1, so a failed or rejected request leaves it hidden.
						rl_coupon.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "获取优惠券：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								// couponja is replaced whenever the body parses, but the wheel and
								// amounts are rebuilt only for status 1.
								couponja = jo.getJSONArray("data");
							} catch (Exception e) {
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									rl_coupon.setVisibility(View.VISIBLE);

									initWheelCoupon(); // 初始化优惠券

									// 初始化 wheel view 结束
									include_wheelview.setVisibility(View.GONE); 
									// The amounts are recomputed with the first coupon, which
									// initWheelCoupon selected.
									setPayMoney();
									changeValue();
									setOrderCreateBean();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure 获取优惠券：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});

	}

	private void getParams_2() {

		// Builds params only when an estimate has supplied mileage and at least one destination
		// exists. Without mileage it starts a new estimate and returns with params unchanged, so a
		// first order attempt then reports empty data.
		if (orderAmountKSjo != null && ocbean.getMileage() != null) {
			if (ocbean != null && ocbean.getArrive_x() != null
					&& ocbean.getArrive_x().size() > 0) {
				if (params == null) {
					params = new RequestParams();
				}

				// isAssign is set to "1" here, and orderCreateService overwrites it with "0"
				// before sending.
				params.put("isAssign", "1");
				params.put("servicetype", ocbean.getServicetype());
				params.put("consignee", ocbean.getConsignee());
				params.put("mobile", ocbean.getMobile());
				params.put("subcribe_time", subcribe_time);
				params.put("customerphone", ocbean.getCustomerphone());
				params.put("customername", ocbean.getCustomername());
				params.put("departure_place", ocbean.getDeparture_place());
				params.put("departure_x", ocbean.getDeparture_x());
				params.put("departure_y", ocbean.getDeparture_y());
				params.put("driver_numbers", ocbean.getDriver_numbers());
				params.put("driver_id", ocbean.getDriver_id());
				params.put("arrive_place", ocbean.getArrive_place());
				params.put("consigneename", ocbean.getConsigneename());
				params.put("consigneephone", ocbean.getConsigneephone());
				params.put("arrive_x", ocbean.getArrive_x());
				params.put("arrive_y", ocbean.getArrive_y());
				params.put("content", ocbean.getContent());

				params.put("mileage", ocbean.getDistance());
				params.put("member_id", ocbean.getMember_id());
				params.put("mileage", ocbean.getMileage());
				params.put("pay_fee", ocbean.getPay_fee());
				params.put("startprice", ocbean.getStartprice());
				params.put("perprice", ocbean.getPerprice());

				ArrayList<String> tip = new ArrayList<String>();
				int mi = 0; // mi 里程比前一段大的最后一段的索引
				for (int i = 0; i < ocbean.getMileage().size(); i++) {
					if (i == 0) {
						continue;
					}
					if (i <= ocbean.getMileage().size() - 1) {

						double m1 = Double.parseDouble(ocbean.getMileage()
								.get(i - 1));

						double m2 = Double
								.parseDouble(ocbean.getMileage().get(i));

						if (m1 < m2)
							mi = i;
					}
				}

				// Example of where the tip goes: mileage 3, 5, 4 gives mi = 1 (5 > 3, but 4 < 5),
				// so tip becomes 0, strTipPay, 0; a single segment gives mi = 0 and puts the whole
				// tip on it.
				for (int i = 0; i < ocbean.getMileage().size(); i++) {
					if (i == mi) {
						tip.add(strTipPay);
					} else if (i <= ocbean.getMileage().size() - 1) {
						tip.add("0");
					}
				}

				ocbean.setTip(tip);
				params.put("tip", ocbean.getTip());
				ocbean.setPay_sum(strTotalPay);
				ocbean.setPay_mode(pay_mode);
				params.put("pay_sum", strTotalPay);
				params.put("order_from", ocbean.getOrder_from());
				params.put("pay_mode", pay_mode);
				params.put("issendorbuy", ocbean.getIssendorbuy());
				params.put("out_trade_no", ocbean.getOut_trade_no());

				return;
			}

		} else {
			orderAmountService();
		}
	}

	/**
	 * 用户下单
	 */
	private void orderCreateService() {
		// A total of 0 means no estimate has arrived yet, so ordering is refused before any
		// request is built.
		if (StringUtil.isBlank(strTotalPay) || Double.parseDouble(strTotalPay) == 0) {
			Toast.makeText(this, "信息获取失败，请重新下单", Toast.LENGTH_SHORT).show();
			return;
		}
		// On a first attempt getParams_2 may start a new estimate instead and leave params null, a
		// case caught just below.
		getParams_2();
		if (params == null) {
			Toast.makeText(this, "录入数据为空,请重新填写信息", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("isAssign", "0");

		GoodClientHelper.getloopj("Corebusiness/orderCreate", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
						// The create button is disabled while the request runs and enabled again
						// in both callbacks, whatever the result.
						btn_create.setEnabled(false);
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, " onSuccess orderCreate " + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						boolean b = false;
						JSONObject jo = null;
						JSONArray ja = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								ja = JSON.parseArray(jo.getString("data"));
								orderSnList = (ArrayList<String>) JSON
										.parseArray(
												jo.getString("orders_sn"),
												String.class);
							} catch (Exception e) {
							}
							if (jo != null) {

								if (jo.getString("status").equals("1")) {
									b = true;
									if (ja != null && ja.size() > 0) {
										// When the response carries ids they replace any earlier
										// ones, so payment always refers to the latest created
										// order.
										if (orderIdList != null
												&& orderIdList.size() > 0) {
											orderIdList.clear();
										}
										for (int i = 0; i < ja.size(); i++) {
											orderIdList
													.add(ja.getString(i));
										}
									}
									// Only status 1 moves on to payment; any other status or an
									// unparsable body shows the failure toast, with the server
									// message if there is one.
									orderCreateSuccess();
								}
							}
						}
						if (!b) {
							btn_create.setEnabled(true);
							Toast.makeText(ExpressActivity.this,
									"下单失败 " + (jo != null ? jo.getString("msg") : ""),
									Toast.LENGTH_SHORT).show();
						}
						btn_create.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, " onFailure orderCreate " + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
						btn_create.setEnabled(true);
					}
				});
	}

	/**
	 * 结算金额
	 */
	private void OrderClearingService() {
		Toast.makeText(this, "订单结算", Toast.LENGTH_SHORT).show();
		// Settles the created orders with the amount chosen for each method; this path is used for
		// balance payment and for orders the coupon fully covers.
		RequestParams _params = new RequestParams();
		_params.put("isgrouppay", isgrouppay); // 集团支付
		_params.put("servicetype", "2");
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());
		_params.put("couponsid", strCouponId); 
		_params.put("coupons", strCouponPay); // 优惠
		_params.put("deductible", strBalancePay); // 余额
		_params.put("cash", strCashPay);
		_params.put("alipay", strAliPay); // 支付宝支付
		_params.put("wxpay", strWeChatPay);
		_params.put("allpay", strTotalPay); // 预估金额
		_params.put("needpay", strNeedPay);
		// A trade number stored from an earlier payment (Alipay success or a successful WeChat
		// query) is passed along when present.
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}

		GoodClientHelper.getloopj("Corebusiness/orderClearing", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "结算金额：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						boolean b = false;
						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
							} catch (Exception e) {
							}
							if (jo != null) {

								if ("1".equals(jo.getString("status"))) {
									b = true;
									// paySuccess finishes this screen and opens the running-order
									// screen before dispatch starts; orderAssignService still
									// runs, and its callbacks check isFinishing before touching
									// the dialog.
									paySuccess(jo.getString("msg"));
									orderAssignService(); // 2.派单
								}
							}
						}
						if (!b) {
							// A rejected or unparsable settlement clears the payment state, while
							// a network failure only hides the dialog.
							payFailure(jo != null ? jo.getString("msg") : "");
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure 结算金额：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});
	}

	/**
	 * 派单
	 */
	private void orderAssignService() {
		// Nothing is dispatched without an order id.
		if (orderIdList == null || orderIdList.size() <= 0) {
			return;
		}
		Toast.makeText(this, "订单派单", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "2");
		// The first id is sent alone and the whole list as order_ids, together with the driver
		// from ocbean.
		_params.put("order_id", orderIdList.get(0));
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", ocbean.getDriver_id());

		GoodClientHelper.getloopj("Corebusiness/orderAssign", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "订单派单：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
							} catch (Exception e) {
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									String order_sn = "";
									if (orderSnList != null
											&& orderSnList.size() > 0) {
										order_sn = "";
									} else {
										order_sn = jo.getString("order_sn");
									}
								} else {
									Toast.makeText(ExpressActivity.this,
											jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure 订单派单：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});
	}

	/**
	 * 获取客户信息
	 */
	private void getCustomerInfo() {
		// Without a member id there is nothing to refresh, and the cached user stays in use.
		if (StringUtil.isBlank(bean.getId())) {
			return;
		}

		RequestParams _params = new RequestParams();
		_params.put("member_id", bean.getId());
		GoodClientHelper.getloopj("Customer/getCustomerInfo", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						boolean b = false;
						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								b = true;
							} catch (Exception e) {
							}
							if (b && jo != null) {
								b = false;
								if (jo.getString("status").equals("1")) {
									Gson g = new Gson();
									List<User> l = g.fromJson(
											jo.getString("data"),
											new TypeToken<List<User>>() {
											}.getType());
									// The first user in data replaces bean and the cache, and its
									// money becomes the balance that express_confirm checks
									// against.
									bean = l.get(0);
									SharedPrefUtil.setUserBean(
											ExpressActivity.this, bean);
									strCustomerMoney = bean.getMoney();
									AndroidUtil.checkSignServiceAgreement(
											ExpressActivity.this, bean);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
					}
				});
	}

	/**
	 * Posts one place with its contact to the customer's saved addresses; null places and places
	 * without a contact are skipped, and the response is only logged.
	 */
	private void customeAddressAddService(LocInfo backLocInfo) {
		// 添加快递常用地址
		// 1.customer_id
		if (bean != null && backLocInfo != null && backLocInfo.contacts != null) {
			String customer_id = bean.getId();
			// 2.mobile
			String mobile = backLocInfo.contacts.getMobile();

			// 3.name
			String name = backLocInfo.contacts.getCall();
			// 4.address
			String address = backLocInfo.addr;
			// 5.longitude
			String longitude = backLocInfo.lon;
			// 6.latitude
			String latitude = backLocInfo.lat;
			// 7.doorplate
			String doorplate = backLocInfo.detailed;

			String poi = backLocInfo.poi;

			RequestParams _params = new RequestParams();
			_params.put("customer_id", customer_id);
			_params.put("mobile", mobile);
			_params.put("name", name);
			_params.put("address", address);
			_params.put("longitude", longitude);
			_params.put("latitude", latitude);
			_params.put("doorplate", doorplate);
			_params.put("poi", poi);

			GoodClientHelper.getloopj("Customer/customeAddressAdd", _params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int arg0, String arg1) {
							super.onSuccess(arg0, arg1);
							Log.i(TAG, "customeAddressAdd " + arg1);
							StringUtil.isBlank(arg1);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							Log.i(TAG, "onFailure customeAddressAdd " + arg1);
						}
					});
		}
	}

	private void sendWechatOrderQuery() {
		// Runs only when a unified order with a prepay id exists; a successful query stores its
		// out_trade_no on ocbean for the settle call.
		if (jsonWXunifiedorder == null) {
			return;
		}if (!jsonWXunifiedorder.containsKey("prepayid")) {
			return;
		}
		Toast.makeText(this, "微信支付查询", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("type", "1");
		_params.put("order_id", "");
		_params.put("customer_id", "");
		_params.put("mobile", "");
		_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
		GoodClientHelper.getloopj("Corebusiness/sendWechatOrderQuery", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Log.i(TAG, "微信支付查询：onStart()");
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "微信支付查询：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								jsonWXorderquery = jo.getJSONObject("data");
							} catch (Exception e) {
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									if (ocbean != null) {
										ocbean.setOut_trade_no(jsonWXunifiedorder
														.getString("out_trade_no"));
									}
								} else {
									// A failed query drops the unified order, so no later query
									// reuses it.
									jsonWXunifiedorder = null;
									Toast.makeText(ExpressActivity.this,
											jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure 微信支付查询：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});

	}

	/**
	 * 微信统一下单
	 */
	private void unifiedorder() {
		// Requires an order model with at least one destination before asking the server for a
		// WeChat prepay order.
		if (ocbean == null) {
			return;
		}
		if (ocbean == null || ocbean.getArrive_x() == null
				|| ocbean.getArrive_x().size() <= 0) {
			return;
		}
		Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
		unifiedorderForCreateOrder();
	}

	/**
	 * 微信支付
	 */
	private void wxPay(JSONObject jodata) {
		IWXAPI api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID", false);

		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
		}

		api.registerApp("YOUR_WX_APP_ID");

		// The request fields are copied from the server's unified-order data under the key names
		// shown; the signature also comes from that data and is not computed on the device.
		PayReq req = new PayReq();
		req.appId = jodata.getString("appid");
		req.partnerId = jodata.getString("partnerid");
		req.prepayId = jodata.getString("prepayid");
		req.nonceStr = jodata.getString("noncestr");
		req.timeStamp = jodata.getString("timestamp");
		req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");

		// The send time is recorded whether or not sendReq succeeded, for the delay check in
		// WXPayEntryActivityonResp.
		boolean r = api.sendReq(req);
		wxPay_time = System.currentTimeMillis()/1000;

		if (r) {
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微信支付完成后回调
	 */
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		Log.i(TAG, "resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX "+(resp.getType() == 5));
		Log.i(TAG, "resp.errCode == 0 "+(resp.errCode == 0));
		
		Log.i(TAG, "resp.getType =  "+resp.getType() +" resp.errCode =  "+resp.errCode);
		// 5 为微信支付命令类型
		if (resp.getType() == 5) {
			// Only payment responses are handled: errCode 0 counts as success, -1 as error and -2
			// as a user cancel, and any other code only shows the toast.
			String msg = "微信支付结果：";
			if (resp.errCode == 0) {
				msg += "成功";
				// If more than 5 * 60 = 300 seconds have passed since the request was sent, a
				// server query is started; paySuccess still runs at once without waiting for that
				// query.
				if (wxPay_time > 0 && ((System.currentTimeMillis()/1000) - wxPay_time) > 5*60) {
					sendWechatOrderQuery();
				}
				
				if (orderSnList != null && orderSnList.size() > 0) {
				}
				paySuccess(msg);
			} else if (resp.errCode == -1) {
				msg += "错误 ";
				payFailure(msg);
			} else if (resp.errCode == -2) {
				msg += "用户取消  ";
				jsonWXunifiedorder = null;
				payFailure(msg);
			}

			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取微信支付订单
	 */
	private void unifiedorderForCreateOrder() {
		if (ocbean == null) {
			return;
		}
		if (ocbean == null || ocbean.getArrive_x() == null
				|| ocbean.getArrive_x().size() <= 0) {
			return;
		}
		Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("payment_type", "2"); // 2.微信WX
		_params.put("type", "1");
		// orderIdList must be non-empty, since its first id names the order being paid.
		_params.put("order_id", orderIdList.get(0));
		_params.put("customer_id", bean.getId());
		_params.put("mobile", ocbean.getMobile());

		_params.put("attach",
				StringUtil.isBlank(ocbean.getMobile()) ? bean.getMobile()
						: ocbean.getMobile());
		_params.put("body", "synetro client add order");
		_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
		// Converted to the smallest currency unit with rounding: 12.34 gives 1234, and 0.29, which
		// multiplies out to 28.999999999999996, still gives 29.
		int total_fee = (int) Math.round(Double.parseDouble(strWeChatPay) * 100);
		_params.put("total_fee", total_fee + ""); // 合计
		_params.put("trade_type", "APP");
		// For base URLs containing these address parts, total_fee is overwritten with "1" in place
		// of the computed value.
		if (GoodClientHelper.BASE_URL.contains("203.0.113.178")
				|| GoodClientHelper.BASE_URL.contains("192.168")) {
			_params.put("total_fee", "1");
		} else {
			_params.put("total_fee", total_fee + "");
		}

		_params.put("order_ids", orderIdList);
		_params.put("driver_id", ocbean.getDriver_id());

		_params.put("customer_id", bean.getId());

		_params.put("couponsid", strCouponId);
		_params.put("coupons", strCouponPay); // 优惠
		_params.put("deductible", strBalancePay); // 余额
		_params.put("cash", strCashPay);
		_params.put("alipay", strAliPay); // 支付宝支付
		_params.put("wxpay", strWeChatPay);
		_params.put("allpay", strTotalPay);
		_params.put("needpay", strNeedPay);
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}
		_params.put("servicetype", "2");
		GoodClientHelper.getloopj("Corebusiness/unifiedorderForCreateOrder2",
				_params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!ExpressActivity.this.isFinishing()
								&& !dl.isShowing()) {
							dl.show();
						}
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "微信统一下单：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						JSONObject jo = null;
						if (!StringUtil.isBlank(arg1)) {
							try {
								jo = JSON.parseObject(arg1);
								jsonWXunifiedorder = JSON.parseObject(
										jo.getString("data"));
							} catch (Exception e) {
							}
							if (jo != null) {

								if (jo.getString("status").equals("1")) {
									// wxPay runs only on status 1, using the parsed data; any
									// other status shows the server message.
									wxPay(jsonWXunifiedorder);
								} else {
									Toast.makeText(ExpressActivity.this,
											jo.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, "onFailure 微信统一下单：" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
					}
				});
	}

	/**
	 * Asks the server for a signed Alipay order string for strAliPay, sending the same settlement
	 * amounts that the other payment calls send.
	 */
	private void alipayforCreateOrder() {
		String type = "1";
		String subject = "好叔叔客户快送支付";
		String body = "支付宝好叔叔客户快送支付";
		String price = strAliPay;
		body += " 客户id:" + bean.getId() + " 客户电话:" + bean.getMobile() + " 客户姓名:"
				+ bean.getCustomername();
		body += " price:" + price;

		RequestParams _params = new RequestParams();
		_params.put("customer_id", bean.getId());
		_params.put("mobile", bean.getMobile());
		_params.put("type", type);
		_params.put("subject", subject);
		_params.put("body", body);
		// For base URLs containing these address parts, the price is sent as 0.01 in place of
		// strAliPay.
		if (GoodClientHelper.BASE_URL.contains("203.0.113.178")
				|| GoodClientHelper.BASE_URL.contains("192.168")) {
			_params.put("price", 0.01 + "");
		} else {
			_params.put("price", price + "");
		}
		_params.put("servicetype", "2");
		_params.put("order_id", orderIdList.get(0));
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", "");

		_params.put("customer_id", bean.getId());

		_params.put("couponsid", strCouponId);
		_params.put("coupons", strCouponPay); // 优惠
		_params.put("deductible", strBalancePay); // 余额
		_params.put("cash", strCashPay);
		_params.put("alipay", strAliPay); // 支付宝支付
		_params.put("wxpay", strWeChatPay);
		_params.put("allpay", strTotalPay + "");
		_params.put("needpay", strNeedPay);
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}

		GoodClientHelper.getloopj("Corebusiness/alipayforCreateOrder", _params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Toast.makeText(ExpressActivity.this, "正在支付中...", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int arg0, String result) {
						super.onSuccess(arg0, result);
						Log.i(TAG, "支付：" + result);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}

						boolean b = false;
						if (!StringUtil.isBlank(result)) {
							try {
								JSONObject jo = JSON.parseObject(result);
								JSONObject jo_data = jo.getJSONObject("data");
								// Any exception during parsing, including one from a null jo,
								// falls into the catch and then to the error toast, because b
								// stays false.
								if (jo != null && jo.getString("status").equals("1")) {
									if (jo_data != null) {
										b = true;
										orderinfo = jo_data.getString("orderinfo");
										out_trade_no = jo_data.getString("out_trade_no");
										// orderinfo and out_trade_no are kept so that the success
										// handler can store the trade number on ocbean.
										pay(orderinfo);
									}
								}
							} catch (Exception e) {
							}
						}
						if (!b) {
							Toast.makeText(ExpressActivity.this, "获取支付信息错误 请重试",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.d(TAG, "onFailure()" + arg1);
						if (!ExpressActivity.this.isFinishing() && dl != null) {
							dl.dismiss();
						}
						Toast.makeText(ExpressActivity.this, "连接服务器失败,请重试",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
				// the result string is passed to mHandler to be handled on the main thread.
				PayTask alipay = new PayTask(ExpressActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void checkAccountIfExist(View v) {

		// Same pattern as pay: the account check runs on its own thread and reports a Boolean
		// through mHandler.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(ExpressActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * Created during field initialization on the main thread, so its messages are handled on the
	 * main thread, where views and toasts may be used.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				String msgtext = "";
				if (TextUtils.equals(resultStatus, "9000")) {
					msgtext = "支付成功";
					// Storing out_trade_no on ocbean lets any later settle or prepay request
					// include it.
					if (ocbean != null) {
						ocbean.setOut_trade_no(out_trade_no);
					}
					int size = 0;
					if (orderSnList != null)
						size = orderSnList.size();
					paySuccess(msgtext);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// 8000 only informs the user and keeps the payment state, unlike the
						// failure branch, which clears it through payFailure.
						msgtext = "支付结果确认中";
						Toast.makeText(ExpressActivity.this, msgtext,
								Toast.LENGTH_SHORT).show();
					} else {
						msgtext = "支付失败";
						payFailure(msgtext);
					}
				}

			}
				break;
			case SDK_CHECK_FLAG: {
				// A true result continues to alipayforCreateOrder; false only shows a toast, so
				// the user has to confirm again.
				if (msg.obj.equals(true)) {
					Toast.makeText(ExpressActivity.this, "支付宝认证账户检查成功",
							Toast.LENGTH_SHORT).show();
					alipayforCreateOrder(); // 2.支付宝
				} else {
					Toast.makeText(ExpressActivity.this, "设备没有支付宝认证账户",
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
		}
	};

}
