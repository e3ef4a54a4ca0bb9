/*
 * Shows an invitation text that includes the app name. The invite button passes that same text to
 * ShareUtil.sendSMS, and the back icon closes the screen.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetro.utils.ShareUtil;

/**
 * 邀请好友：把邀请语通过短信发给好友。
 */
public class InviteFriendActivity extends Activity implements View.OnClickListener {

	ImageView iv_back;
	TextView tv_invite_content;
	Button btn_invite;
	String strInvite = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		// Built once here, so the text on screen and the text sent are the same string.
		strInvite = "我正在用" + getString(R.string.app_name) + "叫代驾、发快送，方便又实惠，邀请你也来试试！";

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_invite_content = (TextView) findViewById(R.id.tv_invite_content);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		tv_invite_content.setText(strInvite);
		iv_back.setOnClickListener(this);
		btn_invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_invite:
			ShareUtil.sendSMS(this, strInvite);
			break;
		default:
			break;
		}
	}
}
