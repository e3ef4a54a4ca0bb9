/*
 * Lets the signed-in user type a feedback report and send it to the server, closing the screen
 * once the server accepts it. onCreate loads the stored User before the views are wired, because
 * feedbackReportService reads its name, mobile, email and id when the report button is tapped. The
 * request goes through GoodClientHelper.get with a callback that shows a progress dialog on start
 * and hides it on success or failure. It then reads a JSON reply in which a "status" of "1" means
 * accepted; any other status shows the reply's "msg" as a toast.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FeedbackReportActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "FeedbackReportActivity";

    ImageView iv_back;
    TextView tv_report, tv_content;
    User bean = null;
    /**
     * Created on the first request and reused by later ones, so repeated taps show one dialog
     * instead of building a new one each time.
     */
    DialogNoTextActivity mDialog1 = null;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackreport);

        bean = SharedPrefUtil.getUserBean(this);

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

            }
        }

        setViews();
        setListeners();
        setValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Tapping the report text sends the typed content; there is no separate submit button.
            case R.id.tv_report:
                feedbackReportService();
                break;

            default:
                break;
        }
    }

    private void setViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void setListeners() {
        iv_back.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    private void setValues() {

    }

    private void feedbackReportService() {
        final String strContent = tv_content.getText().toString();
        // When StringUtil.isBlank reports the text blank, no request is sent and the user gets no
        // message.
        if (StringUtil.isBlank(strContent)) return;

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("client_name", bean.getCustomername());
        params.addQueryStringParameter("mobile", bean.getMobile());
        params.addQueryStringParameter("content", strContent);
        // Seconds since the epoch: integer division of the milliseconds by 1000 drops the
        // fraction, so 1700000000999 ms becomes 1700000000.
        params.addQueryStringParameter("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        params.addQueryStringParameter("user_id", bean.getId());
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("email", bean.getEmail());

        // All fields travel as query string parameters of a GET request to this relative path.
        GoodClientHelper.get("Corebusiness/feedbackReport", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mDialog1 == null) {
                    mDialog1 = new DialogNoTextActivity(FeedbackReportActivity.this);
                }
                // The finishing check keeps the dialog off an activity that is closing, and the
                // isShowing check avoids showing it twice.
                if (!FeedbackReportActivity.this.isFinishing() && !mDialog1.isShowing()) {
                    mDialog1.show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i(TAG, " onSuccess " + arg0.result);
                // Dismissing happens before parsing so the dialog is gone whatever the reply
                // contains.
                if (!FeedbackReportActivity.this.isFinishing() && mDialog1 != null) {
                    mDialog1.dismiss();
                }

                if (arg0 != null) {
                    if (!StringUtil.isBlank(arg0.result)) {
                        JSONObject jo = null;
                        // A reply that is not valid JSON is swallowed here, leaving jo null so the
                        // callback ends without closing or showing anything.
                        try {
                            jo = JSON.parseObject(arg0.result);
                        } catch (Exception e) {
                        }
                        if (jo != null) {
                            // Only status "1" closes the screen; any other status keeps it open
                            // with the typed text so the user sees the server's msg and can tap
                            // report again.
                            if(jo.getString("status").equals("1")) {
                                FeedbackReportActivity.this.finish();
                            }else{
                                Toast.makeText(FeedbackReportActivity.this,jo.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i(TAG, " onFailure " + arg1);
                // On a network failure the dialog is hidden and the screen stays open without a
                // message, so the user can retry.
                if (!FeedbackReportActivity.this.isFinishing() && mDialog1 != null) {
                    mDialog1.dismiss();
                }

            }

        });
    }

}
