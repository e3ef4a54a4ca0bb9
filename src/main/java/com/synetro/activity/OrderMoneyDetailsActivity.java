/*
 * Shows the payment breakdown for one order. onCreate reads the order id from the launching
 * intent, binds eight TextViews, then requests "Corebusiness/getpaymentinfo"; the callback fills
 * those views from the response's "data" object. A loading dialog shows when the request starts
 * and is dismissed on success or failure, and a retry toast appears when the body cannot be parsed
 * or its status is not "1".
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderMoneyDetailsActivity extends Activity{
	private TextView ordermoney_all,ordermoney_service,ordermoney_taxi,ordermoney_tip,ordermoney_vip,ordermoney_pay,ordermoney_conpon,ordermoney_paytype;

	DialogNoTextActivity mDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermoney_details);
		// A missing "order_id" extra yields 0, and the request is still sent with that value.
		int order_id=getIntent().getIntExtra("order_id", 0);
		// Views must be bound before the request starts, because the success callback writes
		// straight into these fields.
		findviewbyid();
		LoadOrderInfo(order_id);
	}
	
	private void LoadOrderInfo(int order_id){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id+"");
		GoodClientHelper.get("Corebusiness/getpaymentinfo", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created on the first request and then reused; the isFinishing
				// check keeps it from being shown on an activity that is already closing.
				if (mDialog == null) {
					mDialog = new DialogNoTextActivity(OrderMoneyDetailsActivity.this);
				}
				if (!isFinishing() && !mDialog.isShowing()) {
					mDialog.show();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("view", "test" + arg0.result);
				if (!isFinishing() && mDialog != null) {
					mDialog.dismiss();
				}
				// A null or blank body leaves every field untouched and shows no toast.
				if ( arg0!= null
						&& !StringUtil.isBlank(arg0.result)) {
					JSONObject jo = null;
					JSONObject jo1 = null;
					// Parse errors are swallowed, so jo stays null and the branch below shows the
					// retry toast.
					try {
						jo = JSON.parseObject(arg0.result);
						jo1=jo.getJSONObject("data");
					} catch (Exception e) {

					}
					if (jo != null ) {
						if(jo.getString("status").equals("1")){
							// The total is pay_fee + tip + taxifare; pay_fee alone is the service fee.
							ordermoney_all.setText("" + (Double.valueOf(jo1.getString("pay_fee")) + Double.valueOf(jo1.getString("tip")) + Double.valueOf(jo1.getString("taxifare"))));
							// These amounts are shown as the raw strings the server sent, while
							// the total above is recomputed as a double: pay_fee "30", tip "5" and
							// taxifare "12.5" display as 47.5.
							ordermoney_service.setText(jo1.getString("pay_fee"));
							ordermoney_tip.setText(jo1.getString("tip"));
							ordermoney_conpon.setText(jo1.getString("coupons"));
							ordermoney_taxi.setText(jo1.getString("taxifare"));
							ordermoney_vip.setText(jo1.getString("deductible"));
							// The first positive amount, checked in the order wxpay then alipay,
							// picks the label and value; if neither is positive the "cash" value
							// is shown. For example, wxpay 0 and alipay 12.5 select the second
							// label with 12.5.
							if(jo1.getDouble("wxpay")>0){
								ordermoney_paytype.setText("微信支付");
								ordermoney_pay.setText(jo1.getString("wxpay"));
							}else if(jo1.getDouble("alipay")>0){
								ordermoney_paytype.setText("支付宝支付");
								ordermoney_pay.setText(jo1.getString("alipay"));
							}else{
								ordermoney_paytype.setText("现金支付");
								ordermoney_pay.setText(jo1.getString("cash"));
							}
							
						}else{
							 Toast.makeText(OrderMoneyDetailsActivity.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
							}
					}else{
						 Toast.makeText(OrderMoneyDetailsActivity.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Only the dialog is dismissed on failure; no message is shown and the fields keep
				// their layout values.
				if (!isFinishing() && mDialog != null) {
					mDialog.dismiss();
				}
				
			}
		});	
		
	}
	private void findviewbyid(){
		ordermoney_all=(TextView) findViewById(R.id.ordermoney_all);
		ordermoney_service=(TextView) findViewById(R.id.ordermoney_service);
		ordermoney_taxi=(TextView) findViewById(R.id.ordermoney_taxi);
		ordermoney_tip=(TextView) findViewById(R.id.ordermoney_tip);
		ordermoney_conpon=(TextView) findViewById(R.id.ordermoney_conpon);
		ordermoney_pay=(TextView) findViewById(R.id.ordermoney_pay);
		ordermoney_vip=(TextView) findViewById(R.id.ordermoney_vip);
		ordermoney_paytype=(TextView) findViewById(R.id.ordermoney_paytype);
	}
}
