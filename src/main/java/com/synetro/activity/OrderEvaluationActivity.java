/*
 * Lets the user rate an order and type a review, then sends both with a GET request to
 * "Customer/point". The order id, order number and driver id are read from the intent extras in
 * onCreate. init then wires the views: the submit button calls point(), and an icon toggles
 * between a record view and a text input bar. A picture view opens a bottom popup with three
 * buttons, and each button dismisses it. point() disables the submit button for the duration of
 * the request; a status of "1" closes the screen, while a status of "0" or a network failure
 * re-enables the button.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 订单评论界面
 */
public class OrderEvaluationActivity extends Activity implements View.OnClickListener {
    /**
     * Its float value is sent as the "point" parameter by string concatenation, so a rating of 3.5
     * becomes "3.5".
     */
    RatingBar ratingBar1;

    private Button pingjiaBtnOrder;
    private TextView pingjiaBackTv;
    /**
     * These three stay empty strings when the intent has no extras; with extras, a missing key
     * makes getString return null instead.
     */
    private String order_id = "";
    private String order_sn = "";
    private String driver_id = "";
    private ImageView picture;
    private LinearLayout ll_popup;
    EditText editText1;
    //语音布局输入
    private TextView mBtnRcd;
    private ImageView chatting_mode_btn;
    /**
     * True while the record view is visible and the text bar is hidden; false is the starting
     * state, so the text bar shows first.
     */
    private boolean btn_vocie = false;
    private RelativeLayout mBottom;
    private EditText mEditTextContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_orderevaluation);
        // Both checks are needed because an intent can carry no extras Bundle, and getExtras()
        // then returns null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString("order_id");
            order_sn = getIntent().getExtras().getString("order_sn");
            driver_id = getIntent().getExtras().getString("driver_id");
        }
        init();
    }

    private void init() {
        pingjiaBtnOrder = (Button) findViewById(R.id.pingjiaBtnOrder);
        pingjiaBackTv = (TextView) findViewById(R.id.pingjiaBackTv);

        pingjiaBtnOrder.setOnClickListener(this);
        pingjiaBackTv.setOnClickListener(this);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        editText1 = (EditText) findViewById(R.id.editText1);
        picture = (ImageView) findViewById(R.id.xiangji);
        mBtnRcd = (TextView) findViewById(R.id.btn_rcd);
        chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
        mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        //设置键盘和语音布局切换事件
        chatting_mode_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each tap flips the flag and swaps which of the two input views is
                        // visible, along with the matching icon.
                        if (btn_vocie) {
                            mBtnRcd.setVisibility(View.GONE);
                            mBottom.setVisibility(View.VISIBLE);
                            btn_vocie = false;
                            chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
                        } else {
                            mBtnRcd.setVisibility(View.VISIBLE);
                            mBottom.setVisibility(View.GONE);
                            chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_voice_btn);
                            btn_vocie = true;
                        }
                    }
                });

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The constructor shows the popup itself, so no reference needs to be kept; each
                // tap creates a new popup.
                new PopupWindows(OrderEvaluationActivity.this, picture);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pingjiaBtnOrder:
                point();
                break;
            case R.id.pingjiaBackTv:
                finish();
                break;
        }
    }

    /**
     * A full-screen popup that inflates its own layout and displays itself at the bottom of the
     * parent view inside the constructor, so creating one is enough to show it.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindow, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_popup);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // The content view must be set before showAtLocation, which is why sizing and
            // setContentView come first.
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //拍照
                    takePhoto();
                    // After takePhoto returns, the popup dismisses itself in the same way as the
                    // other two buttons.
                    PopupWindows.this.dismiss();

                }

                private void takePhoto() {
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupWindows.this.dismiss();
                }

            });
            bt3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PopupWindows.this.dismiss();

                }

            });

        }
    }

    /**
     * 提交评价
     */
    private void point() {
        // The member id comes from the user saved in shared preferences, not from the intent.
        User bean = SharedPrefUtil.getUserBean(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("driver_id", driver_id);
        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("member_id", bean.getId());
        params.addQueryStringParameter("point", ratingBar1.getRating() + "");
        // The review text is trimmed, so input made only of spaces is sent as an empty string.
        params.addQueryStringParameter("content", editText1.getText().toString().trim());
        // Every submission from this screen uses the fixed type "1".
        params.addQueryStringParameter("type", "1");
        GoodClientHelper.get("Customer/point", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabling the button while the request runs prevents the same review from being
                // submitted twice.
                pingjiaBtnOrder.setEnabled(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
                    JSONObject jo = null;
                    try {
                        // If parsing throws, jo stays null; no toast is shown and the button stays
                        // disabled.
                        jo = JSON.parseObject(responseInfo.result);
                    } catch (Exception e) {
                    }
                    if (jo != null) {
                        // Only "1" and "0" are handled: "1" shows a toast and finishes, "0"
                        // re-enables the button and shows the server's msg, and any other status
                        // does nothing.
                        if (jo.getString("status").equals("1")) {
                            Toast.makeText(OrderEvaluationActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (jo.getString("status").equals("0")) {
                            pingjiaBtnOrder.setEnabled(true);
                            Toast.makeText(OrderEvaluationActivity.this, "评价失败 " + jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only re-enables the button so the user can retry; no message
                // is shown.
                pingjiaBtnOrder.setEnabled(true);
            }
        });


    }
}
