/*
 * Hosts a web page that drives a payment flow and connects it to native Alipay, WeChat Pay and
 * server settlement calls. onCreate reads the page URL, title, back label and actionKey from the
 * launching intent. setValues loads the page into a WebView that exposes this activity to scripts
 * as AppPayJSObj. A page call to appPayFromJsWithParam stores the amounts and order id in fields,
 * and orderCreateSuccess then checks for an Alipay account on a worker thread; mHandler receives
 * that answer, fetches signed order info and runs PayTask on another thread. The WeChat path,
 * balance settlement and every success branch read the same fields, and each success ends in
 * paySuccess, which opens ExecutingServiceActivity for the first order id.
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
import com.synetro.utils.MyApplication;
import com.synetro.utils.NetUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Implements the listener interfaces of its dialogs and of WXPayEntryActivity so that their
 * callbacks land here; those callbacks and the network handlers all read and write the shared
 * amount and order fields declared further down.
 */
public class CallDrvierWebActivity extends Activity implements View.OnClickListener, DialogChoise.OnDialogChoiseListener
		,DialogAlert.OnDialogAlertListener, DialogWhether.OnDialogWhetherListener, DialogExpressPay.OnDialogExpressPayListener, WXPayEntryActivity.OnWXPayEntryActivityListener
{
	private static final String TAG = "CallDrvierWebActivity";
	
	DialogNoTextActivity mDialog1 = null;

	RelativeLayout rl_head;
	RelativeLayout rl_back;
	ImageView iv_back;
	TextView tv_back;
	TextView tv_title;
	RelativeLayout rl_back2;
	WebView wv_info;
	TextView tv_progress;

	/**
	 * Loaded from shared preferences in onCreate; its id and mobile are read when each payment
	 * request is built, so a stored user is expected before the page starts a payment.
	 */
	User bean = null;
	String notice_id = "";
	NoticeBean mNoticeBean = null;
	String loadUrl = "";
	String bannertitle="";
	String bannerback="";
	/**
	 * When non-blank, the back buttons step back through the page history before closing, and the
	 * second close button is shown.
	 */
	String actionKey="";
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calldriver_web);
		bean = SharedPrefUtil.getUserBean(this);
		// Extras are read only when present; otherwise all four strings stay empty, so no page is
		// loaded and the header keeps its layout text.
		if(this.getIntent() != null && this.getIntent().getExtras() != null){
			loadUrl = this.getIntent().getExtras().getString("loadUrl","");
			bannertitle = this.getIntent().getExtras().getString("bannertitle","");
			bannerback = this.getIntent().getExtras().getString("bannerback","");
			actionKey = this.getIntent().getExtras().getString("actionKey","");
		}
		// Built up front so the Alipay failure branch of mHandler can show it; its two buttons
		// call back choise_abandon and choise_continue.
		dc = new DialogChoise(this, "订单已经生成，确定取消支付", "确定", "继续");
		dc.setOnDialogChoiseListener(this);
		// Order matters: setViews looks up the views that setListeners and setValues then
		// dereference.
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
		// Any exception while hiding the WebView is ignored so teardown still completes.
		try{
			if(wv_info!=null){
				wv_info.getSettings().setBuiltInZoomControls(true);
				wv_info.setVisibility(View.GONE);
			}
		}catch(Exception e){}
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
		case R.id.iv_back:
		case R.id.tv_back:
			// A blank actionKey closes at once with result 200; otherwise actionKey is asked to
			// step back in the page history first.
			if(StringUtil.isBlank(actionKey)){
				this.setResult(200);
				finish();
			}else{
				actionKey(KeyEvent.KEYCODE_BACK);
			}
			break;
		// Shown only when actionKey is set, and closes without looking at the page history.
		case R.id.rl_back2:
			this.setResult(200);
			finish();
			break;

		}
	}

	/**
	 * For the back key, goes back one page while the WebView has history; any other key, or an
	 * empty history, ends the activity with result code 200.
	 */
	public void actionKey(int keyCode){
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_info.canGoBack()) {
			wv_info.goBack();
		} else {
			this.setResult(200);
			finish();
		}
	}

	private void setViews() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_back2 = (RelativeLayout) findViewById(R.id.rl_back2);
		// Hidden until setValues finds a non-blank actionKey.
		rl_back2.setVisibility(View.GONE);
		wv_info = (WebView) findViewById(R.id.wv_info);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		wv_info.getSettings().setJavaScriptEnabled(true);
	}

	private void setListeners() {
		rl_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		rl_back2.setOnClickListener(this);
	}

	/**
	 * Applies the intent extras to the header and WebView, then installs the script bridge and
	 * both clients; blank extras leave the layout defaults untouched.
	 */
	private void setValues() {
		if(bannertitle.contains("消息")){
		}
		if(!StringUtil.isBlank(bannerback)){
			tv_back.setText(bannerback);
		}
		if(!StringUtil.isBlank(actionKey)){
			rl_back2.setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isBlank(bannertitle)) {
			tv_title.setText(bannertitle);
		}
		if (!StringUtil.isBlank(loadUrl)) {
			wv_info.loadUrl(loadUrl);
			wv_info.setVisibility(View.VISIBLE);
		}
		wv_info.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// AppPayJSObj, which is how the page starts a payment, shows an alert or closes the
		// screen.
		wv_info.addJavascriptInterface(this, "AppPayJSObj");
		wv_info.setWebChromeClient(new MyWebChromeClient());
		wv_info.setWebViewClient(new WebViewClient() {
			/*对网页中超链接的响应：与打开的页面同一主机的 http/https 在本 WebView 中加载（页面可调用支付接口），
			其他链接交给系统处理
			*/
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Hosts are compared through Uri.getHost, so only scheme and host count: an https
				// link to another path on the page's own host loads here with the bridge still
				// attached, while the same path on a different host, or a non-web scheme, goes to
				// the system.
				if ((url.startsWith("http:") || url.startsWith("https:")) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
		            view.loadUrl(url);
		            return false;
		        }

		        // Otherwise allow the OS to handle it
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        CallDrvierWebActivity.this.startActivity( intent );
		        return true;

			}

		});
		
		WebSettings settings = wv_info.getSettings();
		settings.setJavaScriptEnabled(true);
		
		/*进行进度的更新
		void onProgressChanged(WebView view, int newProgress)
		Parameters:
		view - The WebView that initiated the callback.
		newProgress - Current page loading progress, represented by
		            an integer between 0 and 100.
		*/
		wv_info.setWebChromeClient(new WebChromeClient(){
			// This client replaces the MyWebChromeClient set above, because a WebView holds one
			// chrome client at a time; the label stays visible below 100 and is hidden once
			// loading reaches 100.
			public void onProgressChanged(WebView view, int newProgress){
				if (newProgress==100) {
					tv_progress.setText(newProgress+"%");
					tv_progress.setVisibility(View.GONE);
				}else{
					tv_progress.setText(newProgress+"%");
					tv_progress.setVisibility(View.VISIBLE);
				}
							
			}
		});

	    wv_info.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// The later call wins, so pages are fetched without using the cache.
		wv_info.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

	}

	private void getNoticeInfoService() {
		if(StringUtil.isBlank(notice_id)){
			return;
		}
	}
	
	private String pay_mode = "1";
	private int intDistance = 0;
	private String strDistance = "0";
	private String groupmoney = "0";
	private String isgrouppay = "0";
	/**
	 * Amounts are kept as decimal strings and passed to Double.parseDouble where they are compared
	 * or converted, so they must hold numbers; "0" marks a payment method that is not in use.
	 */
	private String strTotalPay = "0";
	private String strServicePay = "0";
	private String strTipPay = "0";
	private String strTaxiPay = "0";
	private String strCustomerMoney = "0";
	private String strNeedPay = "0";
	private String strCouponId = "";
	private String strCouponPay = "0";
	private String strBalancePay = "0";
	private String strCashPay = "0";
	private String strAliPay = "0";
	private String strWeChatPay = "0";
	private String subcribe_time = "0";
	private String issendorbuy = "0";
	/**
	 * Sent as order_ids in every payment request; appPayFromJsWithParam replaces it with a
	 * one-element list, and paySuccess reads index 0.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();

	/**
	 * Created anew for each payment in appPayFromJsWithParam; once a finished Alipay payment or a
	 * WeChat order query stores an out_trade_no in it, that number is forwarded to the later
	 * clearing and order requests.
	 */
	OrderCreateBean ocbean = null;
	

	/**
	 * Posts the split of the payment to the clearing endpoint; a JSON reply with status "1" leads
	 * to paySuccess with the server's msg, and anything else leads to payFailure.
	 */
	private void OrderClearingService() {
		Toast.makeText(this, "订单结算", Toast.LENGTH_SHORT).show();
		RequestParams _params = new RequestParams();
		_params.put("isgrouppay", isgrouppay);
		_params.put("servicetype", "2");
		_params.put("order_ids", this.orderIdList);
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());
		_params.put("couponsid", strCouponId);
		_params.put("coupons", strCouponPay);
		_params.put("deductible", strBalancePay);
		_params.put("cash", strCashPay);
		_params.put("alipay", strAliPay);
		_params.put("wxpay", strWeChatPay);
		_params.put("allpay", this.strTotalPay);
		_params.put("needpay", strNeedPay);
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}

		GoodClientHelper.getloopj( "Corebusiness/orderClearing", _params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// dl is the loading dialog created in orderCreateSuccess; it is shown only while
				// the activity is alive and not already showing it.
				if (!CallDrvierWebActivity.this.isFinishing() && !dl.isShowing()) {
					dl.show();
				}
			};

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "结算金额：" + content);
				if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
					dl.dismiss();
				}

				// b starts true and is cleared by an empty body, unparsable JSON or a status other
				// than "1"; for example a reply with status "0" and msg "x" gives payFailure("x"),
				// while an unparsable body leaves jo null and gives the default text.
				JSONObject jo = null;
				boolean b = true;
				if (!StringUtil.isBlank(content)) {
					try {
						jo = JSON.parseObject(content);
					} catch (Exception e) {
						b = false;
					}
					if(jo!=null && "1".equals(jo.getString("status"))){
						paySuccess(jo.getString("msg"));
					} else {
						b = false;
					}
				} else {
					b = false;
				}
				if (!b) {
					payFailure(jo != null ? jo.getString("msg") : "支付失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure \u7ed3\u7b97\u91d1\u989d\uff1a" + content);
				// A transport failure only dismisses the loading dialog; no message is shown and
				// no state is cleared.
				if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
					dl.dismiss();
				}
			}
		});
	}

	DialogLoading dl = null;
	DialogChoise dc = null;
	/**
	 * Called by page script on a WebView background thread, so the work is posted to the UI thread
	 * before fields, dialogs or threads are touched.
	 */
	@JavascriptInterface
	public void appPayFromJsWithParam(String strTotalPay,String strCouponId,String strCouponPay,String order_id,String strAliPay) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Fields the page does not pass are assigned to themselves and keep their current
				// values.
				CallDrvierWebActivity.this.isgrouppay = CallDrvierWebActivity.this.isgrouppay;
				CallDrvierWebActivity.this.strTotalPay = strTotalPay;
				CallDrvierWebActivity.this.strServicePay = CallDrvierWebActivity.this.strServicePay;
				CallDrvierWebActivity.this.strTipPay = CallDrvierWebActivity.this.strTipPay;
				CallDrvierWebActivity.this.strTaxiPay = CallDrvierWebActivity.this.strTaxiPay;
				CallDrvierWebActivity.this.strCustomerMoney = CallDrvierWebActivity.this.strCustomerMoney;
				CallDrvierWebActivity.this.strNeedPay = CallDrvierWebActivity.this.strNeedPay;
				CallDrvierWebActivity.this.strCouponId = strCouponId;
				CallDrvierWebActivity.this.strCouponPay = strCouponPay;
				CallDrvierWebActivity.this.strBalancePay = CallDrvierWebActivity.this.strBalancePay;
				CallDrvierWebActivity.this.strCashPay = CallDrvierWebActivity.this.strCashPay;
				CallDrvierWebActivity.this.strAliPay = strAliPay;
				// The need-to-pay amount is taken from the strAliPay argument, replacing the value
				// kept two lines up; setChecked later copies it into whichever method is picked.
				CallDrvierWebActivity.this.strNeedPay = strAliPay;
				CallDrvierWebActivity.this.strWeChatPay = CallDrvierWebActivity.this.strWeChatPay;
				CallDrvierWebActivity.this.subcribe_time = CallDrvierWebActivity.this.subcribe_time;
				CallDrvierWebActivity.this.issendorbuy = CallDrvierWebActivity.this.issendorbuy;
				// Each call starts a new bean for the stored user with an empty driver id and a
				// one-item order list, so an out_trade_no from an earlier attempt does not carry
				// over.
				ocbean = new OrderCreateBean();
				ocbean.setMember_id(bean.getId());
				ocbean.setMobile(bean.getMobile());
				ocbean.setDriver_id("");
				orderIdList = new ArrayList<String>();
				orderIdList.add(order_id);
				orderCreateSuccess();
			}
		});
	}
	
	/**
	 * Lets the page close this screen with the same result code 200 that the back buttons use.
	 */
	@JavascriptInterface
	public void backFromJsWithParam() 
	{
		runOnUiThread(new Runnable() {
	    	public void run() {
	    		CallDrvierWebActivity.this.setResult(200);
				finish();
	    	}
	    });
	}
	
	/**
	 * Registers this activity as the listener, so confirming the alert reaches alert_confirm and
	 * closes the activity.
	 */
	@JavascriptInterface
	public void appShowFromJsWithParam(String msg) 
	{
		runOnUiThread(new Runnable() {
	    	public void run() {
	    		DialogAlert da = new DialogAlert(CallDrvierWebActivity.this, msg);
				da.setOnDialogAlertListener(CallDrvierWebActivity.this);
				da.show();
	    	}
	    });
	}
	
	/**
	 * Same alert, but with no listener registered, so confirming it does not route to
	 * alert_confirm.
	 */
	@JavascriptInterface
	public void onJsAlert(String msg) 
	{
		runOnUiThread(new Runnable() {
	    	public void run() {
	    		DialogAlert da = new DialogAlert(CallDrvierWebActivity.this, msg);
				da.setOnDialogAlertListener(null);
				da.show();
	    	}
	    });
	}
		
	@Override
	public void alert_confirm(String ret) 
	{
		finish();
	}
	
	/**
	 * Creates the loading dialog that every request handler shows and dismisses, then starts the
	 * Alipay account check, whose result arrives in mHandler as SDK_CHECK_FLAG.
	 */
	private void orderCreateSuccess() {
		dl = new DialogLoading(this);
		checkAccountIfExist(null);
	}

	DialogWhether dw = null;
	private void orderCreateFailure() {
		Toast.makeText(this, "下单失败，", 1000).show();
	}
	
	DialogExpressPay dep = null;
	/**
	 * finish() does not stop this method, so the intent below is still started; orderIdList must
	 * hold at least one id for get(0).
	 */
	private void paySuccess(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if(dep!=null)dep.dismiss();
		finish();
    	Intent intent = new Intent();
		intent.setClass(this, ExecutingServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderIdList.get(0));
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.info_in, R.anim.info_out);
	}

	String transaction_id = "";
	JSONObject jsonWXunifiedorder = null;
	JSONObject jsonWXorderquery = null;
	long wxPay_time = 0;
	/**
	 * Drops the WeChat order data and the Alipay order info so the next attempt requests fresh
	 * ones, then shows msg.
	 */
	private void payFailure(String msg) {
		transaction_id = "";
		jsonWXunifiedorder = null;
		jsonWXorderquery = null;
		orderinfo = "";
		out_trade_no = "";
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs only once a unified order with a prepayid exists; status "1" copies its out_trade_no
	 * into ocbean for later clearing, while any other status drops the unified order and shows the
	 * server's msg.
	 */
	private void sendWechatOrderQuery() 
	{
		if (jsonWXunifiedorder !=null && jsonWXunifiedorder.containsKey("prepayid")) {
			Toast.makeText(this, "微信支付查询", Toast.LENGTH_SHORT).show();
			RequestParams _params = new RequestParams();
			_params.put("type", "1");
			_params.put("order_id", "");
			_params.put("customer_id", "");
			_params.put("mobile", "");
			_params.put("out_trade_no", jsonWXunifiedorder.getString("out_trade_no"));
			GoodClientHelper.getloopj("Corebusiness/sendWechatOrderQuery", _params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					Log.i(TAG, "微信支付查询：onStart()" );
					if (!CallDrvierWebActivity.this.isFinishing() && !dl.isShowing()) {
						dl.show();
					}
				};

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Log.i(TAG, "微信支付查询：" + content);
					if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
						dl.dismiss();
					}
					if (!StringUtil.isBlank(content)) 
					{
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
							// A parse error is swallowed; jo then stays null and nothing further
							// happens.
							jsonWXorderquery = jo.getJSONObject("data");
						} catch (Exception e) {}
						if(jo!=null){
							if(jo.getString("status").equals("1")){
								if (ocbean != null) 
								{
									ocbean.setOut_trade_no(jsonWXunifiedorder.getString("out_trade_no"));
								}
							}else{
								jsonWXunifiedorder = null;
								Toast.makeText(CallDrvierWebActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, "onFailure 微信支付查询：" + content);
					if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
						dl.dismiss();
					}
				}
			});
		}		
	}

	
	/**
	 * Starts the WeChat path only once an order bean exists.
	 */
	private void unifiedorder() {
		if (ocbean != null) {
			Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
			unifiedorderForCreateOrder();
		}
	}

	/**
	 * Builds a PayReq from the fields of the server's unified-order data and sends it to the
	 * WeChat app; the support check only changes the toast, and the request is sent either way.
	 */
	private void wxPay(JSONObject jodata)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		boolean isPaySupported = false;
		if (api.getWXAppSupportAPI() >= 570425345) {
			isPaySupported = true;
		}
		if (isPaySupported) {
			Toast.makeText(this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "当前版本微信不支持支付", Toast.LENGTH_SHORT).show();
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
		boolean sent = api.sendReq(req);
		// The send time is kept in whole seconds for the delay check in WXPayEntryActivityonResp.
		wxPay_time = System.currentTimeMillis()/1000;
		if (sent) {
			Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void WXPayEntryActivityonResp(BaseResp resp) {
		// 5 is the WeChat pay command type
		Log.i(TAG, "resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX "
				+ (resp.getType() == 5));
		Log.i(TAG, "resp.errCode == 0 " + (resp.errCode == 0));
		Log.i(TAG, "resp.getType =  " + resp.getType() + " resp.errCode =  " + resp.errCode);
		if (resp.getType() == 5) {
			String msg = "微信支付结果：";
			// errCode 0 counts as success, -1 as an error and -2 as a user cancel; any other code
			// only gets the toast below.
			if (resp.errCode == 0) {
				msg += "成功";
				// When more than 300 seconds have passed since the request was sent, the order is
				// also queried on the server; sent at 1000 s and answered at 1400 s gives 400 and
				// runs the query, answered at 1200 s gives 200 and skips it.
				if (wxPay_time>0 && ((System.currentTimeMillis()/ 1000) - wxPay_time)>300) {
					sendWechatOrderQuery();
				}
				paySuccess(msg);
			} else if (resp.errCode == -1) {
				msg += "错误 ";
				payFailure(msg);
			} else if (resp.errCode == -2) {
				msg += "用户取消  ";
				// A cancel also drops the unified order, so the next attempt requests a new one.
				jsonWXunifiedorder = null;
				payFailure(msg);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests a WeChat unified order for the current amounts; status "1" passes the parsed data
	 * to wxPay, and any other status shows the server's msg.
	 */
	private void unifiedorderForCreateOrder() {
		if (ocbean!= null) {
			Toast.makeText(this, "获取微信支付订单", Toast.LENGTH_SHORT).show();
			RequestParams _params = new RequestParams();
			_params.put("payment_type", "2");
			_params.put("type", "1");
			_params.put("order_id", "");
			_params.put("customer_id", ocbean.getMember_id());
			_params.put("mobile", ocbean.getMobile());
			_params.put("attach", StringUtil.isBlank(ocbean.getMobile()) ? bean.getMobile() : ocbean.getMobile());
			_params.put("body", "synetro client add order");

			_params.put("spbill_create_ip", NetUtil.getLocalIpAddress());

			// The fee is strWeChatPay times 100, rounded: "12.34" gives 1234; a non-numeric string
			// throws NumberFormatException here.
			int total_fee = (int)Math.round(Double.parseDouble(strWeChatPay) * 100);
			_params.put("total_fee", total_fee+"");
			_params.put("trade_type", "APP");
			// When BASE_URL contains either of the two listed fragments, 1 is sent as the fee
			// instead of the computed value.
			if(GoodClientHelper.BASE_URL.contains("203.0.113.10") || GoodClientHelper.BASE_URL.contains("192.168")){
				_params.put("total_fee", "1");
			}else{
				_params.put("total_fee", total_fee+"");
			}
			_params.put("order_ids", this.orderIdList);
			_params.put("driver_id", ocbean.getDriver_id());
			_params.put("customer_id", bean.getId());

			_params.put("couponsid", strCouponId);
			_params.put("coupons", strCouponPay);
			_params.put("deductible", strBalancePay);
			_params.put("cash", strCashPay);
			_params.put("alipay", strAliPay);
			_params.put("wxpay", strWeChatPay);
			_params.put("allpay", strTotalPay);
			_params.put("needpay", strNeedPay);
			if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
				_params.put("out_trade_no", ocbean.getOut_trade_no());
			}
			_params.put("servicetype", MyApplication.serviceType+"");
			GoodClientHelper.getloopj( "Corebusiness/unifiedorderForCreateOrder2", _params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (!CallDrvierWebActivity.this.isFinishing() && !dl.isShowing()) {
						dl.show();
					}
				};

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Log.i(TAG, "微信统一下单：" + content);
					if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
						dl.dismiss();
					}
					if (!StringUtil.isBlank(content)) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(content);
							// The data field arrives as a JSON string and is parsed into its own
							// object for wxPay.
							jsonWXunifiedorder = JSON.parseObject(jo.getString("data"));
						} catch (Exception e) {
						}
						if (jo != null) {
							if (jo.getString("status").equals("1")) {
								wxPay(jsonWXunifiedorder);
							} else {
								Toast.makeText(CallDrvierWebActivity.this, jo.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, "onFailure 微信统一下单：" + content);
					if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
						dl.dismiss();
					}
				}
			});
		}		
	}
	
	
	/**
	 * Asks the server for signed Alipay order info; on status "1" with a data object it stores
	 * orderinfo and out_trade_no and hands orderinfo to pay, otherwise it shows a retry message.
	 * ocbean must already be set, since its member id and mobile are read.
	 */
	private void alipayforCreateOrder() {
		String type = "1";
		String subject = "好叔叔客户快送支付";
		String body = "支付宝好叔叔客户快送支付";
		String price = strAliPay;

		// The body text carries the customer id, phone, name and price for the payment record.
		body = body + " 客户id:" + bean.getId() 
                + " 客户电话:" + bean.getMobile()
                + " 客户姓名:" + bean.getCustomername()
                + " price:" + price;
        RequestParams _params = new RequestParams();
        _params.put("customer_id", ocbean.getMember_id());
        _params.put("mobile", ocbean.getMobile());
        _params.put("type", type);
        _params.put("subject", subject);
        _params.put("body", body);
		// When BASE_URL contains either listed fragment, the price sent is "0.01" instead of
		// strAliPay.
		if(GoodClientHelper.BASE_URL.contains("203.0.113.10") || GoodClientHelper.BASE_URL.contains("192.168")){
			_params.put("price", "0.01");
		}else{
			_params.put("price", price+"");
		}
        _params.put("servicetype", MyApplication.serviceType+"");
		_params.put("order_ids", this.orderIdList);
		_params.put("driver_id", "");
		_params.put("customer_id", bean.getId());

		_params.put("couponsid", strCouponId);
		_params.put("coupons", strCouponPay);
		_params.put("deductible", strBalancePay);
		_params.put("cash", strCashPay);
		_params.put("alipay", strAliPay);
		_params.put("wxpay", strWeChatPay);
		_params.put("allpay", strTotalPay+"");
		_params.put("needpay", strNeedPay);
		if (ocbean != null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
			_params.put("out_trade_no", ocbean.getOut_trade_no());
		}
        
      GoodClientHelper.getloopj( "Corebusiness/alipayforCreateOrder", _params, new AsyncHttpResponseHandler() {
          @Override
          public void onStart() {
              super.onStart();
              Toast.makeText(CallDrvierWebActivity.this, "正在支付中...", Toast.LENGTH_LONG).show();
          }
          @Override
          public void onSuccess(int statusCode, String result) {
              super.onSuccess(statusCode, result);
              Log.i(TAG, "支付：" + result);
				if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
					dl.dismiss();
				}
				boolean b = false;
              if (!StringUtil.isBlank(result)) {
            	  try {
					JSONObject jo = JSON.parseObject(result);
					  JSONObject jo_data = jo.getJSONObject("data");
					  // Any parse error or missing field lands in the empty catch with b still
					  // false, which triggers the retry toast.
					  if (jo != null && jo.getString("status").equals("1") && jo_data != null) {
						  b = true;
						  orderinfo = jo_data.getString("orderinfo");
						  out_trade_no = jo_data.getString("out_trade_no");
						  pay(orderinfo);
					  }
				} catch (Exception e) {
				}
              }
              if(!b){
            	  Toast.makeText(CallDrvierWebActivity.this,"获取支付信息错误 请重试", Toast.LENGTH_LONG).show();
              }
          }

          @Override
          public void onFailure(Throwable error, String content) {
              super.onFailure(error, content);
              Log.d(TAG, "onFailure()" + content);
				if (!CallDrvierWebActivity.this.isFinishing() && dl != null) {
					dl.dismiss();
				}
            	  Toast.makeText(CallDrvierWebActivity.this,"连接服务器失败,请重试", Toast.LENGTH_LONG).show();
          }
      });
		
		
	}

	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_PAY_FLAG_SUCCESS = 123;
	public static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs there; pay and checkAccountIfExist post their results to it
	 * from worker threads, SDK_PAY_FLAG carrying the PayTask result string and SDK_CHECK_FLAG a
	 * Boolean.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
	            case SDK_PAY_FLAG: {
	                PayResult payResult = new PayResult((String) msg.obj);
	                payResult.getResult();
	                final String resultStatus = payResult.getResultStatus();
	                // "9000" is treated as success: the stored out_trade_no goes into ocbean for
	                // later requests, then paySuccess runs.
	                if (TextUtils.equals(resultStatus, "9000")) {
	                    String msgtext = "支付成功";
	                    if (ocbean != null) 
	                    {
	                    	ocbean.setOut_trade_no(out_trade_no);
						}
	                    paySuccess(msgtext);
	                } else {
	                    // “8000”表示支付结果确认中
	                    if (TextUtils.equals(resultStatus, "8000")) {
	                        Toast.makeText(CallDrvierWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
				                    .show();
	                    } else {
	                        // 其他值按支付失败处理
	                    	String msgtext = "支付失败";
	                    	// Any other status clears the pending order data and shows dc, whose
	                    	// buttons report the choice back to the page.
	                    	payFailure(msgtext);
	                    	dc.show();
	                    }
	                }
	                break;
	            }
	            case SDK_CHECK_FLAG: {
	                // The Boolean is compared with equals(true); an existing account moves on to
	                // alipayforCreateOrder, otherwise only a toast is shown.
	                if(msg.obj.equals(true)){
	                    Toast.makeText(CallDrvierWebActivity.this, "支付宝认证账户检查成功", Toast.LENGTH_SHORT).show();
						alipayforCreateOrder();
	                }else{
	                    Toast.makeText(CallDrvierWebActivity.this, "设备没有支付宝认证账户",Toast.LENGTH_SHORT).show();
	                }
	                break;
	            }
	            default:
	                break;
	        }
	    };
	};
	String orderinfo = "";
	String out_trade_no = "";
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its result
	 * string comes back to mHandler as SDK_PAY_FLAG.
	 */
	private void pay(final String payInfo) 
	{
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CallDrvierWebActivity.this);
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
	  * The account check also blocks, so it follows the same pattern as pay and reports its result
	  * to mHandler as SDK_CHECK_FLAG.
	  */
	 public void checkAccountIfExist(View v) {
	        Runnable checkRunnable = new Runnable() {

	            @Override
	            public void run() {

	                PayTask payTask = new PayTask(CallDrvierWebActivity.this);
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
	public void choise_abandon(String ret) 
	{
		// Tells the page the user chose to abandon by calling its tianbai function with 'success';
		// choise_continue passes 'continue' instead.
		this.wv_info.loadUrl("javascript:tianbai('success')");
	}

	@Override
	public void choise_continue(String ret) 
	{
		this.wv_info.loadUrl("javascript:tianbai('continue')");
	}

	@Override
	public void whether_yes(String ret) 
	{
		// Confirming in DialogWhether runs the server settlement with the current amounts.
		OrderClearingService();
	}

	@Override
	public void whether_no(String ret) 
	{
		if(dw!=null)dw.dismiss();
	}

	@Override
	public void setChecked(View v) 
	{
		// All three method amounts are zeroed first, then the whole need-to-pay amount goes to the
		// tapped method: strNeedPay "25" with cb_wx gives strWeChatPay "25" and the others "0". An
		// id not listed leaves all three at zero.
		this.strAliPay = "0";
		this.strWeChatPay = "0";
		this.strBalancePay = "0";
		switch (v.getId()) {
		case R.id.rl_alipay:
		case R.id.cb_alipay:
		this.strAliPay = strNeedPay;
			break;
		case R.id.rl_wx:
		case R.id.cb_wx:
			this.strWeChatPay = this.strNeedPay;
			break;
		case R.id.cb_vip:
		case R.id.rl_vip:
			this.strBalancePay = this.strNeedPay;
			break;
		}
	}

	@Override
	public void express_confirm(String ret) 
	{
		// The first positive amount picks the method, checked in the order Alipay, WeChat,
		// balance; if all three are zero, only the log line below runs.
		if(Double.parseDouble(strAliPay) >0)
		{
			checkAccountIfExist(null);
		}
		else if(Double.parseDouble(strWeChatPay) >0)
		{
			unifiedorder();
		}
		else if(Double.parseDouble(strBalancePay) >0)
		{
			// The balance must be strictly greater than the amount: customer money 20 against a
			// balance payment of 20 shows the toast instead of settling.
			if(Double.parseDouble(strCustomerMoney)>Double.parseDouble(strBalancePay))
			{
				OrderClearingService();
			}
			else
			{
				Toast.makeText(this, "账户余额不足，请选择其他方式支付", 500).show();
			}
		}
		Log.i(TAG, "strTotalPay="+strTotalPay+" strServicePay="+strServicePay+" strTipPay="+strTipPay+" strTaxiPay="+strTaxiPay
				+" strNeedPay="+strNeedPay+" strCouponPay="+strCouponPay+" strAliPay="+strAliPay+" strWeChatPay="+strWeChatPay+" strBalancePay="+strBalancePay
				);
	}
}
