/*
 * Shows the payment breakdown of one order. onCreate reads the order_id extra and binds the views,
 * and every onResume sends a GET to Customer/getAppOrderInfoPayment with that id. The callback
 * parses the JSON and takes the orderinfo and orderitemamount objects from under data. It passes
 * them to setViews, which fills the text fields only when both objects carry a non-blank add_time.
 * Because the request runs on each resume, the values reload whenever the screen returns to the
 * foreground, and the back layout simply finishes the activity.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_PayType;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderListInfoPaymentActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "OrderListInfoPaymentActivity";
	/**
	 * Set once in onCreate from the intent extras and stays null when there are none, in which
	 * case getAppOrderInfoPaymentService sends nothing.
	 */
	private String order_id;
	
	//控件
	RelativeLayout rl_back;
	TextView tv_subcribe_time;
	TextView tv_order_sn;
	TextView tv_departure_place;
	TextView tv_arrive_place;
	TextView tv_status;
	TextView tv_mileage;
	TextView tv_customer_late_time;
	
	/**
	 * tv_totalpay and tv_totalpay2 both show the sum pay_fee + taxifare + tip from orderinfo, and
	 * the other three show those parts.
	 */
	TextView tv_totalpay;
	TextView tv_pay_fee;
	TextView tv_tip;
	TextView tv_taxifare;
	
	/**
	 * The payment-method and split fields below, apart from tv_pay_type, are filled from
	 * orderitemamount rather than orderinfo.
	 */
	TextView tv_pay_type;
	TextView tv_cash;
	TextView tv_deductible;
	TextView tv_coupons;
	TextView tv_wxpay;
	TextView tv_alipay;
	
	TextView tv_pay_time;
	TextView tv_message;
	TextView tv_mileage2;
	TextView tv_customer_late_time2;
	TextView tv_totalpay2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getString("order_id");
		}
		
		init();
		setListeners();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the order each time the activity
		// resumes, and init has already bound the views the callback writes to.
		getAppOrderInfoPaymentService();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	private void init(){
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		tv_subcribe_time = (TextView) this.findViewById(R.id.tv_subcribe_time);
		tv_order_sn = (TextView) this.findViewById(R.id.tv_order_sn);
		tv_departure_place = (TextView) this.findViewById(R.id.tv_departure_place);
		tv_arrive_place = (TextView) this.findViewById(R.id.tv_arrive_place);
		tv_status = (TextView) this.findViewById(R.id.tv_status);
		tv_mileage = (TextView) this.findViewById(R.id.tv_mileage);
		tv_customer_late_time = (TextView) this.findViewById(R.id.tv_customer_late_time);
		tv_totalpay = (TextView) this.findViewById(R.id.tv_totalpay);
		
		tv_pay_fee = (TextView) this.findViewById(R.id.tv_pay_fee);
		tv_tip = (TextView) this.findViewById(R.id.tv_tip);
		tv_taxifare = (TextView) this.findViewById(R.id.tv_taxifare);
		
		tv_pay_type = (TextView) this.findViewById(R.id.tv_pay_type);
		tv_cash = (TextView) this.findViewById(R.id.tv_cash);
		tv_deductible = (TextView) this.findViewById(R.id.tv_deductible);
		tv_coupons = (TextView) this.findViewById(R.id.tv_coupons);
		tv_wxpay = (TextView) this.findViewById(R.id.tv_wxpay);
		tv_alipay = (TextView) this.findViewById(R.id.tv_alipay);
		
		tv_pay_time = (TextView) this.findViewById(R.id.tv_pay_time);
		tv_message = (TextView) this.findViewById(R.id.tv_message);
		tv_mileage2 = (TextView) this.findViewById(R.id.tv_mileage2);
		tv_customer_late_time2 = (TextView) this.findViewById(R.id.tv_customer_late_time2);
		tv_totalpay2 = (TextView) this.findViewById(R.id.tv_totalpay2);
	}

	

	/**
	 * Both objects must be non-null and have a non-blank add_time, or nothing is written and the
	 * views keep their earlier text. Keys missing inside them read as 0 through getIntValue and
	 * getDoubleValue.
	 */
	private void setViews(JSONObject infoData,JSONObject itemamountData){
		if(infoData!=null && infoData.containsKey("add_time") && !StringUtil.isBlank(infoData.getString("add_time"))
				&& itemamountData!=null && itemamountData.containsKey("add_time") && !StringUtil.isBlank(itemamountData.getString("add_time"))){
			tv_subcribe_time.setText(MyDateUtil.getStringDate(infoData.getLong("subcribe_time"),"yyyy年MM月dd日 HH:mm:ss"));
			tv_order_sn.setText(infoData.getString("order_sn"));
			tv_departure_place.setText(infoData.getString("departure_place"));
			tv_arrive_place.setText(infoData.getString("arrive_place"));
			tv_status.setText(Enum_OrderStatus.getName(infoData.getIntValue("status")));
			tv_mileage.setText(infoData.getString("mileage"));
			// One formatted duration feeds both late-time views; a blank result falls back to
			// 00:00:00.
			String _late_time=StringUtil.formatDuring(infoData.getLong("customer_late_time"));
			if(StringUtil.isBlank(_late_time)){_late_time="00:00:00";}
			tv_customer_late_time.setText(_late_time);
			double pay_fee=infoData.getDoubleValue("pay_fee");
			double tip=infoData.getDoubleValue("tip");
			double taxifare=infoData.getDoubleValue("taxifare");
			// The total is a double concatenated to a string with no rounding or currency format.
			// For example, pay_fee 20.0, taxifare 5.0 and tip 2.0 show "27.0".
			tv_totalpay.setText(""+(pay_fee+taxifare+tip));
			tv_pay_fee.setText(""+pay_fee);
			tv_tip.setText(""+tip);
			tv_taxifare.setText(""+taxifare);
			
			tv_pay_type.setText(Enum_PayType.getName(infoData.getIntValue("pay_type")));
			double cash=itemamountData.getDoubleValue("cash");
			double deductible=itemamountData.getDoubleValue("deductible");
			double coupons=itemamountData.getDoubleValue("coupons");
			double wxpay=itemamountData.getDoubleValue("wxpay");
			double alipay=itemamountData.getDoubleValue("alipay");
			tv_cash.setText(""+cash);
			tv_deductible.setText(""+deductible);
			tv_coupons.setText(""+coupons);
			tv_wxpay.setText(""+wxpay);
			tv_alipay.setText(""+alipay);
			
			// The payment time comes from orderitemamount's add_time, the same key the guard
			// checks for being non-blank.
			tv_pay_time.setText(MyDateUtil.getStringDate(itemamountData.getLong("add_time"),"yyyy年MM月dd日 HH:mm:ss"));
			tv_mileage2.setText(infoData.getString("mileage"));
			tv_customer_late_time2.setText(_late_time);
			tv_totalpay2.setText(""+(pay_fee+taxifare+tip));
		}
	}
	
	
	
	private void setListeners() {
		
		rl_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
       
	}


	/**
	 * Required by the implemented View.OnClickListener. The back layout uses its own anonymous
	 * listener, set in setListeners.
	 */
	@Override
	public void onClick(View v) {
	}
	
	
	
	
	
	
	// 网络请求订单支付信息
	private void getAppOrderInfoPaymentService() {
		// Without an id no request is made, so the screen keeps the layout's default texts.
		if (StringUtil.isBlank(order_id)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		//发送请求
		GoodClientHelper.get("Customer/getAppOrderInfoPayment", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response != null && !StringUtil.isBlank(response.result)) {
					// 打印服务器返回的数据
					Log.i(TAG, "getAppOrderInfoPayment  onSuccess " + response.result);
					// 解析json数据
					JSONObject jo = null;
					JSONObject joData = null;
					
					// If the body is not a JSON object or lacks data, a call here throws, the
					// exception is swallowed and setViews is not reached. A missing orderinfo or
					// orderitemamount instead reaches setViews as null and is rejected by its
					// guard.
					try {
						jo = JSON.parseObject(response.result);
						joData = jo.getJSONObject("data");
						JSONObject infoData = joData.getJSONObject("orderinfo");
						JSONObject itemamountData = joData.getJSONObject("orderitemamount");
						setViews(infoData,itemamountData);
						
					} catch (Exception e) {

					}

					if (jo != null && joData != null) {
						if (jo.getString("status").equals("1")) {
						}
					}
					
				}
			}
			@Override
			public void onFailure(HttpException error, String message) {
				// 打印本地错误日志
				Log.i(TAG, "getAppOrderInfoPayment  onFailure " + message);
			}
		});
	}

	
}
