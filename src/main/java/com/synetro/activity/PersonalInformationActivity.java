/*
 * Shows the logged-in user's profile: avatar, mobile number and balance, plus entries that open
 * other screens or web pages. onCreate reads the cached User through SharedPrefUtil and paints it
 * at once through initData. Every onResume, including the one right after onCreate, re-reads that
 * cache and calls getCustomerInfo, which fetches the server copy, saves it back to the cache and
 * repaints the same views. The field bean is the shared state: onClick acts only when it is
 * non-null with a non-blank id. Web-backed entries all open CallDrvierWebActivity with a "loadUrl"
 * built from the user's mobile and id, plus a "bannertitle".
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.dialog.DialogLoading;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.AndroidUtil;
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

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class PersonalInformationActivity extends Activity implements View.OnClickListener{
	/**
	 * Assigned in onCreate to the instance being created, so it refers to the most recently
	 * created screen.
	 */
	public static PersonalInformationActivity instance = null;
	public static final String TAG = "PersonalInformationActivity";
	RelativeLayout rl_back;
	/**
	 * Holds the unread-message dot, which is hidden once the message entry is opened.
	 */
	RelativeLayout rl_map_message_point;
	ImageView iv_map_message;
	RelativeLayout rl_coupon,
	               rl_invite, 
	               rl_historyorder,
	               rl_about,
	               rl_help,
	               rl_car,
	               rl_drivinglicence,
	               rl_address,
	               rl_invoice;
	Button btn_recharge;
	TextView tv_mobile,tv_money;
	
	ImageView iv_head;
	

	// 声明圖片加載器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same options are used by both avatar loads, the cached one in initData and the refreshed
	 * one in getCustomerInfo.
	 */
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	
	/**
	 * Created in onCreate; getCustomerInfo's callbacks dismiss it when the request ends, unless
	 * the activity is already finishing.
	 */
	DialogLoading dl;
	
	/**
	 * The cached user, replaced in onResume and again when getCustomerInfo succeeds; onClick and
	 * every request read their ids from it.
	 */
	User bean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation);
		instance = this;
		
		// Read before init and initData because initData paints its fields into the views.
		bean = SharedPrefUtil.getUserBean(this);
		dl = new DialogLoading(this);
		
		// init must run first: initData writes into the views that init looks up.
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
		// Re-read so that whatever is in the cache now, not the copy from onCreate, supplies the
		// id for the refresh.
		bean = SharedPrefUtil.getUserBean(this);
		getCustomerInfo();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Every clickable view routes to this activity's onClick. tv_mobile has no case there, so
	 * tapping it only runs the login check.
	 */
	private void init(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_map_message = (ImageView) findViewById(R.id.iv_map_message);
		rl_map_message_point = (RelativeLayout) findViewById(R.id.rl_map_message_point);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		
		rl_historyorder = (RelativeLayout) findViewById(R.id.rl_historyorder);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_car = (RelativeLayout) findViewById(R.id.rl_car);
		rl_drivinglicence = (RelativeLayout) findViewById(R.id.rl_drivinglicence);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		
		
		rl_back.setOnClickListener(this);
		iv_map_message.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_mobile.setOnClickListener(this);
		rl_historyorder.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_car.setOnClickListener(this);
		rl_drivinglicence.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_invoice.setOnClickListener(this);
		rl_about.setOnClickListener(this);
	}
	private void initData(){
		if (bean != null) {
			// The avatar is loaded only when a path is present; the full URL is
			// GoodClientHelper.IMAGE_URL followed by that relative path.
			if (!StringUtil.isBlank(bean.getHeadphoto())) {
				StringBuilder sb = new StringBuilder();
				String imgUrl = sb.append(GoodClientHelper.IMAGE_URL).append(
						bean.getHeadphoto()).toString();
				imageLoader.displayImage(imgUrl, iv_head, displayImageOptions);
			}
			tv_mobile.setText(bean.getMobile());
			// Long balances get a smaller font: "1234.50" has 7 characters and is set to size 15,
			// while "100.00" keeps the layout's size.
			if (bean.getMoney() != null && bean.getMoney().length()>=7) {
				tv_money.setTextSize(15);
			}
			tv_money.setText(bean.getMoney());
		}
	}
	@Override
	public void onClick(View v) {
		// Every tap, including back, first needs a user with an id, because most entries put that
		// id into a URL.
		if (bean != null&&!StringUtil.isBlank(bean.getId())) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_coupon:
				Intent couponintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				// Both the mobile and the customer id go into the query string; the page is opened
				// for a result with request code 0.
				couponintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/dzqlist?phone=" +  bean.getMobile() + "&customer_id=" + bean.getId());
				couponintent.putExtra("bannertitle", "优惠券");
				startActivityForResult(couponintent, 0);
				// Called right after starting the activity so the custom enter and exit animations
				// apply to that transition.
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.iv_map_message:
				Intent messageintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				messageintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/notice?customer_id=" +  bean.getId());
				messageintent.putExtra("bannertitle", "消息");
				messageintent.putExtra("actionKey", "notice");
				startActivityForResult(messageintent, 0);
				// Opening the message page hides the unread dot straight away, without waiting for
				// anything from the page.
				rl_map_message_point.setVisibility(View.GONE);
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.btn_recharge:
				Intent intent = new Intent();
				intent.setClass(this, RechargeActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_historyorder:
				Intent intent_history = new Intent();
				intent_history.setClass(this, OrderListActivity.class);
				startActivity(intent_history);
				break;
			case R.id.rl_invite:
				Intent intent_invite = new Intent();
				intent_invite.setClass(this, InviteFriendActivity.class);
				startActivity(intent_invite);
				break;
			case R.id.rl_help:				
				Intent helpintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				helpintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/feedbackForAPP?"+ "mobile="+ bean.getMobile()+"&user_id="+bean.getId());
				helpintent.putExtra("bannertitle", "帮助反馈");
				startActivityForResult(helpintent, 0);
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.rl_car:
				Intent personalintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				personalintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/mineForApp?mobile=" +  bean.getMobile() + "&customer_id=" + bean.getId());
				personalintent.putExtra("bannertitle", "个人信息");
				personalintent.putExtra("actionKey", "mineForApp");
				startActivityForResult(personalintent, 0);
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.rl_address:
				Intent addressintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				addressintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/address?mobile="+ bean.getMobile()+"&customer_id="+ bean.getId());
				addressintent.putExtra("bannertitle", "常用地址");
				startActivityForResult(addressintent, 0);
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.rl_invoice:
				Intent invoiceintent = new Intent(PersonalInformationActivity.this,CallDrvierWebActivity.class);
				invoiceintent.putExtra("loadUrl", "http://www.service.example/WechatApp//main/kpsq?pageType=APP&mobile="+ bean.getMobile()+"&customer_id="+ bean.getId());
				invoiceintent.putExtra("bannertitle", "申请开票");
				startActivityForResult(invoiceintent, 0);
				overridePendingTransition(R.anim.info_in, R.anim.info_out);
				break;
			case R.id.rl_about:
				Intent intent_about = new Intent();
				intent_about.setClass(this, MoreActivity.class);
				startActivity(intent_about);
				break;
			default:
				break;
			}
		} else {
			// Without a logged-in user the screen shows a re-login toast and closes itself instead
			// of opening anything.
			Toast.makeText(this, "请重新登陆", 500).show();
			finish();
		}

	}
	/**
	 * Sends a GET with member_id; on status "1" the "data" field is read as a JSON array of User
	 * and its first element becomes bean. bean is then saved, checked with
	 * AndroidUtil.checkSignServiceAgreement and shown. On any other outcome the cached values stay
	 * on screen.
	 */
	private void getCustomerInfo() {
    	if(!StringUtil.isBlank(bean.getId())){
    		RequestParams params = new RequestParams();
    		params.addQueryStringParameter("member_id", bean.getId());
    		GoodClientHelper.get("Customer/getCustomerInfo", params,
    				new RequestCallBack<String>() {

    					@Override
    					public void onStart() {
    						super.onStart();
    					}

    					@Override
    					public void onSuccess(ResponseInfo<String> arg0) {
    						// The dialog is left alone when the activity is finishing, so no
    						// dismiss runs against a closing window.
    						if (!isFinishing()) {
    							if (dl != null) {
    				    			dl.dismiss();
    				    		}
    						}
    						if (arg0 != null&&!StringUtil.isBlank(arg0.result)) {
    							JSONObject call_DOM = null;
    							try {
    						    	// A parse failure is swallowed and leaves call_DOM null, so a
    						    	// malformed body is ignored like a failed request.
    						    	call_DOM = JSON.parseObject(arg0.result);
    						    } catch (Exception e) {
    						    }
    							// Only the status string "1" counts as success.
    							if (call_DOM!=null&&call_DOM.getString("status").equals("1")) {
    								Gson gson = new Gson();
    						        // The anonymous TypeToken subclass keeps the List<User>
    						        // generic type, which Gson needs to build User objects rather
    						        // than plain maps.
    						        Type type = new TypeToken<List<User>>() {}.getType();
    						        List<User> list = gson.fromJson(call_DOM.getString("data"),  type);
    						        bean = list.get(0);
    						        // Saving here lets the next onResume, and any screen that
    						        // reads the cache, see the server values.
    						        SharedPrefUtil.setUserBean(PersonalInformationActivity.this, bean);
    						        AndroidUtil.checkSignServiceAgreement(PersonalInformationActivity.this, bean);
    						        
    								if (!StringUtil.isBlank(bean.getHeadphoto())) {
    									StringBuilder sb = new StringBuilder();
    									String imgUrl = sb.append(
    											GoodClientHelper.IMAGE_URL).append(
    												bean.getHeadphoto()).toString();
    									imageLoader.displayImage(imgUrl, iv_head, displayImageOptions);
    							    }
    								
    								tv_mobile.setText(bean.getMobile());
    								tv_money.setText(bean.getMoney());
    							}
    						}
    					}

    					@Override
    					public void onFailure(HttpException arg0, String arg1) {
    						// On failure the dialog is closed and the cached values already on
    						// screen stay as they are.
    						if (!isFinishing()) {
    							if (dl != null) {
    				    			dl.dismiss();
    				    		}
    						}
    					}
    				});
    	}
    }
    private void memberOrderListCount() {
    	if(!StringUtil.isBlank(bean.getId())){
    		RequestParams params = new RequestParams();
    		params.addQueryStringParameter("member_id", bean.getId());
    		GoodClientHelper.get("Customer/memberOrderListCount", params,
    				new RequestCallBack<String>() {
    					@Override
    					public void onStart() {
    						super.onStart();
    					}

    					@Override
    					public void onSuccess(ResponseInfo<String> arg0) {						
    						if (arg0 != null&&!StringUtil.isBlank(arg0.result)) {
    							JSONObject call_DOM = null;
    							try {
    						    	call_DOM = JSON.parseObject(arg0.result);
    						    } catch (Exception e) {
    						    }
    							if (call_DOM!=null) {
    								if (call_DOM.getString("status").equals("1")) {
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
	private void memberCouponsCount() {
    	if(!StringUtil.isBlank(bean.getId())){
    		RequestParams params = new RequestParams();
    		params.addQueryStringParameter("customer_id", bean.getId());
    		params.addQueryStringParameter("servicetype","");
    		GoodClientHelper.get("Corebusiness/getCouponCode", params,
    				new RequestCallBack<String>() {
    					private List<Map<String, Object>> list;

    					@Override
    					public void onStart() {
    						super.onStart();
    					}

    					@Override
    					public void onSuccess(ResponseInfo<String> arg0) {						
    						if (arg0 != null&&!StringUtil.isBlank(arg0.result)) {
    							JSONObject call_DOM = null;
    							try {
    						    	call_DOM = JSON.parseObject(arg0.result);
    						    } catch (Exception e) {
    						    }
    							if (call_DOM!=null) {
    								if (call_DOM.getString("status").equals("1")) {
    									if (call_DOM.getString("count").equals("0")) {	
    									} else {
										}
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
