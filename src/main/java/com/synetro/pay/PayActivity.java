/*
 * Runs an Alipay top-up or payment screen: the amount, type, subject and body are read from the
 * "money" preferences and the user record, and the pay button starts a chain of calls. check()
 * asks the SDK on a worker thread whether an Alipay account exists, then posts SDK_CHECK_FLAG to
 * mHandler. On success, PayData() asks the server for a signed order and stores out_trade_no.
 * pay() runs the SDK payment on another thread and posts SDK_PAY_FLAG. For a confirmed or pending
 * result with type "1", updateCustomer() reports the order back to the server with the same
 * fields.
 */
package com.synetro.pay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.synetro.activity.R;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PayActivity extends FragmentActivity {
	/**
	 * Message codes that worker threads post to mHandler, so it can tell a payment result from an
	 * account-check result.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	/**
	 * Result code handed to the caller through setResult when a type "11" payment returns status
	 * 9000, just before the activity finishes.
	 */
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	public static final String TAG = "PayActivity";
	private Button payBtn;
	private Button checkBtn;
	private TextView payTv;
	SharedPreferences sf;
	private DialogNoTextActivity notext1; 
	private DialogNoTextActivity notext2; 
	/**
	 * These defaults are replaced in initData by stored preference values, which are empty strings
	 * when a key is missing.
	 */
	private String type = "1";
	private String subject = "优行客户充值";
	private String body = "支付宝优行客户充值";
	private String price = "0";
	String customer_id = "";// 客户id
	String mobile = "";// 客户电话
	String customer_name = ""; // 客户姓名
	String orderinfo = "";
	/**
	 * Both are filled from the server reply in PayData; out_trade_no is then sent with
	 * updateCustomer, so an empty value means no order was created.
	 */
	String out_trade_no = "";
	User bean = null ;

	/**
	 * 处理支付结果及支付宝账户检查结果
	 * 
	 */
	private Handler mHandler = new Handler() {
		// mHandler is built while the activity is constructed on the main thread, so this runs
		// there, and the toasts and finish() calls below are made on that thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Type "11" hands the result to the calling screen and does not notify the
					// server; only type "1" calls updateCustomer, and any other type only shows
					// the toast.
					if(type.equals("11")){
						PayActivity.this.setResult(SDK_PAY_FLAG_SUCCESS, null);
						PayActivity.this.finish();
					}else{
						if(type.equals("1")){
							updateCustomer() ;
						}
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						// A pending result is reported to the server the same way as a success,
						// but for type "11" nothing is returned to the caller and the activity
						// stays open.
						if(!type.equals("11")){
							if(type.equals("1")){
								updateCustomer() ;
							}
						}
						

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj holds the boxed Boolean from check(), so equals(true) compares it with
				// Boolean.TRUE.
				if(msg.obj.equals(true)){
					Toast.makeText(PayActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
					PayData() ;
				}else{
					Toast.makeText(PayActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifubao);
		init() ;
		initData() ;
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
		// Dismisses any progress dialog still held, so it is not left attached to a destroyed
		// window.
		if (this.notext1 != null){
			notext1.dismiss();
			notext1 = null;
		}
		if (this.notext2 != null){
			notext2.dismiss();
			notext2 = null;
		}
	}

	private void init() {
		payBtn = (Button) findViewById(R.id.pay);
		checkBtn = (Button) findViewById(R.id.check);
		payTv = (TextView) findViewById(R.id.product_price);
		// The check button is hidden; the pay button calls check() directly, which passes null as
		// the View.
		checkBtn.setVisibility(View.GONE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check(null);
			}
		});

	}

	private void initData() {
		// The "money" preferences must be written before this screen opens; missing keys give
		// empty strings, and an empty price is handled later in PayData.
		sf = getSharedPreferences("money", MODE_PRIVATE);
		String paymoney = sf.getString("paymoney", "");
		String paytype = sf.getString("paytype", "");
		String paysubject =  sf.getString("paysubject", "");
		String paybody =  sf.getString("paybody", "");
		payTv.setText(paymoney);
		price = paymoney ;
		type = paytype ;
		subject = paysubject;
		body = paybody;
		bean = SharedPrefUtil.getUserBean(this);
		customer_id = bean.getId();
		mobile = bean.getMobile();
		customer_name = bean.getCustomername();
		// The customer id, phone and name are appended once here; every request later adds "
		// price:" plus the price to this text.
		body += " 客户id:"+customer_id+" 客户电话:"+mobile+" 客户姓名:"+customer_name;
	}
	
	/**
	 * Sends the same fields as updateCustomer to a check endpoint and shows the server's msg
	 * whatever the status; parse errors are ignored without a toast.
	 */
	private void onlinepaycheck() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("customer_id",bean.getId());
		rp.addQueryStringParameter("mobile", bean.getMobile());
		rp.addQueryStringParameter("type", type);
		rp.addQueryStringParameter("subject", subject);
		rp.addQueryStringParameter("body",body+" price:"+price);
		rp.addQueryStringParameter("price", price);
		rp.addQueryStringParameter("out_trade_no", out_trade_no);
		GoodClientHelper.get("Custom/OnlinePayCheck", rp, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
					String result = responseInfo.result;
					try {
						JSONObject jo = JSON.parseObject(result);
						if (jo != null) {
							String msg = jo.getString("msg");
							if (jo.getString("status").equals("1")) {
								Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d(TAG, "onFailure()" + msg);
				Toast.makeText(PayActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void updateCustomer() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("customer_id",bean.getId());
		rp.addQueryStringParameter("mobile", bean.getMobile());
		rp.addQueryStringParameter("type", type);
		rp.addQueryStringParameter("subject", subject);
		rp.addQueryStringParameter("body",body+" price:"+price);
		rp.addQueryStringParameter("price", price);
		rp.addQueryStringParameter("out_trade_no", out_trade_no);
		GoodClientHelper.get("Custom/alipaySuccess", rp, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Only the construction depends on the null test; the isFinishing and isShowing
				// check always runs, and show() failures are ignored.
				if (notext1 == null)
					notext1 = new DialogNoTextActivity(PayActivity.this, "正在更新客户账户...");
					if (!PayActivity.this.isFinishing() && !notext1.isShowing()) {
						try {
							notext1.show();
						} catch (Exception e) {
						}
					}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!PayActivity.this.isFinishing()&&notext1!=null)	notext1.dismiss();
					// b stays false unless status is "1", so a blank body, a parse exception or a
					// non-1 status all add the customer-service toast.
					boolean b = false ;
					if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
						String result = responseInfo.result;
						try {
							JSONObject jo = JSON.parseObject(result);
							if (jo != null) {
								String msg = jo.getString("msg");
								if (jo.getString("status").equals("1")) {
									b = true;
									Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
									// The activity closes only when the server accepts the update;
									// otherwise the user stays on the screen.
									PayActivity.this.finish();
								} else {
									Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {

						}
					}
					if (!b) {
						Toast.makeText(PayActivity.this, "更新客户账户错误 请联系客服", Toast.LENGTH_LONG).show();
					}
					
				}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d(TAG, "onFailure()" + msg);
				if (!PayActivity.this.isFinishing()&&notext1!=null)	notext1.dismiss();
				Toast.makeText(PayActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void PayData() {
		// A blank or exactly "0" price is sent as "0.01"; for example, an empty stored paymoney
		// requests an order of 0.01, while "0.00" is sent as it is.
		if(StringUtil.isBlank(price)||price.equals("0")){
			price = "0.01";
		}
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("customer_id", bean.getId());
		params.put("mobile", bean.getMobile());
		params.put("type", type);
		params.put("subject", subject);
		params.put("body", body+" price:"+price);
		params.put("price", price);
		// This request uses the loopj client, not the xUtils client used by the other requests, so
		// it takes loopj RequestParams and a loopj handler.
		GoodClientHelper.getloopj("Custom/alipay", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (notext2 == null)
					notext2 = new DialogNoTextActivity(PayActivity.this, "正在支付中...");
					if (!PayActivity.this.isFinishing() && !notext2.isShowing()) {
						try {
							notext2.show();
						} catch (Exception e) {
						}
					}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "支付："+content);
				if (!PayActivity.this.isFinishing() && notext2 != null)
					notext2.dismiss();
				boolean b = false;
				if (!StringUtil.isBlank(content)) {
					try {
						JSONObject jo = JSON.parseObject(content);
						// If parsing or the lookups throw, the exception is swallowed and b stays
						// false, so the error toast below is shown.
						JSONObject jo_data = jo.getJSONObject("data");
						if (jo != null && jo.getString("status").equals("1") && jo_data != null) {
							b = true;
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");
							// pay() is started only once status is "1" and data holds the order,
							// so out_trade_no is set before any result can call updateCustomer.
							pay(orderinfo);
						}
					} catch (Exception e) {

					}
				}
				if (!b) {
					Toast.makeText(PayActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d(TAG, "onFailure()" + content);
				if (!PayActivity.this.isFinishing() && notext2 != null)
					notext2.dismiss();
				Toast.makeText(PayActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 调用支付宝SDK支付
	 * */
	private void pay(final String payInfo) {

		// PayTask.pay blocks while the Alipay flow runs, so it runs on a new thread, and its
		// result string is handed back to the main thread through mHandler.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 检查支付宝服务
	 * 
	 * @param v
	 */
	public void check(View v) {
		// Each press starts a fresh thread with nothing to stop it, so repeated presses can run
		// several checks, and each success leads to its own PayData request.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayActivity.this);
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
}
