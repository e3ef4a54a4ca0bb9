/*
 * Lets the user choose or type a top-up amount and one of two payment options, then opens
 * PaymentActivity. The choice does not travel in the Intent: paymoney, paytype "1", paysubject,
 * paybody and cb_paytype are committed to the "money" SharedPreferences file before
 * PaymentActivity starts. Every click first checks for a cached user with an id, and without one
 * it opens LoginActivity instead.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synetro.bean.User;
import com.synetro.pay.PaymentActivity;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

public class RechargeActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "RechargeActivity";
	RelativeLayout rl_back,
				   rl_alipay,
				   rl_wx;
	TextView tv_mobile;
	EditText et_money;
	CheckBox cb_alipay,
	         cb_wx;
	Button btn_confirm,
		   btn_100,
		   btn_200,
		   btn_300,
		   btn_400,
		   btn_500,
		   btn_600;
	
	/**
	 * Obtained only when confirm is tapped; it points at the "money" preferences file.
	 */
	private SharedPreferences sf;  
	
	int num = 100;
	
	/**
	 * Read once in onCreate; initcount and every click depend on it.
	 */
	User bean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		bean = SharedPrefUtil.getUserBean(this);
		init();
	}
	private void init(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_money = (EditText) findViewById(R.id.et_money);
		btn_100 = (Button) findViewById(R.id.btn_100);
		btn_200 = (Button) findViewById(R.id.btn_200);
		btn_300 = (Button) findViewById(R.id.btn_300);
		btn_400 = (Button) findViewById(R.id.btn_400);
		btn_500 = (Button) findViewById(R.id.btn_500);
		btn_600 = (Button) findViewById(R.id.btn_600);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		rl_back.setOnClickListener(this);
		btn_100.setOnClickListener(this);
		btn_200.setOnClickListener(this);
		btn_300.setOnClickListener(this);
		btn_400.setOnClickListener(this);
		btn_500.setOnClickListener(this);
		btn_600.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_wx.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		
		initcount();
	}
	private void initcount(){
		// The number input class allows digits only, with no sign or decimal point, so typed
		// amounts are whole numbers.
		et_money.setInputType(InputType.TYPE_CLASS_NUMBER);
		tv_mobile.setText(bean.getMobile());
	}
	@Override
	public void onClick(View v) {
		if (bean != null&&!StringUtil.isBlank(bean.getId())) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			// Preset buttons overwrite the field, and the user can still edit the value before
			// confirming.
			case R.id.btn_100:
				et_money.setText("100");
				break;
			case R.id.btn_200:
				et_money.setText("200");
				break;
			case R.id.btn_300:
				et_money.setText("300");
				break;
			case R.id.btn_400:
				et_money.setText("400");
				break;
			case R.id.btn_500:
				et_money.setText("500");
				break;
			case R.id.btn_600:
				et_money.setText("600");
				break;
			// The row and its checkbox share one case, and both options always set both boxes.
			// After any tap exactly one is checked, even when the tap would have unchecked the box
			// on its own.
			case R.id.rl_alipay:
			case R.id.cb_alipay:
				cb_alipay.setChecked(true);
				cb_wx.setChecked(false);
				break;
			case R.id.rl_wx:
			case R.id.cb_wx:
				cb_alipay.setChecked(false);
				cb_wx.setChecked(true);
				break;
			case R.id.btn_confirm:
				String money = et_money.getText().toString().trim();
				// Blank text is refused, and so is any value below 1: "0" parses to 0 and fails,
				// and the -1 fallback passed to toInt also fails.
				if (StringUtil.isBlank(money)||StringUtil.toInt(money, -1)<1) {
					Toast.makeText(this, "金额不符", 500).show();
				} else {
					sf = this.getSharedPreferences("money",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sf.edit();
					editor.putString("paymoney", money);
					editor.putString("paytype", "1");
					editor.putString("paysubject","示例客户充值");
					editor.putString("paybody","示例客户充值");
					// Stays "" when neither box is checked, and that empty value is still stored.
					String cb_paytype = "";
					if (cb_alipay.isChecked()) {
						cb_paytype = "cb_alipay";
					} else if (cb_wx.isChecked()) {
						cb_paytype = "cb_wx";
					}
					editor.putString("cb_paytype", cb_paytype);
					// commit writes synchronously, so the values are on disk before
					// PaymentActivity is started on the next lines.
					editor.commit();
					
					Intent intent = new Intent();
					Bundle re_data = new Bundle();
					re_data.putString("paymoney", money);
					intent.setClass(this, PaymentActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.backrechargeTv:
				finish();
				break;
			default:
				break;
			}
		} else {
			// Opens LoginActivity without finishing this screen, so it is still on the back stack
			// after login.
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			Bundle re_data = new Bundle();
			startActivity(intent);
		}

	}
}
