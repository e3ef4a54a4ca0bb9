/*
 * Only writes the given message to the error log under the CrashHandler tag.
 */
package com.synetro.utils;

import android.util.Log;

public class CrashHandler {

	public static final String TAG = "CrashHandler";

	/** 记录捕获到的异常信息 */
	public static void uncaughtException2Task(String msg) {
		Log.e(TAG, msg);
	}
}
