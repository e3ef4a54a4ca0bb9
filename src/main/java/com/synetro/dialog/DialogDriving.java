/*
 * Presents a bottom-anchored booking dialog where the user picks a head count from 1 to 5 and a
 * payment method on one shared wheel, can open the contacts screen, and confirms to request a fare
 * for the start location. The first panel rl_first and the wheel panel lly_two swap visibility,
 * and istipOrdriver records which picker the wheel is showing so the set button writes the choice
 * to the right label. Confirming disables the button, checks the stored user and the start
 * coordinates, and posts them to Corebusiness/getTaxiFare. The button is enabled again on a
 * location error, on success and on failure. A response of type 2 opens a choice dialog and type 3
 * an alert, each showing the returned msg, and onCreate must run before any click because it loads
 * the user and binds the views.
 */
package com.synetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.ContactsActivity;
import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.date.widget.ArrayWheelAdapter;
import com.synetro.date.widget.NumericWheelAdapter;
import com.synetro.date.widget.WheelView;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.DialogUtil;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DialogDriving extends Dialog implements View.OnClickListener, DialogChoise.OnDialogChoiseListener,
        DialogAlert.OnDialogAlertListener {

    public static final String TAG = "DialogDriving";
    private Context mContext;
    private View mView;

    LinearLayout ll_personnel, ll_count, ll_contacts, ll_payment; // 人数 联系人 支付 方式
    RelativeLayout rl_show, rl_first;
    WheelView mWheelViewNumber;
    Button set, cancel;

    LinearLayout lly_two;
    ImageView iv_show;
    User bean;

    TextView tv_count, tv_money, tv_price, tv_coupon;
    TextView tv_contacts, tv_payment;

    Button btn_confirm;

    final String[] tip = new String[]{"0", "1", "5", "10", "20", "100"};
    /**
     * Labels for the payment wheel; the wheel's current index, 0 or 1, picks which one is written
     * to tv_payment.
     */
    final String[] paymentStr = new String[]{"使用我的余额付款", "联系人现金支付"};

    /**
     * Which picker the wheel shows: 0 before any is opened, 1 for the head count, 2 for payment;
     * the set button reads it and changes no label while it is 0.
     */
    int istipOrdriver = 0;
    /**
     * True while the count and personnel rows are visible; showOrhide flips it so each tap on
     * iv_show alternates.
     */
    boolean isshowOrhide = true;

    /**
     * Only the three-argument constructor sets these; confirming reads startLocInfo without a null
     * check, so it must be set before btn_confirm is pressed.
     */
    LocInfo startLocInfo = null;
    LocInfo finishLocInfo = null;

    /**
     * Head count as text, starting at one; refreshed from the wheel on set and from tv_count on
     * confirm.
     */
    String driverCount = "1";
    String mobile = "";
    String allMoney = "0";
    String coupon = "0";
    String payMoney = "0";

    String customername = "";
    String customermobile = "";

    // 加载提示辅助类
    DialogUtil mDialogUtil = null;

    /**
     * Created in onCreate with this dialog as their listener, so their abandon and confirm
     * callbacks close it.
     */
    DialogChoise dc = null;
    DialogAlert da = null;

    /**
     * Leaves both locations null, so startLocInfo must be supplied before confirming.
     */
    public DialogDriving(Context context) {
        super(context, R.style.mapdialogstyle);
        this.mContext = context;
        mDialogUtil = DialogUtil.getInstance(mContext);
    }

    public DialogDriving(Context context, LocInfo startLocInfo, LocInfo finishLocInfo) {
        super(context, R.style.mapdialogstyle);
        this.mContext = context;
        this.startLocInfo = startLocInfo;
        this.finishLocInfo = finishLocInfo;
        mDialogUtil = DialogUtil.getInstance(mContext);
    }

    /**
     * The stored user must be non-null here because its getters are called directly; the chooser,
     * the alert and all views are built here once per dialog.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_driving);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_driving, null);
        // initView looks the widgets up in mView, so the instance passed here is the one whose
        // widgets receive the clicks.
        setContentView(mView);

        // 设置弹出位置
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, content height, pinned to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bean = SharedPrefUtil.getUserBean(mContext);
        mobile = bean.getMobile();
        customername = bean.getMobile();
        customermobile = bean.getCustomername();

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        dc = new DialogChoise(mContext);
        dc.setOnDialogChoiseListener(this);
        da = new DialogAlert(mContext, "");
        da.setOnDialogAlertListener(this);
        initView();
    }

    /**
     * Binds the widgets and routes all eight clickable views to onClick, which tells them apart by
     * id.
     */
    private void initView() {
        rl_show = (RelativeLayout) mView.findViewById(R.id.rl_show);
        iv_show = (ImageView) mView.findViewById(R.id.iv_show);
        rl_first = (RelativeLayout) mView.findViewById(R.id.rl_first);
        ll_count = (LinearLayout) mView.findViewById(R.id.ll_count);
        tv_count = (TextView) mView.findViewById(R.id.tv_count);
        ll_personnel = (LinearLayout) mView.findViewById(R.id.ll_personnel);
        ll_contacts = (LinearLayout) mView.findViewById(R.id.ll_contacts);
        tv_contacts = (TextView) mView.findViewById(R.id.tv_contacts);
        ll_payment = (LinearLayout) mView.findViewById(R.id.ll_payment);
        tv_payment = (TextView) mView.findViewById(R.id.tv_payment);
        tv_money = (TextView) mView.findViewById(R.id.tv_money);
        tv_price = (TextView) mView.findViewById(R.id.tv_price);
        tv_coupon = (TextView) mView.findViewById(R.id.tv_coupon);
        btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);

        // 点击显示 数字
        lly_two = (LinearLayout) mView.findViewById(R.id.lly_two);
        set = (Button) mView.findViewById(R.id.set);
        cancel = (Button) mView.findViewById(R.id.cancel);
        mWheelViewNumber = (WheelView) mView.findViewById(R.id.number);

        ll_count.setOnClickListener(this);
        ll_personnel.setOnClickListener(this);
        ll_contacts.setOnClickListener(this);
        ll_payment.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        set.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:// 按钮提交
                // Without a user id no fare is requested and the dialog simply closes.
                if (bean == null || StringUtil.isBlank(bean.getId())) {
                    this.dismiss();
                    return;
                }
                // Takes the count from the label so a value chosen on the wheel is what gets
                // submitted.
                driverCount = tv_count.getText().toString().trim();
                startLocInfo.getFullAddress();
                // Disabled to block repeat submissions while the location check and request are in
                // progress.
                btn_confirm.setEnabled(false);
                hasOrNotDriver();
                break;
            case R.id.set:
                rl_first.setVisibility(View.VISIBLE);
                lly_two.setVisibility(View.GONE);
                if (istipOrdriver == 1) {
                    // Wheel indexes start at 0 while the adapter shows 1 to 5, so index 2 is
                    // written as 3.
                    tv_count.setText((mWheelViewNumber.getCurrentItem() + 1) + "");
                    driverCount = (mWheelViewNumber.getCurrentItem() + 1) + "";
                }
                if (istipOrdriver == 2) {
                    // Index 0 selects the first payment label and index 1 the second.
                    tv_payment.setText(paymentStr[mWheelViewNumber.getCurrentItem()]);
                }

                break;
            case R.id.cancel:
                // Cancel returns to the first panel and keeps the previous labels.
                rl_first.setVisibility(View.VISIBLE);
                lly_two.setVisibility(View.GONE);
                break;
            case R.id.iv_show:
                // Passes the current state, so a visible section is collapsed and a collapsed one
                // expanded.
                showOrhide(isshowOrhide);

                break;
            case R.id.ll_count:// 人数
                rl_first.setVisibility(View.GONE);
                lly_two.setVisibility(View.VISIBLE);
                // The label must hold a whole number from 1 to 5: other text throws
                // NumberFormatException, and the wheel index is the count minus one, so 3 selects
                // item 2.
                int currentCount = Integer.valueOf(tv_count.getText().toString());
                // 设置滚动
                mWheelViewNumber.setAdapter(new NumericWheelAdapter(1, 5));
                mWheelViewNumber.setVisibleItems(5);
                // Cyclic scrolling lets the wheel wrap from 5 back to 1.
                mWheelViewNumber.setCyclic(true);
                mWheelViewNumber.setLabel("位");
                mWheelViewNumber.setCurrentItem(currentCount - 1);
                istipOrdriver = 1;
                break;
            case R.id.ll_contacts:// 联系人
            {
                // Opens the contacts screen; this dialog reads no result back from it.
                Intent i = new Intent();
                i.setClass(mContext, ContactsActivity.class);
                mContext.startActivity(i);
            }
            break;
            case R.id.ll_payment:// 支付方式
            {
                istipOrdriver = 2;
                rl_first.setVisibility(View.GONE);
                lly_two.setVisibility(View.VISIBLE);

                // 设置滚动
                mWheelViewNumber.setVisibleItems(2);
                mWheelViewNumber.setCyclic(true);
                mWheelViewNumber.setLabel("元");
                mWheelViewNumber.setAdapter(new ArrayWheelAdapter<String>(paymentStr));
                // The switch always takes case 0, so the wheel opens on the first option whatever
                // tv_payment currently shows.
                switch (0) {
                    case 0:
                        mWheelViewNumber.setCurrentItem(0);
                        break;
                    case 1:
                        mWheelViewNumber.setCurrentItem(1);
                        break;
                }
            }
            break;
        }
    }

    @Override
    public void choise_abandon(String ret) {
        this.dismiss();
    }

    @Override
    public void choise_continue(String ret) {

    }

    @Override
    public void alert_confirm(String ret) {
        this.dismiss();
    }

    // 点击展开 收起，传入true时收起
    public void showOrhide(boolean isShow) {
        // True collapses: the arrow turns up and the count and personnel rows are hidden; false
        // restores them with the down arrow.
        if (isShow) {
            isshowOrhide = false;
            iv_show.setImageResource(R.drawable.up);
            ll_count.setVisibility(View.GONE);
            ll_personnel.setVisibility(View.GONE);

        } else {
            isshowOrhide = true;
            iv_show.setImageResource(R.drawable.down);
            ll_count.setVisibility(View.VISIBLE);
            ll_personnel.setVisibility(View.VISIBLE);
        }
    }

    // 判断是否获取到位置，并请求车费信息
    protected void hasOrNotDriver() {
        // A blank latitude means no usable position, so the user is told to retry and the button
        // is freed for another attempt.
        if (StringUtil.isBlank(startLocInfo.lat)) {// 判断是否有获取到经度纬度
            Toast.makeText(mContext, "位置获取错误，请返回重试。。。", Toast.LENGTH_SHORT).show();
            btn_confirm.setEnabled(true);
        } else {
            if (!StringUtil.isBlank(bean.getId())) {
                RequestParams params = new RequestParams();
                // Service type 1 with the start point; departure_x carries the longitude and
                // departure_y the latitude.
                params.put("servicetype", "1");
                params.put("departure_x", startLocInfo.lon);
                params.put("departure_y", startLocInfo.lat);
                GoodClientHelper.getloopj("Corebusiness/getTaxiFare", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading indicator opened here is closed in both onSuccess and
                        // onFailure.
                        mDialogUtil.showDialogLoading();
                    }

                    @Override
                    public void onSuccess(final String response) {
                        super.onSuccess(response);
                        Log.i(TAG, "test" + response);
                        mDialogUtil.dismissDialogLoading();
                        btn_confirm.setEnabled(true);
                        // The body is read as JSON with type and msg fields; if parsing yields
                        // null, nothing is shown beyond the re-enabled button.
                        JSONObject jo = JSON.parseObject(response);
                        if (jo != null) {
                            String type = jo.getString("type");
                            jo.getString("taxiare");
                            String msg = jo.getString("msg");
                            // Type 2 asks the user to choose, type 3 only informs, and any other
                            // type shows no dialog.
                            if ("2".equals(type)) {// 弹出选择框
                                final DialogChoise dc = new DialogChoise(mContext, msg);
                                dc.show();
                            }
                            if ("3".equals(type)) {// 弹出提示信息
                                final DialogAlert da = new DialogAlert(mContext, msg);
                                da.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mDialogUtil.dismissDialogLoading();
                        btn_confirm.setEnabled(true);
                    }
                });
            }
        }
    }

    private void ddd() {
    }
}
