/*
 * Shows the text of one feedback entry handed over by the launching screen, and closes when the
 * back area is tapped. onCreate reads an optional "feedback_id" string and a serialized
 * FeedbackBean from the intent extras. It then runs setViews, setListeners and setValues in that
 * order, since the later two use the views that setViews looks up.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.bean.FeedbackBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

public class FeedbackInfoActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "FeedbackInfoActivity";

    DialogNoTextActivity mDialog1 = null;

    User bean = null;
    RelativeLayout rl_back;
    TextView tv_content;

    String feedback_id = "";

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackinfo);

        bean = SharedPrefUtil.getUserBean(this);

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // When the key is absent the default keeps feedback_id as an empty string rather
                // than null.
                feedback_id = getIntent().getExtras().getString("feedback_id", "");
                // If the extra is absent this yields null, which setValues treats as nothing to
                // show.
                mFeedbackBean = (FeedbackBean) getIntent().getExtras().getSerializable("FeedbackBean");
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
            // Both back controls simply close the screen and return to the caller.
            case R.id.rl_back:
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void setViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void setListeners() {
        rl_back.setOnClickListener(this);
    }

    FeedbackBean mFeedbackBean = null;

    private void setValues() {
        // Without a bean the content view keeps whatever text the layout gives it.
        if (mFeedbackBean != null) {
            tv_content.setText(mFeedbackBean.getContent());
        }
    }

    private void getFeedbackInfoService() {
        if (StringUtil.isBlank(feedback_id)) return;

    }

}
