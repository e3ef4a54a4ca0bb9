/*
 * Shows a floating overlay that the user can drag. The overlay is inflated from a layout and
 * attached through the window manager when the service is created. On a touch-down the service
 * records where the finger sits inside the view. Each move or up event then repositions the window
 * so that point stays under the finger. Bound clients use the returned binder to reach the service
 * or to hide and show the overlay. Unbinding stops the service, and destruction removes the
 * overlay.
 */
package com.synetro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.date.widget.WheelView;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogChoise;
import com.synetro.utils.DialogUtil;

public class DrivingService extends Service {
	public static final String TAG = "DrivingService";
	
	// ---------悬浮窗
			private View view;
			private WindowManager wm;
			private float x;
			private float y;
			private WindowManager.LayoutParams wmParams;
			private int window_width;
			private int window_height;
			private float StartX;
			private float StartY;
			private float mTouchStartX;// 开始触摸的x坐标，以本窗口为基准
			private float mTouchStartY;// 开始触摸的y坐标，以本窗口为基准
			private int state;
			/**
			 * Returned by the touch listener. It is true only when an up event ends a drag, which
			 * consumes the event so no click is delivered.
			 */
			private boolean isInterupter;
			// 保存坐标，大于5则不允许点击事件
			private float down_x, down_y, up_x, up_y;
			private Context mContext;
			private View mView;
			ImageView  iv_show;
			LinearLayout ll_contacts;
			LinearLayout ll_count;
			LinearLayout ll_payment;
			LinearLayout ll_personnel;
			LinearLayout lly_two;
			Button cancel;
			RelativeLayout rl_first;
			RelativeLayout rl_show;
			Button set;
			TextView tv_count;
			TextView tv_contacts;
			WheelView mWheelViewNumber;
			TextView tv_money;
			TextView tv_payment;
			TextView tv_coupon;
			TextView tv_price;
			Button btn_confirm;
			final String[] tip = new String[] { "0", "1", "5", "10", "20","100" };
			final String[] paymentStr = new String[] {"使用我的余额付款","联系人现金支付"};
			int istipOrdriver = 0;
			boolean isshowOrhide=true;//显示或者隐藏
			LocInfo startLocInfo=null;
			LocInfo finishLocInfo=null;
			
			String driverCount = "1";

			String mobile = "";
			String allMoney = "0";
			String coupon = "0";
			String payMoney ="0";
			String customername="";
			String customermobile="";

			User bean;
			/** 通用的dialog */
			DialogUtil mDialogUtil = null;
			DialogChoise dc = null;
			DialogAlert da = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//设置对悬浮窗的属性
				createView();
	}
	/**
	 * The overlay is a phone-type window that never takes focus, so key input stays with other
	 * windows. Gravity LEFT|TOP makes wmParams.x and y offsets from the screen's top-left corner,
	 * which is what updateViewPosition computes.
	 */
	private void createView() {
		// 加载视图
		view = LayoutInflater.from(this).inflate(R.layout.dialog_driving, null);
		WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wmManager.getDefaultDisplay().getMetrics(dm);
		window_width = dm.widthPixels;
		window_height = dm.heightPixels;
		// ---------悬浮窗
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;

		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This is reset on every event, so only the up branch can return true. Returning
				// false on down lets the view's own handling run, which keeps the click listener
				// reachable.
				isInterupter = false;
				x = event.getRawX();
				y = event.getRawY() - 25; // 25是系统状态栏的高度
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					state = MotionEvent.ACTION_DOWN;
					StartX = x;
					StartY = y;
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					down_x = event.getRawX();
					down_y = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					state = MotionEvent.ACTION_MOVE;
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					state = MotionEvent.ACTION_UP;
					updateViewPosition();
					// The offsets are zeroed only after the final reposition; clearing them first
					// would snap the window's corner to the finger.
					mTouchStartX = mTouchStartY = 0;
					// Both axes must move more than 5 pixels to count as a drag. Down at (100,200)
					// and up at (110,203) moves 10 and 3, so the gesture still counts as a click.
					up_x = event.getRawX();
					up_y = event.getRawY();
					// 对于按钮的误差做出调整判断 ，如果手指在button上滑动过大（那么做的是滑动操作）
					if (Math.abs(down_x - up_x) > 5 && Math.abs(down_y - up_y) > 5)
						isInterupter = true;
					else
						isInterupter = false;
					break;
				}
				return isInterupter;
			}
		});
        view.setOnClickListener(new OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
            }  
        }); 
		wm.addView(view, wmParams); // 创建View
	}
	private void updateViewPosition() {
		// The window origin is the finger position minus the touch offset inside the view. A raw x
		// of 300 with a touch 40 pixels from the view's left edge puts the window at x 260.
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(view, wmParams); // 刷新
	}	
	/**
	 * Every client receives this from onBind. The hidden method uses GONE, so the overlay takes no
	 * space and gets no touches until show is called.
	 */
	public class MyBind extends Binder {
		/**
		 * 获取当前Service的实例
		 */
		public DrivingService getService() {
			return DrivingService.this;
		}
		public void hidden(){
			view.setVisibility(View.GONE);
		}
		public void show(){
			view.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Field initializers run at construction, before any lifecycle callback, so myBind is
		// already set here although it is declared below.
		return myBind;
	}
	private MyBind myBind = new MyBind();
	
	 @Override  
	    public int onStartCommand(Intent intent, int flags, int startId) {  
	        return super.onStartCommand(intent, flags, startId);  
	    }  
	  
	    @Override  
	    public void onDestroy() {  
	    	// This removes the overlay added in createView; without it the window would outlive
	    	// the service.
	    	wm.removeView(view);
	        super.onDestroy();  
	    }  
	    @Override  
	    public boolean onUnbind(Intent intent) {  
	        // Stopping here ends the service once clients unbind, which leads to onDestroy and
	        // removal of the overlay.
	        stopSelf();  
	        return super.onUnbind(intent);  
	    }  
}
