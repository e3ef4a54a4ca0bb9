/*
 * Shows a two-button prompt with an optional title and content, reports the pressed button to a
 * registered listener as executeorder_yes or executeorder_no, then dismisses itself. Tapping
 * outside cancels the dialog, and onCancel stops any running timer. startCount drives a one-second
 * timer that steps through three dot strings and, on the third tick, posts message 1 so the
 * handler cancels the timer and dismisses on the handler's thread.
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
import android.widget.Button;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogExecuteOrder extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	private Context mContext;
	TextView tv_title, tv_content;
	Button btn_continue, btn_abandon;

	private OnDialogExecuteOrderListener listener;
	private View mView;

	private String mTitle = "";
	private String mContent = "";

	private boolean mIsSuc = true;

	private Timer timer;
	private TimerTask timerTask;
	int count;
	/**
	 * Runs on the thread that created the dialog, so dismiss happens there rather than on the
	 * timer thread; message 1 is the only one it acts on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != timerTask) {
					timerTask.cancel();
				}
				if (null != timer) {
					timer.cancel();
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};// 显示时长

	public DialogExecuteOrder(Context context) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.setOnCancelListener(this);
	}

	public DialogExecuteOrder(Context context, String title) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.mTitle = title;
		this.setOnCancelListener(this);
	}

	public DialogExecuteOrder(Context context, String title, String content) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		this.mTitle = title;
		this.mContent = content;
		this.setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_execute_order, null);
		setContentView(mView);
		setCanceledOnTouchOutside(true);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_abandon = (Button) findViewById(R.id.btn_abandon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// A blank title or content keeps the layout's own text.
		if (!StringUtil.isBlank(mTitle)) tv_title.setText(mTitle);
		if (!StringUtil.isBlank(mContent)) tv_content.setText(mContent);
		btn_continue.setOnClickListener(this);
		btn_abandon.setOnClickListener(this);
	}

	String point = "";

	/**
	 * Ticks at once and then every second: ticks 1 to 3 set point to three, four and five dots,
	 * and the third resets count and asks the handler to close the dialog, about two seconds after
	 * the start.
	 */
	private void startCount() {
		final String[] array = new String[]{"...", "....", "....."};
		count = 0;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				point = array[count];
				count++;
				if (count == 3) {
					count = 0;
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (null != timerTask) {
			timerTask.cancel();
		}
		if (null != timer) {
			timer.cancel();
		}
	}

	/**
	 * Skips the default key handling: back returns false and so never cancels the dialog, and
	 * every other key is reported as handled.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_abandon:
			if (null != listener) listener.executeorder_no("");
			break;
		case R.id.btn_continue:
			if (null != listener) listener.executeorder_yes("");
			break;
		default:
			break;
		}
		dismiss();
	}

	public void setOnDialogExecuteOrderListener(OnDialogExecuteOrderListener listener) {
		this.listener = listener;
	}

	public interface OnDialogExecuteOrderListener {
		public void executeorder_yes(String ret);

		public void executeorder_no(String ret);
	}

}
