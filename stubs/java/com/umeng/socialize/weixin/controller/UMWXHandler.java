// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.controller.UMWXHandler (WeChat platform registration).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/**
	 * Registers nothing here, unlike Umeng, where this adds the WeChat platform to the share SDK.
	 */
	public void addToSocialSDK() {
	}
}
