/*
 * Shows a short-lived result after a login attempt: mText as the prompt and, when mIsSuc is false,
 * the failure image. A java.util.Timer ticks every second on a background thread; on the third
 * tick it posts message 1 to handler, which cancels the timer and dismisses the dialog on the
 * handler's thread.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogLoginSuccess extends Dialog implements DialogInterface.OnCancelListener {

    private View mView;
	private Context mContext;
	private String mText = "";
	private boolean mIsSuc = true;
	private Timer timer;
	private TimerTask timerTask;
	
	ImageView iv_photo;
	TextView tv_prompt;
	/**
	 * Created during construction and bound to that thread's looper; this lets the timer thread
	 * ask for the dismissal.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				timerTask.cancel();
				timer.cancel();
				dismiss();
				break; 
			}
		}
	};
	
	int count;
	String point = "";

	public DialogLoginSuccess(Context context) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.setOnCancelListener(this);
	}
	public DialogLoginSuccess(Context context,String mTxt) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.mText = mTxt;
		this.setOnCancelListener(this);
	}
	public DialogLoginSuccess(Context context,boolean b,String mTxt) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.mIsSuc = b;
		this.mText = mTxt;
		this.setOnCancelListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_success, null);
		setContentView(mView);
		// A touch outside cancels the dialog and so triggers onCancel.
		setCanceledOnTouchOutside(true);
		iv_photo = (ImageView) findViewById(R.id.iv_photo); 
		tv_prompt = (TextView) findViewById(R.id.tv_prompt); 
		
		if(!StringUtil.isBlank(mText)){
			tv_prompt.setText(mText);
		}
		if(!mIsSuc){
			iv_photo.setImageResource(R.drawable.login_f);
		}
		
		startCount();
	}
	
	private void startCount() { //计数参数
		final String array[] = new String[3];
		array[0] = "...";
		array[1] = "....";
		array[2] = ".....";
		
		count = 0;
		timer = new Timer();
		timerTask = new TimerTask() {
							
			@Override
			public void run() { 
				point = array[count]; 
				
				count++;
				// Ticks at 0, 1000 and 2000 ms raise count to 1, 2 and 3; the third resets it and
				// posts the message, so the dialog closes about two seconds after onCreate.
				if(count == 3){
					count = 0;
					Message msg = handler.obtainMessage();  
					msg.what = 1;  
					handler.sendMessage(msg);  
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);//每秒执行一次
	}
	@Override
	public void onCancel(DialogInterface dialog) { 
		timerTask.cancel();
	}
	/**
	 * Every key other than back returns true without calling super, and back returns false, so no
	 * key reaches the dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}
		return true;
	} 
	
}
