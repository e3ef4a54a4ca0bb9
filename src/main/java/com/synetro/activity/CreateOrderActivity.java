/*
 * Shows a customer's current order while it waits to be taken, polling the server every six
 * seconds until every order moves past status 1. The executor thread calls customCurrentOrder,
 * whose HTTP callback fills mOrderInfoList and posts a message to mHandler. On the main thread,
 * mHandler refreshes the views through initData and, for a single order, requests its driver
 * details through getAppDriverOrderInfo, whose reply reaches mHandler the same way. The poll's
 * reply can finish the screen, or mHandler can open the order list when no order still has status
 * 1 or below.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 订单提交 */
public class CreateOrderActivity extends Activity {

	private static final String TAG = "CreateOrderActivity";

	TextView ordersnTv;
	TextView orderaddressTv;
	TextView ordermobileTv;
	RelativeLayout ordermoreRl;
	RelativeLayout orderoneRl1;
	RelativeLayout orderoneRl2;
	TextView drivernameTv;
	TextView drivermobileTv;
	TextView cancelorderTv;

	/**
	 * Written by the poll's HTTP callback and read on the main thread by initData, mHandler and
	 * the cancel button; each poll replaces the whole list.
	 */
	List<OrderInfo> mOrderInfoList = null;
	/**
	 * initData fills the views only while this is true.
	 */
	boolean isFirstIn = true;
	/**
	 * Defaults to "0" and is replaced by the launching intent's "othernum" extra when one exists;
	 * its number picks the single-order or multi-order layout.
	 */
	String othernum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorder);
		init();
		// Polling starts before othernum is read, but the first reply arrives through an
		// asynchronous callback.
		begionSchedule();
		if (getIntent() != null && getIntent().getExtras() != null) {
			othernum = getIntent().getExtras().getString("othernum");
		}
		if (!StringUtil.isBlank(othernum)) {
			// A value of 0 or 1 shows the single-order panel; 2 or more shows the multi-order
			// panel and hides both single-order panels.
			if (Integer.parseInt(othernum) <= 1) {
				ordermoreRl.setVisibility(View.GONE);
				orderoneRl1.setVisibility(View.VISIBLE);
			} else {
				ordermoreRl.setVisibility(View.VISIBLE);
				orderoneRl1.setVisibility(View.GONE);
				orderoneRl2.setVisibility(View.GONE);
			}
		}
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
		// Stops the polling so no further requests are made after the screen is gone.
		schedule.shutdownNow();
	}

	private void init() {
		ordersnTv = (TextView) findViewById(R.id.ordersnTv);
		orderaddressTv = (TextView) findViewById(R.id.orderaddressTv);
		ordermobileTv = (TextView) findViewById(R.id.ordermobileTv);
		ordermoreRl = (RelativeLayout) findViewById(R.id.ordermoreRl);
		orderoneRl1 = (RelativeLayout) findViewById(R.id.orderoneRl1);
		orderoneRl2 = (RelativeLayout) findViewById(R.id.orderoneRl2);
		drivernameTv = (TextView) findViewById(R.id.drivernameTv);
		drivermobileTv = (TextView) findViewById(R.id.drivermobileTv);
		cancelorderTv = (TextView) findViewById(R.id.cancelorderTv);

		cancelorderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreateOrderActivity.this, CancelOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("othernum", othernum);
				// The cancel screen cancels the order shown here and requires its service type;
				// this screen follows a driver-service (代驾) order.
				if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
					bundle.putString("order_id", mOrderInfoList.get(0).getId());
					bundle.putString("order_sn", mOrderInfoList.get(0).getOrder_sn());
				}
				bundle.putString("servicetype", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * The single-order branch also starts the driver lookup, so each refresh that takes it issues
	 * one more request.
	 */
	private void initData() {
		if (isFirstIn) {
			if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
				if (mOrderInfoList.size() == 1) {
					ordermoreRl.setVisibility(View.GONE);
					orderoneRl1.setVisibility(View.VISIBLE);
					ordersnTv.setText(mOrderInfoList.get(0).getOrder_sn());

					// Hides the driver panel unless the order has status "1" or has a driver that
					// is not at status "0"; for example, status "2" with a blank driver id hides
					// it.
					if (!mOrderInfoList.get(0).getStatus().equals("1")
							&& (StringUtil.isBlank(mOrderInfoList.get(0).getDriver_id()) || mOrderInfoList
									.get(0).getStatus().equals("0"))) {
						orderoneRl2.setVisibility(View.GONE);
					}
					getAppDriverOrderInfo();
				} else {
					ordermoreRl.setVisibility(View.VISIBLE);
					orderoneRl1.setVisibility(View.GONE);
					orderoneRl2.setVisibility(View.GONE);
					// Builds a range label from the first order number plus the last three
					// characters of the last one, so "A1001" and "A1005" show as "A1001-005".
					String sn = mOrderInfoList.get(0).getOrder_sn()
							+ "-"
							+ mOrderInfoList
									.get(mOrderInfoList.size() - 1)
									.getOrder_sn()
									.substring(
											mOrderInfoList
													.get(mOrderInfoList.size() - 1)
													.getOrder_sn().length() - 3,
											mOrderInfoList
													.get(mOrderInfoList.size() - 1)
													.getOrder_sn().length());
					ordersnTv.setText(sn);
				}

				// Departure places longer than 10 characters are drawn at text size 12 so they
				// fit.
				if ((!StringUtil.isBlank(mOrderInfoList.get(0).getDeparture_place()))
						&& mOrderInfoList.get(0).getDeparture_place().length() > 10) {
					orderaddressTv.setTextSize(12);
				}
				orderaddressTv.setText(mOrderInfoList.get(0).getDeparture_place());

				ordermobileTv.setText(mOrderInfoList.get(0).getMobile());
			}
		}
	}

	/**
	 * 处理请求结果，所有订单状态均大于1时跳转到订单列表
	 * */
	private final int onStart = 1;
	private final int onSuccess = 2;
	private final int onFailure = 3;
	private final int onSuccess_getAppDriverOrderInfo = 101;
	private final int onSuccess_customCurrentOrder = 102;
	/**
	 * Runs on the main thread and dispatches on arg1; only the values 102 and 101 have cases, and
	 * other values are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case onSuccess_customCurrentOrder:
				initData();
				if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
					// Stays true only if every order's status parses to a number above 1; the
					// first order at 1 or below keeps this screen open.
					boolean b = true;
					for (OrderInfo oi : mOrderInfoList) {
						if (Integer.parseInt(oi.getStatus()) <= 1) {
							b = false;
							break;
						}
					}

					if (b) {
						Intent intent = new Intent();
						intent.setClass(CreateOrderActivity.this, MyOrderListActivity.class);
						intent.putExtra("othernum", othernum);
						startActivity(intent);
						finish();
					}
				}
				break;
			case onSuccess_getAppDriverOrderInfo:
				if (msg.obj != null) {
					JSONObject jo1 = (JSONObject) msg.obj;
					// Shows the driver only when work_status is present and not "0"; otherwise the
					// panel keeps whatever visibility it had.
					if (!StringUtil.isBlank(jo1.getString("work_status"))
							&& !jo1.getString("work_status").equals("0")) {
						drivernameTv.setText(jo1.getString("name") + "师傅,将为您提供本次代驾服务");
						drivermobileTv.setText("联系电话:" + jo1.getString("mobile"));
						orderoneRl2.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		};
	};

	/**
	 * 刷新线程
	 * */
	ScheduledExecutorService schedule = Executors.newScheduledThreadPool(2);
	/**
	 * Each run sends one request; scheduleWithFixedDelay waits six seconds after a run returns,
	 * and the run returns once the request is issued, not when its reply comes back.
	 */
	Runnable mRunnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		@Override
		public void run() {
			customCurrentOrder();
			System.out.println("CreateOrderActivity do something  at:" + sdf.format(new Date()));
		}
	};

	/**
	 * 启动定时程序
	 * */
	@SuppressLint("SimpleDateFormat")
	private void begionSchedule() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		System.out.println("CreateOrderActivity begin to do something at:" + sdf.format(new Date()));
		// 参数：1、任务体 2、首次执行的延时时间
		// 3、任务执行间隔 4、间隔时间单位
		schedule.scheduleWithFixedDelay(mRunnable, 0, 6, TimeUnit.SECONDS);
	}

	/**
	 * Reads the stored user and asks for that customer's current orders, identified by customer id
	 * and mobile number.
	 */
	private void customCurrentOrder() {
		final User bean = SharedPrefUtil.getUserBean(CreateOrderActivity.this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("mobile", bean.getMobile());

		GoodClientHelper.get("Customer/customCurrentOrder", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any parse failure leaves jo null, so nothing further happens for that reply; if
				// only the "data" conversion fails, the status is still acted on.
				if (responseInfo != null && (!StringUtil.isBlank(responseInfo.result))) {
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(responseInfo.result);
						Gson g = new Gson();
						Type mType = new TypeToken<List<OrderInfo>>() {
						}.getType();
						// Converts the "data" array into OrderInfo objects and replaces the list
						// before the handler is told.
						mOrderInfoList = g.fromJson(jo.getString("data"), mType);
					} catch (Exception e) {
					}
					if (jo != null) {
						// Status "1" hands the refresh to the main thread; status "0" closes the
						// screen; any other status is ignored.
						if (jo.getString("status").equals("1")) {
							try {
								Message msg = mHandler.obtainMessage();
								msg.arg1 = onSuccess_customCurrentOrder;
								msg.obj = "";
								mHandler.sendMessage(msg);
							} catch (Exception e) {
							}
						} else if (jo.getString("status").equals("0")) {
							finish();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Called from initData only when exactly one order is listed, so index 0 is that order.
	 */
	private void getAppDriverOrderInfo() {
		String order_id = mOrderInfoList.get(0).getId();
		if (!StringUtil.isBlank(order_id)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			GoodClientHelper.get("Customer/getAppDriverOrderInfo", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo != null && (!StringUtil.isBlank(responseInfo.result))) {
						JSONObject jo = null, jo1 = null;
						try {
							jo = JSON.parseObject(responseInfo.result);
							jo1 = jo.getJSONObject("data");
						} catch (Exception e) {
						}
						if (jo != null) {
							// On status "1" the "data" object, or null if it was missing, goes to
							// the handler, which skips a null object; other statuses produce no
							// message.
							if (jo.getString("status").equals("1")) {
								try {
									Message msg = mHandler.obtainMessage();
									msg.arg1 = onSuccess_getAppDriverOrderInfo;
									msg.obj = jo1;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							} else if (jo.getString("status").equals("0")) {
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
}
