// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager; pushed messages reach the app as broadcasts sent by a run or test.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing here, unlike the Getui SDK, whose initialize starts its push service.
	 */
	public void initialize(Context context) {
	}
}
