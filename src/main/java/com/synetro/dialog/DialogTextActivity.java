/*
 * Shows a text message with confirm and cancel buttons whose clicks go to one static listener
 * shared by every instance. onCreate also stores the most recently created dialog in the static
 * instance field. Neither button dismisses the dialog; the listener call is the only reaction. The
 * listener is read at click time, so it can be set before or after the dialog is shown.
 */
package com.synetro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synetro.activity.R;

@SuppressLint("Instantiatable")
public class DialogTextActivity extends Dialog implements DialogInterface.OnCancelListener {
	private TextView tvError;
	private String text = "";
	private Button btCancel;
	private Button btConfirm;
	private Context mContext;
	/**
	 * Holds whichever dialog ran onCreate last. Nothing in this class clears it, so it keeps
	 * pointing at that dialog after it closes.
	 */
	public static DialogTextActivity instance = null;

	/**
	 * Being static, a new setter call replaces the listener for every open and future instance.
	 */
	private static MyDialoginterface iDialoginterface = null;

	public DialogTextActivity(Context context, String text) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
		this.text = text;
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text);
		instance = this;
		tvError = (TextView) this.findViewById(R.id.tv_error);
		btCancel = (Button) this.findViewById(R.id.bt_cancel);
		btConfirm = (Button) this.findViewById(R.id.bt_confirm);
		tvError.setText(text);
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iDialoginterface != null) {
					iDialoginterface.Confirm();
				}
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iDialoginterface != null) {
					iDialoginterface.Cancel();
				}
			}
		});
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
	public void onCancel(DialogInterface dialog) {
	}

	public interface MyDialoginterface {
		void Confirm();

		void Cancel();
	}

	/**
	 * Replaces any previous listener. Passing null makes both buttons do nothing.
	 */
	public static void setMyDialoginterface(MyDialoginterface myiDialoginterface) {
		iDialoginterface = myiDialoginterface;

	}
}
