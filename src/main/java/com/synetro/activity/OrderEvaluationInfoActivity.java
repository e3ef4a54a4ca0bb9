/*
 * Shows the review saved for an order by fetching it from "Corebusiness/getCommentInfo" and
 * filling a rating bar and a text field. onCreate reads order_id and comment_id from the intent
 * extras and finds the two views. Every onResume then repeats the request, so coming back to the
 * screen reloads the stored review. Failures are logged and leave the views unchanged.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 评价信息
 */
public class OrderEvaluationInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Used as the log tag for the request's success and failure messages.
     */
    public final static String TAG = "OrderEvaluationInfoActivity";

    /**
     * Remains null when the intent has no extras or lacks this key; the request is then skipped.
     */
    private String order_id;
    private String comment_id;
    RatingBar rb_rank;
    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_orderevaluationinfo);
        if (getIntent() != null && getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString("order_id");
            comment_id = getIntent().getExtras().getString("comment_id");
        }
        setViews();
        setListeners();
    }


    @Override
    protected void onResume() {
        // Placing the fetch in onResume rather than onCreate makes it run again each time the
        // activity returns to the foreground.
        super.onResume();

        // 从后台获取评论信息
        getCommentInfoService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setViews() {
        rb_rank = (RatingBar) this.findViewById(R.id.rb_rank);
        et_content = (EditText) this.findViewById(R.id.et_content);
    }

    private void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取评论信息
     */
    private void getCommentInfoService() {
        // A blank or missing order id sends no request, so the views keep their layout defaults.
        if (!StringUtil.isBlank(order_id)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("order_id", order_id);
            GoodClientHelper.get("Corebusiness/getCommentInfo", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
                        Log.i(TAG, "getCommentInfo  onSuccess " + responseInfo.result);
                        JSONObject jo = null;
                        JSONObject joData = null;
                        try {
                            // These steps run in order inside one try block: if "data" is missing,
                            // the content and rating are never set. If the rating lookup fails,
                            // the content set just before it stays.
                            jo = JSON.parseObject(responseInfo.result);
                            joData = jo.getJSONObject("data");
                            et_content.setText(joData.getString("content"));
                            rb_rank.setRating(joData.getFloatValue("rank"));
                        } catch (Exception e) {
                        }
                        if (jo != null && joData != null) {
                            jo.getString("status").equals("1");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure is only logged, and the views keep whatever they showed before.
                    Log.i(TAG, "getCommentInfo  onFailure " + msg);
                }
            });
        }
    }
}
