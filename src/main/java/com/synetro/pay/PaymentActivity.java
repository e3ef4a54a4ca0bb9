/*
 * Runs a recharge screen where a customer pays a stored amount through either Alipay or WeChat
 * Pay. onCreate reads the amount, type, subject, body and preselected method from the "money"
 * preferences and the saved User. The pay button then takes one of two paths: an Alipay account
 * check on a background thread, reported through mHandler, that leads to a server order and
 * PayTask; or a WeChat unified order request that leads to a PayReq. Alipay results return through
 * mHandler and WeChat results through WXPayEntryActivityonResp. On success the activity re-fetches
 * the customer into SharedPrefUtil and finishes.
 */
package com.synetro.pay;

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

import java.util.List;

/**
 * 支付
 * 
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener,WXPayEntryActivity.OnWXPayEntryActivityListener {
	public static final String TAG = "PaymentActivity";
	/**
	 * mHandler uses SDK_PAY_FLAG and SDK_CHECK_FLAG to tell a PayTask payment result from an
	 * account-check result.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	/**
	 * Result code given to setResult when an Alipay payment with type "11" succeeds, so the
	 * calling screen can tell that it completed.
	 */
	public static final int SDK_PAY_FLAG_SUCCESS = 123;

	RelativeLayout rl_back;
	SharedPreferences sf;
	
	private TextView	tv_payinfo;	// 支付说明
	private TextView 	tv_paymoney;	// 支付金额
	private LinearLayout ll_alipay;
	private LinearLayout ll_wx;
	private CheckBox	cb_alipay;
	private CheckBox	cb_wx;
	private Button btn_pay;
	/**
	 * Created lazily by the network callbacks that need a progress dialog, then shared with every
	 * other callback that dismisses it.
	 */
	private DialogNoTextActivity notext1;
	// type	是否司机支付" 1"
	// subject 支付订单的标题
	// price	支付金额
	
	DialogAlert da=null;
	
	/**
	 * Replaced in initData by the stored "paytype". mHandler branches on it: "11" returns a result
	 * code and "1" refreshes the customer.
	 */
	private String type = "1";// 是否司机支付" 1"
	private String subject = "好叔叔客户充值";
	private String body = "好叔叔客户充值";
	/**
	 * Amount as a decimal string in yuan; the WeChat paths turn it into whole fen, so "12.5"
	 * becomes total_fee 1250.
	 */
	private String price = "0";
	/**
	 * "cb_wx" or "cb_alipay" preselects a method; any other value leaves both boxes unchecked, and
	 * the pay button then does nothing until a row is tapped.
	 */
	private String cb_paytype = "";

	String customer_id = "";
	String mobile = "";
	String customer_name = "";

	/**
	 * orderinfo is the signed string from the server handed to PayTask; out_trade_no is kept so
	 * later confirmation calls can name the same order.
	 */
	String orderinfo = "";
	String  out_trade_no = "";
	
	User bean=null;

	String transaction_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay2);
		// da must exist before any request starts, because the Alipay onStart callbacks call
		// da.isShowing() without a null check.
		da = new DialogAlert(this, "正在支付中。。。");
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

	/**
	 * Dismissing both dialogs here keeps them from outliving the window; nulling them makes later
	 * callbacks' null checks skip them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (notext1 != null) {
			notext1.dismiss();
			notext1 = null;
		}
		
		if (da != null) {
			da.dismiss();
			da = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The two rows act as a radio pair. btn_pay dispatches on whichever box is checked, and if
		// neither is checked it does nothing.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.cb_alipay:
		case R.id.ll_alipay:
			cb_alipay.setChecked(true);
			cb_wx.setChecked(false);
			break;
		case R.id.cb_wx:
		case R.id.ll_wx:
			cb_alipay.setChecked(false);
			cb_wx.setChecked(true);
			break;
		case R.id.btn_pay:
			if(cb_alipay.isChecked()){
				// The Alipay path begins with an account check; the result arrives in mHandler as
				// SDK_CHECK_FLAG, which then calls alipayForRecharge.
				check(null);
			}else if(cb_wx.isChecked()){
				unifiedorderForRecharge();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);// 支付说明
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
		
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);

		// The checkboxes ignore touches so taps fall through to the surrounding rows, whose
		// handler keeps exactly one box checked.
		cb_alipay.setClickable(false);
		cb_wx.setClickable(false);
		
		rl_back.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		// Registered as a static listener so that WXPayEntryActivity forwards WeChat responses to
		// WXPayEntryActivityonResp on this instance.
		WXPayEntryActivity.setOnWXPayEntryActivityListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Missing keys read as empty strings. The chosen method's name is prefixed to subject and
		// body so the server order shows how it was paid.
		sf = this.getSharedPreferences("money", MODE_PRIVATE);
		String paymoney = sf.getString("paymoney", "");
		String paytype = sf.getString("paytype", "");
		String paysubject = sf.getString("paysubject", "");
		String paybody = sf.getString("paybody", "");
		cb_paytype = sf.getString("cb_paytype", "");
		if(cb_paytype.equals("cb_wx")){
			cb_wx.setChecked(true);
			cb_alipay.setChecked(false);
			paysubject  = "微信" + paysubject;
			paybody  = "微信" + paybody;
		}else if(cb_paytype.equals("cb_alipay")){
			cb_wx.setChecked(false);
			cb_alipay.setChecked(true);
			paysubject  = "支付宝" + paysubject;
			paybody  = "支付宝" + paybody;
		}
		tv_paymoney.setText(paymoney);
		tv_payinfo.setText(paybody);

		price = paymoney;
		type = paytype;
		subject = paysubject;
		body = paybody;
		
		// The stored user supplies the id and mobile sent with every request; its id, mobile and
		// name are also appended to body.
		bean = SharedPrefUtil.getUserBean(this);
		customer_id = bean.getId();
		mobile = bean.getMobile();
		customer_name = bean.getCustomername();
		
		
		// With paybody "充值" and cb_wx selected, body becomes "微信充值 客户id:" followed by the id, then
		// the phone and name labels.
		body += " 客户id:"+customer_id + " 客户电话:"+mobile+" 客户姓名:"+customer_name;
	}

	/**
	 * Fetches the customer by member_id and, when status is "1", stores the first User in the data
	 * list through SharedPrefUtil. Callers call finish() right after, so the save happens after
	 * the screen has begun closing.
	 */
	private void getCustomerInfo() {
		if(!StringUtil.isBlank(bean.getId())){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("member_id", bean.getId());
			GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>() {
		
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// This request never shows notext1, but it closes any dialog left open by
					// updateCustomer or wechatpaySuccess.
					if (!isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
					
					// A blank body or a parse failure leaves jo null, so the stored user stays
					// unchanged.
					if (response!=null&&!StringUtil.isBlank(response.result)){
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(response.result);
						} catch (Exception e) {
						}
						if (jo!=null){
							if (jo.getString("status").equals("1")){
								Gson g = new Gson();
								// 得到json中data的值
								List<User> l = g.fromJson(
										jo.getString("data"),
										new TypeToken<List<User>>() {
										}.getType());
								bean = l.get(0);
								
								// 保存数据
								SharedPrefUtil.setUserBean(PaymentActivity.this, bean);
							}
						}
					}
				}
		
				@Override
				public void onFailure(HttpException exception, String errorMsg) {
					if (!isFinishing() && notext1 != null) {
						notext1.dismiss();
					}
				}
			});	
		}
	}
	
	/**
	 * 未用到
	 */
	private void onlinepaycheck() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("subject", subject);
		params.addQueryStringParameter("body", body + " price:" + price);
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("out_trade_no", out_trade_no);// 商户网站唯一订单号
		GoodClientHelper.get("Customer/OnlinePayCheck", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response!=null&&!StringUtil.isBlank(response.result)){
					String result = response.result;
					try {
						JSONObject jo = JSON.parseObject(result);
						if (jo!=null) {
							String msg = jo.getString("msg");

							if (jo.getString("status").equals("1")) {
								Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				Log.d(TAG, "onFailure()" + errorMsg);
				Toast.makeText(PaymentActivity.this, "连接服务器失败,请重试",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reports a finished Alipay order, identified by out_trade_no, to alipaySuccess. Status "1"
	 * refreshes the customer and closes the screen; anything else leaves the user on this screen.
	 */
	private void updateCustomer() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("subject", subject);
		params.addQueryStringParameter("body", body + " price:" + price);
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("out_trade_no", out_trade_no);// 商户网站唯一订单号
		GoodClientHelper.get("Customer/alipaySuccess", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				if (notext1 == null) {
					notext1 = new DialogNoTextActivity(PaymentActivity.this, "正在更新客户账户...");
				}
				if (!isFinishing() && !notext1.isShowing()) {
					try {
						notext1.show();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}
				
				// b stays false for an empty response, a parse exception or a status other than
				// "1"; each of these adds the contact-support toast.
				boolean b = false;
				if (response!=null&&!StringUtil.isBlank(response.result)){
					String result = response.result;
					try {
						JSONObject jo = JSON.parseObject(result);
						if (jo!=null) {
							String msg = jo.getString("msg");

							if (jo.getString("status").equals("1")) {
								b = true;
								Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();

								getCustomerInfo();

								// 退出
								finish();
							} else {
								Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
					}
				}
				
				if(!b){
					Toast.makeText(PaymentActivity.this, "更新客户账户错误 请联系客服", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				Log.d(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && notext1 != null) {
					notext1.dismiss();
				}
				Toast.makeText(PaymentActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 支付宝充值
	private void alipayForRecharge() {
		// Builds the Alipay recharge request; payment_type and type are fixed at "1" regardless of
		// the stored type.
		com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
		_params.put("payment_type", "1");
		_params.put("type", "1");
		_params.put("order_id", "");
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());
		_params.put("mobile", bean.getMobile());
		_params.put("subject", subject);
		
		_params.put("body", body + " price:" + price);
		_params.put("price", price);
		
		// 测试服务器只支付 0.01
		if(GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168")){
			// When BASE_URL contains either listed host fragment, "0.01" replaces the price;
			// otherwise the real price is put again under the same key.
			_params.put("price", "0.01");
		}else{
			_params.put("price", String.valueOf(price));
		}

		GoodClientHelper.getloopj("Corebusiness/alipayForRecharge", _params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

				// The show call is wrapped because the window may already be gone when the request
				// starts.
				if (!isFinishing() && !da.isShowing()) {
					try {
						da.show();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				
				Log.i(TAG, "支付："+result);
				
				if (!isFinishing() && da != null) {
					da.dismiss();
				}

				boolean b = false;
				if (!StringUtil.isBlank(result)) {
					JSONObject jo = null;
					JSONObject jo_data = null;

					try {
						jo = JSON.parseObject(result);
						// Any exception while parsing or reading fields is swallowed; b then stays
						// false and the retry toast appears.
						jo_data = jo.getJSONObject("data");

						if (jo!=null&&jo.getString("status").equals("1")&&jo_data!=null){
							b = true;

							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							// Server order info is passed to PayTask unchanged; its outcome
							// arrives later in mHandler.
							pay(orderinfo);
						}
					} catch (Exception e) {
					}
				}
				
				if(!b){
					Toast.makeText(PaymentActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String errorMsg) {
				super.onFailure(error, errorMsg);
				Log.d(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && da != null) {
					da.dismiss();
				}
				Toast.makeText(PaymentActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 支付宝支付
	 */
	private void PayData() {
		// "customer_id	用户ID
		// " mobile	用户手机号
		// " type	是否司机支付" 1"
		// " subject	支付订单的标题
		// " body	支付订单的详细描述
		// " price	支付金额

		if(StringUtil.isBlank(price)||price.equals("0")){
			// Rewrites the price field itself, so a blank or "0" amount stays "0.01" for any later
			// request from this screen.
			price = "0.01";
		}
		
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("customer_id", bean.getId());
		params.put("mobile", bean.getMobile());
		params.put("type", type);
		params.put("subject", subject);
		params.put("body", body + " price:" + price);
		params.put("price", price);

		// Same handling as alipayForRecharge, but against Customer/alipay, with the stored type
		// and no order or driver fields.
		GoodClientHelper.getloopj("Customer/alipay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

				if (!isFinishing() && !da.isShowing()) {
					try {
						da.show();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				
				Log.i(TAG, "支付："+result);
				
				if (!isFinishing() && da != null) {
					da.dismiss();
				}

				boolean b = false;
				if (!StringUtil.isBlank(result)) {
					JSONObject jo = null;
					JSONObject jo_data = null;

					try {
						jo = JSON.parseObject(result);
						jo_data = jo.getJSONObject("data");

						if (jo!=null&&jo.getString("status").equals("1")&&jo_data!=null){
							b = true;

							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							pay(orderinfo);
						}
					} catch (Exception e) {
					}
				}
				
				if(!b){
					Toast.makeText(PaymentActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String errorMsg) {
				super.onFailure(error, errorMsg);
				Log.d(TAG, "onFailure()" + errorMsg);
				if (!isFinishing() && da != null) {
					da.dismiss();
				}
				Toast.makeText(PaymentActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so messages posted from the pay and check
	 * threads run on the UI thread, where toasts and finish() are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					// 实名认证-保证金-成功
					if(type.equals("11")){
						// Type "11" hands SDK_PAY_FLAG_SUCCESS back to the caller. Type "1"
						// refreshes the customer and closes. Any other type only shows the toast
						// and stays.
						setResult(SDK_PAY_FLAG_SUCCESS, null);
						finish();
					}else if(type.equals("1")){
						getCustomerInfo();
						finish();
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						// 实名认证不做处理
						if(type.equals("11")){
						}else if(type.equals("1")){
							getCustomerInfo();
							finish();
						}
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj holds the boxed boolean from checkAccountIfExist, so equals(true)
				// compares it to Boolean.TRUE.
				if (msg.obj.equals(true)) {
					Toast.makeText(PaymentActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();

					// A server order is requested only when the device has an account.
					alipayForRecharge();
				} else {
					Toast.makeText(PaymentActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付业务
	 * 
	 * @param payInfo
	 */
	private void pay(final String payInfo) {
		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread, and the
		// result is posted to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentActivity.this);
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
	 * 检测设备是否存在支付宝认证账户
	 * 
	 * @param v
	 */
	public void check(View v) {
		// checkAccountIfExist also blocks, so it runs on its own thread and reports back as
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PaymentActivity.this);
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
	 * Acts only while a unified order with a prepayid is held. It confirms the payment with the
	 * server using that order's out_trade_no; status "1" refreshes and closes, and any other
	 * status drops the held order.
	 */
	private void wechatpaySuccess() {
		if(jsonWXunifiedorder!=null){
			if(jsonWXunifiedorder.containsKey("prepayid")){
				
				// Corebusiness/wechatpaySuccess
				// payment_type 支付类型 1 余额充值 2 余额支付 3 微信支付
				// type	是否司机支付" 1"
				// order_id	订单ID
				// driver_id	司机ID
				// customer_id
				// mobile
				// body
				// total_fee	积分充值金额
				// out_trade_no 商户网站唯一订单号

				Toast.makeText(this, "微信支付查询", Toast.LENGTH_SHORT).show();
				com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
				_params.put("payment_type", "1"); // 支付类型 1 余额充值 2 余额支付 3 微信支付
				_params.put("type", "1"); // 是否司机支付" 1"
				_params.put("order_id", "");
				_params.put("driver_id", "");
				_params.put("customer_id", bean.getId());
				_params.put("mobile", bean.getMobile());
				_params.put("body", "");
				// price must parse as a number. Rounding before the cast matters: "0.29" gives
				// 28.999999999999996, which rounds to 29 fen where a bare cast would give 28.
				int total_fee = (int) Math.round(Double.parseDouble(price)*100);
				_params.put("total_fee", String.valueOf(total_fee));
				_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));

				GoodClientHelper.getloopj("Corebusiness/wechatpaySuccess", _params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						Log.i(TAG, "微信支付查询：" + "onStart()");

						if (notext1 == null) {
							notext1 = new DialogNoTextActivity(PaymentActivity.this);
						}
						
						if (!isFinishing() && !notext1.isShowing()) {
							notext1.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "微信支付查询：" + content);

						if (!isFinishing() && notext1 != null) {
							notext1.dismiss();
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
									getCustomerInfo();
									Toast.makeText(PaymentActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
									finish();
								} else {
									jsonWXunifiedorder = null;
									Toast.makeText(PaymentActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String errorMsg) {
						super.onFailure(error, errorMsg);
						Log.i(TAG, "onFailure " + "微信支付查询：" + errorMsg);
						if (!isFinishing() && notext1 != null) {
							notext1.dismiss();
						}
					}
				});
			}
		}
	}

	private void unifiedorder() {
		// Only adds a toast before delegating; unifiedorderForRecharge shows its own toast as
		// well.
		Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
		unifiedorderForRecharge();
	}

	/**
	 * 发起微信支付
	 */
	private void wxPay(JSONObject jodata) {

		// The support check below only chooses which toast to show; the request is built and sent
		// in either case.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		// 570425345 为支持支付的最低微信 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
		}

		api.registerApp("YOUR_WX_APP_ID");

		PayReq req = new PayReq();

		// Each PayReq field is copied from the server's unified-order data under its lowercase
		// key.
		req.appId = jodata.getString("appid");
		req.partnerId = jodata.getString("partnerid");
		req.prepayId = jodata.getString("prepayid");
		req.nonceStr = jodata.getString("noncestr");
		req.timeStamp = jodata.getString("timestamp");
		req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");

		boolean r = api.sendReq(req);
		
		// Time in seconds when the request went out; WXPayEntryActivityonResp checks for a value
		// above zero.
		wxPay_time = System.currentTimeMillis() / 1000;
		
		if (r) {
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The data object of the last unified order, read by wechatpaySuccess. It is cleared when the
	 * user cancels or the server rejects the confirmation.
	 */
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	long wxPay_time = 0;
	
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		if (resp.getType() == 5) {
			String msg = "微信支付结果：";

			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				msg += "成功";

				// 积分充值支付-成功
				if(wxPay_time>0){
					long wxPay_time_second = System.currentTimeMillis() / 1000;
					
				}
				getCustomerInfo();
				// 退出
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				msg += "错误 ";
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				msg += "用户取消  ";
				jsonWXunifiedorder = null;
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing, silently, unless the user has both an id and a mobile. The amount goes out as
	 * whole fen in total_fee, with trade_type "APP".
	 */
	private void unifiedorderForRecharge() {
		if (bean != null && bean.getId() != null && bean.getMobile() != null) 
		{
			Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();

			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
			_params.put("payment_type", "1"); // 支付类型 1 余额充值 2 余额支付 3 微信支付
			_params.put("type", "1"); // 是否司机支付" 1"
			_params.put("order_id", "");
			_params.put("driver_id", "");
			_params.put("customer_id", bean.getId());
			_params.put("mobile", bean.getMobile());
			_params.put("attach", "attach");
			_params.put("body", body);
			_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
			int total_fee = (int) Math.round(Double.parseDouble(price)*100);
			_params.put("total_fee", String.valueOf(total_fee));
			_params.put("trade_type", "APP");
			
			// 测试服务器只支付 1 分
			if(GoodClientHelper.BASE_URL.contains("203.0.113.10")||GoodClientHelper.BASE_URL.contains("192.168")){
				// The test hosts are always charged "1" fen; otherwise the computed fen value is
				// put again under the same key.
				_params.put("total_fee", "1");
			}else{
				_params.put("total_fee", String.valueOf(total_fee));
			}
			
			GoodClientHelper.getloopj("Corebusiness/unifiedorderForRecharge", _params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

							if (!isFinishing() && da != null) {
								da.show();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.i(TAG, "微信统一下单：" + content);

							if (!isFinishing() && da != null) {
								da.dismiss();
							}

							if (!StringUtil.isBlank(content)) {

								JSONObject jo = null;
								try {
									jo = JSON.parseObject(content);
									// data is read as a string and parsed separately; if either
									// parse throws, jsonWXunifiedorder keeps its earlier value.
									jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
								} catch (Exception e) {
								}

								if (jo!=null){
									if (jo.getString("status").equals("1")) {
										// The server's unified-order data goes straight to wxPay,
										// which launches the payment.
										wxPay(jsonWXunifiedorder);
									} else {
										Toast.makeText(PaymentActivity.this, jo.getString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String errorMsg) {
							super.onFailure(error, errorMsg);
							Log.i(TAG, "onFailure " + "微信统一下单：" + errorMsg);
							if (!isFinishing() && da != null) {
								da.dismiss();
							}
						}
					});
		}
	}
}
