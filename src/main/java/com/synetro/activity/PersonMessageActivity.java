/*
 * Lets a logged-in user edit their profile. onCreate binds the views in init and then fills them
 * in initData from the User cached by SharedPrefUtil, so init must run first. Submitting trims the
 * six text fields, turns the two radio groups into "1"/"0" flags, stores the texts under local
 * "personmessage" keys and validates them; only valid input reaches saveCustomerInfo, which sends
 * everything to "Customer/saveCustomerInfo". When the server answers with status "1", the cached
 * User is updated and saved, and the screen closes.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息页面
 */
@SuppressLint("CommitPrefEdits")
public class PersonMessageActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Trimmed field texts from the latest submit; the save callback reads them when the response
	 * arrives, so they must still hold the values that were sent.
	 */
	String Edtext1;
	String Edtext2;
	String Edtext3;
	String Edtext4;
	String Edtext5;
	String Edtext6;
	/**
	 * Agreement flag sent to the server and stored on the User: "1" when radioButton5 is checked,
	 * otherwise "0".
	 */
	private static String rr1;
	/**
	 * Return-visit flag: "1" when radioButton7 is checked, otherwise "0"; sent as "huifang" and
	 * stored with setVisit.
	 */
	private static String rr2;
	
	
	LinearLayout iv_back;

	private RadioButton redbtn1;
	private RadioButton redbtn2;
	private EditText text1;
	private EditText text2;
	private EditText text3;
	private EditText text4;
	private EditText text5;
	private EditText text6;
	private RadioGroup r1;
	private RadioGroup r2;
	private RadioButton Button1;
	private RadioButton Button2;
	private RadioButton Button3;

	private RadioButton Button4;
	private SharedPreferences sf;
	private Button submitBtn;
	private static String id;
	DialogNoTextActivity mDialog1=null;
	
    TextView tv_common_place;

	/**
	 * Cached user loaded in initData; a null bean or blank id means nobody is logged in, and then
	 * nothing is ever sent.
	 */
	User bean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personmessage);
		init();
		initData();
		
	}

	private void init() {
		iv_back= (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PersonMessageActivity.this.finish();
					}
				});
		
		submitBtn = (Button) findViewById(R.id.submitmessageBtns);
		text1 = (EditText) findViewById(R.id.NeditText1);
		text2 = (EditText) findViewById(R.id.CeditText2);
		text3 = (EditText) findViewById(R.id.EmeditText3);
		text4 = (EditText) findViewById(R.id.CheeditText4);
		text5 = (EditText) findViewById(R.id.MeditText5);
		text6 = (EditText) findViewById(R.id.YeditText6);
		r1 = (RadioGroup) findViewById(R.id.Rg3);
		r2 = (RadioGroup) findViewById(R.id.Rg4);
		Button1 = (RadioButton) findViewById(R.id.radioButton5);
		Button2 = (RadioButton) findViewById(R.id.radioButton6);
		Button3 = (RadioButton) findViewById(R.id.radioButton7);
		Button4 = (RadioButton) findViewById(R.id.radioButton8);
		submitBtn.setOnClickListener(this);
		tv_common_place=(TextView) findViewById(R.id.tv_common_place);
		tv_common_place.setOnClickListener(this);

	}
	private void initData(){
		bean=SharedPrefUtil.getUserBean(this);
		if(bean==null||StringUtil.isBlank(bean.getId())){
			
			// Without a logged-in user the fields stay empty, and a submit that passes validation
			// still sends nothing, because saveCustomerInfo checks the same condition.
			Toast.makeText(PersonMessageActivity.this, "请登录后 再操作", Toast.LENGTH_SHORT).show();
		}else{
			
			text1.setText(bean.getCustomername());
			text2.setText(bean.getBirthday());
			text3.setText(bean.getEmail());
			text4.setText(bean.getCarno());
			text5.setText(bean.getCommon_place());
			text6.setText(bean.getCartype());
			// Only the exact value "1" checks the first button of the group; null, blank or any
			// other value checks the second.
			if(!StringUtil.isBlank(bean.getAgreement())&&bean.getAgreement().equals("1")){
				((RadioButton) r1.getChildAt(0)).setChecked(true);
			}else{
				((RadioButton) r1.getChildAt(1)).setChecked(true);
			}
			
			if(!StringUtil.isBlank(bean.getVisit())&&bean.getVisit().equals("1")){
				((RadioButton) r2.getChildAt(0)).setChecked(true);
			}else{
				((RadioButton) r2.getChildAt(1)).setChecked(true);
			}
		}
	
	}

	@Override
	public void onClick(View arg0) {

		redbtn1 = (RadioButton)findViewById(r1.getCheckedRadioButtonId());
		redbtn2 = (RadioButton)findViewById(r2.getCheckedRadioButtonId());
		switch (arg0.getId()) {
		case R.id.tv_common_place:
			Intent intent=new Intent();
			intent.setClass(this, CommonPlaceActivity.class);
			startActivity(intent);
			break;
		case R.id.submitmessageBtns:
			Edtext1 = text1.getText().toString().trim();
			Edtext2 = text2.getText().toString().trim();
			Edtext3 = text3.getText().toString().trim();
			Edtext4 = text4.getText().toString().trim();
			Edtext5 = text5.getText().toString().trim();
			Edtext6 = text6.getText().toString().trim();

			// With no button checked the id is -1, which also gives "0".
			if (r1.getCheckedRadioButtonId() == R.id.radioButton5) {
				rr1 = "1";
			} else {
				rr1 = "0";
			}
			if (r2.getCheckedRadioButtonId() == R.id.radioButton7) {
				rr2 = "1";
			} else {
				rr2 = "0";
			}
			// The texts are stored before validation, so rejected input such as a badly formed
			// email is saved too; the key "address" holds the email field.
			sf = PersonMessageActivity.this.getSharedPreferences(
					"personmessage", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();

			editor.putString("name", Edtext1);
			editor.putString("shengri", Edtext2);
			editor.putString("address", Edtext3);
			editor.putString("carnum", Edtext4);
			editor.putString("changyong", Edtext5);
			editor.putString("carxinghao", Edtext6);
			editor.commit();
			// Checks run in this order and stop at the first failure, each with its own toast;
			// birthday and plate number are only checked for being non-empty.
			if (TextUtils.isEmpty(Edtext1)  || TextUtils.isEmpty(Edtext2)  || TextUtils.isEmpty(Edtext3) || TextUtils.isEmpty(Edtext4)|| TextUtils.isEmpty(Edtext5)
					|| TextUtils.isEmpty(Edtext6)) {

				Toast.makeText(getApplicationContext(),
						"输入不能为空", Toast.LENGTH_SHORT).show();

			} else if (!(isName(Edtext1))) {
				Toast.makeText(getApplicationContext(),
						"昵称不能输入特殊字符和", Toast.LENGTH_SHORT).show();
			} else if (!(isEmail(Edtext3))) {

				Toast.makeText(getApplicationContext(),
						"请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();

			} else if (!(isMd(Edtext5))) {

				Toast.makeText(getApplicationContext(),
						"目的地不能包含特殊字符或空格", Toast.LENGTH_SHORT).show();

			} else if (!(isCheLiang(Edtext6))) {
				Toast.makeText(getApplicationContext(),
						"车辆型号不能包含特殊字符或空格", Toast.LENGTH_SHORT).show();

			} else {
				saveCustomerInfo();
			 }
			break;
		}

	}
	
	private void saveCustomerInfo(){
		// Re-reads the fields and flags instead of relying on the values set in onClick, and
		// returns silently when no user is logged in.
		if(bean!=null&&!StringUtil.isBlank(bean.getId())){
			Edtext1 = text1.getText().toString().trim();
			Edtext2 = text2.getText().toString().trim();
			Edtext3 = text3.getText().toString().trim();
			Edtext4 = text4.getText().toString().trim();
			Edtext5 = text5.getText().toString().trim();
			Edtext6 = text6.getText().toString().trim();

			if (r1.getCheckedRadioButtonId() == R.id.radioButton5) {
				rr1 = "1";
			} else {
				rr1 = "0";
			}
			if (r2.getCheckedRadioButtonId() == R.id.radioButton7) {
				rr2 = "1";
			} else {
				rr2 = "0";
			}
			
			
			RequestParams params = new RequestParams();

			params.addQueryStringParameter("member_id", bean.getId());
			// The same text is sent as both nickname and customername.
			params.addQueryStringParameter("nickname", Edtext1);//昵称和真实姓名都改
			params.addQueryStringParameter("customername", Edtext1);
			params.addQueryStringParameter("birthday", Edtext2);
			params.addQueryStringParameter("email", Edtext3);
			params.addQueryStringParameter("carno", Edtext4);
			params.addQueryStringParameter("common_place",Edtext5);
			params.addQueryStringParameter("cartype", Edtext6);
			params.addQueryStringParameter("agreement", rr1);
			params.addQueryStringParameter("huifang", rr2);
			
			GoodClientHelper.get("Customer/saveCustomerInfo", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					if (mDialog1 == null) {
						mDialog1 = new DialogNoTextActivity(PersonMessageActivity.this);
					}
					if (!isFinishing() && !mDialog1.isShowing()) {
						mDialog1.show();
					}
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					// Stays false for a blank body, an unparseable body or any status other than
					// "1", all of which end in the failure toast.
					boolean b=false;
					JSONObject jo=null;
					if ( arg0!= null
							&& !StringUtil.isBlank(arg0.result)) {
						
						try {
							jo = JSON.parseObject(arg0.result);
						} catch (Exception e) {

						}
						if (jo != null && jo.getString("status").equals("1")) {
							b=true;
							Toast.makeText(PersonMessageActivity.this, "个人信息保存成功", Toast.LENGTH_SHORT).show();
							// Copying the sent values into the cached User and saving it lets
							// initData show them the next time this screen opens; finish then
							// closes the screen.
							bean.setNickname(Edtext1);
							bean.setCustomername(Edtext1);
						 	bean.setBirthday(Edtext2);
						  	bean.setEmail(Edtext3);
						   	bean.setCarno(Edtext4);
				   			bean.setCommon_place(Edtext5);
							bean.setCartype(Edtext6);
						    bean.setAgreement(rr1);
						    bean.setVisit(rr2);
						    SharedPrefUtil.setUserBean(PersonMessageActivity.this, bean);
						    PersonMessageActivity.this.finish();
						}
					}
					if(!b){
						Toast.makeText(PersonMessageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Only the dialog is hidden on failure; no toast is shown and the user stays
					// on the form.
					if (!isFinishing() && mDialog1 != null) {
						mDialog1.dismiss();
					}
					
				}
			});
		}


	}

//验证邮件
	public static boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
//验证名字
	public static boolean isName(String strName){
		// The first character must be a letter, digit or CJK ideograph in U+4E00 to U+9FA5,
		// followed by one or more of the same, so at least two characters and no spaces or
		// punctuation: "Li" passes, while "L" and "Li Wei" fail.
		String strname="^[a-z0-9A-Z\u4e00-\u9fa5][a-zA-Z0-9\u4e00-\u9fa5]+";
		Pattern p1 = Pattern.compile(strname);
		Matcher m1 = p1.matcher(strName);
		return m1.matches();
	}
//验证目的地
public static boolean isMd(String strMd){
	// Same rule as isName, so a one-character place or one containing a space fails.
	String strname="^[a-z0-9A-Z\u4e00-\u9fa5][a-zA-Z0-9\u4e00-\u9fa5]+";
	Pattern p4 = Pattern.compile(strname);
	Matcher m4 = p4.matcher(strMd);
	return m4.matches();
}
//验证车辆型号
public static boolean isCheLiang(String strCheLiang){
	// Same rule again; a model such as "X-5" fails on the hyphen.
	String strname="^[a-z0-9A-Z\u4e00-\u9fa5][a-zA-Z0-9\u4e00-\u9fa5]+";
	Pattern p5 = Pattern.compile(strname);
	Matcher m5 = p5.matcher(strCheLiang);
	return m5.matches();
}
}
