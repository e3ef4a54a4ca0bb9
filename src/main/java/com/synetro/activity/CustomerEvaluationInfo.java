/*
 * Read-only view of a finished order's evaluation and payment. onCreate takes order_id,
 * servicetype and status from the intent extras and locks the input widgets. It then starts two
 * requests: loadData fills the order summary, and basicstart(1) fetches the customer's own
 * comment. For an order that is not cancelled, that callback chains basicstart(0), which loads the
 * tag list for the service type, keeps the tags matching the star rating, and checks the ones
 * named in content. Tapping the details label inflates a popup, binds its text views, then calls
 * LoadOrderInfo to fill them.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.synetro.bean.EvaluationBean;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.JsonUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the shared state for the request chain: list is replaced by each response, evaluationBean
 * collects the matching tags, and content holds the chosen tag names.
 */
public class CustomerEvaluationInfo extends Activity {
	public static final String TAG = CustomerEvaluationInfo.class
			.getSimpleName();
	private View parentView;

	private TextView subcribe_timeTv, payMoneyTv;
	private ImageView photoView;
	private TextView dirvernameTv, accountTv;
	private Button btn_fb;
	/**
	 * Replaced by the extra in onCreate whenever extras exist, so it can become null if the extra
	 * is missing.
	 */
	private String order_id = "";
	private EditText edt_sy;
	private RatingBar ratingBar1;
	private GridView gdv_text;
	private TextView tv_pj;
	private Context mContext;
	private TextView tv_ispayment;

	MyListAdapter adapter = null;
	/**
	 * Only ever appended to in this class, never cleared, so the grid reflects every basicstart(0)
	 * response received.
	 */
	List<EvaluationBean> evaluationBean = new ArrayList<EvaluationBean>();
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication
			.getDisplayImageOptions();

	private String pj_content = "";
	/**
	 * Names of the tags the customer picked, separated by "#". It must be set by the key 1
	 * response before MyListAdapter is built, because the adapter splits it once at construction.
	 */
	private String content = "";
	private TextView guest_evaluation_details;
	/**
	 * Either the cancelled label or "5" counts as a cancelled order, both in the request
	 * parameters and in the key 1 response handling.
	 */
	private String status="";
	private String servicetype="";
	/**
	 * These views stay null until popupwindow_detailed inflates the popup, so LoadOrderInfo may
	 * only run after that binding.
	 */
	private TextView ordermoney_all,ordermoney_service,ordermoney_taxi,ordermoney_tip,ordermoney_conpon,ordermoney_pay,ordermoney_vip,ordermoney_paytype,tv_service_mileage,tv_waiting_time,ordermoney_group;
	private PopupWindow popupWindow = null;
	/**
	 * Created lazily on the first payment request and reused by later ones.
	 */
	DialogNoTextActivity mDialog = null;
	private LinearLayout lly_personal,lly_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.guest_evaluationinfo,
				null);
		setContentView(parentView);
		mContext = getApplicationContext();
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				this.order_id = getIntent().getExtras().getString("order_id");
				this.servicetype = getIntent().getExtras().getString("servicetype");
				this.status = getIntent().getExtras().getString("status");
			}
		}
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_fb = (Button) findViewById(R.id.btn_fb);
		// Hiding the submit button, making the text box unfocusable and disabling the rating bar
		// makes the screen display-only.
		btn_fb.setVisibility(View.GONE);
		edt_sy = (EditText) findViewById(R.id.edt_sy);
		edt_sy.setFocusable(false);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar1.setEnabled(false);
		gdv_text = (GridView) findViewById(R.id.gdv_text);
		tv_pj = (TextView) findViewById(R.id.tv_pj);
		subcribe_timeTv = (TextView) findViewById(R.id.subcribe_timeTv);
		payMoneyTv = (TextView) findViewById(R.id.payMoneyTv);
		photoView = (ImageView) findViewById(R.id.photoView);
		dirvernameTv = (TextView) findViewById(R.id.dirvernameTv);
		accountTv = (TextView) findViewById(R.id.accountTv);
		tv_ispayment = (TextView) findViewById(R.id.tv_ispayment);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		guest_evaluation_details =(TextView) findViewById(R.id.guest_evaluation_details);
		guest_evaluation_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow_detailed();
			}
		});
		// The two requests run independently; the summary and the evaluation can arrive in either
		// order.
		loadData();
		basicstart(1);
	}
	/**
	 * Fetches the payment breakdown into the popup. Total = pay_fee + tip + taxifare, so 30 + 5 +
	 * 12 shows as "47.0". customer_late_time is in seconds and divided by 60 with integer
	 * division, so 150 shows as 2.
	 */
	private void LoadOrderInfo(String order_id){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		GoodClientHelper.get("Corebusiness/getpaymentinfo", params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
						if (mDialog == null) {
							mDialog = new DialogNoTextActivity(
									CustomerEvaluationInfo.this);
						}
						// The isFinishing check avoids showing a dialog on an activity that is
						// closing.
						if (!isFinishing() && !mDialog.isShowing()) {
							mDialog.show();
						}
					};

					public void onSuccess(ResponseInfo<String> json) {
						Log.i("view", "test" + json.result);
						if (!isFinishing() && mDialog != null) {
							mDialog.dismiss();
						}
						if (json != null) {
							if (!StringUtil.isBlank(json.result)) {
								JSONObject jo = null;
								JSONObject data = null;
								try {
									jo = JSON.parseObject(json.result);
									data = jo.getJSONObject("data");
								} catch (Exception e) {
								}
								// A parse exception leaves jo null and falls through to the same
								// failure toast as a non-"1" status.
								if (jo != null) {
									if(jo.getString("status").equals("1")){
										Double money= Double.valueOf(data.getString("pay_fee"))+Double.valueOf(data.getString("tip"))+Double.valueOf(data.getString("taxifare"));
										ordermoney_all.setText(""+money);
										tv_service_mileage.setText(data.getString("mileage"));
										int times=Integer.valueOf(data.getString("customer_late_time"));
										tv_waiting_time.setText(times/60+"");
										ordermoney_service.setText(data.getString("pay_fee"));
										ordermoney_tip.setText(data.getString("tip"));
										ordermoney_conpon.setText(data.getString("coupons"));
										ordermoney_taxi.setText(data.getString("taxifare"));
										ordermoney_vip.setText(data.getString("deductible"));
										// For group payment the deductible amount goes in the
										// group row and the personal row is hidden. Otherwise the
										// method shown is the first positive amount in the order
										// wxpay, then alipay, else cash.
										if("1".equals(data.getString("isgrouppay"))){
											ordermoney_group.setText(data.getString("deductible"));
											lly_group.setVisibility(View.VISIBLE);
											lly_personal.setVisibility(View.GONE);
										}else{
											if(data.getDouble("wxpay")>0){
												ordermoney_paytype.setText("微信支付");
												ordermoney_pay.setText(data.getString("wxpay"));
											}else if(data.getDouble("alipay")>0){
												ordermoney_paytype.setText("支付宝支付");
												ordermoney_pay.setText(data.getString("alipay"));
											}else{
												ordermoney_paytype.setText("现金支付");
												ordermoney_pay.setText(data.getString("cash"));
											}
										}
							    	}else{
										Toast.makeText(CustomerEvaluationInfo.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(CustomerEvaluationInfo.this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
								}
							}
						}
					};

					public void onFailure(HttpException e, String s) {
						if (!isFinishing() && mDialog != null) {
							mDialog.dismiss();
						}
					};
				});
	}
	/**
	 * Inflates a new popup on every tap and rebinds the ordermoney fields to it, so the payment
	 * request always writes into the popup currently showing.
	 */
	private void popupwindow_detailed(){
		/* 取得popupwindow页面设置 */
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pview = layoutInflater.inflate(
				R.layout.activity_ordermoney_details, null);
		ordermoney_all=(TextView) pview.findViewById(R.id.ordermoney_all);
		ordermoney_service=(TextView) pview.findViewById(R.id.ordermoney_service);
		ordermoney_taxi=(TextView) pview.findViewById(R.id.ordermoney_taxi);
		ordermoney_tip=(TextView) pview.findViewById(R.id.ordermoney_tip);
		ordermoney_conpon=(TextView) pview.findViewById(R.id.ordermoney_conpon);
		ordermoney_pay=(TextView) pview.findViewById(R.id.ordermoney_pay);
		ordermoney_vip=(TextView) pview.findViewById(R.id.ordermoney_vip);
		ordermoney_paytype=(TextView) pview.findViewById(R.id.ordermoney_paytype);
		tv_service_mileage=(TextView) pview.findViewById(R.id.tv_service_mileage);
		tv_waiting_time=(TextView) pview.findViewById(R.id.tv_waiting_time);
		lly_personal=(LinearLayout) pview.findViewById(R.id.lly_personal);
		lly_group=(LinearLayout) pview.findViewById(R.id.lly_group);
		ordermoney_group=(TextView) pview.findViewById(R.id.ordermoney_group);
		popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a non-null background together let a tap outside dismiss the
		// popup; the dismiss listener then restores full opacity.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		LoadOrderInfo(order_id);
	}
	/**
	 * Sets the alpha of this activity's whole window, dimming it to 0.5 while the popup is open.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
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
	 * key 1 requests this order's comment; key 0 requests the evaluation tags for servicetype. A
	 * blank order_id sends nothing, and any other key leaves urljk null.
	 */
	public void basicstart(final int key) {
		String urljk = null;
		if (!StringUtil.isBlank(this.order_id)) {
			com.loopj.android.http.RequestParams paramsjk = new com.loopj.android.http.RequestParams();
			if (key == 0) {
				//key 为1时获取该订单的评价，为0时获取对应服务类型的评价标签
				paramsjk.put("servicetype", servicetype);
				// Cancelled orders ask for status "5"; every other order sends an empty status.
				if (this.status.equals("已取消")||this.status.equals("5")) {
					paramsjk.put("status", "5");
				}else{
					paramsjk.put("status", "");
				}
				urljk = "Customer/getCustomerevaluation";
			}
			if (key == 1) {
				Log.e("order_id", this.order_id);
				paramsjk.put("order_id", this.order_id);
				urljk = "Customer/getCommentInfo";
			}
			GoodClientHelper.postloopj(urljk, paramsjk,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							Log.i(TAG, "客户评价：" + arg0);
							if (!StringUtil.isBlank(arg0)) {
								// Cleared before parsing, so a non-"1" status leaves the list
								// empty.
								list.clear();
								if (JsonUtil.getResult("status", arg0) == 1) {
									list = JsonUtil.getListMap("data", arg0);
									// Keeps only tags whose rank equals the current rating
									// followed by the suffix character. That rating comes from the
									// key 1 response, which is why key 0 runs only after it; a 4.0
									// rating matches rank "4" plus the suffix.
									if (key == 0 && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											// 得到选了多少颗星
												int rankb=(int) ratingBar1.getRating();
												Log.e("rankb", rankb+"星");
												Log.e("rankb",""+list.get(i).get("rank").toString());
												if(list.get(i).get("rank").toString().equals(rankb+"星")){
													EvaluationBean mPerson = new EvaluationBean();
													Log.e("name",list.get(i).get("name").toString());
													mPerson.setName(list.get(i).get("name").toString());
													evaluationBean.add(mPerson);
												}
										}
										adapter = new MyListAdapter(evaluationBean);
										gdv_text.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
									if (key == 1) {
										// Only the first record is read. The rank is parsed as a
										// float for the bar and as an int for the label, and a
										// rank outside 1 to 5 leaves tv_pj unchanged.
										float f=Float.parseFloat(list.get(0).get("rank").toString());
										ratingBar1.setRating(f);
										switch (Integer.parseInt(list.get(0).get("rank").toString())) {
										case 1:
											tv_pj.setText("非常差");
											break;

										case 2:
											tv_pj.setText("差");
											break;
										case 3:
											tv_pj.setText("不满意");
											break;
										case 4:
											tv_pj.setText("满意");
											break;
										case 5:
											tv_pj.setText("非常满意");
											break;
										}
									
										pj_content = list.get(0)
												.get("pj_content").toString();
										// An empty comment leaves the text box as it is.
										if (!pj_content.isEmpty()) {
											edt_sy.setText(list.get(0)
													.get("pj_content")
													.toString());
										}
										content = list.get(0).get("content")
												.toString();
										// Cancelled orders get the label and stop the chain. All
										// others fetch the tag list with basicstart(0).
										if(status.equals("已取消")||status.equals("5")){
											tv_ispayment.setText("已取消");
											return;
										}else{
											basicstart(0);
										}
									}
								}
							}
							super.onSuccess(arg0);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							// Shows the failure message from the client library as a long toast.
							Toast.makeText(CustomerEvaluationInfo.this, arg1,
									Toast.LENGTH_LONG).show();
							Log.d(TAG, "onFailure()" + arg1);
						}
					});
		}
	}

	/**
	 * Grid adapter for the rating-matched tags. The aa array is split from content when the
	 * adapter is constructed, not when items are drawn.
	 */
	class MyListAdapter extends BaseAdapter {
		String[] aa = content.split("#");
		List<EvaluationBean> listPerson = new ArrayList<EvaluationBean>();

		public MyListAdapter(List<EvaluationBean> evaluationBean) {
			listPerson = evaluationBean;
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
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, so the stored
			// ViewHolder is never read back.
			LayoutInflater _LayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = _LayoutInflater.inflate(
					R.layout.evaluation_options_item, null);
			ViewHolder holder = new ViewHolder();
			holder.chk_item = (CheckBox) convertView.findViewById(R.id.chk_item);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.imv_item = (ImageView) convertView.findViewById(R.id.imv_item);
			convertView.setTag(holder);
			Boolean bool = false;
			// Item names are read from the outer evaluationBean, which is the same list passed as
			// listPerson. An item is marked when its name equals any "#"-separated entry in
			// content.
			for (int i = 0; i < aa.length; i++) {
				if (evaluationBean.get(position).getName().equals(aa[i])) {
					bool = true;
				}
			}
			if (bool) {
				holder.chk_item.setChecked(true);
				// Chosen tags get yellow text and the selected icon; unchosen ones only have their
				// box unchecked.
				holder.tv_name.setTextColor(getResources().getColor(R.color.yellow));
				holder.imv_item.setBackgroundResource(R.drawable.icon_spinner_true);
			} else {
				holder.chk_item.setChecked(false);
			}
			holder.tv_name.setText(evaluationBean.get(position).getName());
			// The box only reflects the stored choice and cannot be toggled.
			holder.chk_item.setEnabled(false);
			return convertView;
		}

		class ViewHolder {
			CheckBox chk_item;
			TextView tv_name;
			ImageView imv_item;
		}
	}

	RelativeLayout rl_back;

	/**
	 * Fetches the order summary for the header. A parse error, a non-"1" status or a network
	 * failure leaves the views unchanged.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", order_id);
		GoodClientHelper.get("Customer/getOrderInfoAll", params,
				new RequestCallBack<String>() {

					public void onStart() {
						super.onStart();
					}

					public void onSuccess(ResponseInfo<String> json) {
						if (json != null) {
							if (!StringUtil.isBlank(json.result)) {
								JSONObject jo = null;
								JSONObject data = null;
								try {
									jo = JSON.parseObject(json.result);
									data = jo.getJSONObject("data");
								} catch (Exception e) {
								}
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										setTv(data);
									}
								}

							}
						}
					}

					public void onFailure(HttpException e, String s) {
					}
				});
	}

	/**
	 * subcribe_time is a numeric string passed to StringUtil.getStringDate. The total uses the
	 * same three-field sum as the popup.
	 */
	private void setTv(JSONObject jo) {
		if (order_id != null&& jo != null) {
			if(!StringUtil.isBlank(jo.getString("subcribe_time"))){
	        	String time = StringUtil.getStringDate(Long.parseLong(jo.getString("subcribe_time")));
	        	subcribe_timeTv.setText(time);
			}
			Double money= Double.valueOf(jo.getString("pay_fee"))+Double.valueOf(jo.getString("tip"))+Double.valueOf(jo.getString("taxifare"));
			payMoneyTv.setText(""+money);
			
			// Photos of 8 characters or fewer are skipped. A path starting with "upimage/" has
			// that prefix removed before IMAGE_URL is prepended, so "upimage/a/b.jpg" becomes
			// IMAGE_URL + "a/b.jpg".
			if(!StringUtil.isBlank(jo.getString("photo")) && jo.getString("photo").length() > 8 ){
				String img_url;
				if (jo.getString("photo").substring(0, 8).equals("upimage/")) {
					img_url = GoodClientHelper.IMAGE_URL+jo.getString("photo").substring(8);
				}else{
					img_url = GoodClientHelper.IMAGE_URL +jo.getString("photo");
				}
				imageLoader.displayImage(img_url, photoView,
						displayImageOptions);
			}
			dirvernameTv.setText(jo.getString("driver_name"));
			accountTv.setText( jo.getString("account"));
		}
	}
}
