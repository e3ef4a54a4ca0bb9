/*
 * Background service that checks the WeChat payment for an order and, when the server reports the
 * order as not yet created, submits it. Each start request of type OrderCreateCheck carrying an
 * order bean with a non-blank out_trade_no stores that bean in dataMap and starts a polling
 * thread. Each poll sends a payment query. A query reply with status "1" leads to a creation
 * check, and a creation check reply with any other status leads to an orderCreate request. That
 * request is built from the stored bean, but only when the bean has arrival coordinates. Every
 * step is an asynchronous HTTP callback, and only the polling thread's sleep paces the chain.
 */
package com.synetro.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.OrderAssignBean;
import com.synetro.bean.OrderClearingBean;
import com.synetro.bean.OrderCreateBean;
import com.synetro.bean.OrderInfo;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * 查询微信支付结果，订单未创建时自动提交订单
 */
public class OnlinePayForOrderCreateService extends Service{

	private final String TAG="OnlinePayForOrderCreateService";
	public static final String ACTION="com.synetro.service.OnlinePayForOrderCreateService";
	/**
	 * Keyed by out_trade_no and filled only in onStartCommand. getParams reads it to rebuild the
	 * order from the trade number alone. A repeated trade number replaces the earlier bean, and
	 * the shown code never removes entries.
	 */
	private Map<String,Object> dataMap = new HashMap<String, Object>();
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		
		String type = "";
		OrderCreateBean ocbean = null;
		OrderClearingBean orderClearingBean = null;
		OrderAssignBean orderAssignBean = null;
		
		try {
			if (intent!=null) {
				// Each extra is read inside one try block. A failing cast leaves that bean and
				// every later one null and swallows the exception, so polling does not start when
				// the order bean itself is affected.
				type = intent.getStringExtra("type");
				ocbean = (OrderCreateBean)intent.getSerializableExtra("OrderCreateBean");
				orderClearingBean = (OrderClearingBean)intent.getSerializableExtra("OrderClearingBean");
				orderAssignBean = (OrderAssignBean)intent.getSerializableExtra("OrderAssignBean");
			}
		} catch (Exception e) {
		}
		
		// A null intent, another type, a missing bean or a blank trade number all skip polling and
		// fall through to the default return.
		if ("OrderCreateCheck".equals(type)) {
			if (ocbean!=null && !StringUtil.isBlank(ocbean.getOut_trade_no())) {
				// The bean must be stored before polling starts, because the create step later
				// looks it up by trade number only.
				dataMap.put(ocbean.getOut_trade_no(), ocbean);
				startThread(ocbean.getOut_trade_no(),ocbean,orderClearingBean,orderAssignBean);
			}
		}
		
		// The restart policy is left to Service's default for onStartCommand.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Every accepted start request runs on its own thread. Each thread sends up to 10 payment queries,
	 * sleeping 6 seconds (1000*6 ms) after each one, and then stops the service.
	 */
	private void startThread(final String out_trade_no,OrderCreateBean ocbean,OrderClearingBean orderClearingBean,OrderAssignBean orderAssignBean){  
	    new Thread(){  
	        public void run() {  
	            Log.d("SingleService", Thread.currentThread().getName());  
	            // An interrupt only cuts the current sleep short, and c is decremented either way.
	            // The loop therefore always makes ten passes, about 10 × 6 s = 60 s plus request
	            // time, and ends with c at 0.
	            int c=10;  
	            while(c>0){  
	                c--;  
	                try {  
	                	// The query call returns at once and its reply arrives later. Up to ten
	                	// replies can come back, and each one with status "1" starts the creation
	                	// check again.
	                	sendWechatOrderQuery(out_trade_no);
	                    Thread.sleep(1000*6);
	                } catch (InterruptedException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	              
	            if(c<=0){
	                // stopSelf() with no start id stops the whole service, not only this request's
	                // work.
	                stopSelf();
	            }             
	        }  
	    }.start();  
    }  
	
	private void sendWechatOrderQuery(final String out_trade_no) {
		RequestParams _params = new RequestParams();
		// Only out_trade_no carries a value. type is fixed at "1", and order_id, customer_id and
		// mobile are sent empty.
		_params.put("type", "1");
		_params.put("order_id", "");
		_params.put("customer_id", "");
		_params.put("mobile", "");
		_params.put("out_trade_no", out_trade_no);
		GoodClientHelper.getloopj("Common/sendWechatOrderQuery", _params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Log.i(TAG, "微信支付查询："+"onStart()");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "微信支付查询："+""+content);
				if (!StringUtil.isBlank(content)) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(content);
					} catch (Exception e) {
					}
					
					// A blank body, text that is not JSON, or any status other than "1" ends this
					// poll's chain.
					if (jo!=null && jo.getString("status").equals("1")) {
						checkOrderIsCreateService(out_trade_no);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure 微信支付查询："+content);
			}
		});
	}
	
	private void checkOrderIsCreateService(final String out_trade_no) {
		RequestParams _params = new RequestParams();
		_params.put("out_trade_no", out_trade_no);
		
		GoodClientHelper.getloopj("Common/checkOrderIsCreate", _params, new AsyncHttpResponseHandler() {
			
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
					
					// Unlike the payment query, status "1" here stops the chain. A parsed reply
					// with status "0", for example, leads on to submitting the order.
					if (jo!=null && !jo.getString("status").equals("1")) {
						// 订单未创建，提交订单到服务端
						orderCreateService(out_trade_no);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Returns null when dataMap has no bean under out_trade_no, the bean is null, or its arrive_x
	 * list is null or empty. In each of those cases orderCreateService sends nothing. Otherwise
	 * the form fields are copied from the stored bean.
	 */
	private RequestParams getParams(String out_trade_no){
		int type = 0;
		RequestParams params = null;
		if (dataMap != null && dataMap.size()>0) {
			if (dataMap.containsKey(out_trade_no)) {
				OrderCreateBean ocbean = (OrderCreateBean) dataMap.get(out_trade_no);
				if (ocbean!=null && ocbean.getArrive_x()!=null && ocbean.getArrive_x().size()>0) {
					if (type==0) {
						params = new RequestParams();
					}
					params.put("servicetype", ocbean.getServicetype());
					params.put("consignee", ocbean.getConsignee());
					params.put("mobile", ocbean.getMobile());
					params.put("subcribe_time", ocbean.getSubcribe_time());
					params.put("customerphone", ocbean.getCustomerphone());
					
					params.put("customername", ocbean.getCustomername());
					params.put("departure_place", ocbean.getDeparture_place());
					params.put("departure_x", ocbean.getDeparture_x());
					params.put("departure_y", ocbean.getDeparture_y());		
					
					params.put("driver_numbers", ocbean.getDriver_numbers());
					params.put("driver_id", ocbean.getDriver_id());
					params.put("arrive_place", ocbean.getArrive_place());
					params.put("consigneename", ocbean.getConsigneename());
					
					params.put("consigneephone", ocbean.getConsigneephone());
					params.put("arrive_x", ocbean.getArrive_x());
					params.put("arrive_y", ocbean.getArrive_y());
					params.put("content", ocbean.getContent());
					
					params.put("mileage", ocbean.getDistance());
					params.put("member_id", ocbean.getMember_id());
					params.put("mileage", ocbean.getMileage());			
					params.put("pay_fee", ocbean.getPay_fee());
					
					params.put("startprice", ocbean.getStartprice());
					params.put("perprice", ocbean.getPerprice());
					params.put("tip", ocbean.getTip());
					params.put("pay_sum", ocbean.getPay_sum());
					
					params.put("order_from", ocbean.getOrder_from());
					params.put("pay_mode", ocbean.getPay_mode());
					
					params.put("issendorbuy", ocbean.getIssendorbuy());
					params.put("out_trade_no", ocbean.getOut_trade_no());
					
				}
			}
		}
		return params;
	}
	
	private void orderCreateService(final String out_trade_no){
		// A null result from getParams means no request is sent.
		RequestParams params = getParams(out_trade_no);
		if (params != null) {
			GoodClientHelper.getloopj("Common/orderCreate", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, String response) {
					super.onSuccess(statusCode, response);
					Log.i(TAG, " onSuccess orderCreate "+response);
					if (!StringUtil.isBlank(response)) {
						JSONObject jo = null;
						JSONArray ja = null;
						ArrayList<String> orderIdList = new ArrayList<String>();
						try {
							jo = JSON.parseObject(response);
							// If data cannot be parsed as an array, the exception is swallowed and
							// ja stays null. The copy loop is then skipped, but a status of "1"
							// still leads to the clearing step.
							ja = JSON.parseArray(jo.getString("data"));
						} catch (Exception e) {
						}
						
						// The order ids are copied as strings into a list local to this callback.
						if (jo!=null && jo.getString("status").equals("1")) {
							if (ja!=null && ja.size()>0) {
								if (orderIdList!=null && orderIdList.size()>0) {
									orderIdList.clear();
								}
								for (int i = 0; i < ja.size(); i++) {
									orderIdList.add(ja.getString(i));
								}
							}
							
							// 订单结算
							OrderClearingService();
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, " onFailure orderCreate " + content);
				}
			});
		}
	}
	
	private void OrderClearingService(){
		
	}
	
	private void orderAssignService(){
		
	}
	
	/**
	 * The reply, success or failure, always ends in stopSelf, which stops the whole service.
	 */
	private void checkOrderStatus(final String order_id,final String driver_id){
		RequestParams params = new RequestParams();
		
		GoodClientHelper.getloopj("Custom/push", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				Log.i(TAG, " onSuccess "+arg1);
				if (!StringUtil.isBlank(arg1)) {
					
				}
				stopSelf();
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.i(TAG, " onFailure "+arg1);
				stopSelf();
			}
		});
	}

	private void customer_order_accept(final String notice_id,final String order_id,
			final OrderInfo bean,final String content){
		
		stopSelf();
	}
	
	private void customer_order_clearing(final String notice_id,final String order_id,
			final OrderInfo bean,final String content){
		
		stopSelf();
	}

	/**
	 * Reads the class name of the top activity in the first task from getRunningTasks(1). On
	 * recent Android releases that call returns only the caller's own tasks.
	 */
	public  String getRunningActivityName(){
		ActivityManager activityManager=(ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		
		Log.i(TAG, runningActivity);
		return runningActivity;
	}
}
