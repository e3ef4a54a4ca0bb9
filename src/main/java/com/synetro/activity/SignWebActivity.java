/*
 * Shows a web page in a WebView and drives two flows from it: signing a service agreement and
 * paying for an order. onCreate reads the URL and title-bar texts from the intent, then wires
 * views, listeners and WebView settings. The page calls methods exposed as AppPayJSObj, which fill
 * the shared amount fields, ocbean and orderIdList, then start an Alipay account check. Replies
 * from worker threads come back through mHandler, and WeChat replies come back through
 * WXPayEntryActivityonResp. Payment success finishes this screen and opens
 * ExecutingServiceActivity for the first order id.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.synetro.activity.wxapi.WXPayEntryActivity;
import com.synetro.bean.NoticeBean;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.User;
import com.synetro.date.widget.MyWebChromeClient;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogChoise;
import com.synetro.dialog.DialogExpressPay;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.DialogWhether;
import com.synetro.helper.GoodClientHelper;
import com.synetro.pay.PayResult;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Acts as its own click listener and as the listener for every dialog it creates, so dialog
 * buttons call back into the choise_, whether_, alert_ and express_ methods below.
 */
public class SignWebActivity extends Activity implements View.OnClickListener, DialogChoise.OnDialogChoiseListener, DialogAlert.OnDialogAlertListener, DialogWhether.OnDialogWhetherListener, DialogExpressPay.OnDialogExpressPayListener, WXPayEntryActivity.OnWXPayEntryActivityListener{
	private static final String TAG = "SignWebActivity";
	
	RelativeLayout rl_head,rl_back,rl_back2;
	ImageView iv_back;
	TextView tv_back,tv_title, tv_progress;
	Button btn_cancel, btn_agree;
	DialogNoTextActivity mDialog1 = null;
	
	WebView wv_info;
	
	/**
	 * Logged-in user loaded from shared preferences in onCreate; may be null, and most server
	 * calls read its id without a further check.
	 */
	User bean = null;
	
	String notice_id = "";
	NoticeBean mNoticeBean = null;
	/**
	 * Stays "" when the intent carries no extras; setValues then loads nothing and leaves the
	 * WebView as the layout set it.
	 */
	String loadUrl = "";
	String bannertitle = "";
	String bannerback = "";
	/**
	 * A non-blank value makes the back controls step back through WebView history and reveals
	 * rl_back2 as a direct close button.
	 */
	String actionKey = "";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_web);
		
		bean = SharedPrefUtil.getUserBean(SignWebActivity.this);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			loadUrl = getIntent().getExtras().getString("loadUrl", "");
			bannertitle = getIntent().getExtras().getString("bannertitle", "");
			bannerback = getIntent().getExtras().getString("bannerback", "");
			actionKey = getIntent().getExtras().getString("actionKey", "");
		}

		// Created before the views so the Alipay failure branch in mHandler can show it; its two
		// buttons report back to the page through the JS function tianbai.
		dc = new DialogChoise(this, "订单已经生成，确定取消支付", "确定", "继续");
		dc.setOnDialogChoiseListener(this);
		
		// setListeners and setValues dereference the view fields, so setViews must run first.
		setViews();
		setListeners();
		setValues();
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
		
		// Hiding the WebView is wrapped so that any exception thrown during teardown is swallowed
		// and onDestroy still completes.
		try {
			if (wv_info != null) {
				wv_info.getSettings().setBuiltInZoomControls(true);
				wv_info.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			
		}
	}

	@SuppressLint({ "SimpleDateFormat", "ShowToast" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
		case R.id.iv_back:
		case R.id.tv_back:
				// Without actionKey every back control closes with result 200; with it, back first
				// walks the WebView's history.
				if (StringUtil.isBlank(actionKey)) {
					setResult(200);
					finish();
				} else {
					actionKey(KeyEvent.KEYCODE_BACK);
				}
			break;
		case R.id.rl_back2:
			setResult(200);
			finish();
			break;
		// finish() only marks the activity to close, so the login check and exitApp call below
		// still run afterwards.
		case R.id.btn_cancel:
			setResult(200);
			finish();
			
			if (bean == null || StringUtil.isBlank(bean.getId())) {
				Toast.makeText(SignWebActivity.this, "请登录APP,重新操作", Toast.LENGTH_LONG).show();
			} else {
				AndroidUtil.exitApp(SignWebActivity.this);
			}
			break;
		case R.id.btn_agree:
			signserviceagreement();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Time in milliseconds of the last back press counted by onKeyDown; it only moves forward when
	 * more than 2000 ms have passed since the stored value.
	 */
	long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				exitTime = System.currentTimeMillis();
			}
			// Returning true consumes the hardware back key, so it never closes the screen; only
			// the on-screen controls and the page do.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void actionKey(int keyCode) {
		// Goes back one page while history exists, e.g. after following two links inside the page;
		// on the first page it closes with result 200.
		if (KeyEvent.KEYCODE_BACK == keyCode && wv_info.canGoBack()) {
			wv_info.goBack();
		} else {
			setResult(200);
			finish();
		}
	}
	
	private void setViews() {
		rl_head = (RelativeLayout)findViewById(R.id.rl_head);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		rl_back2 = (RelativeLayout)findViewById(R.id.rl_back2);
		// Hidden by default; setValues shows it only when actionKey is set.
		rl_back2.setVisibility(View.GONE);
		
		wv_info = (WebView)findViewById(R.id.wv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		wv_info.getSettings().setJavaScriptEnabled(true);
		
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_agree = (Button)findViewById(R.id.btn_agree);
	}
	
	private void setListeners() {
		rl_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		rl_back2.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
	}
	
	private void setValues() {
		if (bannertitle.contains("消息")) {
		}
		if (!StringUtil.isBlank(bannerback)) {
			tv_back.setText(bannerback);
		}
		if (!StringUtil.isBlank(actionKey)) {
			rl_back2.setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isBlank(bannertitle)) {
			tv_title.setText(bannertitle);
		}
		// The URL's host is also the reference the WebViewClient below uses to decide which links
		// stay inside this WebView.
		if (!StringUtil.isBlank(loadUrl)) {
			wv_info.loadUrl(loadUrl);
			wv_info.setVisibility(View.VISIBLE);
		}
		
		wv_info.getSettings().setJavaScriptEnabled(true);

		// Exposes this activity to page scripts as AppPayJSObj; only its @JavascriptInterface
		// methods are callable, and they are invoked off the UI thread, hence their runOnUiThread
		// wrappers.
		wv_info.addJavascriptInterface(this, "AppPayJSObj");
		
		// A WebView holds one chrome client, so the one set further down replaces this one.
		wv_info.setWebChromeClient(new MyWebChromeClient());
		
		wv_info.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
		        // 与打开的页面同一主机的 http(s) 链接在本 WebView 中加载（页面可调用支付接口）
		        if ((url.startsWith("http:") || url.startsWith("https:")) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
		        	view.loadUrl(url);
		            return false;
		        }
		        // 其他链接交给系统处理
		        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		       SignWebActivity.this.startActivity(intent);
		       ret = true;
				return ret;
			}
		});
		
		WebSettings webSettings = wv_info.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
		
		// Shows load progress as text, e.g. 45 gives "45%", and hides the label once it reaches
		// 100.
		wv_info.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress==100){
                    tv_progress.setText(String.valueOf(newProgress)+ "%");
                    tv_progress.setVisibility(View.GONE);
                }
                else {
                    tv_progress.setText(String.valueOf(newProgress) + "%");
                    tv_progress.setVisibility(View.VISIBLE);
                }
			}
        });
		
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The second call replaces the first, so pages always load with LOAD_NO_CACHE.
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	/**
	 * Without a logged-in user the screen just closes after a toast. Otherwise posts the customer
	 * id; on status "1" the agreement status and the current time in seconds are saved into the
	 * stored user, otherwise the server msg is shown. The screen then closes in both cases.
	 */
	private void signserviceagreement() {
		if (bean == null || StringUtil.isBlank(bean.getId())) {
			Toast.makeText(SignWebActivity.this, "请登录APP,重新操作", Toast.LENGTH_LONG).show();
			finish();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("customer_id", bean.getId());

			GoodClientHelper.post("Customer/signserviceagreement", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(responseInfo.result);
									
									// Any parse or lookup exception is swallowed here; jo stays
									// whatever was parsed, and a null jo skips the rest silently.
									jo.getJSONArray("data");
									
								} catch (Exception e) {
									
								}
								
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										bean.setServiceagreement_status("1");
										bean.setServiceagreement_time(MyDateUtil.getNowSeconds() + "");
										SharedPrefUtil.setUserBean(SignWebActivity.this, bean);
									} else {
										Toast.makeText(SignWebActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
									}
									// Reached only when the response parsed, so a network failure
									// or an empty body leaves the screen open.
									finish();
								}
							}
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
						}
					});
		}
	}
	
	private void getNoticeInfoService() {
		if (StringUtil.isBlank(notice_id)) {
		}
	}

	/**
	 * Message codes for mHandler: the Alipay pay result and the Alipay account check.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	
	public static final int SDK_PAY_FLAG_SUCCESS = 123;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw result string returned by PayTask.pay in pay().
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 對於支付結果，請商戶依賴服務端的異步通知結果。同步通知結果，僅作為支付結束的通知
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					String msgtext = "支付成功";
					
					if (ocbean != null) {
						// Copies the trade number from alipayforCreateOrder's response so later
						// settlement or unified-order calls send it.
						ocbean.setOut_trade_no(out_trade_no);
					}
					
					paySuccess(msgtext);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SignWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						String msgtext = "支付失败";
						
						// Clears the stored trade data before dc offers to abandon or continue the
						// payment.
						payFailure(msgtext);
						
						dc.show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Example: true starts alipayforCreateOrder, which fetches order info and then
				// calls pay(); false stops the flow after a toast.
				boolean checkflag = (Boolean) msg.obj;
				if (checkflag) {
					Toast.makeText(SignWebActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
					alipayforCreateOrder();
				} else {
					Toast.makeText(SignWebActivity.this, "设备没有支付宝认证账户", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	DialogChoise dc = null;
	
	/**
	 * 支付宝支付业务
	 * 
	 * @param payInfo
	 */
	private void pay(final String payInfo) {
		// PayTask.pay blocks and opens the Alipay UI, so it runs on a new thread and posts its
		// result to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

		    @Override
		    public void run() {
		        PayTask alipay = new PayTask(SignWebActivity.this);
		        String result = alipay.pay(payInfo);
		        /**
				 * 支付宝支付业务同步返回数据
				 */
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
	 * @param v
	 */
	public void checkAccountIfExist(View v) {
		// The View argument is not read; internal callers pass null. The result goes to mHandler
		// as SDK_CHECK_FLAG with a Boolean in obj.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(SignWebActivity.this);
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

	

	@Override
	public void choise_abandon(String ret) {
		// Both choice callbacks hand the decision back to the page by running its tianbai function
		// with 'success' or 'continue'.
		this.wv_info.loadUrl("javascript:tianbai('success')");
	}

	@Override
	public void choise_continue(String ret) {
		this.wv_info.loadUrl("javascript:tianbai('continue')");
	}

	@Override
	public void whether_yes(String ret) {
		// Confirming in the yes/no dialog goes straight to settlement with the current amount
		// fields.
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
		// Resets all three channels, then gives the full strNeedPay to the tapped one; e.g.
		// strNeedPay "12.5" and a tap on rl_wx give strWeChatPay "12.5", with the other two at
		// "0".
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
		// Picks the first channel holding a positive amount, in the order Alipay, WeChat, balance.
		// Each field must hold a numeric string for parseDouble. Balance needs strictly more money
		// than the charge: with 10 in the account and a charge of 10 it shows the toast instead.
		if (Double.parseDouble(strAliPay) > 0)
		{
			checkAccountIfExist(null);
		}
		else if (Double.parseDouble(strWeChatPay) > 0)
		{
			unifiedorder();
		}
		else if (Double.parseDouble(strBalancePay) > 0)
		{
			if (Double.parseDouble(strCustomerMoney) > Double.parseDouble(strBalancePay))
			{
				OrderClearingService();
			}else {
				Toast.makeText(SignWebActivity.this, "账户余额不足，请选择其他方式支付", 500).show();
			}
		}
		
		Log.i(TAG, "strTotalPay=" + strTotalPay + " strServicePay=" + strServicePay + " strTipPay=" + strTipPay
				+ " strTaxiPay=" + strTaxiPay + " strNeedPay=" + strNeedPay
				+ " strCouponPay=" + strCouponPay + " strAliPay=" + strAliPay + " strWeChatPay=" + strWeChatPay + " strBalancePay=" + strBalancePay);

	}
	
	/**
	 * Amounts below are decimal strings parsed with Double.parseDouble when compared and sent as
	 * text to the server; "0" means the channel is unused.
	 */
	private String pay_mode = "1";
	private int intDistance = 0;//距离
	private String strDistance = "0";//距离元
	private String groupmoney = "0";//拼单金额
	private String isgrouppay = "0";//是否拼单1：是 0：否
	private String strTotalPay = "0";//总费用
	private String strServicePay = "0";//服务费
	private String strTipPay = "0";//小费
	private String strTaxiPay = "0";//跑腿费
	private String strCustomerMoney = "0";//个人余额
	private String strNeedPay = "0";//需要支付
	private String strCouponId = "";//使用优惠券的Id（序列号）
	private String strCouponPay = "0";//优惠券使用掉的金额
	private String strBalancePay = "0";//余额支付
	private String strCashPay = "0";//现金支付
	private String strAliPay = "0";//支付宝支付
	private String strWeChatPay = "0";//微信支付
	private String subcribe_time = "0";//预约时间
	private String issendorbuy = "0";//是否代取代买

	/**
	 * Order ids sent with every payment request; appPayFromJsWithParam replaces it with a
	 * one-element list, and paySuccess reads element 0.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();
	/**
	 * Built fresh by appPayFromJsWithParam; it carries the member, mobile and, after a payment
	 * attempt, the out_trade_no reused by later requests.
	 */
	OrderCreateBean ocbean = null;
	/**
	 * Created in orderCreateSuccess; the onStart handlers that call dl.isShowing() have no null
	 * check, so that method must have run first.
	 */
	DialogLoading dl = null;

	DialogWhether dw = null;
	DialogExpressPay dep = null;
	
	String transaction_id = "";
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	/**
	 * Epoch seconds at which wxPay sent its request; 0 means no WeChat request yet.
	 */
	long wxPay_time = 0;
	
	/**
	 * Sends settlement with the per-channel amounts and a fixed servicetype "2". Requires bean to
	 * be non-null.
	 */
	private void OrderClearingService() {
		Toast.makeText(SignWebActivity.this, "订单结算", Toast.LENGTH_SHORT).show();

		com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
		_params.put("isgrouppay", isgrouppay);
		String servicetype = "2";
		_params.put("servicetype", servicetype);
		
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());
		
		_params.put("couponsid", strCouponId);//使用优惠券的Id（序列号）
		_params.put("coupons", strCouponPay);//优惠券使用掉的金额
		_params.put("deductible", strBalancePay);//余额支付
		_params.put("cash", strCashPay);//现金支付
		_params.put("alipay", strAliPay);//支付宝支付
		_params.put("wxpay", strWeChatPay);//微信支付
		_params.put("allpay", strTotalPay);//客户总付款
		
		_params.put("needpay", strNeedPay);//需要支付
		
		// The trade number is sent only once a previous Alipay or WeChat step has stored one on
		// ocbean.
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}
		
		GoodClientHelper.getloopj("Corebusiness/orderClearing", _params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				
				if (!isFinishing() && !dl.isShowing()) {
					dl.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				Log.i(TAG, "结算金额：" + content);
				
				if (!isFinishing() && (dl != null)) {
					dl.dismiss();
				}
				
				// Example: unparseable body gives settled false and a null jo, so the toast says
				// 支付失败; status "0" gives settled false and the server msg; status "1" goes to
				// paySuccess.
				boolean settled = true;
				JSONObject jo = null;
				if (!StringUtil.isBlank(content)) {
					try {
						jo = JSON.parseObject(content);
					} catch (Exception e2) {
						settled = false;
					}
					if (jo != null) {
						if ("1".equals(jo.getString("status"))) {
							paySuccess(jo.getString("msg"));
						} else {
							settled = false;
						}
					}
				} else {
					settled = false;
				}
				if (!settled) {
					payFailure(jo != null ? jo.getString("msg") : "支付失败");
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 结算金额：" + content);

				// On transport failure only the loading dialog closes; no failure toast or state
				// reset happens.
				if (!isFinishing() && (dl != null)) {
					dl.dismiss();
				}
			}
		});
	}
	
	/**
	 * Runs only after a unified order whose data contained prepayid; it asks the server about that
	 * out_trade_no.
	 */
	private void sendWechatOrderQuery() {
		if (jsonWXunifiedorder != null && jsonWXunifiedorder.containsKey("prepayid")) {
			Toast.makeText(SignWebActivity.this, "微信支付查询", Toast.LENGTH_SHORT).show();

			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();
			_params.put("type", "1");
			_params.put("order_id", "");
			_params.put("customer_id", "");
			_params.put("mobile", "");

			_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
			
			GoodClientHelper.getloopj("Corebusiness/sendWechatOrderQuery", _params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();

					Log.i(TAG, "微信支付查询：onStart()");
					
					if (!isFinishing() && !dl.isShowing()) {
						dl.show();
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					Log.i(TAG, "微信支付查询：" + content);
					
					if (!isFinishing() && (dl != null)) {
						dl.dismiss();
					}
					
					if (!StringUtil.isBlank(content)) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
							jsonWXorderquery = jo.getJSONObject("data");
						} catch (Exception e2) {
						}
						if (jo != null) {
							// Status "1" keeps the trade number on ocbean; any other status drops
							// the unified order so no later query is made for it.
							if (jo.getString("status").equals("1")) {
								if (ocbean != null) {
										ocbean.setOut_trade_no(jsonWXunifiedorder.getString("out_trade_no"));
								}
							} else {
								jsonWXunifiedorder = null;
								Toast.makeText(SignWebActivity.this,  jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					
					Log.i(TAG, "onFailure 微信支付查询：" + content);

					if (!isFinishing() && (dl != null)) {
						dl.dismiss();
					}
				}
			});
		}
	}
	
	
	/**
	 * Called by page script off the UI thread, so all field writes are moved to the UI thread.
	 * Only the fields written through SignWebActivity.this take page values; the others keep what
	 * they held.
	 */
	@JavascriptInterface
	public void appPayFromJsWithParam(final String strTotalPay, final String strCouponId, final String strCouponPay, final String order_id, final String strAliPay) {
		 runOnUiThread(new Runnable() {
             @Override
             public void run() {
            	isgrouppay = isgrouppay;
            	SignWebActivity.this.strTotalPay = strTotalPay;
            	strServicePay = strServicePay;
            	strTipPay = strTipPay;
            	strTaxiPay = strTaxiPay;
            	strCustomerMoney = strCustomerMoney;
            	strNeedPay = strNeedPay;
            	SignWebActivity.this.strCouponId = strCouponId;
            	SignWebActivity.this.strCouponPay = strCouponPay;
            	strBalancePay = strBalancePay;
            	strCashPay = strCashPay;
            	SignWebActivity.this.strAliPay = strAliPay;
            	// The amount due is set to the Alipay amount, e.g. "8.00" makes both strAliPay and
            	// strNeedPay "8.00".
            	SignWebActivity.this.strNeedPay = strAliPay;
            	strWeChatPay = strWeChatPay;
            	subcribe_time = subcribe_time;
            	issendorbuy = issendorbuy;
            	
            	// A new bean has no out_trade_no, so each page-started payment begins without the
            	// previous trade number.
            	ocbean = new OrderCreateBean();

				// Requires a logged-in user; bean is read without a null check.
				ocbean.setMember_id(bean.getId());
				ocbean.setMobile(bean.getMobile());
				ocbean.setDriver_id("");

				orderIdList = new ArrayList<String>();
            	orderIdList.add(order_id);
            	
				// Starts the Alipay path: a loading dialog, then the account check.
				orderCreateSuccess();
             }
           });
	}
	
	@JavascriptInterface
	public void backFromJsWithParam() {
		 // Lets the page close the screen with result 200, the same result the on-screen close
		 // buttons use.
		 runOnUiThread(new Runnable() {
           @Override
           public void run() {
        	   		setResult(200);
           	SignWebActivity.this.finish();
           }
         });
	}

	@JavascriptInterface
	public void appShowFromJsWithParam(final String msg) {
		 runOnUiThread(new Runnable() {
         @Override
         public void run() {
       	   		// This alert registers the activity as listener, so its confirm reaches
       	   		// alert_confirm and closes the screen.
       	   		DialogAlert da = new DialogAlert(SignWebActivity.this, msg);
              da.setOnDialogAlertListener(SignWebActivity.this);
              da.show();
         }
       });
	}
	
	@JavascriptInterface
	public void onJsAlert(final String msg) {
		 runOnUiThread(new Runnable() {
         @Override
         public void run() {
       	   		DialogAlert da = new DialogAlert(SignWebActivity.this, msg);
              // Unlike appShowFromJsWithParam, no listener is registered here, so confirming does
              // not reach alert_confirm.
              da.setOnDialogAlertListener(null);
              da.show();
         }
       });
	}
	@Override
	public void alert_confirm(String ret) {
		finish();
	}
	
	private void orderCreateSuccess() {
		// A new loading dialog is made for each payment, replacing any earlier one.
		dl = new DialogLoading(this);
		checkAccountIfExist(null);
	}

	private void orderCreateFailure() {
		Toast.makeText(SignWebActivity.this, "下单失败，", 1000).show();
	}
	
	/**
	 * Shows the message, closes the express-pay dialog if one exists, finishes, then still opens
	 * ExecutingServiceActivity for orderIdList.get(0), since finish() does not end this method.
	 */
	private void paySuccess(String msg) {
		Toast.makeText(SignWebActivity.this, msg, Toast.LENGTH_SHORT).show();
		
		if (dep != null) {
			dep.dismiss();
		} 
		
		finish();
	
	
		Intent intent = new Intent();
		intent.setClass(SignWebActivity.this, ExecutingServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderIdList.get(0));
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(
				R.anim.info_in, R.anim.info_out);
	}

	private void payFailure(String msg) {
		// Clears the activity-level trade data for both channels; an out_trade_no already stored
		// on ocbean is kept.
		transaction_id = "";
		jsonWXunifiedorder = null;
		jsonWXorderquery = null;
		orderinfo = "";
		out_trade_no = "";
		Toast.makeText(SignWebActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void unifiedorder() {
		if (ocbean != null) {
			Toast.makeText(SignWebActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();

			unifiedorderForCreateOrder();
		}
	}

	/**
	 * Builds the WeChat PayReq from the unified-order data keys appid, partnerid, prepayid,
	 * noncestr, timestamp, package and sign. The request is sent whatever the support check shows.
	 */
	private void wxPay(JSONObject jodata) {
		
		IWXAPI api = WXAPIFactory.createWXAPI(SignWebActivity.this, "YOUR_WECHAT_APP_ID", false);

		// 微信支付所需的最低 SDK 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		
		if (isPaySupported) {
			Toast.makeText(SignWebActivity.this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SignWebActivity.this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
		}
		
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		PayReq req = new PayReq();
		
		req.appId = jodata.getString("appid");
		req.partnerId = jodata.getString("partnerid");// 合作商家ID
		req.prepayId = jodata.getString("prepayid");// 预支付交易会话ID
		req.nonceStr = jodata.getString("noncestr");
		req.timeStamp = jodata.getString("timestamp");
		req.packageValue = jodata.getString("package");
		req.sign = jodata.getString("sign");
		
		boolean r = api.sendReq(req);
		
		// Recorded in seconds so WXPayEntryActivityonResp can measure how long the user spent in
		// WeChat.
		wxPay_time = System.currentTimeMillis() / 1000;
		
		if (r) {
			Toast.makeText(SignWebActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only responses of type 5 are handled. errCode 0 succeeds, -1 fails, and -2 also drops the
	 * unified order; any other code just shows the bare prefix.
	 */
	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// 5 为微信支付的响应类型
		Log.i(TAG, "resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX " + (resp.getType() == 5));
		Log.i(TAG, "resp.errCode == 0 " + (resp.errCode == 0));
		
		Log.i(TAG, "resp.getType =  " + resp.getType()+" resp.errCode =  " + resp.errCode);
		
		if (resp.getType() == 5) {// 支付
			String msg = "微信支付结果：";
			if (resp.errCode == 0) {
				// 支付成功
				msg += "成功";
				
				// Example: sent at 1000 s, answered at 1400 s, 400 > 300, so the server is also
				// asked about the order before paySuccess runs.
				if (wxPay_time > 0 && ((System.currentTimeMillis() / 1000) - wxPay_time) > 300) {
					sendWechatOrderQuery();
				}
				
				paySuccess(msg);
			} else if (resp.errCode == -1) {
				// 支付失败
				msg += "错误 ";
				payFailure(msg);
			} else if (resp.errCode == -2) {
				// 用户取消支付
				msg += "用户取消  ";
				
				jsonWXunifiedorder = null;
				payFailure(msg);
			}
			Toast.makeText(SignWebActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝下单，获取支付信息后调起支付
	 */
	private void alipayforCreateOrder() {
		String type = "1";
		String subject = "好叔叔客户快送支付";
		String body = "支付宝好叔叔客户快送支付";
		String price = strAliPay;
		
		body += " 客户id:" + bean.getId() + " 客户电话:" + bean.getMobile() + " 客户姓名:"
					+ bean.getCustomername() + " price:" + price;

		com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();

		// customer_id is put again below with bean's id; loopj's params are map-backed, so the
		// later value is the one sent.
		_params.put("customer_id", ocbean.getMember_id());
		_params.put("mobile", ocbean.getMobile());
		_params.put("type", type);
		
		_params.put("subject", subject);
		_params.put("body", body);
		
		// 测试服务器只支付 0.01 元
		if (GoodClientHelper.BASE_URL.contains("203.0.113.10")
				|| GoodClientHelper.BASE_URL.contains("192.168")
				) {
			_params.put("price", "0.01");
		} else {
			_params.put("price", String.valueOf(price));//订单总额
		}

		_params.put("servicetype", String.valueOf(MyApplication.serviceType));
		
		_params.put("order_ids", orderIdList);
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());
		
		_params.put("couponsid", strCouponId);//使用优惠券的Id（序列号）
		_params.put("coupons", strCouponPay);//优惠券使用掉的金额
		_params.put("deductible", strBalancePay);//余额支付
		_params.put("cash", strCashPay);//现金支付
		_params.put("alipay", strAliPay);//支付宝支付
		_params.put("wxpay", strWeChatPay);//微信支付
		_params.put("allpay", String.valueOf(strTotalPay));//客户总付款
		
		_params.put("needpay", strNeedPay);//需要支付
		
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}

		GoodClientHelper.getloopj("Corebusiness/alipayforCreateOrder", _params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				
				Toast.makeText(SignWebActivity.this, "正在支付中...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				Log.i(TAG, "支付：" + content);
				
				if (!isFinishing() && (dl != null)) {
					dl.dismiss();
				}
				
				
				JSONObject jo = null;
				JSONObject jo_data = null;
				boolean gotPayInfo = false;
				if (!StringUtil.isBlank(content)) {
					try {
						// Any exception while parsing or reading status lands in the catch,
						// leaving gotPayInfo false so the retry toast appears.
						jo = JSON.parseObject(content);
						jo_data = jo.getJSONObject("data");
						if (jo != null 
								&& jo.getString("status").equals("1")
								&& (jo_data != null)) {
							gotPayInfo = true;

							//支付宝
							orderinfo = jo_data.getString("orderinfo");
							out_trade_no = jo_data.getString("out_trade_no");

							pay(orderinfo);
						} 
					} catch (Exception e2) {
					}
				}
				if (!gotPayInfo) {
					Toast.makeText(SignWebActivity.this, "获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				Log.d(TAG, "onFailure()" + content);

				if (!isFinishing() && (dl != null)) {
					dl.dismiss();
				}
				Toast.makeText(SignWebActivity.this, "连接服务器失败,请重试", Toast.LENGTH_LONG).show();
			}
			
			
		});
		
	}
	
	/**
	 * Filled from alipayforCreateOrder's response; out_trade_no is copied to ocbean on Alipay
	 * success and both are cleared by payFailure.
	 */
	String orderinfo = "";
	String out_trade_no = "";
	
	/**
	 * Requests a WeChat unified order; on status "1" the returned data goes to wxPay, otherwise
	 * the server msg is shown.
	 */
	private void unifiedorderForCreateOrder() {
		if (ocbean != null) {
			Toast.makeText(SignWebActivity.this, "获取微信支付订单", Toast.LENGTH_SHORT).show();

			com.loopj.android.http.RequestParams _params = new com.loopj.android.http.RequestParams();

			_params.put("payment_type", "2");

			_params.put("type", "1");// 1：用于APP
			_params.put("order_id", "");
			_params.put("customer_id", ocbean.getMember_id());
			_params.put("mobile", ocbean.getMobile());
			_params.put("attach", StringUtil.isBlank(ocbean.getMobile()) ? bean.getMobile() : ocbean.getMobile());
			_params.put("body", "synetro client add order");
			
			_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());
			
			// 金额单位：分
			int total_fee = (int) Math.round(Double.parseDouble(strWeChatPay) * 100);
			_params.put("total_fee", total_fee + "");
			
			_params.put("trade_type", "APP");
			
				// 测试服务器只支付 1 分
				if (GoodClientHelper.BASE_URL.contains("203.0.113.10")
						|| GoodClientHelper.BASE_URL.contains("192.168")
						) {
					// Overwrites the total_fee put above with 1 fen on test base URLs; other hosts
					// get the computed value again.
					_params.put("total_fee", "1");
				} else {
					_params.put("total_fee", total_fee + "");//订单总额
				}

			
			_params.put("order_ids", orderIdList);
			_params.put("driver_id", ocbean.getDriver_id());
			_params.put("customer_id", bean.getId());
			
			_params.put("couponsid", strCouponId);//使用优惠券的Id（序列号）
			_params.put("coupons", strCouponPay);//优惠券使用掉的金额
			_params.put("deductible", strBalancePay);//余额支付
			_params.put("cash", strCashPay);//现金支付
			_params.put("alipay", strAliPay);//支付宝支付
			_params.put("wxpay", strWeChatPay);//微信支付
			_params.put("allpay", String.valueOf(strTotalPay));//客户总付款
			
			_params.put("needpay", strNeedPay);//需要支付
			
			if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
				_params.put("out_trade_no", ocbean.getOut_trade_no());
			}
			
			_params.put("servicetype", String.valueOf(MyApplication.serviceType));
			
			
			GoodClientHelper.getloopj("Corebusiness/unifiedorderForCreateOrder2", _params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					
					if (!isFinishing() && !dl.isShowing()) {
						dl.show();
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					
					Log.i(TAG, "微信统一下单：" + content);
					
					if (!isFinishing() && (dl != null)) {
						dl.dismiss();
					}
					
					if (!StringUtil.isBlank(content)) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
							// data is re-parsed from its string form; if it is missing or
							// unparseable, the exception is swallowed and jsonWXunifiedorder keeps
							// the value left by the exception.
							jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
						} catch (Exception e2) {
						}
						if (jo != null) {
							if (jo.getString("status").equals("1")) {
								wxPay(jsonWXunifiedorder);
							} else {
								Toast.makeText(SignWebActivity.this,  jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					
					Log.i(TAG, "onFailure 微信统一下单：" + content);

					if (!isFinishing() && (dl != null)) {
						dl.dismiss();
					}
				}
			});
		}
	}
	
}
