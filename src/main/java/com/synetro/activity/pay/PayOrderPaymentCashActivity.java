/*
 * Settles one finished service order. Each time the screen resumes it loads the order, the group
 * and personal balances and the usable coupon list from the server, then splits the order total
 * into a coupon deduction, a group-balance share, a personal-balance share and a remainder to pay.
 * The checkboxes and the coupon popup redo that split through clickChangeMoney, which reads the
 * current check states. All of these write the shared str* amount fields, and getParams_2 turns
 * those fields into request parameters. When the remainder is zero the pay button settles
 * directly; otherwise it starts Alipay (account check, server order info, SDK pay on a worker
 * thread) or WeChat (server unified order, SDK request, result back through the WXPayEntryActivity
 * listener).
 */
package com.synetro.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.Electronic_CouponsBeam;
import com.synetro.dialog.CommomDialog;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.pay.PayResult;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.CrashHandler;
import com.synetro.utils.DoubleOperationUtil;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.NetUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

//服务完成后叔叔选择支付方式或者抵扣
public class PayOrderPaymentCashActivity extends BaseActivity implements View.OnClickListener, WXPayEntryActivity.OnWXPayEntryActivityListener {
    public static final String TAG = "PayOrderPaymentCashActivity";
	/**
	 * Set to the newest instance in onCreate; nothing in this class resets it.
	 */
	public static PayOrderPaymentCashActivity instance = null;
	RelativeLayout rl_order_checkpay_alipay, rl_order_checkpay_wx;
	CheckBox cb_alipay, cb_wx;
	TextView tv_order_payment_title, tv_order_needpay;
	//连接客户
	Customer customer;
	//客户分组
	Customer groupcustomer;
	//可用优惠券
	Electronic_CouponsBeam couponCode;
	//优惠券详情
	Electronic_CouponsBeam coupon;
	
	CheckBox cb_group, cb_vip, cb_ec;
	RelativeLayout rl_choise_group, rl_choise_vip, rl_choise_ec;
	View popupwindow_view;
	PopupWindow popupWindow = null;
	TextView tv_choise_groupmoney, tv_choise_customermoney, orderclear_num;
	private ListView orderclear_listview;
	private TextView tv_subcribe_time, tv_mileage, tv_wait_time, tv_totalpay, tv_service_fee, tv_waiting_fee, tv_taxifare, tv_group_customermoney,
			tv_customermoney;
	private TextView tv_couponmoney;
	private DialogNoTextActivity notext1;
	private DialogNoTextActivity notext2;

	ImageView iv_order_payment_scan_type;
	Button btn_pay;
	
	/**
	 * Message code for mHandler whose obj is the Boolean from the Alipay account check started by
	 * check().
	 */
	public static final int SDK_CHECK_FLAG = 2;
	/**
	 * Message code for mHandler whose obj is the raw result string returned by PayTask.pay.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	
	/**
	 * Filled only from a successful alipayForOrder response and passed straight to pay().
	 */
	String alipay_orderinfo = "";
	/**
	 * Empty until alipayForOrder succeeds; getParams_2 sends it on every later request, so a
	 * settlement built after an Alipay attempt carries that trade number.
	 */
	String out_trade_no = "";
	String order_id = "";
	String order_sn = "";
	int order_from = 0;
	String servicetype = "";
	OrderInfo orderInfo;
	/**
	 * Replaced on each successful load; may end up empty when the server returns no list, which
	 * the onClick and setView checks handle.
	 */
	List<CouponCodeEx> couponCodeExs = new ArrayList<CouponCodeEx>();
	
	/**
	 * All amounts are kept as decimal strings and parsed with Double.parseDouble at each use, so
	 * each must always hold a parseable number; "0" is the neutral default.
	 */
	private String strSubcribeTime = "0";
	private String strDistance = "0";
	private String strWaitTime = "00:00:00";
	private String strGroupCustomerMoney = "0";
	private String strCustomerMoney = "0";
	
	private String strTotalPay = "0";
	private String strServicePay = "0";
	private String strTipPay = "0";
	private String strNeedPay = "0";
	private String strTaxiFare = "0";
	private String strWaitingFee = "0";

	private String strGroupCustomerPay = "0";
	private String strCustomerPay = "0";
	/**
	 * Empty when no coupon is applied; sent unchanged as couponsid.
	 */
	private String strCouponId = "";
	private String strCouponPay = "0";
	private String strBalancePay = "0";
	
	private String strCashPay = "0";// 现金支付
	private String strAliPay = "0";// 支付宝
	private String strWeChatPay = "0";// 微信
	private String strDragonPay = "0";// 龙币
	
	/**
	 * True once a coupon has been applied (auto-picked in setView or chosen in the popup); while
	 * true the coupon label shows the deducted amount instead of the count of usable coupons.
	 */
	boolean isUsedConpon = false;//是否使用红包的标识
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pay_order_payment_cash);
		// The progress dialog is created here so the load started in onResume can show it
		// immediately.
		instance = this;
		notext1 = new DialogNoTextActivity(this, "正在支付中。。。");
		// May be null or blank; getOrderPaymentInfoService then shows a parameter error and sends
		// no request.
		order_id = getIntent().getStringExtra("order_id");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including coming back from the Alipay or WeChat
		// app, so setView recomputes the split and the user's checkbox and coupon choices return
		// to the defaults.
		getOrderPaymentInfoService();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing before the activity goes away avoids a leaked dialog window; nulling lets the
		// load and settlement paths recreate the dialog if they run again.
		if (null != notext1) {
			notext1.dismiss();
			notext1 = null;
		}
		if (null != notext2) {
			notext2.dismiss();
			notext2 = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The payment channels are exclusive. Both the row and the checkbox route here, and both
		// states are set explicitly, so clicking an already checked box leaves it checked instead
		// of toggling it off.
		case R.id.cb_alipay:
		case R.id.rl_order_checkpay_alipay:
			// 支付宝叔叔是否充值
			cb_alipay.setChecked(true);
			cb_wx.setChecked(false);
			break;
		case R.id.cb_wx:
		case R.id.rl_order_checkpay_wx:
			// 微信叔叔是否充值
			cb_alipay.setChecked(false);
			cb_wx.setChecked(true);
			break;
		case R.id.cb_vip:
		case R.id.rl_choise_vip:
			// vip叔叔是否使用
			if (v.getId() != R.id.cb_vip) {
				// Only a click on the row toggles by hand. A click on the checkbox has already
				// toggled it before the listener runs, so toggling again would undo the user's
				// tap.
				if (cb_vip.isChecked())
					cb_vip.setChecked(false);
				else
					cb_vip.setChecked(true);
			}
			clickChangeMoney();
			break;
		case R.id.cb_ec:
		case R.id.rl_choise_ec:
			// 优惠券是否使用
			if (null != couponCodeExs && couponCodeExs.size() > 0) {
				// The popup opens only when at least one coupon exists; with none, the click only
				// toggles the box and recomputes.
				showPopupwindow(v);
				if (!isUsedConpon) {//设置未用优惠券叔叔手动设置不用优惠券
					// While the popup is open and no coupon is applied, the label shows the count,
					// for example 3 coupons gives "3张可用∨".
					orderclear_num.setText(new StringBuilder(String.valueOf(couponCodeExs.size())).append("张可用∨").toString());
				}
			}
			
			// Same row/checkbox toggle rule as above. If the box ends up unchecked,
			// clickChangeMoney discards the applied coupon.
			if (v.getId() != R.id.cb_ec) {
				if (cb_ec.isChecked())
					cb_ec.setChecked(false);
				else
					cb_ec.setChecked(true);
			}
			clickChangeMoney();
			break;
		// orderInfo stays null until the first load succeeds, so a tap before then does nothing.
		case R.id.btn_pay:
			if (null == orderInfo) {
				break;
			}
			// A remainder that parses to zero (for example total 50, coupon 10, group balance 40
			// gives "0.0") means the balances and coupon cover everything, so the order is settled
			// without a third-party payment.
			if (Double.parseDouble(strNeedPay) == 0) {
				orderClearingService();
			} else {
				// The Alipay path does not request an order yet: check() runs the account check on
				// a worker thread, and alipayForOrder is called from mHandler only if an account
				// exists.
				if (cb_alipay.isChecked()) {
					check(null);
				} else if (cb_wx.isChecked()) {
					// WeChat skips any account check and asks the server for a unified order right
					// away.
					unifiedorderForOrder();
				} else {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		// Group balance uses the same row/checkbox toggle rule before recomputing.
		case R.id.rl_choise_group:
		case R.id.cb_group:
			if (v.getId() != R.id.cb_group) {
				if (cb_group.isChecked())
					cb_group.setChecked(false);
				else
					cb_group.setChecked(true);
			}
			clickChangeMoney();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Must run before any load completes, because setView and clickChangeMoney write into the
	 * views looked up here.
	 */
	private void initView() {
		AndroidUtil.initHead(this, "订单支付");
		
		tv_subcribe_time = (TextView) findViewById(R.id.tv_subcribe_time);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
		
		tv_totalpay = (TextView) findViewById(R.id.tv_totalpay);// 总计
		tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);
		tv_waiting_fee = (TextView) findViewById(R.id.tv_waiting_fee);
		tv_taxifare = (TextView) findViewById(R.id.tv_taxifare);
		
		tv_group_customermoney = (TextView) findViewById(R.id.tv_group_customermoney);
		tv_customermoney = (TextView) findViewById(R.id.tv_customermoney);
		tv_couponmoney = (TextView) findViewById(R.id.tv_couponmoney);
		
		tv_order_payment_title = (TextView) findViewById(R.id.tv_order_payment_title);
		tv_order_needpay = (TextView) findViewById(R.id.tv_order_needpay);
		
		rl_order_checkpay_alipay = (RelativeLayout) findViewById(R.id.rl_order_checkpay_alipay);
		rl_order_checkpay_wx = (RelativeLayout) findViewById(R.id.rl_order_checkpay_wx);
		
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		
		rl_choise_group = (RelativeLayout) findViewById(R.id.rl_choise_group);
		rl_choise_vip = (RelativeLayout) findViewById(R.id.rl_choise_vip);
		rl_choise_ec = (RelativeLayout) findViewById(R.id.rl_choise_ec);
		cb_group = (CheckBox) findViewById(R.id.cb_group);
		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		cb_ec = (CheckBox) findViewById(R.id.cb_ec);
		tv_choise_groupmoney = (TextView) findViewById(R.id.tv_choise_groupmoney);
		tv_choise_customermoney = (TextView) findViewById(R.id.tv_choise_customermoney);
		orderclear_num = (TextView) findViewById(R.id.orderclear_num);
		
		rl_choise_group.setOnClickListener(this);
		rl_choise_vip.setOnClickListener(this);
		rl_choise_ec.setOnClickListener(this);
		cb_group.setOnClickListener(this);
		cb_vip.setOnClickListener(this);
		cb_ec.setOnClickListener(this);
		
		
		rl_order_checkpay_alipay.setOnClickListener(this);
		rl_order_checkpay_wx.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_wx.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// Registers this activity as the static receiver of WeChat pay results; WXPayEntryActivity
		// then calls WXPayEntryActivityonResp on it.
		WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
	}
	
	/**
	 * Builds the default split after a load: applies the first coupon automatically, uses every
	 * balance that can contribute, fills all amount views and checks the boxes for parts that are
	 * used.
	 */
	private void setView() {
		// An id of at least 1 is taken to mean a real order was loaded; otherwise nothing is shown
		// or changed.
		if (null != orderInfo && orderInfo.getId() >= 1) {
			// Status 4 with both commission and settlement flags at 1 counts as already settled.
			// Only a one-button dialog appears, and the amount fields keep their previous values.
			if ((orderInfo.getStatus() == 4) && (orderInfo.getIscommission() == 1) && (orderInfo.getIssettlement() == 1)) {
				new CommomDialog(PayOrderPaymentCashActivity.this, R.style.commomdialog, "订单已结算", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
					}
				}).setTitle("订单已结算").setContent("订单已结算，请勿重复结算").setNegativeButtonVisibility(View.GONE).show();
			} else {
				// 初始化分组、余额、优惠券余额、金币余额
				order_from = orderInfo.getOrder_from();
				// Cached in fields; servicetype is what the request builders can send, rather than
				// rereading orderInfo.
				servicetype = orderInfo.getServicetype();// 服务类型，防止乱设置
				// 时间
				if (!StringUtil.isEmpty(orderInfo.getSubcribe_time())) {
					// Without a booking time the "0" default stays.
					strSubcribeTime = MyDateUtil.getStringDate(orderInfo.getSubcribe_time());
				}
				// 里程
				strDistance = new StringBuilder(String.valueOf(orderInfo.getMileage())).toString();
				
				// 等待时长
				if (!StringUtil.isEmpty(orderInfo.getCustomer_late_time())) {
					// An empty formatted duration falls back to "00:00:00", so the view never
					// shows blank.
					strWaitTime = StringUtil.formatDuring(orderInfo.getCustomer_late_time());
					if (StringUtil.isEmpty(strWaitTime)) {
						strWaitTime = "00:00:00";
					}
				}
				// 分组余额
				if (null != groupcustomer && groupcustomer.getId() > 0) {
					// The balance fields are overwritten only when the server returned an entity
					// with a positive id; otherwise the value from an earlier load, or "0", is
					// kept.
					strGroupCustomerMoney = new StringBuilder(String.valueOf(groupcustomer.getMoney())).toString();
				}
				// 账户余额
				if (null != customer && customer.getId() > 0) {
					strCustomerMoney = new StringBuilder(String.valueOf(customer.getMoney())).toString();
				}
				
				// 总用车金额：总服务费+总小费+打车费
				strTotalPay = new StringBuilder(String.valueOf(orderInfo.getPay_fee() + orderInfo.getTip() + orderInfo.getTaxifare())).toString();
				// 总服务费
				strServicePay = new StringBuilder(String.valueOf(orderInfo.getPay_fee())).toString();
				// 小费
				strTipPay = new StringBuilder(String.valueOf(orderInfo.getTip())).toString();
				// Reset before the split is recomputed below.
				strNeedPay = "0";
				// 打车费==出租车路费
				strTaxiFare = new StringBuilder(String.valueOf(orderInfo.getTaxifare())).toString();
				// 挂费
				strWaitingFee = new StringBuilder(String.valueOf(orderInfo.getWaiting_fee())).toString();
				
				// 初始化要支付的金额
				strGroupCustomerPay = "0";
				strCustomerPay = "0";
				
				// 可用的优惠券
				if (null != couponCodeExs && couponCodeExs.size() > 0) {
					// The first coupon in the server's list is applied automatically; the user can
					// pick another or none from the popup.
					CouponCodeEx ccex = couponCodeExs.get(0);
					int mode = ccex.getMode();
					int couponId = ccex.getId();
					strCouponId = new StringBuilder(String.valueOf(couponId)).toString();
					// Mode 1 is a fixed amount capped at the order total. For example, a 50 coupon
					// on a 30 order deducts the total string, 30, so the remainder cannot go
					// negative.
					if (mode == 1) {// 可抵扣金额
						double cp_ = Double.parseDouble(strTotalPay);
						double cp = ccex.getDeductible_amount();
						strCouponPay = new StringBuilder(String.valueOf(cp)).toString();
						// On this branch strCouponPay takes the strTotalPay string itself, so its
						// text matches the total exactly.
						if (cp >= Double.parseDouble(strTotalPay)) {
							strCouponPay = new StringBuilder(String.valueOf(strTotalPay)).toString();
						} else {
							strCouponPay = new StringBuilder(String.valueOf(cp)).toString();
						}
					} else if (mode == 2) {// 可以打折
						// Mode 2 is a rate. The deduction is total times deductible_amount divided
						// by 100, rounded to 2 places, and is also capped at the total.
						double cp_ = Double.parseDouble(strTotalPay);
						// Worked example: total 80 and deductible_amount 85 gives 80 × 0.85 = 68.0
						// deducted, leaving 12 to cover.
						cp_ = cp_ * (ccex.getDeductible_amount() / 100.0);
						cp_ = DoubleOperationUtil.round(cp_, 2);
						strCouponPay = new StringBuilder(String.valueOf(cp_)).toString();
						if (cp_ >= Double.parseDouble(strTotalPay)) {
							strCouponPay = new StringBuilder(String.valueOf(strTotalPay)).toString();
						} else {
							strCouponPay = new StringBuilder(String.valueOf(cp_)).toString();
						}
					}
					// The label shows the deducted amount, not a count, once a coupon is applied.
					isUsedConpon = true;
					orderclear_num.setText(strCouponPay);
					cb_ec.setChecked(true);
				} else {
					// With no usable coupon the coupon part stays at the previous strCouponPay,
					// which is "0" unless an earlier load set it.
					orderclear_num.setText("0张可用 >");
					cb_ec.setChecked(false);
				}
				
				// The per-channel amounts start at zero; only getParams_2 sets the Alipay or
				// WeChat share, and only from strNeedPay.
				strBalancePay = "0";// 叔叔余额支付
				strCashPay = "0";// 现金支付
				strAliPay = "0";// 支付宝
				strWeChatPay = "0";// 微信
				strDragonPay = "0";// 龙币
				
				// 初始化使用红包、金币、分组、余额
				double cost_customer_money = Double.parseDouble(strCustomerMoney);
				// Order of use: the coupon comes off first, then the group balance, then the
				// personal balance, each working on what is left.
				double cost_group_customer_money = Double.parseDouble(strGroupCustomerMoney);
				double cost_coupon_money = Double.parseDouble(strCouponPay);
				double cost_total = Double.parseDouble(strTotalPay);
				// 结单必须优先使用分组余额，优惠券，分组余额
				// 使用分组金额
				if (cost_group_customer_money >= (cost_total - cost_coupon_money)) {
					// The group balance is all or nothing. It pays only if it covers the whole
					// total minus the coupon. For example, total 100, coupon 20 and group balance
					// 50: 50 < 80, so the group pays 0.
					strGroupCustomerPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total - cost_coupon_money), 2))).toString();
					;
				} else {
					strGroupCustomerPay = "0";
				}
				
				// The personal balance below works on what remains after the group share.
				double f_group_customer_money = Double.parseDouble(strGroupCustomerPay);
				// 使用老叔余额
				if (cost_customer_money >= (cost_total - cost_coupon_money - f_group_customer_money)) {
					// The personal balance pays the rest if it can, otherwise everything it has.
					// Continuing the example: remainder 80 and personal balance 30, so it pays 30;
					// the balance total is 0 + 30 = 30 and the need is 100 − 0 − 30 − 20 = 50.
					strCustomerPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total - cost_coupon_money - f_group_customer_money), 2))).toString();
				} else {
					strCustomerPay = new StringBuilder(String.valueOf(cost_customer_money)).toString();
				}
				
				// 使用总余额=账户余额+分组余额
				strBalancePay = new StringBuilder(String.valueOf(Double.parseDouble(strGroupCustomerPay) + Double.parseDouble(strCustomerPay))).toString();
				// 实际需要支付的金额
				strNeedPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total
					- Double.parseDouble(strGroupCustomerPay) - Double.parseDouble(strCustomerPay)) - cost_coupon_money, 2))).toString();
				
				// 向页面填充数据
				tv_subcribe_time.setText(strSubcribeTime);
				tv_mileage.setText(strDistance);
				tv_wait_time.setText(strWaitTime);
				// 总计金额
				tv_totalpay.setText(strTotalPay);
				// 总服务费
				tv_service_fee.setText(new StringBuilder(String.valueOf(strServicePay)).toString());
				// 等待费
				tv_waiting_fee.setText(new StringBuilder(String.valueOf(strWaitingFee)).toString());
				// 打车费
				tv_taxifare.setText(new StringBuilder(String.valueOf(strTaxiFare)).toString());
				// 优惠券
				tv_couponmoney.setText(new StringBuilder(String.valueOf(strCouponPay)).toString());
				
				// 分组余额
				tv_group_customermoney.setText(new StringBuilder(String.valueOf(strGroupCustomerPay)).toString());
				// 账户余额
				tv_customermoney.setText(new StringBuilder(String.valueOf(strCustomerPay)).toString());
				// 应支付
				tv_order_needpay.setText(new StringBuilder(String.valueOf(strNeedPay)).toString());
				// The button label always matches the amount a third-party channel would charge.
				btn_pay.setText("确认支付" + strNeedPay + "元");
				
				tv_choise_groupmoney.setText(strGroupCustomerPay);
				tv_choise_customermoney.setText(strCustomerPay);
				
				// These lines only ever check boxes. A box checked earlier stays checked even when
				// its part is now 0, and clickChangeMoney later relies on these states.
				if (Double.parseDouble(strGroupCustomerPay) > 0) {
					cb_group.setChecked(true);
				}
				if (Double.parseDouble(strCustomerPay) > 0) {
					cb_vip.setChecked(true);
				}
				if (Double.parseDouble(strCouponPay) > 0) {
					cb_ec.setChecked(true);
				}
			}
		}
	}
	
	/**
	 * Collects every amount from the current split into one parameter set, shared by the Alipay
	 * order, the WeChat unified order and the direct settlement. strNeedPay and the balance fields
	 * must already be computed by setView or clickChangeMoney.
	 */
	private RequestParams getParams_2() {
		// 余额支付总和=strGroupCustomerPay+strCustomerPay
		// 应收总和=strTotalPay-strGroupCustomerPay-strCustomerPay-strCouponPay
		strAliPay = "0";
		strWeChatPay = "0";
		if (cb_alipay.isChecked()) {
			strAliPay = strNeedPay;
			strWeChatPay = "0";
		}
		if (cb_wx.isChecked()) {
			strWeChatPay = strNeedPay;
			strAliPay = "0";
		}
		
		// The endpoints receive the single order both as order_id and as a one-element order_ids
		// list.
		ArrayList<String> order_ids = new ArrayList<String>();
		order_ids.add(order_id);
		RequestParams params = new RequestParams();
		params.put("type", "2");
		// 支付方式(1:余额支付,2:第三方支付(龙币支付，目前微信和支付宝))
		params.put("payment_type", "2");
		params.put("order_id", order_id);
		// orderInfo must be non-null here; every caller is reached only after onClick has checked
		// it.
		params.put("order_sn", orderInfo.getOrder_sn());
		params.put("order_ids", order_ids);
		params.put("driver_id", String.valueOf(orderInfo.getDriver_id())); // 结单的时候必须填写结单的叔叔ID
		params.put("customer_id", String.valueOf(orderInfo.getCustomer_id()));
		params.put("servicetype", orderInfo.getServicetype());
		params.put("couponsid", strCouponId);
		//优惠券金额
		params.put("coupons", strCouponPay);
		//余额
		params.put("deductible", strBalancePay);
		//现金
		params.put("cash", strCashPay);
		//微信支付金额
		params.put("wxpay", strWeChatPay);
		//支付宝支付金额
		params.put("alipay", strAliPay);
		//订单总金额
		params.put("allpay", strTotalPay);
		//应支付金额
		params.put("needpay", strNeedPay);
		//支付宝交易号
		params.put("out_trade_no", out_trade_no);
		//是否使用分组余额
		params.put("isgrouppay", (Double.parseDouble(strGroupCustomerPay) > 0) ? "1" : "0");
		//龙币支付
		params.put("dragonpay", strDragonPay);
		
		//alipay需要数据
		params.put("price", new StringBuilder(String.valueOf(strNeedPay)).toString());
		params.put("subject", orderInfo.getOrder_sn());
		params.put("body", orderInfo.getOrder_sn());
		params.put("attach", orderInfo.getOrder_sn());
		//微信必须的字段
		params.put("body", orderInfo.getOrder_sn());
		// WeChat's unified order needs the client IP; it is taken from the device's local address.
		params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
		// total_fee is in hundredths of the currency unit. Rounding to 2 places, multiplying by
		// 100 and then Math.round avoids truncation: 0.29 × 100 is 28.999999999999996 in double,
		// and Math.round turns it into 29.
		int total_fee_ = (int) Math.round(DoubleOperationUtil.round(Double.parseDouble(strNeedPay), 2)*100);
		params.put("total_fee", new StringBuilder(String.valueOf(total_fee_)).toString());
		params.put("trade_type", "APP");
		params.put("product_id", orderInfo.getOrder_sn());
		
		if (GoodClientHelper.BASE_URL.contains("203.0.113.7") || GoodClientHelper.BASE_URL.contains("192.168.")) {
		}
		return params;
	}
	
	private RequestParams getParams2222() {
		RequestParams _params = new RequestParams();
		String type = "2";
		// 支付方式(1:余额支付,2:第三方支付(龙币支付，目前微信和支付宝))
		String payment_type = "2";
		String subject = this.orderInfo.getOrder_sn();
		String body = "synetro_order_pay" + this.orderInfo.getOrder_sn();
		String price = strNeedPay;
		_params.put("type", type);
		_params.put("payment_type", payment_type);
		_params.put("subject", subject);
		_params.put("body", body);
		_params.put("price", price);
		_params.put("order_id", order_id);
		_params.put("driver_id", String.valueOf(this.orderInfo.getDriver_id())); // 结单的时候必须填写结单的叔叔ID
		_params.put("customer_id", String.valueOf(this.orderInfo.getCustomer_id()));
		_params.put("mobile", orderInfo.getMobile());
		
		_params.put("servicetype", this.servicetype);
		ArrayList<String> order_ids = new ArrayList<String>();
		order_ids.add(order_id);
		_params.put("order_ids", order_ids);
		_params.put("couponsid", strCouponId);
		_params.put("coupons", new StringBuilder(String.valueOf(strCouponPay)).toString());
		// 使用总余额=余额+分组余额
		_params.put("deductible", new StringBuilder(String.valueOf(strBalancePay)).toString());
		// 使用现金cash
		_params.put("cash", new StringBuilder(String.valueOf(strCashPay)).toString());
		// 使用支付宝pay
		_params.put("alipay", new StringBuilder(String.valueOf(strAliPay)).toString());
		// 使用微信叔叔微信pay
		_params.put("wxpay", new StringBuilder(String.valueOf(strWeChatPay)).toString());
		
		_params.put("allpay", new StringBuilder(String.valueOf(strTotalPay)).toString());
		_params.put("needpay", new StringBuilder(String.valueOf(strNeedPay)).toString());
		_params.put("isgrouppay", (Double.parseDouble(tv_group_customermoney.getText().toString()) > 0) ? "1" : "0");
		_params.put("dragonpay", strDragonPay);
		
		if (GoodClientHelper.BASE_URL.contains("203.0.113.7") || GoodClientHelper.BASE_URL.contains("192.168.")) {
			_params.put("price", "0.01");
			_params.put("total_fee", "1");
		}
		return _params;
	}
	
	// =========================check============================
	// 应支付金额为0时提示直接VIP付款
	private void checkPayType() {
		if (Double.parseDouble(strNeedPay) == 0) {
			new CommomDialog(PayOrderPaymentCashActivity.this, R.style.commomdialog, "直接VIP付款结算？", new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					dialog.dismiss();
				}
			}).setTitle("VIP付款").setContent("直接VIP付款结算？").show();
		}
	}
	
	/**
	 * Recomputes the split after any checkbox or coupon change. Unlike setView it never picks a
	 * coupon itself and uses each balance only while its box is checked; it keeps whatever coupon
	 * strCouponPay already holds.
	 */
	private void clickChangeMoney() {
		if (null != orderInfo && orderInfo.getId() >= 1) {
			if ((orderInfo.getStatus() == 4) && (orderInfo.getIscommission() == 1) && (orderInfo.getIssettlement() == 1)) {
				new CommomDialog(PayOrderPaymentCashActivity.this, R.style.commomdialog, "订单已结算", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
					}
				}).setTitle("订单已结算").setContent("订单已结算，请勿重复结算").setNegativeButtonVisibility(View.GONE).show();
			} else {
				// 初始化分组、余额、优惠券余额、金币余额
				order_from = orderInfo.getOrder_from();
				servicetype = orderInfo.getServicetype();// 服务类型，防止乱设置
				// 时间
				if (!StringUtil.isEmpty(orderInfo.getSubcribe_time())) {
					strSubcribeTime = MyDateUtil.getStringDate(orderInfo.getSubcribe_time());
				}
				// 里程
				strDistance = new StringBuilder(String.valueOf(orderInfo.getMileage())).toString();
				
				// 等待时长
				if (!StringUtil.isEmpty(orderInfo.getCustomer_late_time())) {
					strWaitTime = StringUtil.formatDuring(orderInfo.getCustomer_late_time());
					if (StringUtil.isEmpty(strWaitTime)) {
						strWaitTime = "00:00:00";
					}
				}
				// 分组余额
				if (null != groupcustomer && groupcustomer.getId() > 0) {
					strGroupCustomerMoney = new StringBuilder(String.valueOf(groupcustomer.getMoney())).toString();
				}
				// 账户余额
				if (null != customer && customer.getId() > 0) {
					strCustomerMoney = new StringBuilder(String.valueOf(customer.getMoney())).toString();
				}
				
				// 总用车金额：总服务费+总小费+打车费
				strTotalPay = new StringBuilder(String.valueOf(orderInfo.getPay_fee() + orderInfo.getTip() + orderInfo.getTaxifare())).toString();
				// 总服务费
				strServicePay = new StringBuilder(String.valueOf(orderInfo.getPay_fee())).toString();
				// 小费
				strTipPay = new StringBuilder(String.valueOf(orderInfo.getTip())).toString();
				// 打车费==出租车路费
				strTaxiFare = new StringBuilder(String.valueOf(orderInfo.getTaxifare())).toString();
				// 挂费
				strWaitingFee = new StringBuilder(String.valueOf(orderInfo.getWaiting_fee())).toString();
				
				strBalancePay = "0";
				strCashPay = "0";
				strAliPay = "0";
				strWeChatPay = "0";
				strDragonPay = "0";
				// Unchecking the coupon box discards the applied coupon for good. Checking the box
				// again gives a 0 deduction until a coupon is picked from the popup.
				if (!cb_ec.isChecked()) {
					isUsedConpon = false;
					strCouponId = "";
					strCouponPay = "0";
				}
				
				// 初始化使用红包、金币、分组、余额
				double cost_customer_money = Double.parseDouble(strCustomerMoney);
				double cost_group_customer_money = Double.parseDouble(strGroupCustomerMoney);
				double cost_coupon_money = Double.parseDouble(strCouponPay);
				double cost_total = Double.parseDouble(strTotalPay);
				// 结单必须优先使用分组余额，优惠券，分组余额
				// 使用分组金额
				if (cb_group.isChecked()) {
					// Same all-or-nothing group rule as in setView, applied only while cb_group is
					// checked.
					if (cost_group_customer_money >= (cost_total - cost_coupon_money)) {
						strGroupCustomerPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total - cost_coupon_money), 2))).toString();
						;
					} else {
						strGroupCustomerPay = "0";
					}
				} else {
					strGroupCustomerPay = "0";
				}
				
				double f_group_customer_money = Double.parseDouble(strGroupCustomerPay);
				// 使用老叔余额
				if (cb_vip.isChecked()) {
					if (cost_customer_money >= (cost_total - cost_coupon_money - f_group_customer_money)) {
						strCustomerPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total - cost_coupon_money - f_group_customer_money), 2))).toString();
					} else {
						strCustomerPay = new StringBuilder(String.valueOf(cost_customer_money)).toString();
					}
				} else {
					strCustomerPay = "0";
				}
				
				// 使用总余额=账户余额+分组余额
				strBalancePay = new StringBuilder(String.valueOf(Double.parseDouble(strGroupCustomerPay) + Double.parseDouble(strCustomerPay))).toString();
				// 实际需要支付的金额
				strNeedPay = new StringBuilder(String.valueOf(DoubleOperationUtil.round((cost_total
					- Double.parseDouble(strGroupCustomerPay) - Double.parseDouble(strCustomerPay)) - cost_coupon_money, 2))).toString();
				
				// 向页面填充数据
				tv_subcribe_time.setText(strSubcribeTime);
				tv_mileage.setText(strDistance);
				tv_wait_time.setText(strWaitTime);
				// 总计金额
				tv_totalpay.setText(strTotalPay);
				// 总服务费
				tv_service_fee.setText(new StringBuilder(String.valueOf(strServicePay)).toString());
				// 等待费
				tv_waiting_fee.setText(new StringBuilder(String.valueOf(strWaitingFee)).toString());
				// 打车费
				tv_taxifare.setText(new StringBuilder(String.valueOf(strTaxiFare)).toString());
				// 优惠券
				tv_couponmoney.setText(new StringBuilder(String.valueOf(strCouponPay)).toString());
				
				// 分组余额
				tv_group_customermoney.setText(new StringBuilder(String.valueOf(strGroupCustomerPay)).toString());
				// 账户余额
				tv_customermoney.setText(new StringBuilder(String.valueOf(strCustomerPay)).toString());
				// 应支付
				tv_order_needpay.setText(new StringBuilder(String.valueOf(strNeedPay)).toString());
				// Checkbox states are left as the user set them here; only texts and the amount
				// fields change.
				btn_pay.setText("确认支付" + strNeedPay + "元");
				
				tv_choise_groupmoney.setText(strGroupCustomerPay);
				tv_choise_customermoney.setText(strCustomerPay);
			}
		}
	}
	
	// =========================check============================
	
	// =========================getOrderPaymentInfo============================
	private void getOrderPaymentInfoService() {
		// A blank order_id stops the load, so orderInfo stays null and the pay button stays inert.
		if (StringUtil.isBlank(order_id)) {
			Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("order_id", order_id);
			GoodClientHelper.getloopj("Corebusiness/getOrderPaymentInfo", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					// onDestroy may have nulled the dialog, so it is recreated before showing.
					if (null == notext1)
						notext1 = new DialogNoTextActivity(PayOrderPaymentCashActivity.this, "叔叔努力加载中\n");
					notext1.show();
				}
				
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (notext1 != null) {
						notext1.dismiss();
					}
					Log.i(TAG, "订单详情：" + result);
					// A response that arrives after the screen started finishing is ignored, so
					// views of a closing activity are never updated.
					if ((PayOrderPaymentCashActivity.this != null && !PayOrderPaymentCashActivity.this.isFinishing()) && !StringUtil.isBlank(result)) {
						JSONObject jo = null, jodata = null;
						try {
							jo = JSON.parseObject(result);
							// Each part is parsed separately and parse errors are swallowed, so a
							// bad sub-field can leave earlier fields updated and later ones at
							// their previous values.
							if (jo.getString("status").equals("1")) {
								jodata = JSON.parseObject(jo.getString("data"));
								orderInfo = JSON.parseObject(jodata.getString("orderinfo"), OrderInfo.class);
								groupcustomer = JSON.parseObject(jodata.getString("groupcustomer"), Customer.class);
								customer = JSON.parseObject(jodata.getString("customer"), Customer.class);
								couponCode = JSON.parseObject(jodata.getString("couponcode"), Electronic_CouponsBeam.class);
								coupon = JSON.parseObject(jodata.getString("couponcode"), Electronic_CouponsBeam.class);
								couponCodeExs = JSON.parseArray(jodata.getString("couponcodelist"), CouponCodeEx.class);
							}
						} catch (Exception e) {
						}
						// setView runs only for status "1". A response that fails to parse as JSON
						// leaves jo null and shows nothing.
						if (null != jo) {
							if (jo.getString("status").equals("1")) {
									setView();
							} else {
								Toast.makeText(PayOrderPaymentCashActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable arg0, String errorMsg) {
					if (notext1 != null) {
						notext1.dismiss();
					}
					if (PayOrderPaymentCashActivity.this != null && !PayOrderPaymentCashActivity.this.isFinishing()) {
						Toast.makeText(PayOrderPaymentCashActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						Log.d(TAG, "onFailure()" + errorMsg);
						// Confirming the retry dialog reruns this whole load; cancelling leaves
						// the screen without order data.
						new CommomDialog(PayOrderPaymentCashActivity.this, R.style.commomdialog, "加载失败", new CommomDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								dialog.dismiss();
								if (confirm) {
									getOrderPaymentInfoService();
								}
							}
						}).setTitle("加载失败").setContent("加载失败，是否重试？").show();
					}
				}
			});
		}
	}
	
	private void getConpon(String customer_id, String strPay_fee, String order_id) {
		RequestParams params = new RequestParams();
		params.put("customer_id", customer_id);
		params.put("pay_fee", strPay_fee);
		params.put("order_id", order_id);
		GoodClientHelper.getloopj("Corebusiness/getCouponCodePay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
				Log.i(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				Toast.makeText(PayOrderPaymentCashActivity.this, "获取电子券失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i(TAG, "获取客户优惠券：" + result);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				if (!StringUtil.isBlank(result)) {
					int status_code = 0;
					try {
						JSONObject jo = JSON.parseObject(result);
						status_code = jo.getInteger("status");
						if (status_code == 1) {
							couponCodeExs = JSON.parseArray(jo.getString("data"), CouponCodeEx.class);
						}
					} catch (Exception e) {
					}
					if (status_code != 1) {
						Toast.makeText(PayOrderPaymentCashActivity.this, "没有电子券", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	// =========================getOrderPaymentInfo============================
	
	// -------------优惠券选择---------------
	private void showPopupwindow(View view) {
		// The popup, its list and its adapter are built once, on the first open. Later opens only
		// reapply the window settings and show it again.
		if (null == popupWindow) {
			popupwindow_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_orderclear, null);
			orderclear_listview = (ListView) popupwindow_view.findViewById(R.id.orderclear_listview);
			final OCAdapter adapter = new OCAdapter(this, couponCodeExs);
			orderclear_listview.setAdapter(adapter);
			orderclear_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer row sits at position list.size() and means "use no coupon"; every
					// other position is a coupon.
					if (null != couponCodeExs && position != couponCodeExs.size()) {
						CouponCodeEx ccex = (CouponCodeEx) adapter.getItem(position);
						int mode = ccex.getMode();
						int couponId = ccex.getId();
						strCouponId = new StringBuilder(String.valueOf(couponId)).toString();
						// Same capped fixed-amount and rate rules as in setView, applied to the
						// chosen coupon.
						if (mode == 1) {//价格
							double cp_ = Double.parseDouble(strTotalPay);
							double cp = ccex.getDeductible_amount();
							strCouponPay = new StringBuilder(String.valueOf(cp)).toString();
							if (cp >= Double.parseDouble(strTotalPay)) {
								strCouponPay = new StringBuilder(String.valueOf(strTotalPay)).toString();
							} else {
								strCouponPay = new StringBuilder(String.valueOf(cp)).toString();
							}
						} else if (mode == 2) {//百分比折扣
							double cp_ = Double.parseDouble(strTotalPay);
							// The percentage is taken from the total. Example: total 40 and
							// deductible_amount 90 gives a 36.0 deduction.
							cp_ = cp_ * (ccex.getDeductible_amount() / 100.0);
							cp_ = DoubleOperationUtil.round(cp_, 2);
							strCouponPay = new StringBuilder(String.valueOf(cp_)).toString();
							if (cp_ >= Double.parseDouble(strTotalPay)) {
								strCouponPay = new StringBuilder(String.valueOf(strTotalPay)).toString();
							} else {
								strCouponPay = new StringBuilder(String.valueOf(cp_)).toString();
							}
						}
						isUsedConpon = true;
						cb_ec.setChecked(true);
						// Shows the deducted amount formatted to 2 decimal places.
						orderclear_num.setText(StringUtil.getDecimalFormat(Double.parseDouble(strCouponPay), 2));
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					} else {
						// Choosing the footer clears the coupon and unchecks the box, so the
						// following recompute also drops it.
						isUsedConpon = false;
						cb_ec.setChecked(false);
						strCouponId = "";
						strCouponPay = "0";
						// The label goes back to the count, for example "2张可用>".
						orderclear_num.setText(new StringBuilder(String.valueOf(couponCodeExs.size())).append("张可用>").toString());
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
					
					// Recomputes after either choice, so the balances and the remainder shift to
					// fill or absorb the coupon change.
					clickChangeMoney();
				}
			});
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Full width and half the screen height, measured once when the popup is built.
			popupWindow = new PopupWindow(popupwindow_view, ViewGroup.LayoutParams.FILL_PARENT, wm.getDefaultDisplay().getHeight() / 2);
			
			// Closing the popup without applying a coupon resets the label from the "∨" form shown
			// while open to the ">" count form.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (!isUsedConpon) {
						orderclear_num.setText(new StringBuilder(String.valueOf(couponCodeExs.size())).append("张可用>").toString());
					}
				}
			});
		}
		// Focus, outside touch and a background drawable together let a touch outside the popup or
		// the back key close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, 0); // 显示窗口
	}
	
	/**
	 * Lists the coupons followed by one extra footer row for "no coupon".
	 */
	private class OCAdapter extends BaseAdapter {
		private List<CouponCodeEx> list;
		private Context context;
		
		public OCAdapter(Context cxt, List<CouponCodeEx> list) {
			this.context = cxt;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// One row more than the list size for the footer; 3 coupons give 4 rows, with the
			// footer at position 3.
			return list == null ? 0 : list.size() + 1;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled coupon rows and footer rows apart, so a recycled view
			// always has the tag type the casts below expect.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The footer position gets type 1 and coupon rows type 0.
			return position == list.size() ? 1 : 0;
		}
		
		@Override
		public Object getItem(int position) {
			// Callers must not ask for the footer position, because list.get(list.size()) throws;
			// onItemClick checks for it before calling.
			return list == null ? null : list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// New views get a holder that matches their row kind: coupon rows a ViewHolder,
				// the footer a ViewHolderBottom.
				if (position != list.size()) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(context, R.layout.orderclear_listview_item, null);
					viewHolder.line = convertView.findViewById(R.id.orderclear_list_top);
					viewHolder.text = (TextView) convertView.findViewById(R.id.orderclear_listview_text);
					// 折扣
					viewHolder.discount = (TextView) convertView.findViewById(R.id.orderclear_discount);
					convertView.setTag(viewHolder);
				} else {
					// 底部
					ViewHolderBottom viewHolderBottom = new ViewHolderBottom();
					convertView = View.inflate(context, R.layout.orderclear_item_nouse, null);
					convertView.setTag(viewHolderBottom);
				}
			} else {
				try {
					if (position != list.size()) {
						viewHolder = (ViewHolder) convertView.getTag();
					} else {
						ViewHolderBottom tag = (ViewHolderBottom) convertView.getTag();
					}
				} catch (Exception e) {
					// A failed cast is reported through CrashHandler instead of crashing the list.
					String exString = e.toString();
					CrashHandler.uncaughtException2Task(exString);
				}
			}
			if (position != list.size()) {
				CouponCodeEx ccex = list.get(position);
				// Rate coupons show their amount with a "(折)" suffix and fixed-amount coupons show
				// the plain amount, both to 2 decimal places.
				if (ccex.getMode() == 2) {// 折扣
					viewHolder.text.setText(ccex.getName());
					viewHolder.discount.setVisibility(View.VISIBLE);
					viewHolder.discount.setText(new StringBuilder(String.valueOf(StringUtil.getDecimalFormat(ccex.getDeductible_amount(), 2))).append("(折)").toString());
				} else if (ccex.getMode() == 1) {// 价格
					viewHolder.discount.setVisibility(View.VISIBLE);
					viewHolder.text.setText(ccex.getName());
					viewHolder.discount.setText(StringUtil.getDecimalFormat(ccex.getDeductible_amount(), 2));
				}
				// The separator line is made visible only on the last coupon row, just above the
				// footer.
				if (position == list.size()-1) {
					viewHolder.line.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the looked-up views of a coupon row so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		View line;
		TextView text, discount;
	}
	
	/**
	 * Tag type for the footer row; it exists so the footer's tag is told apart from a coupon
	 * row's.
	 */
	static class ViewHolderBottom {
		TextView nouse;
	}
	
	// -------------优惠券选择---------------
	private void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread, and its
		// result is handed to mHandler to be handled on the UI thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayOrderPaymentCashActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				
				// SDK_PAY_FLAG tells mHandler that obj is the raw result string.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * The View argument is not read; onClick passes null.
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayOrderPaymentCashActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				// The Boolean from checkAccountIfExist goes to mHandler, which decides whether to
				// request the Alipay order.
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
	 * Created while the activity is being constructed on the main thread, so its messages are
	 * handled there and may touch views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string into its status and result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				// Only the status is used to decide the outcome below.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOrderPaymentCashActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Success only finishes the screen and sets no activity result, unlike the
					// settlement path.
					PayOrderPaymentCashActivity.this.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态
					if (TextUtils.equals(resultStatus, "8000")) {
						// 停留在当前页面等待服务器通知
						Toast.makeText(PayOrderPaymentCashActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayOrderPaymentCashActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// An existing account continues to the server order request; otherwise the flow
				// stops with a toast.
				if (((Boolean) msg.obj).equals(true)) {
					Toast.makeText(PayOrderPaymentCashActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
					alipayForOrder();
				} else {
					Toast.makeText(PayOrderPaymentCashActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Asks the server for signed Alipay order info built from the current split, then passes it to
	 * pay().
	 */
	private void alipayForOrder() {
		RequestParams params = new RequestParams();
		// The parameters reflect the split at tap time; a later checkbox change needs a new
		// request.
		params = getParams_2();
		
		if (GoodClientHelper.BASE_URL.contains("203.0.113.7") || GoodClientHelper.BASE_URL.contains("192.168")) {
		}
		
		GoodClientHelper.getloopj("Corebusiness/alipayForOrder", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (!isFinishing() && !notext1.isShowing()) {
					try {
						notext1.show();
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				Log.i(TAG, "支付：" + result);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				boolean b = false;
				if (!StringUtil.isBlank(result)) {
					try {
						JSONObject jo = JSON.parseObject(result);
						JSONObject jo_data = jo.getJSONObject("data");
						// Both status "1" and a data object are required; then the order info and
						// out_trade_no are stored and the SDK is launched.
						if (null != jo && jo.getString("status").equals("1") && null != jo_data) {
							b = true;
							alipay_orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(alipay_orderinfo);
						}
					} catch (Exception e) {
					}
				}
				
				// Any parse error, missing data or non-"1" status ends with the same retry toast.
				if (!b) {
					Toast.makeText(PayOrderPaymentCashActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
				
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.d(TAG, "onFailure()" + arg1);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				Toast.makeText(PayOrderPaymentCashActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
			
		});
	}
	
	// =========================微信支付============================
	String transaction_id = "";
	/**
	 * Holds the last unified-order data from the server; cleared when the user cancels in WeChat.
	 */
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	
	/**
	 * Sends the signed prepay request built by the server to the WeChat SDK; the result arrives
	 * later through WXPayEntryActivityonResp.
	 */
	private void wxPay(JSONObject jodata) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		
		boolean isPaySupported;
		// Compares the installed WeChat's reported API level with a fixed minimum. Either way the
		// request is still sent below; only the toast differs.
		if (api.getWXAppSupportAPI() >= 570425345) {
			isPaySupported = true;
		} else {
			isPaySupported = false;
		}
		if (isPaySupported) {
			Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
		}
		
		// The app is registered with the SDK before sending, which sendReq requires.
		api.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		// Every request field is copied as-is from the server's response keys; nothing is signed
		// on the device.
		req.appId = jodata.getString("appid");
		req.partnerId = jodata.getString("partnerid");
		req.prepayId = jodata.getString("prepayid");
		req.nonceStr = jodata.getString("noncestr");
		req.timeStamp = jodata.getString("timestamp");
		req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");
		
		// The return value only says whether the request was handed to WeChat, not whether the
		// payment succeeded.
		boolean r = api.sendReq(req);
		// Records the send time in whole seconds.
		wxPay_time = System.currentTimeMillis() / 1000L;
		if (r) {
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Called by WXPayEntryActivity through the listener registered in initView.
	 */
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Only errCode 0 finishes the screen; errors and cancellation keep it open so the user
			// can choose again.
			String msg = "微信支付结果：";
			// 支付返回的结果码。 0 成功 -1 错误 -2用户取消
			if (resp.errCode == 0) {
				msg += "成功";
				if (wxPay_time > 0) {
					long now_time = System.currentTimeMillis() / 1000L;
				}
				finish();
			} else if (resp.errCode == -1) {
				msg += "错误 ";
			} else if (resp.errCode == -2) {// 用户取消
				msg += "用户取消  ";
				// Cancelling drops the unified order, so the next attempt requests a new one.
				jsonWXunifiedorder = null;
			}
			
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Gets a WeChat prepay order from the server for the current split and, on status "1", hands
	 * its data to wxPay.
	 */
	private void unifiedorderForOrder() {
		Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
		// The WeChat amount in these parameters is strNeedPay, because cb_wx is checked on this
		// path.
		RequestParams _params = getParams_2();
		
		GoodClientHelper.getloopj("Corebusiness/unifiedorderForOrder", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (!isFinishing() && null != notext1) {
					notext1.show();
				}
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				Log.i(TAG, "微信统一下单：" + arg1);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				if (!StringUtil.isBlank(arg1)) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(arg1);
						// The data object is parsed even on a non-"1" status; only the status
						// check below decides whether it is used.
						jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
					} catch (Exception e) {
					}
					
					if (null != jo) {
						// Any other status shows the server's msg and does not call the SDK.
						if (jo.getString("status").equals("1")) {
							wxPay(jsonWXunifiedorder);
						} else {
							Toast.makeText(PayOrderPaymentCashActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.i(TAG, "onFailure 微信统一下单：" + arg1);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
			}
		});
	}
	
	/**
	 * 0 until wxPay sends a request; afterwards the send time in seconds.
	 */
	long wxPay_time = 0;
	
	// =========================微信支付============================
	
	// =========================订单结算============================
	private void orderClearingService() {
		// Reached only when strNeedPay parses to 0. The dialog is recreated if onDestroy nulled
		// it.
		if (null==notext1) {
			notext1 = new DialogNoTextActivity(this, "");
		}
		if (!isFinishing() && !notext1.isShowing()) {
			try {
				notext1.show();
			} catch (Exception e) {
			}
		}
		RequestParams params = new RequestParams();
		// Because strNeedPay is zero here, any channel amount copied from it is zero as well; the
		// coupon and balances carry the whole total.
		params = getParams_2();
		GoodClientHelper.getloopj("Corebusiness/orderClearing", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.i(TAG, "结算：" + result);
				if (null != notext1 && notext1.isShowing()) {
					notext1.dismiss();
				}
				if (!StringUtil.isBlank(result)) {
					JSONObject jo = JSON.parseObject(result);
					String msg;
					if (null != jo) {
						msg = jo.getString("msg");
						// On success the caller receives RESULT_OK with status "1" before the
						// screen closes; otherwise the server's msg is shown and the user can
						// retry.
						if (jo.getString("status").equals("1")) {
							Intent data = new Intent();
							data.putExtra("status", "1");
							setResult(Activity.RESULT_OK, data);
							finish();
						} else {
							Toast.makeText(PayOrderPaymentCashActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PayOrderPaymentCashActivity.this, "连接服务器错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				super.onFailure(arg0, errorMsg);
				Log.i(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && null != notext1) {
					notext1.dismiss();
				}
				// The failure toast shows the library's error message as-is.
				Toast.makeText(PayOrderPaymentCashActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// =========================订单结算============================
	
}
