/*
 * Shows the customer an order that is still waiting for a rating, and submits a star rating with
 * chosen tags and free text. onCreate binds the views and calls getguide, which loads the order
 * for the saved user into list, fills the header and then calls basicstart. basicstart loads tag
 * names and groups them by star rank into evaluationBean1 to evaluationBean5. Changing the stars
 * swaps the current tag list and rebuilds MyListAdapter, whose mChecked flags the submit button
 * turns into a '#'-joined string for loadDataserver. The details link opens a popup whose views
 * LoadOrderInfo fills from a second request.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.EvaluationBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//评分执行页面导航
public class GuideActivity extends Activity{

	/**
	 * Root of the inflated layout; popupwindow_detailed anchors the details popup to it.
	 */
	private View parentView;
	private EditText edt_sy;
	private TextView look_details;
	ImageView photoView;
	/**
	 * tv_pj shows the word for the current star count; the other two live inside the details popup
	 * and are bound again each time it opens.
	 */
	private TextView tv_pj,tv_service_mileage,tv_waiting_time;
	/**
	 * Bound only in popupwindow_detailed, so they stay null until the popup has been opened;
	 * LoadOrderInfo writes into them.
	 */
	private TextView ordermoney_all,ordermoney_service,ordermoney_taxi,ordermoney_tip,ordermoney_conpon,ordermoney_pay,ordermoney_vip,ordermoney_paytype,ordermoney_group;
	private LinearLayout lly_personal,lly_group;
	private RatingBar ratingBar;
	private Button btn_fb;
	private GridView gdv_text;
	private TextView accountTv,dirvernameTv,subcribe_timeTv,payMoneyTv,tv_ispayment;
	private PopupWindow  popupWindow;
	
	private String TAG = "GuideActivity";
	/**
	 * Names of the selected tags, each followed by '#', sent as content on submit.
	 */
	private String pjdxx = "";
	/**
	 * Star count sent as point; it starts at 5, the rank whose tags basicstart shows first.
	 */
	private int ratingBarnum=5;
	/**
	 * Saved user; while it is null, getguide and loadDataserver send nothing.
	 */
	User bean = null;
	/**
	 * Order records from getguide; only index 0 is read, for driver, order id, service type, fees
	 * and photo.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	MyListAdapter adapter = null;
	/**
	 * Positions of checked tags, rebuilt on each submit and cleared on each star change.
	 */
	List<Integer> listItemID=new ArrayList<Integer>();
	int n = 0;
	/**
	 * Tag list on screen; it is reassigned, not copied, to one of the five per-rank lists below,
	 * which basicstart fills from ranks 1星 to 5星.
	 */
	List<EvaluationBean> evaluationBean=new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean1=new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean2=new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean3=new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean4=new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean5=new ArrayList<EvaluationBean>();
	
	//开启IMAGE加载请求/////////////////////////////////////////////////
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	//////////////////////////////////////////////////////////////
	private int currentorder_id = 0;
	/**
	 * Application context the adapter uses to inflate grid items.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = this.getLayoutInflater().inflate(R.layout.guest_evaluation_realtime, null);
		setContentView(parentView);

		bean = SharedPrefUtil.getUserBean(this);
		mContext=getApplicationContext();
		Log.e("mContext", "mContext");
		tv_pj=(TextView)findViewById(R.id.tv_pj);
		subcribe_timeTv=(TextView)findViewById(R.id.subcribe_timeTv);
		payMoneyTv=(TextView)findViewById(R.id.payMoneyTv);
		photoView =(ImageView)findViewById(R.id.photoView);
		dirvernameTv = (TextView)findViewById(R.id.dirvernameTv);
		accountTv = (TextView) findViewById(R.id.accountTv);
		tv_pj=(TextView)findViewById(R.id.tv_pj);
		look_details=(TextView)findViewById(R.id.look_details);
		look_details.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentorder_id == 0){
					Toast.makeText(GuideActivity.this, "获取数据失败,请重试",Toast.LENGTH_SHORT).show();
				}else{
					popupwindow_detailed();
				}
			}
		});
		edt_sy=(EditText)findViewById(R.id.edt_sy);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener());
		btn_fb=(Button)findViewById(R.id.btn_fb);
		btn_fb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// list is empty until getguide succeeds, so submitting is refused before then.
				if (list.isEmpty()) {
					Toast.makeText(GuideActivity.this, "获取数据失败,请重试",Toast.LENGTH_SHORT).show();
					return;
				}
				// Disables the button so it cannot be pressed again while the request runs;
				// loadDataserver's callbacks enable it again.
				viewClose();
				// The tag string is built only when an adapter exists. Example: with tags A, B and
				// C and the first and third checked, listItemID becomes [0, 2] and pjdxx becomes
				// "A#C#".
				if(ratingBarnum<=5 && adapter != null){
					listItemID.clear();
					for (int i = 0; i < adapter.mChecked.size(); i++) {  
		                if (adapter.mChecked.get(i)) {  
		                	listItemID.add(i);
		                }
		            } 
					// pjdxx is reset only when at least one tag is checked.
					if(listItemID.size()!=0){
						pjdxx="";
						for(int i=0;i<listItemID.size();i++){
							pjdxx+=evaluationBean.get(listItemID.get(i)).getName()+"#";
						}
					}
				}else{
					pjdxx="";
				}
				loadDataserver();
				Log.e("loadDataserver()", "loadDataserver()");
			}
		});
		gdv_text=(GridView)findViewById(R.id.gdv_text);
		// Toggling the checkbox fires the listener set in getView, which stores the new state in
		// mChecked; the refresh then repaints the text colour and icon.
		gdv_text.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox chk = (CheckBox) view.findViewById(R.id.chk_item);
                if (chk.isChecked()) {
                    chk.setChecked(false);
                } else {
                    chk.setChecked(true);
                }
                adapter.notifyDataSetChanged();
			}
		});
		// Starts the request chain: getguide, then basicstart if it succeeds.
		getguide();
		// ADJUST_PAN keeps the layout size and pans the window, so the focused comment field stays
		// visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//设置模式控制键盘
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}

	//服务项目录入
	private void initPersonData(){
		for (int i = 0; i < 5; i++) {
			EvaluationBean mPerson=new EvaluationBean();
			mPerson.setName("ssss"+i);
			evaluationBean.add(mPerson);
		}
	}
	
	/**
	 * Loading dialog shared by LoadOrderInfo's callbacks; it is created once, on the first start.
	 */
	DialogNoTextActivity mDialog = null;
	//初始加载数据
		private void LoadOrderInfo(int order_id){
			// Fetches the payment details for one order and writes them into the popup's views, so
			// it must run after popupwindow_detailed has bound those views.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id",order_id+"");
			GoodClientHelper.get(
					"Corebusiness/getpaymentinfo", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							if(mDialog == null){
								mDialog = new DialogNoTextActivity(GuideActivity.this);
							}
							// Does not show the dialog while the activity is finishing, so it is
							// not attached to a window that is going away.
							if(!GuideActivity.this.isFinishing() && !mDialog.isShowing()){
								mDialog.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("view","test"+responseInfo.result);
							if(!GuideActivity.this.isFinishing() && mDialog != null){
								mDialog.dismiss();
							}
							if (responseInfo == null
									|| StringUtil.isBlank(responseInfo.result)) {
								return;
							}
							JSONObject jo = null;
							JSONObject jo1 = null;
							// A parse failure leaves jo null and ends in the failure toast.
							try {
								jo = JSON.parseObject(responseInfo.result);
								jo1 = jo.getJSONObject("data");
							} catch (Exception e) {
								
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									// The total is fee plus tip plus taxi fare; for example 30, 5
									// and 10 give 45.0, since Double's toString keeps a decimal.
									Double money = Double.valueOf(jo1.getString("pay_fee")) + Double.valueOf(jo1.getString("tip")) + Double.valueOf(jo1.getString("taxifare"));
								    ordermoney_all.setText(""+money);
									ordermoney_service.setText(jo1.getString("pay_fee"));
									ordermoney_tip.setText(jo1.getString("tip"));
									ordermoney_conpon.setText(jo1.getString("coupons"));
									ordermoney_taxi.setText(jo1.getString("taxifare"));
									ordermoney_vip.setText(jo1.getString("deductible"));
									
									tv_service_mileage.setText(jo1.getString("mileage"));
									// Integer division by 60, so 125 shows as 2.
									int times = Integer.valueOf(jo1.getString("customer_late_time"));
									tv_waiting_time.setText((times/60)+"");
									// A group-paid order shows the deductible in the group row and
									// hides the personal row. Otherwise the pay type is the first
									// positive amount, WeChat before Alipay, with cash as the
									// fallback even when cash is zero.
									if("1".equals(jo1.getString("isgrouppay"))){
										ordermoney_group.setText(jo1.getString("deductible"));
										lly_group.setVisibility(View.VISIBLE);
										lly_personal.setVisibility(View.GONE);
									}else{
										if(jo1.getDouble("wxpay") > 0){
											ordermoney_paytype.setText("微信支付");
											ordermoney_pay.setText(jo1.getString("wxpay"));
										}else if(jo1.getDouble("alipay") > 0){
											ordermoney_paytype.setText("支付宝支付");
											ordermoney_pay.setText(jo1.getString("alipay"));
										}else{
											ordermoney_paytype.setText("现金支付");
											ordermoney_pay.setText(jo1.getString("cash"));
										}
									}
									
								} else {
									Toast.makeText(GuideActivity.this, "获取数据失败,请重试",Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(GuideActivity.this, "获取数据失败,请重试",Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// Only the dialog is closed on failure; the popup stays open with its
							// fields unfilled.
							if(!GuideActivity.this.isFinishing() && mDialog != null){
								mDialog.dismiss();
							}
						}
					});
		}
		
		@SuppressLint("NewApi")
		private void popupwindow_detailed() {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.activity_ordermoney_details, null);
			ordermoney_all=(TextView)view.findViewById(R.id.ordermoney_all);
			ordermoney_service=(TextView)view.findViewById(R.id.ordermoney_service);
			ordermoney_taxi=(TextView)view.findViewById(R.id.ordermoney_taxi);
			ordermoney_tip=(TextView)view.findViewById(R.id.ordermoney_tip);
			ordermoney_conpon=(TextView)view.findViewById(R.id.ordermoney_conpon);
			ordermoney_pay=(TextView)view.findViewById(R.id.ordermoney_pay);
			ordermoney_vip=(TextView)view.findViewById(R.id.ordermoney_vip);
			ordermoney_paytype=(TextView)view.findViewById(R.id.ordermoney_paytype);
			
			tv_service_mileage=(TextView)view.findViewById(R.id.tv_service_mileage);
			tv_waiting_time=(TextView)view.findViewById(R.id.tv_waiting_time);
			lly_personal = (LinearLayout)view.findViewById(R.id.lly_personal);
			lly_group = (LinearLayout)view.findViewById(R.id.lly_group);
			ordermoney_group = (TextView)view.findViewById(R.id.ordermoney_group);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// Being focusable and outside-touchable, with a background drawable set, the popup
			// closes on an outside tap or the back key, which fires the dismiss listener below.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Restores full opacity once the popup closes.
					backgroundAlpha(1f);
				}
			});
			LoadOrderInfo(currentorder_id);
		}
		
		//设置背景透明度
		public void backgroundAlpha(float bgAlpha) {
			// Alpha of the activity window: 0.5 while the popup is up and 1 after it closes; the
			// change takes effect only when setAttributes is called.
			LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha;
			getWindow().setAttributes(lp);
		}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	
	
	/**
	 * 评价项目请求
	 */
	public void basicstart() {
		// Needs list to hold at least one order, since servicetype comes from its first record;
		// getguide calls this only after setting list.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("servicetype", list.get(0).get("servicetype").toString());
		params.put("status", "");
		GoodClientHelper.postloopj("Customer/getCustomerevaluation",params, new AsyncHttpResponseHandler() {

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(String result) {
				Log.i(TAG,"客户评价："+ result);
				if(!StringUtil.isBlank(result)){
					List<Map<String, Object>> listBase = new ArrayList<Map<String, Object>>();
					listBase = JsonUtil.getListMap("data", result);
					// Each item goes into the per-rank list whose label matches its rank exactly;
					// an item with any other rank is dropped. The lists are appended to, not
					// cleared.
					for (int i = 0; i < listBase.size(); i++) {
						if(listBase.get(i).get("rank").toString().equals("1星")){
							EvaluationBean mPerson=new EvaluationBean();
							Log.e("name",listBase.get(i).get("name").toString());
							mPerson.setName(listBase.get(i).get("name").toString());
							evaluationBean1.add(mPerson);
						}
						if(listBase.get(i).get("rank").toString().equals("2星")){
							EvaluationBean mPerson=new EvaluationBean();
							Log.e("name",listBase.get(i).get("name").toString());
							mPerson.setName(listBase.get(i).get("name").toString());
							evaluationBean2.add(mPerson);
						}
						if(listBase.get(i).get("rank").toString().equals("3星")){
							EvaluationBean mPerson=new EvaluationBean();
							Log.e("name",listBase.get(i).get("name").toString());
							mPerson.setName(listBase.get(i).get("name").toString());
							evaluationBean3.add(mPerson);
						}
						if(listBase.get(i).get("rank").toString().equals("4星")){
							EvaluationBean mPerson=new EvaluationBean();
							Log.e("name",listBase.get(i).get("name").toString());
							mPerson.setName(listBase.get(i).get("name").toString());
							evaluationBean4.add(mPerson);
						}
						if(listBase.get(i).get("rank").toString().equals("5星")){
							EvaluationBean mPerson=new EvaluationBean();
							Log.e("name",listBase.get(i).get("name").toString());
							mPerson.setName(listBase.get(i).get("name").toString());
							evaluationBean5.add(mPerson);
						}
						
					}
					// Shows the five-star tags first, matching ratingBarnum's starting value; the
					// new adapter starts with every tag unchecked.
					evaluationBean=evaluationBean5;
					adapter = new MyListAdapter(evaluationBean);
					gdv_text.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}
			@Override
			public void onFailure(Throwable error, String errorMsg) {
				Toast.makeText(GuideActivity.this,errorMsg,Toast.LENGTH_LONG).show();
				Log.d(TAG, "onFailure()"+errorMsg);
			}
		});
	}
	
	/**
	 * 提交评价
	 */
	private void loadDataserver() {
		// With no saved user nothing is sent, and the submit button stays disabled from viewClose.
		if (bean != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("member_id", bean.getId());
			// Driver id, order id and service type all come from the first order record.
			params.put("driver_id", list.get(0).get("driver_id").toString());
			params.put("order_id", list.get(0).get("id").toString());
			params.put("type", "1");
			params.put("content", pjdxx);
			params.put("voice", "");
			params.put("imgurl", "");
			params.put("pj_content", edt_sy.getText().toString());
			params.put("point", ratingBarnum+"");
			params.put("servicetype", list.get(0).get("servicetype").toString());
			GoodClientHelper.postloopj("Customer/point",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					Log.i(TAG,"评价提交："+ result);
					// Both start empty, so if parsing fails the status stays empty and the
					// non-success branch runs with an empty message.
					String msg="",status="";
					if (result != null) {
						JSONObject jo = null;
						try {
							jo = JSON.parseObject(result);
							msg = jo.get("msg").toString();
							status = jo.get("status").toString();
						} catch (Exception e) {
						}

						// A successful status shows the message and closes the screen; the button
						// is enabled again on every non-null response.
						if (status.equals("1")) {
							Toast.makeText(GuideActivity.this, msg,Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(GuideActivity.this, msg, Toast.LENGTH_SHORT).show();
							viewOpen();
						}
						viewOpen();
						super.onSuccess(result);
					}
				}
				@Override
				public void onFailure(Throwable error, String errorMsg) {
					Log.d(TAG, "onFailure()"+errorMsg);
					// Enables the button again so the user can retry after a network failure.
					viewOpen();
				}
			});
		}
	}
	private void viewOpen() {
		btn_fb.setEnabled(true);
	}
	private void viewClose() {
		btn_fb.setEnabled(false);
	}
	
	/**
	 * Asks for this customer's order that is still waiting for a rating, with order_from fixed to
	 * 1.
	 */
	private void getguide(){
		if (bean != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("customer_id", bean.getId());
			params.put("order_from", "1");
			GoodClientHelper.postloopj("Customer/getOrderNoPoint",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					Log.i(TAG,"弹屏评价："+ result);
					if(!StringUtil.isBlank(result)){
						if(JsonUtil.getResult("status", result) ==1 ){
							// Any exception, such as an empty data list or a non-numeric fee, is
							// caught silently. The header then stays unfilled, currentorder_id
							// stays 0 and basicstart is not called, though list may already hold
							// the parsed data.
							try {
								list = JsonUtil.getListMap("data", result);
								if(!StringUtil.isBlank(list.get(0).get("subcribe_time").toString())){
									// subcribe_time is parsed as a long and formatted by
									// StringUtil.getStringDate.
									String time=StringUtil.getStringDate(Long.parseLong(list.get(0).get("subcribe_time").toString()));
									subcribe_timeTv.setText(time);
								} 
							    Double money = Double.valueOf(list.get(0).get("pay_fee").toString()) + Double.valueOf(list.get(0).get("tip").toString()) + Double.valueOf(list.get(0).get("taxifare").toString());
								payMoneyTv.setText(""+money);
								if(!StringUtil.isBlank(list.get(0).get("photo").toString())){
									// A path longer than 8 characters is joined to IMAGE_URL,
									// dropping a leading "upimage/": "upimage/a.jpg" becomes
									// IMAGE_URL plus "a.jpg", and other paths are added whole. A
									// path of 8 characters or fewer shows no image.
									if(list.get(0).get("photo").toString().length() > 8){
										String img_url = "";
										if(!list.get(0).get("photo").toString().substring(0, 8).equals("upimage/")){
											img_url = GoodClientHelper.IMAGE_URL + list.get(0).get("photo").toString();
										}else{
											img_url = GoodClientHelper.IMAGE_URL + list.get(0).get("photo").toString().substring(8);
										}
										imageLoader.displayImage(img_url, photoView, displayImageOptions);
									}
								}
								dirvernameTv.setText(list.get(0).get("name").toString());
								accountTv.setText(list.get(0).get("account").toString());
								// Set before basicstart, so the details link works even if the tag
								// request fails.
								currentorder_id = Integer.parseInt(list.get(0).get("id").toString());
								basicstart();
							} catch (Exception e) {
							}
						}
					}
					super.onSuccess(result);
				}
				@Override
				public void onFailure(Throwable error, String errorMsg) {
					Log.d(TAG, "onFailure()"+errorMsg);
				}
			});
		}
	}
	
	
	/**
	 * Grid adapter for the tags of one star rank; it keeps a checked flag per position in
	 * mChecked, which the submit handler reads.
	 */
	class MyListAdapter extends BaseAdapter {  
		 /**
		  * Views are cached per position and reused from here, not from convertView, so each
		  * position keeps its own checkbox and listener.
		  */
		 HashMap<Integer, View> map = new HashMap<Integer, View>();
		List<EvaluationBean> listPerson = new ArrayList<EvaluationBean>();
		@SuppressLint("UseSparseArrays") 
		List<Boolean> mChecked;
	 
		/**
		 * Keeps the given list by reference and sets every flag to false, so each new adapter
		 * clears all selections.
		 */
		public MyListAdapter(List<EvaluationBean> evaluationBean) {
			listPerson = evaluationBean;  
			mChecked = new ArrayList<Boolean>();  
	        for (int i = 0; i < evaluationBean.size(); i++) {  
	            mChecked.add(false);  
	        } 
	    }

	    public int getCount() {
		return listPerson.size();
	    }
 
	    public Object getItem(int position) {
		return listPerson.get(position);
	    }
	 
	    public long getItemId(int position) {
		return position;
	    }
	 
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	    	ViewHolder holder = null;
	    	 View view = null;
	    	 if(map.get(position) == null){
	    		 LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    		 view = mInflater.inflate(R.layout.evaluation_options_item, null);  
		    	 holder = new ViewHolder();  

		    	 holder.chk_item = (CheckBox)view.findViewById(R.id.chk_item);  
		    	 holder.tv_name = (TextView)view.findViewById(R.id.tv_name);  
		    	 holder.imv_item=(ImageView)view.findViewById(R.id.imv_item);
		    	 // Copy of position captured by the listener, which writes the checkbox state into
		    	 // mChecked at that index.
		    	 int p = position;
		    	 map.put(position,view);
		    	 holder.chk_item.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
		             @Override  
		             public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {  
		                 CheckBox cb = (CheckBox) buttonView;  
		                 mChecked.set(p, cb.isChecked());  
		             }  
		         });  
		    	 view.setTag(holder);  
	    	 }else{
	    		 view = map.get(position);
	    		 holder = (ViewHolder)view.getTag();  
	    	 }
	    	// Restores the stored flag. The label comes from the activity's evaluationBean, which
	    	// each creation of this adapter also passes in as its list.
	    	holder.chk_item.setChecked(mChecked.get(position));  
	     	holder.tv_name.setText(evaluationBean.get(position).getName());
			// Checked tags show yellow text and the true icon; unchecked ones show grey text and
			// the false icon.
			if (holder.chk_item.isChecked()) {
				holder.tv_name.setTextColor(getResources().getColor(R.color.yellow));
				 holder.imv_item.setBackgroundResource(R.drawable.icon_spinner_true);
			}
			if (!holder.chk_item.isChecked()) {
				holder.tv_name.setTextColor(getResources().getColor(R.color.huise));
				 holder.imv_item.setBackgroundResource(R.drawable.icon_spinner_false);
			}
			Log.e("name", "name");
	    	
	        return view;  
	    }  
	 
	    class ViewHolder {  
	        CheckBox chk_item;  
	        TextView tv_name;
	        ImageView imv_item;
	    }


	}   
	
	
	
	/***
	 * 星级评分点击事件
	 */
	class RatingBarChangeListener implements OnRatingBarChangeListener {
		/**
		 * Cuts the rating down to a whole star count. Values 1 to 5 pick that rank's tags and
		 * label; any other value keeps the current list. Either way a new adapter is built, so all
		 * checks are cleared.
		 */
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			ratingBarnum=(int)rating;
			listItemID.clear();
			switch ((int) rating) {
			case 1:
				evaluationBean=evaluationBean1;
				tv_pj.setText("非常差");

				break;

			case 2:
				evaluationBean=evaluationBean2;
				tv_pj.setText("差");
				break;
			case 3:
				evaluationBean=evaluationBean3;
				tv_pj.setText("不满意");
				break;
			case 4:
				evaluationBean=evaluationBean4;
				tv_pj.setText("满意");
				break;
			case 5:
				evaluationBean=evaluationBean5;
				tv_pj.setText("非常满意");
				break;
			}
			adapter = new MyListAdapter(evaluationBean);
			gdv_text.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Raises the bar by one star; setRating fires any registered rating listener with fromUser
	 * false, and RatingBar caps the value at its maximum.
	 */
	class ClickListener implements OnClickListener {
		public void onClick(View v) {
			ratingBar.setRating(ratingBar.getRating() + 1);
		}
	}
}
