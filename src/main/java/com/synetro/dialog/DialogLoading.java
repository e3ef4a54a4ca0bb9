/*
 * Shows a loading spinner with optional text, and touching outside cancels it. A timer task can
 * count three one-second ticks and then post to a handler that stops the timer and dismisses the
 * dialog. Cancelling the dialog stops the task.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogLoading extends Dialog implements DialogInterface.OnCancelListener {
	private View mView;
	private Context mContext;
	private Timer timer;
	private TimerTask timerTask;
	private String mText = "";
	TextView tv_loading;
	ProgressBar pb_loading;

	public DialogLoading(Context context) {
		super(context, R.style.DialogLoadingStyle);
		mContext = context;
		this.setOnCancelListener(this);
	}

	public DialogLoading(Context context, String msg) {
		super(context, R.style.DialogLoadingStyle);
		mContext = context;
		mText = msg;
		this.setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
		setContentView(mView);

		// Touching outside cancels the dialog, which triggers onCancel through the listener set in
		// the constructors.
		this.setCanceledOnTouchOutside(true);

		pb_loading = (ProgressBar) mView.findViewById(R.id.pb_loading);
		tv_loading = (TextView) mView.findViewById(R.id.tv_loading);
		// A blank message keeps the layout's default text.
		if (!StringUtil.isBlank(mText))
			tv_loading.setText(mText);

	}

	// timer
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's looper thread, so dismiss is not called from the timer thread.
			switch (msg.what) {
			case 1:
				if (timerTask != null) {
					timerTask.cancel();
				}
				if (timer != null) {
					timer.cancel();
				}
				dismiss();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Ticks at 0, 1 and 2 s, setting point to "...", "...." and "....."; the third tick resets
	 * count and sends message 1.
	 */
	private void startCount() {
		final String[] array = new String[] { "...", "....", "....." };
		count = 0;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				point = array[count];
				count++;
				if (count == 3) {
					count = 0;
					// 计数满三次后发送消失消息
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);

	}

	int count;
	String point = "";

	@Override
	public void onCancel(DialogInterface dialog) {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Without a call to the superclass, back reports false (not handled) and all other keys
		// report true (consumed).
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return true;
		}
	}
}
