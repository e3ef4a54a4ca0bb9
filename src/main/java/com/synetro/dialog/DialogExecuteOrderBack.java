/*
 * Shows a two-button prompt built from the dialog_execute_order_back layout with an optional title
 * and content, reports the pressed button to a registered listener as executeorderback_yes or
 * executeorderback_no, and then dismisses itself. An outside touch cancels the dialog, and
 * onCancel stops any running timer. startCount runs a one-second timer that cycles through three
 * dot strings; on the third tick it posts message 1 to the handler, which cancels the timer and
 * closes the dialog on the handler's thread.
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

public class DialogExecuteOrderBack extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private Context mContext;
    TextView tv_title, tv_content;
    Button btn_continue, btn_abandon;

    private OnDialogExecuteOrderBackListener listener;
    private View mView;

    private String mTitle = "";
    private String mContent = "";

    private boolean mIsSuc = true;

    private Timer timer;
    private TimerTask timerTask;
    int count;
    /**
     * Acts only on message 1, and runs on the thread that created the dialog, so the timer thread
     * never calls dismiss itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != timerTask) {
                        timerTask.cancel();
                    }
                    if (null != timer) {
                        timer.cancel();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };// 显示时长

    public DialogExecuteOrderBack(Context context) {
        super(context, R.style.DialogBase);
        this.mContext = context;
        this.setOnCancelListener(this);
    }

    public DialogExecuteOrderBack(Context context, String title) {
        super(context, R.style.DialogBase);
        this.mContext = context;
        this.mTitle = title;
        this.setOnCancelListener(this);
    }

    /**
     * Either text may be blank; onCreate then keeps the text from the layout.
     */
    public DialogExecuteOrderBack(Context context, String title, String content) {
        super(context, R.style.DialogBase);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_execute_order_back, null);
        setContentView(mView);
        // An outside touch cancels, which runs onCancel and stops the timer.
        setCanceledOnTouchOutside(true);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        btn_abandon = (Button) findViewById(R.id.btn_abandon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        if (!StringUtil.isBlank(mTitle)) tv_title.setText(mTitle);
        if (!StringUtil.isBlank(mContent)) tv_content.setText(mContent);
        btn_continue.setOnClickListener(this);
        btn_abandon.setOnClickListener(this);
    }

    String point = "";

    /**
     * Each tick stores the next dot string in point and advances count; after the third, count
     * returns to 0 and message 1 is sent, so the dialog closes about two seconds after the timer
     * starts.
     */
    private void startCount() {
        final String[] array = new String[]{"...", "....", "....."};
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
        // Delay 0 and period 1000 ms: the first tick runs at once, the third at about two seconds.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != timerTask) {
            timerTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Skips the default key handling: back returns false and so never cancels the dialog, and
     * every other key is reported as handled.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_abandon:
                if (null != listener) listener.executeorderback_no("");
                break;
            case R.id.btn_continue:
                if (null != listener) listener.executeorderback_yes("");
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Replaces any earlier listener; without one, the buttons only close the dialog.
     */
    public void setOnDialogExecuteOrderBackListener(OnDialogExecuteOrderBackListener listener) {
        this.listener = listener;
    }

    public interface OnDialogExecuteOrderBackListener {
        public void executeorderback_yes(String ret);

        public void executeorderback_no(String ret);
    }

}
