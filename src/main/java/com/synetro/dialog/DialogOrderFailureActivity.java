/*
 * Shows an order-failure notice with a title, two content lines and a single button. Strings given
 * to the four-argument constructor replace the layout's text only when not blank. A click
 * dismisses the dialog and then forwards the clicked view to an optional listener.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

public class DialogOrderFailureActivity extends Dialog implements
        android.view.View.OnClickListener {

    private OnDialogOrderFailureButtonClickListener listener;

    /**
     * These stay null when the one-argument constructor is used, and the layout text is then kept.
     */
    private String title;
    private String content1;
    private String content2;

    public DialogOrderFailureActivity(Context context) {
        super(context, R.style.dialogstyle);
    }

    public DialogOrderFailureActivity(Context context, String title,
            String content1, String content2) {
        super(context, R.style.dialogstyle);
        this.title = title;
        this.content1 = content1;
        this.content2 = content2;
    }

    private TextView tv_title;
    private TextView tv_content1;
    private TextView tv_content2;
    private Button backSelectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderfailuredialog);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        backSelectBtn = (Button) findViewById(R.id.backSelectBtn);
        backSelectBtn.setOnClickListener(this);

        // Each view is set independently, so a blank value leaves that view's layout text in place
        // while the others are still replaced.
        if (!StringUtil.isBlank(title)) {
            tv_title.setText(title);
        }
        if (!StringUtil.isBlank(content1)) {
            tv_content1.setText(content1);
        }
        if (!StringUtil.isBlank(content2)) {
            tv_content2.setText(content2);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.OnDialogOrderFailureButtonClick(v);
        }
    }

    /**
     * The single callback receives the button view that was pressed.
     */
    public interface OnDialogOrderFailureButtonClickListener {
        public void OnDialogOrderFailureButtonClick(View view);
    }

    public void setOnDialogOrderFailureButtonClickListener(
            OnDialogOrderFailureButtonClickListener listener) {
        this.listener = listener;
    }
}
