/*
 * Shows the logged-in user's profile: avatar, mobile number, balance, order count and coupon
 * count, plus rows that open recharge, orders, coupons, invoice, invite, message and more screens.
 * The cached user from SharedPrefUtil fills the views at creation. Three GET requests through
 * GoodClientHelper then refresh the profile and the two counts. The profile request runs again on
 * every resume and writes the refreshed user back to SharedPrefUtil. Each request is sent only for
 * a non-blank user id, and a response is used only when its status string is "1".
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class CopyOfPersonalInformationActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "PersonalInformationActivity";
	private LinearLayout iv_back;
	private RelativeLayout personRl1,personRl2,personRl3,personRl4,personRl5,personRl6;
	private Button chongzhiBtn;
	ImageView personV;
	DialogNoTextActivity mDialog1 = null;
	/**
	 * Shared ImageLoader singleton and the app-wide display options, used to load the avatar.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	TextView mobileTV,moneyTV,ordercountTV,couponscountTV;
	/**
	 * Cached user at creation, replaced by the first user in each successful profile response.
	 */
	User bean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation_old);
		bean=SharedPrefUtil.getUserBean(this);
		// init must run before initData, because initData writes into the views that init looks
		// up.
		init();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getCustomerInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init(){
		
		iv_back=(LinearLayout)findViewById(R.id.iv_back);
		personV=(ImageView)findViewById(R.id.personV);
		mobileTV=(TextView)findViewById(R.id.mobileTV);
		moneyTV=(TextView)findViewById(R.id.moneyTV);
		chongzhiBtn=(Button)findViewById(R.id.chongzhiBtn);
		personRl1=(RelativeLayout)findViewById(R.id.personRl1);
		personRl2=(RelativeLayout)findViewById(R.id.personRl2);
		personRl3=(RelativeLayout)findViewById(R.id.personRl3);
		personRl4=(RelativeLayout)findViewById(R.id.personRl4);
		personRl5=(RelativeLayout)findViewById(R.id.personRl5);
		personRl6=(RelativeLayout)findViewById(R.id.personRl6);
		ordercountTV = (TextView)findViewById(R.id.ordercountTV);
		couponscountTV = (TextView)findViewById(R.id.couponscountTV);
		chongzhiBtn.setOnClickListener(this);
		personRl1.setOnClickListener(this);
		personRl2.setOnClickListener(this);
		personRl3.setOnClickListener(this);
		personRl4.setOnClickListener(this);
		personRl5.setOnClickListener(this);
		personRl6.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	private void initData(){
		if(bean!=null){
			if (!StringUtil.isBlank(bean.getHeadphoto())) {
				// The avatar URL is GoodClientHelper.IMAGE_URL followed by the headphoto path; a
				// blank path loads no image.
				String imgUrl =new StringBuilder(GoodClientHelper.IMAGE_URL).append(bean.getHeadphoto()).toString();
				imageLoader.displayImage(imgUrl, personV, displayImageOptions);
			}
			mobileTV.setText(bean.getMobile());
    		// A balance string of 7 or more characters shrinks the text to 15sp; for example,
    		// "1234.56" (7 chars) shrinks while "123.45" keeps the layout size.
    		if(bean.getMoney()!=null && bean.getMoney().length()>=7)
    			moneyTV.setTextSize(15.0f);
    		moneyTV.setText(bean.getMoney());
			// onResume also calls getCustomerInfo, so on first display the profile request is sent
			// twice.
			getCustomerInfo();
			memberOrderListCount();
			memberCouponsCount();
		}
	}

	@Override
	public void onClick(View arg0) {
		// Each row id maps to one target activity started without extras; the back row only
		// finishes this screen.
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.chongzhiBtn:		//充值
			Intent intent= new Intent();
			intent.setClass(this,RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.personRl1://菜单1
			Intent intent1= new Intent();
			intent1.setClass(this,OrderListActivity.class);
			startActivity(intent1);
			break;
		case R.id.personRl2:		
			Intent it = new Intent();
			it.setClass(this,My_ElectronicCoupons.class);
			startActivity(it);
			break;
		case R.id.personRl3://菜单3
			Intent intent3= new Intent();
			intent3.setClass(this,ApplicationInvoiceActivity.class);
			startActivity(intent3);
			break;
		case R.id.personRl5://菜单5
			Intent intent5= new Intent();
			intent5.setClass(this,PersonMessageActivity.class);
			startActivity(intent5);
			break;
		case R.id.personRl4://菜单4
			Intent intent4= new Intent();
			intent4.setClass(this,InviteFriendActivity.class);
			startActivity(intent4);
			break;
		case R.id.personRl6://菜单6更多
			Intent intent6= new Intent();
			intent6.setClass(this,MoreActivity.class);
			startActivity(intent6);
			break;	
		default:
			break;
		}

	}
	
	/**
	 * 获取用户信息
	 */
	private void getCustomerInfo() {
		// The id is sent as member_id; no request is made when it is blank.
		if(!StringUtil.isBlank(bean.getId())){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("member_id", bean.getId());
		GoodClientHelper.get("Customer/getCustomerInfo", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog is dismissed only while the activity is not finishing and the dialog
				// exists.
				if (!isFinishing())
					if (mDialog1 != null)mDialog1.dismiss();
				if(arg0!=null && !StringUtil.isBlank(arg0.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e) {
					}
					// status is compared as the string "1"; data is parsed as a JSON array of
					// users, and its first element becomes the current user.
					if(jo!=null && jo.getString("status").equals("1")){
						Gson g = new Gson();
						List<User> l=g.fromJson(jo.getString("data"), new TypeToken<List<User>>() {}.getType());
						bean = l.get(0);
						// Persisted so that later reads through SharedPrefUtil get the refreshed
						// user.
						SharedPrefUtil.setUserBean(CopyOfPersonalInformationActivity.this, bean);
						if (!StringUtil.isBlank(bean.getHeadphoto())) {
							String imgUrl =new StringBuilder(GoodClientHelper.IMAGE_URL).append(bean.getHeadphoto()).toString();
							imageLoader.displayImage(imgUrl, personV, displayImageOptions);
						}
						mobileTV.setText(bean.getMobile());
						moneyTV.setText(bean.getMoney());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (!isFinishing())
					if (mDialog1 != null) mDialog1.dismiss();
			}
		});
		}
	}
	
	private void memberOrderListCount() {
		if(!StringUtil.isBlank(bean.getId())){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("member_id", bean.getId());
		GoodClientHelper.get("Customer/memberOrderListCount", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0!=null && !StringUtil.isBlank(arg0.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e) {
					}
					if(jo!=null && jo.getString("status").equals("1")){
						// The data field is shown as the order count text exactly as received.
						ordercountTV.setText(jo.getString("data"));
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
		}
	}
	
	private void memberCouponsCount() {
		if(!StringUtil.isBlank(bean.getId())){
		RequestParams params = new RequestParams();
		// This endpoint takes the id as customer_id and an empty servicetype.
		params.addQueryStringParameter("customer_id", bean.getId());
		params.addQueryStringParameter("servicetype", "");
		GoodClientHelper.get("Corebusiness/getCouponCode", params, new RequestCallBack<String>() {

			private List<Map<String,Object>> list;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0!=null && !StringUtil.isBlank(arg0.result)){
					JSONObject jo = null;
					try {
						jo = JSON.parseObject(arg0.result);
					} catch (Exception e) {
					}
					if(jo!=null && jo.getString("status").equals("1")){
						// A count of "0" leaves the badge at its layout visibility; any other
						// count shows it with that number.
						if(!jo.getString("count").equals("0")){
							couponscountTV.setVisibility(View.VISIBLE);
							couponscountTV.setText(jo.getString("count"));
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
		}
	}

}
