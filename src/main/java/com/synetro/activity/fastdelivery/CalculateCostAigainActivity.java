/*
 * Lets a customer pay for one or more delivery orders that already exist. The total is the order
 * amount passed in the launching Intent plus a tip chosen on a seek bar. An optional coupon is
 * subtracted, and the rest is split across group balance, personal balance, Alipay or WeChat Pay.
 * The payment row the user selects leaves exactly one box checked, and its index from
 * getCheckBoxchecked drives setPayMoney, checkOrderCreate and checkOrderClearing. A balance that
 * covers the cost goes straight to the orderClearing and then orderAssign requests; a shortfall
 * opens a pay dialog that sends the remainder to Alipay or WeChat, whose results return through
 * mHandler or WXPayEntryActivityonResp.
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
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.MyOrderListActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.DialogPayActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.pay.PayResult;
import com.synetro.utils.AndroidUtil;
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
 * Listens for its own clicks, for the confirm and pay dialogs, and for the static WeChat
 * pay-result hook that setListeners registers.
 */
public class CalculateCostAigainActivity  extends BaseActivity  implements
		View.OnClickListener,DialogConfirmActivtiy.OnDialogConfirmButtonClickListener,
		DialogPayActivity.OnDialogPayButtonClickListener,WXPayEntryActivity.OnWXPayEntryActivityListener{
	private static final String TAG = "CSS";
	/**
	 * Message code posted by the Alipay pay thread; mHandler reads msg.obj as the SDK result
	 * string.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	/**
	 * Message code for the account-check thread; here msg.obj carries a Boolean.
	 */
	public static final int SDK_CHECK_FLAG = 2;
	/**
	 * Request code matched in onActivityResult, where SDK_PAY_FLAG_SUCCESS is the result code
	 * treated as success.
	 */
	public static final int alipayresult = 1000;
	public static final int alipayresult_TotalPay = 1001;
	public static final int alipayresult_NeedPay = 1002;
	/**
	 * Current customer, loaded from shared preferences in onCreate and replaced by
	 * getCustomerInfo; its id goes out with the requests.
	 */
	User bean;
	/**
	 * Only ever null-checked here; when it holds an out_trade_no, that value is attached to the
	 * clearing and payment requests.
	 */
	OrderInfo orderInfobean;
	LinearLayout iv_back;
	private ViewGroup.LayoutParams layoutParams;
	private int screenWidth;
	RoutePlanSearch mRoutePlanSearch;
	RequestParams params = null;
	String strActivityType = "";
	private List<OrderInfo> orderInfolist = new ArrayList<OrderInfo>();
	private String pay_mode = "0";
	private int intDistance = 0;
	private String strDistance = "0";
	/**
	 * Group balance as last returned by getgroupmoney; showDialogPay shows it instead of the
	 * personal balance when isgrouppay is "1".
	 */
	private String groupmoney = "0";
	/**
	 * Sent to orderClearing; becomes "1" only when the group row is clicked, and every other row
	 * resets it to "0".
	 */
	private String isgrouppay = "0";
	/**
	 * Order amount plus tip, before any coupon; recomputed by setPayMoney.
	 */
	private double strTotalPay = 0;
	private String strServicePay = "0";
	private String strTipPay = "0";
	/**
	 * Personal balance as a decimal string, refreshed on every onResume; it is parsed with
	 * Double.parseDouble, so it must stay numeric.
	 */
	private String strCustomerMoney = "0";
	/**
	 * Amount the chosen balance cannot cover, which must then be paid by Alipay or WeChat; "0"
	 * when the balance covers everything.
	 */
	private String strNeedPay = "0";
	/**
	 * Payment split sent to the server; setPayMoney zeroes all of these and then fills only the
	 * fields for the chosen method.
	 */
	private String strCouponId = "";
	private String strCouponPay = "0";
	private String strBalancePay = "0";
	private String strCashPay = "0";
	private String strAliPay = "0";
	private String strWeChatPay = "0";
	DialogNoTextActivity mDialog1 = null;
	DialogConfirmActivtiy mDialogConfirm = null;
	DialogPayActivity mDialogPay = null;
	/**
	 * Order ids, driver ids and order serial numbers from the launching Intent; onCreate replaces
	 * these empty lists with the extras, which are null when an extra is absent.
	 */
	ArrayList<String> orderIdList = new ArrayList<>();
	ArrayList<String> orderSnList = new ArrayList<>();
	ArrayList<String> driver_idList =new ArrayList<>();
	String mobile = "";
	CheckBox cb_groupvip;
	CheckBox cb_vip;
	CheckBox cb_alipay;
	CheckBox cb_wx;
	CheckBox cb_money1;
	CheckBox cb_money2;

	LinearLayout ll_groupvip;
	LinearLayout ll_vip;
	LinearLayout ll_alipay;
	LinearLayout ll_wx;
	LinearLayout ll_money1;
	LinearLayout ll_money2;
	Spinner sp_coupon;
	ProgressSeekBar seekbar_tip;
	private Button btn_submit,btn_balance;
	private TextView tv_again,tv_again2;
	private TextView tv_pay;

	private SeekBar seekbar = null;
	private TextView text;
	private TextView startTime;
	private TextView endTime;
	private SeekbarTextMoveLayout textMoveLayout;
	private String startTimeStr = "0";
	private String endTimeStr = "100";
	private int totalSeconds = 0;
	private float moveStep = 0;
	boolean isFirstIn = true;
	/**
	 * Starting tip from the "tip" extra; the seek bar is given it as its initial progress.
	 */
	int tip = 0;
	/**
	 * Order amount from the "money" extra, 0.0 when there are no extras; setPayMoney adds the tip
	 * to it to get strTotalPay.
	 */
	Double monery = 0.0;
	/**
	 * Coupon entries shown in sp_coupon, each read for name, mode, deductible_amount and ccid; the
	 * spinner always has one extra hint item after them.
	 */
	JSONArray spja = new JSONArray();
	/**
	 * Alipay order string and trade number returned by alipayforCreateOrder; out_trade_no is
	 * copied to orderInfobean once the SDK reports success.
	 */
	String orderinfo = "";
	String out_trade_no = "";
	DialogNoTextActivity notext2 = null;
	/**
	 * Created on the main thread during construction, so it handles the results posted by the
	 * background threads of pay and checkAccountIfExist on the UI thread, where toasts and dialogs
	 * may be shown.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					Toast.makeText(CalculateCostAigainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// The trade number is kept so later clearing requests can carry it; the
					// success dialog appears only when order serial numbers were passed in.
					if (orderInfobean != null)
						orderInfobean.setOut_trade_no(out_trade_no);
					if (orderSnList != null && orderSnList.size() > 0)
						showDialogConfirm(true, "");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 支付结果确认中
					Toast.makeText(CalculateCostAigainActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					// 支付失败
					showDialogConfirm(false, "");
					Toast.makeText(CalculateCostAigainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					btn_submit.setEnabled(true);
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean from checkAccountIfExist; the app asks the server for an
				// Alipay order only when an authenticated account exists.
				if (msg.obj.equals(true)) {
					Toast.makeText(CalculateCostAigainActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT)
							.show();
					alipayforCreateOrder();

				} else
				{
					// Without an account the flow stops here and the submit button is enabled
					// again.
					Toast.makeText(CalculateCostAigainActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT)
							.show();
					btn_submit.setEnabled(true);
				}

				break;
			}
			default:
				break;
			}
		};
	};

	String transaction_id = "";
	/**
	 * data object of the last WeChat unified order. While it holds a prepayid, the next WeChat
	 * attempt queries that trade instead of creating a new one. A cancel or a failed query clears
	 * it.
	 */
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	/**
	 * Unix time in seconds at which the WeChat request was sent; 0 until wxPay runs.
	 */
	long wxPay_time = 0;

	/**
	 * Reads the user and the extras before setViews runs, because setViews reads bean's group id
	 * and seeds the seek bar from tip; bean must be non-null here, since getMoney is called on it
	 * at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculatecost);
		bean = SharedPrefUtil.getUserBean(this);
		strCustomerMoney = bean.getMoney();
		if (getIntent() != null && getIntent().getExtras() != null) {
			monery = getIntent().getExtras().getDouble("money");
			orderIdList = getIntent().getExtras().getStringArrayList("order_id");
			driver_idList = getIntent().getExtras().getStringArrayList("driver_id");
			orderSnList = getIntent().getExtras().getStringArrayList("order_sn");
			// The tip extra is read as a double and truncated, so 5.9 becomes 5.
			tip = (int) getIntent().getExtras().getDouble("tip");
			mobile = getIntent().getExtras().getString("mobile");
		

		}
		setViews();

		setListeners();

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
		super.onResume();
		// Reloads the customer each time the screen returns, so the next setPayMoney works with
		// the server's current balance.
		getCustomerInfo();
		if(jsonWXunifiedorder!=null) {
			jsonWXunifiedorder.containsKey("prepayid");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses every dialog the activity may have created, so none outlives its window.
		super.onDestroy();
		if (mRoutePlanSearch != null)
			mRoutePlanSearch.destroy();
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

		if(notext2 != null) {
			notext2.dismiss();
			notext2 = null;
		}
	}

    /**
     * Binds the views; btn_balance is the visible button wired to submit, and btn_submit stays
     * hidden.
     */
    private void setViews() {
    	tv_again = (TextView) findViewById(R.id.tv_again);
    	tv_again2 = (TextView) findViewById(R.id.tv_again2);
		tv_again.setTextColor(getResources().getColor(R.color.color_eeeeee));
		tv_again2.setTextColor(getResources().getColor(R.color.color_eeeeee));
    	iv_back= (LinearLayout) findViewById(R.id.iv_back);
    	tv_pay= (TextView) findViewById(R.id.tv_pay);

    	btn_submit = (Button) findViewById(R.id.btn_submit);
    	btn_balance = (Button) findViewById(R.id.btn_balance);
    	btn_submit.setVisibility(View.GONE);
    	btn_balance.setVisibility(View.VISIBLE);
		ll_groupvip = (LinearLayout) findViewById(R.id.ll_groupvip);

		// Customers whose group id is "0" don't see the group-balance row; INVISIBLE keeps its
		// space in the layout.
		if ("0".equals(bean.getGroupid()))
		{
			ll_groupvip.setVisibility(View.INVISIBLE);
		}
    	ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
    	ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
    	ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
    	ll_money1 = (LinearLayout) findViewById(R.id.ll_money1);
    	ll_money2 = (LinearLayout) findViewById(R.id.ll_money2);
    	cb_groupvip = (CheckBox) findViewById(R.id.cb_groupvip);
    	cb_vip = (CheckBox) findViewById(R.id.cb_vip);
    	cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
    	cb_wx = (CheckBox) findViewById(R.id.cb_wx);
    	cb_money1 = (CheckBox) findViewById(R.id.cb_money1);
    	cb_money2 = (CheckBox) findViewById(R.id.cb_money2);
    	cb_money1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						cb_money1.setChecked(false);
					}
				});

		cb_money2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				cb_money2.setChecked(false);
			}
		});
		// The checkboxes ignore taps, so the selection changes only through the ll_* rows in
		// onClick, which keep it to one box at a time.
		cb_groupvip.setClickable(false);
		cb_vip.setClickable(false);
		cb_alipay.setClickable(false);
		cb_wx.setClickable(false);
		cb_money1.setClickable(false);
		cb_money2.setClickable(false);

		// initSpinner must run before initProgressSeekBar: setting the seek bar's progress fires
		// setPayMoney, which reads sp_coupon and writes tv_pay.
		initSpinner();
		initProgressSeekBar();
    }
	/**
	 * Sets the tip bar to a 0 to 100 range and attaches the listener before setting the progress,
	 * so setPayMoney runs and tv_pay shows a total as soon as the screen opens.
	 */
	private void initProgressSeekBar() {

		seekbar_tip = (ProgressSeekBar) findViewById(R.id.seekbar_tip);

		// 设置最大进度
		seekbar_tip.setMax(100);

		// 设置最小值
		seekbar_tip.setmMin(0);

		// 设置显示的最大值
		seekbar_tip.setmMax(100);

		// 设置字体大小
		seekbar_tip.setTextSize(20);

		// 设置seekbar上显示的字体颜色也就是进度条的进度颜色
		seekbar_tip.setTextColor(0xffffffff);

		// 设置整个自定义的view到父布局的padding
		seekbar_tip.setMyPadding(10, 10, 10, 10);

		// 设置显示的图片到drawable的padding xy
		seekbar_tip.setImagePadding(0, 1);

		// 设置提示值的padding xy
		seekbar_tip.setTextPadding(0, 0);

		// progressbar的监听事件
		seekbar_tip.setOnSeekBarChangeListener(new onSeekBarChangeListener());

		// 初始化进度
		seekbar_tip.setProgress(1);
		// Setting 1 and then tip makes sure the progress changes at least once, which triggers a
		// recalculation even when tip is 0 and equals the default progress.
		seekbar_tip.setProgress(tip);

	}

	private void setProgressSeekBar(String tip_min,String tip_max) {

		 // 设置最小值
		seekbar_tip.setmMin(Integer.parseInt(tip_min));

		// 设置显示的最大值
		seekbar_tip.setmMax(Integer.parseInt(tip_max));

		seekbar_tip.setMax(100);

		strTipPay = tip_min;

	}

	/**
	 * Creates the confirm and pay dialogs once, and registers this activity as the static WeChat
	 * result listener so WXPayEntryActivity forwards results here.
	 */
	private void setListeners() {
        if(mDialogConfirm == null){
        	mDialogConfirm = new DialogConfirmActivtiy(this);
        	mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
        }
        if(mDialogPay == null){
        	mDialogPay = new DialogPayActivity(this);
        	mDialogPay.setOnDialogPayButtonClickListener(this);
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
     * Builds the coupon list: one label per coupon plus a trailing hint. Two coupons give three
     * items with the hint at index 2, which is selected so no coupon applies by default. With no
     * coupons the only item is a zero-count hint at index 0, and setPayMoney applies nothing
     * because 0 equals spja.size().
     */
    private void initSpinner() {
        sp_coupon= (Spinner) findViewById(R.id.sp_coupon);

		String[] spStr = null;
		if(spja!=null&&spja.size()>0) {
			spStr = new String[spja.size()+1];
			for(int i=0;i<spja.size();i++) {
				JSONObject jotmp = spja.getJSONObject(i);
				String name = jotmp.getString("name");
				String mode = jotmp.getString("mode");
				String deductible_amount = jotmp.getString("deductible_amount");
				if (mode.equals("1")) {
				}
				// Mode "1" is labelled as a fixed deduction and any other mode as a discount;
				// setPayMoney computes a value only for modes "1" and "2".
				if (mode.equals("1"))
					mode = "抵扣";
				else
					mode = "折扣";
				spStr[i] = name + mode +deductible_amount;
			}
			spStr[spja.size()] = "电子劵"+spja.size()+"张可用,请选择";
		}
		else {
			spStr = new String[]{"电子劵0张可用"};
		}

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, spStr);
        sp_coupon.setAdapter(adapter);
		if(spja.size()>0)
        	sp_coupon.setSelection(spja.size(),true);
		sp_coupon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				// Every selection restyles the row and recomputes the totals; any exception,
				// including a null view, is swallowed, and the totals then keep their old values.
				try
				{
					TextView tv=(TextView)view;
					tv.setTextColor(Color.parseColor("#000000"));
					tv.setGravity(Gravity.CENTER);
					int index = spja.size();
					setPayMoney();



				}catch(Exception e){}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
    }

	/**
	 * Selecting a payment row unchecks the other five boxes. Clicking a row that is already
	 * selected clears it and leaves nothing checked, which submit rejects.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll_groupvip:
				if (cb_groupvip.isChecked() ) {
					cb_groupvip.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(true);
					cb_vip.setChecked(false);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(false);
					cb_money1.setChecked(false);
					cb_money2.setChecked(false);
				}
				// isgrouppay is set even when this click deselects the row.
				isgrouppay="1";
				pay_mode="1";
				break;
			case R.id.ll_vip:
				if (cb_vip.isChecked() ) {
					cb_vip.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(false);
					cb_vip.setChecked(true);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(false);
					cb_money1.setChecked(false);
					cb_money2.setChecked(false);
				}
				pay_mode="1";
				isgrouppay="0";
				break;
			case R.id.ll_alipay:
				if (cb_alipay.isChecked() ) {
					cb_alipay.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(false);
					cb_vip.setChecked(false);
					cb_alipay.setChecked(true);
					cb_wx.setChecked(false);
					cb_money1.setChecked(false);
					cb_money2.setChecked(false);
				}
				pay_mode="1";
				isgrouppay="0";
				break;
			case R.id.ll_wx:
				if (cb_wx.isChecked() ) {
					cb_wx.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(false);
					cb_vip.setChecked(false);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(true);
					cb_money1.setChecked(false);
					cb_money2.setChecked(false);
				}
				pay_mode="1";
				isgrouppay="0";
				break;
			case R.id.ll_money2:
				if (cb_money2.isChecked() ) {
					cb_money2.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(false);
					cb_vip.setChecked(false);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(false);
					cb_money1.setChecked(false);
					cb_money2.setChecked(true);
				}
				pay_mode="3";
				isgrouppay="0";
				break;
			case R.id.ll_money1:
				if (cb_money1.isChecked() ) {
					cb_money1.setChecked(false);
				}
				else
				{
					cb_groupvip.setChecked(false);
					cb_vip.setChecked(false);
					cb_alipay.setChecked(false);
					cb_wx.setChecked(false);
					cb_money1.setChecked(true);
					cb_money2.setChecked(false);
				}
				pay_mode="2";
				isgrouppay="0";
				break;
			// The visible button starts the payment flow.
			case R.id.btn_balance:
				submit();
				break;

			default:
				break;
		}

	}

	@Override
	public void OnDialogConfirmButtonClick(View v) {
		if(mDialogConfirm.isStatus()){
			activityFinish();

		}
	}
	@Override
	public void OnDialogPayButtonClick(View v) {
		btn_submit.setEnabled(true);
		switch (v.getId()) {
		case R.id.btn_laterpay:
			mDialogPay.dismiss();
			break;
			case R.id.btn_alipay:
				strAliPay=strNeedPay;
				if(!strAliPay.equals("0"))
				{
					// Alipay starts with a background account check, whose result reaches mHandler
					// as SDK_CHECK_FLAG.
					checkAccountIfExist(null);
				}
				break;
			case R.id.btn_wechatpay:
				strWeChatPay=strNeedPay;
				if(!strWeChatPay.equals("0"))
				{
					// A cached prepay id means a WeChat order already exists, so its status is
					// queried instead of ordering again.
					if(jsonWXunifiedorder!=null&& jsonWXunifiedorder.containsKey("prepayid"))
					{
						sendWechatOrderQuery();
					}
					else
					{
						unifiedorder();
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
	 * Maps the checked box to the index every switch uses: group 5, personal balance 2, Alipay 3,
	 * WeChat 4, cb_money1 0, cb_money2 1, and -1 for none. The boxes are tested in that order, so
	 * the first checked one wins.
	 */
	private int getCheckBoxchecked() {
		return cb_groupvip.isChecked()?5:(cb_vip.isChecked()?2:(cb_alipay.isChecked()?3:(cb_wx.isChecked()?4:
		(cb_money1.isChecked()?0:cb_money2.isChecked()?1:-1))));
	}
	/**
	 * Requires a payment method, recomputes the split, then dispatches; setPayMoney must come
	 * first because checkOrderCreate reads the amounts it sets.
	 */
	private void submit(){
		if(getCheckBoxchecked()<0) {
			Toast.makeText(CalculateCostAigainActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			btn_submit.setEnabled(true);
			return;
		}

		setPayMoney();

		checkOrderCreate();

	}

	/**
	 * Rebuilds the whole split from scratch: total is tip progress plus monery, the coupon comes
	 * from the spinner, and the rest is assigned to the chosen method. With monery 30.0 and a tip
	 * of 5, strTotalPay is 35.0; a fixed coupon of 5 and a personal balance of "20" then give
	 * strBalancePay "20" and strNeedPay "10.0".
	 */
	private void setPayMoney() {
		strNeedPay = "0";
		strCouponId = "";
		strCouponPay = "0";
		strBalancePay = "0";
		strCashPay = "0";
		strAliPay = "0";
		strWeChatPay = "0";
		strTipPay = "0";
		strTipPay = seekbar_tip.getProgress()+"";
		strTotalPay = Double.parseDouble(strTipPay)+monery;
		tv_pay.setText(strTotalPay+"");
		Double dCustomerMoney = Double.parseDouble(strCustomerMoney);
		int pos=sp_coupon.getSelectedItemPosition();
		// the last spinner entry is the "please select" hint, not a coupon
		if(spja!=null&&spja.size()==pos){

		}
		else  if(spja!=null&&-1<pos&&pos<spja.size())
		{
			strCouponId=spja.getJSONObject(pos).getString("ccid");
			String mode = spja.getJSONObject(pos).getString("mode");

			String deductible_amount = spja.getJSONObject(pos).getString("deductible_amount");

			if (mode.equals("1"))
			{
				strCouponPay = deductible_amount;
			}

			// Discount coupons store the rate either as a fraction or as a percentage: "0.8" and
			// "80" both mean paying 80 percent, so on a 35.0 total the coupon is worth about 7.
			if(mode.equals("2"))
			{
				if (deductible_amount.startsWith("0"))
					strCouponPay = (strTotalPay*(1-Double.parseDouble(deductible_amount)))+"";
				else
					strCouponPay = (strTotalPay*(1-(Double.parseDouble(deductible_amount)/100)))+"";
			}
		}
		int index = getCheckBoxchecked();

		switch (index) {
			case 0:
			case 1:
				strCashPay = (strTotalPay-Double.parseDouble(strCouponPay))+"";
				break;
			// If the personal balance cannot cover the total minus the coupon, all of it is used
			// and the difference goes to strNeedPay; otherwise the balance pays the whole amount.
			case 2:
				if (dCustomerMoney < (strTotalPay-Double.parseDouble(strCouponPay))) {
					strNeedPay = (strTotalPay-Double.parseDouble(strCouponPay)-dCustomerMoney)+"";
					strBalancePay = strCustomerMoney;
				}
				else {
					strNeedPay = "0";
					strBalancePay = (strTotalPay-Double.parseDouble(strCouponPay))+"";
				}


				break;
			// Online methods take the whole amount left after the coupon.
			case 3:

				strAliPay = (strTotalPay-Double.parseDouble(strCouponPay))+"";
				break;
			case 4:

				strWeChatPay = (strTotalPay-Double.parseDouble(strCouponPay))+"";
				break;
			// The group balance comes from the server, so getgroupmoney's callback fills in the
			// group split after this method has returned.
			case 5:
				getgroupmoney(false);
				break;
			default:
				break;
		}


	}
	private void orderCreate111(){

		checkOrderClearing();


	}
	/**
	 * Chooses the next step for the selected method. The cash indexes and a sufficient balance go
	 * to clearing, and a short personal balance opens the pay dialog. Alipay and WeChat start
	 * their SDK flows, and group pay waits for getgroupmoney(true) to decide.
	 */
	private void checkOrderCreate(){
		btn_submit.setEnabled(false);
		int index = getCheckBoxchecked();
		switch (index) {
			case 0:

				checkOrderClearing();
				break;
			case 1:

				checkOrderClearing();
				break;
			case 2:

				// Compares against the total after the coupon, the same test setPayMoney used to
				// fill strNeedPay.
				if (Double.parseDouble(strCustomerMoney) < (strTotalPay - Double.parseDouble(strCouponPay))) {
					showDialogPay();
					btn_submit.setEnabled(true);
				}
				else {
					checkOrderClearing();
				}
				break;
			case 3:

				if(!strAliPay.equals("0"))
				{
					checkAccountIfExist(null);
					btn_submit.setEnabled(true);
				}
				break;
			case 4:

				if(!strWeChatPay.equals("0")){
					if(jsonWXunifiedorder!=null&& jsonWXunifiedorder.containsKey("prepayid")) {
						sendWechatOrderQuery();

					}
					else {
						unifiedorder();
					}
					btn_submit.setEnabled(true);
				}
				break;
			case 5:
				getgroupmoney(true);
				break;
			default:
				btn_submit.setEnabled(true);
				break;
		}


	}
	/**
	 * Cash indexes 0 and 1 skip clearing and go straight to dispatching; every other method first
	 * records the payment split through orderClearing, whose success then dispatches.
	 */
	private void checkOrderClearing(){
		int index = getCheckBoxchecked();

		switch (index) {
			case 0:
				orderAssignService();
				break;
			case 1:
				orderAssignService();
				break;
			case 2:
				OrderClearingService();
				break;
			case 3:
				OrderClearingService();
				break;
			case 4:
				OrderClearingService();
				break;
			case 5:
				OrderClearingService();
				break;
			default:
				break;
		}
	}
	private void checkPayType(){
		setPayMoney();
		int index = getCheckBoxchecked();
		switch (index) {
		case 0:
			orderAssignService();
			break;
			case 1:
				orderAssignService();
			break;
		case 2:
			if(Double.parseDouble(strCustomerMoney)<strTotalPay)//余额不足
			{
				showDialogPay();
			}
			else
			{
				OrderClearingService();
			}
			break;
			case 3:
				strAliPay=strTotalPay+"";
				if(!strAliPay.equals("0"))
				{
					checkAccountIfExist(null);
				}
				break;
			case 4:
				Toast.makeText(CalculateCostAigainActivity.this, "暂未开通", Toast.LENGTH_SHORT).show();
				break;
		default:
			break;
		}
		
	}

	/**
	 * Closes the earlier order screens through their static instances, opens the order list, then
	 * finishes this screen, so going back does not return to the payment step.
	 */
	private void activityFinish(){
		if(SendActivity.instance!=null){
			SendActivity.instance.finish();
		}
		if(BuyActivity.instance!=null){
			BuyActivity.instance.finish();
		}
		Intent mIntent = new Intent(this, MyOrderListActivity.class);
		startActivity(mIntent);
		finish();
	}
	
   /**
    * Reloads the customer through xUtils and stores it back in shared preferences; the response
    * data is a list and only its first element is used. Nothing is sent when the user id is blank,
    * and a bad or non-"1" response leaves the cached bean in place.
    */
   private void getCustomerInfo() {
	   if(!StringUtil.isBlank(bean.getId()))
	{
		   com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		   params.addQueryStringParameter("member_id", bean.getId());
		   GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>() {
			   @Override
			   public void onStart() {
				   super.onStart();
			   }

			   @Override
			   public void onSuccess(ResponseInfo<String> responseInfo) {
				   if (!isFinishing()) {
				   }
				   if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
					   JSONObject jo = null;
					   try {
						   jo = JSON.parseObject(responseInfo.result);
					   } catch (Exception e) {
					   }
					   if (jo != null) {
						   if (jo.getString("status").equals("1")) {
							   Gson g = new Gson();
							   List<User> l = g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {
							   }.getType());
							   bean = l.get(0);
							   SharedPrefUtil.setUserBean(CalculateCostAigainActivity.this,
									   bean);
							   strCustomerMoney = bean.getMoney();
							   AndroidUtil.checkSignServiceAgreement(CalculateCostAigainActivity.this, bean);

						   }
					   }
				   }
			   }

			   @Override
			   public void onFailure(HttpException error, String msg) {
				   if (!isFinishing()) {
					   if (mDialog1 != null)
						   mDialog1.dismiss();
				   }
			   }
		   });
	   }
   }
   
   
 

    
	/**
	 * Asks whether the server has already created orders for the WeChat trade; status "1"
	 * continues to checkOrderClearing and any other status stops here. It sends nothing unless
	 * jsonWXunifiedorder holds a non-blank out_trade_no.
	 */
	private void checkOrderIsCreateService() {
		if(jsonWXunifiedorder!=null&&!StringUtil.isBlank(jsonWXunifiedorder.getString("out_trade_no"))) {
			RequestParams _params = new RequestParams();
			_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
			GoodClientHelper.getloopj("Corebusiness/checkOrderIsCreate", _params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							if (!StringUtil.isBlank(content)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(content);
								} catch (Exception e) {
								}
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										Toast.makeText(CalculateCostAigainActivity.this, "订单已经生成",
												Toast.LENGTH_SHORT).show();
										checkOrderClearing();

									} else if (jo.getString("status").equals("0")) {
									}

								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		}
	}
    /**
     * Sends the split from setPayMoney with the order ids to orderClearing while the shared
     * loading dialog mDialog1 is shown; only status "1" moves on to orderAssignService.
     */
    private void OrderClearingService() {
		Toast.makeText(CalculateCostAigainActivity.this, "结算金额", Toast.LENGTH_SHORT).show();
		btn_submit.setVisibility(View.GONE);
		btn_balance.setVisibility(View.VISIBLE);
		RequestParams _params = new RequestParams();
		_params.put("isgrouppay",isgrouppay);
		_params.put("servicetype","2");
		_params.put("order_ids",orderIdList);
		_params.put("driver_id","");
		_params.put("customer_id",bean.getId());
		_params.put("couponsid",strCouponId);
		_params.put("coupons",strCouponPay);
		_params.put("deductible",strBalancePay);
		_params.put("cash",strCashPay);
		_params.put("alipay",strAliPay);
		_params.put("wxpay",strWeChatPay);
		_params.put("allpay",strTotalPay+"");
		_params.put("needpay",strNeedPay);
		// A trade number from an earlier online payment links this clearing to that payment.
		if(orderInfobean!=null&& !StringUtil.isBlank(orderInfobean.getOut_trade_no()))
		_params.put("out_trade_no",orderInfobean.getOut_trade_no());

		GoodClientHelper.getloopj("Corebusiness/orderClearing",_params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				if(mDialog1 == null)
					mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
				if(!isFinishing() && !mDialog1.isShowing())
					mDialog1.show();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "结算金额：" + content);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
				if (!StringUtil.isBlank(content)) {
	           		JSONObject jo = null;
	           		try {
	           			jo = JSON.parseObject(content);
	           		} catch (Exception e) {}
					if (jo != null) {
    					if(jo.getString("status").equals("1")){
							orderAssignService();
    					}
    					else{
    						Toast.makeText(CalculateCostAigainActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
    					}
	    			}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 结算金额：" + content);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
			}
			
		});
    }
	/**
	 * Dispatches the orders to the first driver in driver_idList. It needs at least one order id,
	 * and driver_idList must hold an element, or get(0) throws. Status "1" shows the success
	 * dialog; any other status leaves through activityFinish and shows the server message.
	 */
	private void orderAssignService() {
		if(orderIdList!=null&&orderIdList.size()>0) {
			Toast.makeText(CalculateCostAigainActivity.this, "订单派单", Toast.LENGTH_SHORT).show();
			RequestParams _params = new RequestParams();

			_params.put("servicetype", "2");
			// order_id carries only the first id, while order_ids carries all of them.
			_params.put("order_id", orderIdList.get(0));
			_params.put("order_ids", orderIdList);
			_params.put("driver_id", driver_idList.get(0).toString());

			GoodClientHelper.getloopj("Corebusiness/orderAssign", _params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					if (mDialog1 == null)
						mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
					if (!isFinishing() && !mDialog1.isShowing())
						mDialog1.show();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Log.i(TAG, "订单派单：" + content);
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					if (!StringUtil.isBlank(content)) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
						} catch (Exception e) {
						}
						if (jo != null) {
							if (jo.getString("status").equals("1")) {
								if (orderSnList != null && orderSnList.size() > 0)
									showDialogConfirm(true, "");
								else {
									String order_sn = jo.getString("order_sn");
									showDialogConfirm(true, "");
								}

							} else {
								activityFinish();
								Toast.makeText(CalculateCostAigainActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, "onFailure 订单派单：" + content);
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
				}

			});
		}
	}
	private void getCouponCodePayService() {
		Toast.makeText(CalculateCostAigainActivity.this, "获取优惠券", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("servicetype","2");
		_params.put("customer_id", bean.getId());
		_params.put("pay_fee",strTotalPay+"");

		GoodClientHelper.getloopj("Corebusiness/getCouponCodePay",_params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				if(mDialog1 == null)
					mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
				if(!isFinishing() && !mDialog1.isShowing())
					mDialog1.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "获取优惠券：" + content);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
				if (!StringUtil.isBlank(content)) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(content);
						spja = jo.getJSONArray("data");

					} catch (Exception e) {}
					if (jo != null) {
						if(jo.getString("status").equals("1")){
							String[] spStr = new String[spja.size()];
							for(int i=0;i<spja.size();i++) {
								JSONObject jotmp = spja.getJSONObject(i);
								String name = jotmp.getString("name");
								String mode = jotmp.getString("mode");
								String deductible_amount = jotmp.getString("deductible_amount");
								if (mode.equals("1")) {
								}
								if (mode.equals("1"))
									mode = "抵扣";
								else
								mode = "折扣";
								spStr[i] = name + mode +deductible_amount;
							}
							initSpinner();
						}
						else{
							Toast.makeText(CalculateCostAigainActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 获取优惠券：" + content);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
			}

		});
	}
    
    
    /**
     * Only reports the outcome for the alipayresult request code; it does not start clearing.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult");
        switch (requestCode) {  
        case alipayresult:
        	if (resultCode == SDK_PAY_FLAG_SUCCESS){
        		Toast.makeText(CalculateCostAigainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        		if(data!=null){
        			String name = data.getExtras().getString("name");
        		}
        	}
        	else
        		Toast.makeText(CalculateCostAigainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        	
            break;  
        default:  
            break;  
        }  
    }
	/**
	 * Sends the Alipay amount together with the same split fields as orderClearing, so one request
	 * lets the server record the orders and the payment. On status "1" the returned orderinfo
	 * string is handed to pay.
	 */
	private void alipayforCreateOrder()
	{
		String type = "1";
		String subject = "好叔叔客户快送支付";
		String body = "支付宝好叔叔客户快送支付";
		String price = strAliPay;
		body+=" 客户id:"+bean.getId()+" 客户电话:"+bean.getMobile()+" 客户姓名:"+bean.getCustomername()+" price:"+price;
		RequestParams _params = new RequestParams();
		_params.put("customer_id",bean.getId());
		_params.put("mobile",bean.getMobile());

		_params.put("type",type);
		_params.put("subject",subject);
		_params.put("body",body);
		// test servers are charged the minimum amount
		if (GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168"))
			_params.put("price","0.01");
		else
		_params.put("price",price+"");

		_params.put("servicetype","2");
		_params.put("order_ids",orderIdList);
		_params.put("driver_id","");
		_params.put("customer_id",bean.getId());
		_params.put("couponsid",strCouponId);
		_params.put("coupons",strCouponPay);
		_params.put("deductible",strBalancePay);
		_params.put("cash",strCashPay);
		_params.put("alipay",strAliPay);
		_params.put("wxpay",strWeChatPay);
		_params.put("allpay",strTotalPay+"");
		_params.put("needpay",strNeedPay);
		if(orderInfobean!=null&& !StringUtil.isBlank(orderInfobean.getOut_trade_no()))
			_params.put("out_trade_no",orderInfobean.getOut_trade_no());

		GoodClientHelper.getloopj("Corebusiness/alipayforCreateOrder", _params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
				if(notext2 == null)
					notext2 = new DialogNoTextActivity(CalculateCostAigainActivity.this, "正在支付中...");
				if(!isFinishing() && !notext2.isShowing()){
					try {
						notext2.show();
					} catch (Exception e) {
					}
				}
            }

            @Override
            public void onSuccess(int statusCode, String result) {

                super.onSuccess(statusCode, result);
                Log.i(TAG, "支付：" + result);
                if(!isFinishing() && notext2 != null){
                    notext2.dismiss();
                }
                // b stays false on a parse error, missing data or a non-"1" status, and each of
                // these leads to the retry toast.
                boolean b = false;
                if(!StringUtil.isBlank(result)){
                    try{
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject jo_data = jo.getJSONObject("data");
                        if(jo != null && jo.getString("status").equals("1") && jo_data != null){
                            b = true;
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(orderinfo);
							 // 启动支付宝进行支付
                        }
                    }catch(Exception e){}
                }
                if(!b){
                    Toast.makeText(CalculateCostAigainActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d(TAG, "onFailure()" + content);
                if(!isFinishing() && notext2 != null){
                    notext2.dismiss();
                }
                Toast.makeText(CalculateCostAigainActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
            }

        });
	}
	private void PayData()
	{
		String type = "11";
			String subject = "好叔叔客户快送支付";
		String body = "支付宝好叔叔客户快送支付";
		String price = strAliPay;
		body+=" 客户id:"+bean.getId()+" 客户电话:"+bean.getMobile()+" 客户姓名:"+bean.getCustomername()+" price:"+price;
		if(StringUtil.isBlank(price) || price.equals("0"))
			price = "0.01";
		RequestParams params = new RequestParams();
		params.put("customer_id",bean.getId());
		params.put("mobile",bean.getMobile());
		params.put("type", type);
		params.put("subject", subject);
		params.put("body", body);
		params.put("price", price);
		GoodClientHelper.getloopj("Customer/alipay", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
				if(notext2 == null)
					notext2 = new DialogNoTextActivity(CalculateCostAigainActivity.this, "正在支付中...");
				if(!isFinishing() && !notext2.isShowing()){
					try {
						notext2.show();
					} catch (Exception e) {
					}
				}
            }

            @Override
            public void onSuccess(int statusCode, String result) {

                super.onSuccess(statusCode, result);
                Log.i(TAG, "支付：" + result);
                if(!isFinishing() && notext2 != null){
                    notext2.dismiss();
                }
                boolean b = false;
                if(!StringUtil.isBlank(result)){
                    try{
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(result);
                        com.alibaba.fastjson.JSONObject jo_data = jo.getJSONObject("data");
                        if(jo != null && jo.getString("status").equals("1") && jo_data != null){
                            b = true;
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(orderinfo);
							 // 启动支付宝进行支付
                        }
                    }catch(Exception e){}
                }
                if(!b){
                    Toast.makeText(CalculateCostAigainActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d(TAG, "onFailure()" + content);
                if(!isFinishing() && notext2 != null){
                    notext2.dismiss();
                }
                Toast.makeText(CalculateCostAigainActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
            }

        });
	}
	/**
	 * PayTask.pay blocks until the user finishes in the Alipay app, so it runs on a new thread and
	 * posts the result string to mHandler as SDK_PAY_FLAG.
	 */
	private void pay(String payInfo){
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CalculateCostAigainActivity.this);
				// 调用支付接口，获取支付结果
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
		// Runs off the main thread for the same reason as pay, and reports the Boolean through
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(CalculateCostAigainActivity.this);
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
	 * Looks up the trade behind the cached prepay id. Status "1" stores the trade number and
	 * checks whether the orders exist; any other status drops the cache so the next attempt orders
	 * afresh.
	 */
	private void sendWechatOrderQuery() {
		if(jsonWXunifiedorder!=null&&jsonWXunifiedorder.containsKey("prepayid")) {
			Toast.makeText(CalculateCostAigainActivity.this, "微信支付查询", Toast.LENGTH_SHORT).show();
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
							if (mDialog1 == null)
								mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
							if (!isFinishing() && !mDialog1.isShowing())
								mDialog1.show();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.i(TAG, "微信支付查询：" + content);
							if (!isFinishing() && mDialog1 != null) {
								mDialog1.dismiss();
							}
							if (!StringUtil.isBlank(content)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(content);
									jsonWXorderquery = jo.getJSONObject("data");
								} catch (Exception e) {
								}
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										if (orderInfobean != null)
											orderInfobean.setOut_trade_no(jsonWXunifiedorder.getString("out_trade_no"));
										checkOrderIsCreateService();
									} else {
										jsonWXunifiedorder = null;
										Toast.makeText(CalculateCostAigainActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();

									}
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.i(TAG, "onFailure 微信支付查询：" + content);
							if (!isFinishing() && mDialog1 != null) {
								mDialog1.dismiss();
							}
						}

					});
		}
	}
	private void unifiedorder() {
			Toast.makeText(CalculateCostAigainActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
			unifiedorderForCreateOrder();
	}
		/**
		 * Passes the server-signed prepay fields to the WeChat SDK; registerApp must come before
		 * sendReq. The result arrives later in WXPayEntryActivityonResp, and wxPay_time records
		 * when the request was sent.
		 */
		private void wxPay(JSONObject jodata) {
			IWXAPI api = null;
			String APP_ID = "YOUR_WECHAT_APP_ID";
			api = WXAPIFactory.createWXAPI(this, APP_ID, false);
			// minimum WeChat SDK version that supports payment
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			// The support check only changes the toast; the request is sent either way.
			if (isPaySupported)
				Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
			else

				Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();

			api.registerApp(APP_ID);
			PayReq req = new PayReq();
			req.appId = jodata.getString("appid");
			req.partnerId = jodata.getString("partnerid");
			req.prepayId = jodata.getString("prepayid");
			req.nonceStr = jodata.getString("noncestr");
			req.timeStamp = jodata.getString("timestamp");
			req.packageValue = jodata.getString("package");
			req.sign = jodata.getString("sign");
			boolean r = api.sendReq(req);
			wxPay_time = System.currentTimeMillis()/1000;
			if (r)
				Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
	}

	/**
	 * errCode 0 means success, -1 an error and -2 a cancel by the user; a cancel clears the cached
	 * unified order so the next try requests a new one.
	 */
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// 5: pay response type
		if (resp.getType() == 5) {
			String msg = "微信支付结果：";
			if (resp.errCode == 0) {

				msg += "成功";
				if(wxPay_time>0)
				{
					// An answer more than 300 seconds after sendReq triggers a server query of the
					// trade; a request sent at 1000 and answered at 1301 queries, one answered at
					// 1300 does not.
					if(System.currentTimeMillis()/1000-wxPay_time>300)

					sendWechatOrderQuery();
				}
				// As on the Alipay path, the success dialog depends on orderSnList being
				// non-empty.
				if (orderSnList != null && orderSnList.size() > 0)
					showDialogConfirm(true, "");
			}
			else if (resp.errCode == -1) {
				msg += "错误 ";
				showDialogConfirm(false, "");
			}
			else if (resp.errCode == -2) {
				msg += "用户取消  ";
				jsonWXunifiedorder=null;
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Requests a WeChat prepay order and sends the same split fields as orderClearing; on status
	 * "1" the data object is cached in jsonWXunifiedorder and passed to wxPay.
	 */
	private void unifiedorderForCreateOrder() {
		Toast.makeText(CalculateCostAigainActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("payment_type", "2");
		_params.put("type", "1");
		_params.put("order_id", "");
		_params.put("customer_id", bean.getId());
		_params.put("mobile", mobile);

		_params.put("attach", StringUtil.isBlank(mobile)?bean.getMobile():mobile);

		_params.put("body", "synetro client add order");

		_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
		// total_fee is in cents
		Double d = Double.parseDouble(strWeChatPay);
		// Rounding instead of truncating keeps the cents exact: 0.29 times 100 is
		// 28.999999999999996 as a double, which rounds to 29.
		int total_fee = (int)Math.round(d.doubleValue()*100);
		_params.put("total_fee", total_fee+"");
		_params.put("trade_type", "APP");
		if (GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168"))
			_params.put("total_fee", "1");
		else
			_params.put("total_fee", total_fee+"");
		_params.put("servicetype","2");
		_params.put("order_ids",orderIdList);
		_params.put("couponsid",strCouponId);
		_params.put("coupons",strCouponPay);
		_params.put("deductible",strBalancePay);
		_params.put("cash",strCashPay);
		_params.put("alipay",strAliPay);
		_params.put("wxpay",strWeChatPay);
		_params.put("allpay",strTotalPay+"");
		_params.put("needpay",strNeedPay);
		if(orderInfobean!=null&& !StringUtil.isBlank(orderInfobean.getOut_trade_no()))
			_params.put("out_trade_no",orderInfobean.getOut_trade_no());

		GoodClientHelper.getloopj("Corebusiness/unifiedorderForCreateOrder2", _params,
				new AsyncHttpResponseHandler() {


					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null)
							mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
						if (!isFinishing() && !mDialog1.isShowing())
							mDialog1.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "微信统一下单：" + content);
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (!StringUtil.isBlank(content)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(content);
								jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
							} catch (Exception e) {
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									wxPay(jsonWXunifiedorder);
								} else {
									Toast.makeText(CalculateCostAigainActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();

								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "onFailure 微信统一下单：" + content);
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
					}

				});
	}
	/**
	 * Fetches the group balance and splits total minus coupon between it and strNeedPay, as case 2
	 * of setPayMoney does; a groupmoney of 50 against 30 due gives need "0" and balance "30.0".
	 * With b true it goes on, opening the pay dialog on a shortfall or else going to clearing.
	 */
	private void getgroupmoney(boolean b){
		RequestParams _params = new RequestParams();
		_params.put("member_id",bean.getId());
		GoodClientHelper.getloopj("Customer/getCustomerInfo", _params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if(mDialog1 == null)
					mDialog1 = new DialogNoTextActivity(CalculateCostAigainActivity.this);
				if(!isFinishing()){
					mDialog1.isShowing();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "customeAddressAdd " + content);
				if (!StringUtil.isBlank(content)) {

					List<Map<String, Object>> list = null;
					try{
	        			com.alibaba.fastjson.JSONObject jo = JSON.parseObject(content);
	        			list = JsonUtil.getListMap("data", content);
	        		}catch(Exception e){}
					if (list != null && !StringUtil.isBlank(list.get(0).get("groupmoney").toString())) {
						groupmoney = list.get(0).get("groupmoney").toString();
						if(Double.parseDouble(groupmoney)<(strTotalPay-Double.parseDouble(strCouponPay)))
						{
							strNeedPay = (strTotalPay-Double.parseDouble(strCouponPay)-Double.parseDouble(groupmoney))+"";
							strBalancePay = groupmoney;
						}
						else {
							strNeedPay = "0";
							strBalancePay = (strTotalPay-Double.parseDouble(strCouponPay))+"";
						}
						if(b) {
							if(Double.parseDouble(groupmoney)<(strTotalPay-Double.parseDouble(strCouponPay)))
							{
								showDialogPay();
								btn_submit.setEnabled(true);
							}
							else {
								checkOrderClearing();
							}
						}

					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure customeAddressAdd " + content);
				if(!isFinishing() && mDialog1 != null){
					mDialog1.dismiss();
				}
			}
			
		});
	}
	/**
	 * Every tip change, including the initial progress set in initProgressSeekBar, recalculates
	 * the split and the displayed total.
	 */
	private class onSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    	@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			((ProgressSeekBar) seekBar).setShowProgressText(true);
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
   	 * Replaces any confirm dialog on screen with a new one carrying success or failure text; its
   	 * button reports back to OnDialogConfirmButtonClick.
   	 */
   	private void showDialogConfirm(boolean b,String order_sn){
		if(mDialogConfirm != null && mDialogConfirm.isShowing()){
			mDialogConfirm.dismiss();
		}
		if(b)
		mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn,"支付成功", "您的订单已经支付成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
		else
		mDialogConfirm = new DialogConfirmActivtiy(this,b,order_sn,"支付失败", "您未支付成功，确认重新支付！");
		mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
		mDialogConfirm.show();
	}
	/**
	 * Builds the shortfall dialog from the total, the relevant balance (personal or group,
	 * according to isgrouppay) and strNeedPay; its buttons report back to OnDialogPayButtonClick.
	 */
	private void showDialogPay(){
		if(mDialogPay != null && mDialogPay.isShowing()){
			mDialogPay.dismiss();
		}
		if("0".equals(isgrouppay))
			mDialogPay = new DialogPayActivity(this, strTotalPay+"", strCustomerMoney, strNeedPay,isgrouppay);
		else
			mDialogPay = new DialogPayActivity(this,strTotalPay+"", groupmoney, strNeedPay,isgrouppay);
		mDialogPay.setOnDialogPayButtonClickListener(this);
		mDialogPay.show();
	}
}
