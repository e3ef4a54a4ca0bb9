// Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMSocialService: no platform is reachable, so every share ends not shared.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** Status reported for a share that did not go through (200 would be shared). */
	public static final int NOT_SHARED = 40000;

	/**
	 * Ignores the content here, while Umeng keeps it as what the next postShare sends.
	 */
	public void setShareMedia(BaseShareContent content) {
	}

	/** Calls onStart, then onComplete with NOT_SHARED on the main looper. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
			}
		});
	}
}
