/*
 * Checkout screen for a delivery order. It takes the OrderCreateBean from the launching screen and
 * fetches the service fee and tip range from the server. The user picks a tip, a coupon and one
 * payment method, and the screen then creates the order, settles it and dispatches it. Amounts are
 * decimal strings held in fields; setPayMoney rebuilds them from the slider, the spinner and the
 * checked box, and every request reads them, so setPayMoney must run before any order, settlement
 * or payment call. Alipay results arrive on mHandler and WeChat results on
 * WXPayEntryActivityonResp. Once an order exists, the second button settles or pays the saved
 * orderIdList instead of creating another order.
 */
package com.synetro.activity.fastdelivery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.DialogPayActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.pay.PayResult;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.view.SeekbarTextMoveLayout;
import com.synetro.widget.ProgressSeekBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity that keeps all checkout state in fields. It is the listener for its own clicks, the
 * confirm dialog, the pay dialog and WeChat payment responses, so all of those callbacks read and
 * change the same amount fields.
 */
@SuppressWarnings("deprecation")
public class CalculateCostNewActivity extends BaseActivity implements
		View.OnClickListener, DialogConfirmActivtiy.OnDialogConfirmButtonClickListener, DialogPayActivity.OnDialogPayButtonClickListener, WXPayEntryActivity.OnWXPayEntryActivityListener {
	private final static String TAG = "CS";
	
	/**
	 * Shared loopj parameters for orderCreate. getParams_2 creates them once and fills them with
	 * the same keys on every later call.
	 */
	RequestParams params = null;
	private TextView tv_again,tv_again2;
    LinearLayout iv_back;
    private TextView tv_pay;
	private Button btn_submit;
	private Button btn_balance;

    String strActivityType = "";
    /**
     * Sent as pay_mode with the order. onClick sets "1" for the group balance, balance, Alipay and
     * WeChat rows, "2" for ll_money1 and "3" for ll_money2, even when the click unchecks the row.
     */
    private String pay_mode = "0";// 支付方式
	// 获取距离
	private int intDistance = 0;
	private String strDistance = "0";
	// 用户信息
	User bean;
	/**
	 * Group balance last returned by getgroupmoney. showDialogPay shows it instead of
	 * strCustomerMoney when isgrouppay is not "0".
	 */
	private String groupmoney="0";
	/**
	 * Sent as isgrouppay to orderClearing. It becomes "1" only after a click on the group balance
	 * row and "0" after a click on any other row.
	 */
	private String isgrouppay="0";
	// 各项金额
	private String strTotalPay = "0";
	/**
	 * Amounts are parsed with Double.parseDouble wherever they are compared or combined.
	 * strServicePay holds pay_sum from orderAmountKS, and strTotalPay is strServicePay plus the
	 * tip, rebuilt by setPayMoney.
	 */
	private String strServicePay = "0";
	private String strTipPay = "0";
	private String strCustomerMoney = "0";
	/**
	 * Part that a third-party channel must still cover after the balance or group balance is used;
	 * it stays "0" when the balance covers the whole amount.
	 */
	private String strNeedPay = "0";
	/**
	 * ccid of the chosen coupon, or empty when the spinner's final prompt entry is selected.
	 */
	private String strCouponId = "";
	private String strCouponPay = "0";
	private String strBalancePay = "0";
	private String strCashPay = "0";
	private String strAliPay = "0";
	private String strWeChatPay = "0";
    /**
     * Payment method boxes. setViews makes them non-clickable so only their rows change them, and
     * getCheckBoxchecked turns their state into the method number used by every switch in this
     * class.
     */
    CheckBox cb_vip, cb_alipay, cb_wx, cb_money1, cb_money2;
	DialogNoTextActivity mDialog1 = null;
	DialogConfirmActivtiy mDialogConfirm = null;
	DialogPayActivity mDialogPay = null;
	/**
	 * Order ids from the last successful orderCreate response. Settlement, dispatch and payment
	 * requests send this list, so it must be filled before submitagain runs.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();
	/**
	 * Order serial numbers from orders_sn. Success dialogs after dispatch or a third-party payment
	 * appear only when this list is not empty.
	 */
	ArrayList<String> orderSnList = new ArrayList<String>();
    private ViewGroup.LayoutParams layoutParams;
    private SeekBar seekbar = null;
	private String startTimeStr = "0";
	private String endTimeStr = "100";
	private int screenWidth;
	private SeekbarTextMoveLayout textMoveLayout;
	private TextView text;
	private int totalSeconds = 0;
	private float moveStep = 0f;
	/**
	 * True until the first successful orderAmountKS response. Only that response sets up the tip
	 * slider, loads coupons and copies the price arrays into ocbean.
	 */
	boolean isFirstIn = true;
	/**
	 * Set once an order is created. From then on the money checkbox listeners immediately uncheck
	 * cb_money1 and cb_money2.
	 */
	private boolean isCheckbox = false;

    Spinner sp_coupon;
    ProgressSeekBar seekbar_tip;
    /**
     * Coupons from getCouponCodePay. The array is empty until that response arrives, so
     * initSpinner first shows the no-coupon entry.
     */
    JSONArray spja = new JSONArray();
	/**
	 * Order being priced, passed in the intent extra ordercreatebean. getParams_2 and the payment
	 * requests read it, and the fee response writes price arrays and tips into it.
	 */
	OrderCreateBean ocbean;
    LinearLayout ll_vip, ll_alipay, ll_wx, ll_money1, ll_money2;
	private TextView startTime, endTime;
	/**
	 * today_time_long comes from StringUtil.getStringToDate and subcribe_time_long from
	 * getTimeSeconds. The code multiplies subcribe_time_long by 1000 before subtracting
	 * today_time_long.
	 */
	long today_time_long;
	long subcribe_time_long;
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	RouteLine route = null;
	RoutePlanSearch mRoutePlanSearch;
	boolean useDefaultIcon = false;
	List<LatLng> startPointList = new ArrayList<LatLng>();
	List<LatLng> endPointList = new ArrayList<LatLng>();
	LatLng startPoint, passByPoint, endPoint;
	List<PlanNode> passByPlanNodeList = new ArrayList<PlanNode>();
    LinearLayout ll_groupvip;// 小区
    CheckBox cb_groupvip;//小区
    /**
     * Filled from the alipayforCreateOrder response. out_trade_no is copied into ocbean only after
     * the SDK reports status 9000.
     */
    String orderinfo = "";//支付宝订单信息
    String out_trade_no = "";//订单编号
	/**
	 * 支付宝支付业务返回码
	 */
	public static final int alipayresult = 1000;
	public static final int alipayresult_TotalPay = 1001;//全额支付
	public static final int alipayresult_NeedPay = 1002;//需要支付
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string and SDK_CHECK_FLAG
     * carries the Boolean from checkAccountIfExist. SDK_PAY_FLAG_SUCCESS is the result code that
     * onActivityResult treats as success.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_PAY_FLAG_SUCCESS = 123;
    public static final int SDK_CHECK_FLAG = 2;

	/**
	 * Reads the cached user first because setViews reads its group id. The order bean and the
	 * source screen come from the intent; without the extra, ocbean stays null. Views must exist
	 * before setListeners attaches handlers, and the saved common addresses are uploaded once per
	 * creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculatecost);
		bean = SharedPrefUtil.getUserBean(this);
        strCustomerMoney = bean.getMoney(); //余额
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("ordercreatebean") != null) {
			ocbean = (OrderCreateBean) getIntent().getExtras().getSerializable("ordercreatebean");
			// The reservation time is converted once here; getParams_2 and orderAssignService
			// compare it with the current time.
			subcribe_time_long = StringUtil.getTimeSeconds(ocbean.getSubcribe_time());
            // Name of the source screen; the value "BuyActivity" makes setViews hide the ll_money1
            // option.
            strActivityType = getIntent().getExtras().getString("Activity");
		}
		setViews();
		setListeners();
		// 添加常用地址
		customeAddressAdd();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs on every return to the screen, so the balance and the fee are requested again each
	 * time. Only the first fee response changes the slider and the coupon list; later ones refresh
	 * strServicePay alone.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCustomerInfo();// 更新余额
		// 获取运费和小费
		orderAmountService();
        if (jsonWXunifiedorder != null && jsonWXunifiedorder.containsKey("prepayid")) {
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Releases the route search and dismisses every dialog this screen may have shown, so none
	 * outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}
		if (mDialog1 != null) {
			mDialog1.dismiss();
			mDialog1 = null;
		}
		if (mDialogConfirm != null) {
			mDialogConfirm.dismiss();
			mDialogConfirm = null;
		}
		if (mDialogPay != null) {
			mDialogPay.dismiss();
			mDialogPay = null;
		}
		if (notext2 != null) {
			notext2.dismiss();
			notext2 = null;
		}
	}

	/**
	 * Binds views and applies account and source rules: group members see the group balance row,
	 * and a BuyActivity order hides ll_money1. The spinner and slider are set up last because both
	 * of their listeners call setPayMoney, which reads sp_coupon and seekbar_tip.
	 */
	private void setViews() {
		tv_again = (TextView) findViewById(R.id.tv_again);
		tv_again2 = (TextView) findViewById(R.id.tv_again2);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_balance = (Button) findViewById(R.id.btn_balance);

        ll_groupvip = (LinearLayout) findViewById(R.id.ll_groupvip);
		// A group id of "0" hides the group balance row; INVISIBLE keeps the row's space in the
		// layout.
		if ("0".equals(bean.getGroupid())) {
            ll_groupvip.setVisibility(View.INVISIBLE);
        }

        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		ll_money1 = (LinearLayout) findViewById(R.id.ll_money1);
        if (!StringUtil.isBlank(strActivityType) && strActivityType.equals("BuyActivity")) {
            ll_money1.setVisibility(View.INVISIBLE);
        }
		ll_money2 = (LinearLayout) findViewById(R.id.ll_money2);
	 
        cb_groupvip = (CheckBox) findViewById(R.id.cb_groupvip);
		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		cb_money1 = (CheckBox) findViewById(R.id.cb_money1);
        cb_money2 = (CheckBox) findViewById(R.id.cb_money2);
		// After an order is created, isCheckbox is true and any change to this box is undone, so
		// the money methods can no longer be chosen. The nested setChecked(false) fires the
		// listener once more, but by then there is nothing left to change.
		cb_money1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isCheckbox) {
                    cb_money1.setChecked(false);
                }
			}
		});
        cb_money2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isCheckbox) {
                    cb_money2.setChecked(false);
                }
            }
        });
		
		// The boxes ignore direct taps; onClick on the surrounding rows toggles them and keeps at
		// most one checked.
		cb_groupvip.setClickable(false);
		cb_vip.setClickable(false);
        cb_alipay.setClickable(false);
        cb_wx.setClickable(false);
        cb_money1.setClickable(false);
        cb_money2.setClickable(false);

		initSpinner();
        initProgressSeekBar();
	}

	/**
	 * Creates the default dialogs and registers this activity as the static WeChat payment
	 * listener, so WXPayEntryActivityonResp receives the results of payments started here.
	 */
	private void setListeners() {
		if (mDialogConfirm == null) {
			mDialogConfirm = new DialogConfirmActivtiy(CalculateCostNewActivity.this);
			mDialogConfirm.setOnDialogConfirmButtonClickListener(CalculateCostNewActivity.this);
		}
		if (mDialogPay == null) {
			mDialogPay = new DialogPayActivity(CalculateCostNewActivity.this);
			mDialogPay.setOnDialogPayButtonClickListener(CalculateCostNewActivity.this);
		}
        WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
        
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_balance.setOnClickListener(this);

        ll_groupvip.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		ll_money1.setOnClickListener(this);
        ll_money2.setOnClickListener(this);
	}

	/**
	 * Rebuilds the coupon spinner from spja; setViews calls it, and so does the getCouponCodePay
	 * handler after it replaces spja. With coupons, the adapter holds one label per coupon plus a
	 * final prompt entry, so index spja.size() means no coupon. For example, 2 coupons give 3
	 * entries, and index 2 applies none.
	 */
	private void initSpinner() {
		sp_coupon = (Spinner) findViewById(R.id.sp_coupon);
		String[] spStr;
		if (spja != null && spja.size() > 0) {
			spStr = new String[spja.size() + 1];
			for (int i = 0; i < spja.size(); i++) {
				JSONObject jotmp = spja.getJSONObject(i);
				jotmp.getString("name");
				String mode = jotmp.getString("mode"); // 1抵扣 2折扣
				String rule_amount = jotmp.getString("rule_amount");
				String deductible_amount = jotmp.getString("deductible_amount");
                if (mode.equals("1")) {

                }
				// Mode "1" is labelled as a fixed deduction and anything else as a discount,
				// matching the two cases setPayMoney handles.
				if (mode.equals("1"))
					mode = "抵扣";
				else
					mode = "折扣";
				spStr[i] = "满" + rule_amount + mode + deductible_amount + "只限APP订单";
			}
			spStr[spja.size()] = "电子劵" + spja.size() + "张可用,请选择";
		} else {
			spStr = new String[] { "电子劵0张可用" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spStr);
		sp_coupon.setAdapter(adapter);
		// With coupons, the first coupon starts selected rather than the prompt, so its discount
		// applies until the user changes the selection.
		if (spja.size() > 0) {
			sp_coupon.setSelection(0, true);
		}
        // Every selection centres the label, turns it black and recomputes the amounts. The catch
        // swallows failures such as a null view, which leaves the amounts from the previous
        // calculation.
        sp_coupon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setGravity(android.view.Gravity.CENTER);
                    spja.size();
                    // 切换优惠券金额
                    setPayMoney();
                } catch (Exception e) {
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}

    // 配置拖动条
    private void initProgressSeekBar() {
        // Raw progress runs from 0 to 100, and setPayMoney uses it directly as the tip. setmMin
        // and setmMax set the range the widget is told about, which setProgressSeekBar later
        // replaces.
        seekbar_tip = (ProgressSeekBar) findViewById(R.id.seekbar_tip);
        seekbar_tip.setMax(100);
        seekbar_tip.setmMin(0);
        seekbar_tip.setmMax(100);
        seekbar_tip.setTextSize(20);
        seekbar_tip.setTextColor(Color.WHITE);
        seekbar_tip.setMyPadding(10, 10, 10, 10);// SeekBar的padding
        seekbar_tip.setImagePadding(0, 1);// SeekBar上图片的padding
        seekbar_tip.setTextPadding(0, 0);// SeekBar上文字的padding
        seekbar_tip.setOnSeekBarChangeListener(new onSeekBarChangeListener());
        // SeekBar notifies its listener only when the progress changes, so moving to 1 and back to
        // 0 makes sure onProgressChanged runs with 0. That turns on the progress text and computes
        // the first totals.
        seekbar_tip.setProgress(1);
        seekbar_tip.setProgress(0);
    }
    /**
     * Applies the server tip range to the widget while raw progress stays at 0–100, and resets
     * strTipPay to the minimum, which setPayMoney later overwrites with the raw progress. Both
     * strings must be integers or parseInt throws.
     */
    private void setProgressSeekBar(String tip_min, String tip_max) {
        seekbar_tip.setmMin(Integer.parseInt(tip_min));
        seekbar_tip.setmMax(Integer.parseInt(tip_max));
        seekbar_tip.setMax(100);
        strTipPay = tip_min;
    }

	/**
	 * Replaces any visible confirm dialog with a new one. b selects the success or failure text,
	 * and an order_sn of "istime" selects the reservation message instead of the payment one.
	 * Through OnDialogConfirmButtonClick, only success dialogs end the flow.
	 */
	private void showDialogConfirm(boolean b, String order_sn) {
		if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
			mDialogConfirm.dismiss();
		}
		if (b) {
			if (order_sn.equals("istime")) {
				mDialogConfirm = new DialogConfirmActivtiy(CalculateCostNewActivity.this, b, "", "预约订单成功", "您的订单已经预约成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
			} else {
				mDialogConfirm = new DialogConfirmActivtiy(CalculateCostNewActivity.this, b, order_sn, "支付成功", "您的订单已经支付成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
			}
		} else {
			mDialogConfirm = new DialogConfirmActivtiy(CalculateCostNewActivity.this, b, order_sn, "支付失败", "您未支付成功，确认重新支付！");
		}
		mDialogConfirm.setOnDialogConfirmButtonClickListener(CalculateCostNewActivity.this);
		mDialogConfirm.show();
	}

	/**
	 * Shortfall dialog, used when a balance cannot cover the order; its buttons pay strNeedPay
	 * through OnDialogPayButtonClick. The balance shown is the group balance when isgrouppay is
	 * not "0" and the personal balance otherwise.
	 */
	private void showDialogPay() {
		if (mDialogPay != null && mDialogPay.isShowing()) {
			mDialogPay.dismiss();
		}
        if ("0".equals(isgrouppay)){
            mDialogPay = new DialogPayActivity(CalculateCostNewActivity.this, strTotalPay, strCustomerMoney, strNeedPay,isgrouppay);
        }else
        {
            mDialogPay = new DialogPayActivity(CalculateCostNewActivity.this, strTotalPay, groupmoney, strNeedPay,isgrouppay);
        }
		mDialogPay.setOnDialogPayButtonClickListener(CalculateCostNewActivity.this);
		mDialogPay.show();
	}

	/**
	 * Each payment row toggles its own box and, when checking it, clears the others. Unchecking
	 * leaves none checked, and submit then refuses with a toast. The submit button creates a new
	 * order, while btn_balance, shown once an order exists, settles or pays that order.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_groupvip:
			if (cb_groupvip.isChecked()) {
				cb_groupvip.setChecked(false);
			} else {
				cb_groupvip.setChecked(true);
				cb_vip.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_money1.setChecked(false);
				cb_money2.setChecked(false);
			}
			// pay_mode and isgrouppay change on every click of the row, including a click that
			// unchecks it.
			pay_mode = "1";
			isgrouppay = "1";
			break;
		case R.id.ll_vip:
			if (cb_vip.isChecked()) {
				cb_vip.setChecked(false);
			} else {
                cb_groupvip.setChecked(false);
				cb_vip.setChecked(true);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_money1.setChecked(false);
				cb_money2.setChecked(false);
			}
            pay_mode = "1";
			isgrouppay = "0";
			break;
		case R.id.ll_alipay:
			if (cb_alipay.isChecked()) {
				cb_alipay.setChecked(false);
			} else {
                cb_groupvip.setChecked(false);
				cb_vip.setChecked(false);
				cb_alipay.setChecked(true);
				cb_wx.setChecked(false);
				cb_money1.setChecked(false);
				cb_money2.setChecked(false);
			}
            pay_mode = "1";
			isgrouppay = "0";
			break;

		// 微信支付
		case R.id.ll_wx:
			if (cb_wx.isChecked()) {
				cb_wx.setChecked(false);
			} else {
                cb_groupvip.setChecked(false);
				cb_vip.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(true);
				cb_money1.setChecked(false);
				cb_money2.setChecked(false);
			}
            pay_mode = "1";
			isgrouppay = "0";
			break;
		case R.id.ll_money2:
			if (cb_money2.isChecked()) {
				cb_money2.setChecked(false);
			} else {
                cb_groupvip.setChecked(false);
				cb_vip.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_money1.setChecked(false);
				cb_money2.setChecked(true);
			}
			pay_mode = "3";
			isgrouppay = "0";
			break;
		case R.id.ll_money1:
			if (cb_money1.isChecked()) {
				cb_money1.setChecked(false);
			} else {
                cb_groupvip.setChecked(false);
				cb_vip.setChecked(false);
				cb_alipay.setChecked(false);
				cb_wx.setChecked(false);
				cb_money1.setChecked(true);
				cb_money2.setChecked(false);
			}
			pay_mode = "2";
			isgrouppay ="0";
			break;

		// 下单
		case R.id.btn_submit:
			submit();
			break;
		case R.id.btn_balance:
			submitagain();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnDialogConfirmButtonClick(View v) {
		// 提交成功 退出提交页面
		if (mDialogConfirm.isStatus()) {
			activityFinish();
		}
	}

	/**
	 * Handles the shortfall dialog. Submit is re-enabled first, so any choice, including paying
	 * later, lets the user try again. Both pay buttons charge strNeedPay, which setPayMoney or
	 * getgroupmoney set to the part the balance cannot cover. A value of exactly "0" does nothing.
	 */
	@Override
	public void OnDialogPayButtonClick(View v) {
		btn_submit.setEnabled(true);
		switch (v.getId()) {

		// 稍后支付
		case R.id.btn_laterpay:
			mDialogPay.dismiss();
			break;
		case R.id.btn_alipay:
            strAliPay = strNeedPay;
            if (strAliPay.equals("0")) {
            } else {
                checkAccountIfExist(null);//支付宝支付
            }
			break;
		case R.id.btn_wechatpay:
            strWeChatPay = strNeedPay;
			if (strWeChatPay.equals("0")) {
			} else {
                // A stored unified order with a prepayid is queried rather than created again;
                // without one, a new WeChat order is requested.
                if (jsonWXunifiedorder == null || !jsonWXunifiedorder.containsKey("prepayid")) {
                    unifiedorder();//微信下单
                } else {
                    sendWechatOrderQuery();//微信支付查询
                }
			}
			break;
		default:
			break;
		}
	}

	private void setCheckBox() {
	}

	/**
	 * 返回选中的支付方式序号，未选中返回-1
	 */
	private int getCheckBoxchecked() {
        // Boxes are tested in this order, so the first checked one wins: group balance 5, balance
        // 2, Alipay 3, WeChat 4, ll_money1 0, ll_money2 1, and -1 when none is checked. Every
        // switch in this class uses these numbers.
        return cb_groupvip.isChecked() ? 5
                : cb_vip.isChecked() ? 2
                : cb_alipay.isChecked() ? 3
                : cb_wx.isChecked() ? 4
                : cb_money1.isChecked() ? 0
                : cb_money2.isChecked() ? 1
                : -1;
	}

	/**
	 * 先判断支付方式，再按所选方式下单
	 */
	private void submit() {
        if (getCheckBoxchecked() < 0) {
			Toast.makeText(CalculateCostNewActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			btn_submit.setEnabled(true);
			return;
		} else {
			// setPayMoney must run before checkOrderCreate, because checkOrderCreate reads
			// strCouponPay, strTotalPay and the per-method amounts that setPayMoney computes.
			setPayMoney();
            checkOrderCreate();
		}
	}

	/**
	 * 设置每个选项的价钱
	 */
	private void setPayMoney() {
		// Every per-method amount restarts at zero, so switching methods leaves no stale value in
		// a field the new method does not write.
		strNeedPay = "0";
		strCouponId = "";
		strCouponPay = "0";
		strBalancePay = "0";
		strCashPay = "0";
		strAliPay = "0";
		strWeChatPay = "0";
        strTipPay = "0";

        // The tip is the slider's raw progress, and the total is the tip plus the service fee. For
        // example, progress 5 and pay_sum "20" give "25.0", because the double sum is turned into
        // a string.
        strTipPay = seekbar_tip.getProgress() + "";
        strTotalPay = (Double.parseDouble(strTipPay) + Double.parseDouble(strServicePay))+ "";
		tv_pay.setText(strTotalPay);

		Double.parseDouble(strCustomerMoney);
		Double.parseDouble(strTotalPay);
		// The coupon applies only when the position points at a real coupon. The last spinner
		// entry, at index spja.size(), is the prompt and leaves the coupon at zero.
		int pos = sp_coupon.getSelectedItemPosition();
		if (spja == null || spja.size() != pos) {
			if (spja != null && 0 <= pos && pos < spja.size()) {
				strCouponId = spja.getJSONObject(pos).getString("ccid");
				String mode = spja.getJSONObject(pos).getString("mode");
				String deductible_amount = spja.getJSONObject(pos).getString("deductible_amount");
				// Mode "1" deducts deductible_amount as it stands. Mode "2" is a discount rate,
				// read as a fraction when it starts with "0" and as a percentage otherwise. With a
				// total of 50, both "0.8" and "80" give a coupon value of 50 × 0.2 = 10.
				if (mode.equals("1")) {
					strCouponPay = deductible_amount;
				}
				if (mode.equals("2")) {
					if (deductible_amount.startsWith("0")) {
						strCouponPay = Double.parseDouble(strTotalPay) * (1 - Double.parseDouble(deductible_amount)) + "";
					} else {
						strCouponPay = Double.parseDouble(strTotalPay) * (1 - Double.parseDouble(deductible_amount) / 100) + "";
					}
				}
			}
		}
		// Methods 0, 1, 3 and 4 put the whole remainder, total minus coupon, on one channel, while
		// the balance case splits it. For example, with total 50, coupon 10 and balance 30, 30 <
		// 40, so strNeedPay is 10 and strBalancePay is 30. With balance 60, strNeedPay is 0 and
		// strBalancePay is 40.
		switch (getCheckBoxchecked()) {
		case 0:
        case 1:
			// 提现
			strCashPay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) + "";
			break;
		case 2:
			// 余额
            if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
				strNeedPay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay) - Double.parseDouble(strCustomerMoney)) + "";
                strBalancePay = strCustomerMoney;
			} else {
				strNeedPay = "0";
				strBalancePay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) + "";
			}
			break;
		case 3:
			// 支付宝
			strAliPay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) + "";
			break;
		case 4:
			// 微信
			strWeChatPay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) + "";
			break;
        case 5:
            // The group balance arrives asynchronously. With both flags false, getgroupmoney only
            // writes strNeedPay and strBalancePay when the response comes, after this method has
            // returned.
            getgroupmoney(false, false);
            break;
        default:
            break;
		}
	}

	private void orderCreate111() {
		orderCreateService(0);
	}
	/**
	 * Disables submit before choosing a path, and each path that stops without a request
	 * re-enables it. Money methods and a sufficient balance create the order with num 0, and
	 * Alipay and WeChat pass 3 and 4 so the success handler starts payment. Group balance fetches
	 * the group money first. An insufficient personal balance shows the shortfall dialog without
	 * creating an order.
	 */
	private void checkOrderCreate() {
		btn_submit.setEnabled(false);
		switch (getCheckBoxchecked()) {
		case 0:
			// 亲过提现
			orderCreateService(0);
			break;
        case 1:
			// 押金
			orderCreateService(0);
			break;
		case 2:
			// 余额
			if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
				showDialogPay();
				btn_submit.setEnabled(true);
			} else {
				orderCreateService(0);
			}
			break;
		case 3:
			// 支付宝
			orderCreateService(3);
			break;
		case 4:
			// 微信
			orderCreateService(4);
			break;
		case 5:
			// 组织余额
			getgroupmoney(true, true);
			break;
		default:
			btn_submit.setEnabled(true);
			break;
		}
	}

	/**
	 * Decides what follows order creation or submitagain. The two money methods go straight to
	 * dispatch; every other method settles first, and OrderClearingService dispatches on success.
	 */
	private void checkOrderClearing() {
		switch (getCheckBoxchecked()) {
		case 0:
			// 亲过提现
			orderAssignService();// 直接派单
			break;
		case 1:
			// 押金
			orderAssignService();// 直接派单
			break;
		case 2:
			// 余额
			OrderClearingService();// 解析订单，结算，派单
			break;
		case 3:
			// 支付宝
			OrderClearingService();
			break;
		case 4:
			// 微信
			OrderClearingService();
			break;
		case 5:
			// 组织余额
			OrderClearingService();
			break;
		default:
			break;
		}
	}

	private void checkPayType() {
		setPayMoney();
		switch (getCheckBoxchecked()) {
		case 0:
			// 亲过提现
			orderAssignService();
			break;
        case 1:
			// 押金
			orderAssignService();
			break;
		case 2:
			// 余额
			if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay)) {
				showDialogPay();
			} else {
				OrderClearingService();
			}
			break;
		case 3:
			// 支付宝//
			strAliPay = strTotalPay;
			if (strAliPay.equals("0")) {
			} else {
				checkAccountIfExist(null);//支付宝支付
			}
			break;
		case 4:
			// 微信
			Toast.makeText(CalculateCostNewActivity.this,"暂未开通", Toast.LENGTH_SHORT).show();
            break;
		case 5:
			// 组织余额
			orderAssignService();
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the order entry screens through their static instances when they are still alive,
	 * then opens the order list and finishes this screen.
	 */
	private void activityFinish() {
		if (SendActivity.instance != null) {
			SendActivity.instance.finish();
		}
		if (BuyActivity.instance != null) {
			BuyActivity.instance.finish();
		}
		Intent mIntent = new Intent(CalculateCostNewActivity.this, MyOrderListActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * 组装下单参数
	 **/
	private void getParams_2() {
		// Fills the shared params with the order, the addresses and the prices from ocbean, plus
		// this screen's total, tip and pay_mode. When ocbean has no destinations, it returns
		// without touching params.
		if (ocbean == null || ocbean.getArrive_x() == null || ocbean.getArrive_x().size() <= 0) {
			return;
		}
		if (params == null) {
			params = new RequestParams();
		}
		params.put("servicetype", ocbean.getServicetype());
		params.put("consignee", ocbean.getConsignee());
		params.put("mobile", ocbean.getMobile());
		today_time_long = StringUtil.getStringToDate();
		// 预约时间已过则使用当前时间
		if (subcribe_time_long * 1000 - today_time_long < 0) {
			params.put("subcribe_time", StringUtil.getStringDate(today_time_long));
		} else {
			params.put("subcribe_time", ocbean.getSubcribe_time());
		}
		// 顾客信息
		params.put("customerphone", ocbean.getCustomerphone());
		params.put("customername", ocbean.getCustomername());
		// 出发地信息
		params.put("departure_place", ocbean.getDeparture_place());
		params.put("departure_x", ocbean.getDeparture_x());
		params.put("departure_y", ocbean.getDeparture_y());
		// 配送信息
		params.put("driver_numbers", ocbean.getDriver_numbers());
		params.put("driver_id", ocbean.getDriver_id());
		// 终点信息
		params.put("arrive_place", ocbean.getArrive_place());
		params.put("consigneename", ocbean.getConsigneename());
		params.put("consigneephone", ocbean.getConsigneephone());
		params.put("arrive_x", ocbean.getArrive_x());
		params.put("arrive_y", ocbean.getArrive_y());
		params.put("content", ocbean.getContent());
		params.put("mileage", ocbean.getDistance());
		// 订单信息
		params.put("member_id", ocbean.getMember_id());

		params.put("mileage", ocbean.getMileage());
		params.put("pay_fee", ocbean.getPay_fee());
		params.put("startprice", ocbean.getStartprice());
		params.put("perprice", ocbean.getPerprice());

		// 小费 放在里程比前一项大的最后一项上
		ArrayList<String> tip = new ArrayList<String>();
		// The whole tip goes on one stop: mi ends as the last index whose mileage is larger than
		// the one before it. For example, mileage 2, 5, 5, 3 gives mi = 1 and tip 0, strTipPay, 0,
		// 0. A single stop, or a list where no value ever rises, keeps mi = 0.
		int mi = 0;
		for (int i = 0; i < ocbean.getMileage().size(); i++) {
			if (i != 0 && i <= ocbean.getMileage().size() - 1) {
				double m1 = Double.parseDouble(ocbean.getMileage().get(i - 1));
				double m2 = Double.parseDouble(ocbean.getMileage().get(i));
				if (m1 < m2) {
					mi = i;
				}
			}
		}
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
		// 支付方式
		ocbean.setPay_mode(pay_mode);
		params.put("pay_sum", strTotalPay);
		params.put("order_from", ocbean.getOrder_from());
		params.put("pay_mode", pay_mode);
		params.put("issendorbuy", ocbean.getIssendorbuy());
        // Carries any payment number already stored in ocbean, which is set after a confirmed
        // Alipay payment or a successful WeChat query.
        params.put("out_trade_no", ocbean.getOut_trade_no());// 微信单号
		return;
	}

	/**
	 * 添加常用地址
	 *
	 */
	private void customeAddressAdd() {
		// Sends each saved address in ocbean to the server, one request per address; nothing is
		// sent when there is no order bean or no address.
		if (ocbean == null || ocbean.getCommonPlaceBeanList() == null || ocbean.getCommonPlaceBeanList().size() <= 0)
			return;
		for (CommonPlaceBean b : ocbean.getCommonPlaceBeanList()) {
			customeAddressAddService(b.getId(), b.getCustomerid(), b.getMobile(), b.getName(), b.getAddress(), b.getLongitude(), b.getLatitude(), b.getDoorplate(), b.getPoi());
		}
	}

	/**
	 * 添加常用地址
	 *
	 * @param id
	 * @param customer_id
	 * @param mobile
	 * @param name
	 * @param address
	 * @param longitude
	 * @param latitude
	 * @param doorplate
	 * @param poi
	 */
	private void customeAddressAddService(String id, String customer_id, String mobile, String name, String address, String longitude, String latitude, String doorplate, String poi) {
		// Uploads one address. The callbacks only log, and dismiss the loading dialog on failure;
		// the response body is not applied to this screen.
		RequestParams _params = new RequestParams();
		_params.put("id", id); //地址ID
		_params.put("customer_id", customer_id); //客户ID
		_params.put("mobile", mobile);
		_params.put("name", name);
		_params.put("address", address);
		_params.put("longitude", longitude); //经度
		_params.put("latitude", latitude); //纬度
		_params.put("doorplate", doorplate); //门牌号
		_params.put("poi", poi);
		GoodClientHelper.getloopj("Corebusiness/customeAddressAdd", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing() && !mDialog1.isShowing()) {

				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "customeAddressAdd " + content);
				if (!CalculateCostNewActivity.this.isFinishing()) {
				}
				if (StringUtil.isBlank(content)) {
					return;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure customeAddressAdd " + content);
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 获取客户信息
	 */
	private void getCustomerInfo() {
		// Refreshes the personal balance: the first user in data replaces bean and its cached
		// copy, and strCustomerMoney is updated. The request is skipped without a user id, and a
		// status other than "1" changes nothing. Amounts are not recomputed here; the next
		// setPayMoney or balance comparison uses the new balance.
		if (StringUtil.isBlank(bean.getId())) {
			return;
		}
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addQueryStringParameter("member_id", bean.getId());
		GoodClientHelper.get("Corebusiness/getCustomerInfo", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!CalculateCostNewActivity.this.isFinishing()) {
				}
				if (responseInfo == null || StringUtil.isBlank(responseInfo.result)) {
					return;
				}
				JSONObject jo = null;
				try {
					jo = JSON.parseObject(responseInfo.result);
				} catch (Exception e) {
				}
				if (jo == null) {
					return;
				}
				if (!jo.getString("status").equals("1")) {
					return;
				}
				Gson g = new Gson();
				List<User> l = (List<User>) g.fromJson(jo.getString("data"),
						new TypeToken<List<User>>() {
						}.getType());
				bean = l.get(0);
				SharedPrefUtil.setUserBean(CalculateCostNewActivity.this, bean);
				strCustomerMoney = bean.getMoney(); // 客户余额
			}

			@Override
			public void onFailure(HttpException error, String content) {
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 获取费用,地址更改时使用此方法刷新金额
	 */
	private void orderAmountService() {
		// Requests the service fee and the tip range for the departure and the destinations. Every
		// successful response sets strServicePay. Only the first one sets up the slider, loads
		// coupons and copies pay_fee, mileage, startprice and perprice into ocbean for
		// getParams_2. A status other than "1" shows the server message and changes nothing.
		List<String> driver_timeList = new ArrayList<String>();
		if (ocbean != null && ocbean.getArrive_x() != null && ocbean.getArrive_x().size() > 0) {
			for (String s : ocbean.getArrive_x()) {
				driver_timeList.add("0");
			}
		}
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "2");
		_params.put("order_id", "");
		_params.put("departure_x", ocbean.getDeparture_x());
		_params.put("departure_y", ocbean.getDeparture_y());
		_params.put("arrive_x", ocbean.getArrive_x());
		_params.put("arrive_y", ocbean.getArrive_y());
		_params.put("driver_time", new ArrayList<String>());
		GoodClientHelper.getloopj("Corebusiness/orderAmountKS", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!mDialog1.isShowing()) {
						mDialog1.show();
					}
				} else {
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "orderAmount " + content);
				// The loading dialog is dismissed before parsing, so it closes even when the body
				// is empty or malformed.
				if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (StringUtil.isBlank(content)) {
					return;
				}
				JSONObject jo = null;
				JSONObject joData = null;
				try {
					jo = JSON.parseObject(content);
					joData = JSON.parseObject(jo.getString("data"));
				} catch (Exception e) {
				}
				if (jo == null || joData == null) {
					return;
				}
				if (!jo.getString("status").equals("1")) {
					Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				// 缺省值处理
                String pay_sum = joData.getString("pay_sum");
                String tip_min = joData.getString("tip_min");
                String tip_max = joData.getString("tip_max");
                if (StringUtil.isBlank(pay_sum)) {
                    pay_sum = "0";
                }
				if (StringUtil.isBlank(tip_min)) {
					tip_min = "0";
				}
				if (StringUtil.isBlank(tip_max)) {
					tip_max = "100";
				}
                // A minimum that is not below the maximum is widened by adding the two; for
                // example, tip_min 10 and tip_max 5 give a maximum of 15.
                if (Integer.parseInt(tip_min) >= Integer.parseInt(tip_max)) {
                    tip_max = Integer.parseInt(tip_min) + Integer.parseInt(tip_max) + "";
                }
                strServicePay = pay_sum;
                if (isFirstIn) {
                    isFirstIn = false;
                    startTimeStr = tip_min;
                    endTimeStr = tip_max;
                    setProgressSeekBar(tip_min,tip_max);
                    strTipPay = tip_min;
                    // setPayMoney runs before getCouponCodePayService so that the coupon request
                    // sends a total that includes the initial tip.
                    setPayMoney();
					getCouponCodePayService();//获取优惠券

                    ArrayList<String> pay_fee = (ArrayList<String>) JSON.parseArray(joData.getString("pay_fee"), String.class);
					ocbean.setPay_fee(pay_fee);
                    ArrayList<String> mileage = (ArrayList<String>) JSON.parseArray(joData.getString("mileage"), String.class);
					ocbean.setMileage(mileage);
                    ArrayList<String> startprice = (ArrayList<String>) JSON.parseArray(joData.getString("startprice"), String.class);
					ocbean.setStartprice(startprice);
                    ArrayList<String> perprice = (ArrayList<String>) JSON.parseArray(joData.getString("perprice"), String.class);
					ocbean.setPerprice(perprice);
					// Without pay_fee entries, no default tip list is set and ocbean keeps
					// whatever tip it had.
					if (pay_fee == null || pay_fee.size() <= 0) {
						return;
					}
					// 小费 找出最后一个
					ArrayList<String> tip = new ArrayList<String>();
					for (int i = 0; i < pay_fee.size(); i++) {
						if (i == pay_fee.size() - 1) {
							tip.add(tip_min); // 取得最小费用为默认
						} else {
							tip.add("0");
						}
					}
					ocbean.setTip(tip);

				} else {

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure orderAmount " + content);
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 本地订单查询
	 *
	 */
	private void checkOrderIsCreateService() {
		// Asks the server whether an order exists for the stored unified order's out_trade_no.
		// Status "1" only reports that the order exists; status "0" creates it through
		// orderCreateService(0). Nothing is sent without a stored out_trade_no.
		if (jsonWXunifiedorder == null||StringUtil.isBlank(jsonWXunifiedorder.getString("out_trade_no"))) {
			return;
		}
		RequestParams _params = new RequestParams();
		_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
		GoodClientHelper.getloopj("Corebusiness/checkOrderIsCreate", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (StringUtil.isBlank(content)) {
					return;
				}
				JSONObject jo = null;
				try {
					jo = JSON.parseObject(content);
				} catch (Exception e) {
				}
				if (jo == null) {
					return;
				}
				if (jo.getString("status").equals("1")) {
					Toast.makeText(CalculateCostNewActivity.this, "订单已经生成", Toast.LENGTH_SHORT).show();
				} else if (jo.getString("status").equals("0")) {
					// 本地订单不存在，下单
					orderCreateService(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * 用户下单，订单创建
	 * @param num: 0正常下单,3支付宝下单,4微信下单
	 */
	private void orderCreateService(int num) {
        // Refuses a blank or zero total, which means the fee has not arrived yet. num decides what
        // follows success: 3 starts the Alipay account check, 4 starts or queries a WeChat unified
        // order, and any other value settles or dispatches through checkOrderClearing.
        if (StringUtil.isBlank(strTotalPay) || Double.parseDouble(strTotalPay) == 0) {
            Toast.makeText(CalculateCostNewActivity.this, "信息获取失败，请重新下单", Toast.LENGTH_SHORT).show();
            return;
        }
        getParams_2();
        if (params == null) {
            Toast.makeText(CalculateCostNewActivity.this, "录入数据为空,请重新填写信息", Toast.LENGTH_SHORT).show();
            return;
        }
        GoodClientHelper.getloopj("Corebusiness/orderCreate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Submit is disabled again here because some callers, such as
                // checkOrderIsCreateService, arrive without going through checkOrderCreate.
                btn_submit.setEnabled(false);
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!mDialog1.isShowing()) {
						mDialog1.show();
					}
				} else {
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, " onSuccess orderCreate " + content);
				if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (StringUtil.isBlank(content)) {
					return;
				}
				JSONObject jo = null;
				JSONArray ja = null;
				try {
					jo = JSON.parseObject(content);
					ja = JSON.parseArray(jo.getString("data"));
                    // Parsing failures are swallowed; a body that is not JSON leaves jo null, and
                    // the check below ends the handler.
                    orderSnList = (ArrayList<String>) JSON.parseArray(jo.getString("orders_sn"), String.class);
				} catch (Exception e) {
				}
				if (jo == null) {
					return;
				}
				if (jo.getString("status").equals("1")) {
					// Returned ids replace the previous list. With at least one id, submit is
					// hidden and btn_balance shown, so later taps go through submitagain and reuse
					// these orders.
					if (ja != null && ja.size() > 0) {
						if (orderIdList != null && orderIdList.size() > 0) {
							orderIdList.clear();
						}
						for (int i = 0; i < ja.size(); i++) {
							orderIdList.add(ja.getString(i));
						}
                        btn_submit.setVisibility(View.GONE);
                        btn_balance.setVisibility(View.VISIBLE);
				    }
					// Starts a 30-second countdown on the submit button that ends on the txt_order
					// label; isCheckbox then locks the money options.
					MyCountTimer mytimer = new MyCountTimer(btn_submit, -851960, -6908266);
					mytimer.start();
					Toast.makeText(CalculateCostNewActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
					isCheckbox = true;
                    tv_again.setTextColor(getResources().getColor(R.color.color_eeeeee));
                    tv_again2.setTextColor(getResources().getColor(R.color.color_eeeeee));

                    // num 3 or 4 moves on to third-party payment only when the matching amount is
                    // not "0".
                    if (num == 3) {
                        //支付宝 支付
                        if (!strAliPay.equals("0")) {
                            checkAccountIfExist(null);//支付宝支付
                            btn_submit.setEnabled(true);
                        }
                    } else if (num == 4) {
                        if (!strWeChatPay.equals("0")) {
                            //微信 下单和支付
                            if (jsonWXunifiedorder == null || !jsonWXunifiedorder.containsKey("prepayid")) {
                                unifiedorder();//微信下单
                            } else {
                                sendWechatOrderQuery();//微信查询订单
                            }
                            btn_submit.setEnabled(true);
                        }
                    } else {
                        checkOrderClearing();// 结算或派单
                    }

				} else {
                    // A refused order shows the failure dialog and leaves orderIdList unchanged.
                    showDialogConfirm(false, "");
                    btn_submit.setEnabled(true);
                    Toast.makeText(CalculateCostNewActivity.this, "下单失败 " + jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i(TAG, " onFailure orderCreate " + content);
                if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
				btn_submit.setEnabled(true);
			}
		});
	}

	/**
	 * 请求服务器进行结算接口
	 *
	 */
	private void OrderClearingService() {
        // Sends the split that setPayMoney or getgroupmoney computed for every order in
        // orderIdList, and dispatches through orderAssignService when the status is "1". Submit is
        // hidden and btn_balance shown before the request, so a failed settlement can be retried
        // with submitagain.
        Toast.makeText(CalculateCostNewActivity.this, "结算金额", Toast.LENGTH_SHORT).show();
        btn_submit.setVisibility(View.GONE);
        btn_balance.setVisibility(View.VISIBLE);

        RequestParams _params = new RequestParams();
        _params.put("isgrouppay", isgrouppay);// 是否为团队支付 0 否 1是
		_params.put("servicetype", "2");
		_params.put("order_ids", orderIdList);
        _params.put("driver_id", "");// 服务人员ID
		_params.put("customer_id", bean.getId());
		_params.put("couponsid", strCouponId);
		_params.put("coupons", strCouponPay);
		_params.put("deductible", strBalancePay);// 余额
		_params.put("cash", strCashPay);// 提现
		_params.put("alipay", strAliPay);// 支付宝
		_params.put("wxpay", strWeChatPay);// 微信
		_params.put("allpay", strTotalPay);// 总计费用
		_params.put("needpay", strNeedPay);// 第三方应支付金额
        // The payment number is sent only after a confirmed third-party payment has stored one in
        // ocbean.
        if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
            _params.put("out_trade_no", ocbean.getOut_trade_no());// 微信单号
        }
		GoodClientHelper.getloopj("Corebusiness/orderClearing", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!mDialog1.isShowing()) {
						mDialog1.show();
					}
				} else {
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "结算金额：" + content);
				if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (StringUtil.isBlank(content)) {
					return;
				}
				JSONObject jo = null;
				try {
					jo = JSON.parseObject(content);
				} catch (Exception e) {
				}
				if (jo == null) {
					return;
				}
				if (jo.getString("status").equals("1")) {
					// 结算成功 请求服务器进行派单
					orderAssignService();
				} else {
					Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 结算金额：" + content);
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 用户下单成功的派单(已支付派单或者直接派单)
	 *
	 */
	private void orderAssignService() {
		// An order reserved more than five minutes ahead is not dispatched now; the reservation
		// success dialog is shown instead. For example, a reservation 10 minutes ahead gives
		// 600000 ms, above 300000, so only the dialog appears. Otherwise all ids are sent, with
		// the first as order_id and the driver taken from ocbean; nothing is sent when orderIdList
		// is empty.
		today_time_long = StringUtil.getStringToDate();
		Long istime = subcribe_time_long * 1000 - today_time_long;
		if (istime > 1000L * 60 * 5) {
			showDialogConfirm(true, "istime");
		} else {
			if (orderIdList != null && orderIdList.size() > 0) {
				Toast.makeText(CalculateCostNewActivity.this, "订单派单", Toast.LENGTH_SHORT).show();
				RequestParams _params = new RequestParams();
				_params.put("servicetype", "2");
				_params.put("order_id", orderIdList.get(0));
				_params.put("order_ids", orderIdList);
                _params.put("driver_id", ocbean.getDriver_id());// 服务人员ID
				GoodClientHelper.getloopj("Corebusiness/orderAssign", _params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
						}
						if (!CalculateCostNewActivity.this.isFinishing()) {
							if (!mDialog1.isShowing()) {
								mDialog1.show();
							}
						} else {
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "订单派单：" + content);
						if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (StringUtil.isBlank(content)) {
							return;
						}
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
						} catch (Exception e) {
						}
						if (jo == null) {
							return;
						}
						// Both branches show the success dialog. A status other than "1" ends the
						// flow, opens the order list and shows the server message.
						if (jo.getString("status").equals("1")) {
                            if (orderSnList != null && orderSnList.size() > 0) {
                                showDialogConfirm(true, "");
							} else {
								jo.getString("order_sn");
								showDialogConfirm(true, "");
							}
						} else {
							activityFinish();
							Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "onFailure 订单派单：" + content);
						if (!CalculateCostNewActivity.this.isFinishing()) {
							if (mDialog1 != null) {
								mDialog1.dismiss();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 获取优惠券代付接口，获取客户优惠券代付的数据
	 *
	 */
	private void getCouponCodePayService() {
		// Fetches the coupons usable for the current total and, on status "1", rebuilds the
		// spinner through initSpinner, which builds its own labels from spja. spja is replaced
		// inside the try before the status check, so a response with another status can still
		// change the coupon data that setPayMoney reads.
		Toast.makeText(CalculateCostNewActivity.this, "获取优惠券", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "2");
		_params.put("customer_id", bean.getId());
		_params.put("pay_fee", strTotalPay);
        _params.put("order_from", "1");// 1 APP
		GoodClientHelper.getloopj("Corebusiness/getCouponCodePay", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!mDialog1.isShowing()) {
						mDialog1.show();
					}
				} else {
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "获取优惠券：" + content);
				if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				if (StringUtil.isBlank(content)) {
					return;
				}
				JSONObject jo = null;
				try {
					jo = JSON.parseObject(content);
					spja = jo.getJSONArray("data");// 选择框数据 json数组
				} catch (Exception e) {

				}
				if (jo == null) {
					return;
				}
				if (jo.getString("status").equals("1")) {
					// 刷新选择框
					String[] spStr = new String[spja.size()];
					for (int i = 0; i < spja.size(); i++) {
						JSONObject jotmp = spja.getJSONObject(i);
						String name = jotmp.getString("name");
						String mode = jotmp.getString("mode"); // 1抵扣 2折扣
						String deductible_amount = jotmp.getString("deductible_amount");
                        if (mode.equals("1")) {

                        }
						if (mode.equals("1"))
							mode = "抵扣";
						else
							mode = "折扣";
						spStr[i] = name + mode + deductible_amount;
					}
					initSpinner();
				} else {
					Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 获取优惠券：" + content);
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (mDialog1 != null) {
						mDialog1.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 初始化驾车路线规划，规划成功后按距离重新获取费用
	 */
	private void initRoutePlanSearch() {
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(CalculateCostNewActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR && result.error == SearchResult.ERRORNO.NO_ERROR) {
					route = (RouteLine) result.getRouteLines().get(0);
					intDistance = ((DrivingRouteLine) result.getRouteLines().get(0)).getDistance();
					strDistance = StringUtil.getDecimalFormat(intDistance / 1000.0, 1);
					orderAmountService();
				}
			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult result) {
			}
		};
		mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
	}

	/**
	 * 按出发地和各终点发起驾车路线规划
	 */
	private void startRoutePlanSearch() {
		if (ocbean != null && ocbean.getArrive_y() != null && ocbean.getArrive_y().size() > 0
				&& !StringUtil.isBlank(ocbean.getDeparture_x()) && !StringUtil.isBlank(ocbean.getDeparture_y())) {
			if (!StringUtil.isBlank(ocbean.getDeparture_x()) && !StringUtil.isBlank(ocbean.getDeparture_y())) {
				startPoint = new LatLng(Double.parseDouble(ocbean.getDeparture_y()), Double.parseDouble(ocbean.getDeparture_x()));
				passByPlanNodeList.add(PlanNode.withLocation(startPoint));
			}
			ArrayList<String> l_x = ocbean.getArrive_x();
			ArrayList<String> l_y = ocbean.getArrive_y();
			// 终点倒序加入途经点，最后加入的为第一个终点
			for (int i = l_y.size() - 1; i >= 0; i--) {
				String arrive_x = l_x.get(i);
				String arrive_y = l_y.get(i);
				if (!StringUtil.isBlank(arrive_x) && !StringUtil.isBlank(arrive_y)) {
					endPoint = new LatLng(Double.parseDouble(arrive_y), Double.parseDouble(arrive_x));
					passByPlanNodeList.add(PlanNode.withLocation(endPoint));
				}
			}
		}
		if (startPoint != null && endPoint != null && passByPlanNodeList != null && passByPlanNodeList.size() > 1) {
			for (int i = passByPlanNodeList.size() - 1; i >= 0; i--) {
			}
		}
		if (startPoint != null && endPoint != null) {
			PlanNode stNode = PlanNode.withLocation(startPoint);
			PlanNode enNode = PlanNode.withLocation(endPoint);
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).passBy(passByPlanNodeList)
					.to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
		}
	}

	/**
	 * Recomputes every amount on each progress change, whether it comes from the user or from
	 * setProgress, and turns on the progress text.
	 */
	private class onSeekBarChangeListener implements
			SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			((ProgressSeekBar)seekBar).setShowProgressText(true);
			setPayMoney();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * 倒计时
	 */
	private class MyCountTimer extends CountDownTimer {
		/**
		 * Countdown applied to a button. Every tick disables the button and shows the remaining
		 * whole seconds, and onFinish restores the label resource and enables it. The default runs
		 * for 30000 ms with a tick every 1000 ms.
		 */
		public static final int TIME_COUNT = 30000;// 倒计时总时长（毫秒）
		/**
		 * 计时过程显示
		 */
		private Button btn;
		private int endStrRid;
		private int normalColor;
		private int timingColor;

		public MyCountTimer(long millisInFuture, long countDownInterval, Button btn, int endStrRid) {
			super(millisInFuture, countDownInterval);
			this.btn = btn;
			this.endStrRid = endStrRid;
		}

		public MyCountTimer(Button btn, int endStrRid) {
			super(TIME_COUNT, 1000);
			this.btn = btn;
			this.endStrRid = endStrRid;
		}

		public MyCountTimer(Button btn) {
			super(TIME_COUNT, 1000);
			this.btn = btn;
			this.endStrRid = R.string.txt_order;
		}

		/**
		 * The colors are applied only when they are greater than zero; zero, which the other
		 * constructors leave in place, keeps the text color unchanged.
		 */
		public MyCountTimer(Button tv_varify, int normalColor, int timingColor) {
			this(tv_varify);
			this.normalColor = normalColor;
			this.timingColor = timingColor;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
            if (normalColor > 0) {
                btn.setTextColor(normalColor);
            }
			btn.setText(endStrRid);
			btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
            if (timingColor > 0) {
                btn.setTextColor(timingColor);
            }
            btn.setEnabled(false);
            btn.setText(millisUntilFinished / 1000 + "s");
        }
    }


    /**
     * 支付宝支付使用--------------------------------------------
     */

    JSONObject jsonWXunifiedorder = null;
    JSONObject jsonWXorderquery = null;
    /**
     * Time in seconds when wxPay last sent a request. It stays 0 until then, and
     * WXPayEntryActivityonResp treats 0 as no recorded launch.
     */
    long wxPay_time = 0;

    // 支付宝支付
    DialogNoTextActivity notext2 = null;
    /**
     * Created with the activity on the main thread, so SDK results posted from the pay and
     * account-check threads are handled where views and dialogs may be touched. Status 9000 stores
     * out_trade_no in ocbean and shows success when orderSnList has entries. Status 8000 only
     * reports that payment is pending. Any other status shows the failure dialog and re-enables
     * submit.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CalculateCostNewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (ocbean != null) {
                            ocbean.setOut_trade_no(out_trade_no); // 支付宝单号
                        }
                        if (orderSnList != null && orderSnList.size() > 0) {
                            showDialogConfirm(true, "");
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CalculateCostNewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(CalculateCostNewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            showDialogConfirm(false, "");
                            btn_submit.setEnabled(true);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean from checkAccountIfExist; only a found account
                    // continues to alipayforCreateOrder, which requests the signed order info.
                    if (msg.obj.equals(true)) {
                        Toast.makeText(CalculateCostNewActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
                        alipayforCreateOrder();
                    } else {
                        Toast.makeText(CalculateCostNewActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
                        btn_submit.setEnabled(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    String transaction_id = "";

    /**
     * Handles only the alipayresult request code and reports success when the result code is
     * SDK_PAY_FLAG_SUCCESS; amounts and orders are not touched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        switch (requestCode) {
            case alipayresult: {
                if (resultCode == SDK_PAY_FLAG_SUCCESS) {
                    Toast.makeText(CalculateCostNewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    if (data != null) {
                        data.getExtras().getString("name");// 支付的名称
                    }
                } else {
                    // 支付失败
                    Toast.makeText(CalculateCostNewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    // 支付宝创建订单后支付
    private void alipayforCreateOrder() {
        // Requests signed Alipay order info for the existing orders, sending the same split as
        // OrderClearingService plus the subject, body and price. On status "1" with data, it
        // stores orderinfo and out_trade_no and passes orderinfo to pay. Any other outcome shows
        // an error toast, and the orders stay unpaid.
        String type = "1"; // 11新单生成 1已有订单生成
        String subject = "蓝鲸客户快送支付";
        String body = "支付宝蓝鲸客户快送支付";
        String price = "0";

        // The price is strAliPay: the full remainder when checkOrderCreate leads here, or the
        // shortfall when the pay dialog does.
        price = strAliPay;
        body += " 客户id:" + bean.getId() + " 客户电话:" + bean.getMobile() + " 客户姓名:" + bean.getCustomername() + " price:" + price;

        RequestParams _params = new RequestParams();
        _params.put("customer_id", bean.getId());// 认证账户ID
        _params.put("mobile", bean.getMobile());// 认证账户手机号
        _params.put("type", type);// 订单类型
        _params.put("subject", subject);// 交易主题
        _params.put("body", body);// 交易内容
        // When the base URL contains either host fragment checked here, a fixed price replaces
        // strAliPay; otherwise strAliPay is sent.
        if (GoodClientHelper.BASE_URL.contains("203.0.113.10")|| GoodClientHelper.BASE_URL.contains("192.168")) {
            // 测试服务器只支付0.01
            _params.put("price", "0.01");// 交易金额
        } else {
            _params.put("price", price + "");// 交易金额
        }
        // ---------------------------------------------------------------------------
        _params.put("servicetype", "2");
        _params.put("order_ids", orderIdList);
        _params.put("driver_id", "");// 服务人员ID
        _params.put("customer_id", bean.getId());
        _params.put("couponsid", strCouponId);
        _params.put("coupons", strCouponPay);
        _params.put("deductible", strBalancePay);// 余额
        _params.put("cash", strCashPay);// 提现
        _params.put("alipay", strAliPay);// 支付宝
        _params.put("wxpay", strWeChatPay);// 微信
        _params.put("allpay", strTotalPay + "");// 总计费用
        _params.put("needpay", strNeedPay);// 第三方应支付金额
        if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
            _params.put("out_trade_no", ocbean.getOut_trade_no());// 微信单号
        }
        GoodClientHelper.getloopj("Corebusiness/alipayforCreateOrder", _params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
				if (notext2 == null) {
					notext2 = new DialogNoTextActivity(CalculateCostNewActivity.this, "正在支付中...");
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!notext2.isShowing()) {
                        try {
                            notext2.show();
                        } catch (Exception ex) {
                        }
                    }
				}
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                super.onSuccess(statusCode, result);
                Log.i(TAG, "支付：" + result);
				if (!CalculateCostNewActivity.this.isFinishing() && notext2 != null) {
					notext2.dismiss();
				}
				boolean b = false;
				if (!StringUtil.isBlank(result)) {
					try {
						JSONObject jo = JSON.parseObject(result);
						JSONObject jo_data = jo.getJSONObject("data");
						if (jo != null && jo.getString("status").equals("1") && jo_data != null) {
							b = true;
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(orderinfo);
						}
					} catch (Exception e) {
					}
				}
				if (!b) {
					Toast.makeText(CalculateCostNewActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "onFailure()" + content);
				if (!CalculateCostNewActivity.this.isFinishing() && notext2 != null) {
					notext2.dismiss();
				}
				Toast.makeText(CalculateCostNewActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void PayData() {
		String type = "11"; // 11新单生成 1已有订单生成
		String subject = "蓝鲸客户快送支付";
		String body = "支付宝蓝鲸客户快送支付";
		String price = "0";

		price = strAliPay;
		body += " 客户id:" + bean.getId() + " 客户电话:" + bean.getMobile() + " 客户姓名:" + bean.getCustomername() + " price:" + price;
		if (StringUtil.isBlank(price) || price.equals("0")) {
			price = "0.01";
		}
		RequestParams params = new RequestParams();
		params.put("customer_id", bean.getId());// 认证账户ID
		params.put("mobile", bean.getMobile()); // 认证账户手机号
		params.put("type", type);// 订单类型
		params.put("subject", subject);// 交易主题
		params.put("body", body);// 交易内容
		params.put("price", price); // 交易金额
		GoodClientHelper.getloopj("Corebusiness/alipay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (notext2 == null) {
					notext2 = new DialogNoTextActivity(CalculateCostNewActivity.this, "正在支付中...");
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
					if (!notext2.isShowing()) {
                        try {
                            notext2.show();
                        } catch (Exception ex) {
                        }
                    }
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				Log.i(TAG, "支付：" + result);
				if (!CalculateCostNewActivity.this.isFinishing() && notext2 != null) {
					notext2.dismiss();
				}
				boolean b = false;
				if (!StringUtil.isBlank(result)) {
					try {
						JSONObject jo = JSON.parseObject(result);
						JSONObject jo_data = jo.getJSONObject("data");
						if (jo != null && jo.getString("status").equals("1") && jo_data != null) {
							b = true;
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(orderinfo);
						}
					} catch (Exception e) {
					}
				}
				if (!b) {
					Toast.makeText(CalculateCostNewActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}

			;

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "onFailure()" + content);
				if (!CalculateCostNewActivity.this.isFinishing() && notext2 != null) {
					notext2.dismiss();
				}
				Toast.makeText(CalculateCostNewActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}

		});
	}

    /**
     * 接入支付宝
     * 发送支付请求
     */
    private void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and passes
        // the result string to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CalculateCostNewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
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
     * 检测支付宝认证账户 发送支付请求
     */
    public void checkAccountIfExist(View v) {
        // Checks for an Alipay account off the main thread and posts the Boolean to mHandler as
        // SDK_CHECK_FLAG; callers here pass null for the View.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(CalculateCostNewActivity.this);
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

    // ///////////////////////微信支付-------------------------------------------
    /**
     * 微信支付查询
     */
    private void sendWechatOrderQuery() {
        // Queries the WeChat payment by the stored unified order's out_trade_no, and does nothing
        // until unifiedorderForCreateOrder has stored a result with a prepayid. On status "1", the
        // number is saved in ocbean and checkOrderIsCreateService creates the order if the server
        // has none. Otherwise the stored unified order is dropped, so the next attempt requests a
        // new one.
        if (jsonWXunifiedorder == null || !jsonWXunifiedorder.containsKey("prepayid")) {
            return;
        }
        Toast.makeText(CalculateCostNewActivity.this, "微信支付查询", Toast.LENGTH_SHORT).show();
        RequestParams _params = new RequestParams();
        _params.put("type", "1"); //1：商户订单号 2：微信订单号
        _params.put("order_id", ""); //单号
        _params.put("customer_id", ""); //客户id
        _params.put("mobile", ""); //电话
        _params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no")); // 商户单号
        GoodClientHelper.getloopj("Corebusiness/sendWechatOrderQuery", _params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.i(TAG, "微信支付查询：onStart()");
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
                }
                if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (!mDialog1.isShowing()) {
                        mDialog1.show();
                    }
                } else {
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "微信支付查询：" + content);
                if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
                    mDialog1.dismiss();
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                    jsonWXorderquery = jo.getJSONObject("data");
                } catch (Exception e) {
                }
                if (jo == null) {
                    return;
                }
                if (jo.getString("status").equals("1")) {
                    if (ocbean != null) {
                        ocbean.setOut_trade_no(jsonWXunifiedorder.getString("out_trade_no")); // 微信单号
                    }
                    checkOrderIsCreateService();// 本地订单不存在则下单
                } else {
                    jsonWXunifiedorder = null;
                    Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 微信支付查询：" + content);
                if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 统一下单
     */
    private void unifiedorder() {
        // Entry point for a new WeChat payment; it only forwards to unifiedorderForCreateOrder,
        // which repeats the same destination check.
        if (ocbean == null || ocbean.getArrive_x() == null || ocbean.getArrive_x().size() <= 0) {
            return;
        }

        Toast.makeText(CalculateCostNewActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
        unifiedorderForCreateOrder();
    }

    private void wxPay(JSONObject jodata) {
		// Opens the WeChat client with the signed fields from the unified order response and
		// records the launch time in seconds. WXPayEntryActivityonResp uses that time to decide
		// whether to query. The support check only changes the toast; the request is sent either
		// way.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345; // 0x22000001及以上支持微信支付
		if (isPaySupported) {
            Toast.makeText(CalculateCostNewActivity.this, isPaySupported + "", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(CalculateCostNewActivity.this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
		req.appId = jodata.getString("appid");
        req.partnerId = jodata.getString("partnerid");
        req.prepayId = jodata.getString("prepayid");
        req.nonceStr = jodata.getString("noncestr");
        req.timeStamp = jodata.getString("timestamp");
        req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");
		boolean r = api.sendReq(req); // 调用此接口后，微信客户端会弹出输入密码的支付界面
		wxPay_time = System.currentTimeMillis() / 1000;
		if (r) {
			Toast.makeText(CalculateCostNewActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据微信返回编码处理支付结果
	 */
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// Type 5 marks a payment response. errCode 0 shows success when orderSnList has entries,
		// and queries the payment if more than 300 seconds have passed since wxPay; for example, a
		// launch at 1000 and a response at 1400 give 400 > 300. errCode -1 shows the failure
		// dialog, and -2 drops the unified order so the next attempt requests a fresh one.
		if (resp.getType() == 5) { // 5为微信支付回调
			String msg = "微信支付结果：";
			if (resp.errCode == 0) {
				msg += "成功";
                if (wxPay_time > 0 && System.currentTimeMillis() / 1000 - wxPay_time > 5 * 60) {
                    sendWechatOrderQuery();//微信支付查询
                }

                if (orderSnList != null && orderSnList.size() > 0) {
                    showDialogConfirm(true, "");
				}
			} else if (resp.errCode == -1) {
				msg += "错误 ";
				showDialogConfirm(false, "");
			} else if (resp.errCode == -2) {
				msg += "用户取消  ";
				jsonWXunifiedorder = null;
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微信统一下单
	 */
	private void unifiedorderForCreateOrder() {
		// Requests a WeChat unified order for the existing orders with the same settlement split
		// as OrderClearingService. On status "1", the stored data is handed to wxPay. The data is
		// stored before the status check, so a refused response can still replace the stored
		// order.
		if (ocbean == null || ocbean.getArrive_x() == null || ocbean.getArrive_x().size() <= 0) {
            return;
        }

        Toast.makeText(CalculateCostNewActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
        RequestParams _params = new RequestParams();
        _params.put("payment_type","2"); // 2 微信
        _params.put("type", "1"); //1：商户订单号 2：微信订单号
        _params.put("order_id", ""); //单号
        _params.put("customer_id",bean.getId()); //客户ID
        _params.put("mobile", ocbean.getMobile());//顾客电话
        _params.put("attach",  StringUtil.isBlank(ocbean.getMobile()) ? bean.getMobile() : ocbean.getMobile());//顾客电话
        _params.put("body","bluewhale client add order"); //商品描述
        _params.put("spbill_create_ip", NetUtil.getLocalIpAddress()); //用户端实际ip
        // The amount is converted to whole fen with rounding; for example, strWeChatPay "12.5"
        // gives 1250. The branch below decides which total_fee is finally sent.
        int total_fee = (int) Math.round(Double.parseDouble(strWeChatPay) * 100);
        _params.put("total_fee", total_fee + ""); //订单金额（分）
        _params.put("trade_type","APP"); //交易类型，固定为APP
        // When the base URL contains either host fragment checked here, a fixed fee replaces
        // total_fee.
        if (GoodClientHelper.BASE_URL.contains("203.0.113.10")|| GoodClientHelper.BASE_URL.contains("192.168")) {
            _params.put("total_fee", "1"); //测试服务器只支付1分
        } else {
            _params.put("total_fee", total_fee + ""); //订单金额（分）
        }
        // ---------------------------------------------------------------------------
        _params.put("order_ids", orderIdList);
        _params.put("driver_id", ocbean.getDriver_id());// 服务人员ID
        _params.put("customer_id", bean.getId());
        _params.put("couponsid", strCouponId);
        _params.put("coupons", strCouponPay);
        _params.put("deductible", strBalancePay);// 余额
        _params.put("cash", strCashPay);// 提现
        _params.put("alipay", strAliPay);// 支付宝
        _params.put("wxpay", strWeChatPay);// 微信
        _params.put("allpay", strTotalPay);// 总计费用
        _params.put("needpay", strNeedPay);// 第三方应支付金额
        if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
            _params.put("out_trade_no", ocbean.getOut_trade_no());// 微信单号
        }
        _params.put("servicetype", "2");
        GoodClientHelper.getloopj("Corebusiness/unifiedorderForCreateOrder2", _params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
                }
                if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (!mDialog1.isShowing()) {
                        mDialog1.show();
                    }
                } else {
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "微信统一下单：" + content);
                if (!CalculateCostNewActivity.this.isFinishing() && mDialog1 != null) {
                    mDialog1.dismiss();
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                    jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
                } catch (Exception e) {
                }
                if (jo == null) {
                    return;
                }
                if (jo.getString("status").equals("1")) {
                    // 调起支付
                    wxPay(jsonWXunifiedorder);
                } else {
                    Toast.makeText(CalculateCostNewActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 微信统一下单：" + content);
                if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 下单后重新支付：按所选支付方式结算或支付
     */
    private void submitagain() {
        // Used by btn_balance once an order exists. It recomputes the amounts from the current
        // choices and settles or pays the orders in orderIdList without creating new ones.
        if (getCheckBoxchecked() < 0) {
            Toast.makeText(CalculateCostNewActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
            return;
        }
        else {
            setPayMoney();
            checkOrderCreateagain();
        }
    }

    /**
     * 针对已下单的订单，按支付方式重新结算或支付
     */
    private void checkOrderCreateagain() {
        // Follows the same cases as checkOrderCreate but never calls orderCreateService. Money
        // methods and a sufficient balance go to checkOrderClearing, Alipay and WeChat pay the
        // saved orders, and group balance calls getgroupmoney with b true and c false.
        btn_submit.setEnabled(false);
        switch (getCheckBoxchecked()) {
            case 0:
                // 亲过提现
                checkOrderClearing();
                break;
            case 1:
                // 押金
                checkOrderClearing();
                break;
            case 2:
                // 余额
                if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                    showDialogPay();
                    btn_submit.setEnabled(true);
                } else {
                    checkOrderClearing();
                }
                break;
            case 3:
                // 支付宝
                if (!strAliPay.equals("0")) {
                    checkAccountIfExist(null);//支付宝支付
                    btn_submit.setEnabled(true);
                }
                break;
            case 4:
                // 微信
                if (!strWeChatPay.equals("0")) {
                    // 微信 下单和支付
                    if (jsonWXunifiedorder == null || !jsonWXunifiedorder.containsKey("prepayid")) {
                        unifiedorder();//微信下单
                    } else {
                        sendWechatOrderQuery();//微信支付查询
                    }
                    btn_submit.setEnabled(true);
                }
                break;
            case 5:
                getgroupmoney(true, false);
                break;
            default:
                btn_submit.setEnabled(true);
                break;
        }
    }

    /**
     * 获取组织余额，根据客户id查询
     */
    private void getgroupmoney(boolean b, boolean c) {
        // Fetches groupmoney for the user and splits total minus coupon between the group balance
        // and strNeedPay. The flags choose what follows: b and c together create the order or show
        // the pay dialog; b alone settles the existing orders or shows the pay dialog; neither
        // only updates the amounts, as when setPayMoney calls it. For example, groupmoney 20,
        // total 50 and coupon 0 give strNeedPay 30 and strBalancePay 20, so a submit opens the pay
        // dialog.
        RequestParams _params = new RequestParams();
        _params.put("member_id", bean.getId());
        GoodClientHelper.getloopj("Corebusiness/getCustomerInfo", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(CalculateCostNewActivity.this);
				}
				if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (!mDialog1.isShowing()) {

                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "customeAddressAdd " + content);

                if (StringUtil.isBlank(content)) {
                    return;
                }
                List<Map<String, Object>> list = null;
                try {
                    JSON.parseObject(content);
                    list = JsonUtil.getListMap("data", content);
                } catch (Exception e) {

                }

                // Returns without any change when the data list is missing or groupmoney is blank,
                // which leaves the previous split in place.
                if (list == null || StringUtil.isBlank(list.get(0).get("groupmoney").toString())) {
                    return;
                }
                groupmoney = list.get(0).get("groupmoney").toString();
                if (Double.parseDouble(groupmoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                    strNeedPay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay) - Double.parseDouble(groupmoney)) + "";
                    strBalancePay = groupmoney;
                } else {
                    strNeedPay = "0";
                    strBalancePay = (Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) + "";
                }

                if (b && c) {
                    if (Double.parseDouble(groupmoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                        showDialogPay();
                        btn_submit.setEnabled(true);
                    } else {
                        orderCreateService(0);
                    }
                }

                if (b && !c) {
                    if (Double.parseDouble(groupmoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                        showDialogPay();
                        btn_submit.setEnabled(true);
                    } else {
                        checkOrderClearing();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure customeAddressAdd " + content);
                if (!CalculateCostNewActivity.this.isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }
}
