/*
 * Runs the "more" menu, where each row leads to its own action. The agreement and fee rows open
 * CallDrvierWebActivity with URLs built from the saved location. The other rows place a phone
 * call, open the notice or feedback screen, run an update check, or log out. onCreate loads the
 * saved user and location after init, and only the click handlers read them. Logout clears the
 * "customer" preferences and the saved user, then finishes this screen and
 * PersonalInformationActivity.instance if it is set.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.umeng.update.UmengUpdateAgent;

/**
 * 更多界面
 */
public class MoreActivity extends Activity implements View.OnClickListener {
	private Button backBtn;
	private Button loginoutBtn;
	private RelativeLayout moreRl,moreRl4,moreRl5,moreRl6,moreRI7;
	//获取当前版本号
	TextView versionTV;
	//版本更新
	RelativeLayout moreversionRl, rl_back;
	User bean;
	LocInfo mLocInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		init();
		// Clicks can only arrive after onCreate returns, so bean and mLocInfo are set before any
		// handler builds a URL from them.
		bean = SharedPrefUtil.getUserBean(this);
		mLocInfo = SharedPrefUtil.getLocInfo(MoreActivity.this);
	}
	private void init() {
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				MoreActivity.this.finish();
			}
		});

		loginoutBtn = (Button) findViewById(R.id.loginoutBtn);
		backBtn = (Button) findViewById(R.id.morebackBtn);
		moreRl = (RelativeLayout) findViewById(R.id.moreRl);
		moreRl5 = (RelativeLayout) findViewById(R.id.moreRl5);
		moreRl6=  (RelativeLayout) findViewById(R.id.moreRl6);
		moreRI7 = (RelativeLayout) findViewById(R.id.moreRl7);
		moreRl4 = (RelativeLayout) findViewById(R.id.moreRl4);
		moreversionRl = (RelativeLayout) findViewById(R.id.moreversionRl);
		versionTV = (TextView) findViewById(R.id.versionTV);
		loginoutBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		moreRl.setOnClickListener(this);
		moreRl5.setOnClickListener(this);
		moreRl6.setOnClickListener(this);
		moreRI7.setOnClickListener(this);
		moreRl4.setOnClickListener(this);
		moreversionRl.setOnClickListener(this);
		
		// The label shows versionName from package info, or "0" if the lookup fails.
		versionTV.setText(getVersion(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreRl:
			//用户使用协议
			Intent intent = new Intent(this, CallDrvierWebActivity.class);
			// The URL carries the user's id and the saved longitude and latitude. It is passed
			// under the "loadUrl" key, and the title goes under "bannertitle".
			intent.putExtra("loadUrl", "http://www.driveservice.example/AppWechat//main/"+"drivingServiceAgreement?customer_id="+bean.getId()+
					"&longitude="+mLocInfo.lon+"&latitude="+mLocInfo.lat);
			intent.putExtra("bannertitle", "用户使用协议和隐私政策");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.info_in,R.anim.info_out);
			break;
		case R.id.moreversionRl:
			//版本更新
			versionUpdate();
			break;
		case R.id.moreRl4:
			//电话咨询
			Intent callintent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer. On Android this
			// needs the CALL_PHONE permission, or startActivity throws a SecurityException.
			callintent.setAction(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:" + "4001234567"));
			startActivity(callintent);
			break;
			
		case R.id.moreRl5:
			//收费标准
			Intent intent2 = new Intent(this, CallDrvierWebActivity.class);
			// The fee page is chosen by MyApplication.serviceType and the saved location, not by
			// the user's id.
			intent2.putExtra("loadUrl", "http://www.driveservice.example/AppWechat//main/"+"chargestandardForAPP?servicetype="+MyApplication.serviceType+
					"&longitude="+mLocInfo.lon+"&latitude="+mLocInfo.lat);
			intent2.putExtra("bannertitle", "收费标准");
			startActivityForResult(intent2, 0);
			overridePendingTransition(R.anim.info_in,R.anim.info_out);
			break;
		case R.id.moreRl6:
			//通知
			Intent noticeintent = new Intent();
			noticeintent.setClass(this, NoticeActivity.class);
			startActivity(noticeintent);
			break;
		case R.id.moreRl7:
			//意见反馈
			Intent notiintent = new Intent();
			notiintent.setClass(this, FeedbackActivity.class);
			startActivity(notiintent);
			break;
		case R.id.loginoutBtn:
			// Clears the whole "customer" preferences file, the same file LoginActivity opens.
			SharedPreferences sf = getSharedPreferences("customer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editors = sf.edit();
			editors.clear();
			editors.commit();
			// An empty User is saved first and then removed with clearUserBean, so nothing from
			// the old login stays in storage.
			User bean = new User();
			SharedPrefUtil.setUserBean(this, bean);
			SharedPrefUtil.clearUserBean(MoreActivity.this);
			this.finish();
			// The static instance is finished too, so that screen cannot be reached after logout;
			// if the instance is null, it is skipped.
			if (PersonalInformationActivity.instance != null){
				PersonalInformationActivity.instance.finish();
			}
			break;
		case R.id.morebackBtn:
			finish();
			break;
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersion(Context context) {
		// Looks up this app's own package with flags 0 and returns its versionName. A
		// NameNotFoundException is logged and "0" is returned instead.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}
	private void versionUpdate() {
		// Sets the Umeng update check to run on any network and fetch the full package instead of
		// a delta, then starts the check from this tap.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.forceUpdate(this);
	}
}
