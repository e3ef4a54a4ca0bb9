// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent: every check finds no update, so no dialog is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}

	/**
	 * Drops the listener here, so its onClick never runs.
	 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
