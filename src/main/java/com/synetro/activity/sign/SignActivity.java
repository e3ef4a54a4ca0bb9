/*
 * Screen where the user accepts the agreement. It shows two agreement texts with the agreement
 * title colored, and tapping either text opens the full agreement in ShowActivity. Pressing agree
 * posts the signature to the server. The User loaded from shared preferences in onCreate is the
 * shared state: its id is sent as customer_id, and when the server answers with status "1" its
 * agreement fields are set and saved back. Cancel finishes the screen and ends the process, while
 * the back key is consumed rather than closing the screen.
 */
package com.synetro.activity.sign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.BaseActivity;
import com.synetro.activity.R;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 
 * @Description: 完成注册的第一步:选中用户协议，点击同意
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SignActivity";
	TextView tv_content,tv_content2;
	Button btn_cancel, btn_agree;
	DialogNoTextActivity notext1;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		user = SharedPrefUtil.getUserBean(getApplicationContext());
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_content:
		case R.id.tv_content2:
			// Without a stored user the agreement page is requested with customer_id "0".
			String customer_id = "0";
			if (user != null) {
				customer_id = user.getId();
			}
			Intent intent = new Intent(this, ShowActivity.class);
			intent.putExtra("showurl", "http://www.service.example/ServiceWechat/main/drivingServiceAgreement?customer_id=" + customer_id);
			intent.putExtra("showtitle", "好叔叔用户协议和隐私政策");
			startActivity(intent);
			break;
		// Finishes this screen and then terminates the whole process, not just the activity.
		case R.id.btn_cancel:
			finish();
			System.exit(0);
			break;
		case R.id.btn_agree:
			signserviceagreement();
			break;
		}
	}

	// 判断是后退按钮点击时长
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true here, so it never closes the screen. exitTime only records a
		// press that comes more than 2000 ms after the last recorded one.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: 初始化View，并为对应的View设置内容
	 */

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		tv_content.setOnClickListener(this);
		tv_content2.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_agree.setOnClickListener(this);

		// 对二份协议中的同名协议文本进行变色
		String content = getString(R.string.contract_content);
		// The resource text must contain this exact title; if it does not, indexOf gives -1 and
		// setSpan throws on the negative start.
		int bstart = content.indexOf("《‘好叔叔’用户协议和隐私政策》");
		int bend = bstart + "《‘好叔叔’用户协议和隐私政策》".length();

		// This search repeats the one above on the same string, so fstart equals bstart, and the
		// span uses fstart and fend.
		int fstart = content.indexOf("《‘好叔叔’用户协议和隐私政策》");
		int fend = fstart + "《‘好叔叔’用户协议和隐私政策》".length();
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the title takes the color,
		// while text inserted before it does not.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#0d80f2")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_content.setText(style);

		String content2 = getString(R.string.contract_content2);
		// Same title lookup on the second text, with the same rule: the title must be present or
		// setSpan throws.
		int bstart2 = content2.indexOf("《‘好叔叔’用户协议和隐私政策》"); 
		int bend2 = bstart2 + "《‘好叔叔’用户协议和隐私政策》".length();
		
		SpannableStringBuilder style2 = new SpannableStringBuilder(content2);
		style2.setSpan(new ForegroundColorSpan(Color.parseColor("#0d80f2")), bstart2, bend2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_content2.setText(style2);

	}
	/**
	 * @Description: 向服务器请求协议电子签名操作
	 */
	private void signserviceagreement() {
		// A missing user or a blank id cannot be signed, so the user is told to log in and the
		// screen closes without sending a request.
		if(user==null||StringUtil.isBlank(user.getId())){
			Toast.makeText(this,"请登录APP,重新操作",Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		// The id goes as a query parameter even though the request is a POST.
		params.addQueryStringParameter("customer_id", user.getId());
		GoodClientHelper.post("Customer/signserviceagreement", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (null != responseInfo && !StringUtil.isBlank(responseInfo.result)) {
					JSONObject jobject = null;
					try {
						// A parse failure is swallowed and leaves jobject null, so nothing happens
						// and the screen stays open. The getJSONArray result is discarded, but if
						// that call throws, jobject is already set and processing goes on.
						jobject = JSON.parseObject(responseInfo.result);
						jobject.getJSONArray("data");
					} catch (Exception e) {
					}
					if (jobject != null) {
						// Status "1" marks the agreement as signed in the local user, using the
						// value of MyDateUtil.getNowSeconds() as the time, and persists the user.
						// Any other status shows the server's msg. Either way the screen finishes
						// afterwards.
						if(jobject.getString("status").equals("1")){

							user.setServiceagreement_status("1");
							user.setServiceagreement_time(MyDateUtil.getNowSeconds()+"");
							SharedPrefUtil.setUserBean(SignActivity.this, user);
						}else{
							Toast.makeText(SignActivity.this,jobject.getString("msg"),Toast.LENGTH_LONG).show();
						}
						SignActivity.this.finish();
					}

				}
			}

			// A network failure does nothing, so the screen stays open and agree can be pressed
			// again.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});

	}
}
