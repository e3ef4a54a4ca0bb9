/*
 * Shows a payment dialog with a total, an account balance, the amount still to pay and three
 * buttons: pay later, Alipay and WeChat Pay. onCreate inflates the layout, looks up the views
 * through setViews, fills in any non-blank amounts and wires all three buttons to one click
 * handler. That handler dismisses the dialog and passes the pressed view to an optional listener.
 * The dialog cannot be closed by touching outside it or by the back key.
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

public class DialogPayActivity extends Dialog implements
        android.view.View.OnClickListener {
    TextView tv_totalpay;
    TextView tv_ismoney;
    TextView tv_customermoney;
    TextView tv_needpay;

    Button btn_laterpay;
    Button btn_alipay;
    Button btn_wechatpay;

    private String strTotalpay;
    private String strCustomermoney;
    private String strNeedpay;
    /**
     * Only the exact value "1" switches the balance label to the group-account wording. null or
     * any other value keeps the layout's label, because the equals call is made on the literal.
     */
    private String isgrouppay;

    private View mView;
    private Context mContext;

    @SuppressLint("Instantiatable")
    public DialogPayActivity(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }

    public DialogPayActivity(Context context, String totalpay,
            String customermoney, String needpay, String isgrouppay) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.strTotalpay = totalpay;
        this.strCustomermoney = customermoney;
        this.strNeedpay = needpay;
        this.isgrouppay = isgrouppay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_pay, null);
        this.setContentView(mView);
        // Touch outside is disabled and dispatchKeyEvent swallows back, so the user has to press
        // one of the three buttons.
        setCanceledOnTouchOutside(false);

        // setViews has to run first, since the label change and amount writes below use the fields
        // it fills.
        setViews();
        if ("1".equals(isgrouppay)) {
            tv_ismoney.setText("集团账户余额：");
        }

        // Blank amounts leave the layout's placeholder text; values are shown exactly as passed,
        // with no formatting.
        if (!StringUtil.isBlank(strTotalpay)) {
            tv_totalpay.setText(strTotalpay);
        }
        if (!StringUtil.isBlank(strCustomermoney)) {
            tv_customermoney.setText(strCustomermoney);
        }
        if (!StringUtil.isBlank(strNeedpay)) {
            tv_needpay.setText(strNeedpay);
        }

        btn_laterpay.setOnClickListener(this);
        btn_alipay.setOnClickListener(this);
        btn_wechatpay.setOnClickListener(this);
    }

    private void setViews() {
        tv_totalpay = (TextView) this.findViewById(R.id.tv_totalpay);
        tv_customermoney = (TextView) this.findViewById(R.id.tv_customermoney);
        tv_needpay = (TextView) this.findViewById(R.id.tv_needpay);
        tv_ismoney = (TextView) this.findViewById(R.id.tv_ismoney);

        btn_laterpay = (Button) this.findViewById(R.id.btn_laterpay);
        btn_alipay = (Button) this.findViewById(R.id.btn_alipay);
        btn_wechatpay = (Button) this.findViewById(R.id.btn_wechatpay);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.OnDialogPayButtonClick(v);
        }
    }

    public interface OnDialogPayButtonClickListener {
        public void OnDialogPayButtonClick(View view);
    }

    private OnDialogPayButtonClickListener listener;

    public void setOnDialogPayButtonClickListener(
            OnDialogPayButtonClickListener listener) {
        this.listener = listener;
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
}
