/*
 * Handles push payloads handed to this service as intent extras: "data" holds a JSON object and
 * "type" selects the action. onStartCommand parses the JSON, then calls showNotice with it;
 * showNotice branches on the JSON's own "type" field. After that, onStartCommand dispatches on the
 * extra: it uploads the push client id, opens a notice or order screen, or simply stops the
 * service. A "customer_share" payload is kept in shareActivity, and a confirmation dialog leads on
 * to a WeChat Moments share. A successful share claims a coupon through bindingCouponByEvaluate.
 */
package com.synetro.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.OrderListInfoActivity;
import com.synetro.activity.OrderListInfoPaymentActivity;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXEntryActivity;
import com.synetro.bean.AllActivity;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogShareCoupon;
import com.synetro.helper.GoodClientHelper;
import com.synetro.notifications.tools.InNoticeInfoActivity;
import com.synetro.utils.MyActivityManager;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.CustomShareBoard;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Registers itself as the listener for the share-coupon dialog and the WeChat entry activity, so
 * their callbacks run on this service instance.
 */
public class PushService extends Service implements DialogShareCoupon.OnDialogShareCouponListener, WXEntryActivity.OnWXEntryActivityListener{
	public static final String ACTION = "com.synetro.service.PushService";
	
	public static final String DESCRIPTOR = "com.umeng.share";
	private final String TAG = "PushService";
	 /**
	  * Set by showNotice for a "customer_share" payload and read later by sharecoupon_yes,
	  * setShareContent and postShare. Each share push overwrites it, so those callbacks always use
	  * the latest payload.
	  */
	 AllActivity shareActivity= null;
	/**
	 * Share controller keyed by DESCRIPTOR. setShareContent stores the media on it, and
	 * performShare posts through it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);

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

	/**
	 * There are two separate type keys. The intent extra "type" chooses the branch below, while
	 * the "type" field inside the JSON drives showNotice. A missing intent or unparsable data
	 * leaves jo null, and then nothing is done.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		String data = null;
		String type = "";
		JSONObject jo = null;
		if (intent != null) {
			try {
				data = intent.getStringExtra("data");
				type = intent.getStringExtra("type");
				// Defaulting to "" keeps the equals calls below from failing when the extra is
				// absent.
				if (type == null) {
					type = "";
				}
				// Any exception while reading extras or parsing is swallowed, so jo stays null and
				// the payload is ignored.
				jo = JSON.parseObject(data);
			} catch (Exception e) {
			}
		}
		if (jo != null) {
			// Runs for every parsed payload before the type dispatch. One push can therefore both
			// show a dialog and trigger a branch below.
			showNotice(jo);
			if (type.equals("updateClientId")) {
				String clientid = jo.getString("clientid");
				User u = SharedPrefUtil.getUserBean(getApplicationContext());
				// The client id is uploaded only when the payload carries one and a stored user
				// with a non-blank id exists.
				if (!StringUtil.isBlank(clientid) && u != null
						&& !StringUtil.isBlank(u.getId())) {
					updateClientId(u.getId(), u.getMobile(), clientid);
				}
			}else if(type.equals("customer_notice")){//消息通知
				String title = jo.getString("title");
				String content = jo.getString("content");
				String  link = jo.getString("link");
				String wapaddress = jo.getString("wapaddress");
				String push_title = jo.getString("push_title");
				String notice_id = jo.getString("notice_id");
				// The title and push_title values are read here but not passed on into the notice
				// intent.
				customer_notice(title,content,wapaddress,push_title,link,notice_id);
			}else if (type.equals("customer_order_accept")) {// 司机已经接了你的订单
				// Each order branch parses the nested "data" string into OrderInfo. If parsing
				// fails, bean stays null and the branch does nothing; the service is not stopped
				// on that path.
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String notice_id = jo.getString("notice_id");
					String order_id = jo.getString("order_id");
					
					String content = jo.getString("content");
					customer_order_accept(notice_id,order_id,bean,content);
					
				}
			} else if (type.equals("customer_order_clearing")) {// 订单已经结算完毕
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String notice_id = jo.getString("notice_id");
					String order_id = jo.getString("order_id");
					String content = jo.getString("content");
					customer_order_clearing(notice_id,order_id,bean,content);
				}
			} else if (type.equals("customer_order_complete")) {// 已完成--后台管理员结算完订单
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String order_id = jo.getString("order_id");
					customer_order_complete(order_id,bean);
					
				}
			} else if (type.equals("customer_order_payment")) {// 已支付
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String order_id = jo.getString("order_id");
					customer_order_payment(order_id,bean);
				
				}
			} else if (type.equals("customer_order_cancel")) {// 因为支付超时，订单自动取消
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String order_id = jo.getString("order_id");
					customer_order_cancel(order_id,bean);
				}
			}  else if (type.equals("customer_order_unpaid")) {// 未支付
				OrderInfo bean = null;
				try {
					bean = JSON.parseObject(jo.getString("data"),
							OrderInfo.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					String order_id = jo.getString("order_id");
					customer_order_unpaid(order_id,bean);
				
				}
			}
		}
		// The return value is left to the base Service, so the restart behaviour is the platform
		// default.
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
	 * Only "customer_share" and "customer_orderstatus_4" act here. For example,
	 * {"type":"customer_orderstatus_4","order_id":"9"} opens the evaluation screen for order 9,
	 * while status 5 only logs the foreground activity.
	 */
	private void showNotice(JSONObject jo) {
		String type = jo.getString("type");
		if (!StringUtil.isBlank(type)) {
			if ("customer_share".equals(type)){//推荐好友分享
				shareActivity = null;
				try {
					// Fastjson is tried first. Gson is the fallback only when fastjson returns
					// null, and an exception in either leaves shareActivity null.
					shareActivity = JSONObject.parseObject(jo.getString("data"),
							AllActivity.class);
					if (shareActivity == null) {
						Gson gson = new Gson();
						shareActivity = gson.fromJson(jo.getString("data"),
								new TypeToken<AllActivity>() {
								}.getType());
					}
				} catch (Exception e) {
				}
				// A dialog appears only for a parsed activity whose id is positive.
				if(shareActivity!=null&&shareActivity.getId()>0){
					DialogShareCoupon dialog = new DialogShareCoupon(this);
					dialog.setOnDialogShareCouponListener(this);
					// A service has no activity window, so the dialog must be raised as a system
					// alert window for show() to attach it.
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				}
				
			}
		
			if("customer_orderstatus_6".equals(type)){//司机认领，给客户弹
			
			}else if("customer_orderstatus_0".equals(type)){//待接单
				
			}else if("customer_orderstatus_1".equals(type)){//待结算
			
			}else if("customer_orderstatus_2".equals(type)){//进行中
			
			}else if("customer_orderstatus_3".equals(type)){//已结束
				
			}else if("customer_orderstatus_4".equals(type)){//已评价

					Intent intent = new Intent(PushService.this,CustomerEvaluation.class);
					intent.putExtra("order_id", jo.getString("order_id"));
					// NEW_TASK is needed because a service context starts this activity.
					// SINGLE_TOP reuses the screen if it is already on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				
			}else if("customer_orderstatus_5".equals(type)){//已关闭
				// The returned class name is discarded; this branch only writes it to the log.
				getRunningActivityName();
			}else if("customer_orderstatus_7".equals(type)){//已取消
				
			}
			
			
		}

	}

	/**
	 * Sends the stored user's id and mobile with the new push client id. The service stops itself
	 * on both success and failure, so its lifetime ends with this request.
	 */
	private void updateClientId(String customer_id, String mobile,
			String clientid) {
		RequestParams params = new RequestParams();
		params.put("customer_id", customer_id);
		params.put("mobile", mobile);
		params.put("clientid", clientid);
		GoodClientHelper.getloopj("Customer/updateClientId", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, " onSuccess " + content);
						if (!StringUtil.isBlank(content)) {

						}
						stopSelf();
					}
					
					@Override
					public void onFailure(Throwable throwable,
							String content) {
						super.onFailure(throwable, content);
						Log.i(TAG, " onFailure " + content);
						stopSelf();
					}
				});
	}

	/**
	 * Sends a request with empty params to "Customer/push". The order_id and driver_id arguments
	 * are not sent, and the service stops itself whichever way the request ends.
	 */
	private void checkOrderStatus(String order_id, String driver_id) {
		RequestParams params = new RequestParams();
		GoodClientHelper.getloopj("Customer/push", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, " onSuccess " + content);
						if (!StringUtil.isBlank(content)) {

						}
						stopSelf();
					}
					@Override
					public void onFailure(Throwable throwable,
							String content) { 
						super.onFailure(throwable, content);
						Log.i(TAG, " onFailure " + content);
						stopSelf();
					}
				});
	}
	/*
	 * 消息通知
	 * */
	private  void customer_notice( String title, String content, String wapaddress, String push_title, String link,String notice_id ){
		// Opens the notice screen with the id, link, wap address and content. Unlike the order
		// handlers, this path does not stop the service.
		Intent resultIntent = new Intent(PushService.this,InNoticeInfoActivity.class);
		resultIntent.putExtra("notice_id", notice_id);
		resultIntent.putExtra("link", link);
		resultIntent.putExtra("wapaddress", wapaddress);
		resultIntent.putExtra("content", content);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resultIntent);
	}
	/*
	 * 司机已经接了你的订单
	 * */
	
	private void customer_order_accept(String notice_id, String order_id, OrderInfo bean, String content){
		// The accept notice has no visible effect; it only ends the service.
		stopSelf();
	}
	/*
	 * 订单已经结算完毕
	 * */
	private void customer_order_clearing(String notice_id, String order_id, OrderInfo bean, String content){
		stopSelf();
	}
	/*
	 * 已完成--后台管理员结算完订单
	 * */
	private  void customer_order_complete(String order_id,OrderInfo bean){
		
		Intent resultIntent = new Intent(PushService.this,OrderListInfoActivity.class);
		resultIntent.putExtra("order_id", order_id);
		// The whole OrderInfo travels as an extra, so the target screen can render the order
		// without fetching it again.
		resultIntent.putExtra("orderinfo", bean);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resultIntent);
		stopSelf();
	}
	/*
	 * 已支付
	 * */
	private void customer_order_payment(String order_id,OrderInfo bean){
		// The paid-order screen gets the same order_id and orderinfo extras as the completed and
		// cancelled cases, but it is a different activity.
		Intent resultIntent = new Intent(PushService.this,OrderListInfoPaymentActivity.class);
		resultIntent.putExtra("order_id", order_id);
		resultIntent.putExtra("orderinfo", bean);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resultIntent);
		stopSelf();
	}
	/*
	 * 未支付
	 * */
	private  void customer_order_unpaid(String order_id,OrderInfo bean){
		stopSelf();
	}
	/*
	 * 因为支付超时，订单自动取消
	 * */
	private  void customer_order_cancel(String order_id,OrderInfo bean){
		// A cancelled order opens the same detail activity used for completed orders.
		Intent resultIntent = new Intent(PushService.this,OrderListInfoActivity.class);
		resultIntent.putExtra("order_id", order_id);
		resultIntent.putExtra("orderinfo", bean);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resultIntent);
		stopSelf();
	}
	 public String getRunningActivityName(){ 
	        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
	        // Asks for at most one task; its top activity is the one currently in the foreground.
	        String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getClassName(); 
	        Log.i(TAG,runningActivity);
	        return runningActivity; 
	 }

	/**
	 * Called back from the WeChat entry activity after a share returns. The error code picks the
	 * toast text, and only ERR_OK claims the coupon. performShare's eCode 200 path also calls
	 * bindingCouponByEvaluate, so both callbacks can claim after a single share.
	 */
	@Override
	public void WXEntryActivityonResp(BaseResp resp) {
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			bindingCouponByEvaluate();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG)
				.show();
	}
	@Override
	public void sharecoupon_yes(String ret) {
		if (shareActivity!=null&&!StringUtil.isBlank(shareActivity.getSubtitle())) {
			WXEntryActivity.setOnWXEntryActivityListener(this);
			addWXPlatform();
			setShareContent();
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);// 分享朋友圈
		}
	}
	@Override
	public void sharecoupon_no(String ret) {
		// Declining the share dialog ends the service.
		stopSelf();
	}
	/** 弹出分享面板 */
	private void postShare() {
		// Both the board's context and its anchor come from the activity that MyActivityManager
		// reports as current. The board opens at the bottom of that activity's window.
		CustomShareBoard shareBoard = new CustomShareBoard(
				MyActivityManager.getInstance().getCurrentActivity(),shareActivity);
		shareBoard.showAtLocation(MyActivityManager.getInstance()
				.getCurrentActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// The same id and secret configure both handlers below.
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// The second handler differs only by this flag, which makes it target Moments instead of a
		// chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 设置分享的内容
	 */
	private void setShareContent() {
		User bean = SharedPrefUtil.getUserBean(getApplicationContext());
		String param = "";
		if(bean!=null){
			// Tags the shared link with the sharer's id and the current time. For example, id 42
			// at time 1000 gives "?evaluate_customer_id=42&ctm=1000"; with no stored user, the
			// link gets no suffix.
			param = "?evaluate_customer_id="+bean.getId()+"&ctm="+System.currentTimeMillis();
		}
		if (shareActivity!=null&&!StringUtil.isBlank(shareActivity.getSubtitle())) {
			// The image address is the helper's image base URL followed by the activity's subphoto
			// path.
			String imgurl = GoodClientHelper.IMAGE_URL
					+ shareActivity.getSubphoto();
			UMImage urlImage = new UMImage(this, imgurl);
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareActivity.getSubtitle());
			weixinContent.setTitle(shareActivity.getTitle());
			weixinContent.setTargetUrl(shareActivity.getLink_wx()+param);
			weixinContent.setShareMedia(urlImage);
			// Chat content and Moments content are set separately on the controller. Each takes
			// the same subtitle, title, image and tagged link.
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareActivity.getSubtitle());
			circleMedia.setTitle(shareActivity.getTitle());
			circleMedia.setShareMedia(urlImage);
			circleMedia.setTargetUrl(shareActivity.getLink_wx()+param);
			mController.setShareMedia(circleMedia);

		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = platform.toString();
				// Only code 200 counts as success. The toast text is the platform name followed by
				// a success or failure phrase.
				if (eCode == 200) {
					showText += "平台分享成功";
					bindingCouponByEvaluate();
				} else {
					showText += "平台分享失败";
				}
				Toast.makeText(getApplicationContext(), showText,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * @功能描述 : 领取代金券
	 */
	private void bindingCouponByEvaluate() {
		// The stored user supplies the mobile and customer id that the coupon is bound to.
		User bean = SharedPrefUtil.getUserBean(PushService.this);
		RequestParams params = new RequestParams();
		params.put("mobile", bean.getMobile());
		params.put("customer_id", bean.getId());

		GoodClientHelper.postloopj("Customer/bindingCouponByEvaluate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String result) {
						Log.i(TAG, "评价提交：" + result);
						String msg = "";
						String status = "";
						if (result != null) {
							try {
								JSONObject jo = JSON.parseObject(result);
								// If msg or status is missing, the toString call throws. The catch
								// then leaves both as "", so no toast or dialog is shown.
								msg = jo.get("msg").toString();
								status = jo.get("status").toString();
							} catch (Exception e) {

							}
							// Status "1" shows the server message twice: once as a toast and once
							// in an alert dialog over the current activity.
							if (status.equals("1")) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								Activity activity = MyActivityManager
										.getInstance().getCurrentActivity();
								DialogAlert dialogAlert = new DialogAlert(
										activity, msg);
								dialogAlert.show();
							}
							super.onSuccess(result);
						}
					}

					@Override
					public void onFailure(Throwable throwable, String content) {
						super.onFailure(throwable, content);
					}
				});
	}
}
