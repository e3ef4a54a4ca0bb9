// Stand-in for the Umeng share SDK's com.umeng.socialize.sso.UMQQSsoHandler (QQ platform registration).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	private String targetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Registers nothing here, unlike Umeng, where this adds the QQ platform to the share SDK.
	 */
	public void addToSocialSDK() {
	}
}
