/*
 * Lets a stored user send a complaint text to the server. onClick sends the back tap to finish and
 * the submit tap to complaintService. complaintService checks the text and the user, builds the
 * query from both and sends it with GoodClientHelper.get. A loading dialog shows until the reply,
 * and a reply with status "1" closes the screen.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 投诉：后台没有单独的投诉接口，投诉内容走意见反馈接口 Corebusiness/feedbackReport 提交。
 */
public class ComplaintActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "ComplaintActivity";

	ImageView iv_back;
	EditText et_content;
	TextView tv_submit;
	/**
	 * Read from stored preferences in onCreate; when it is null, tapping submit sends nothing and
	 * shows nothing.
	 */
	User bean = null;
	DialogNoTextActivity mDialog1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		bean = SharedPrefUtil.getUserBean(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			complaintService();
			break;
		default:
			break;
		}
	}

	private void complaintService() {
		String strContent = et_content.getText().toString();
		// Blank text stops here with a toast, before any user check or network call.
		if (StringUtil.isBlank(strContent)) {
			Toast.makeText(this, "请填写投诉内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (bean == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("client_name", bean.getCustomername());
		params.addQueryStringParameter("mobile", bean.getMobile());
		// The fixed prefix goes in front of the typed text, so "late driver" is sent as "【投诉】late
		// driver".
		params.addQueryStringParameter("content", "【投诉】" + strContent);
		// Sent in whole seconds, so 1500 ms after the epoch becomes "1".
		params.addQueryStringParameter("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		params.addQueryStringParameter("user_id", bean.getId());
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("email", bean.getEmail());

		GoodClientHelper.get("Corebusiness/feedbackReport", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created on the first submit and reused afterwards; it is shown
				// only while the screen is not finishing.
				if (mDialog1 == null) {
					mDialog1 = new DialogNoTextActivity(ComplaintActivity.this);
				}
				if (!ComplaintActivity.this.isFinishing() && !mDialog1.isShowing()) {
					mDialog1.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i(TAG, " onSuccess " + arg0.result);
				if (!ComplaintActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
				JSONObject jo = null;
				// A reply that does not parse leaves jo null, so no toast appears and the screen
				// stays open.
				try {
					jo = JSON.parseObject(arg0.result);
				} catch (Exception e) {
				}
				if (jo != null) {
					// Only status "1" counts as success and closes the screen; any other status
					// shows the server's msg text.
					if ("1".equals(jo.getString("status"))) {
						Toast.makeText(ComplaintActivity.this, "投诉已提交", Toast.LENGTH_SHORT).show();
						ComplaintActivity.this.finish();
					} else {
						Toast.makeText(ComplaintActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only dismisses the dialog, so the text stays in place for
				// another submit.
				Log.i(TAG, " onFailure " + arg1);
				if (!ComplaintActivity.this.isFinishing() && mDialog1 != null) {
					mDialog1.dismiss();
				}
			}
		});
	}
}
