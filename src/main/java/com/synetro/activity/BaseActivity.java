/*
 * Lets a subclass ask for runtime permissions with one call and get one answer through
 * onPermissionCallbackListener. onRequestPermission keeps the listener in a field and either
 * answers at once or asks the system. onRequestPermissionsResult later reads the system's answer
 * and calls that same stored listener.
 */
package com.synetro.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.pm.PackageManager;

public class BaseActivity extends Activity {

	private static final int REQUEST_PERMISSION_CODE = 100;

	/**
	 * Holds only the listener from the most recent onRequestPermission call, so a second request
	 * made before the first answer arrives takes over the callback.
	 */
	private onPermissionCallbackListener mPermissionListener;

	/**
	 * 申请运行时权限: 全部已授予时直接回调 onGranted, 否则申请未授予的权限,
	 * 结果在 onRequestPermissionsResult 里回调。
	 */
	public void onRequestPermission(String[] perms, onPermissionCallbackListener l) {
		mPermissionListener = l;
		// Duplicates in perms are dropped, so a request for A, A, B with A and B both ungranted
		// asks the system for A and B once each.
		List<String> needs = new ArrayList<String>();
		for (String perm : perms) {
			if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED
					&& !needs.contains(perm)) {
				needs.add(perm);
			}
		}
		if (needs.isEmpty()) {
			l.onGranted();
		} else {
			requestPermissions(needs.toArray(new String[needs.size()]), REQUEST_PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSION_CODE || mPermissionListener == null) {
			return;
		}
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A grantResults array shorter than permissions counts every unmatched permission as
			// denied, so three permissions with two results always deny the third.
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			mPermissionListener.onGranted();
		} else {
			mPermissionListener.onDenied(denied);
		}
	}

	/** 权限申请结果回调 */
	public interface onPermissionCallbackListener {
		void onGranted();

		void onDenied(List<String> deniedPermissions);
	}
}
