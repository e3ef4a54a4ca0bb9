/*
 * Builds a fixed two-button prompt entirely in its constructor and shows the given message. The
 * confirm and cancel actions are reported through two separate callback interfaces whose setters
 * are called after construction.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetro.activity.R;

public class DialogDriverTaxiFare extends Dialog {

	private Button confirm, cancel;
	private ImageView needdriver_dismiss;
	private TextView txt;
	private onDriverTaxiFareConfirmClick  confirmClick;
	private onDriverTaxiFareCancelClick  cancelClick;

	public DialogDriverTaxiFare(Context context, String message) {
		super(context);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = View.inflate(context, R.layout.dialog_needdriver, null);
		super.setContentView(layout);
		// Outside touches do not close it. The close icon and the cancel button both dismiss and
		// call the cancel callback, if one is set.
		this.setCanceledOnTouchOutside(false);
		this.cancel = (Button) layout.findViewById(R.id.needdriver_cancel);
		this.confirm = (Button) layout.findViewById(R.id.needdriver_confirm);
		this.needdriver_dismiss = (ImageView) layout
				.findViewById(R.id.needdriver_dismiss);
		this.needdriver_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogDriverTaxiFare.this.dismiss();
				if (cancelClick != null)
					cancelClick.cancel();
			}
		});
		this.txt = (TextView) layout.findViewById(R.id.needdriver_text);
		this.txt.setText(message);
		this.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogDriverTaxiFare.this.dismiss();
				if (cancelClick != null)
					cancelClick.cancel();
			}
		});
		// Confirm does not dismiss, so the dialog stays open until the callback or other code
		// closes it; confirmClick is called directly, so setOnConfirmClick must run before the
		// button can be pressed.
		this.confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmClick.confirm();
			}
		});
	}
	/**
	 * 点击确定回调事件
	 */
	public interface onDriverTaxiFareConfirmClick {
		void confirm();
	}
	
	/**
	 * 设置取消按钮的回调事件
	 */
	public void setOnCancelClick(onDriverTaxiFareCancelClick cancelclick) {
		this.cancelClick = cancelclick;
	}
	
	/**
	 * 点击取消回调事件
	 */
	public interface  onDriverTaxiFareCancelClick{
		void cancel();
	}
	public void setOnConfirmClick(onDriverTaxiFareConfirmClick  confirmclick) {
		this.confirmClick = confirmclick;
	}

	/**
	 * Back is reported unhandled and other keys consumed; the superclass is never called, so back
	 * does not close the dialog through Dialog's default handling.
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
