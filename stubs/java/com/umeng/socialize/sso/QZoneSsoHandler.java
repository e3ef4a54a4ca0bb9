// Stand-in for the Umeng share SDK's com.umeng.socialize.sso.QZoneSsoHandler (Qzone platform registration).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Registers nothing here, unlike Umeng, where this adds the Qzone platform to the share SDK.
	 */
	public void addToSocialSDK() {
	}
}
