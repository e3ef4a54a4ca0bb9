/*
 * Runs a two-step phone login dialog. The first page takes an 11-digit mobile number, and
 * confirming it calls the login endpoint to fetch memberId and token. It then switches to the
 * second page and requests an SMS code, signed with that token. The code the server returns is
 * kept in code, and a text watcher compares each entry in et_code against it; on an exact match it
 * calls the login endpoint again, stores the parsed User, notifies the listener, shows
 * DialogLoginSuccess and closes. MyCountTimer locks the resend button for 60 seconds after each
 * successful send, and going back to the first page cancels it.
 */
package com.synetro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.R;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.MyDateUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.utils.TokenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DialogLogin extends Dialog implements View.OnClickListener,View.OnKeyListener {

    private View mView;
	private Context mContext;
	
	RelativeLayout popup_window1,popup_window2;
	TextView tv_title,btn_confirm,tv_title2,tv_mobile2,btn_again;
	ImageView iv_back,iv_close,iv_back2,iv_close2;
	EditText et_mobile,et_code1,et_code2,et_code3,et_code4,et_code;
	
	/**
	 * Overwritten from et_mobile by every request method and by changeView, so a value passed to
	 * setMobile or the constructor lasts only until the next of these runs.
	 */
	String mobile = "";
	/**
	 * Verification code from the last successful send; it stays empty until then, so the watcher's
	 * length check fails for any non-empty entry.
	 */
	String code = "";
	private boolean status = true;

	private String memberId = "";

	/**
	 * Filled by addCustomerService and then used by sendmsService as the token parameter and in
	 * the signature; it stays empty if that call failed or its status was not "1".
	 */
	private String token = "";
	
	/**
	 * Created on the first login request and reused for later ones.
	 */
	DialogLoading dl = null;

	

	/**
	 * Non-null only from a successful send until changeView(false) cancels it.
	 */
	MyCountTimer mytimer = null;


	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}

	@SuppressLint("Instantiatable")
    public DialogLogin(Context context) {
		super(context, R.style.DialogBase);
		this.mContext = context;
	}
	public DialogLogin(Context context,String mobile) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.mobile = mobile;
	}
	public DialogLogin(Context context,boolean status) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.status = status;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Inflated with no parent, and mView is the root that initView searches, so initView must
		// run after this.
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
		setContentView(mView);
		setCanceledOnTouchOutside(false);
		initView();
		// Focus is set before initInput so that the delayed keyboard request targets the number
		// field.
		et_mobile.requestFocus(); 
		initInput(); 
	}
	private void initView() {
		iv_back = (ImageView) mView.findViewById(R.id.iv_back); 
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);
		iv_back2 = (ImageView) mView.findViewById(R.id.iv_back2); 
		iv_close2 = (ImageView) mView.findViewById(R.id.iv_close2);
		
		popup_window1 = (RelativeLayout) mView.findViewById(R.id.popup_window1);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		et_mobile = (EditText) mView.findViewById(R.id.et_mobile);
		btn_confirm = (TextView) mView.findViewById(R.id.btn_confirm);
		
		popup_window2 = (RelativeLayout) mView.findViewById(R.id.popup_window2);
		tv_title2 = (TextView) mView.findViewById(R.id.tv_title2); 
		tv_mobile2 = (TextView) mView.findViewById(R.id.tv_mobile2);
		btn_again = (TextView) mView.findViewById(R.id.btn_again);
		
		et_code1 = (EditText) mView.findViewById(R.id.et_code1);
		et_code2 = (EditText) mView.findViewById(R.id.et_code2);
		et_code3 = (EditText) mView.findViewById(R.id.et_code3);
		et_code4 = (EditText) mView.findViewById(R.id.et_code4);
		et_code = (EditText) mView.findViewById(R.id.et_code);
		
		iv_back.setOnClickListener(this);
		iv_close.setOnClickListener(this); 
		iv_back2.setOnClickListener(this);
		iv_close2.setOnClickListener(this);
		
		
		btn_confirm.setOnClickListener(this);
		btn_again.setOnClickListener(this);
		
		// Each watcher carries its field's id so that afterTextChanged can tell which field
		// changed.
		et_mobile.addTextChangedListener(new myTextWatcher(et_mobile.getId())); 
		et_code1.addTextChangedListener(new myTextWatcher(et_code1.getId())); 
		et_code2.addTextChangedListener(new myTextWatcher(et_code2.getId())); 
		et_code3.addTextChangedListener(new myTextWatcher(et_code3.getId())); 
		et_code4.addTextChangedListener(new myTextWatcher(et_code4.getId())); 
		et_code.addTextChangedListener(new myTextWatcher(et_code.getId())); 
	}

	/**
	 * Shows the keyboard from a java.util.Timer thread after 500 ms, giving the dialog window time
	 * to appear first.
	 */
	private void initInput() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() { 
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_mobile, 0);
			}
		}, 500); 
	}

	/**
	 * String.matches tests the whole string, so this requires a 1 followed by exactly ten digits;
	 * "13912345678" passes, while "23912345678" and the ten-digit "1391234567" fail. Empty or null
	 * input returns false before the regex runs.
	 */
	public static boolean isMobileNO(String mobileNums) {
		String telRegex = "[1]\\d{10}";// "[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex); 
    }

	/**
	 * Returns true only for a non-empty string of exactly length characters; str must be non-null
	 * because isEmpty is called on it directly.
	 */
	public static boolean isMatchLength(String str, int length) {
		if (str.isEmpty()) {
            return false;
        } else {
            if (str.length()==length){
            	return true; 
            }else{ 
            	return false;
            }
        }
    }

	/**
	 * Both checks must pass; otherwise a toast is shown and false is returned, so the caller only
	 * needs to test the result.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		boolean b = false;
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) { 
			b = true;
			return b;
		}
		Toast.makeText(this.mContext, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		return b;
	}
	
	/**
	 * isActive() without arguments reports whether any view is receiving input; the toggle runs
	 * only when none is, so a keyboard that is already open is left alone.
	 */
	private void openInput() { 
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    
        boolean isOpen=imm.isActive();  
        if(!isOpen){  
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	/**
	 * Both branches copy et_mobile into mobile and tv_mobile2. The back branch cancels the
	 * countdown first so that a running timer stops writing to btn_again.
	 */
	private void changeView(boolean b) {  
		if(b){
			popup_window1.setVisibility(View.GONE);
			popup_window2.setVisibility(View.VISIBLE);
			tv_mobile2.setText(et_mobile.getText().toString());

			mobile = et_mobile.getText().toString();  

			et_code.requestFocus();
			// Every forward switch sends a new code, including returning via a back icon and
			// confirming again.
			sendmsService();

		}else{
			if(mytimer != null){
				mytimer.cancel();
				mytimer = null;
			}
			popup_window1.setVisibility(View.VISIBLE);
			popup_window2.setVisibility(View.GONE);
			tv_mobile2.setText(et_mobile.getText().toString());

			mobile = et_mobile.getText().toString();  

			et_mobile.requestFocus();
		}
		openInput();
	}
	
	private class MyCountTimer extends CountDownTimer {
		public static final int TIME_COUNT = 60000;// 重新获取验证码时间总长 毫秒
		private TextView btn;
		private int endStrRid;  //倒计时结束时显示的结果文字ID
		
		/**
		 * Zero means "leave the colour unchanged"; only the three-argument constructor sets these
		 * fields.
		 */
		private int  normalColor;  //结束时的文字颜色
		private int 	timingColor; //倒计时过程中的文字颜色
		/**
		 * 参数 millisInFuture 表示以毫秒为单位 倒计时的总数<br>
		 * 例如 millisInFuture=1000 表示1秒<br>
		 * 参数 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法<br>
		 * 例如: countDownInterval =1000 ; 表示每 1000 毫秒调用一次 onTick()<br>
		 */
		public MyCountTimer(long millisInFuture, long countDownInterval, TextView btn,
				int endStrRid) {
			super(millisInFuture, countDownInterval);
			this.btn = btn;
			this.endStrRid = endStrRid;

		}

		public MyCountTimer(TextView btn, int endStrRid) {
			super(TIME_COUNT, 1000);
			this.btn = btn;
			this.endStrRid = endStrRid;

		}

		public MyCountTimer(TextView btn) {
			super(TIME_COUNT, 1000);
			this.btn = btn;
			this.endStrRid = R.string.txt_getMsgCode_validate;
		}
		
		
		
		public MyCountTimer(TextView tv_varify, int normalColor, int timingColor) {
			this(tv_varify);
			this.normalColor = normalColor;
			this.timingColor = timingColor;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if(normalColor!=0){
				btn.setTextColor(normalColor);
			}
			btn.setText(endStrRid);
			btn.setEnabled(true); 
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(timingColor!=0){
				btn.setTextColor(timingColor);
			}
			btn.setEnabled(false);
			// Integer division drops the remainder, so both 59000 and 59400 ms left show "59s".
			btn.setText(millisUntilFinished / 1000 + "s");
		}
	}
	
	private void sendmsService() {
		mobile = et_mobile.getText().toString();
        // Seconds as a decimal string; the same value feeds both the parameter and the signature,
        // so both must come from this one variable.
        String timestamp = MyDateUtil.getNowSeconds()+"";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tel", mobile); 
        params.addQueryStringParameter("timestamp", timestamp); 
        params.addQueryStringParameter("token", token); 
        params.addQueryStringParameter("sign", TokenUtil.createSign(timestamp,token)); 
        GoodClientHelper.get("Customer/sendCode", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart(); 
			}
			
			@Override
			public void onFailure(HttpException error, String message) {  
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(responseInfo.result);
					} catch (Exception e) { 
					}
					// A parse exception is swallowed and leaves jo null, so a malformed reply
					// changes nothing and shows no toast.
					if(jo!=null){
						if(jo.getString("status").equals("1")){ 
							// Only status "1" stores the code and starts the countdown; any other
							// status shows a toast and leaves btn_again enabled and code
							// unchanged.
							code = jo.getString("code"); 
							// Uses the three-argument constructor with a normal and a timing
							// colour: 60 seconds in total, ticking every second.
							mytimer = new MyCountTimer(btn_again, -851960, -6908266);
							mytimer.start();
							Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void loginService() {
		mobile = et_mobile.getText().toString();
		// A blank number returns without a request or any listener call.
		if(StringUtil.isBlank(mobile))return;
        RequestParams params = new RequestParams(); 
        params.addQueryStringParameter("tel", mobile);   
        GoodClientHelper.get("Customer/login", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart(); 
				if(dl==null){
					dl = new DialogLoading(mContext);
				}
				dl.show();
			}
			
			@Override
			public void onFailure(HttpException error, String message) {   
				if(dl!=null)dl.dismiss();
				if(null!=listener){
					listener.login_failse(message);
				}
				
				// On failure the listener gets the message and a failure-style result dialog
				// appears, while this dialog stays open for another try.
				DialogLoginSuccess d = new DialogLoginSuccess(mContext, false, "失败");
				d.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dl!=null)dl.dismiss();
				if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(responseInfo.result);
					} catch (Exception e) { 
					}
					if(jo!=null){
						if(jo.getString("status").equals("1")){  
							
							AndroidUtil.strJson2UserBean(mContext, mobile, responseInfo.result); 
							if(jo.containsKey("data") && !StringUtil.isBlank(jo.getString("data"))){
								Gson g  = new Gson();
								// data holds a JSON array of User, and only its first element is
								// stored.
								List<User> list_user  =  g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {}.getType());  //解析数组中的数据 并用集合list接收
								User bean = list_user.get(0);
								SharedPrefUtil.setUserBean(mContext, bean);
								AndroidUtil.checkSignServiceAgreement(mContext, bean);
							}
							
							if(null!=listener){
								listener.login_success(responseInfo.result);
							}
							
							DialogLoginSuccess d = new DialogLoginSuccess(mContext, true, "成功");
							d.show();
							// Closes this dialog after showing the result dialog, which closes
							// itself.
							dismiss();
							
						}
					}
				}
			}
		});
	}
	
	private void addCustomerService() {
		mobile = et_mobile.getText().toString();
		if(StringUtil.isBlank(mobile))return;
        RequestParams params = new RequestParams(); 
        params.addQueryStringParameter("tel", mobile);   
        // Calls the same endpoint as loginService, but keeps only memberId and token and shows no
        // loading dialog or listener callback.
        GoodClientHelper.get("Customer/login", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart(); 
			}
			
			@Override
			public void onFailure(HttpException error, String message) {  
				changeView(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {  
				if(responseInfo!=null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(responseInfo.result);
					} catch (Exception e) { 
					}
					if(jo!=null){
						if(jo.getString("status").equals("1")){ 
							memberId = jo.getString("memberId");  
							token = jo.getString("token");  
						}
					}
				}
				// Runs whatever the status, and onFailure does the same, so the code page always
				// follows a valid number; only whether token is set differs.
				changeView(true); 
			}
		});
	}
	
	class myTextWatcher implements TextWatcher {

		int myId = 0;

		public myTextWatcher() { 
		}

		public myTextWatcher(int id) {
			myId = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { 
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {  
		}

		@Override
		public void afterTextChanged(Editable s) { 
			// Blank text in the changed field is ignored, so clearing a box neither moves focus
			// nor checks the code.
			if(!StringUtil.isBlank(s.toString())){
				// The code check runs after a change in any watched field, not only et_code,
				// because it reads et_code directly.
				if(!StringUtil.isBlank(et_code.getText().toString())){
					String strCode = et_code.getText().toString();
					// Example with code "1234": "123" waits silently, "1235" shows the error
					// toast, and "1234" starts loginService.
					if(strCode.length()==code.length()){
						if(code.equals(strCode)){
							loginService();
						}else{
							Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
		        // The number field toggles the confirm background, and boxes 1 to 3 pass focus to
		        // the next box. et_code4 is last and has no case.
		        switch (myId) {
		        case R.id.et_mobile: 
		            if(StringUtil.isBlank(et_mobile.getText().toString())){
		            	btn_confirm.setBackgroundResource(R.drawable.shape5_gray_padding);
					}else{
						btn_confirm.setBackgroundResource(R.drawable.shape5_y_padding);
					}
		            break;
		        case R.id.et_code1: 
					et_code2.setFocusable(true);
					et_code2.setFocusableInTouchMode(true);
					et_code2.requestFocus();
					et_code2.requestFocusFromTouch();
		            break;
		        case R.id.et_code2: 
					et_code3.setFocusable(true);
					et_code3.setFocusableInTouchMode(true);
					et_code3.requestFocus();
					et_code3.requestFocusFromTouch();
		            break; 
		        case R.id.et_code3: 
					et_code4.setFocusable(true);
					et_code4.setFocusableInTouchMode(true);
					et_code4.requestFocus();
					et_code4.requestFocusFromTouch(); 
		            break; 
		        }  
			}
		}
	}
	/**
	 * On a delete key-down in a code box, an empty box sends focus back one box and a non-empty
	 * box is cleared; et_code1 is always cleared. Returning true for every key stops the view from
	 * handling any key itself.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {   
		// 输入删除键 
		switch (keyCode) { 
		case KeyEvent.KEYCODE_DEL: // 按键是回退键
			if (event.getAction() == KeyEvent.ACTION_DOWN) { 
				switch (v.getId()) {
				case R.id.et_code1: 
					et_code1.setText("");
					break;
				case R.id.et_code2: 
					if(StringUtil.isBlank(et_code2.getText().toString())){
						et_code1.setFocusable(true);
						et_code1.setFocusableInTouchMode(true);
						et_code1.requestFocus();
						et_code1.requestFocusFromTouch();
					}else{
						et_code2.setText("");
					}
					break;
				case R.id.et_code3: 
					if(StringUtil.isBlank(et_code3.getText().toString())){
						et_code2.setFocusable(true);
						et_code2.setFocusableInTouchMode(true);
						et_code2.requestFocus();
						et_code2.requestFocusFromTouch();
					}else{
						et_code3.setText("");
					}
					break;
				case R.id.et_code4: 
					if(StringUtil.isBlank(et_code4.getText().toString())){
						et_code3.setFocusable(true);
						et_code3.setFocusableInTouchMode(true);
						et_code3.requestFocus();
						et_code3.requestFocusFromTouch();
					}else{
						et_code4.setText("");
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}  

	/**
	 * The close icons dismiss without calling the listener, and btn_again resends the code to the
	 * current number.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.iv_back:
		case R.id.iv_back2: 
			changeView(false); //刷新为第一页
			break;
		case R.id.btn_confirm:
			boolean b = judgePhoneNums(et_mobile.getText().toString());
			if(b){
				addCustomerService();  
			}
			break;
		case R.id.iv_close:  
		case R.id.iv_close2:  
			this.dismiss(); 
			break;
		case R.id.btn_again: 
			sendmsService(); //第二次发送验证码 
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录接口
	 *
	 */
	public interface OnDialogLoginListener{
		//登录成功时 返回登录接口的返回结果
		public void login_success(String returnString);
		//登录失败时 返回失败信息
		public void login_failse(String returnString);
	}
	
	/**
	 * May be null; every call site checks it first.
	 */
	private OnDialogLoginListener listener;
	public void setOnDialogLoginListener(OnDialogLoginListener listener){
		this.listener = listener;
	}

	/**
	 * Returning false for back without calling super keeps the key from the dialog, so back never
	 * closes it; only the close icons or a successful login do.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: 
			return false;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	} 
	
}
