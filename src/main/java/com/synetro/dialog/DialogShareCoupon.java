/*
 * Asks the user a yes-or-no question about sharing a coupon, using a title and content that
 * override the layout only when not blank. Each button calls the matching listener method and then
 * dismisses the dialog. A Timer-driven countdown can also close the dialog: its thread posts
 * message what=1 to the handler, which stops the timer and dismisses on the handler's thread.
 * Cancelling stops the timer too. Touch outside and back are both disabled.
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

public class DialogShareCoupon extends Dialog implements
		android.view.View.OnClickListener, DialogInterface.OnCancelListener {
	private View mView;
	private Context mContext;

	TextView tv_title;
	TextView tv_content;
	Button btn_yes;
	Button btn_no;
	private String mTitle = "";
	private String mContent = "";

	private boolean mIsSuc = true;

	private OnDialogShareCouponListener listener;

	public interface OnDialogShareCouponListener {
		public void sharecoupon_yes(String content);

		public void sharecoupon_no(String content);
	}

	public void setOnDialogShareCouponListener(
			OnDialogShareCouponListener listener) {
		this.listener = listener;
	}

	/**
	 * Message what=1 is the countdown's close signal. The handler stops the task and the Timer
	 * thread before dismissing, so no later tick can post again. All other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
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

	public DialogShareCoupon(Context context) {
		// Uses the DialogBase style, unlike the sibling dialogs, which use CustomDialog.
		super(context, R.style.DialogBase);
		this.mContext = context;
		setOnCancelListener(this);
	}

	public DialogShareCoupon(Context context, String title) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		mTitle = title;
		setOnCancelListener(this);
	}

	public DialogShareCoupon(Context context, String title, String content) {
		super(context, R.style.DialogBase);
		this.mContext = context;
		mTitle = title;
		mContent = content;
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share_coupon, null);
		this.setContentView(mView);
		setCanceledOnTouchOutside(false);

		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_no = (Button) findViewById(R.id.btn_no);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);

		// A blank title or content keeps the layout's text; the one-argument constructor leaves
		// mContent empty.
		if (!StringUtil.isBlank(mTitle)) {
			tv_title.setText(mTitle);
		}
		if (!StringUtil.isBlank(mContent)) {
			tv_content.setText(mContent);
		}

		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
	}

	String point = "";
	private TimerTask timerTask;
	int count;
	private Timer timer;

	// Dismisses the dialog automatically after three ticks of one second
	private void startCount() {
		// With a 0 ms delay and a 1000 ms period, runs happen at 0 s, 1 s and 2 s. The third run
		// brings count to 3, resets it and posts what=1, so the close request arrives about two
		// seconds after start.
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
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatch = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			isDispatch = false;
			break;
		}
		return isDispatch;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			if (listener != null) {
				listener.sharecoupon_yes("");
			}
			break;
		case R.id.btn_no:
			if (listener != null) {
				listener.sharecoupon_no("");
			}
			break;
		default:
			break;
		}
		dismiss();
	}
}
