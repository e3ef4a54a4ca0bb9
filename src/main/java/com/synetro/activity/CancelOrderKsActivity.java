/*
 * Lets the user cancel a multi-driver order from a screen with a count field, four mutually
 * exclusive reason check boxes and a spinner of three fixed labels. The count is kept between 1
 * and the "othernum" extra passed in. onCreate lays out the views and wires init's listeners
 * before reading the extra, and onClick handles every tap. The cancel button sends the count, the
 * stored user's mobile and id and the chosen reason id as a GET to Customer/CancelMultipleOrder,
 * showing a shared progress dialog until the callback returns. A parsed reply toasts success for
 * status "1" and failure otherwise, then closes the screen.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CancelOrderKsActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "CallFormActivity";
	private View findjianView, findaddView;
	private EditText findEt;
	private Button cancelBtnOrder;
	private TextView OrderBackTv;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
	/**
	 * Created lazily by the cancel request's onStart and reused by later cancel requests.
	 */
	DialogNoTextActivity mDialog1 = null;
	/**
	 * Holds "1" to "4" from the last check box tapped, stays null until one is tapped, and is sent
	 * unchanged with the cancel request.
	 */
	private String cancelreason_id;// (原因) 取消订单原因字段
	private Spinner spinner;
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	/**
	 * Upper bound for the count field as a string; it stays "1" when no extras arrive, so the plus
	 * button then cannot raise the count above 1.
	 */
	String othernum = "1";// 从上一页面传过来的数据
	/**
	 * Numeric form of othernum, compared against the field by the plus button.
	 */
	int intOthernum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelorder);
		init();
		if (getIntent() != null && getIntent().getExtras() != null) {
			othernum = getIntent().getExtras().getString("othernum", "1");
			intOthernum = Integer.parseInt(othernum);
		}
		spinner = (Spinner) findViewById(R.id.sp_why);
		//数据
		data_list = new ArrayList<String>();
		data_list.add("原因1");
		data_list.add("原因2");
		data_list.add("原因3");
		//适配器
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		//设置样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//加载适配器
		spinner.setAdapter(arr_adapter);
	}

	private void init() {
		cancelBtnOrder = (Button) findViewById(R.id.cancelBtnOrder);
		OrderBackTv = (TextView) findViewById(R.id.OrderBackTv);
		cancelBtnOrder.setOnClickListener(this);
		OrderBackTv.setOnClickListener(this);
		findEt = (EditText) findViewById(R.id.findEt);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		findjianView = findViewById(R.id.findjianView);
		findaddView = findViewById(R.id.findaddView);
		findjianView.setOnClickListener(this);
		findaddView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.findjianView:
			String num = findEt.getText().toString();
			// A blank field is left untouched; text that does not parse leaves nums at 0, which
			// the floor below turns into "1".
			if (!StringUtil.isBlank(num)) {
				int nums = 0;
				try {
					nums = Integer.parseInt(num);
				} catch (Exception e) {
				}
				// Floor of 1: "1" or "0" becomes "1", while "5" becomes "4"; nothing here caps the
				// value at intOthernum.
				if (nums <= 1) {
					findEt.setText("1");
					break;
				}
				findEt.setText(nums - 1 + "");
			}

			break;
		case R.id.findaddView:
			String num1 = findEt.getText().toString();
			if (!StringUtil.isBlank(num1)) {
				int nums1 = 0;
				try {
					nums1 = Integer.parseInt(num1);
				} catch (Exception e) {
				}
				// Ceiling of intOthernum: with intOthernum 3, "2" becomes "3", and "3" or "7"
				// becomes "3"; unparsable text counts as 0 and becomes "1".
				if (nums1 >= intOthernum) {
					findEt.setText(intOthernum + "");
					break;
				}
				findEt.setText(nums1 + 1 + "");
			}
			break;

		// Each check box clears the other three so only one reason shows as checked, then records
		// its own reason id.
		case R.id.checkBox1:
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			cancelreason_id = "1";
			break;
		case R.id.checkBox2:
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			checkBox1.setChecked(false);
			cancelreason_id = "2";
			break;
		case R.id.checkBox3:
			checkBox4.setChecked(false);
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			cancelreason_id = "3";
			break;
		case R.id.checkBox4:
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			cancelreason_id = "4";
			break;
		case R.id.cancelBtnOrder:
			// User read from shared preferences; the mobile and member id sent below come from it.
			User bean = SharedPrefUtil.getUserBean(this);
			String mobile = bean.getMobile();// 左一手机号
			String member_id = bean.getId();// 左一ID
			// Sent as it stands in the field, whether set by the minus and plus buttons or typed
			// by the user.
			String driver_numbers = findEt.getText().toString();// (多叫次数)
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", mobile);
			params.addQueryStringParameter("driver_numbers", driver_numbers);
			params.addQueryStringParameter("member_id", member_id);
			params.addQueryStringParameter("cancelreason_id", cancelreason_id);
			GoodClientHelper.get("Customer/CancelMultipleOrder", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// One dialog is reused for all requests and shown only while the
							// activity is alive and the dialog is not already up.
							if (mDialog1 == null) {
								mDialog1 = new DialogNoTextActivity(
										CancelOrderKsActivity.this);
							}
							if (!isFinishing() && !mDialog1.isShowing()) {
								mDialog1.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (!isFinishing() && mDialog1 != null) {
								mDialog1.dismiss();
							}
							// 如果response正常
							if (response == null
									|| StringUtil.isBlank(response.result)) {
								return;
							}
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(response.result);
							} catch (Exception e) {
							}
							// 转JSON对象成功
							if (jo == null) {
								return;
							}
							// 1成功
							if (jo.getString("status").equals("1")) {
								Toast.makeText(CancelOrderKsActivity.this,
										"取消订单成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CancelOrderKsActivity.this,
										"取消订单失败", Toast.LENGTH_SHORT).show();
							}
							finish();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only hides the dialog and leaves the screen open,
							// so the user can press cancel again.
							if (!isFinishing() && mDialog1 != null) {
								mDialog1.dismiss();
							}
						}
					});
			break;

		case R.id.OrderBackTv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog themed with mapdialogstyle that does nothing beyond setting the cancleorder_dialog
	 * layout.
	 */
	private class CancleOrderDialog extends Dialog {
		public CancleOrderDialog(Context context) {
			super(context, R.style.mapdialogstyle);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cancleorder_dialog);
		}
	}

}
