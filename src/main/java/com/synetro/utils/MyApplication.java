/*
 * Runs once per process. It stores itself in a static, starts the image loader, tracks the resumed
 * activity in MyActivityManager, and starts a location client that reports every 5 seconds.
 * Location fixes go to the single listener held in a static field: setting a new one replaces the
 * old, and null stops delivery. Two image option sets are built lazily and then shared.
 */
package com.synetro.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class MyApplication extends Application {

	/**
	 * Set in onCreate and null before the Application exists.
	 */
	public static MyApplication instance;

	/** 当前服务类型: 1 代驾, 2 快送 */
	public static int serviceType = 1;

	private static DisplayImageOptions displayImageOptions;
	private static DisplayImageOptions displayImageOptionsSquare;
	/**
	 * Holds only one listener; each call to the setter replaces the previous one.
	 */
	private static OnMyLocationListenner onMyLocationListenner;

	private LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Placed in onCreate so ImageLoader is initialised before any screen displays an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Only resume is tracked; the other callbacks are left empty.
				MyActivityManager.getInstance().setCurrentActivity(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		initLocationClient();
	}

	/** 定位: 每个定位结果交给当前注册的监听 */
	private void initLocationClient() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that arrive while no listener is set are dropped.
				if (onMyLocationListenner != null) {
					onMyLocationListenner.onReceiveLocation(location);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// Asks for Baidu's BD-09 latitude and longitude coordinates.
		option.setCoorType("bd09ll");
		// Repeats a fix every 5000 ms, each one including an address and a location description.
		option.setScanSpan(5 * 1000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/** 重新定位 */
	public void reloadLocationClient() {
		// Restarts the client and asks for an immediate fix. It needs onCreate to have run, since
		// mLocationClient is created there.
		mLocationClient.stop();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public static void setOnMyLocationListenner(OnMyLocationListenner listenner) {
		onMyLocationListenner = listenner;
	}

	/** 圆形图片(头像) */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Built on the first call and reused after that. RGB_565 uses half the memory per pixel of
		// ARGB_8888, and the displayer crops to a circle.
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return displayImageOptions;
	}

	/** 方形图片 */
	public static DisplayImageOptions getDisplayImageOptionsSquare() {
		if (displayImageOptionsSquare == null) {
			// The same caching and pixel format as the round options, but without the circle
			// displayer.
			displayImageOptionsSquare = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return displayImageOptionsSquare;
	}

	public interface OnMyLocationListenner {
		void onReceiveLocation(BDLocation location);
	}
}
