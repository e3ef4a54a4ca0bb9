/*
 * Starts share screens by Intent. The two public share methods aim an ACTION_SEND at a fixed
 * activity inside the package in WX_PACKAGE and both funnel into share, while sendSMS opens the
 * SMS composer with the text prefilled. Every intent carries FLAG_ACTIVITY_NEW_TASK so that a
 * non-Activity Context can start it.
 */
package com.synetro.utils;

import java.io.File;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用微信、短信分享
 */
public class ShareUtil {

	private static final String WX_PACKAGE = "com.tencent.mm";

	/** 分享到朋友圈 */
	public static void shareToTimeLine(Context context, String text, File image) {
		share(context, new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"), text, image);
	}

	/** 分享给微信好友 */
	public static void shareToWxFriend(Context context, String text, File image) {
		share(context, new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"), text, image);
	}

	private static void share(Context context, ComponentName component, String text, File image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(component);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If the target activity is not installed, startActivity throws ActivityNotFoundException,
		// and nothing here catches it.
		context.startActivity(intent);
	}

	/** 发短信 */
	public static void sendSMS(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
