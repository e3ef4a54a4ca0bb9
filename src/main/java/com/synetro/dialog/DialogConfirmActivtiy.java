/*
 * Shows a confirmation dialog with a title, a message and, when status is true, an order-number
 * row; values passed to the constructors replace the layout's texts only when non-blank. The
 * single button dismisses the dialog and then hands the clicked view to the optional listener.
 * status defaults to true, so constructors that do not take it show the order-number row, which
 * keeps its layout text unless an order number was given.
 */
package com.synetro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

public class DialogConfirmActivtiy extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mView;
	Button btn_confirm;
	private OnDialogConfirmButtonClickListener listener;
	private String strOrder_sn,strTitle,strContent;
	private boolean status = true;
	TextView tv_title;
	TextView tv_content;
	TextView tv_order_sn;
	TextView tv_order_sn_name;
	/**
	 * Sets only the context; title, content and order number stay null and status stays true.
	 */
	@SuppressLint("Instantiatable")
	public DialogConfirmActivtiy(Context context) {
		super(context, R.style.CustomDialog);
		mContext = context;
		
	}

public DialogConfirmActivtiy(Context context,String title,String content) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.strTitle=title;
		this.strContent=content;
	}
	
public DialogConfirmActivtiy(Context context, boolean status,String title,String content) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.status = status;
		this.strTitle=title;
		this.strContent=content;
	}
	
	public DialogConfirmActivtiy(Context context, boolean status,String order_sn,String title,String content) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.status = status;
		this.strOrder_sn=order_sn;
		this.strTitle=title;
		this.strContent=content;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_confirm, null);
		this.setContentView(mView);
		setCanceledOnTouchOutside(false);
		
		// status is read only here, so setStatus takes effect only if called before the dialog is
		// first shown and onCreate runs.
		if(status){
			TextView tv_order_sn_name=(TextView) findViewById(R.id.tv_order_sn_name);
			tv_order_sn_name.setVisibility(View.VISIBLE);
			TextView tv_order_sn=(TextView) findViewById(R.id.tv_order_sn);
			tv_order_sn.setVisibility(View.VISIBLE);
			if (!StringUtil.isBlank(strOrder_sn)) {
		        tv_order_sn.setText(strOrder_sn);
			}
		}else{
			// With status false both order-number views are GONE, so they take no space in the
			// layout.
			TextView tv_order_sn_name=(TextView) findViewById(R.id.tv_order_sn_name);
			tv_order_sn_name.setVisibility(View.GONE);
			TextView tv_order_sn=(TextView) findViewById(R.id.tv_order_sn);
			tv_order_sn.setVisibility(View.GONE);
		}
		
		if (!StringUtil.isBlank(strTitle)) {
			TextView tv_title=(TextView) findViewById(R.id.tv_title);
			tv_title.setText(strTitle);
		}
		
		if (!StringUtil.isBlank(strContent)) {
			TextView tv_content=(TextView) findViewById(R.id.tv_content);
			tv_content.setText(strContent);
		}

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		
	}
	
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
	

	/**
	 * Dismisses first, then notifies; the listener receives the button view, the only view
	 * registered to this handler.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.OnDialogConfirmButtonClick(v);
		}

	}

	public void setOnDialogConfirmButtonClickListener(
			OnDialogConfirmButtonClickListener listener) {
		this.listener = listener;
	}

	public static interface OnDialogConfirmButtonClickListener {
		public void OnDialogConfirmButtonClick(View v);
	}

	/**
	 * No key reaches Dialog's default handling, and outside touches are off, so the dialog closes
	 * through its button or a direct call.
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
