/*
 * Builds a fixed-size, center-cropped ad ImageView. Its picture is loaded from
 * GoodClientHelper.IMAGE_URL plus the photo path, and a tap opens CallDrvierWebActivity with the
 * link under "loadUrl" and the notice title under "bannertitle".
 */
package com.synetro.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synetro.activity.CallDrvierWebActivity;
import com.synetro.bean.NoticeBean;
import com.synetro.helper.GoodClientHelper;

public class WindowUtils {

	/**
	 * 广告页: 显示广告图片, 点击后在网页里打开广告链接
	 */
	public static View setAdvertisementView(final Activity activity, final NoticeBean notice, String id,
			String photo, final String link, int width, int height) {
		ImageView iv = new ImageView(activity);
		iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 与其它图片一样, 去掉路径开头的 "upimage/"
		if (photo.startsWith("upimage/")) {
			// 8 is the length of "upimage/", so "upimage/a.jpg" becomes "a.jpg". photo must be
			// non-null, or startsWith throws.
			photo = photo.substring(8);
		}
		ImageLoader.getInstance().displayImage(GoodClientHelper.IMAGE_URL + photo, iv,
				MyApplication.getDisplayImageOptionsSquare());
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CallDrvierWebActivity.class);
				intent.putExtra("loadUrl", link);
				// The title is read when the view is tapped, not when it is built.
				intent.putExtra("bannertitle", notice.getTitle());
				activity.startActivity(intent);
			}
		});
		return iv;
	}
}
