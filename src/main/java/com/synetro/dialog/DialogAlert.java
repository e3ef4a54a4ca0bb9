/*
 * Shows a one-button message dialog: onCreate inflates the layout, fills in the message if one was
 * given, and wires the confirm button. Pressing it calls the optional listener with an empty
 * string and then dismisses. A touch outside cancels it without calling the listener, since
 * onCancel does nothing.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

public class DialogAlert extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	private Context mContext;
	private View mView;
	private String mText = "";
	private boolean mIsSuc = true;
	private OnDialogAlertListener listener;
	Button btn_confirm;
	TextView tv_content;

	/**
	 * Without text the layout's own message is kept, because onCreate only overwrites it for a
	 * non-blank string.
	 */
	public DialogAlert(Context ctx) {
		super(ctx, R.style.DialogBase);
		mContext = ctx;
		setOnCancelListener(this);
	}

	public DialogAlert(Context ctx, String text) {
		super(ctx, R.style.DialogBase);
		mContext = ctx;

		mText = text;
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_alert, null);

		this.setContentView(mView);
		setCanceledOnTouchOutside(true);
		this.btn_confirm = (Button) findViewById(R.id.btn_confirm);
		this.tv_content = (TextView) findViewById(R.id.tv_content);

		if (!StringUtil.isBlank(mText)) {
			tv_content.setText(mText);
		}

		this.btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Neither branch calls the superclass, so keys never reach the dialog's views or Dialog's own
	 * back handling; back is reported unhandled and all other keys consumed.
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

		case R.id.btn_confirm:// 确认按钮

			if (listener != null) {
				listener.alert_confirm("");
			}

			break;

		default:
			break;
		}
		// Runs for every click, after the listener, so the dialog closes even when no listener is
		// set.
		dismiss();
	}

	public interface OnDialogAlertListener {
		public void alert_confirm(String text);
	}

	public void setOnDialogAlertListener(OnDialogAlertListener listener) {
		this.listener = listener;
	}
}
