/*
 * Runs the checkout screen for a same-city delivery order. The order bean from the intent goes to
 * the fee endpoint, and the user then picks a tip on a seek bar, a coupon from a spinner and one
 * payment method. setPayMoney splits the total into balance, cash, Alipay and WeChat shares, held
 * as decimal strings that every later request reads, so it must run again after any tip, coupon or
 * method change. Submitting creates the order, settles the shares and then assigns a driver, each
 * step started from the previous request's success callback. Alipay and WeChat payments go through
 * their SDKs first and hand the trade number back to order creation.
 */
package com.synetro.activity.fastdelivery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.synetro.utils.AndroidUtil;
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
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views, for the result dialog, for the top-up dialog and,
 * through a static registration in setListeners, for WeChat payment responses delivered by
 * WXPayEntryActivity.
 */
public class CalculateCostActivity extends BaseActivity implements
        View.OnClickListener, DialogConfirmActivtiy.OnDialogConfirmButtonClickListener,
        DialogPayActivity.OnDialogPayButtonClickListener, WXPayEntryActivity.OnWXPayEntryActivityListener
{
    private static final String TAG = "CalculateCostActivity";
    /**
     * Shared order parameters, created on the first getParams_2 call and reused afterwards without
     * being cleared, so a key put by any earlier call stays until it is overwritten;
     * unifiedorderForCreateOrder also writes its WeChat keys into this same object.
     */
    RequestParams params = null;
    /**
     * Caller name from the "Activity" intent extra; the value "BuyActivity" hides the
     * cash-on-delivery row in setViews.
     */
    String strActivityType = "";
    /**
     * Mode string sent to the server: "1" after tapping the balance, Alipay or WeChat row, "2" for
     * cash on delivery, "3" for no payment, "0" before any tap. These codes differ from the
     * integer codes of getCheckBoxchecked, which drive the local branching.
     */
    private String pay_mode = "0";
    LinearLayout iv_back;
    private TextView tv_pay;
    LinearLayout ll_vip, ll_alipay, ll_wx, ll_money1, ll_money2;
    CheckBox cb_vip, cb_alipay, cb_wx, cb_money1, cb_money2;
    private Button btn_submit, btn_balance;

    Spinner sp_coupon;
    /**
     * Route distance in metres from the driving search; strDistance holds it in kilometres to one
     * decimal, so 12345 m gives 12.345 km formatted with one decimal place.
     */
    private int intDistance = 0;
    private String strDistance = "0";
    /**
     * Group payment flag, passed unchanged to the top-up dialog.
     */
    private String groupmoney = "0";
    private String isgrouppay = "0";
    /**
     * Order total as a decimal string: tip progress plus service fee, written by setPayMoney;
     * String.valueOf(double) makes it look like "25.0" rather than "25".
     */
    private String strTotalPay = "0";
    /**
     * Service fee from the pay_sum field of the fee reply; it stays "0" until that reply arrives,
     * which makes orderCreateService refuse a tip-free order.
     */
    private String strServicePay = "0";
    private String strTipPay = "0";
    /**
     * Account balance, first from the cached user and then from getCustomerInfo; only the balance
     * branch of setPayMoney and checkOrderCreate reads it.
     */
    private String strCustomerMoney = "0";
    /**
     * Part of the net amount the balance cannot cover, set only in the balance branch; it is what
     * the top-up dialog asks the user to pay by Alipay or WeChat.
     */
    private String strNeedPay = "0";
    /**
     * Coupon id and coupon value, then the shares paid from balance and in cash; all are reset by
     * every setPayMoney run so a share from a previously chosen method never lingers.
     */
    private String strCouponId = "",
            strCouponPay = "0",
            strBalancePay = "0",
            strCashPay = "0";
    /**
     * Amounts to charge through Alipay and WeChat; checkOrderCreate starts a payment only when the
     * matching string is not exactly "0".
     */
    private String strAliPay = "0", strWeChatPay = "0";
    User bean;
    OrderCreateBean ocbean;
    /**
     * Shared progress dialog, created lazily by whichever request starts first and dismissed by
     * every callback.
     */
    DialogNoTextActivity mDialog1 = null;
    DialogConfirmActivtiy mDialogConfirm = null;
    DialogPayActivity mDialogPay = null;
    /**
     * Ids of the orders created by the last successful orderCreate reply; settlement, assignment
     * and the WeChat unified order all send this list.
     */
    ArrayList<String> orderIdList = new ArrayList<String>();
    /**
     * Order numbers from the same reply; the first one is shown in the success dialog.
     */
    ArrayList<String> orderSnList = new ArrayList<String>();

    ProgressSeekBar seekbar_tip;
    private TextView text, startTime, endTime;
    private SeekBar seekbar = null;
    private SeekbarTextMoveLayout textMoveLayout;
    private String startTimeStr = "0";
    private String endTimeStr = "100";
    private ViewGroup.LayoutParams layoutParams;
    private int screenWidth;
    private int totalSeconds = 0;
    private float moveStep = 0;
    /**
     * Only the first successful fee reply sets the tip range, loads coupons and stores the per-leg
     * lists; later replies, such as those from onResume, only refresh the service fee.
     */
    boolean isFirstIn = true;

    /**
     * Coupons from getCouponCodePayService; each entry carries ccid, name, mode and
     * deductible_amount, and its index matches the spinner position.
     */
    JSONArray spja = new JSONArray();
    int nodeIndex = -1;
    RouteLine route = null;
    boolean useDefaultIcon = false;

    LatLng startPoint;
    LatLng endPoint;
    LatLng passByPoint;
    /**
     * Start, end and pass-by points built by startRoutePlanSearch; the pass-by list is appended on
     * every call.
     */
    List<LatLng> startPointList = new ArrayList<LatLng>();
    List<LatLng> endPointList = new ArrayList<LatLng>();
    List<PlanNode> passByPlanNodeList = new ArrayList<PlanNode>();

    /**
     * Driving route search created by initRoutePlanSearch and released in onDestroy.
     */
    RoutePlanSearch mRoutePlanSearch;

    /**
     * Reads the cached user and balance, then takes the order bean and caller name from the
     * extras. The fee request is not sent here but in onResume, which also runs right after
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculatecost);

        bean = SharedPrefUtil.getUserBean(this);
        strCustomerMoney = bean.getMoney();

        if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getExtras().getSerializable("ordercreatebean") != null)) {
            ocbean = (OrderCreateBean) getIntent().getExtras().getSerializable("ordercreatebean");
            strActivityType = getIntent().getExtras().getString("Activity");
        }

        // setViews must follow reading the extras, because it hides the cash-on-delivery row
        // according to strActivityType.
        setViews();
        setListeners();
        // Uploads any custom addresses once per creation; the replies do not affect the checkout.
        customeAddressAdd();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Refreshes the balance and the fee each time the screen returns; both replies are
     * asynchronous, so setPayMoney in the fee reply may still see the cached balance if the fee
     * reply arrives first.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        getCustomerInfo();
        orderAmountService();
        if ((jsonWXunifiedorder != null) && jsonWXunifiedorder.containsKey("prepayid")) {

        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Releases the route search and dismisses every dialog so none stays attached to the window of
     * the finished activity.
     */
    @Override
    protected void onDestroy()
    {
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

    private void setViews()
    {
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_balance = (Button) findViewById(R.id.btn_balance);
        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        ll_money1 = (LinearLayout) findViewById(R.id.ll_money1);//货到付款
        // Cash on delivery is not offered when the caller is the buy screen; INVISIBLE keeps the
        // row's space in the layout.
        if (!StringUtil.isBlank(strActivityType) && strActivityType.equals("BuyActivity")) {
            ll_money1.setVisibility(View.INVISIBLE);
        }
        ll_money2 = (LinearLayout) findViewById(R.id.ll_money2);


        cb_vip = (CheckBox) findViewById(R.id.cb_vip);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        cb_money1 = (CheckBox) findViewById(R.id.cb_money1);
        cb_money2 = (CheckBox) findViewById(R.id.cb_money2);

        // The boxes ignore taps themselves; onClick on the surrounding rows toggles them, which
        // keeps at most one method checked.
        cb_vip.setClickable(false);
        cb_alipay.setClickable(false);
        cb_wx.setClickable(false);
        cb_money1.setClickable(false);
        cb_money2.setClickable(false);

        // initSpinner must run before initProgressSeekBar, because the seek bar's setup fires
        // onProgressChanged, whose setPayMoney reads sp_coupon and writes tv_pay.
        initSpinner();

        initProgressSeekBar();
    }  //setViews()

    /**
     * Creates placeholder dialogs so the callback targets exist before any request finishes,
     * registers this activity with WXPayEntryActivity's static listener so WeChat results reach
     * WXPayEntryActivityonResp, and routes all row and button taps to onClick.
     */
    private void setListeners()
    {
        if (mDialogConfirm == null) {
            mDialogConfirm = new DialogConfirmActivtiy(this);
            mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
        }
        if (mDialogPay == null) {
            mDialogPay = new DialogPayActivity(this);
            mDialogPay.setOnDialogPayButtonClickListener(this);
        }
        WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_balance.setOnClickListener(this);

        ll_vip.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_money1.setOnClickListener(this);
        ll_money2.setOnClickListener(this);
    }

    /**
     * Rebuilds the coupon spinner from spja: one label per coupon followed by a prompt item whose
     * index equals spja.size() and means no coupon. With two coupons the items are [c0, c1,
     * prompt] and index 2 is preselected; with none the only item says zero are available. Called
     * at setup and again after coupons arrive.
     */
    private void initSpinner()
    {
        sp_coupon = (Spinner) findViewById(R.id.sp_coupon);
        String[] spStr;
        if (spja != null && spja.size() > 0) {
            spStr = new String[spja.size() + 1];
            for (int i = 0; i < spja.size(); i++) {
                JSONObject jotmp = spja.getJSONObject(i);
                String name = jotmp.getString("name");
                String mode = jotmp.getString("mode");
                String deductible_amount = jotmp.getString("deductible_amount");
                if (mode.equals("1")) {}
                // Mode "1" is labelled as a fixed deduction; every other mode is labelled as a
                // discount, matching the two branches of setPayMoney.
                if (mode.equals("1")) {
                    mode = "抵扣";
                }
                else {
                    mode = "折扣";
                }
                spStr[i] = name + mode + deductible_amount;
            }
            spStr[spja.size()] = "电子劵" + spja.size() + "张可用,请选择";
        }
        else {
            spStr = new String[1];
            spStr[0] = "电子劵0张可用";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spStr);
        sp_coupon.setAdapter(adapter);
        // Preselecting the trailing prompt means no coupon is applied until the user picks one.
        if (spja.size() > 0) {
            sp_coupon.setSelection(spja.size(), true);
        }
        // Every selection recolours and centres the chosen text and recomputes all shares; any
        // exception from the cast or the recalculation is swallowed, leaving the previous amounts
        // in place.
        sp_coupon.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @SuppressLint("ShowToast")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id)
            {
                try {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setGravity(Gravity.CENTER);
                    int arrsize = spja.size();
                    //价格也需要随着改变
                    setPayMoney();
                }
                catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /****
     * 显示小费拖动条
     ***/
    private void initProgressSeekBar()
    {
        seekbar_tip = (ProgressSeekBar) findViewById(R.id.seekbar_tip);
        // ProgressSeekBar keeps its own mMin and mMax for display while the SeekBar range is 0 to
        // 100; the existing note says setMax must be called here.
        seekbar_tip.setMax(100);//一定要在Seekbar进行setMax
        seekbar_tip.setmMin(0);
        seekbar_tip.setmMax(100);
        seekbar_tip.setTextSize((float) 20);
        seekbar_tip.setTextColor(android.graphics.Color.WHITE);
        seekbar_tip.setMyPadding(10, 10, 10, 10);
        seekbar_tip.setImagePadding(0, 1);
        seekbar_tip.setTextPadding(0, 0);
        seekbar_tip.setOnSeekBarChangeListener(new onSeekBarChangeListener());
        // Moving from 0 to 1 and back fires onProgressChanged twice, which turns the progress text
        // on and computes an initial total before the fee is known.
        seekbar_tip.setProgress(1);
        seekbar_tip.setProgress(0);

    }

    /**
     * Applies the server tip range to the bar's display limits while keeping 100 steps. Both
     * values must be integer strings, since parseInt throws on a value such as "5.5". strTipPay is
     * seeded with the minimum, and each setPayMoney run then reads the tip from getProgress().
     */
    private void setProgressSeekBar(String tip_min, String tip_max)
    {
        seekbar_tip.setmMin(Integer.parseInt(tip_min));
        seekbar_tip.setmMax(Integer.parseInt(tip_max));
        seekbar_tip.setMax(100);
        strTipPay = tip_min;
    }

    /****
     * Shows the result dialog of order creation.
     ***/
    private void showDialogConfirm(boolean b, String order_sn)
    {
        if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
            mDialogConfirm.dismiss();
        }
        if (b) {
            mDialogConfirm = new DialogConfirmActivtiy(this, b, order_sn, "下单成功", "您的订单已经创建成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
        }
        else {
            mDialogConfirm = new DialogConfirmActivtiy(this, b, order_sn, "下单失败", "您的订单创建失败，请重新下单，或者联系客服！");
        }
        mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
        mDialogConfirm.show();
    }

    /**
     * Opens the top-up dialog with the total, balance, shortfall and group flag, all taken from
     * the last setPayMoney run; its buttons come back to OnDialogPayButtonClick.
     */
    private void showDialogPay()
    {
        if (mDialogPay != null && mDialogPay.isShowing()) {
            mDialogPay.dismiss();
        }

        mDialogPay = new DialogPayActivity(this, strTotalPay, strCustomerMoney, strNeedPay, isgrouppay);
        mDialogPay.setOnDialogPayButtonClickListener(this);
        mDialogPay.show();
    }

    @Override
    public void onClick(View v)
    {
        // Each method row works as a radio button that can also be cleared: tapping a checked row
        // unchecks it, and tapping another checks it and clears the other four. pay_mode follows
        // the last row tapped whether it was checked or cleared, while submit reads the boxes.
        switch (v.getId()) {
            case R.id.iv_back:
                // The back row only closes the top-up dialog; it does not finish the activity.
                if (mDialogPay != null && mDialogPay.isShowing()) {
                    mDialogPay.dismiss();
                }
                break;
            case R.id.ll_vip:
                if (cb_vip.isChecked()) {
                    cb_vip.setChecked(false);
                }
                else {
                    cb_vip.setChecked(true);
                    cb_alipay.setChecked(false);
                    cb_wx.setChecked(false);
                    cb_money1.setChecked(false);
                    cb_money2.setChecked(false);
                }
                pay_mode = "1";
                break;
            case R.id.ll_alipay:
                if (cb_alipay.isChecked()) {
                    cb_alipay.setChecked(false);
                }
                else {
                    cb_vip.setChecked(false);
                    cb_alipay.setChecked(true);
                    cb_wx.setChecked(false);
                    cb_money1.setChecked(false);
                    cb_money2.setChecked(false);
                }
                pay_mode = "1";
                break;
            case R.id.ll_wx:
                if (cb_wx.isChecked()) {
                    cb_wx.setChecked(false);
                }
                else {
                    cb_vip.setChecked(false);
                    cb_alipay.setChecked(false);
                    cb_wx.setChecked(true);
                    cb_money1.setChecked(false);
                    cb_money2.setChecked(false);
                }
                pay_mode = "1";
                break;
            case R.id.ll_money2://无需付款
                if (cb_money2.isChecked()) {
                    cb_money2.setChecked(false);
                }
                else {
                    cb_vip.setChecked(false);
                    cb_alipay.setChecked(false);
                    cb_wx.setChecked(false);
                    cb_money1.setChecked(false);
                    cb_money2.setChecked(true);
                }
                pay_mode = "3";
                break;
            case R.id.ll_money1://货到付款
                if (cb_money1.isChecked()) {
                    cb_money1.setChecked(false);
                }
                else {
                    cb_vip.setChecked(false);
                    cb_alipay.setChecked(false);
                    cb_wx.setChecked(false);
                    cb_money1.setChecked(true);
                    cb_money2.setChecked(false);
                }
                pay_mode = "2";
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Only a dialog built with a true status, the success dialog, leads to activityFinish;
     * confirming the failure dialog does nothing here, so the user can submit again.
     */
    @Override
    public void OnDialogConfirmButtonClick(View v)
    {
        if (mDialogConfirm.isStatus()) {//提交
            activityFinish();
        }
    }

    /**
     * Re-enables submit first, then pays the shortfall strNeedPay computed for balance payment.
     * Alipay goes through the account check; WeChat queries the existing trade when a prepay id is
     * held and otherwise requests a new unified order. A shortfall of exactly "0" starts nothing,
     * and "later" only closes the dialog.
     */
    @Override
    public void OnDialogPayButtonClick(View v)
    {
        btn_submit.setEnabled(true);
        switch (v.getId()) {
            case R.id.btn_laterpay:
                mDialogPay.dismiss();
                break;
            case R.id.btn_alipay:
                strAliPay = strNeedPay;
                if (!strAliPay.equals("0")) {
                    checkAccountIfExist(null);
                }
                break;
            case R.id.btn_wechatpay:
                strWeChatPay = strNeedPay;
                if (!strWeChatPay.equals("0")) {
                    if ((jsonWXunifiedorder != null) && jsonWXunifiedorder.containsKey("prepayid")) {
                        sendWechatOrderQuery();
                    }
                    else {
                        unifiedorder();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setCheckBox()
    {

    }

    /****
     * @return : 2 = 余额支付, 3 = 支付宝支付, 4 = 微信支付,
     * 0 = 货到付款, 1 = 无需付款, -1 = 未选择.
     ***/
    private int getCheckBoxchecked()
    {
        // The boxes are tested in a fixed order; with the exclusive toggling in onClick only one
        // of them can be checked, so the order matters only if that changes.
        int pay_mode = -1;
        if (cb_vip.isChecked()) {
            pay_mode = 2;
        }
        else if (cb_alipay.isChecked()) {
            pay_mode = 3;
        }
        else if (cb_wx.isChecked()) {
            pay_mode = 4;
        }
        else if (cb_money1.isChecked()) {
            pay_mode = 0;
        }
        else if (cb_money2.isChecked()) {
            pay_mode = 1;
        }
        return pay_mode;
    }

    /**
     * Stops with a hint and re-enables submit when no method is checked; otherwise refreshes every
     * share from the current tip and coupon so checkOrderCreate reads up-to-date amounts.
     */
    private void submit()
    {
        //获取选中的支付方式
        if (getCheckBoxchecked() < 0) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
            return;
        }
        setPayMoney();
        checkOrderCreate();//create order first
    }

    /*
    * 计算总价格 代入优惠券 拖动条获取价格后
    * 算出应付价格
    * 余额
    * 阿里
    * 微信
     */
    private void setPayMoney()
    {
        strNeedPay = "0";
        strCouponId = "";
        strCouponPay = "0";
        strBalancePay = "0";
        strCashPay = "0";
        strAliPay = "0";
        strWeChatPay = "0";
        strTipPay = "0";
        // The tip is the raw progress value from 0 to 100, not mapped through the bar's display
        // limits.
        strTipPay = String.valueOf(seekbar_tip.getProgress());
        strTotalPay = String.valueOf(Double.parseDouble(strTipPay) + Double.parseDouble(strServicePay));
        tv_pay.setText(strTotalPay);
        double totalPay = Double.parseDouble(strCustomerMoney);
        double fee = Double.parseDouble(strTotalPay);

        //优惠券
        int pos = sp_coupon.getSelectedItemPosition();
        //选择 '电子劵'
        if (spja == null || spja.size() != pos) {
            if (spja != null && -1 < pos && pos < spja.size()) {//抵用券
                strCouponId = spja.getJSONObject(pos).getString("ccid");
                String mode = spja.getJSONObject(pos).getString("mode");
                String deductible_amount = spja.getJSONObject(pos).getString("deductible_amount");
                //抵扣
                if (mode.equals("1")) {
                    strCouponPay = deductible_amount;
                }
                //折扣
                if (mode.equals("2")) {
                    if (deductible_amount.startsWith("0")) {
                        strCouponPay = String.valueOf(Double.parseDouble(strTotalPay) * (1 - Double.parseDouble(deductible_amount)));
                    }
                    else {
                        strCouponPay = String.valueOf(Double.parseDouble(strTotalPay) * (1 - Double.parseDouble(deductible_amount) / 100));

                    }
                }
            }
        }
        int index = getCheckBoxchecked();
        switch (index) {
            case 0:
                //货到付款
            {
                strCashPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
            }
            break;
            case 1:
                //无需付款
            {
                strCashPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
            }
            break;
            //小蓝卡
            case 2: {
                //余额支付
                //如果余额小于实际费用
                if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                    strNeedPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay) - Double.parseDouble(strCustomerMoney));
                    strBalancePay = strCustomerMoney;
                }
                else {
                    strNeedPay = "0";
                    strBalancePay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
                }
            }
            break;
            case 3: {
                //Alipay
                strAliPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
            }
            break;
            case 4: {
                //WeChatPay
                strWeChatPay = String.valueOf(Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay));
            }
            break;

        }
    }

    private void orderCreate111()
    {
        orderCreateService();
    }

    /**
     * Disables submit, then acts on the method. Cash and no-payment create the order at once.
     * Balance creates it only when the balance covers the net amount, otherwise it opens the
     * top-up dialog. Alipay and WeChat only start a payment, and the order is created later from
     * the payment result. Every branch that does not wait on orderCreateService re-enables submit.
     */
    private void checkOrderCreate()
    {
        btn_submit.setEnabled(false);
        int index = getCheckBoxchecked();
        switch (index) {
            case 0:
                //cash pay 货到付款
                orderCreateService();
                break;
            case 1:
                //无需付款
                orderCreateService();
                break;
            //小蓝卡
            case 2: {
                //余额支付
                //如果余额小于实际费用
                if (Double.parseDouble(strCustomerMoney)< Double.parseDouble(strTotalPay) - Double.parseDouble(strCouponPay)) {
                    showDialogPay();
                    btn_submit.setEnabled(true);
                }
                else {
                    orderCreateService();
                }
            }
            break;
            case 3: {
                //Alipay
                if (!strAliPay.equals("0")) {
                    checkAccountIfExist(null);
                    btn_submit.setEnabled(true);
                }
            }//检测是否有支付宝账户
            break;
            case 4: {
                //WeChatPay
                if (!strWeChatPay.equals("0")) {
                    if ((jsonWXunifiedorder != null) && jsonWXunifiedorder.containsKey("prepayid")) {
                        sendWechatOrderQuery();
                    }
                    else {
                        unifiedorder();
                    }
                    btn_submit.setEnabled(true);
                }
            }
            break;
            default:
                btn_submit.setEnabled(true);
                break;
        }
    }

    /**
     * Runs after a successful create. Cash and no-payment orders skip settlement and are assigned
     * at once; balance, Alipay and WeChat orders are settled first, and a successful settlement
     * then assigns them.
     */
    private void checkOrderClearing()
    {
        int index = getCheckBoxchecked();
        switch (index) {
            case 0:
                //cash pay 货到付款
                orderAssignService();
                break;
            case 1:
                //无需付款
                orderAssignService();
                break;
            //小蓝卡
            case 2: {
                //余额支付
                {
                    OrderClearingService();
                }
            }
            break;
            case 3: {
                //Alipay
                {
                    OrderClearingService();
                }
            }
            break;
            case 4: {
                //WeChatPay
                {
                    OrderClearingService();
                }
            }
            break;

        }
    }

    /**
     * Recomputes the shares and then settles, assigns or pays. Unlike checkOrderCreate, the
     * balance branch compares the balance with the full total without the coupon, and the Alipay
     * branch charges the full total; the WeChat branch only shows a not-available hint.
     */
    private void checkPayType()
    {
        setPayMoney();
        int index = getCheckBoxchecked();
        switch (index) {
            case 0:
                //cash pay 货到付款
                orderAssignService();
                break;
            case 1:
                //无需付款
                orderAssignService();
                break;
            //小蓝卡
            case 2: {
                if (Double.parseDouble(strCustomerMoney) < Double.parseDouble(strTotalPay)) {
                    showDialogPay();
                }
                else {
                    OrderClearingService();
                }
            }
            break;
            case 3: {
                //Alipay
                strAliPay = strTotalPay;
                if (!strAliPay.equals("0")) {
                    checkAccountIfExist(null);
                }
            }//检测是否有支付宝账户
            break;
            case 4: {
                //WeChatPay
                Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
            }
            break;

        }
    }

    /**
     * Ends the send and buy screens through their static instance fields, opens the order list and
     * finishes this screen, so going back does not return to the completed order flow.
     */
    private void activityFinish()
    {
        if (SendActivity.instance != null) {
            SendActivity.instance.finish();
        }
        if (BuyActivity.instance != null) {
            BuyActivity.instance.finish();
        }
        Intent mIntent = new Intent(this, MyOrderListActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Copies the order bean into the shared params and writes the tip split, total and pay mode
     * back onto the bean. It returns before building anything when there are no destinations, so a
     * first call in that state leaves params null and orderCreateService shows its empty-input
     * hint.
     */
    private void getParams_2()
    {
        if ((ocbean == null) || (ocbean.getArrive_x() == null) || (ocbean.getArrive_x().size() <= 0)) {
            return;
        }
        if (params == null) {
            params = new RequestParams();
        }
        params.put("servicetype", ocbean.getServicetype());
        params.put("consignee", ocbean.getConsignee());
        params.put("mobile", ocbean.getMobile());
        params.put("subcribe_time", ocbean.getSubcribe_time());
        params.put("customerphone", ocbean.getCustomerphone());
        params.put("customername", ocbean.getCustomername());
        params.put("departure_place", ocbean.getDeparture_place());
        params.put("departure_x", ocbean.getDeparture_x());
        params.put("departure_y", ocbean.getDeparture_y());
        params.put("driver_numbers", ocbean.getDriver_numbers());
        params.put("driver_id", ocbean.getDriver_id());

        params.put("arrive_place", ocbean.getArrive_place());
        //收货联系人
        params.put("consigneename", ocbean.getConsigneename());
        params.put("consigneephone", ocbean.getConsigneephone());
        params.put("arrive_x", ocbean.getArrive_x());
        params.put("arrive_y", ocbean.getArrive_y());

        params.put("content", ocbean.getContent());
        params.put("mileage", ocbean.getDistance());
        //会员id
        params.put("member_id", ocbean.getMember_id());
        params.put("mileage", ocbean.getMileage());//参考订单费用计算
        params.put("pay_fee", ocbean.getPay_fee());//参考订单费用计算
        params.put("startprice", ocbean.getStartprice());
        params.put("perprice", ocbean.getPerprice());
        // 多级地址的话 小费就需要分批 只放在里程增加的最后一段
        ArrayList<String> tip = new ArrayList<String>();
        int index = 0, mi = 0;
        for (int i = 0; i < ocbean.getMileage().size(); i++) {
            // Index 0 has no predecessor to compare with, so the comparison starts at 1.
            if ((i == 0) || (i > ocbean.getMileage().size() - 1)) {
                ;
            }
            else {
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
            }
            else if (i > ocbean.getMileage().size() - 1) {
                ;
            }
            else {
                tip.add("0");
            }
        }
        ocbean.setTip(tip);
        params.put("tip", ocbean.getTip());
        // The bean keeps the same total and mode that are sent, so later requests built from the
        // bean agree with this one.
        ocbean.setPay_sum(strTotalPay);
        ocbean.setPay_mode(pay_mode);
        params.put("pay_sum", strTotalPay);
        params.put("order_from", ocbean.getOrder_from());
        params.put("pay_mode", pay_mode);
        params.put("issendorbuy", ocbean.getIssendorbuy());
        params.put("out_trade_no", ocbean.getOut_trade_no());
    }

    /****
     * Save the address.
     ***/
    private void customeAddressAdd()
    {
        if (ocbean == null || ocbean.getCommonPlaceBeanList() == null || ocbean.getCommonPlaceBeanList().size() <= 0) {
            return;
        }
        // 如果有自定义新建添加地址 保存到服务器
        for (CommonPlaceBean b : ocbean.getCommonPlaceBeanList()) {
            customeAddressAddService(b.getCustomerid(), b.getMobile(), b.getName(),
                    b.getAddress(), b.getLongitude(), b.getLatitude(), b.getDoorplate(), b.getPoi());
        }
    }

    private void customeAddressAddService(String customer_id, String mobile, String name, String address,
                                          String longitude, String latitude, String doorplate, String poi)
    {
        RequestParams _params = new RequestParams();
        _params.put("customer_id", customer_id);
        _params.put("mobile", mobile);
        _params.put("name", name);
        _params.put("address", address);
        _params.put("longitude", longitude);
        _params.put("latitude", latitude);
        _params.put("doorplate", doorplate);
        _params.put("poi", poi);

        // The progress dialog is created in onStart but not shown, and success returns without
        // dismissing it; only a failure dismisses the shared dialog.
        GoodClientHelper.getloopj("Customer/customeAddressAdd", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "customeAddressAdd " + content);
                if (!isFinishing()) {
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure customeAddressAdd " + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the logged-in user from the server and caches it, updating the balance that the
     * balance split reads. It is skipped when the cached user has no id; a blank body, malformed
     * JSON or a status other than "1" leaves the old values. The first user in the data list is
     * taken.
     */
    private void getCustomerInfo()
    {
        if (StringUtil.isBlank(bean.getId())) {
            return;
        }
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("member_id", bean.getId());
        GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>()
        {
            @Override
            public void onStart()
            {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                if (!isFinishing()) {
                }
                if (responseInfo == null || StringUtil.isBlank(responseInfo.result)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(responseInfo.result);
                }
                catch (Exception e) {
                }
                if (jo == null || !jo.getString("status").equals("1")) {
                    return;
                }
                Gson g = new Gson();
                List<User> l = g.fromJson(jo.getString("data"), new TypeToken<List<User>>()
                {
                }.getType());
                bean = l.get(0);
                SharedPrefUtil.setUserBean(CalculateCostActivity.this, bean);
                strCustomerMoney = bean.getMoney();
                AndroidUtil.checkSignServiceAgreement(CalculateCostActivity.this, bean);//显示签约电子合同
            }

            @Override
            public void onFailure(HttpException error, String message)
            {
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /****
     * Get the order pay. Success, get delivery and pay fee.
     ***/
    private void orderAmountService()
    {
        //增加参数
        List<String> driver_timeList = new ArrayList<String>();
        if (ocbean != null && ocbean.getArrive_x() != null && ocbean.getArrive_x().size() > 0) {
            for (String s : ocbean.getArrive_x()) {
                driver_timeList.add("0");
            }
        }
        RequestParams _params = new RequestParams();
        {
            _params.put("servicetype", "2");//同城配送
            _params.put("order_id", "");//订单id
            _params.put("departure_x", ocbean.getDeparture_x());//发货经纬度
            _params.put("departure_y", ocbean.getDeparture_y());//发货经纬度
            _params.put("arrive_x", ocbean.getArrive_x());//收货经纬度
            _params.put("arrive_y", ocbean.getArrive_y());//收货经纬度
            _params.put("driver_time", new ArrayList<String>()); //配送速度

        }

        GoodClientHelper.getloopj("Corebusiness/orderAmountKS", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "orderAmount " + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null, joData = null;
                try {
                    jo = JSON.parseObject(content);
                    joData = JSON.parseObject(jo.getString("data"));
                }
                catch (Exception e) {
                }
                if (jo == null || joData == null) {
                    return;
                }
                if (jo.getString("status").equals("1")) {
                    String pay_sum = joData.getString("pay_sum");
                    String tip_min = joData.getString("tip_min");
                    String tip_max = joData.getString("tip_max");
                    // Blank fields fall back to a fee of 0 and a tip range of 0 to 100.
                    if (StringUtil.isBlank(pay_sum)) {
                        pay_sum = "0";
                    }
                    if (StringUtil.isBlank(tip_min)) {
                        tip_min = "0";
                    }
                    if (StringUtil.isBlank(tip_max)) {
                        tip_max = "100";
                    }
                    // An inverted or equal range is widened by adding the maximum to the minimum:
                    // min 10 and max 5 give max 15; min 10 and max 10 give 20.
                    if (Integer.parseInt(tip_min) >= Integer.parseInt(tip_max)) {
                        tip_max = "" + (Integer.parseInt(tip_min) + Integer.parseInt(tip_max));
                    }

                    strServicePay = pay_sum;
                    if (isFirstIn) {
                        isFirstIn = false;
                        startTimeStr = tip_min;
                        endTimeStr = tip_max;
                        setProgressSeekBar(tip_min, tip_max);
                        // 默认设置小费为最低值
                        strTipPay = tip_min;

                        // setPayMoney must precede the coupon request, which sends strTotalPay, so
                        // the total offered for coupons already includes the new fee.
                        setPayMoney();

                        getCouponCodePayService();//获取优惠信息


                        ArrayList<String> pay_fee = (ArrayList<String>) JSON.parseArray(joData.getString("pay_fee"), String.class);
                        ocbean.setPay_fee(pay_fee);
                        ArrayList<String> mileage = (ArrayList<String>) JSON.parseArray(joData.getString("mileage"), String.class);
                        ocbean.setMileage(mileage);
                        ArrayList<String> startprice = (ArrayList<String>) JSON.parseArray(joData.getString("startprice"), String.class);
                        ocbean.setStartprice(startprice);
                        ArrayList<String> perprice = (ArrayList<String>) JSON.parseArray(joData.getString("perprice"), String.class);
                        ocbean.setPerprice(perprice);

                        // 多级地址的话 小费就需要分批 放在最后一段
                        if (pay_fee != null && pay_fee.size() > 0) {
                            ArrayList<String> tip = new ArrayList<String>();
                            for (int i = 0; i < pay_fee.size(); i++) {
                                if (i == pay_fee.size() - 1) {
                                    tip.add(tip_min);
                                }
                                else {
                                    tip.add("0");
                                }
                            }
                            ocbean.setTip(tip);
                        }
                    }
                }
                else {
                    Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure orderAmount " + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /****
     * check order is create.
     ***/
    private void checkOrderIsCreateService()
    {
        if ((jsonWXunifiedorder == null) || StringUtil.isBlank(jsonWXunifiedorder.getString("out_trade_no"))) {
            return;
        }
        {
            RequestParams _params = new RequestParams();
            _params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));//订单号
            GoodClientHelper.getloopj("Corebusiness/checkOrderIsCreate", _params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();

                }

                @Override
                public void onSuccess(int statusCode, String content)
                {
                    super.onSuccess(statusCode, content);
                    if (StringUtil.isBlank(content)) {
                        return;
                    }
                    JSONObject jo = null;
                    try {
                        jo = JSON.parseObject(content);
                    }
                    catch (Exception e) {
                    }
                    if (jo == null) {
                        return;
                    }
                    else if (jo.getString("status").equals("1")) {
                        //订单已经生成
                        Toast.makeText(CalculateCostActivity.this, "订单已经生成", Toast.LENGTH_SHORT).show();
                    }
                    else if (jo.getString("status").equals("0")) {
                        orderCreateService();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);

                }
            });
        }
    }

    /****
     * create delivery order.
     ***/
    private void orderCreateService()
    {
        if (StringUtil.isBlank(strTotalPay) || Double.parseDouble(strTotalPay) == 0) {
            Toast.makeText(this, "信息获取失败，请重新下单", Toast.LENGTH_SHORT).show();
            return;
        }
        getParams_2();

        if (params == null) {
            Toast.makeText(CalculateCostActivity.this, "录入数据为空,请重新填写信息", Toast.LENGTH_SHORT).show();
            return;
        }
        GoodClientHelper.getloopj("Corebusiness/orderCreate", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                btn_submit.setEnabled(false);
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, " onSuccess orderCreate " + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }

                JSONObject jo = null;
                JSONArray ja = null;
                try {
                    jo = JSON.parseObject(content);
                    ja = JSON.parseArray(jo.getString("data"));
                    // The order numbers are kept for the success dialog; orderAssignService falls
                    // back to the order_sn of its own reply when this list is empty.
                    orderSnList = (ArrayList<String>) JSON.parseArray(jo.getString("orders_sn"), String.class);
                }
                catch (Exception e) {
                }
                if (jo != null) {
                    if (jo.getString("status").equals("1")) {
                        if (ja != null && ja.size() > 0) {
                            // Ids from an earlier create are cleared so settlement and assignment
                            // see only the orders of this reply.
                            if (orderIdList != null && orderIdList.size() > 0) {
                                orderIdList.clear();
                            }
                            for (int i = 0; i < ja.size(); i++) {
                                orderIdList.add(ja.getString(i));
                            }

                            btn_submit.setVisibility(View.GONE);
                            btn_balance.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(CalculateCostActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                        // The success toast and the next step also run when the data array is
                        // empty; orderAssignService then returns at once because it has no ids.
                        checkOrderClearing();
                    }
                    else {
                        showDialogConfirm(false, "");
                        btn_submit.setEnabled(true);
                        Toast.makeText(CalculateCostActivity.this, "下单失败 " + jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, " onFailure orderCreate " + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                btn_submit.setEnabled(true);
            }
        });
    }

    /****
     * order clearing service.
     ***/
    private void OrderClearingService()
    {
        Toast.makeText(CalculateCostActivity.this, "结算金额", Toast.LENGTH_SHORT).show();
        btn_submit.setVisibility(View.GONE);
        btn_balance.setVisibility(View.VISIBLE);
        RequestParams _params = new RequestParams();
        {
            _params.put("servicetype", "2");//同城配送
            _params.put("order_ids", orderIdList);//订单id组
            _params.put("driver_id", "");//司机id
            _params.put("customer_id", bean.getId());//客户id
            _params.put("couponsid", strCouponId);//优惠券id
            _params.put("coupons", strCouponPay);//优惠券金额
            _params.put("deductible", strBalancePay);//余额
            _params.put("cash", strCashPay);//现金
            _params.put("alipay", strAliPay);//支付宝金额
            _params.put("wxpay", strWeChatPay);//微信金额
            _params.put("allpay", strTotalPay);//总金额
            _params.put("needpay", strNeedPay);//需付款

            // A trade number is sent only when an Alipay or WeChat payment stored one on the bean.
            if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
                _params.put("out_trade_no", ocbean.getOut_trade_no());
            }

        }

        GoodClientHelper.getloopj("Corebusiness/orderClearing", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "结算金额：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                }
                catch (Exception e) {
                }
                if (jo != null) {
                    if (jo.getString("status").equals("1")) {
                        orderAssignService();
                    }
                    else {
                        Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 结算金额：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /****
     * order assign service.
     ***/
    private void orderAssignService()
    {
        if (orderIdList == null || orderIdList.size() <= 0) {
            return;
        }
        Toast.makeText(CalculateCostActivity.this, "订单派单", Toast.LENGTH_SHORT).show();
        RequestParams _params = new RequestParams();
        {
            _params.put("servicetype", "2");//同城配送
            _params.put("order_id", orderIdList.get(0));//选中id
            _params.put("order_ids", orderIdList);//组合订单id
            _params.put("driver_id", ocbean.getDriver_id());//派单用

        }
        GoodClientHelper.getloopj("Corebusiness/orderAssign", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "订单派单：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                }
                catch (Exception e) {
                }
                if (jo != null) {
                    if (jo.getString("status").equals("1")) {
                        String order_sn;
                        if (orderSnList != null && orderSnList.size() > 0) {
                            order_sn = orderSnList.get(0);//取第一个
                            showDialogConfirm(true, order_sn);
                        }
                        else {
                            order_sn = jo.getString("order_sn");
                            showDialogConfirm(true, order_sn);
                        }
                    }
                    else {
                        activityFinish();
                        Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 订单派单：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /****
     * get coupon code pay str.
     ***/
    private void getCouponCodePayService()
    {
        Toast.makeText(CalculateCostActivity.this, "获取优惠券", Toast.LENGTH_SHORT).show();
        RequestParams _params = new RequestParams();
        {
            _params.put("servicetype", "2");//同城配送
            _params.put("customer_id", bean.getId());
            _params.put("pay_fee", strTotalPay);//订单总金额

        }
        GoodClientHelper.getloopj("Corebusiness/getCouponCodePay", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "获取优惠券：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                    // spja is replaced inside the try before the status is checked, so the list
                    // the spinner and setPayMoney read comes from this reply.
                    spja = jo.getJSONArray("data");
                }
                catch (Exception e) {
                }
                if (jo != null) {
                    if (jo.getString("status").equals("1")) {
                        String[] spStr = new String[spja.size()];
                        for (int i = 0; i < spja.size(); i++) {
                            JSONObject jotmp = spja.getJSONObject(i);
                            String name = jotmp.getString("name");
                            String mode = jotmp.getString("mode");
                            String deductible_amount = jotmp.getString("deductible_amount");
                            if (mode.equals("1")) {
                            }
                            if (mode.equals("1")) {
                                mode = "抵扣";
                            }
                            else {
                                mode = "折扣";
                            }
                            spStr[i] = name + mode + deductible_amount;
                        }
                        initSpinner();
                    }
                    else {
                        Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 获取优惠券：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Creates the route search and registers a listener that handles only driving results. A
     * successful result keeps the first route, stores its distance in metres and kilometres, and
     * requests the fee again; an ambiguous start, end or pass-by address returns without further
     * action.
     */
    private void initRoutePlanSearch()
    {
        // 初始化搜索模块，注册事件监听
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener()
        {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result)
            {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result)
            {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result)
            {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(CalculateCostActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    route = result.getRouteLines().get(0);
                    intDistance = result.getRouteLines().get(0).getDistance();
                    strDistance = StringUtil.getDecimalFormat(intDistance / (double) 1000, 1);
                    orderAmountService();
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result)
            {
            }
        };
        mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
    }

    /**
     * Builds a driving search from the bean's coordinates, where the _x fields are longitude and
     * the _y fields latitude. The destination loop runs from the last index down to 0, so endPoint
     * ends as the lowest-index destination with coordinates: for destinations [A, B] the pass-by
     * list is [start, B, A] and the end is A. arrive_x must have at least as many entries as
     * arrive_y.
     */
    private void startRoutePlanSearch()
    {

        if (ocbean != null && ocbean.getArrive_y() != null && ocbean.getArrive_y().size() > 0
                && !StringUtil.isBlank(ocbean.getDeparture_x()) && !StringUtil.isBlank(ocbean.getDeparture_y())) {

            if (!StringUtil.isBlank(ocbean.getDeparture_x()) && !StringUtil.isBlank(ocbean.getDeparture_y())) {
                startPoint = new LatLng(Double.parseDouble(ocbean.getDeparture_y()), Double.parseDouble(ocbean.getDeparture_x()));
                passByPlanNodeList.add(PlanNode.withLocation(startPoint));
            }
            ArrayList<String> l_x = ocbean.getArrive_x();
            ArrayList<String> l_y = ocbean.getArrive_y();
            for (int i = l_y.size() - 1; i >= 0; i--) {
                String arrive_x = l_x.get(i);
                String arrive_y = l_y.get(i);
                if (!StringUtil.isBlank(arrive_x) && !StringUtil.isBlank(arrive_y)) {
                    endPoint = new LatLng(Double.parseDouble(arrive_y), Double.parseDouble(arrive_x));
                    passByPlanNodeList.add(PlanNode.withLocation(endPoint));
                }
            }

        }
        //起终点非空
        if (startPoint == null || endPoint == null) {
            return;
        }
        //多地址 路点多于一个
        if (startPoint != null && endPoint != null && passByPlanNodeList != null && passByPlanNodeList.size() > 1) {
            for (int i = passByPlanNodeList.size() - 1; i >= 0; i--) {

            }
        }
        //只有单地址（但还是可能有路点）
        if (startPoint != null && endPoint != null) {
            PlanNode stNode = PlanNode.withLocation(startPoint);
            PlanNode enNode = PlanNode.withLocation(endPoint);
            mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode).passBy(passByPlanNodeList).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        }

    }

    /**
     * Every progress change, whether from the user or from code, turns on the bar's text and
     * recomputes all shares, so the shown total always follows the tip.
     */
    private class onSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser)
        {
            ProgressSeekBar psb = (ProgressSeekBar) seekBar;
            psb.setShowProgressText(true);
            setPayMoney();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    }

    /**
     * Handles the alipayresult request code; only a result code equal to SDK_PAY_FLAG_SUCCESS
     * counts as paid, and any other code reports failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        switch (requestCode) {
            case alipayresult://支付宝支付
                if (resultCode == SDK_PAY_FLAG_SUCCESS) {//支付成功
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    if (data != null) {
                        String name = data.getExtras().getString("name");
                    }
                }
                else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * alipayresult and its siblings are request codes for onActivityResult; SDK_PAY_FLAG and
     * SDK_CHECK_FLAG are the what values that the Alipay threads post to mHandler.
     */
    public static final int alipayresult = 1000, alipayresult_TotalPay = 1001, alipayresult_NeedPay = 1002;
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    public static final int SDK_PAY_FLAG_SUCCESS = 123;
    /**
     * Progress dialog for the Alipay signing request, kept apart from the shared mDialog1 so the
     * two requests do not dismiss each other's dialog.
     */
    DialogNoTextActivity notext2 = null;
    /**
     * Created while the activity is built on the main thread, so it runs messages from the Alipay
     * background threads on the main thread, where toasts, views and further requests are allowed.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CalculateCostActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success copies the trade number from the signing reply onto the bean
                        // before creating the order, so orderCreateService and later settlement
                        // send it.
                        if (ocbean != null) {
                            ocbean.setOut_trade_no(out_trade_no);
                        }
                        orderCreateService();
                    }
                    else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CalculateCostActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(CalculateCostActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            btn_submit.setEnabled(true);

                        }
                    }
                    break;
                }
                // A found account moves on to requesting a signed order; without one the user is
                // told and submit is re-enabled.
                case SDK_CHECK_FLAG: {
                    boolean isExist = (Boolean) msg.obj;
                    if (isExist) {
                        Toast.makeText(CalculateCostActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
                        PayData();
                    }
                    else {
                        Toast.makeText(CalculateCostActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
                        btn_submit.setEnabled(true);
                    }
                }
                break;
            }
        }
    };

    /**
     * Asks the server to sign an Alipay order for strAliPay, falling back to 0.01 when the share
     * is blank or exactly "0". The body text is built before that fallback, so it carries the
     * original share. A status "1" reply with data provides orderinfo for the SDK and the server's
     * out_trade_no, and pay starts at once.
     */
    private void PayData()
    {
        String type = "11",
                subject = "好叔叔客户快送支付",
                body = "支付宝好叔叔客户快送支付",
                price = strAliPay;
        body += " 客户id:" + bean.getId() + " 客户电话:" + bean.getMobile() + " 客户姓名:" + bean.getCustomername() +
                " price:" + price;
        if (StringUtil.isBlank(price) || price.equals("0")) {
            price = "0.01";
        }
        RequestParams params = new RequestParams();
        {
            params.put("customer_id", bean.getId());
            params.put("mobile", bean.getMobile());
            params.put("type", type);//付款业务类型
            params.put("subject", subject); //订单标题
            params.put("body", body);//订单描述
            params.put("price", price);//订单金额
        }

        GoodClientHelper.getloopj("Customer/alipay", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (notext2 == null) {
                    notext2 = new DialogNoTextActivity(CalculateCostActivity.this, "正在支付中...");
                }
                if (!isFinishing() && !notext2.isShowing()) {
                    try {
                        notext2.show();
                    }
                    catch (Exception e) {
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
                super.onSuccess(statusCode, result);
                Log.i(TAG, "支付：" + result);
                if (!isFinishing()) {
                    if (notext2 != null) {
                        notext2.dismiss();
                    }
                }
                boolean b = false;
                if (!StringUtil.isBlank(result)) {
                    try {
                        JSONObject jo = JSON.parseObject(result);
                        JSONObject jo_data = jo.getJSONObject("data");
                        if (jo != null) {
                            if (jo.getString("status").equals("1") && jo_data != null) {
                                b = true;
                                orderinfo = jo_data.getString("orderinfo");
                                //服务器生成订单号
                                out_trade_no = jo_data.getString("out_trade_no");
                                pay(orderinfo);
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
                if (b == false) {
                    CharSequence text = "获取支付信息错误 请重试";
                    Toast toast = Toast.makeText(CalculateCostActivity.this, text, Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.d(TAG, "onFailure()" + content);
                if (!isFinishing()) {
                    if (notext2 != null) {
                        notext2.dismiss();
                    }
                }
                CharSequence text = "连接服务器失败,请重试";
                Toast toast = Toast.makeText(CalculateCostActivity.this, text, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Signed order string and server trade number from the last Alipay signing reply; the trade
     * number reaches the bean only after the SDK reports success.
     */
    String orderinfo = "",
    //生成订单号
    out_trade_no = "";

    /**
     * PayTask calls block, so the account check runs on a new thread and posts its boolean to
     * mHandler as SDK_CHECK_FLAG; the View argument is not read and callers pass null.
     */
    public void checkAccountIfExist(View v)
    {

        Runnable checkRunnable = null;

        checkRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask payTask = new PayTask(CalculateCostActivity.this);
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
     * The raw result string is posted as SDK_PAY_FLAG and parsed with PayResult in mHandler.
     */
    private void pay(final String payInfo)
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(CalculateCostActivity.this);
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

    String transaction_id = "";

    /****
     * 微信Pay 查询
     *
     *****/
    private void sendWechatOrderQuery()
    {
        if ((jsonWXunifiedorder == null) || !jsonWXunifiedorder.containsKey("prepayid")) {
            return;
        }
        {
            Toast.makeText(this, "微信支付查询", Toast.LENGTH_SHORT).show();

            RequestParams _params = new RequestParams();
            _params.put("type", "1");
            _params.put("order_id", "");
            _params.put("customer_id", "");
            _params.put("mobile", "");
            _params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
            GoodClientHelper.getloopj("Corebusiness/sendWechatOrderQuery", _params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    Log.i(TAG, "微信支付查询：" + "onStart()");
                    if (mDialog1 == null) {
                        mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                    }
                    if (!isFinishing() && !mDialog1.isShowing()) {
                        mDialog1.show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, String content)
                {
                    super.onSuccess(statusCode, content);
                    Log.i(TAG, "微信支付查询：" + content);
                    if (!isFinishing()) {
                        if (mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                    if (StringUtil.isBlank(content)) {
                        return;
                    }
                    JSONObject jo = null;
                    try {
                        jo = JSON.parseObject(content);
                        jsonWXorderquery = jo.getJSONObject("data");
                    }
                    catch (Exception e) {
                    }
                    if (jo != null) {
                        if (jo.getString("status").equals("1")) {

                            if (ocbean != null) {
                                ocbean.setOut_trade_no(jsonWXunifiedorder.getString("out_trade_no"));//更新订单号
                            }
                            checkOrderIsCreateService();
                        }
                        else {
                            jsonWXunifiedorder = null;
                            Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);
                    Log.i(TAG, "onFailure 微信支付查询：" + content);
                    if (!isFinishing()) {
                        if (mDialog1 != null) {
                            mDialog1.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns without a request when the bean has no destinations; otherwise the unified order
     * call uploads the order and returns the payment data.
     */
    private void unifiedorder()
    {
        if ((ocbean == null) || (ocbean.getArrive_x() == null) || (ocbean.getArrive_x().size() <= 0)) {
            return;
        }
        Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();

        unifiedorderForCreateOrder();//上传订单 生成支付信息


    }

    /**
     * Data of the last unified order reply, holding the fields wxPay reads plus out_trade_no;
     * whether it holds a prepayid decides between querying an existing trade and ordering anew.
     * The query reply's data is kept alongside.
     */
    JSONObject jsonWXunifiedorder = null, jsonWXorderquery = null;

    /**
     * Fills a PayReq from the server-signed fields and hands it to the WeChat app; the response
     * returns through WXPayEntryActivity to WXPayEntryActivityonResp. The request is sent even
     * when the installed app reports an API level below the SDK's pay level, which only changes
     * the toast.
     */
    private void wxPay(JSONObject jodata)
    {
        // 调用支付

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
        }

        api.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = jodata.getString("appid");
        req.partnerId = jodata.getString("partnerid");
        req.prepayId = jodata.getString("prepayid");
        req.nonceStr = jodata.getString("noncestr");

        req.timeStamp = jodata.getString("timestamp");
        req.packageValue = jodata.getString("package");
        req.sign = jodata.getString("sign");
        boolean r = api.sendReq(req);
        // Records the send time in seconds; WXPayEntryActivityonResp measures against it.
        wxPay_time = System.currentTimeMillis() / 1000;
        if (r) {
            Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        }
    }

    long wxPay_time = 0;

    /**
     * Handles only pay responses. On success the server is queried only when more than 5 × 60 =
     * 300 seconds have passed since wxPay sent the request: sent at 1000 s and answered at 1200 s
     * means no query. The screen finishes for every pay response, whether success, error or
     * cancel.
     */
    @Override
    public void WXPayEntryActivityonResp(BaseResp resp)
    {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "微信支付结果：";
            if (resp.errCode == 0) {
                msg += "成功";
                // 0 成功
                // 微信支付 查询
                if (wxPay_time > 0 && System.currentTimeMillis() / 1000 - wxPay_time > 5 * 60) {
                    sendWechatOrderQuery();
                }
            }
            // -1 错误 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
            else if (resp.errCode == -1) {
                msg += "错误 ";
            }
            // -2 用户取消 无需处理。发生场景：用户不支付了，点击取消，返回APP。
            else if (resp.errCode == -2) {
                msg += "用户取消  ";
            }
            finish();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reuses the order parameters from getParams_2 and adds the payment and settlement fields, so
     * one call uploads the order and returns the WeChat prepay data. On status "1" that data goes
     * straight to wxPay; otherwise the server message is shown.
     */
    private void unifiedorderForCreateOrder()
    {
        if ((ocbean == null) || (ocbean.getArrive_x() == null) || (ocbean.getArrive_x().size() <= 0)) {
            return;
        }
        Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();

        RequestParams _params = new RequestParams();
        {
            getParams_2();
            // _params is the same object as the shared params, so every key added below stays on
            // params for any later orderCreateService call.
            _params = params;
            _params.put("payment_type", "2");//2微信
            _params.put("type", "client");
            _params.put("order_id", "");
            _params.put("customer_id", bean.getId());
            _params.put("mobile", ocbean.getMobile());
            _params.put("attach", StringUtil.isBlank(ocbean.getMobile()) ? bean.getMobile() : ocbean.getMobile());
            //商品描述
            _params.put("body", "synetro client add order");
            //用户ip
            _params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
            // The WeChat share in hundredths, rounded to absorb binary fractions: 19.99 × 100 is
            // 1998.9999999999998 in double and rounds to 1999.
            int total_fee = (int) Math.round(Double.parseDouble(strWeChatPay) * 100);
            _params.put("total_fee", "" + total_fee);//订单总金额 (单位分)
            _params.put("trade_type", "APP");

            // 测试服务器只付1分
            if (GoodClientHelper.BASE_URL.contains("203.0.113.10")
                    || GoodClientHelper.BASE_URL.contains("192.168")) {
                _params.put("total_fee", "1");//订单总金额 (单位分)
            }
            else {
                _params.put("total_fee", "" + total_fee);//订单总金额 (单位分)
            }

            _params.put("order_ids", orderIdList);//组合订单id
            _params.put("driver_id", ocbean.getDriver_id());//派单用

            //订单传参

            _params.put("customer_id", bean.getId());//用户标识
            _params.put("couponsid", strCouponId);//优惠券id
            _params.put("coupons", strCouponPay);//优惠券金额

            _params.put("deductible", strBalancePay);//余额
            _params.put("cash", strCashPay);//现金
            _params.put("alipay", strAliPay);//支付宝金额
            _params.put("wxpay", strWeChatPay);//微信金额
            _params.put("allpay", strTotalPay);//总金额
            _params.put("needpay", strNeedPay);//需付款
            if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
                _params.put("out_trade_no", ocbean.getOut_trade_no());
            }
            _params.put("servicetype", "2");//同城配送
            _params.put("order_ids", orderIdList);//组合订单id
            _params.put("driver_id", ocbean.getDriver_id());//派单用
        }

        GoodClientHelper.getloopj("Corebusiness/unifiedorderForCreateOrder", _params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(CalculateCostActivity.this);
                }
                if (!isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content)
            {
                super.onSuccess(statusCode, content);
                Log.i(TAG, "微信统一下单：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
                if (StringUtil.isBlank(content)) {
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = JSON.parseObject(content);
                    // The data is parsed before the status is checked, so any reply whose data
                    // parses replaces jsonWXunifiedorder.
                    jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
                }
                catch (Exception e) {
                }
                if (jo != null) {
                    if (jo.getString("status").equals("1")) {
                        wxPay(jsonWXunifiedorder);
                    }
                    else {
                        Toast.makeText(CalculateCostActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                Log.i(TAG, "onFailure 微信统一下单：" + content);
                if (!isFinishing()) {
                    if (mDialog1 != null) {
                        mDialog1.dismiss();
                    }
                }
            }
        });
    }
}
