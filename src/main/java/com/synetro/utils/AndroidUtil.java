/*
 * Static helpers shared by the screens. They open signing for a logged-in user who has not signed,
 * read the version and model, check the front activity through MyActivityManager, and wire the
 * title bar. They also close the task and turn a login reply into a saved User.
 */
package com.synetro.utils;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synetro.activity.R;
import com.synetro.activity.sign.SignActivity;
import com.synetro.bean.User;

public class AndroidUtil {

	/**
	 * 已登录且未签署服务协议(serviceagreement_status 不是 "1")时打开签约页面
	 */
	public static void checkSignServiceAgreement(Context context, User user) {
		if (user != null && !StringUtil.isBlank(user.getId())
				&& !"1".equals(user.getServiceagreement_status())) {
			Intent intent = new Intent(context, SignActivity.class);
			// Starting an activity from a context that is not an Activity needs the new-task flag.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** 版本名 */
	public static String getVersionName(Activity activity) {
		try {
			// Flags 0 asks only for basic package info; if the package is not found, an empty
			// string is returned.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 手机型号 */
	public static String getPhoneModel(Activity activity) {
		return Build.MODEL;
	}

	/** tag 对应的 Activity(类名) 是否在前台 */
	public static boolean isTopActivity(Activity activity, String tag) {
		// Compares simple class names, so the tag must be a bare name such as "MainActivity". The
		// result is false when no activity has resumed yet or the last one was collected.
		Activity current = MyActivityManager.getInstance().getCurrentActivity();
		return current != null && current.getClass().getSimpleName().equals(tag);
	}

	/** 标题栏: 设置标题, 返回键关闭页面 */
	public static void initHead(final Activity activity, String title) {
		// The current layout must contain both tv_title and rl_back.
		TextView tv_title = (TextView) activity.findViewById(R.id.tv_title);
		tv_title.setText(title);
		activity.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/** 退出应用: 关闭本任务里的所有页面 */
	public static void exitApp(Activity activity) {
		// Finishes this activity and the ones below it in the task that share its affinity.
		activity.finishAffinity();
	}

	/**
	 * 登录返回的 json 转成 User 并保存, data 为空时返回 null
	 */
	public static User strJson2UserBean(Context context, String mobile, String json) {
		// Expects an object whose data field holds a JSON array of users; only the first user is
		// used.
		String data = JSON.parseObject(json).getString("data");
		if (StringUtil.isBlank(data)) {
			return null;
		}
		List<User> list = new Gson().fromJson(data, new TypeToken<List<User>>() {}.getType());
		if (list == null || list.isEmpty()) {
			return null;
		}
		User user = list.get(0);
		// A user without a mobile gets the number it logged in with.
		if (StringUtil.isBlank(user.getMobile())) {
			user.setMobile(mobile);
		}
		// The user is stored through SharedPrefUtil before being returned.
		SharedPrefUtil.setUserBean(context, user);
		return user;
	}
}
