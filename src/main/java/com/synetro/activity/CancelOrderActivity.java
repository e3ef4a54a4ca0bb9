/*
 * Lets the user cancel an order. onCreate reads the intent extras (othernum, order_id, order_sn,
 * servicetype), binds the views, shows a locally defined reason list in the spinner and then asks
 * "Customer/getCancelReason" for the server's reasons; whatever that request returns, initSpinner
 * rebuilds the spinner from the paired arrays mItems and mIDItems. The cancel button calls
 * orderCancel, which sends the reason id at the spinner's position, the remark and the stored
 * location to "Corebusiness/orderCancel". All requests share one progress dialog, mDialog1. The
 * minus and plus views keep the number in findEt between 1 and intOthernum.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 取消订单
 */
@SuppressLint("NewApi")
public class CancelOrderActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "CallFormActivity";
	private Button cancelBtnOrder;
	private TextView OrderBackTv;
	/**
	 * Progress dialog shared by every request in this screen; it is created in the onStart of the
	 * first request that runs and reused after that.
	 */
	DialogNoTextActivity mDialog1 = null;
	private EditText findEt;
	private View findjianView, findaddView;
	// 多前单，需要提取出用户选切的单子数
	String othernum = "1";
	/**
	 * Upper bound for the plus view, parsed from othernum in onCreate; an extra that is not an
	 * integer makes parseInt throw NumberFormatException.
	 */
	int intOthernum = 1;
	String order_id = "";
	String order_sn = "";
	String servicetype = "";
	private LinearLayout images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancelorder);
		// When there are no extras, the fields keep their defaults ("1", 1 and empty strings).
		// servicetype is read with get(...).toString(), so an extras bundle without that key
		// throws NullPointerException instead of falling back to a default.
		if (getIntent() != null && getIntent().getExtras() != null) {
			othernum = getIntent().getExtras().getString("othernum", "1");
			intOthernum = Integer.parseInt(othernum);
			order_id = getIntent().getExtras().getString("order_id", "");
			order_sn = getIntent().getExtras().getString("order_sn", "");
			servicetype = getIntent().getExtras().get("servicetype").toString();
		}
		// init must run before loadDatacancelreason, because that request's callbacks call
		// initSpinner, which uses spReason.
		init();
		/**
		 * 加载取消订单原因网络数据
		 */
		loadDatacancelreason();
	}

	private void init() {
		cancelBtnOrder = (Button) findViewById(R.id.cancelBtnOrder);
		OrderBackTv = (TextView) findViewById(R.id.OrderBackTv);
		cancelBtnOrder.setOnClickListener(this);
		OrderBackTv.setOnClickListener(this);

		findEt = (EditText) findViewById(R.id.findEt);
		images = (LinearLayout) findViewById(R.id.images);
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_order_sn.setText(order_sn);
		spReason = (Spinner) findViewById(R.id.sp_why);
		// Fills the spinner with the local reasons straight away, so it already has entries before
		// the network reply arrives.
		initSpinner();
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		findjianView = findViewById(R.id.findjianView);
		findaddView = findViewById(R.id.findaddView);
		findjianView.setOnClickListener(this);
		findaddView.setOnClickListener(this);
		images.setOnClickListener(this);

	}

	/**
	 * 取消原因数组
	 */

	private String[] mItems;
	/**
	 * Parallel to mItems: index i holds the id sent for the label mItems[i]. orderCancel reads it
	 * by spinner position, so both arrays must always have the same length.
	 */
	private String[] mIDItems;

TextView tv_order_sn;

private Spinner spReason;

private EditText edt_remark;

private 	CheckBox checkBox1;

private 	CheckBox checkBox2;

private 	CheckBox checkBox3;

private 	CheckBox checkBox4;

	private void initSpinner() {
		// The local resource array is loaded only while mItems is empty, so once server reasons
		// are stored, later calls keep them. The resource array may have at most five entries,
		// because the matching ids are the fixed strings "1" to "5".
		if (mItems == null || mItems.length <= 0) {
			mItems = getResources().getStringArray(R.array.cancelreason);// 取消原因数据
			mIDItems = new String[] { "1", "2", "3", "4", "5" };
		}
		// A new adapter is built on every call, so a replaced mItems array shows up in the
		// spinner.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems); // 传递数组
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spReason.setAdapter(adapter);// 绑定适配器
		spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// The cast and the color change sit in a try block, so a null or
						// non-TextView item view does not break selection.
						try {
							TextView tv = ((TextView) arg1);
							tv.setTextColor(Color.BLACK);
						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});// 绑定监听器
	}
	/**
	 * The checkbox clicks set this to "1" to "4"; orderCancel sends the id picked from the spinner
	 * instead.
	 */
	private String cancelreason_id;

	/**
	 * click
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.images:
			finish();
			break;
		// Minus view: blank text is left as it is. Text that is not a number parses as 0 and, like
		// any value of 1 or less, becomes "1". For example, "3" becomes "2" and "1" stays "1".
		case R.id.findjianView:
			String findStr = findEt.getText().toString();
			if (!StringUtil.isBlank(findStr)) {
				int findNums = 0;
				try {
					findNums = Integer.parseInt(findStr);
				} catch (Exception e) {
				}
				if (findNums <= 1) {
					findEt.setText("1");
					break;
				}
				findEt.setText((findNums - 1)+"");
			}

			break;
		// Plus view, capped at intOthernum. With intOthernum 3, "2" becomes "3", and "3" or "7"
		// becomes "3". Text that is not a number parses as 0 and becomes "1".
		case R.id.findaddView:
			String findStr1 = findEt.getText().toString();
			if (!StringUtil.isBlank(findStr1)) {
				int findNums = 0;
				try {
					findNums = Integer.parseInt(findStr1);
				} catch (Exception e) {
				}
				if (findNums >= intOthernum) {
					findEt.setText(intOthernum+"");
					break;
				}

				findEt.setText((findNums + 1)+"");
			}

			break;
		// The four checkboxes act like a radio group: clicking one clears the other three and
		// records its id. Clicking a box to uncheck it still records that box's id.
		case R.id.checkBox1:
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			cancelreason_id = "1";
			break;
		case R.id.checkBox2:
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			checkBox1.setChecked(false);
			cancelreason_id = "2";
			break;
		case R.id.checkBox3:
			checkBox4.setChecked(false);
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			cancelreason_id = "3";
			break;
		case R.id.checkBox4:
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			cancelreason_id = "4";
			break;
		case R.id.cancelBtnOrder:
			orderCancel();//取消订单
			break;
		case R.id.OrderBackTv:
			finish();
			break;
		default:
			break;
		}
	}
	private void orderCancel() {
		String text = "" + spReason.getSelectedItem();
		// For an ArrayAdapter the selected item id equals the position, so this picks the id
		// paired with the visible label. For example, position 2 gives mIDItems[2].
		String id = mIDItems[(int) spReason.getSelectedItemId()];
		String cancel_reason_remark = "";
		// The remark is sent as an empty string when the field is empty.
		if (!edt_remark.getText().toString().isEmpty()) {
			cancel_reason_remark = edt_remark.getText()+"";

		}
		User bean = SharedPrefUtil.getUserBean(this);
		String mobile = bean.getMobile();
		String member_id = bean.getId();
		String driver_numbers = findEt.getText().toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("servicetype", servicetype);
		params.addQueryStringParameter("order_id", order_id);
		params.addQueryStringParameter("cancelreason_id", id);
		params.addQueryStringParameter("canceltype", "1");
		params.addQueryStringParameter("cancel_reason_remark", cancel_reason_remark);
		// The last location saved in shared preferences goes with the request: lon as cancel_x and
		// lat as cancel_y.
		LocInfo locInfo = SharedPrefUtil.getLocInfo(this);
		params.addQueryStringParameter("cancel_x", locInfo.lon);
		params.addQueryStringParameter("cancel_y", locInfo.lat);

		GoodClientHelper.get("Corebusiness/orderCancel", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(CancelOrderActivity.this);
						}
						// The dialog is shown only if the activity is still alive and the dialog
						// is not already showing, so overlapping requests do not show it twice.
						if (!isFinishing() && !mDialog1.isShowing()) {
							mDialog1.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (responseInfo != null) {
							if (!StringUtil.isBlank(responseInfo.result)) {
								JSONObject parseObject = null;
								try {
									parseObject = JSON
											.parseObject(responseInfo.result);
								} catch (Exception e) {
								}
								// A blank or unparsable reply leaves this screen open with no
								// message. Any parsed reply, success or failure, closes the
								// screens; only status "1" counts as success.
								if (parseObject != null) {
									String status =parseObject.getString("status");
									if ("1".equals(status)) {

										Toast.makeText(CancelOrderActivity.this, "取消订单成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(CancelOrderActivity.this, "取消订单失败",
												Toast.LENGTH_SHORT).show();
									}
									//关闭当前订单页面
									if (MyCurrentOrderActivity.instance != null) {
										MyCurrentOrderActivity.instance.finish();
									}
									finish();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
					}
				});
	}

	/**
	 * 多单取消
	 */
	private void canelOrder() {
		String text = "" + spReason.getSelectedItem();
		String id = mIDItems[(int) spReason.getSelectedItemId()];
		User bean = SharedPrefUtil.getUserBean(this);
		String mobile = bean.getMobile();
		String member_id = bean.getId();
		String driver_numbers = findEt.getText().toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("driver_numbers", driver_numbers);
		params.addQueryStringParameter("member_id", member_id);
		params.addQueryStringParameter("cancelreason_id", id);
		GoodClientHelper.get("Customer/CancelMultipleOrder", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(CancelOrderActivity.this);
						}
						if (!isFinishing() && !mDialog1.isShowing()) {
							mDialog1.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (responseInfo != null) {
							if (!StringUtil.isBlank(responseInfo.result)) {
								JSONObject parseObject = null;
								try {
									parseObject = JSON
											.parseObject(responseInfo.result);
								} catch (Exception e) {
								}
								if (parseObject != null) {
									String status = parseObject
											.getString("status");
									if ("1".equals(status)) {

										Toast.makeText(CancelOrderActivity.this, "取消订单成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(CancelOrderActivity.this, "取消订单失败",
												Toast.LENGTH_SHORT).show();
									}

									finish();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isFinishing() && mDialog1 != null) {
							mDialog1.dismiss();
						}
					}
				});
	}

	/**
	 * Dialog styled with mapdialogstyle; its content view comes from the cancleorder_dialog layout
	 * when it is first created.
	 */
	private class CancleOrderDialog extends Dialog {

		public CancleOrderDialog(Context context) {
			super(context, R.style.mapdialogstyle);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cancleorder_dialog);
		}
	}
	/**
	 * 消单原因
	 */
	private void loadDatacancelreason() {
		RequestParams params = new RequestParams();
		Log.e("type",servicetype);
		params.addQueryStringParameter("servicetype", servicetype);
		// servicetype is sent under two keys, "servicetype" and "type".
		params.addQueryStringParameter("type", servicetype);
		GoodClientHelper.get("Customer/getCancelReason",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(CancelOrderActivity.this);
						}
						if (!isFinishing() && !mDialog1.isShowing()) {
							mDialog1.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i(TAG, "消单：" + responseInfo.result);
						if (mDialog1 != null) {
							mDialog1.dismiss();
						}
						// The reply is expected to look like {"data":[{"id":..,"reason":..},...]}.
						// A parse failure, a missing data field or an empty array leaves mItems
						// and mIDItems as they were.
						if (!StringUtil.isBlank(responseInfo.result)) {
							JSONArray jArray = null;
							try {
								jArray = JSON.parseArray(JSON.parseObject(
										responseInfo.result).getString("data"));
							} catch (Exception e) {
							}
							if (jArray != null && jArray.size() > 0) {
								// Both arrays are replaced together with the same length, which
								// keeps each label paired with its id.
								mItems = new String[jArray.size()];
								mIDItems = new String[jArray.size()];
								for (int i = 0; i < jArray.size(); i++) {
									JSONObject item = jArray.getJSONObject(i);
									mItems[i] = item.getString("reason");
									mIDItems[i] = item.getString("id");
								}
							}
						}
						// The spinner is rebuilt after every reply; once server data is stored,
						// initSpinner skips the local resource list.
						initSpinner();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(TAG, "onFailure()" + msg);
						if (mDialog1 != null) {
							mDialog1.dismiss();
						}
						// On failure the spinner keeps whatever reasons are already stored, which
						// is the local list if no server reply was ever stored.
						initSpinner();
					}
				});

	}
	/**
	 * 消单原因
	 */
	private void loadDatacancelreason222() {
		RequestParams params = new RequestParams();
		Log.e("type",servicetype);
		params.addQueryStringParameter("servicetype", servicetype);
		GoodClientHelper.get("Customer/getCancelReason",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null) {
							mDialog1 = new DialogNoTextActivity(CancelOrderActivity.this);
						}
						if (!isFinishing() && !mDialog1.isShowing()) {
							mDialog1.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i(TAG, "消单：" + responseInfo.result);
						if (mDialog1 != null) {
							mDialog1.dismiss();
						}
						if (!StringUtil.isBlank(responseInfo.result)) {
							JSONArray jArray = null;
							try {
								jArray = JSON.parseArray(JSON.parseObject(
										responseInfo.result).getString("data"));
							} catch (Exception e) {
							}
							if (jArray != null && jArray.size() > 0) {
								mItems = new String[jArray.size()];
								mIDItems = new String[jArray.size()];
								for (int i = 0; i < jArray.size(); i++) {
									JSONObject item = jArray.getJSONObject(i);
									mItems[i] = item.getString("reason");
									mIDItems[i] = item.getString("id");
								}
							}
						}
						initSpinner();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(TAG, "onFailure()" + msg);
						if (mDialog1 != null) {
							mDialog1.dismiss();
						}
						initSpinner();
					}
				});

	}
}
