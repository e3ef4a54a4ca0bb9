/*
 * Shows one driver's profile, passed in through intent extras, and lets the customer place an
 * order with that driver or start a buy or send errand. onCreate binds the views, fills them from
 * the serialized Drivers extra, then fetches the driver's feedback labels, which needs the driver
 * to be set first. Placing an order runs two requests in turn: order creation stores the returned
 * order ids in orderIdList, then assignment sends those ids for this driver and opens the
 * executing-service screen. MyApplication.serviceType picks the visible buttons and is sent with
 * the label request.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.fastdelivery.ExpressActivity;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogAlert;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogWhether;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also listens for the yes/no answer of the repeat-order confirmation dialog opened from
 * btn_create.
 */
public class DriverDetailsActivity extends Activity implements View.OnClickListener, DialogWhether.OnDialogWhetherListener{
	public static final String TAG = "DriverDetailsActivity";
	RelativeLayout rl_back = null;
	ImageView personV = null;
	RatingBar ratingBar = null;
	/**
	 * One loading dialog is shared by every request here; each callback shows it on start only if
	 * it is not already showing.
	 */
	DialogLoading dl = null;
	DialogAlert da = null;
	/**
	 * Order ids returned by the last successful order creation; the first entry is treated as the
	 * main order when assigning and when opening the executing-service screen.
	 */
	private ArrayList<String> orderIdList = new ArrayList<String>();
	/*以下是活动页面控件变量声明*/
	private Button btn_create,btn_buy,btn_send;
	private TextView DriveridTv;//司机账号
	private TextView DriverjuliTv;//距离
	private TextView DriveraddTv;//籍贯
	private TextView DriveryearTv;//发证年限
	private TextView DrivernumTv;//接单数量
	private TextView DrivernameTv;//司机姓名
	LocInfo mLocInfo = null;
	private Drivers driver = null;
	private TagListView mTagListView;
	/**
	 * Label tags built from the feedback response; each successful response appends to this list
	 * and then hands the whole list to mTagListView.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Set from the "ismore" extra; when it equals "ture", btn_create asks for confirmation before
	 * ordering again.
	 */
	String ismore = "";
	/**
	 * Rows of the feedback response's "data" array; each row's "content" value becomes one tag
	 * title.
	 */
	private List<Map<String,Object>> list = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverdetails);
		mLocInfo = SharedPrefUtil.getLocInfo(this);
		dl = new DialogLoading(this);
		// Replaced by a new DialogAlert carrying the server message whenever an order result is
		// shown.
		da = new DialogAlert(this, "下单成功");
		// init must run before setTv because setTv writes into the views it binds, and setTv must
		// run before getFeedBackService because that request reads driver.getDriver_id().
		init();
		setTv();
		getFeedBackService();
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
	/**
	 * Requests the driver's feedback labels for the current service type and shows them as checked
	 * tags. Parse errors are swallowed, leaving data null so nothing is shown, and a status other
	 * than "1" only logs the server's "msg".
	 */
	private void getFeedBackService(){
		list.clear();

		RequestParams params = new RequestParams();
		Log.i("driver_id", driver.getDriver_id());
		params.addQueryStringParameter("driver_id", driver.getDriver_id());
		params.addQueryStringParameter("servicetype",MyApplication.serviceType+"");
		GoodClientHelper.get("Custom/pointLabel", params, 
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if(!isFinishing()){
					if(!dl.isShowing()){
						dl.show();
					}
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, " onSuccess "+responseInfo.result);
				if(!isFinishing()){
					if(dl != null){
						dl.dismiss();
					}
				}
				if(responseInfo != null && !StringUtil.isBlank(responseInfo.result)){
					JSONObject data = null;
					try{
						data = JSON.parseObject(responseInfo.result);
						list = JsonUtil.getListMap("data", responseInfo.result);
					}catch(Exception e){ }
					if(data != null){
						if(data.getString("status").equals("1")){
							//查询成功
							if(list.size()>0&&list!=null){
								for(int i=0;i<list.size();i++){
									Tag tag = new Tag();
									// Tag ids are the row indices, so the first label gets id 0.
									tag.setId(i);
									tag.setChecked(true);
									tag.setTitle(list.get(i).get("content").toString());
									mTags.add(tag);
								}
								mTagListView.setTags(mTags);
							}
						}else{
							//查询失败
							Log.e(TAG, "错误信息："+data.get("msg").toString());
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(TAG, " onFailure "+msg);
				if(!isFinishing()){
					if(dl != null){
						dl.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Binds the header and page views and routes back, create, buy and send clicks to onClick;
	 * each DrivernameTv.setText call replaces the one before, and setTv later overwrites it again
	 * with driver.getName().
	 */
	private void init(){
		/*以下是窗口顶部控件*/
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		/*以下是活动页面控件*/
		btn_create = (Button)findViewById(R.id.btn_create);
		btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_send = (Button)findViewById(R.id.btn_send);
		DriveridTv = (TextView)findViewById(R.id.DriveridTv);
		DriverjuliTv = (TextView)findViewById(R.id.DriverjuliTv);
		DriveraddTv = (TextView)findViewById(R.id.DriveridAdd);
		DriveryearTv = (TextView)findViewById(R.id.DriveryearTv);
		DrivernumTv = (TextView)findViewById(R.id.DrivernumTv);
		DrivernameTv = (TextView)findViewById(R.id.DrivernamesTv);
		DrivernameTv.setText(getIntent().getExtras().getString("0"));
		DrivernameTv.setText(getIntent().getExtras().getString("1"));
		DrivernameTv.setText(getIntent().getExtras().getString("2"));
		DrivernameTv.setText(getIntent().getExtras().getString("3"));
		DrivernameTv.setText(getIntent().getExtras().getString("4"));
		rl_back.setOnClickListener(this);
		btn_create.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		personV = (ImageView)findViewById(R.id.personV);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		mTagListView = (TagListView) findViewById(R.id.tagview);
	}
	@SuppressLint("NewApi")
	private void setTv(){
		try{
			driver = (Drivers) getIntent().getExtras().get("Driver");
			ismore = getIntent().getExtras().getString("ismore","");
			DriveridTv.setText(driver.getAccount());
			if(!StringUtil.isBlank(driver.getDistance())){
				// Divides the distance by 1000 and truncates to one decimal place: "2567" gives
				// 2.567, floor(25.67) is 25, so 2.5 is shown.
				double julin = Double.parseDouble(driver.getDistance())/1000;
				julin = (Math.floor(julin*10))/10;
				DriverjuliTv.setText(julin+"");
			}
			DriveraddTv.setText(driver.getNative_place());
			DriveryearTv.setText(driver.getDri_years());
			DrivernumTv.setText(driver.getDriver_times());
			DrivernameTv.setText(driver.getName());
			//获取图片
			DisplayImageOptions options = MyApplication.getDisplayImageOptions();
			String imageurl = "";
			if(!StringUtil.isBlank(driver.getPhoto())){
				// Photo paths of 8 characters or fewer leave imageurl empty; a leading "upimage/"
				// is dropped before joining with IMAGE_URL, so "upimage/a.jpg" becomes IMAGE_URL +
				// "a.jpg".
				if(driver.getPhoto().length()>8){
					String start = driver.getPhoto().substring(0, 8);
					if(start.equals("upimage/")){
						imageurl = GoodClientHelper.IMAGE_URL + driver.getPhoto().substring(8);
					}else{
						imageurl = GoodClientHelper.IMAGE_URL + driver.getPhoto();
					}
				}
			}
			ImageLoader.getInstance().displayImage(imageurl, personV, options);
			if(!StringUtil.isBlank(driver.getGrade())){
				ratingBar.setRating(Float.parseFloat(driver.getGrade()));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Service type 2 shows the buy and send errand buttons, type 1 shows only the order
		// button; any other value keeps the layout's own visibility.
		if(MyApplication.serviceType == 2){
			btn_create.setVisibility(View.GONE);
			btn_buy.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.VISIBLE);
		}else if(MyApplication.serviceType == 1){
			btn_create.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.lixiadanBtn:
			if(MyApplication.serviceType<=1){
				OrderCreate();
			}else if(MyApplication.serviceType==2){
				
			}
			break;
		case R.id.btn_create:
			// A repeat order goes through DialogWhether and only orders if whether_yes is called;
			// otherwise the button is disabled at once so a second tap cannot start a second order
			// while this one is in flight.
			if(!StringUtil.isBlank(ismore)&&ismore.equals("ture")){
				DialogWhether dw = new DialogWhether(DriverDetailsActivity.this, "继续下单", "您已下单成功，师傅正快马加鞭赶来哦，是否确定再次下单？");
				dw.setOnDialogWhetherListener(DriverDetailsActivity.this);
				dw.show();
			}else{
				Log.e("btn_create", 0+"");
				btn_create.setEnabled(false);
				Log.e("btn_create", "false");
				Log.e("OrderCreate", 0+"");
				OrderCreate();
				Log.e("OrderCreate", 2+"");
			}
			break;
		// Buy and send both open ExpressActivity with the same extras and differ only in
		// issendorbuy: 2 for buy, 1 for send.
		case R.id.btn_buy:
			Intent intent = new Intent();
			intent.setClass(this, ExpressActivity.class);
			Bundle bundle = new Bundle();
			if(driver!=null){
				bundle.putString("driver_id", driver.getDriver_id());
			}
			bundle.putInt("issendorbuy", 2);
			bundle.putSerializable("Driver", driver);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_send:
			Intent intent1 = new Intent();
			intent1.setClass(this, ExpressActivity.class);
			Bundle bundle1 = new Bundle();
			if(driver!=null){
				bundle1.putString("driver_id", driver.getDriver_id());
			}
			bundle1.putInt("issendorbuy", 1);
			bundle1.putSerializable("Driver", driver);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * 立即给该司机下单
	 */
	private void immediatelyMemberOrderCreate(){
		if(driver == null || StringUtil.isBlank(driver.getDriver_id())){
			Toast.makeText(this, "司机信息获取失败，请稍后再试。。。",
					Toast.LENGTH_SHORT).show();
		}else{
			//下单
			User clientinfo = SharedPrefUtil.getUserBean(this);
			if(StringUtil.isBlank(clientinfo.getId())){
				Toast.makeText(this, "客户信息获取失败，请重新登陆。。。",
						Toast.LENGTH_SHORT).show();
				//跳转到登录页面
				Intent intentlogin = new Intent();
				intentlogin.setClass(this,
						LoginActivity.class);
				Bundle b = new Bundle();
				b.putString("ClientTel", "");
				intentlogin.putExtras(b);
				startActivity(intentlogin);
				finish();
			}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("pick_addr",mLocInfo.poi+mLocInfo.addr);
			params.addQueryStringParameter("departure_x", mLocInfo.lon);
			params.addQueryStringParameter("departure_y", mLocInfo.lat);
			params.addQueryStringParameter("pick_time", System.currentTimeMillis() / 1000 + "");
			
			params.addQueryStringParameter("name", clientinfo.getRealname());
			params.addQueryStringParameter("gender", "");
			params.addQueryStringParameter("tel", clientinfo.getMobile());
			params.addQueryStringParameter("driver_numbers", "1");
			params.addQueryStringParameter("member_id", clientinfo.getId());
			params.addQueryStringParameter("driver_id", driver.getDriver_id());
			params.addQueryStringParameter("distance", "");
			GoodClientHelper.get("Custom/immediatelyMemberOrderCreate", params,
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					if(!isFinishing()){
						if(!dl.isShowing()){
							dl.show();
						}
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(!isFinishing()){
						if(dl != null){
							dl.dismiss();
						}
					}
					if(responseInfo != null
							&& !StringUtil.isBlank(responseInfo.result)){
						
						JSONObject obj = null;
						try{
							obj = JSON.parseObject(responseInfo.result);
						}catch(Exception e){}
						if(obj != null){
							// On status "1" opens CreateOrderActivity with othernum "1" and closes
							// this screen; other statuses and unparseable replies leave the screen
							// as it is.
							if(obj.getString("status").equals("1")){
								//获取成功
								JSONObject data = obj.getJSONObject("data");
								Intent intent = new Intent();
								intent.setClass(DriverDetailsActivity.this, CreateOrderActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("othernum", "1");
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(!isFinishing()){
						if(dl != null){
							dl.dismiss();
						}
					}
				}

			});
			}
		}
	}
	/**
	 * Creates an order for this driver through the loopj client, using the customer's stored name
	 * and mobile and the saved departure point. The driver check comes first, then the login
	 * check; with no customer id the user is sent to LoginActivity and this screen closes.
	 */
	public void OrderCreate(){
		Log.e("OrderCreate", 1+"");
		if(driver == null || StringUtil.isBlank(driver.getDriver_id())){
			Toast.makeText(this, "司机信息获取失败，请稍后再试。。。", Toast.LENGTH_SHORT).show();
		}else{
			//下单
			User clientinfo = SharedPrefUtil.getUserBean(this);
			if(StringUtil.isBlank(clientinfo.getId())){
				Toast.makeText(this, "客户信息获取失败，请重新登陆。。。", Toast.LENGTH_SHORT).show();
				//跳转到登录页面
				Intent intentlogin = new Intent();
				intentlogin.setClass(this, LoginActivity.class);
				Bundle b = new Bundle();
				b.putString("ClientTel", "");
				intentlogin.putExtras(b);
				startActivity(intentlogin);
				finish();
			}else{
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("servicetype", "1");
				params.put("consignee", clientinfo.getCustomername());					//联系人
				params.put("mobile", clientinfo.getMobile());					//电话
				params.put("subcribe_time", System.currentTimeMillis() / 1000 + "");
				params.put("customerphone", clientinfo.getMobile());					//客户电话
				params.put("customername", clientinfo.getCustomername());					//客户名称
				params.put("departure_place", mLocInfo.addr);		
				params.put("departure_x", mLocInfo.lon);				
				params.put("departure_y", mLocInfo.lat);
				params.put("driver_numbers", "1");					
				params.put("driver_id", driver.getDriver_id());	
				params.put("member_id", clientinfo.getId());	
				// The loop runs once, so tip is sent as a one-element list holding "0".
				ArrayList<String> arr = new ArrayList<String>();
				for(int i=0;i<1;i++){
					arr.add("0");
				}
				params.put("tip",arr );
				params.put("order_from", "1");	
				params.put("pay_mode", "0");
				params.put("issendorbuy", "0");
				GoodClientHelper.getloopj("Corebusiness/orderCreate",
						params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						btn_create.setEnabled(false);
						if(!isFinishing()){
							if(!dl.isShowing()){
								dl.show();
							}
						}
					}
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						Log.i(TAG, "onSuccess OrderCreate "+arg1);
						if(!isFinishing()){
							if(dl != null){
								dl.dismiss();
							}
						}
						if(!StringUtil.isBlank(arg1)){
							
							JSONObject obj = null;
							JSONArray array = null;
							try{
								obj = JSON.parseObject(arg1);
								// Read inside the try so that a reply without a "data" array
								// leaves array null instead of failing the whole parse.
								array = obj.getJSONArray("data");
							}catch(Exception e){}
							if(obj != null){
								if(obj.getString("status").equals("1")){
									//获取成功
									if(array != null && array.size()>0){
										// Ids from an earlier creation are cleared so that
										// orderIdList holds only this reply's ids, in server
										// order.
										if(orderIdList != null && orderIdList.size()>0){
											orderIdList.clear();
										}
										for(int i=0;i<array.size();i++){
											orderIdList.add(array.getString(i));
										}
										da = new DialogAlert(DriverDetailsActivity.this, "下单成功"+obj.getString("msg"));
										da.show();
										// Assignment runs only after the ids are stored, because
										// orderAssignService reads orderIdList.
										orderAssignService();
									}
								}else{
									// Re-enabling here and in onFailure lets the user try again
									// after a rejected or failed request.
									btn_create.setEnabled(true);
									da = new DialogAlert(DriverDetailsActivity.this, "下单失败 "+obj.getString("msg"));
									da.show();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Log.i(TAG, " onFailure OrderCreate "+arg1);
						if(!isFinishing()){
							if(dl != null){
								dl.dismiss();
							}
						}
						btn_create.setEnabled(true);
					}

				});
			}
		}
	}
	/**
	 * 分配订单
	 */
	private void orderAssignService(){
		if(orderIdList == null && orderIdList.size() <= 0){
			
		}else{

			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("servicetype", "1");
			params.put("driver_id",driver.getDriver_id());
			params.put("order_id", orderIdList.get(0));
			params.put("order_ids", orderIdList);
			
			GoodClientHelper.getloopj("Corebusiness/orderAssign",
					params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					if(!isFinishing()){
						if(!dl.isShowing()){
							dl.show();
						}
					}
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if(!isFinishing()){
						if(dl != null){
							dl.dismiss();
						}
					}
					if(!StringUtil.isBlank(content)){
						
						JSONObject obj = null;
						try{
							obj = JSON.parseObject(content);
						}catch(Exception e){}
						if(obj != null){
							if(obj.getString("status").equals("1")){
								//分配成功
								String orderSn = obj.getString("order_sn");
								activityFinish();
							}else{
								//分配失败
								activityFinish();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					if(!isFinishing()){
						if(dl != null){
							dl.dismiss();
						}
					}
				}
			});
		}
	}
	/**
	 * Opens ExecutingServiceActivity for the first order id with othernum "1" when there is one,
	 * and closes this screen in every case.
	 */
	private void activityFinish(){
		if(orderIdList != null && orderIdList.size() > 0){
			Intent intent = new Intent();
			intent.setClass(DriverDetailsActivity.this, ExecutingServiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", orderIdList.get(0));
			bundle.putString("othernum", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}
	@Override
	public void whether_yes(String tag) {
		btn_create.setEnabled(false);
		OrderCreate();
	}
	@Override
	public void whether_no(String tag) {
		
	}
	/**
	 * Dialog with one button that closes both the dialog and this activity.
	 */
	private class OrderFailureDialog extends Dialog{
		private Button backSelectBtn;
		public OrderFailureDialog(Context context){
			super(context, R.style.dialogstyle);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.orderfailuredialog);
			backSelectBtn = (Button)findViewById(R.id.backSelectBtn);
			backSelectBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					finish();
				}
			});
		}
	}
}
