/*
 * Receives push broadcasts for one SDK action and routes them. A message broadcast carries a byte
 * payload that is decoded to a string, parsed as JSON and dispatched by its type field, and each
 * dispatch starts PushService with the raw data and a type extra. A client-id broadcast stores the
 * id in the users preferences under imei and forwards it to PushService. For types outside the
 * known customer_* set, the receiver also brings the app's task to the front or opens MapActivity.
 * The context of the latest broadcast sits in a static field used by the forwarding methods and
 * getRunningActivityName, and a registered listener gets every decoded message after dispatch.
 */
package com.synetro.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.MapActivity;

import java.util.Iterator;
import java.util.List;

/**
 * push receiver
 * <br>Type:	android.content.BroadcastReceiver
 */
public class PushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "PushReceiver";
	private final String PushReceiverACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private Intent iService;
	/**
	 * Static so the static getRunningActivityName can reach it. It holds the context from the
	 * latest onReceive and stays null until the first broadcast.
	 */
	private static Context mContext;
	private PowerManager.WakeLock mWakeLock;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		mContext = context;
		if (intent.getAction().equals(PushReceiverACTION)) {
			Bundle bundle = intent.getExtras();
			// A missing action key reads as 0 and falls to the default branch.
			switch (bundle.getInt("action")) {
				case 10001:		// 接收到消息
					byte[] payload	= bundle.getByteArray("payload");
					
					if (payload!=null) {
						// Decoded with the platform default charset, which is UTF-8 on Android.
						String data = new String(payload);
						Log.i(TAG, "onReceive    PushConsts.GET_MSG_DATA:" + data);
						// Dispatch runs before the listener, so service starts and any task switch
						// happen first. The listener still gets the raw string even when it is not
						// JSON or has no type.
						checkPush(data);
						
						if (mMessageListener != null) {
							mMessageListener.OnReceived(data);
						}
					}
					
					break;
				case 10002:		// 获取ClientID
					String cid = bundle.getString("clientid");
					
					// commit writes the preference synchronously on the receiver's thread, before
					// the id is forwarded.
					sp = context.getSharedPreferences("users", Context.MODE_PRIVATE);
					ed = sp.edit();
					ed.putString("imei", cid);
					ed.commit();
					
					updateClientId(cid);
					break;
				default:	
					break;
			}
		}
	}

	public interface PushMessageListener {
		
		/**
		 * receiver message 
		 * @param message Receiver message
		 */
		void OnReceived(String message);
	}
	
	/**
	 * Static, so one listener serves every receiver instance. Setting a new one replaces the old,
	 * and null disables it.
	 */
	static PushMessageListener mMessageListener = null;
	
	public static void setOnReceivedMessageListener(PushMessageListener messageListener) {
		mMessageListener = messageListener;
	}
	
	/**
	 * Sends the id twice: raw in clientid and wrapped as JSON in data, so "abc" becomes
	 * {"clientid":"abc"}. It needs mContext, which onReceive sets.
	 */
	public void updateClientId(String cid){
		Log.i(TAG, " updateClientId "+cid);
		JSONObject jo = new JSONObject();
		jo.put("clientid", cid);
		iService = new Intent(mContext,PushService.class);
		iService.putExtra("data", jo.toJSONString());
		iService.putExtra("clientid", cid);
		iService.putExtra("type", "updateClientId");
		mContext.startService(iService);
	}
	
	private void checkPush(String data){
		JSONObject jo = null;
		try {
			jo = JSON.parseObject(data);
		} catch (Exception e) {
		}
		if (jo!=null) {
			String type = jo.getString("type");
			// A message without a type is dropped here.
			if (type == null) {
				return;
			}

			// Matching is case-insensitive. Because of the contains test, a type such as
			// "New_Customer_Notice" is handled as a notice before the exact-match branches.
			if (type.toLowerCase().equals("customer_notice") || type.toLowerCase().contains("customer_notice")) {	
				// 通知
				customer_notice(data);
			}else if (type.toLowerCase().equals("customer_order_accept")) { 	// 订单改变状态
				// Each exact match forwards a lowercase constant as the type. A push typed
				// "Customer_Order_Accept" therefore reaches PushService as customer_order_accept.
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				iService.putExtra("type", "customer_order_accept");
				mContext.startService(iService);
			}else if (type.toLowerCase().equals("customer_order_clearing")) {
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				iService.putExtra("type", "customer_order_clearing");
				mContext.startService(iService);	
			}else if (type.toLowerCase().equals("customer_order_complete")) {
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				iService.putExtra("type", "customer_order_complete");
				mContext.startService(iService);	
			}else if (type.toLowerCase().equals("customer_order_payment")) {
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				iService.putExtra("type", "customer_order_payment");
				mContext.startService(iService);
			}else if (type.toLowerCase().equals("customer_order_cancel")) {
				// 取消
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				iService.putExtra("type", "customer_order_cancel");
				mContext.startService(iService);
			}else {
				// 其他类型：交给服务处理，并把应用切到前台
				iService = new Intent(mContext,PushService.class);
				iService.putExtra("data", data);
				// Unknown types keep their original spelling, unlike the branches above.
				iService.putExtra("type", type);
				mContext.startService(iService);
				
				ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE) ;
				// Scans up to 100 tasks and brings the first one whose top activity belongs to
				// this app's package to the front. moveTaskToFront needs the REORDER_TASKS
				// permission.
				List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
				Iterator<ActivityManager.RunningTaskInfo> iterator = taskList.iterator();
				while (iterator.hasNext()) {
				   ActivityManager.RunningTaskInfo rti = iterator.next();
				   if (rti.topActivity.getPackageName().equals(mContext.getPackageName())) {
					   mAm.moveTaskToFront(rti.id, 0);
					   return;
				   }
				}
				// Reached only when no task of this app was found. FLAG_ACTIVITY_NEW_TASK is
				// required to start an activity from a non-activity context.
				Intent resultIntent = new Intent(mContext,MapActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				mContext.startActivity(resultIntent);
			}
		}
	}
	private void customer_notice(String data){
		Log.d("onReceive", "customer_notice:" + data);
		// The type is fixed as customer_notice, whatever spelling or prefix the push used.
		iService = new Intent(mContext,PushService.class);
		iService.putExtra("data", data);
		iService.putExtra("type", "customer_notice");
		mContext.startService(iService);
	}


	/**
	 * Relies on mContext from an earlier onReceive, so it needs at least one broadcast to have
	 * arrived.
	 */
	public static String getRunningActivityName(){
		ActivityManager activityManager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		
		Log.i(TAG, runningActivity);
		return runningActivity;
	}
}
