/*
 * Lets the user choose a recharge amount and passes it on to the payment screen. The amount is
 * held twice: as the text in RechargeEt and as the int num. Preset rows copy a label into the
 * field, the +/- views step num by 100 and rewrite the field, and the text watcher parses every
 * edit back into num. On submit, a user with no stored id is sent to login; otherwise the trimmed
 * field text and fixed payment fields are saved to preferences before PaymentActivity starts.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synetro.bean.User;
import com.synetro.pay.PaymentActivity;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

public class CopyOfRechargeActivity extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout iv_back;
	private RelativeLayout rechargeRl4, rechargeRl3, rechargeRl8, rechargeRl7;
	private TextView backrechargeTv, RechargeTv1, RechargeTv2, RechargeTv3,
			RechargeTv4;
	private Button rechargeSubmitBtn;
	private EditText RechargeEt;
	private View ReductionView, AddView;
	/**
	 * Current amount, starting at 100. The +/- views step it, and the watcher overwrites it with
	 * any parsed entry of 100 or more.
	 */
	int num = 100;
	/**
	 * Assigned only in init, so a login that finishes while this activity stays alive is not
	 * picked up here.
	 */
	User bean = null;
	private SharedPreferences sf;

	private LocationManager Locationmanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
	}

	private void init() {
		iv_back = (LinearLayout) this.findViewById(R.id.iv_back);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CopyOfRechargeActivity.this.finish();
			}
		});
		rechargeSubmitBtn = (Button) findViewById(R.id.rechargeSubmitBtn);
		backrechargeTv = (TextView) findViewById(R.id.backrechargeTv);
		RechargeTv1 = (TextView) findViewById(R.id.RechargeTv1);
		RechargeTv2 = (TextView) findViewById(R.id.RechargeTv2);
		RechargeTv3 = (TextView) findViewById(R.id.RechargeTv3);
		RechargeTv4 = (TextView) findViewById(R.id.RechargeTv4);
		rechargeRl7 = (RelativeLayout) findViewById(R.id.rechargeRl7);
		rechargeRl8 = (RelativeLayout) findViewById(R.id.rechargeRl8);
		rechargeRl3 = (RelativeLayout) findViewById(R.id.rechargeRl3);
		rechargeRl4 = (RelativeLayout) findViewById(R.id.rechargeRl4);
		ReductionView = findViewById(R.id.ReductionView);
		AddView = findViewById(R.id.AddView);
		RechargeEt = (EditText) findViewById(R.id.RechargeEt);

		// Runs before the TextWatcher is added below, so the first setText does not reach
		// afterTextChanged. It also sets the "+"/"-" tags that OnViewClickListener compares
		// against.
		initcount();
		rechargeSubmitBtn.setOnClickListener(this);
		backrechargeTv.setOnClickListener(this);
		rechargeRl7.setOnClickListener(this);
		rechargeRl8.setOnClickListener(this);
		rechargeRl3.setOnClickListener(this);
		rechargeRl4.setOnClickListener(this);
		ReductionView.setOnClickListener(new OnViewClickListener());
		AddView.setOnClickListener(new OnViewClickListener());
		RechargeEt.addTextChangedListener(new OnTextChangeListener());
		bean = SharedPrefUtil.getUserBean(this);
	}

	private void initcount() {
		RechargeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		RechargeEt.setText(String.valueOf(num));
		AddView.setTag("+");
		ReductionView.setTag("-");
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		// Each preset row copies its label text into the field; the watcher then parses it and
		// updates num if it is 100 or more.
		case R.id.rechargeRl7:
			RechargeEt.setText(RechargeTv1.getText().toString());
			break;

		case R.id.rechargeRl8:
			RechargeEt.setText(RechargeTv2.getText().toString());
			break;

		case R.id.rechargeRl3:
			RechargeEt.setText(RechargeTv3.getText().toString());
			break;

		case R.id.rechargeRl4:
			RechargeEt.setText(RechargeTv4.getText().toString());
			break;

		case R.id.rechargeSubmitBtn:
			// A missing bean or a blank id both count as not logged in.
			if (bean == null || StringUtil.isBlank(bean.getId())) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				Bundle bundle = new Bundle();
				startActivity(intent);

			} else {
				// The field text is read rather than num, so what is stored is exactly what is
				// shown, trimmed.
				String money = RechargeEt.getText().toString().trim();
				// The amount and payment fields are stored under the private "money" file.
				sf = this.getSharedPreferences("money", MODE_PRIVATE);
				SharedPreferences.Editor el = sf.edit();// 创建一个编辑器
				el.putString("paymoney", money);
				el.putString("paytype", "1");
				el.putString("paysubject", "好叔叔客户充值");
				el.putString("paybody", "支付宝好叔叔客户充值");

				// commit writes synchronously, so the saved values are in place before
				// PaymentActivity is started.
				el.commit();// 提交数据
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("paymoney", money);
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

	}

	/**
	 * Parses the field after every edit. Entries of 100 or more update num and move the cursor to
	 * the end. Smaller numbers leave num as it was, and text that does not fit an int shows a
	 * toast and changes nothing. A value above 999999999 that still fits an int, e.g. 1500000000,
	 * is stored in num and also shows the toast.
	 */
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			String numString = arg0.toString();
			if (numString != null && !numString.equals("")) {
				int numInt;
				try {
					// Throws for text beyond int range, such as 9999999999, or for non-digit text
					// copied from a label.
					numInt = Integer.parseInt(numString);
				} catch (NumberFormatException e) {
					Toast.makeText(CopyOfRechargeActivity.this,
							"请充值少于999999999的金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (numInt >= 100) {
					RechargeEt.setSelection(RechargeEt.getText().toString()
							.length());
					num = numInt;
					if (numInt > 999999999) {
						Toast.makeText(CopyOfRechargeActivity.this,
								"请充值少于999999999的金额", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				num = 1; // 如果输入框中为空值，则默认置1
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Steps the amount by 100, using the tags set in initcount. Subtraction only happens while num
	 * is above 100, so 200 becomes 100 but 100 stays. Each setText re-enters the watcher, which
	 * parses the same value again. On an empty field, num is set to 0 and the field to "100", and
	 * the watcher then sets num back to 100.
	 */
	class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			String numString = RechargeEt.getText().toString();
			if (numString != null && !numString.equals("")) {
				if (arg0.getTag().equals("+")) {
					num += 100;
					RechargeEt.setText(String.valueOf(num));
				} else if (arg0.getTag().equals("-")) {
					if (num > 100) {
						num -= 100;
						RechargeEt.setText(String.valueOf(num));
					}
				}
			} else {
				num = 0;
				RechargeEt.setText("100");
			}

		}

	}
}
