/*
 * Callback screen for share results. The base class dispatches the intent, and onResp logs errCode
 * and forwards the response to a listener held in a static field.
 */
package com.synetro.activity.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信分享结果回调：把 BaseResp 交给当前登记的监听者，然后关闭。
 */
public class WXEntryActivity extends WXCallbackActivity {
	private static final String TAG = "WXEntryActivity";

	/**
	 * The field is static, so the listener outlives any single activity instance. Passing null to
	 * the setter stops forwarding.
	 */
	private static OnWXEntryActivityListener mListener;

	/** 只保留最后登记的一个监听者 */
	public static void setOnWXEntryActivityListener(OnWXEntryActivityListener listener) {
		mListener = listener;
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp, errCode = " + resp.errCode);
		if (mListener != null) {
			mListener.WXEntryActivityonResp(resp);
		}
	}

	public interface OnWXEntryActivityListener {
		void WXEntryActivityonResp(BaseResp resp);
	}
}
