/*
 * Shows a share panel with three targets: the WeChat timeline, a WeChat friend and SMS. Each
 * target's icon routes through onClick to a ShareUtil call using the stored message and file.
 * After any click the dialog dismisses itself. Touching outside closes it, and back dismisses it
 * directly.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.synetro.activity.R;
import com.synetro.utils.ShareUtil;

import java.io.File;

public class DialogShareActivity extends Dialog implements
        android.view.View.OnClickListener, DialogInterface.OnCancelListener {
    private View mView;
    private Context mContext;

    /**
     * Remains empty when the one-argument constructor is used; file is then null.
     */
    private String msg = "";

    private ImageView timelineIv;
    private ImageView weixinIv;
    private ImageView smsIv;
    private String mText = "";

    public DialogShareActivity(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        setOnCancelListener(this);
    }

    private File file;

    /**
     * The text goes to all three targets. The file goes only to the timeline and friend shares;
     * the SMS path sends just the text.
     */
    public DialogShareActivity(Context context, String text, File file) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        msg = text;
        this.file = file;
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_share, null);
        this.setContentView(mView);

        timelineIv = (ImageView) findViewById(R.id.timelineIv);
        weixinIv = (ImageView) findViewById(R.id.weixinIv);
        smsIv = (ImageView) findViewById(R.id.smsIv);

        timelineIv.setOnClickListener(this);
        weixinIv.setOnClickListener(this);
        smsIv.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDispatch = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            dismiss();
            break;
        }
        return isDispatch;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.timelineIv:
            ShareUtil.shareToTimeLine(mContext, msg, file);
            break;
        case R.id.weixinIv:
            ShareUtil.shareToWxFriend(mContext, msg, file);
            break;
        case R.id.smsIv:
            ShareUtil.sendSMS(mContext, msg);
            break;
        default:
            break;
        }
        dismiss();
    }
}
