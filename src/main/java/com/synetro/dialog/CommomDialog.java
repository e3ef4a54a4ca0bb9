/*
 * The title, content and cancel visibility may be set before or after the dialog is shown. Each
 * setter stores the value and, once onCreate has found the views, also applies it to them.
 * initView copies the stored values into the views, so values set before showing are not lost.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

/**
 * 通用确认对话框：标题、内容、确定、取消。按钮只通知监听者（确定 true，取消 false），由监听者关闭对话框。
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

	private TextView contentTxt;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;

	private String content;
	private OnCloseListener listener;
	private String title;
	/**
	 * Visibility of the cancel button, shown by default. It is stored here until the view exists.
	 */
	private int negativeVisibility = View.VISIBLE;

	public CommomDialog(Context context, OnCloseListener listener) {
		// This constructor uses the commomdialog theme and leaves the content null until
		// setContent is called.
		super(context, R.style.commomdialog);
		this.listener = listener;
	}

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		this.content = content;
		this.listener = listener;
	}

	public CommomDialog setTitle(String title) {
		this.title = title;
		// The views exist only after onCreate; until then the value waits in the field for
		// initView.
		if (titleTxt != null) {
			titleTxt.setText(title);
		}
		return this;
	}

	public CommomDialog setContent(String content) {
		this.content = content;
		if (contentTxt != null) {
			contentTxt.setText(content);
		}
		return this;
	}

	public CommomDialog setNegativeButtonVisibility(int visibility) {
		this.negativeVisibility = visibility;
		if (cancelTxt != null) {
			cancelTxt.setVisibility(visibility);
		}
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// Touching outside does nothing, so the dialog closes through the listener or the back
		// key.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.content);
		titleTxt = (TextView) findViewById(R.id.title);
		submitTxt = (TextView) findViewById(R.id.submit);
		cancelTxt = (TextView) findViewById(R.id.cancel);
		submitTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);

		contentTxt.setText(content);
		// A blank title leaves the layout's own title text in place.
		if (!StringUtil.isBlank(title)) {
			titleTxt.setText(title);
		}
		// Applies a visibility that was set before the view existed.
		cancelTxt.setVisibility(negativeVisibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (listener != null) {
				listener.onClick(this, false);
			}
			break;
		case R.id.submit:
			if (listener != null) {
				listener.onClick(this, true);
			}
			break;
		default:
			break;
		}
	}

	public interface OnCloseListener {
		/**
		 * confirm is true for the submit button and false for cancel, and the dialog is passed so
		 * the listener can dismiss it.
		 */
		void onClick(Dialog dialog, boolean confirm);
	}
}
