/*
 * Takes an order's payment details from the launching intent, shows the amount and lets the user
 * pay it through Alipay or WeChat. For Alipay, check() tests for an Alipay account on a worker
 * thread and posts the answer to mHandler. mHandler then calls alipayForOrder(), which fetches
 * signed order info from the server; pay() hands that to the Alipay SDK on another thread and
 * posts the raw result back to mHandler. For WeChat, unifiedorderForOrder() asks the server for
 * prepay data, wxPay() sends a PayReq, and the outcome comes back through WXPayEntryActivity's
 * static listener into WXPayEntryActivityonResp(). The fields filled in onCreate() and initData()
 * feed every request, and the dialog da is shared by both server calls.
 */
package com.synetro.pay;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.User;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the WXPayEntryActivity listener so that WeChat payment results, which arrive in
 * another activity, are forwarded to this instance.
 */
public class PaymentOrderActivity extends BaseActivity implements
android.view.View.OnClickListener,WXPayEntryActivity.OnWXPayEntryActivityListener{
	
	RelativeLayout rl_back;
	private TextView tv_payinfo,tv_paymoney;
	private LinearLayout ll_alipay,ll_wx;
	private CheckBox cb_alipay,cb_wx;
	private Button btn_pay;
	
	SharedPreferences sf;
	public static final String TAG = "PaymentOrderActivity";
	/**
	 * Message codes that tell mHandler whether a message carries an Alipay pay result or an
	 * account-check result.
	 */
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Result code given to setResult when an Alipay payment succeeds and type is "11".
	 */
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	public static final int SDK_CHECK_FLAG = 2;
	
	DialogAlert da=null;
	/**
	 * Set from the stored user in initData but not sent with any request here.
	 */
	String customer_name="";
	
	/**
	 * Both values come from the alipayForOrder response; out_trade_no is later sent by
	 * onlinepaycheck.
	 */
	String orderinfo="";
	String out_trade_no="";
	User bean=null;
	private DialogNoTextActivity notext1;
	
	/**
	 * Read from the intent in onCreate; order_sn is shown and appended to body, and paychecktype
	 * picks the initially checked payment method.
	 */
	String order_sn="";
	String paychecktype="";
	String paytype="";
	String paysubject="";
	String paybody="";
	String payprice="";
	
	/**
	 * type picks mHandler's follow-up after an Alipay result ("11" returns a result code, "1"
	 * refreshes customer info); initData resets both values to these defaults.
	 */
	String type="1";
	String payment_type="2";
	/**
	 * Defaults that initData replaces with the intent's "subject" and "body" extras, which become
	 * "" when absent.
	 */
	String subject = "好叔叔客户订单支付";
	String body = "好叔叔客户订单支付";
	String price="";
	String order_id="";
	String driver_id="";
	String customer_id="";
	String mobile="";
	String servicetype="";
	ArrayList<String> order_ids=new ArrayList<String>();
	String couponsid="";
	/**
	 * Amounts are kept as strings with default "0.0" and forwarded unchanged to both payment
	 * endpoints.
	 */
	String coupons="0.0";
	String deductible="0.0";
	String cash="0.0";
	String alipay="0.0";
	String wxpay="0.0";
	String allpay="0.0";
	String needpay="0.0";
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pay2);
		
		da=new DialogAlert(this, "正在支付中。。。");
		order_id = getIntent().getExtras().getString("order_id","");
		order_sn = getIntent().getExtras().getString("order_sn","");
		
		paychecktype = getIntent().getExtras().getString("paychecktype","");
		paytype = getIntent().getExtras().getString("paytype","");
		paysubject = getIntent().getExtras().getString("paysubject","");
		paybody = getIntent().getExtras().getString("paybody","");
		payprice = getIntent().getExtras().getString("payprice","");
		
		// init must run first because initData writes to the checkboxes and text views it looks
		// up.
		init();
		initData();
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
		// Dismissing the dialogs before the window goes away avoids a leaked-window error when a
		// request is still showing one.
		if (notext1 != null) {
			notext1.dismiss();
			notext1=null;
		}
		if (da != null) {
			da.dismiss();
			da=null;
		}
	}

	@Override
	public void onClick(View v) {
		// The two payment rows act as a radio group, each click checking one box and clearing the
		// other; with neither checked, the pay button does nothing.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_alipay:
		case R.id.cb_alipay:
			cb_alipay.setChecked(true);
			cb_wx.setChecked(false);
			break;
		case R.id.ll_wx:
		case R.id.cb_wx:
			cb_alipay.setChecked(false);
			cb_wx.setChecked(true);
			break;
		case R.id.btn_pay:
			if(cb_alipay.isChecked()){
				// The Alipay path starts with an account check whose result reaches mHandler,
				// which then requests the order info.
				check(null);
			}else if(cb_wx.isChecked()){
				unifiedorderForOrder();
			}
			break;
		default:
			break;
		}
	}

	private void init(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		// The boxes themselves ignore taps, so the row handlers in onClick are the only way the
		// selection changes.
		cb_alipay.setClickable(false);
		cb_wx.setClickable(false);
		rl_back.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// Registers this instance as the static WeChat result listener; a result that arrives
		// before this call cannot reach it.
		WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
	}
	
	@SuppressLint("NewApi")
	private void initData(){
		type="1";
		payment_type="2";
    	subject = getIntent().getExtras().getString("subject","");
    	body = getIntent().getExtras().getString("body","");
    	price = getIntent().getExtras().getString("price","");
    	order_id = getIntent().getExtras().getString("order_id","");
    	driver_id = getIntent().getExtras().getString("driver_id","");
    	customer_id = getIntent().getExtras().getString("customer_id","");
    	mobile = getIntent().getExtras().getString("mobile","");
    	servicetype = getIntent().getExtras().getString("servicetype","");
    	order_ids = getIntent().getExtras().getStringArrayList("order_ids");
    	couponsid = getIntent().getExtras().getString("couponsid","");
    	coupons = getIntent().getExtras().getString("coupons","0.0");
    	deductible = getIntent().getExtras().getString("deductible","0.0");
    	cash = getIntent().getExtras().getString("cash","0.0");
    	alipay = getIntent().getExtras().getString("alipay","0.0");
    	wxpay = getIntent().getExtras().getString("wxpay","0.0");
    	allpay = getIntent().getExtras().getString("allpay","0.0");
    	needpay = getIntent().getExtras().getString("needpay","0.0");
    	// Substring tests; the WeChat test runs first, so a value matching both selects WeChat,
    	// and a value matching neither leaves both boxes as they were.
    	if(paychecktype.contains("wx")||paychecktype.contains("wechat")||paychecktype.contains("微信")){
    		cb_wx.setChecked(true);
        	cb_alipay.setChecked(false);
    	}else if(paychecktype.contains("ali")||paychecktype.contains("alipay")||paychecktype.contains("支付宝")){
    		cb_wx.setChecked(false);
        	cb_alipay.setChecked(true);
    	}
    	tv_paymoney.setText(price+"");
    	tv_payinfo.setText(body+order_sn);
    	// The stored user must exist; its id and mobile replace any customer_id and mobile passed
    	// in the intent.
    	bean = SharedPrefUtil.getUserBean(this);
		customer_id = bean.getId();
		mobile = bean.getMobile();
		customer_name = bean.getCustomername();
		// Example: body "Wash" and order_sn "A12" give "Washorder_snA12", the text sent to both
		// payment endpoints.
		body = ""+body+"order_sn"+order_sn;
		try {
			subject = URLDecoder.decode(
					URLEncoder.encode(subject, "utf-8"),
					"utf-8");
			body = URLDecoder.decode(
					URLEncoder.encode(body, "utf-8"),
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only when the user has a non-blank id; on success it stores the first user in the
	 * response's data list back into shared preferences.
	 */
	private void getCustomerInfo() {
		if(!StringUtil.isBlank(bean.getId())){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("member_id", bean.getId());
			GoodClientHelper.get("Customer/getCustomerInfo", params,
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Callers finish() right after starting this request, so isFinishing() is
					// usually true here and the dismiss is skipped, but the preference update
					// still runs.
					if (!PaymentOrderActivity.this.isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
					if (responseInfo != null
							&& !StringUtil.isBlank(responseInfo.result)) {
						String result = responseInfo.result;
						JSONObject jo= null;
						try {
							jo = JSON.parseObject(result);
						} catch (Exception e) {
						}
						// A "status" of "1" means success; the data array must then hold at least
						// one user for get(0).
						if (jo!=null && jo.getString("status").equals("1")) {
							// 获取信息成功
							Gson g = new Gson();
							List<User> l = g.fromJson(jo.getString("data"),
									new TypeToken<List<User>>() {
									}.getType());
							bean = l.get(0);
							SharedPrefUtil.setUserBean(PaymentOrderActivity.this, bean);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (!PaymentOrderActivity.this.isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Reports the Alipay trade, identified by out_trade_no from alipayForOrder, to the server's
	 * OnlinePayCheck endpoint and shows the server's message.
	 */
	private void onlinepaycheck(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("subject", subject);
		// The price is also appended to the body text, e.g. "... price:12.00".
		params.addQueryStringParameter("body", body+" price:"
			+price);
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("out_trade_no", out_trade_no);
		GoodClientHelper.get("Customer/OnlinePayCheck", params,
				new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					if (responseInfo != null
							&& !StringUtil.isBlank(responseInfo.result)) {
						String result = responseInfo.result;
						JSONObject jo= null;
						try {
							jo = JSON.parseObject(result);
							if(jo!=null){
								String msg = jo.getString("msg");
								// Both branches show the server's msg; the status only matters for
								// which branch runs.
								if (jo.getString("status").equals("1")) {
									Toast.makeText(PaymentOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PaymentOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
								
								}
							}
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d(TAG, "onFailure()" + msg);

					Toast.makeText(PaymentOrderActivity.this, "连接服务器失败,请重试",
							Toast.LENGTH_LONG).show();
				}
			});
	}
	
	/**
	 * call alipay pay. 
	 */
	private void pay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its raw
		// result string goes to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentOrderActivity.this);
				// 调用支付接口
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
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// checkAccountIfExist also blocks, so it runs off the UI thread and posts its Boolean
		// answer as SDK_CHECK_FLAG; the View argument is not used.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PaymentOrderActivity.this);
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
	 * the handler use to deal Ali pay result.
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Status "9000" counts as success and "8000" as pending; any other status shows a
				// failure toast and keeps the screen open so the user can retry.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PaymentOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					if(type.equals("11")){
						setResult(SDK_PAY_FLAG_SUCCESS, null);
						finish();
					} else if(type.equals("1")){
						// 获取客户信息
						getCustomerInfo();
						finish();
					}
				} else {
					//判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PaymentOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
						// When the result is pending and type is "11", the activity stays open and
						// no result code is set.
						if(type.equals("11")){
							
						} else if(type.equals("1")){
							// 获取客户信息
							getCustomerInfo();
							finish();
						}

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PaymentOrderActivity.this, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the autoboxed Boolean from check(), so equals(true) is true only for
				// Boolean.TRUE.
				if (msg.obj.equals(true)) {
					Toast.makeText(PaymentOrderActivity.this, "支付宝认证账户检查成功",
							Toast.LENGTH_SHORT).show();
					alipayForOrder();
				} else {
					Toast.makeText(PaymentOrderActivity.this, "设备没有支付宝认证账户",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the order and amount fields to alipayForOrder; a successful reply carries the
	 * orderinfo string that pay() passes to the Alipay SDK.
	 */
	private void alipayForOrder() {
		com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
		_params.put("type", type);
		_params.put("payment_type", payment_type);
		_params.put("subject", subject);
		_params.put("body", body);
		_params.put("price", price);
		_params.put("order_id", order_id);
		_params.put("driver_id", driver_id);
		_params.put("customer_id", customer_id);
		_params.put("mobile", mobile);
		_params.put("servicetype", servicetype);
		_params.put("order_ids", order_ids);
		_params.put("couponsid", couponsid);
		_params.put("coupons", coupons+"");
		_params.put("deductible", deductible+"");
		_params.put("cash", cash+"");
		_params.put("alipay", alipay+"");
		_params.put("wxpay", wxpay+"");
		_params.put("allpay", allpay+"");
		_params.put("needpay", needpay+"");
		// When the base URL contains either of these strings, price is replaced by "0.01"; the
		// later put overwrites the price added above.
		if(GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168")){
			_params.put("price", "0.01");
		}else{
			_params.put("price", price+"");
		}
		GoodClientHelper.getloopj("Corebusiness/alipayForOrder",
				_params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// da must be non-null here; show() is wrapped so that a failure to display
						// the dialog does not stop the request.
						if (!PaymentOrderActivity.this.isFinishing() && !da.isShowing()) {
							try {
								da.show();
							} catch (Exception e) {
							}
						}
						
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "支付："+content);
						if (!PaymentOrderActivity.this.isFinishing() && da != null) {
							da.dismiss();
						}
						boolean b = false;
						if (!StringUtil.isBlank(content)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(content);
								// Success needs status "1" and a data object; any exception while
								// parsing or reading fields leaves b false, which shows the error
								// toast.
								JSONObject jo_data = jo.getJSONObject("data");
								if (jo != null
										&& jo.getString("status")
												.equals("1") && jo_data!=null) {
									b = true;
									orderinfo = jo_data.getString("orderinfo");
									out_trade_no=jo_data.getString("out_trade_no");
									pay(orderinfo);
								} 
							} catch (Exception e) {
							}
						}
						if (!b) {
							Toast.makeText(PaymentOrderActivity.this,
									"获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d(TAG, "onFailure()" + content);
						if (!PaymentOrderActivity.this.isFinishing() && da != null) {
							da.dismiss();
						}
						Toast.makeText(PaymentOrderActivity.this, "连接服务器失败,请重试",
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	
	private void wxPay(JSONObject jodata){
		// The supported-API value is compared with a fixed threshold; the result only changes the
		// toast, and the request is built and sent either way.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		
		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if(isPaySupported){
			Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
		}
		api.registerApp("YOUR_WX_APP_ID");
		
		PayReq req = new PayReq();
		// Every PayReq field is copied from the server's unified-order data, so a missing key
		// gives a null field.
		req.appId = jodata.getString("appid");
		req.partnerId = jodata.getString("partnerid");
		req.prepayId = jodata.getString("prepayid");
		req.nonceStr = jodata.getString("noncestr");
		req.timeStamp = jodata.getString("timestamp");
		req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");
		// sendReq only reports whether the request was handed to WeChat; the payment outcome
		// arrives later in WXPayEntryActivityonResp.
		boolean r = api.sendReq(req);
		wxPay_time = System.currentTimeMillis()/1000;
		if(r){
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}
    String transaction_id="";
	/**
	 * Holds the data part of the last unified-order reply; the user-cancel branch clears it.
	 */
	JSONObject jsonWXunifiedorder=null;
	JSONObject jsonWXorderquery=null;
	//微信支付返回数据
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// 5: pay command type
		if(resp.getType()==5){
			String msg="微信支付结果：";
			// Success refreshes customer info and closes the screen; the error and cancel branches
			// only change the toast text.
			if(resp.errCode==BaseResp.ErrCode.ERR_OK){//成功
				msg+="成功";
				if(wxPay_time>0){
					long wxPay_time2=System.currentTimeMillis()/1000;
				}
				//微信支付成功 返回客户信息
				getCustomerInfo();
				finish();
			}else if(resp.errCode==BaseResp.ErrCode.ERR_COMM){//错误
				msg+="错误 ";
			}else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){//用户取消
				msg+="用户取消";
				msg+="  ";
				jsonWXunifiedorder=null;
			}
			
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void unifiedorderForOrder() {
		// Starts a WeChat order through unifiedorderForOrder and, on status "1", passes the
		// returned data to wxPay.
		if(bean!=null||bean.getId()!=null||bean.getMobile()!=null){
			Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
			_params.put("payment_type", payment_type);
			_params.put("type", type);
			_params.put("order_id", order_id);
			_params.put("driver_id", driver_id);
			_params.put("customer_id", customer_id);
			_params.put("mobile", mobile);
			_params.put("attach", subject);
			_params.put("body", body);
			_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
			// Converts the price to cents. For example "12.34" becomes 1234, and "0.29" gives
			// 28.999999999999996 before rounding, so Math.round gives 29. An empty or non-numeric
			// price throws NumberFormatException, which this method does not catch.
			int total_fee=(int)Math.round(Double.parseDouble(price)*100);
			_params.put("total_fee", total_fee+"");
			_params.put("trade_type","APP");
			_params.put("servicetype", servicetype);
			_params.put("order_ids", order_ids);
			_params.put("couponsid", couponsid);
			_params.put("coupons", coupons+"");
			_params.put("deductible", deductible+"");
			_params.put("cash", cash+"");
			_params.put("alipay", alipay+"");
			_params.put("wxpay", wxpay+"");
			_params.put("allpay", allpay+"");
			_params.put("needpay", needpay+"");
			
			// Sent empty; no trade number exists before the server creates the order.
			_params.put("out_trade_no", "");
			
			
			// Same base-URL test as alipayForOrder; on a match the amount becomes "1" cent.
			if(GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168")){
				_params.put("total_fee", "1");
			}else{
				_params.put("total_fee", total_fee+"");
			}
			
			GoodClientHelper.getloopj("Corebusiness/unifiedorderForOrder",
					_params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (!PaymentOrderActivity.this.isFinishing()
									&& da != null) {
								da.show();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.i(TAG, "微信统一下单："+content);
							if (!PaymentOrderActivity.this.isFinishing()
									&& da != null) {
								da.dismiss();
							}
							if (!StringUtil.isBlank(content)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(content);
									// A parse failure here leaves jo null if the whole body
									// failed, or jsonWXunifiedorder unchanged if only the data
									// field failed.
									jsonWXunifiedorder= JSON.parseObject(
											jo.getString("data"));
								} catch (Exception e) {
								}
								if (jo!=null) {
									// Status "1" launches WeChat with the parsed data; any other
									// status shows the server's msg.
									if (jo.getString("status").equals("1")) {
										wxPay(jsonWXunifiedorder);
									}else{
										Toast.makeText(PaymentOrderActivity.this,jo.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								} 
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.i(TAG, "onFailure 微信统一下单："+content);
							if (!PaymentOrderActivity.this.isFinishing()
									&& da != null) {
								da.dismiss();
							}
						}
					});
		}
	}
	
	/**
	 * Seconds since the epoch when wxPay sent its request; 0 means no request has been sent yet.
	 */
	long wxPay_time=0;
}
