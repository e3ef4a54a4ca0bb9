/*
 * Shows a loading dialog with a message and a dot string that changes once a second. A Timer
 * thread ticks every 1000 ms. Each tick posts an empty message to the handler and advances the
 * shared point field, and the handler copies point into the dot view. The timer is started at the
 * end of onCreate, after both views are looked up. Cancelling the dialog cancels the timer task.
 */
package com.synetro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("Instantiatable")
public class DialogNoTextActivity extends Dialog implements DialogInterface.OnCancelListener {
    private TextView tvDialogError;
    private String mText = "";
    private TextView tvDialogPoint;
    /**
     * The Handler binds to the looper of the thread that constructs the dialog. It ignores the
     * message contents and only writes the current point string into the dot view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tvDialogPoint.setText(String.valueOf(point));
        }
    };

    private View mView;
    private Context mContext;
    String point = "";

    public DialogNoTextActivity(Context context, String text) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        mText = text;
        setOnCancelListener(this);
    }

    public DialogNoTextActivity(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_no_text, null);
        this.setContentView(mView);
        setCanceledOnTouchOutside(true);

        tvDialogError = (TextView) this.findViewById(R.id.tv_dialog_error);
        // A blank text falls back to a fixed loading message; any other text is shown as given.
        if (StringUtil.isBlank(mText)) {
            tvDialogError.setText("叔叔努力加载中\n");
        } else {
            tvDialogError.setText(mText);
            setCanceledOnTouchOutside(true);
        }

        tvDialogPoint = (TextView) this.findViewById(R.id.tv_dialog_point);

        startCount();
    }

    private TimerTask timerTask;
    int count;
    private Timer timer;

    /**
     * Each tick sends the message before it updates point, so the view shows whatever value point
     * holds when the handler runs. count cycles 0, 1, 2, 0, so ticks at 0 s, 1 s, 2 s and 3 s
     * store three, four, five and then three dots again.
     */
    private void startCount() {
        final String[] array = new String[] { "...", "....", "....." };
        count = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                point = array[count];
                count++;
                if (count == 3) {
                    count = 0;
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        timerTask.cancel();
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
