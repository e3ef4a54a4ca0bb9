/*
 * Shows a two-button choice dialog whose text and button labels replace the layout's only when
 * non-blank; each button calls its optional callback with an empty string and then dismisses. It
 * also holds a timer that, once started, closes the dialog after three one-second ticks. The close
 * is passed through a Handler because the TimerTask runs on the timer's own thread. Outside
 * touches do not close it.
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

public class DialogChoise extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	private Context mContext;
	private View mView;
	private String mText = "";
	private boolean mIsSuc = true;
	private OnDialogChoiseListener listener;
	Button btn_abandon, btn_continue;
	TextView tv_content;
	String btntext1 = "";
	String btntext2 = "";
	int count;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Created with the dialog, so it is bound to the looper of the thread that builds it; message
	 * 1 stops the timer and closes the dialog on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
	String point = "";

	public DialogChoise(Context ctx) {
		super(ctx, R.style.DialogBase);
		mContext = ctx;
		setOnCancelListener(this);
	}

	public DialogChoise(Context ctx, String text) {
		super(ctx, R.style.DialogBase);
		mContext = ctx;

		mText = text;
		setOnCancelListener(this);
	}

	/**
	 * btntext11 labels the abandon button and btntext22 the continue button.
	 */
	public DialogChoise(Context ctx, String text, String btntext11,
			String btntext22) {
		super(ctx, R.style.DialogBase);
		mContext = ctx;

		mText = text;
		btntext1 = btntext11;
		btntext2 = btntext22;
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_choices, null);

		this.setContentView(mView);
		setCanceledOnTouchOutside(false);
		this.btn_abandon = (Button) findViewById(R.id.btn_abandon);
		this.btn_continue = (Button) findViewById(R.id.btn_continue);
		this.tv_content = (TextView) findViewById(R.id.tv_content);

		if (!StringUtil.isBlank(mText)) {
			tv_content.setText(mText);
		}

		if (!StringUtil.isBlank(btntext1)) {
			btn_abandon.setText(btntext1);
		}

		if (!StringUtil.isBlank(btntext2)) {
			btn_continue.setText(btntext2);
		}

		this.btn_abandon.setOnClickListener(this);
		this.btn_continue.setOnClickListener(this);
	}

	/**
	 * Ticks at 0, 1000 and 2000 ms set point to three, four, then five dots; on the third tick
	 * count reaches 3, is reset to 0, and message 1 is posted, so the dialog closes about two
	 * seconds after the start.
	 */
	private void startCount() {

		final String[] array = { "...", "....", "....." };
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

	/**
	 * The null checks are needed because timer and task exist only after startCount has run.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Same key rule as the alert dialog: back unhandled, all other keys consumed, superclass never
	 * called.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_abandon:
			if (listener != null) {
				listener.choise_abandon("");
			}

			break;

		case R.id.btn_continue:

			if (listener != null) {
				listener.choise_continue("");
			}
			break;

		default:
			break;
		}

		// Runs for either button after its callback, and also for any other view routed here.
		dismiss();

	}

	public interface OnDialogChoiseListener {
		public void choise_abandon(String text);

		public void choise_continue(String text);
	}

	public void setOnDialogChoiseListener(OnDialogChoiseListener listener) {
		this.listener = listener;
	}
}
