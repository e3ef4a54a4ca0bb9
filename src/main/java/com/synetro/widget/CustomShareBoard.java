/*
 * Shows a bottom-style popup that shares an AllActivity item to WeChat, WeChat Moments, QQ or
 * QZone through the Umeng social service, then asks the server for a coupon after a successful
 * share. The constructor must run its steps in order: inflate the buttons, register the platform
 * handlers, then load per-platform content into the shared service. A platform click calls
 * postShare, which reads that stored content. Success, reported either as code 200 from the SDK
 * callback or as ERR_OK from the WeChat entry activity, leads to bindingCouponByEvaluate.
 */
package com.synetro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.R;
import com.synetro.activity.wxapi.WXEntryActivity;
import com.synetro.bean.AllActivity;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class CustomShareBoard extends PopupWindow  implements View.OnClickListener,WXEntryActivity.OnWXEntryActivityListener{
	
	private Activity mActivity;
    /**
     * Obtained with the same descriptor string that DESCRIPTOR holds; every handler and content
     * object below is registered on this one service.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * Supplies the title, subtitle, photo path and WeChat link for all four platforms; may be
     * null, which setShareContent and bindingCouponByEvaluate check.
     */
    private AllActivity mAA;
    
	public CustomShareBoard(Activity context, AllActivity aa) {
		super(context);
		this.mActivity = context;
		this.mAA = aa;
		initView(context);
		// 添加qq,qzone授权
		addQQQZonePlatform();
		
		// 添加微信授权
		addWXPlatform();
		
		addSMS();
		setShareContent();
		// Registered through a static setter, so WeChat responses routed through WXEntryActivity
		// reach WXEntryActivityonResp on this board.
		WXEntryActivity.setOnWXEntryActivityListener(this);
	}


	
	
    public static final String TAG = "CustomShareBoard";
    private static final String TIPS = "请移步官方网站 ";
    private static final String END_TIPS = ", 查看相关说明.";
    public static final String PERMISSION_URL = "请移步官方网站 http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
    public static final String TENCENT_OPEN_URL = "请移步官方网站 http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;

	private void initView(Context context) {
		LayoutInflater infalter = LayoutInflater.from(context);
		// Inflated with no parent, so the root's layout params are ignored; width and height are
		// set on the popup below instead.
		View v = infalter.inflate(R.layout.custom_board, null);

		v.findViewById(R.id.wechat).setOnClickListener(this);
		v.findViewById(R.id.wechat_circle).setOnClickListener(this);
		v.findViewById(R.id.qq).setOnClickListener(this);
		v.findViewById(R.id.qzone).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);

		this.setContentView(v);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// An empty background drawable lets a focusable PopupWindow close on outside touches and
		// the back key on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Each platform button maps to one SHARE_MEDIA value; ids not listed fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.wechat:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			performShare(SHARE_MEDIA.QZONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 执行分享动作
	 * 
	 * @param platform
	 */
	private void performShare(SHARE_MEDIA platform) {
		// Shares whatever content setShareContent registered for this platform; if that step was
		// skipped, no item content was set.
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						// Example: a QQ share returning 200 shows "QQ平台分享成功" and fires the coupon
						// request; any other code shows the failure text. The board closes in both
						// cases.
						String showText = platform.toString();
						// 200 表示分享成功
						if (eCode == 200) {
							showText += "平台分享成功";
							bindingCouponByEvaluate();
						} else {
							showText += "平台分享失败";
						}
						Toast.makeText(mActivity, showText,Toast.LENGTH_SHORT).show();
						CustomShareBoard.this.dismiss();
					}
				});
	}

	/**
	 * 添加微信及微信朋友圈平台
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		// Both handlers use the same credentials; the second differs only by setToCircle(true),
		// which registers Moments as a separate target.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * @功能描述 : 添加QQ及QQ空间平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId,appKey);
		// Sets the link that QQ shares point to through this handler; setShareContent later gives
		// its own target URL in the QQ content.
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();

	}

	private void addSMS() {
	}
	
	private void setShareContent() {
		// Content is loaded only when an item exists and has a non-blank subtitle. Otherwise the
		// user sees a toast and the service keeps no item content.
		if(mAA!=null&& !StringUtil.isBlank(mAA.getSubtitle())){
			// The image URL is the helper's IMAGE_URL prefix followed by the item's subphoto path,
			// for example the prefix plus "a.jpg".
			UMImage urlImage = new UMImage(mActivity, GoodClientHelper.IMAGE_URL+mAA.getSubphoto());
			// 微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(mAA.getSubtitle());
			weixinContent.setTitle(mAA.getTitle());
			// All four platforms use link_wx as their target URL, including QQ and QZone.
			weixinContent.setTargetUrl(mAA.getLink_wx());
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
			
			// 朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(mAA.getSubtitle());
			circleMedia.setTitle(mAA.getTitle());
			circleMedia.setShareMedia(urlImage);
			circleMedia.setTargetUrl(mAA.getLink_wx());
			mController.setShareMedia(circleMedia);
	
			// qq
			QQShareContent qq = new QQShareContent();
			qq.setShareContent(mAA.getSubtitle());
			qq.setTitle(mAA.getTitle());
			qq.setTargetUrl(mAA.getLink_wx());
			qq.setShareMedia(urlImage);
			mController.setShareMedia(qq);
	
			// qq空间
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(mAA.getSubtitle());
			qzone.setTargetUrl(mAA.getLink_wx());
			qzone.setTitle(mAA.getTitle());
			qzone.setShareMedia(urlImage);
			mController.setShareMedia(qzone);
		}else{
			Toast.makeText(mActivity, "分享数据为空", 500).show();
		}
	}
	
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public static final String SOCIAL_LINK  = "http://www.umeng.com/social";
	public static final String SOCIAL_CONTENT  = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，"
			+ "关注官方微博等功能（三）提供详尽的后台用户社交行为分析。"+ SOCIAL_LINK;


	/**
	 * 微信分享结果回调
	 */
	@Override
	public void WXEntryActivityonResp(BaseResp resp) {
		int result;
        // Only ERR_OK triggers the coupon request and closes the board. A cancel or a denial
        // leaves it open so the user can retry. Every branch picks a string resource for the
        // toast.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	bindingCouponByEvaluate();
            result = R.string.errcode_success;
            CustomShareBoard.this.dismiss();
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
    
    Toast.makeText(this.mActivity, result, Toast.LENGTH_LONG).show();
	}
	
	private void bindingCouponByEvaluate() {
		if(this.mAA == null)
		{
			 Toast.makeText(mActivity, "分享数据为空", 500).show();
		}
		// Reads the signed-in user saved in shared preferences; its mobile number and id are the
		// only request parameters.
		User user = SharedPrefUtil.getUserBean(mActivity);
		RequestParams params = new RequestParams();
		params.put("mobile", user.getMobile());
		params.put("customer_id",user.getId());
		GoodClientHelper.postloopj("Customer/bindingCouponByEvaluate", params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String responseBody) {
				Log.i(TAG, "评价提交：" + responseBody);
				String result = "";
				String status="";
				if (responseBody != null) {
					try {
						// Missing "msg" or "status" keys throw inside the try; the catch leaves
						// status empty, so no toast is shown.
						JSONObject ao = JSON.parseObject(responseBody);
						result = ao.get("msg").toString();
						status = ao.get("status").toString();
					} catch (Exception e) {
					}
					
					// The server's message appears only when status is "1"; other statuses are
					// logged above and otherwise ignored.
					if(status.equals("1")){
						Toast.makeText(CustomShareBoard.this.mActivity, result,Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(responseBody);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
}
