/*
 * Callback screen for payment results. The base class dispatches the intent, and onResp logs
 * errCode and hands the response to one static listener.
 */
package com.synetro.activity.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果回调：把 BaseResp 交给当前登记的监听者，然后关闭。
 */
public class WXPayEntryActivity extends WXCallbackActivity {
	private static final String TAG = "WXPayEntryActivity";

	/**
	 * Shared by every instance. While it is null, a payment response is only logged and then
	 * dropped.
	 */
	private static OnWXPayEntryActivityListener mListener;

	/** 只保留最后登记的一个监听者 */
	public static void setOnWXPayEntryActivityListener(OnWXPayEntryActivityListener listener) {
		mListener = listener;
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (mListener != null) {
			mListener.WXPayEntryActivityonResp(resp);
		}
	}

	public interface OnWXPayEntryActivityListener {
		void WXPayEntryActivityonResp(BaseResp resp);
	}
}
