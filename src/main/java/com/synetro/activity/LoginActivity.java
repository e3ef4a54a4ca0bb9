/*
 * Runs a phone-number login screen built on an SMS verification code. The verify button first
 * checks that the number is valid. It then asks the server for a code, keeps the returned code in
 * the field code, starts a countdown on the button and registers an SMS content observer that is
 * given the code field. The login button compares the typed code with the stored one and only on a
 * match sends the login request. That request saves the first returned user through SharedPrefUtil
 * and opens MapActivity. onDestroy unregisters the observer that onClick registered.
 */
package com.synetro.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.AutoGetCode;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 登陆界面
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LoginActivity extends Activity implements View.OnClickListener{
	private Button loginBtn,LoginVerificationBtn;
	private EditText usernameEt, password;
	private SharedPreferences sf;
	/**
	 * Set only when a sendms response has status "1"; while it is still null, TextUtils.equals
	 * fails for any non-empty input, so login cannot start before a code has been sent.
	 */
	String code;
	int i = 60;
	DialogNoTextActivity mDialog1 = null;
	HttpUtils httpUtils;
	RequestParams params;
	String result;
	// -9: 刷新重新发送倒计时文字; -8: 恢复获取验证码按钮
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				LoginVerificationBtn.setText("重新发送(" + i + ")");
			} else if (msg.what == -8) {
				LoginVerificationBtn.setText("获取验证码");
				LoginVerificationBtn.setClickable(true);
			}
		}
	};
	/**
	 * Drives the button's wait state: each tick disables it and shows the remaining seconds, and
	 * onFinish restores the end text resource and enables it again. Colours are applied only when
	 * the stored value is greater than zero, so zero leaves the text colour alone.
	 */
	private class MyCountTimer extends CountDownTimer {
        public static final int TIME_COUNT = 60000;//倒计时总时长 60000ms
        private int endStrRid;//倒计时结束后显示的文字资源
        private TextView btn;//哪一个View使用这个Timer
        private int normalColor, timingColor;//give the text color by yourself.default: do NOT set.

        /**
         * Both values go straight to CountDownTimer, which calls onTick once per countDownInterval
         * until millisInFuture has passed and then calls onFinish.
         */
        public MyCountTimer(long millisInFuture, long countDownInterval, TextView btn, int endStrRid) {
            super(millisInFuture, countDownInterval);//millisInFuture意味着就是时间的周期，一个CountDownTimer的实例默认就是time Interval的总和
            this.btn = btn;
            this.endStrRid = endStrRid;
        }

        /**
         * Uses the 60000 ms default with a 1000 ms interval, which gives about sixty ticks.
         */
        public MyCountTimer(TextView btn, int endStrRid) {
            this(TIME_COUNT, 1000, btn, endStrRid);
        }

        public MyCountTimer(TextView btn) {
            this(TIME_COUNT, 1000, btn, R.string.txt_getMsgCode_validate);//默认
        }

        /**
         * Chains through the one-argument constructor, so the default end text is used, then
         * stores the colours that onTick and onFinish check.
         */
        public MyCountTimer(TextView tv_varify, int normalColor, int timingColor) {
            this(tv_varify);
            this.normalColor = normalColor;
            this.timingColor = timingColor;
        }

        @Override
        public void onFinish() {
            if (normalColor > 0) {
                btn.setTextColor(normalColor);
            }
            btn.setText(endStrRid);
            btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//millisUntilFinished指的是剩余的时间间隔或者直接成为剩余时间
            if (timingColor > 0) {
                btn.setTextColor(timingColor);
            }
            btn.setEnabled(false);
            // Integer division drops the fraction, so 42500 ms left shows as "42s".
            btn.setText((millisUntilFinished / 1000) + "s");
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		sf = getSharedPreferences("customer", Context.MODE_PRIVATE);
		// A non-blank "ClientTel" extra from the launching intent fills in the phone field ahead
		// of time.
		if(getIntent() != null && getIntent().getExtras() != null){
			String ClientTel = getIntent().getExtras().getString("ClientTel");
			if(!StringUtil.isBlank(ClientTel)){
				usernameEt.setText(ClientTel);
			}
		}
	}

	private void init() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		usernameEt = (EditText) findViewById(R.id.usernameEt);
		password = (EditText) findViewById(R.id.passwordEt);
		LoginVerificationBtn=(Button) findViewById(R.id.LoginVerificationBtn);
		loginBtn.setOnClickListener(this);
		LoginVerificationBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phoneNums = usernameEt.getText().toString();
		String password1 = password.getText().toString();
		String url = "http://203.0.113.10/AppService/v2/Customer/sendms?tel="+phoneNums;
		switch (v.getId()) {
		case R.id.LoginVerificationBtn:		
			// Only a number that passes validation sends a request or registers an observer; a bad
			// number has already shown a toast inside judgePhoneNums.
			if (judgePhoneNums(phoneNums)) {
				sendms(phoneNums);
				// The observer gets a main-thread Handler and the code EditText. Registering with
				// notifyForDescendants true on the SMS URI means it is notified of changes under
				// that URI and all paths below it.
				autoGetCode = new AutoGetCode(this, new Handler(), this.password);  
		        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,  
		        		autoGetCode);
			}
			break;
		case R.id.loginBtn:
			phoneNums=usernameEt.getText().toString();
			String pwd=password.getText().toString();
			// judgePhoneNums already showed the error toast, so this just leaves the switch.
			if (!judgePhoneNums(phoneNums)) break;
			// The empty check comes first so that an empty field shows its own message rather than
			// "incorrect code".
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else if(!TextUtils.equals(code, pwd)){
				Toast.makeText(LoginActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
			}else{
				if(pwd.equals(code)){
					login(phoneNums);
			}}
			break;
		}
	}
	/**
	 * Accepts a number only if both the length check and the pattern check pass; on failure it
	 * shows one toast and returns false, so callers only need to break.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		return false;
	}
	/**
	 * matches() has to cover the whole string, so this needs a leading 1 followed by exactly ten
	 * digits. For example "13800000000" passes and "23800000000" fails; null or empty returns
	 * false.
	 */
	public static boolean isMobileNO(String mobileNums) {
		String telRegex = "[1]\\d{10}";
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}
	/**
	 * An empty string returns false without a length comparison. str must not be null, because
	 * isEmpty is called on it directly.
	 */
	public static boolean isMatchLength(String str, int length) {
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}
	AutoGetCode autoGetCode = null;
	
	/**
	 * Sends GET "Customer/login" with tel as a query parameter. The callbacks show a loading
	 * dialog while the request runs and handle the JSON status and data fields.
	 */
	private void login(String tel) {
		if (StringUtil.isBlank(tel))
			return;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tel", tel);
		GoodClientHelper.get("Customer/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is created once and reused by later requests. It is shown
						// only while the activity is not finishing, so it is never shown twice.
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(LoginActivity.this);
						}
						if (!isFinishing() && !mDialog1.isShowing())
							mDialog1.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The dialog is dismissed before the body is checked, so it closes even
						// when the response is blank or cannot be parsed.
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
						if (response == null
								|| StringUtil.isBlank(response.result))
							return;
						JSONObject jo = null;
						// A parse failure leaves jo null, and the method then returns without any
						// message.
						try {
							jo = JSON.parseObject(response.result);
						} catch (Exception mE) {
						}
						if (jo == null)
							return;
						// Only status "1" counts as success. "data" is parsed by Gson as a JSON
						// array of User, and its first element becomes the saved user; any other
						// status does nothing.
						if (jo.getString("status").equals("1")) {
							Gson g = new Gson();
							List<User> l = g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {}.getType());
							User bean = l.get(0);
							SharedPrefUtil.setUserBean(LoginActivity.this, bean);
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									MapActivity.class);
							startActivity(intent);
							// Runs after MapActivity is started and receives the same first user.
							AndroidUtil.checkSignServiceAgreement(LoginActivity.this, l.get(0));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
					}
				});
	}
	/**
	 * Sends GET "Customer/sendms" in the same way as login, but onStart shows no dialog. The
	 * dismiss calls only matter if an earlier login created mDialog1.
	 */
	private void sendms(String tel) {
		if (StringUtil.isBlank(tel))
			return;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tel", tel);
		GoodClientHelper.get("Customer/sendms", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
						if (response == null
								|| StringUtil.isBlank(response.result))
							return;
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(response.result);
						} catch (Exception mE) {
						}
						if (jo == null)
							return;
						if (jo.getString("status").equals("1")) {
							//验证码
							code =  jo.getString("code");
							// Each successful send starts a new timer on the verify button, which
							// keeps it disabled for the 60 s countdown.
							MyCountTimer mytimer=new MyCountTimer(LoginVerificationBtn, 0xFFF30008, 0xFF969696);
							mytimer.start();
							Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer stored from the last verify tap, so the content resolver stops
		// calling it once the activity is gone.
		if(autoGetCode != null)getContentResolver().unregisterContentObserver(autoGetCode);
	}
}
