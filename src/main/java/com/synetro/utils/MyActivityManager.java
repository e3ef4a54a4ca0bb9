/*
 * A single process-wide holder of the last activity it was given, held weakly so it can still be
 * collected. MyApplication sets it on every resume.
 */
package com.synetro.utils;

import java.lang.ref.WeakReference;

import android.app.Activity;

/**
 * 记录当前在前台的 Activity
 */
public class MyActivityManager {

	private static MyActivityManager sInstance = new MyActivityManager();

	/**
	 * It is not cleared on pause, so it can name an activity no longer in front until another
	 * resumes.
	 */
	private WeakReference<Activity> sCurrentActivityWeakRef;

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		return sInstance;
	}

	public Activity getCurrentActivity() {
		return sCurrentActivityWeakRef == null ? null : sCurrentActivityWeakRef.get();
	}

	public void setCurrentActivity(Activity activity) {
		sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
	}
}
