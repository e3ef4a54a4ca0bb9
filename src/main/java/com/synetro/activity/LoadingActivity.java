/*
 * Serves as a splash screen that waits about three timer ticks and then opens MapActivity, showing
 * an advertisement dialog meanwhile if the server returns one. onCreate starts three things in
 * order: the advertisement request (built from the stored user), push setup, and the countdown
 * from loading(), followed by a permission request whose callbacks restart the countdown. Granting
 * permissions also reports app version, phone model and a mobile number to the server. The
 * advertisement response fills mNoticeBean, which the dialog code, the handler and the probing
 * thread all read. countSecond and mTimer hold the countdown state shared across every timer
 * loading() creates.
 */
package com.synetro.activity;

import android.Manifest;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.NoticeBean;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.AndroidUtil;
import com.synetro.utils.CustomDialog;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.utils.WindowUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadingActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the name passed to AndroidUtil.isTopActivity when the
     * countdown decides whether to navigate.
     */
    public final static String TAG = "LoadingActivity";
    /**
     * Built and shown only after a successful advertisement response; onDestroy dismisses it if
     * one was created.
     */
    CustomDialog dialog;
    /**
     * Set from the default display's width; screenHeight is that display's height minus the top of
     * the visible frame.
     */
    public int screenWidth;
    public int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read before getRecommendedNoticeService because that request adds customer_id from this
        // bean; with no stored user or a blank id, the request is sent without it.
        bean=SharedPrefUtil.getUserBean(this);
        getRecommendedNoticeService();
        setContentView(R.layout.activity_loading);
        initPush();
       // loading() is called here and again from both permission callbacks. Each call cancels the
       // timer before it and gives mTimer a new one, which goes on with the same countSecond toward
       // the threshold of 3.
       loading();
        // Handed to BaseActivity's onRequestPermission; either callback restarts the countdown,
        // and only onGranted reports the client version.
        String[] perms = {
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,


        };
        onRequestPermission(perms, new onPermissionCallbackListener() {
            @Override
            public void onGranted() {
                Log.e(TAG, "onGranted: " );
                // Filled here so sendphone, called next, sends real values; until then both fields
                // are empty strings.
                app_version=AndroidUtil.getVersionName(LoadingActivity.this);
                phone_model= AndroidUtil.getPhoneModel(LoadingActivity.this);
                sendphone();
                loading();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Log.e(TAG, "onDenied: " );
                loading();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private String macAddress = "";
    private String app_version = "";
    private String phone_model = "";
    /**
     * Shared by every timer loading() starts and never reset; changed only under this activity's
     * lock.
     */
    int countSecond = 0;
    /**
     * Loaded once in onCreate and read only by getRecommendedNoticeService; sendphone and
     * getCustomerInfo load their own local copies.
     */
    User bean = null;
    /**
     * Replaced on each loading() call, which cancels the one before; onDestroy cancels the last.
     */
    Timer mTimer = new Timer("");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending tick from starting MapActivity after this activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns an empty string when the telephony call throws, for example without phone-state
     * permission; otherwise it returns whatever getLine1Number yields.
     */
    private String getphonenumber() {
        String phonenumber = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phonenumber = mTelephonyManager.getLine1Number();
        } catch (Exception e) {
            Log.e("feige", "获取本机号码失败");
            e.printStackTrace();
        }
        return phonenumber;
    }
    /**
     * The device's own number wins over the stored mobile when both are non-blank. Example: stored
     * "A" and device blank sends "A"; stored "A" and device "B" sends "B"; both blank sends
     * nothing.
     */
    private void sendphone(){
        RequestParams params = new RequestParams();
        User bean=SharedPrefUtil.getUserBean(this);
        String ismobile="";
        if (!StringUtil.isBlank(bean.getMobile())){
            ismobile=bean.getMobile();
        }
        if (!StringUtil.isBlank(getphonenumber())){
            ismobile=getphonenumber();
        }

        if (!StringUtil.isBlank(ismobile)){
            params.put("mobile",ismobile );
            params.put("version", app_version);
            params.put("model", phone_model);
            // The reply is only logged; nothing in this activity depends on it.
            GoodClientHelper.getloopj("Customer/updateClientVersion", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode,  String content) {
                    super.onSuccess(statusCode, content);
                    Log.i(TAG, " onSuccess getAdvertisement " + content);
                }

                @Override
                public void onFailure(Throwable error,  String content) {
                    super.onFailure(error, content);
                    Log.i(TAG, " onFailure getRecommendedNotice " + content);

                }
            });
        }

    }
    private void initPush() {

        // Initialised with the application context rather than the activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    public void getRecommendedNoticeService() {
        RequestParams params = new RequestParams();
        params.put("notice_type", "2");
        params.put("push_way", "1");
        if (bean!=null&&!StringUtil.isBlank(bean.getId())){
            params.put("customer_id", bean.getId());
        }

        // The response runs on the callback path and may arrive before or after the countdown
        // navigates; the isFinishing check below guards the dialog.
        GoodClientHelper.getloopj("Customer/getAdvertisementLatest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode,  String content) {
                super.onSuccess(statusCode, content);
                Log.i(TAG, " onSuccess getAdvertisementLatest " + content);
                if (!StringUtil.isBlank(content)) {
                    JSONObject jo = null;
                    try {
                        // Any parse failure is swallowed. If the JSON parses but the data field
                        // does not, jo is set and mNoticeBean may stay null, which blocks the
                        // dialog below.
                        jo = JSON.parseObject(content);
                        Gson g = new Gson();
                        mNoticeBean = g.fromJson(jo.getString("data"), new TypeToken<NoticeBean>() {}.getType());
                    } catch (Exception e) {

                    }
                    if (jo != null) {
                        String status = jo.getString("status");
                        if (status.equals("1")) {
                            final String photo=mNoticeBean != null ? mNoticeBean.getPhoto() : null;
                            final String link=mNoticeBean != null ? mNoticeBean.getLink() : null;
                            // The dialog appears only when the activity is not finishing and the
                            // notice has both a non-blank photo and a non-blank link.
                            if (!isFinishing()&&mNoticeBean!=null&&!StringUtil.isBlank(photo)&&!StringUtil.isBlank(link)) {
                                if (mNoticeBean != null && !StringUtil.isBlank(mNoticeBean.getPhoto()) && !StringUtil.isBlank(mNoticeBean.getLink())) {
                                    WindowManager wm = getWindowManager();
                                    Display display = wm.getDefaultDisplay();
                                    Rect frame = new Rect();
                                    LoadingActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                    // The visible frame's top is taken as the status bar height.
                                    // Example: a 1920-pixel display with frame.top 72 gives
                                    // screenHeight 1848.
                                    int statusBarHeight = frame.top;
                                    screenWidth = display.getWidth();
                                    screenHeight = display.getHeight() - statusBarHeight;
                                    View v = WindowUtils.setAdvertisementView(LoadingActivity.this, mNoticeBean, mNoticeBean.getId(), mNoticeBean.getPhoto(), mNoticeBean.getLink(),
                                            screenWidth, screenHeight);
                                    // The dialog spans the full display-metrics width, wraps its
                                    // content in height and is anchored to the bottom.
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    int width = dm.widthPixels;
                                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    dialog = new CustomDialog.Builder(LoadingActivity.this)
                                            .view(v)
                                            .setDialogPosition(Gravity.BOTTOM)
                                            .setWidthPX(width)
                                            .setHeightPX(height)
                                            .build();
                                    dialog.show();
                                }
                            }

                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error,  String content) {
                super.onFailure(error, content);
                Log.i(TAG, " onFailure getRecommendedNotice " + content);
            }


        });
    }

    /**
     * Probes the link with a HEAD request on the calling thread and posts 404 or 200 to handler.
     * Any status other than 404, including -1 from a failed request, takes the 200 path and
     * carries the notice as msg.obj.
     */
    private void showAdvertisementPopupWindow() {
        if (mNoticeBean != null && !StringUtil.isBlank(mNoticeBean.getPhoto()) && !StringUtil.isBlank(mNoticeBean.getLink())) {
            Message msg = new Message();
            if (getRespStatus(mNoticeBean.getLink()) == 404) {
                msg.what = 404;
            } else {
                msg.what = 200;
                msg.obj = mNoticeBean;
            }
            handler.sendMessage(msg);

        }
    }

    /**
     * Returns the HTTP status code of a HEAD request, or -1 when execute throws an IOException.
     */
    private int getRespStatus(String url) {
        int status = -1;
        try {
            HttpHead head = new HttpHead(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(head);
            status = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
        }
        return status;
    }

    /**
     * Set by the advertisement response and read by the dialog code, handler and thread.
     */
    NoticeBean mNoticeBean = null;
    /**
     * A 404 message is ignored. A 200 message recomputes screenWidth and screenHeight with the
     * same display-minus-frame-top rule used before showing the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 404:
                    break;
                case 200:
                    if (mNoticeBean != null && !StringUtil.isBlank(mNoticeBean.getPhoto()) && !StringUtil.isBlank(mNoticeBean.getLink())) {
                       WindowManager wm = getWindowManager();
                        Display display = wm.getDefaultDisplay();
                        Rect frame = new Rect();
                        LoadingActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight() - statusBarHeight;
                    }
                    break;
            }
        }
    };

    /**
     * Stricter than showAdvertisementPopupWindow: any status except exactly 200, including -1, is
     * posted as 404. run dereferences mNoticeBean, so it must be non-null by then.
     */
    Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 200;
            msg.obj = mNoticeBean;
            if (getRespStatus(mNoticeBean.getLink()) != 200) {
                msg.what = 404;
            }
            handler.sendMessage(msg);
        }
    });

    /**
     * The task has no initial delay and a 1000 ms period, so its first tick runs at once. From a
     * fresh count, ticks at about 0, 1000 and 2000 ms raise countSecond to 1, 2 and 3, so
     * navigation comes about 2 s after the call. A later call's immediate tick keeps the shared
     * count going and can reach 3 sooner.
     */
    private void loading() {
        mTimer.cancel();
        mTimer = new Timer("");
        final TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (LoadingActivity.this) {
                    countSecond++;
                    // after three ticks, open the map if this screen is still in front
                    if (countSecond >= 3) {
                        // Navigation happens only when this activity is still on top and not already
                        // finishing. This task is cancelled at the threshold either way.
                        boolean istop = !isFinishing() && AndroidUtil.isTopActivity(LoadingActivity.this, TAG);
                        if (istop) {
                            Intent intent = null;
                            intent = new Intent(LoadingActivity.this, MapActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Cancelling this task from inside it stops its further ticks; its timer is
                        // cancelled by the next loading() or by onDestroy.
                        cancel();
                    }
                }

            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Fetches the member's record and keeps the first element of the data list, storing it and
     * passing it to the agreement check. An empty list or bad JSON throws inside the try and is
     * swallowed, leaving the stored user unchanged.
     */
    private void getCustomerInfo() {
        User bean = SharedPrefUtil.getUserBean(this);
        if (bean != null && !StringUtil.isBlank(bean.getId())) {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addQueryStringParameter("member_id", bean.getId());
            GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
                        JSONObject jo = null;
                        try {
                            jo = JSON.parseObject(responseInfo.result);
                            Gson g = new Gson();
                            User bean = ((List<User>) g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {}.getType())).get(0);
                            SharedPrefUtil.setUserBean(LoadingActivity.this, bean);
                            AndroidUtil.checkSignServiceAgreement(LoadingActivity.this, bean);
                        } catch (Exception e) {

                        }
                        if (jo != null) {
                            String status = jo.getString("status");
                            status.equals("1");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error,  String content) {

                }
            });

        }
    }

    /**
     * Targets a fixed external component explicitly; if that app is not installed, startActivity
     * throws ActivityNotFoundException.
     */
    private void shareToFriend(File file) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A fixed text extra is sent along with the image stream.
        intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(intent);
    }

    private void shareToTimeLine(File file) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            // With no file, the external images are queried sorted by bucket display name. The
            // loop breaks after the first row, so the first image's _ID is appended to the media
            // base URI. An empty cursor leaves mImageUri null.
            Uri mUri = Uri.parse("content://media/external/images/media");
            Uri mImageUri = null;
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                mImageUri = Uri.withAppendedPath(mUri, "" + imageId);
                break;
            }
            intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        }
        startActivity(intent);
    }

    private void doNothing() {
        return;
    }

    /**
     * Runs on a separate thread because sendPointerSync must not be called on the main thread. It
     * injects a down event at (0,0) and an up event at (200,500), and swallows any exception.
     */
    private void simulateTap() {
        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();

                    MotionEvent event_downAction = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
                    inst.sendPointerSync(event_downAction);

                    MotionEvent event_upAction = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 500, 0);
                    inst.sendPointerSync(event_upAction);

                } catch (Exception e) {
                    int i = 0;
                    ++i;
                }
            }
        });
        th.start();
    }
}
