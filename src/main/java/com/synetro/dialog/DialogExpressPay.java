/*
 * Shows a payment-method picker for an amount, with member balance, Alipay and WeChat rows whose
 * checkboxes act as one exclusive choice. Each selection and the confirm button are passed to the
 * registered OnDialogExpressPayListener. The close icon opens a DialogChoise confirmation; this
 * dialog answers it, either closing both dialogs or only the prompt. Touch-outside cancel is
 * turned off and the back key is not handled. The timer and handler pair share the count and point
 * fields.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogExpressPay extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener,
		DialogChoise.OnDialogChoiseListener {
	private View mView;
	private Context mContext;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Defaults to "0" and is replaced only by the two-argument constructor; initView shows it
	 * unless it is blank.
	 */
	private String strMoney = "0";
	private String strCustomerMoney = "0";
	ImageView iv_cancel;// 返回按钮
	TextView tv_money;// 要支付的钱数
	CheckBox cb_vip;
	Button btn_confirm;

	// 分别代表会员余额 支付宝 微信
	RelativeLayout rl_vip, rl_alipay, rl_wx;
	// 选择支付方式
	CheckBox cb_alipay, cb_wx;

	public DialogExpressPay(Context context) {
		super(context, R.style.DialogBase);
		mContext = context;
		// Registering itself means any cancel of this dialog runs onCancel, which stops the timer.
		this.setOnCancelListener(this);
	}

	public DialogExpressPay(Context context, String money) {
		super(context, R.style.DialogBase);
		mContext = context;
		this.strMoney = money;
		this.setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_express_paytype, null);
		setContentView(mView);

		this.setCanceledOnTouchOutside(false);
		initView();
		// The confirmation prompt is built only here, so dc stays null until the dialog is first
		// created; the close icon depends on that.
		dc = new DialogChoise(mContext, "订单已经生成，确定取消支付", "确定", "继续");
		dc.setOnDialogChoiseListener(this);

	}

	private void initView() {
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		tv_money = (TextView) findViewById(R.id.tv_money);

		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		rl_vip = (RelativeLayout) findViewById(R.id.rl_vip);
		cb_vip = (CheckBox) findViewById(R.id.cb_vip);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		iv_cancel.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_vip.setOnClickListener(this);
		cb_alipay.setOnClickListener(this);
		cb_wx.setOnClickListener(this);
		cb_vip.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

		// A blank amount leaves the layout's own text in tv_money.
		if (!StringUtil.isBlank(strMoney)) {
			tv_money.setText("" + strMoney);
		}

	}

	// timer
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the timer thread; handling it here runs the cleanup and dismiss
			// on the thread whose looper this handler bound when the dialog was built.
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
	 * With a 0 ms delay and a 1000 ms period, the task runs at 0, 1 and 2 s, setting point to
	 * "...", "...." and "....."; on the third run count reaches 3, resets to 0 and sends message
	 * 1.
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
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Neither branch calls the superclass, so no key reaches the dialog's default handling;
		// back reports false (not handled) and every other key reports true (consumed).
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return true;
		}
	}

	DialogChoise dc = null;

	@Override
	public void onClick(View v) {
		// Whether the row or its checkbox is tapped, exactly one of the three boxes ends up
		// checked, and the listener receives the tapped view itself.
		switch (v.getId()) {
		case R.id.rl_alipay:
		case R.id.cb_alipay:
			cb_alipay.setChecked(true);
			cb_wx.setChecked(false);
			cb_vip.setChecked(false);
			if (listener != null) {
				listener.setChecked(v);
			}
			break;
		case R.id.rl_wx:
		case R.id.cb_wx:
			cb_alipay.setChecked(false);
			cb_wx.setChecked(true);
			cb_vip.setChecked(false);
			if (listener != null) {
				listener.setChecked(v);
			}
			break;

		case R.id.rl_vip:
		case R.id.cb_vip:
			cb_alipay.setChecked(false);
			cb_wx.setChecked(false);
			cb_vip.setChecked(true);
			if (listener != null) {
				listener.setChecked(v);
			}
			break;
		case R.id.iv_cancel:
			// Closing does not dismiss directly; the prompt's answer comes back through
			// choise_abandon or choise_continue.
			dc.show();
			break;
		case R.id.btn_confirm:
			if (listener != null) {
				// The confirm callback always gets an empty string here.
				listener.express_confirm("");
			}
			break;
		default:
			break;
		}
	}

	private OnDialogExpressPayListener listener;

	public interface OnDialogExpressPayListener {
		public abstract void setChecked(View v);

		public abstract void express_confirm(String ret);
	}

	public void setOnDialogExpressPayListener(OnDialogExpressPayListener listener) {
		this.listener = listener;
	}

	@Override
	public void choise_abandon(String a) {
		dc.dismiss();
		dismiss();

	}

	@Override
	public void choise_continue(String b) {
		dc.dismiss();
	}

}
