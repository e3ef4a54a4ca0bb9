/*
 * Shows a yes/no dialog: onCreate inflates the layout and fills the title and content views, and
 * each button click reports to an optional listener and then dismisses the dialog. A separate
 * timer path, startCount, steps through three strings once a second. On the third tick it posts
 * message 1 to the handler, which cancels the timer and task and dismisses the dialog on the
 * handler's thread. Cancelling the dialog stops the timer and task in the same way through
 * onCancel.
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

/**
 * 判断对话框
 */
public class DialogWhether extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener{

    private Context mContext;
    private View    mView;
    /**
     * Title and content default to empty, so onCreate leaves the layout's own text in place when
     * no title or content is passed.
     */
    private String  mTitle   = "";
    private String  mContent = "";
    private boolean mIsSuc   = true;

    TextView tv_title, tv_content;
    Button   btn_yes, btn_no;

    private OnDialogWhetherListener listener;

    /**
     * Each constructor registers the dialog as its own cancel listener, so any cancel, including a
     * touch outside, runs onCancel and stops a running timer.
     */
    public DialogWhether(Context context) {
        super(context, R.style.DialogBase);
        mContext = context;
        this.setOnCancelListener(this);
    }

    public DialogWhether(Context context, String title) {
        super(context, R.style.DialogBase);
        mContext = context;
        mTitle = title;
        this.setOnCancelListener(this);
    }

    public DialogWhether(Context context, String title, String content) {
        super(context, R.style.DialogBase);
        mContext = context;
        mTitle = title;
        mContent = content;
        this.setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_whether, null);
        this.setContentView(mView);
        setCanceledOnTouchOutside(true);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        if (!StringUtil.isBlank(mTitle)) {
            tv_title.setText(mTitle);
        }

        if (!StringUtil.isBlank(mContent)) {
            tv_content.setText(mContent);
        }

        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

    }

    /**
     * Created on the thread that constructs the dialog. The timer thread sends message 1 here, so
     * stopping the timer and calling dismiss happen on this handler's thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                DialogWhether.this.dismiss();
                break;
            default:
                break;
            }
        }
    };

    int   count = 0;
    private Timer timer;
    private TimerTask timerTask;
    String   point = "";

    /**
     * 开始计时
     */
    private void startCount() {
        final String[] array = new String[] { "...",
                "....", "....." };
        count = 0;
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The array is read before count is incremented, so the index stays within 0..2.
                point = array[count];
                count++;

                // Ticks run at 0 s, 1 s and 2 s and set point to the three strings in turn. On the
                // third tick count reaches 3 and is reset to 0, and message 1 closes the dialog
                // about two seconds after startCount.
                if (count == 3) {
                    count = 0;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);

                }
            }
        };
        timer.schedule(timerTask, 0, 1000);// 时间间隔
    }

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
        boolean result = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK: // 返回键
            result = false;
            break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_no:
            if (listener != null) {
                // Both buttons pass an empty string to the listener. The dismiss after the switch
                // runs for every click, even with no listener set.
                listener.whether_no("");
            }
            break;
        case R.id.btn_yes:
            if (listener != null) {
                listener.whether_yes("");
            }
            break;
        default:
            break;
        }
        DialogWhether.this.dismiss();
    }

    public interface OnDialogWhetherListener {
        public void whether_yes(String str);

        public void whether_no(String str);
    }

    public void setOnDialogWhetherListener(OnDialogWhetherListener listener) {
        this.listener = listener;
    }

}
