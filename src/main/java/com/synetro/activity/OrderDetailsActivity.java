/*
 * Shows the details of one historical order passed as the serialized "order" extra. It requests
 * the full order from "Customer/getOrderInfoAll", and a reply with status "1" is applied to the
 * views through setTv. setTv sets the evaluation buttons from point_type, using the passed order
 * first and then the server data, which wins. It also fills times, mileage, payment, driver and
 * photo. Clicks open the map, complaint, evaluation or evaluation-info screens, and all but the
 * complaint screen get fields of the passed order.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.HistoricalOrder;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailsActivity extends Activity implements View.OnClickListener{
	private TextView subcribe_timeTv,confirm_timeTv,arrive_timeTv,start_timeTv,end_timeTv,mileageTv,pay_typeTv,payMoneyTv;
	private TextView dirvernameTv,accountTv,dri_yearsTv,dri_countTv,order_snTv;
	private Button   OrderpingjiaBt,OrderpingjiackBt,tousuBtn;
	private TextView orderseemaptv;
	/**
	 * Stays null when the intent has no extras; loadData then sends no request.
	 */
	private HistoricalOrder hd=null;
	//返回
	RelativeLayout rl_back;
	//查看地图
	View mapView;
	//服务员的头像
	ImageView photoView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		if(getIntent()!=null && getIntent().getExtras()!=null){
			hd=(HistoricalOrder) getIntent().getExtras().getSerializable("order");
		}
		init();
	    // onResume also calls loadData, so a fresh launch sends two requests; setTv must therefore
	    // tolerate being applied repeatedly.
	    loadData();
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
		// Refetching here makes the buttons and fields reflect the server's current data each time
		// the screen returns to the front.
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void setTv(JSONObject jo1){
		
		if (hd != null) {
			// "0" enables the rate button and "1" swaps it for the view-evaluation button; any
			// other value leaves the layout's defaults.
			if(hd.getPoint_type().equals("0")){
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}else if(hd.getPoint_type().equals("1")){
				OrderpingjiaBt.setVisibility(View.GONE);
				OrderpingjiackBt.setVisibility(View.VISIBLE);
				OrderpingjiackBt.setOnClickListener(this);
				OrderpingjiackBt.setEnabled(true);
			}
		}
		// Applied after the passed order's value, so the server's point_type overrides it when
		// present.
		if (jo1 != null && !StringUtil.isBlank(jo1.getString("point_type"))) {
			if(jo1.getString("point_type").equals("0")){
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}else if(jo1.getString("point_type").equals("1")){
				OrderpingjiaBt.setVisibility(View.GONE);
				OrderpingjiackBt.setVisibility(View.VISIBLE);
				OrderpingjiackBt.setOnClickListener(this);
				OrderpingjiackBt.setEnabled(true);
			}
		}
		
		// The times are cleared before refilling, so a refresh whose data lacks a time does not
		// keep the earlier text.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		arrive_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");
		if (jo1 != null) {
			order_snTv.setText(jo1.getString("order_sn"));
			if (!StringUtil.isBlank(jo1.getString("subcribe_time"))) {
				// Each time is parsed as a long before StringUtil.getStringDate formats it; a
				// non-numeric value throws NumberFormatException out of the callback.
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
				subcribe_timeTv.setText(time);
			}
			if (!StringUtil.isBlank(jo1.getString("confirm_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("confirm_time")));
				confirm_timeTv.setText(time);
			}
			if (!StringUtil.isBlank(jo1.getString("arrive_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("arrive_time")));
				arrive_timeTv.setText(time);
			}
			if (!StringUtil.isBlank(jo1.getString("start_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("start_time")));
				start_timeTv.setText(time);
			}
			if (!StringUtil.isBlank(jo1.getString("end_time"))) {
				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("end_time")));
				end_timeTv.setText(time);
			}
			mileageTv.setText(jo1.getString("mileage"));
			
			if (!StringUtil.isBlank(jo1.getString("pay_type")) ) {
				// Codes 1 to 4 map to cash, VIP account deduction, WeChat and Alipay; an unknown
				// code leaves the previous text in place.
				if("1".equals(jo1.getString("pay_type"))){
					pay_typeTv.setText("现金支付");
				}else if("2".equals(jo1.getString("pay_type"))){
					pay_typeTv.setText("账户vip扣费");
				}else if("3".equals(jo1.getString("pay_type"))){
					pay_typeTv.setText("微信支付");
				}else if("4".equals(jo1.getString("pay_type"))){
					pay_typeTv.setText("支付宝支付");
				}
			}
			// A missing fee or tip counts as 0, so the shown total is their sum; for example
			// pay_fee "35.5" with tip "5" passes 40.5 to getDecimalFormat with 0.
			double dPayFee=0,dTip=0;
			if (!StringUtil.isBlank(jo1.getString("pay_fee"))) {
				dPayFee=Double.parseDouble(jo1.getString("pay_fee"));
			}
			if (!StringUtil.isBlank(jo1.getString("tip"))) {
				dTip=Double.parseDouble(jo1.getString("tip"));
			}
			payMoneyTv.setText(StringUtil.getDecimalFormat(dPayFee+dTip,0));

			if(!StringUtil.isBlank(jo1.getString("photo"))){
				// photo is a relative path that is appended to GoodClientHelper.IMAGE_URL.
				String img_url=GoodClientHelper.IMAGE_URL + jo1.getString("photo");
				imageLoader.displayImage(img_url, photoView, displayImageOptions);
			}
			dirvernameTv.setText(jo1.getString("driver_name"));
			accountTv.setText(jo1.getString("account"));
			dri_yearsTv.setText(jo1.getString("dri_years"));
			dri_countTv.setText(jo1.getString("dri_count"));
		}

	}

	private void init()
	{//找到控件
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		OrderpingjiaBt=(Button) findViewById(R.id.OrderpingjiaBt);
		OrderpingjiackBt=(Button) findViewById(R.id.OrderpingjiackBt);
		tousuBtn=(Button) findViewById(R.id.tousuBtn);
		order_snTv=(TextView) findViewById(R.id.order_snTv);
		subcribe_timeTv=(TextView) findViewById(R.id.subcribe_timeTv);
		confirm_timeTv=(TextView) findViewById(R.id.confirm_timeTv);
		arrive_timeTv=(TextView) findViewById(R.id.arrive_timeTv);
		start_timeTv=(TextView) findViewById(R.id.start_timeTv);
		end_timeTv=(TextView) findViewById(R.id.end_timeTv);
		mileageTv=(TextView) findViewById(R.id.mileageTv);
		pay_typeTv=(TextView) findViewById(R.id.pay_typeTv);
		payMoneyTv=(TextView) findViewById(R.id.payMoneyTv);
		orderseemaptv=(TextView) findViewById(R.id.orderseemaptv);
		mapView=findViewById(R.id.mapView);
		photoView=(ImageView) findViewById(R.id.photoView);

		dirvernameTv=(TextView) findViewById(R.id.dirvernameTv);
		accountTv=(TextView) findViewById(R.id.accountTv);
		dri_yearsTv=(TextView) findViewById(R.id.dri_yearsTv);
		dri_countTv=(TextView) findViewById(R.id.dri_countTv);

		//点击事件
		rl_back.setOnClickListener(this);
		orderseemaptv.setOnClickListener(this);
		mapView.setOnClickListener(this);
		tousuBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.mapView:
		case R.id.orderseemaptv:
			Intent intent2=new Intent();
			intent2.setClass(OrderDetailsActivity.this,OrderMapActivity.class);
			// The map and evaluation screens take the id from the passed order, not from the
			// server reply.
			intent2.putExtra("order_id", hd.getId());
			startActivity(intent2);
			break;
		case R.id.tousuBtn:
			Intent intent1=new Intent();
			intent1.setClass(OrderDetailsActivity.this,ComplaintActivity.class);
			startActivity(intent1);
			break;
		case R.id.OrderpingjiaBt:
			Intent intent=new Intent();
			// Both evaluation screens receive the same five extras, all taken from the passed
			// order.
			intent.setClass(this,CustomerEvaluation.class);
			intent.putExtra("order_id",hd.getId());
			intent.putExtra("order_sn", hd.getOrder_sn());
			intent.putExtra("driver_id", hd.getDriver_id());
			intent.putExtra("servicetype", hd.getServicetype());
			intent.putExtra("status", hd.getStatus());
			startActivity(intent);
			break;
		case R.id.OrderpingjiackBt:
			Intent intent3=new Intent();
			intent3.setClass(OrderDetailsActivity.this,CustomerEvaluationInfo.class);
			intent3.putExtra("order_id", hd.getId());
			intent3.putExtra("order_sn", hd.getOrder_sn());
			intent3.putExtra("driver_id", hd.getDriver_id());
			intent3.putExtra("servicetype", hd.getServicetype());
			intent3.putExtra("status", hd.getStatus());
			startActivity(intent3);
			break;
		}
	}

	//获取网数据展示
	private void loadData() {
		// Without an order id there is nothing to query, so no request is made.
		if(hd==null || StringUtil.isBlank(hd.getId())) {
		    return;
        }
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", hd.getId());
		GoodClientHelper.get("Customer/getOrderInfoAll", params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
						// An empty reply is ignored and the views keep what they showed.
						if(arg0==null || StringUtil.isBlank(arg0.result)){
							return ;
						}
					JSONObject jo=null,jo1=null;
					// Parse errors are swallowed and leave jo null; a reply without "data" leaves
					// jo1 null, and setTv then only applies the passed order's buttons and clears
					// the times.
					try{
						jo=JSON.parseObject(arg0.result);
						jo1=jo.getJSONObject("data");
					}catch(Exception e){
					}

					// Only status "1" updates the screen; any other status leaves the views
					// unchanged.
					if(jo!=null && jo.getString("status").equals("1")){
						setTv(jo1);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
	}

}
