/*
 * Lets the signed-in customer request an invoice. On start it fetches the customer's unbilled and
 * already-billed amounts and shows them. Each click first reads the form fields and the type
 * choice into fields. The mail choice locks or unlocks the address box. The submit button checks
 * the form against the fetched unbilled amount and then sends the request. While that request
 * runs, a shared progress dialog is shown and the button is disabled. A success dialog closes the
 * screen when confirmed.
 */
package com.synetro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class ApplicationInvoiceActivity extends Activity  implements OnClickListener{

	public static final String TAG = "ApplicationInvoiceActivity";
	private RadioGroup Rg;
	private RadioGroup Rg1;
	private EditText editext1f;
	private EditText editext5S;
	private EditText editext3Y;
	private EditText editText4S;
	private TextView hasbillingTv;
	private TextView unbilledTv;
	private Button shenqingBtn1;
	private RadioButton rbutton1;
	private RadioButton rbutton2;
	private RadioButton rbutton3;
	private RadioButton rbutton4;
	/**
	 * These hold a copy of the form text taken at the start of every click, and applyforInvoice
	 * sends these copies rather than reading the fields again.
	 */
	private String editext1;
	private String editext2;
	private String editext3;
	private String editext4;  //用户姓名
	/**
	 * Set to "1" when radioButton1 is checked in Rg and "2" otherwise, then sent as the "type"
	 * parameter.
	 */
	private  String rr="0";
	private  String rr1="0";
	private Toast mToast;
	/**
	 * Kept as the server's string. It starts at "0", so any positive amount fails the limit check
	 * until invoiceAmount has succeeded.
	 */
	private String unbilled="0";
	private String hasbilling="0";
	/**
	 * Created lazily in the submit request's onStart; both requests' callbacks dismiss it only if
	 * it exists and the activity is not finishing.
	 */
	DialogNoTextActivity mDialog1=null;
	private RadioButton radioButton;
	private RadioButton radioButton1;
	private RadioButton radioButton3;
	User bean=null;
	RelativeLayout rl_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationinvoice);
		// Must be loaded before invoiceAmount runs, since both requests read the customer id from
		// it.
		bean=SharedPrefUtil.getUserBean(this);
		init();
		invoiceAmount();
	}

	private void init() {
		

		rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		unbilledTv=(TextView)findViewById(R.id.unbilledTv);
		hasbillingTv=(TextView)findViewById(R.id.hasbillingTv);
		shenqingBtn1=(Button)findViewById(R.id.shenqingBtn);
		editText4S=(EditText)findViewById(R.id.editText4S); //用户名称
		editext1f=(EditText)findViewById(R.id.editText1F); //发票抬头
		editext5S=(EditText)findViewById(R.id.editText5S); //申请额度
		
		editext3Y=(EditText)findViewById(R.id.editText3Y); //邮寄地址
		Rg=(RadioGroup)findViewById(R.id.Rg);
		
		rbutton1=(RadioButton)findViewById(R.id.radioButton1);
		rbutton2=(RadioButton)findViewById(R.id.radioButton2);
		Rg1=(RadioGroup)findViewById(R.id.Rg1);
		Rg1.setOnClickListener(this);
		rbutton3=(RadioButton)findViewById(R.id.radioButton3);
		rbutton3.setOnClickListener(this);
		rbutton4=(RadioButton)findViewById(R.id.radioButton4);
		rbutton4.setOnClickListener(this);
		shenqingBtn1.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The copy is taken on every click, including the radio clicks, so a later submit always
		// sees current text.
		editext4=editText4S.getText().toString();
		editext1=editext1f.getText().toString();
		editext2=editext5S.getText().toString();
		editext3=editext3Y.getText().toString();
		radioButton=(RadioButton)findViewById(Rg.getCheckedRadioButtonId()); //是否企业发票
		radioButton1=(RadioButton)findViewById(Rg1.getCheckedRadioButtonId()); //是否邮寄
		// Any state other than radioButton1 checked, including nothing checked, maps to "2".
		if(Rg.getCheckedRadioButtonId()==R.id.radioButton1){
			rr="1";
		}else{
			rr="2";
		}
		switch (v.getId()) {
		case R.id.radioButton3:
			// Plain reference comparison works because findViewById returns the same view instance
			// that init stored.
			if (radioButton1 == rbutton3) {
				editext3Y.setText("");
				editext3Y.setEnabled(false);
				// The field is cleared and then frozen. Typing "a" has a non-empty source, so it
				// returns "" and nothing is inserted. A deletion has an empty source, so it
				// returns the removed text from dest and the text stays.
				InputFilter filter = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						return source.length() < 1 ? dest.subSequence(dstart,
								dend) : "";
					}
				};
				editext3Y.setFilters(new InputFilter[] {filter });
			}
			break;
		case R.id.radioButton4:
			if (radioButton1 == rbutton4) {
				editext3Y.setEnabled(true);
				// Returning null accepts the input unchanged, which replaces the blocking filter
				// set by the other option.
				InputFilter filter = new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						return null;
					}
				};
				editext3Y.setFilters(new InputFilter[] {filter });
			}
			break;
		case R.id.shenqingBtn:
			if(TextUtils. isEmpty(editext1)){
				showToast("请输入发票抬头");
				return;
			}
			if(TextUtils. isEmpty(editext2)){
				showToast("请输入申请额度");
				return;
			}
			try {
				// Example: with unbilled "100.00", an amount of "150" gives 150 > 100 and is
				// rejected, while "80" passes.
				if(Double.parseDouble(editext2)>Double.parseDouble(unbilled)){
					showToast("申请额度大于可开票金额");
					return;
				}
			} catch (NumberFormatException e) {
				showToast("请输入申请额度");
				return;
			}
			// The address is required only when rbutton4 is the checked mail option.
			if (radioButton1 == rbutton4){
				if(TextUtils.isEmpty(editext3)){
					showToast("请输入邮寄地址");
					return;
				}
			}
			applyforInvoice();
			break;
		default:
			break;
		}

	}
	 //开票金额
	private void invoiceAmount() {
		// With a blank id no request is made, so the amount labels keep their layout text and
		// unbilled stays "0".
		if(!StringUtil.isBlank(bean.getId())){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("customer_id", bean.getId());
			
			GoodClientHelper.get("Customer/invoiceAmount", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (!isFinishing()) {
								if (mDialog1 != null) {
									mDialog1.dismiss();
								}
							}
							if (response != null
									&& !StringUtil.isBlank(response.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(response.result);
								} catch (Exception e) {
								}
								if (jo != null) {
									// 成功
									if (jo.getString("status").equals("1")) {
									    unbilled=jo.getJSONObject("data").getString("unbilled");
									    hasbilling=jo.getJSONObject("data").getString("hasbilling");
									    unbilledTv.setText(unbilled+"元");
									    hasbillingTv.setText(hasbilling+"元");
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (!isFinishing()) {
								if (mDialog1 != null) {
									mDialog1.dismiss();
								}
							}
						}
					});
		}
	}
	
	//申请发票
		private void applyforInvoice() {
			if(!StringUtil.isBlank(bean.getId())){
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("customer_id", bean.getId());
				
				params.addQueryStringParameter("mobile", bean.getMobile());
				params.addQueryStringParameter("customer_name", editext4);
				params.addQueryStringParameter("invoice_title", editext1);
				params.addQueryStringParameter("amount", editext2);
				params.addQueryStringParameter("address", editext3);
				params.addQueryStringParameter("type", rr);
				
				
				GoodClientHelper.get("Customer/applyforInvoice", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								// Disabling here blocks repeat submissions while the request is in
								// flight.
								shenqingBtn1.setEnabled(false);
								if (mDialog1 == null) {
									mDialog1 = new DialogNoTextActivity(ApplicationInvoiceActivity.this);
								}

								if (!isFinishing()) {
									if (!mDialog1.isShowing()) {
										mDialog1.show();
									}
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (!isFinishing()) {
									if (mDialog1 != null) {
										mDialog1.dismiss();
									}
								}
								if (response != null
										&& !StringUtil.isBlank(response.result)) {
									JSONObject jo = null;
									try {
										jo = JSON.parseObject(response.result);
									} catch (Exception e) {
									}
									if (jo != null) {
										// 成功
										if (jo.getString("status").equals("1")) {
											InvoiceDialog dialog = new InvoiceDialog(ApplicationInvoiceActivity.this);
							    			dialog.show();

										} else {
											// Re-enabled so the user can correct the form and
											// retry; the server's msg is shown as-is.
											shenqingBtn1.setEnabled(true);
											Toast.makeText(ApplicationInvoiceActivity.this,
													"" + jo.getString("msg"),
													Toast.LENGTH_SHORT).show();
											
										}
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								if (!isFinishing()) {
									if (mDialog1 != null) {
										mDialog1.dismiss();
									}
								}
								// A network failure re-enables the button without any message to
								// the user.
								shenqingBtn1.setEnabled(true);
							}
						});
			}

		}

		public void showToast(String text) {
			// Reusing one Toast makes a new message replace the one on screen instead of queuing
			// behind it.
			if (mToast == null) {
				mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(text);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}	
		
		private class InvoiceDialog extends Dialog {
			private Button sureBtn;
			TextView invoiceTv;
			public InvoiceDialog(Context context) {
				super(context, R.style.dialogstyle);
			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.invoicedialog);
				sureBtn = (Button) findViewById(R.id.invoiceyuqren);
				sureBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Dismisses the dialog first, then finishes the enclosing activity.
						dismiss();
						finish();
						}
				});

			}
			
		}
	
}
