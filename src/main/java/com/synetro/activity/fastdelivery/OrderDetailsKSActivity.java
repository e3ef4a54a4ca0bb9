/*
 * Shows the details of one fast-delivery order that the starting Intent passes as a serialized
 * HistoricalOrder under the key "order". onCreate keeps that order in hd, binds every view in
 * setView and wires clicks in setListener. Each onResume calls loadData, which fetches the full
 * order from "Customer/getOrderInfoAll" by its id and, on status "1", hands the "data" object to
 * setInfo to fill in times, payment, driver and the first recipient slot. The recipient slots are
 * reached through rllist and textviewList, which share one 1-based index. onClick opens the map,
 * complaint and evaluation screens using fields of hd.
 */
package com.synetro.activity.fastdelivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.ComplaintActivity;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.CustomerEvaluationInfo;
import com.synetro.activity.OrderMapActivity;
import com.synetro.activity.R;
import com.synetro.bean.HistoricalOrder;
import com.synetro.bean.OrderInfoEx;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* 类名称：OrderDetailsKSActivity 
* 类描述： 
* 快送订单详情
 */
public class OrderDetailsKSActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "OrderDetailsKSActivity";
	RelativeLayout rl_back;
	TextView order_snTv;
	TextView subcribe_timeTv;//提交订单时间
	TextView confirm_timeTv;//接单时间
	TextView start_timeTv;//出发时间
	TextView end_timeTv;//到达时间
	RelativeLayout OrderDetailsRl1;//预约地址布局
	RelativeLayout OrderDetailsRl2;
	RelativeLayout OrderDetailsRl3;
	RelativeLayout OrderDetailsRl4;
	RelativeLayout OrderDetailsRl5;
	//寄件人布局
	TextView yuyuedizhi1;//寄件人地址
	TextView shouxingming1;
	TextView shoudianhua1;
	TextView songdadizhi1;
	
	//收件人布局1
	TextView shouxingming2;
	TextView shoudianhua2;
	TextView songdadizhi2;
	//收件人布局2
	TextView shouxingming3;
	TextView shoudianhua3;
	TextView songdadizhi3;
	//收件人布局3
	TextView shouxingming4;
	TextView shoudianhua4;
	TextView songdadizhi4;
	//收件人布局4
	TextView shouxingming5;
	TextView shoudianhua5;
	TextView songdadizhi5;
	
	TextView orderseemaptv;//查看地图
	TextView mileageTv;//里程
	TextView pay_typeTv;//支付方式
	TextView payMoneyTv;//实际支付
	
	TextView dirvernameTv;//司机姓名
	TextView accountTv;//司机账号
	TextView dri_yearsTv;//工龄
	TextView dri_countTv;//订单数
	View mapView;//查看位置
	ImageView photoView;
	Button OrderpingjiaBt;//评价按钮
	Button OrderpingckBt;//评价查看按钮
	
	/**
	 * One map of name, phone and address TextViews per slot, keyed by the view name plus the slot
	 * number (for example "shouxingming2" in slot 2). Entry 0 is the same map as entry 1, so slot
	 * numbers can be used directly as list indices 1 to 5.
	 */
	List<Map<String, TextView>> textviewList = new ArrayList<>();
	/**
	 * Holds the slot layouts in the same order as textviewList: index 0 repeats OrderDetailsRl1 so
	 * index n maps to OrderDetailsRln. Only indices 0 to 5 exist, so at most five slots can be
	 * filled.
	 */
	private List<RelativeLayout> rllist=null;

	/**
	 * Order passed in by the caller. It stays null if the Intent had no extras, and then loadData
	 * returns at once and the screen keeps its layout defaults.
	 */
	private HistoricalOrder hd = null;
	/**
	 * Filled from the "data" field of the address response in loadOrderAddress and read by
	 * setAddress.
	 */
	private List<OrderInfoEx> addresslist = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetailks);
		if(getIntent()!=null &&getIntent().getExtras()!=null){
			// getSerializable returns null when there is no "order" key, which leaves hd null.
			hd = (HistoricalOrder)getIntent().getExtras().getSerializable("order");
		}
		setView();
		setListener();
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
		// Runs on every resume, so the details are fetched again after returning from the
		// evaluation screen and the evaluation button state can change.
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
	
	private void init(){
	}

	private void setView() {
		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		order_snTv=(TextView)findViewById(R.id.order_snTv);
		subcribe_timeTv=(TextView)findViewById(R.id.subcribe_timeTv);
		confirm_timeTv=(TextView)findViewById(R.id.confirm_timeTv);
		start_timeTv=(TextView)findViewById(R.id.start_timeTv);
		end_timeTv=(TextView)findViewById(R.id.end_timeTv);
		
		OrderDetailsRl1=(RelativeLayout)findViewById(R.id.OrderDetailsRl1);
		OrderDetailsRl2=(RelativeLayout)findViewById(R.id.OrderDetailsRl2);
		OrderDetailsRl3=(RelativeLayout)findViewById(R.id.OrderDetailsRl3);
		OrderDetailsRl4=(RelativeLayout)findViewById(R.id.OrderDetailsRl4);
		OrderDetailsRl5=(RelativeLayout)findViewById(R.id.OrderDetailsRl5);
		rllist=new ArrayList<>();
		// Index 0 and index 1 both hold the first layout so that the 1-based slot index used in
		// setInfo and setAddress picks the matching layout.
		rllist.add(0, OrderDetailsRl1);
		rllist.add(1, OrderDetailsRl1);
		rllist.add(2, OrderDetailsRl2);
		rllist.add(3, OrderDetailsRl3);
		rllist.add(4, OrderDetailsRl4);
		rllist.add(5, OrderDetailsRl5);
		
		//寄件人
		yuyuedizhi1=(TextView)findViewById(R.id.yuyuedizhi1);//地址
		shouxingming1=(TextView)findViewById(R.id.shouxingming1);//收寄件人
		shoudianhua1=(TextView)findViewById(R.id.shoudianhua1);
		songdadizhi1=(TextView)findViewById(R.id.songdadizhi1);
		Map<String, TextView> mCount = new HashMap<>();
		mCount.put("shouxingming1", shouxingming1);
		mCount.put("shoudianhua1", shoudianhua1);
		mCount.put("songdadizhi1", songdadizhi1);
		// The same map is stored at index 0 and index 1, mirroring rllist, so textviewList.get(1)
		// returns the slot-1 views.
		textviewList.add(0, mCount);
		textviewList.add(1, mCount);
		
		//收件人1
		shouxingming2=(TextView)findViewById(R.id.shouxingming2);//收寄件人
		shoudianhua2=(TextView)findViewById(R.id.shoudianhua2);
		songdadizhi2=(TextView)findViewById(R.id.songdadizhi2);
		Map<String, TextView> mCount2 = new HashMap<>();
		mCount2.put("shouxingming2", shouxingming2);
		mCount2.put("shoudianhua2", shoudianhua2);
		mCount2.put("songdadizhi2", songdadizhi2);
		textviewList.add(2, mCount2);
		
		//收件人2
		shouxingming3=(TextView)findViewById(R.id.shouxingming3);//收寄件人
		shoudianhua3=(TextView)findViewById(R.id.shoudianhua3);
		songdadizhi3=(TextView)findViewById(R.id.songdadizhi3);
		Map<String, TextView> mCount3 = new HashMap<>();
		mCount3.put("shouxingming3", shouxingming3);
		mCount3.put("shoudianhua3", shoudianhua3);
		mCount3.put("songdadizhi3", songdadizhi3);
		textviewList.add(3, mCount3);
		
		//收件人3
		shouxingming4=(TextView)findViewById(R.id.shouxingming4);//收寄件人
		shoudianhua4=(TextView)findViewById(R.id.shoudianhua4);
		songdadizhi4=(TextView)findViewById(R.id.songdadizhi4);
		Map<String, TextView> mCount4 = new HashMap<>();
		mCount4.put("shouxingming4", shouxingming4);
		mCount4.put("shoudianhua4", shoudianhua4);
		mCount4.put("songdadizhi4", songdadizhi4);
		textviewList.add(4, mCount4);
		
		//收件人4
		shouxingming5=(TextView)findViewById(R.id.shouxingming5);//收寄件人
		shoudianhua5=(TextView)findViewById(R.id.shoudianhua5);
		songdadizhi5=(TextView)findViewById(R.id.songdadizhi5);
		Map<String, TextView> mCount5 = new HashMap<>();
		mCount5.put("shouxingming5", shouxingming5);
		mCount5.put("shoudianhua5", shoudianhua5);
		mCount5.put("songdadizhi5", songdadizhi5);
		textviewList.add(5, mCount5);
		
		orderseemaptv=(TextView)findViewById(R.id.orderseemaptv);
		mapView=findViewById(R.id.mapView);
		//费用信息
		mileageTv=(TextView)findViewById(R.id.mileageTv);
		pay_typeTv=(TextView)findViewById(R.id.pay_typeTv);
		payMoneyTv=(TextView)findViewById(R.id.payMoneyTv);
		//司机信息
		dirvernameTv=(TextView)findViewById(R.id.dirvernameTv);
		accountTv=(TextView)findViewById(R.id.accountTv);
		dri_yearsTv=(TextView)findViewById(R.id.dri_yearsTv);
		dri_countTv=(TextView)findViewById(R.id.dri_countTv);
		photoView=(ImageView)findViewById(R.id.photoView);
		OrderpingjiaBt=(Button)findViewById(R.id.OrderpingjiaBt);
		OrderpingckBt=(Button)findViewById(R.id.OrderpingjiackBt);
	}
	
	private void setListener() {
		rl_back.setOnClickListener(this);
		orderseemaptv.setOnClickListener(this);
		mapView.setOnClickListener(this);
		OrderpingjiaBt.setOnClickListener(this);
		OrderpingckBt.setOnClickListener(this);
		findViewById(R.id.tousuBtn).setOnClickListener(this);
	}
	
	/**
	 * Fills the screen from the order JSON. The evaluation button is first set from hd and then
	 * from the server's point_type, so when both are present the server value wins. "0" shows a
	 * black, enabled "评价" button. "1" hides it and shows the view-evaluation button instead. Any
	 * other value leaves the buttons unchanged. A null orderJson only clears the four time fields.
	 */
	private void setInfo(JSONObject orderJson){
		if(hd!=null){
			//设置是否评价
			if(hd.getPoint_type().equals("0")){//未评价
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}else if(hd.getPoint_type().equals("1")){//已评价
				OrderpingjiaBt.setVisibility(View.GONE);
				OrderpingckBt.setVisibility(View.VISIBLE);
			}
		}
		if(orderJson!=null && !StringUtil.isBlank(orderJson.getString("point_type"))){
			if(orderJson.getString("point_type").equals("0")){//未评价
				OrderpingjiaBt.setText("评价");
				OrderpingjiaBt.setTextColor(Color.parseColor("#000000"));
				OrderpingjiaBt.setOnClickListener(this);
				OrderpingjiaBt.setEnabled(true);
			}else if(orderJson.getString("point_type").equals("1")){//已评价
				OrderpingjiaBt.setVisibility(View.GONE);
				OrderpingckBt.setVisibility(View.VISIBLE);
			}
		}
		
		
		// The time fields are cleared first so a field stays empty when its value is blank in the
		// response.
		subcribe_timeTv.setText("");
		confirm_timeTv.setText("");
		start_timeTv.setText("");
		end_timeTv.setText("");
		if(orderJson!=null){
			order_snTv.setText(orderJson.getString("order_sn"));
			if(!StringUtil.isBlank(orderJson.getString("subcribe_time"))){
				// The time fields hold whole numbers that Long.parseLong must accept; a
				// non-numeric value throws a NumberFormatException here.
				String time = StringUtil.getStringDate(Long.parseLong(orderJson.getString("subcribe_time")));
				subcribe_timeTv.setText(time);
			}
			if(!StringUtil.isBlank(orderJson.getString("confirm_time"))){
				String time = StringUtil.getStringDate(Long.parseLong(orderJson.getString("confirm_time")));
				confirm_timeTv.setText(time);
			}
			if(!StringUtil.isBlank(orderJson.getString("start_time"))){
				String time = StringUtil.getStringDate(Long.parseLong(orderJson.getString("start_time")));
				start_timeTv.setText(time);
			}
			if(!StringUtil.isBlank(orderJson.getString("end_time"))){
				String time = StringUtil.getStringDate(Long.parseLong(orderJson.getString("end_time")));
				end_timeTv.setText(time);
			}
			
			//收货地址
			yuyuedizhi1.setText(orderJson.getString("departure_place"));
			
			//费用信息设置
			mileageTv.setText(orderJson.getString("mileage"));
			//设置支付方式,1:现金支付 2:账户vip扣费 3:微信支付 4:支付宝支付
			if(!StringUtil.isBlank(orderJson.getString("pay_type"))){
				if("1".equals(orderJson.getString("pay_type"))){
					pay_typeTv.setText("现金支付");
				}else if("2".equals(orderJson.getString("pay_type"))){
					pay_typeTv.setText("账户vip扣费");
				}else if("3".equals(orderJson.getString("pay_type"))){
					pay_typeTv.setText("微信支付");
				}else if("4".equals(orderJson.getString("pay_type"))){
					pay_typeTv.setText("支付宝支付");
				}
			}
			// A missing fee or tip counts as 0, so the shown amount is pay_fee plus tip. For
			// example, "25.5" and "3" give 28.5, which getDecimalFormat formats with an argument
			// of 0.
			double pay_fee = 0;
			double tip = 0;
			if(!StringUtil.isBlank(orderJson.getString("pay_fee"))){
				pay_fee = Double.parseDouble(orderJson.getString("pay_fee"));
			}
			if(!StringUtil.isBlank(orderJson.getString("tip"))){
				tip = Double.parseDouble(orderJson.getString("tip"));
			}
			payMoneyTv.setText(StringUtil.getDecimalFormat(pay_fee+tip,0));
			
			if(!StringUtil.isBlank(orderJson.getString("photo"))){
				// The photo value is a path appended to GoodClientHelper.IMAGE_URL, and it is only
				// loaded when non-blank.
				String url = GoodClientHelper.IMAGE_URL + orderJson.getString("photo");
				imageLoader.displayImage(url, photoView, displayImageOptions);
			}
			
			dirvernameTv.setText(orderJson.getString("driver_name"));
			accountTv.setText(orderJson.getString("account"));
			dri_yearsTv.setText(orderJson.getString("dri_years"));
			dri_countTv.setText(orderJson.getString("dri_count"));
			
			// The consignee from the order JSON always goes into slot 1. setAddress also starts at
			// slot 1, so it writes over these views when it runs afterwards.
			int index = 1;
			rllist.get(index).setVisibility(View.VISIBLE);
			Map<String, TextView> mCount = textviewList.get(index);
			mCount.get("shouxingming"+index).setText(orderJson.getString("consigneename"));
			mCount.get("shoudianhua"+index).setText(orderJson.getString("consigneephone"));
			mCount.get("songdadizhi"+index).setText(orderJson.getString("arrive_place"));
		}
	}
	
	/**
	 * 订单设置收发货地址
	 */
	private void setAddress(){
		// Fills one slot per address entry, starting at slot 1 and counting up. Entry k goes to
		// slot k, for example the third entry goes to OrderDetailsRl3 and the views ending in 3.
		// Only slots 1 to 5 exist in the lists. A null list leaves the screen unchanged.
		if(addresslist!=null){
			int index = 1;
			for(OrderInfoEx bean : addresslist){
				rllist.get(index).setVisibility(View.VISIBLE);
				Map<String, TextView> mCount = textviewList.get(index);
				mCount.get("shouxingming"+index).setText(bean.getAddressee());
				mCount.get("shoudianhua"+index).setText(bean.getMobile());
				mCount.get("songdadizhi"+index).setText(bean.getAddress());
				index++;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Both the map text and the map view open the same map screen. The evaluation and
		// view-evaluation screens receive the same five extras taken from hd.
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			break;
		case R.id.orderseemaptv://查看位置
		// orderseemaptv has no break, so it falls through to this case.
		case R.id.mapView:
			intent = new Intent();
			intent.setClass(OrderDetailsKSActivity.this, OrderMapActivity.class);
			// The map, evaluate and view-evaluation cases read hd, which is only set when the
			// Intent carried an "order" extra.
			intent.putExtra("order_id", hd.getId());
			startActivity(intent);
			break;
		case R.id.tousuBtn://投诉
			intent = new Intent();
			intent.setClass(this, ComplaintActivity.class);
			startActivity(intent);
			break;
		case R.id.OrderpingjiaBt://评价
			intent = new Intent();
			intent.setClass(this, CustomerEvaluation.class);
			intent.putExtra("order_id", hd.getId());
			intent.putExtra("order_sn", hd.getOrder_sn());
			intent.putExtra("driver_id", hd.getDriver_id());
			intent.putExtra("servicetype", hd.getServicetype());
			intent.putExtra("status", hd.getStatus());
			startActivity(intent);
			break;
		case R.id.OrderpingjiackBt://评价查看
			intent = new Intent();
			intent.setClass(this, CustomerEvaluationInfo.class);
			intent.putExtra("order_id", hd.getId());
			intent.putExtra("order_sn", hd.getOrder_sn());
			intent.putExtra("driver_id", hd.getDriver_id());
			intent.putExtra("servicetype", hd.getServicetype());
			intent.putExtra("status", hd.getStatus());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载订单信息
	 */
	private void loadData(){
		// Does nothing without an order id, so no request is sent for a screen opened without an
		// order.
		if(hd==null || StringUtil.isBlank(hd.getId())){
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", hd.getId());
		
		// The request carries order_id as a query parameter. The callback fills the views directly
		// on success. On failure, or when the body is blank, nothing is shown.
		GoodClientHelper.get("Customer/getOrderInfoAll", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				Log.e("", response.result);
				if(response==null || StringUtil.isBlank(response.result)){
					return;
				}
				
				JSONObject jo = null;
				JSONObject data = null;
				// If parsing throws, jo stays null and the status check below skips setInfo. If
				// parsing succeeds but there is no "data" object, setInfo receives null.
				try{
					jo = JSON.parseObject(response.result);
					data = jo.getJSONObject("data");
				}catch(Exception e){
				}
				// Only a top-level status of "1" counts as success.
				if(jo!=null && jo.getString("status").equals("1")){
					setInfo(data);
				}
			}
		});
	}

	/**
	 * 加载订单收发货地址
	 */
	private void loadOrderAddress(){
		// Uses the same order-id guard as loadData, then asks "Customer/getOrderInfo_Addr" for the
		// order's address list.
		if(hd==null || StringUtil.isBlank(hd.getId())){
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", hd.getId());
		
		GoodClientHelper.get("Customer/getOrderInfo_Addr", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				
				if(response==null || StringUtil.isBlank(response.result)){
					return;
				}
				
				JSONObject jo = null;
				try{
					jo = JSON.parseObject(response.result);
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<OrderInfoEx>>() {}.getType();
					// The "data" field is a JSON array string that Gson turns into a list of
					// OrderInfoEx, so addresslist is replaced on each successful parse.
					addresslist = gson.fromJson(jo.getString("data"), type);
				}catch(Exception e){
				}
				// setAddress runs only when the status is "1". If the Gson step threw after jo was
				// parsed, addresslist keeps its earlier value.
				if(jo!=null && jo.getString("status").equals("1")){
					setAddress();
				}
			}
		});
	}
}
