/*
 * Lets a customer rate a finished order with a star bar, tick tag phrases that belong to the
 * chosen star count, add free text and submit the review. onCreate reads the order extras, wires
 * the views and starts two requests: loadData, which refreshes the order fields, fills the header
 * through setTv and calls basicstart again, and basicstart, which sorts the server's tag phrases
 * into five per-rank lists and shows the five-star list. A rating change points evaluationBean at
 * the matching list and builds a fresh MyListAdapter whose mChecked flags follow the checkboxes.
 * On submit, the ticked names are joined into pjdxx and posted by loadDataserver, with the button
 * disabled until the reply arrives. A detail popup inflates a fee breakdown and fills it from a
 * payment-info request, and the share-dialog callbacks either open a share board or close the
 * screen.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.AllActivity;
import com.synetro.bean.EvaluationBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogLoading;
import com.synetro.dialog.DialogShareCoupon;
import com.synetro.helper.GoodClientHelper;
import com.synetro.service.PushReceiver;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.widget.CustomShareBoard;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户评价
 */
public class CustomerEvaluation extends Activity implements DialogShareCoupon.OnDialogShareCouponListener,
PushReceiver.PushMessageListener {
	/**
	 * Application context, used by the adapter to get a LayoutInflater.
	 */
	private Context mContext;
	/**
	 * These start empty, take the intent extras in onCreate and are overwritten again from the
	 * order-info response in loadData. status is compared in basicstart against the cancelled
	 * values.
	 */
	private String order_id = "",order_sn = "",driver_id="",servicetype = "", status ="";
	private TextView tv_pj ,subcribe_timeTv,payMoneyTv,dirvernameTv,accountTv,tv_ispayment;
	ImageView photoView;
	private EditText edt_sy;
	private Button btn_fb;
	private RatingBar ratingBar;
	private GridView gdv_text;

	MyListAdapter adapter = null;

	private String TAG = "CustomerEvaluation";
	/**
	 * Ticked tag names, each followed by "#". For example, ticks on names "A" and "C" give "A#C#".
	 * The result is sent as the content parameter.
	 */
	private String pjdxx = "";// 评价点选项
	/**
	 * Starts at 5 to match the five-star tag list that basicstart shows first. The rating listener
	 * updates it with the truncated star value, and it is sent as point.
	 */
	private int ratingBarnum = 5;
	/**
	 * Positions of the ticked tags. It is rebuilt on every submit.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();
	int n = 0;

	/**
	 * Points at one of the five rank lists below, not a copy of it. The rating listener and
	 * basicstart reassign it, so whichever list it names is the one being shown.
	 */
	List<EvaluationBean> evaluationBean = new ArrayList<EvaluationBean>();
	/**
	 * One list per rank. basicstart fills them: the "1星" entries go into evaluationBean1, and so
	 * on up to "5星" in evaluationBean5.
	 */
	List<EvaluationBean> evaluationBean1 = new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean2 = new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean3 = new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean4 = new ArrayList<EvaluationBean>();
	List<EvaluationBean> evaluationBean5 = new ArrayList<EvaluationBean>();

	public static final String DESCRIPTOR = "com.umeng.share";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	private View parentView;
	private PopupWindow popupWindow = null;
	DialogShareCoupon dsc =null;
	/**
	 * These are bound only when the detail popup is inflated. For that reason LoadOrderInfo, which
	 * writes to them, is started at the end of popupwindow_detailed.
	 */
	private TextView ordermoney_all, ordermoney_service, ordermoney_taxi, ordermoney_tip,
	ordermoney_conpon, ordermoney_pay, ordermoney_vip, ordermoney_paytype, tv_waiting_time, tv_service_mileage, 
	ordermoney_group;
	DialogLoading dl = null;
	JSONObject jo= null;
	JSONObject jodata= null;
	private LinearLayout lly_personal,lly_group;
	AllActivity aa = null;
	//share
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.WEIXIN;
	private TextView guest_evaluation_details;
	RelativeLayout rl_back;
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("mContext", "mContext");
		// Kept as the anchor view that the detail popup is shown over.
		parentView = getLayoutInflater().inflate(R.layout.guest_evaluation, null);
		setContentView(parentView);
		mContext = getApplicationContext();
		// Registers this activity with PushReceiver. onDestroy clears the registration again.
		PushReceiver.setOnReceivedMessageListener(this);
		dsc = new DialogShareCoupon(this);
		dsc.setOnDialogShareCouponListener(this);
		tv_pj = (TextView) findViewById(R.id.tv_pj);
		// Without extras the fields keep "". Bundle.getString returns null for an absent key, so
		// order_id and the others can become null, while status falls back to "".
		if(getIntent() != null && getIntent().getExtras() != null){   
			order_id = getIntent().getExtras().getString("order_id");
			order_sn = getIntent().getExtras().getString("order_sn");
			driver_id = getIntent().getExtras().getString("driver_id");
			servicetype = getIntent().getExtras().getString("servicetype");
			status = getIntent().getExtras().getString("status","");
		}

		//返回按钮的点击事件
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);		
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		subcribe_timeTv = (TextView) findViewById(R.id.subcribe_timeTv);
		payMoneyTv = (TextView) findViewById(R.id.payMoneyTv);
		photoView = (ImageView) findViewById(R.id.photoView);
		dirvernameTv = (TextView) findViewById(R.id.dirvernameTv);
		accountTv = (TextView) findViewById(R.id.accountTv);
		tv_ispayment = (TextView) findViewById(R.id.tv_ispayment);
		tv_pj = (TextView) findViewById(R.id.tv_pj);
		edt_sy = (EditText) findViewById(R.id.edt_sy);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		// Changing the stars swaps the tag list and rebuilds the adapter, which clears every tick.
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener());

		btn_fb = (Button) findViewById(R.id.btn_fb);
		btn_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否默认好评
				if (ratingBarnum <= 5 && adapter != null) {
					listItemID.clear();
					for (int i = 0; i < adapter.mChecked.size(); i++) {
						if (adapter.mChecked.get(i)) {
							listItemID.add(i);
						}
					}
					// Ticked names are concatenated in grid order, each with a trailing "#".
					if (listItemID.size() != 0) {
						pjdxx = "";
						for (int i = 0; i < listItemID.size(); i++) {
							pjdxx += evaluationBean.get(listItemID.get(i)).getName()+ "#";
						}
					}
				}
				//默认好评
				else {
					pjdxx = "";
				}
				loadDataserver();
				Log.e("loadDataserver()", "loadDataserver()");
			}
		});

		gdv_text = (GridView) findViewById(R.id.gdv_text);
		// Tapping a cell flips its checkbox. That fires the adapter's change listener, which
		// stores the flag in mChecked, and the redraw then updates the colour and icon.
		gdv_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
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

		// 明细
		guest_evaluation_details = (TextView) findViewById(R.id.guest_evaluation_details);
		guest_evaluation_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow_detailed();	
			}
		});
		// basicstart runs here with the servicetype from the intent. Once loadData succeeds it
		// runs basicstart again with the server's servicetype, which rebuilds the adapter and
		// drops any ticks.
		loadData();
		basicstart();
		// Pans the window so the text field stays visible above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * Appends five beans named "ssss0" to "ssss4" to whichever list evaluationBean currently
	 * points at.
	 */
	private void initPersonData() {
		for (int i = 0; i < 5; i++) {
			EvaluationBean mPerson = new EvaluationBean();
			mPerson.setName("ssss" + i);
			evaluationBean.add(mPerson);
		}
	}

	//获取支付详情
	private void LoadOrderInfo(String order_id) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		GoodClientHelper.get("Corebusiness/getpaymentinfo", params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (dl == null) {
					dl = new DialogLoading(CustomerEvaluation.this);
				}
				// The dialog is shown only while the activity is not finishing, because showing it
				// over a closing window would fail.
				if (!CustomerEvaluation.this.isFinishing()) {
					if (!dl.isShowing()) {
						dl.show();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.i("view", "test" + result.result);
				if (!CustomerEvaluation.this.isFinishing() && dl != null) {
					dl.dismiss();
				}
				if (result != null
						&& !StringUtil.isBlank(result.result)) {

					JSONObject jo = null;
					JSONObject jo1 = null;

					try {
						jo = JSON.parseObject(result.result);
						jo1 = jo.getJSONObject("data");
					} catch (Exception e) {
					}

					if (jo != null) {
						// A status of "1" means success. Anything else, or a body that cannot be
						// parsed, shows a retry toast.
						if (jo.getString("status").equals("1")) {

							// The total is pay_fee + tip + taxifare as doubles. For example, "30",
							// "5" and "0" give 35.0, shown as "35.0".
							Double money = Double.valueOf(jo1
									.getString("pay_fee"))
									+ Double.valueOf(jo1.getString("tip"))
									+ Double.valueOf(jo1
											.getString("taxifare"));
							ordermoney_all.setText("" + money);
							tv_service_mileage.setText(jo1.getString("mileage"));

							// Integer division drops the remainder, so 150 shows as "2".
							int times = Integer.valueOf(jo1.getString("customer_late_time"));
							tv_waiting_time.setText(times/60 + "");

							ordermoney_service.setText(jo1.getString("pay_fee"));
							ordermoney_tip.setText(jo1.getString("tip"));
							ordermoney_conpon.setText(jo1.getString("coupons"));
							ordermoney_taxi.setText(jo1.getString("taxifare"));
							ordermoney_vip.setText(jo1.getString("deductible"));

							// For a group payment, the group row shows deductible and the personal
							// block is hidden. Otherwise the pay type is the first positive of
							// wxpay and alipay, falling back to cash. For example, wxpay 0 and
							// alipay 12.5 show the Alipay label with "12.5".
							if ("1".equals(jo1.getString("isgrouppay"))) {
								ordermoney_group.setText(jo1
										.getString("deductible"));
								lly_group.setVisibility(View.VISIBLE);
								lly_personal.setVisibility(View.GONE);
							} else {

								if (jo1.getDouble("wxpay") > 0) {
									ordermoney_paytype.setText("微信支付");
									ordermoney_pay.setText(jo1.getString("wxpay"));

								} else if (jo1.getDouble("alipay") > 0) {
									ordermoney_paytype.setText("支付宝支付");
									ordermoney_pay.setText(jo1.getString("alipay"));
								} else {
									ordermoney_paytype.setText("现金支付");

									ordermoney_pay.setText(jo1.getString("cash"));
								}

							}

						} else {
							Toast.makeText(CustomerEvaluation.this, "获取数据失败,请重试", Toast.LENGTH_SHORT)
							.show();
						}
					} else {
						Toast.makeText(CustomerEvaluation.this, "获取数据失败,请重试", Toast.LENGTH_SHORT)
						.show();
					}

				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (!CustomerEvaluation.this.isFinishing() && dl != null) {
					dl.dismiss();
				}
			}
		});

	}
	/**
	 * Each call inflates a new popup, rebinds the breakdown fields to it, shows it centred over
	 * parentView and then requests the data.
	 */
	private void popupwindow_detailed() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_ordermoney_details, null);

		ordermoney_all = (TextView) view.findViewById(R.id.ordermoney_all);
		ordermoney_service = (TextView) view.findViewById(R.id.ordermoney_service);
		ordermoney_taxi = (TextView) view.findViewById(R.id.ordermoney_taxi);
		ordermoney_tip = (TextView) view.findViewById(R.id.ordermoney_tip);
		ordermoney_conpon = (TextView) view.findViewById(R.id.ordermoney_conpon);
		ordermoney_pay = (TextView) view.findViewById(R.id.ordermoney_pay);
		ordermoney_vip = (TextView) view.findViewById(R.id.ordermoney_vip);
		ordermoney_paytype = (TextView) view.findViewById(R.id.ordermoney_paytype);
		tv_service_mileage = (TextView) view.findViewById(R.id.tv_service_mileage);
		tv_waiting_time = (TextView) view.findViewById(R.id.tv_waiting_time);
		lly_personal = (LinearLayout) view.findViewById(R.id.lly_personal);
		lly_group = (LinearLayout) view.findViewById(R.id.lly_group);
		ordermoney_group = (TextView) view.findViewById(R.id.ordermoney_group);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it. A transparent
		// colour keeps the background invisible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		// popupwindow出现半透明背景
		backgroundAlpha(0.5f);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		LoadOrderInfo(order_id);

	}
	/**
	 * Sets the window's alpha attribute: 1f is fully opaque and 0.5f is half transparent.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	@Override
	protected void onDestroy() {
		// Clears the static listener so PushReceiver stops referring to this activity once it is
		// destroyed.
		PushReceiver.setOnReceivedMessageListener(null);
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
	 * The cast truncates, so 3.5 stars becomes 3. A value of 0 matches no case, which leaves
	 * evaluationBean on its previous list, although the adapter is still rebuilt with every tick
	 * cleared.
	 */
	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			ratingBarnum = (int) rating;
			listItemID.clear();
			switch (ratingBarnum) {
			case 1:
				evaluationBean = evaluationBean1;
				tv_pj.setText("非常差");
				break;
			case 2:
				evaluationBean = evaluationBean2;
				tv_pj.setText("差");
				break;
			case 3:
				evaluationBean = evaluationBean3;
				tv_pj.setText("不满意");
				break;
			case 4:
				evaluationBean = evaluationBean4;
				tv_pj.setText("满意");
				break;
			case 5:
				evaluationBean = evaluationBean5;
				tv_pj.setText("非常满意");
				break;
			}
			adapter = new MyListAdapter(evaluationBean);
			gdv_text.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Posts servicetype with an empty status. The response's "data" array holds maps with "rank"
	 * and "name", and each name goes into the rank list its rank matches.
	 */
	public void basicstart() {

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("servicetype", servicetype);
		params.put("status", "");

		GoodClientHelper.postloopj("Customer/getCustomerevaluation", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "客户评价：" + response);
				if(!StringUtil.isBlank(response)){
					List<Map<String, Object>> propertyDetail = new ArrayList<Map<String, Object>>();
					propertyDetail = JsonUtil.getListMap("data",response);

					// The five lists are cleared only when the response has entries, so an empty
					// data array keeps the previous tags.
					if (propertyDetail != null && propertyDetail.size() > 0) {
						evaluationBean1.clear();
						evaluationBean2.clear();
						evaluationBean3.clear();
						evaluationBean4.clear();
						evaluationBean5.clear();
					}
					// The ranks are distinct strings, so each entry lands in at most one list.
					// Entries with any other rank are skipped.
					for (int i = 0; i < propertyDetail.size(); i++) {

						if (propertyDetail.get(i).get("rank").toString().equals("1星")) {
							EvaluationBean mPerson = new EvaluationBean();
							Log.e("name", propertyDetail.get(i).get("name").toString());
							mPerson.setName(propertyDetail.get(i).get("name").toString());
							evaluationBean1.add(mPerson);
						}
						if (propertyDetail.get(i).get("rank").toString().equals("2星")) {
							EvaluationBean mPerson = new EvaluationBean();
							Log.e("name", propertyDetail.get(i).get("name").toString());
							mPerson.setName(propertyDetail.get(i).get("name").toString());
							evaluationBean2.add(mPerson);
						}
						if (propertyDetail.get(i).get("rank").toString().equals("3星")) {
							EvaluationBean mPerson = new EvaluationBean();
							Log.e("name", propertyDetail.get(i).get("name").toString());
							mPerson.setName(propertyDetail.get(i).get("name").toString());
							evaluationBean3.add(mPerson);
						}
						if (propertyDetail.get(i).get("rank").toString().equals("4星")) {
							EvaluationBean mPerson = new EvaluationBean();
							Log.e("name", propertyDetail.get(i).get("name").toString());
							mPerson.setName(propertyDetail.get(i).get("name").toString());
							evaluationBean4.add(mPerson);
						}
						if (propertyDetail.get(i).get("rank").toString().equals("5星")) {
							EvaluationBean mPerson = new EvaluationBean();
							Log.e("name", propertyDetail.get(i).get("name").toString());
							mPerson.setName(propertyDetail.get(i).get("name").toString());
							evaluationBean5.add(mPerson);
						}

					}
					// Always shows the five-star list. ratingBarnum is not touched here.
					evaluationBean = evaluationBean5; 
					adapter = new MyListAdapter(evaluationBean);
					gdv_text.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// A status of "已取消" or "5" labels the order as cancelled.
					if(status.equals("已取消")||status.equals("5")){
						tv_ispayment.setText("已取消");	
					}
				}
				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(CustomerEvaluation.this, content, Toast.LENGTH_LONG).show();
				Log.d(TAG, "onFailure()" + content);
			}

		});

	}
	/**
	 * 提交评价
	 */
	private void loadDataserver() {
		// Builds the review post: the member id from the saved user, the order and driver ids,
		// type "1", the tag string, empty voice and imgurl, the typed text, the star count and
		// servicetype.
		User bean = SharedPrefUtil.getUserBean(this);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("member_id", bean.getId());
		params.put("driver_id", driver_id);//司机id 
		params.put("order_id", order_id);//订单id
		params.put("type", "1");
		params.put("content", pjdxx);//评价点，#隔开
		params.put("voice", "");//语音 
		params.put("imgurl", "");//服务图片 
		params.put("pj_content", edt_sy.getText().toString());//评价内容 
		params.put("point", ratingBarnum+"");//总体评价分数
		params.put("servicetype", servicetype);//服务类型

		GoodClientHelper.postloopj("Customer/point", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The submit button is disabled as soon as the request starts, so repeated taps
				// cannot send duplicates.
				viewClose();
			
			}


			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "评价提交：" + response);
				String msg = "";
				// This local variable hides the status field. If parsing fails it stays "", which
				// takes the failure branch.
				String status = "";
				if (response != null) {
					try {
						JSONObject jo = JSON.parseObject(response);
						msg = jo.get("msg").toString();
						status = jo.get("status").toString();						
					} catch (Exception e) {
					}		
					// Only "1" closes the screen. Any other status, or a network failure, shows
					// the message and re-enables the button so the user can resend.
					if (status.equals("1")) {
						Toast.makeText(CustomerEvaluation.this, msg, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(CustomerEvaluation.this, msg, Toast.LENGTH_SHORT).show();
						viewOpen();
					}
					super.onSuccess(response);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				viewOpen();
			}
		});
	}

	/**
	 * Re-enables submit after a failed or rejected post.
	 */
	private void viewOpen() {
		btn_fb.setEnabled(true);
	}

	/**
	 * Disables submit while a post is pending.
	 */
	private void viewClose() {
		btn_fb.setEnabled(false);
		
	}

	/**
	 * Keeps one Boolean per item in mChecked, all false when built. map caches one inflated view
	 * per position and convertView is ignored, so each row keeps its own checkbox listener tied to
	 * its position.
	 */
	class MyListAdapter extends BaseAdapter {
		List<Boolean> mChecked = new ArrayList<Boolean>();
		List<EvaluationBean> listPerson = new ArrayList<EvaluationBean>();

		// 缓存每个位置的布局
		HashMap<Integer, View> map = new HashMap<Integer, View>();

		public MyListAdapter(List<EvaluationBean> beans) {
			listPerson = new ArrayList<EvaluationBean>();
			// Keeps a reference to the list passed in rather than a copy.
			listPerson = beans;
			mChecked = new ArrayList<Boolean>();
			for (int i = 0; i < beans.size(); i++) {
				mChecked.add(false);
			}
		}

		@Override
		public int getCount() {
			return listPerson.size();
		}

		@Override
		public Object getItem(int position) {
			return listPerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// The first request for a position inflates the row and caches it. Later requests
			// reuse the cached view and its ViewHolder from the tag.
			if (map.get(position) == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(
						R.layout.evaluation_options_item, null);
				holder = new ViewHolder();
				holder.chk_item = (CheckBox) view.findViewById(R.id.chk_item);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.imv_item = (ImageView)view.findViewById(R.id.imv_item);
				// Captured so the listener writes the flag for this row's position.
				final int p = position;

				//缓存布局
				map.put(position, view);

				// 监听下级控键的状态
				holder.chk_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// CheckBox每次改变状态，执行该方法体
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CheckBox checkBox = (CheckBox) buttonView;
						// CheckBox改变后，将最新的状态设置到mChecked中
						mChecked.set(p, checkBox.isChecked());
					}
				});
				view.setTag(holder);
			} else {
				//得到缓存的布局
				view = map.get(position);
				//得到ViewHolder
				holder = (ViewHolder) view.getTag();
			}
			//根据mChecked恢复CheckBox的状态
			holder.chk_item.setChecked(mChecked.get(position));
			holder.tv_name.setText(evaluationBean.get(position).getName());
			// Checked rows get the yellow text and the "true" icon, unchecked rows the grey text
			// and the "false" icon.
			if(holder.chk_item.isChecked()) {
				holder.tv_name.setTextColor(getResources().getColor(R.color.yellow));
				holder.imv_item.setBackgroundResource(R.drawable.icon_spinner_true);
			}
			if(!holder.chk_item.isChecked()) {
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


	/**
	 * Fetches the full order. On status "1" it overwrites order_sn, driver_id, servicetype and
	 * status from the data object, reloads the tags for that servicetype and fills the header.
	 * Failures are ignored.
	 */
	private void loadData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);

		GoodClientHelper.get("Customer/getOrderInfoAll", params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("arg0", arg0.result);
				if(arg0 != null && !StringUtil.isBlank(arg0.result)){

					JSONObject jo = null;
					JSONObject jo1 = null;
					try {
						jo = JSON.parseObject(arg0.result);
						jo1 = jo.getJSONObject("data");
					} catch (Exception e) {
					}

					if(jo != null){
						if(jo.getString("status").equals("1")){
							order_sn = jo1.getString("order_sn");
							driver_id = jo1.getString("driver_id");
							servicetype = jo1.getString("servicetype");
							status=jo1.getString("status");
							basicstart();
							setTv(jo1);
						}

					}

				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}



	/**
	 * subcribe_time is parsed as a long and formatted by StringUtil.getStringDate. The total
	 * repeats the pay_fee + tip + taxifare sum.
	 */
	private void setTv(JSONObject jo1) {
		if(order_id != null && jo1 != null){
			if(!StringUtil.isBlank(jo1.getString("subcribe_time"))){

				String time = StringUtil.getStringDate(Long.parseLong(jo1.getString("subcribe_time")));
				subcribe_timeTv.setText(time);
			}
			Double money = Double.valueOf(jo1
					.getString("pay_fee"))
					+ Double.valueOf(jo1.getString("tip"))
					+ Double.valueOf(jo1
							.getString("taxifare"));
			payMoneyTv.setText(money+"");

			// Only photo paths longer than 8 characters are loaded. A leading "upimage/" is
			// stripped before IMAGE_URL is prepended, so "upimage/a.jpg" becomes IMAGE_URL +
			// "a.jpg".
			if(!StringUtil.isBlank(jo1.getString("photo")) && jo1.getString("photo").length() > 8){
				String img_url ; 
				if(!jo1.getString("photo").substring(0, 8).equals("upimage/")){
					img_url     = GoodClientHelper.IMAGE_URL + jo1.getString("photo");
				}else{
					img_url     = GoodClientHelper.IMAGE_URL + jo1.getString("photo").substring(8);
				}
				imageLoader.displayImage(img_url, photoView, displayImageOptions);
			}
			dirvernameTv.setText(jo1.getString("driver_name"));
			accountTv.setText(jo1.getString("account"));

		}

	}
//点击分享
	@Override
	public void sharecoupon_yes(String ret) {
		postShare();		
	}
//点击分享取消
	@Override
	public void sharecoupon_no(String ret) {
		finish();

	}

	@Override
	public void OnReceived(String message) {
		
	}
//分享界面
	private void postShare(){
		CustomShareBoard shareBoard = new CustomShareBoard(CustomerEvaluation.this, aa);
		shareBoard
		.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}
//分享集合	
	private void configPlatforms() {
		addQQQZonePlatform();
		addWXPlatform();
		addSMS();
	}
//分享微信	
	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	//分享QQ和QQ空间	
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	private void addSMS() {

	}

	/**
	 * Builds WeChat friend, friend-circle and QQ share content from aa's subtitle, title and app
	 * link. Only the WeChat friend content carries the image at IMAGE_URL plus aa's subphoto.
	 */
	private void setShareContent() {
		UMImage urlImage = new UMImage(this, GoodClientHelper.IMAGE_URL+aa.getSubphoto());

		//设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(aa.getSubtitle());
		weixinContent.setTitle(aa.getTitle());
		weixinContent.setTargetUrl(aa.getLink_app());
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		//设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(aa.getSubtitle());
		circleMedia.setTitle(aa.getTitle());
		circleMedia.setTargetUrl(aa.getLink_app());
		mController.setShareMedia(circleMedia);

		//设置QQ分享内容
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(aa.getSubtitle());
		qq.setTitle(aa.getTitle());
		qq.setTargetUrl(aa.getLink_app());
	}

	/**
	 * Each click raises the bar by one star. The resulting rating change fires
	 * RatingBarChangeListener, which swaps the tag list.
	 */
	class ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			ratingBar.setRating(ratingBar.getRating() + 1);

		}

	}
}
