/*
 * Builds and submits a designated-driver order from a form holding a pickup address, a contact
 * phone, a driver count and a per-driver tip. On creation it loads the stored user and location,
 * fills the form, then asks the server for start price, per-unit price and tip bounds through
 * orderAmountService. The address can come from one of two address-picking activities or from a
 * drop-down of saved places, which loads once the phone field holds more than five characters.
 * Submitting checks the phone, asks the server for a remote-call fee, then calls
 * OrderCreateService directly or after a confirm dialog. All requests share the coordinates in
 * orderLocInfo and latitude/longitude, and one loading dialog, mDialog1.
 */
package com.synetro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.adapter.ACTCommonPlaceAdapter;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.date.widget.ArrayWheelAdapter;
import com.synetro.date.widget.NumericWheelAdapter;
import com.synetro.date.widget.WheelView;
import com.synetro.dialog.DialogConfirmActivtiy;
import com.synetro.dialog.DialogDriverTaxiFare;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.synetro.view.SeekbarTextMoveLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the confirm-dialog listener so that clicks in the order-result dialog built by
 * showDialogConfirm come back through OnDialogConfirmButtonClick.
 */
public class CallFormActivity extends Activity implements View.OnClickListener, DialogConfirmActivtiy.OnDialogConfirmButtonClickListener{
	public static final String TAG = "CallFormActivity";
	private LinearLayout iv_back;
	private CheckBox chk_pay;
	private RelativeLayout callformLi6, callformRl4, callformRl7;
	private Button submitformBtn;
	private TextView CallFormEt, text, startTime, endTime, tv_shoufei;
	private EditText teleEt;
	private ViewGroup.LayoutParams layoutParams;
	private int screenWidth;
	private AutoCompleteTextView yuyueaddrssEts = null;
	private TextView  yuyueaddrssTV;
	private  LinearLayout  tv_choice_driver,lly_tip;
	private TextView tv_tip;
	String username;
	String usernumber;
	private String callformnum;
	private String callforadd;
	private String callformtel;
	private SharedPreferences sf;
	/**
	 * Holds the picker dialog now on screen; its set and cancel buttons close it through this
	 * field, so it is assigned before show().
	 */
	FindDriverDialog dialog = null;
	int num = 1;
	ArrayAdapter placeAdapter = null;
	ACTCommonPlaceAdapter actvAdapter = null;
	/**
	 * One loading dialog shared by every request. Each onStart creates it lazily, and each success
	 * or failure handler dismisses it.
	 */
	DialogNoTextActivity mDialog1 = null;
	DialogConfirmActivtiy mDialogConfirm = null;
	private double latitude = 0.0, longitude = 0.0;
	private String address = "";
	private String city = "";
	private String poi = "";
	private String doorplate = "";
	private SeekbarTextMoveLayout  textMoveLayout ;
	/**
	 * Location the order is placed at. It starts empty, is replaced by the stored location in init
	 * or by the address-matching result, and has its fields overwritten when a saved place is
	 * picked.
	 */
	LocInfo orderLocInfo = new LocInfo();
	// 获取客户信息
	User bean = null;
	LocInfo mLocInfo = null;
	private Boolean isphones = false;
	/**
	 * Tip bounds taken from orderAmountService; they keep 0 and 100 until a status "1" reply
	 * arrives.
	 */
	private String startTimeStr = "0";
	private String endTimeStr = "100";
	private int totalSeconds = 0;
	private float moveStep = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callform_new);

		// The user and location must be read before init(), because init() fills the phone and
		// address from them. orderAmountService() runs after it so that orderLocInfo is already
		// set.
		bean = SharedPrefUtil.getUserBean(CallFormActivity.this);
		mLocInfo = SharedPrefUtil.getLocInfo(CallFormActivity.this);
		init();
		orderAmountService();

	}

	/**
	 * Chooses the branch by request code: 1001 is the address-matching screen, 1000 the
	 * reservation-address screen (RESULT_OK only), and any other RESULT_OK result is read as a
	 * contact picked with request 0.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		// Handled whatever the result code is, and it returns early, so super.onActivityResult is
		// not reached for this request.
		if (requestCode == 1001) { // 获取地图详细地址
			LocInfo locInfo = null;
			if (data != null && data.getSerializableExtra("loc") != null) {
				locInfo = (LocInfo) data.getSerializableExtra("loc");
			} 
			if (locInfo != null) {
				orderLocInfo = locInfo;
				// LocInfo keeps its coordinates as strings, so they are parsed here. Text that is
				// not a number makes parseDouble throw NumberFormatException.
				latitude = Double.parseDouble(orderLocInfo.lat);
				longitude = Double.parseDouble(orderLocInfo.lon);
				yuyueaddrssEts.setText(orderLocInfo.getFullAddress());
				yuyueaddrssTV.setText(orderLocInfo.getFullAddress());
				orderAmountService();
			}
			return;
		} else if (requestCode == 1 && resultCode == 1) {
			data.getStringExtra("getId");
			data.getStringExtra("getDeductible_amount");
		} 

		
		// Every RESULT_OK result other than 1000 falls through to the contact lookup below.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				if (data!=null) {
					poi =data.getExtras().getString("name");
					latitude = data.getExtras().getDouble("latitude");
					longitude = data.getExtras().getDouble("longitude");
					poi = data.getExtras().getString("name");
					doorplate = data.getExtras().getString("no");
					// The parts are joined with no separator. For example, name "Park", addr "
					// Road 5" and no "B" give "Park Road 5B".
					address = new StringBuilder().append(poi)
							.append(data.getExtras().getString("addr"))
							.append(doorplate).toString();
					yuyueaddrssEts.setText(address);
					yuyueaddrssTV.setText(address);
					orderAmountService();
				}
				return;
			}
			// 获取系统联系人并显示
			ContentResolver contentResolver = getContentResolver();
			// The picked contact URI is resolved to its _ID, which is then used to look up that
			// contact's phone rows.
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// 获取联系人电话号码
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);

			// Each phone row overwrites the field, so with two numbers the second one remains.
			// Every setText also fires the phone TextWatcher, which may start a saved-address
			// lookup.
			while (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				teleEt.setText(usernumber);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		chk_pay = (CheckBox)findViewById(R.id.chk_pay);
		tv_shoufei = (TextView)findViewById(R.id.tv_shoufei);
		tv_shoufei.setOnClickListener(this);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lly_tip = (LinearLayout)findViewById(R.id.lly_tip);
		lly_tip.setEnabled(true);
		lly_tip.setOnClickListener(this);
		tv_choice_driver = (LinearLayout) findViewById(R.id.tv_choice_driver);
		tv_choice_driver.setOnClickListener(this);
		callformRl7 = (RelativeLayout) findViewById(R.id.callformRl7);
		submitformBtn = (Button) findViewById(R.id.submitformBtn);
		yuyueaddrssEts = (AutoCompleteTextView) findViewById(R.id.yuyueaddrssEts);
		yuyueaddrssEts.setVisibility(View.VISIBLE);
		yuyueaddrssEts.setOnClickListener(this);
		yuyueaddrssTV = (TextView) findViewById(R.id.yuyueaddrssTV);
		yuyueaddrssTV.setEnabled(false);
		yuyueaddrssTV.setVisibility(View.GONE);
		callformRl4 = (RelativeLayout) findViewById(R.id.callformRl4);
		CallFormEt = (TextView) findViewById(R.id.CallFormEt);
		teleEt = (EditText) findViewById(R.id.teleEt);
		
		// Runs before the TextWatcher is added further down, so this prefill does not start a
		// saved-address lookup. The cursor is placed after the last digit.
		if (bean != null && !StringUtil.isBlank(bean.getMobile())) {
			teleEt.setText(bean.getMobile());
			teleEt.setSelection(bean.getMobile().length());
		}
		// The address becomes poi followed by addr, and orderLocInfo refers to the same object as
		// mLocInfo. With no stored location, the address stays empty and the coordinates stay 0,
		// so submitting shows the re-locate toast.
		if (mLocInfo != null) {
			address = new StringBuilder().append(mLocInfo.poi)
					.append(mLocInfo.addr).toString();
			city = mLocInfo.city;
			latitude = Double.parseDouble(mLocInfo.lat);
			longitude = Double.parseDouble(mLocInfo.lon);
			orderLocInfo = mLocInfo;
		}
		yuyueaddrssEts.setText(address);
		yuyueaddrssTV.setText(address);
		submitformBtn.setOnClickListener(this);
		callformRl4.setOnClickListener(this);

		// Looks up the customer's saved addresses as the phone number is typed.
		teleEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				// Six or more characters start a request on each edit; "138001" (6) queries, while
				// "13800" (5) only closes the drop-down.
				if (!StringUtil.isBlank(numString) && numString.length() > 5) {
					customeAddressService(bean.getId(), numString);
				} else {
					yuyueaddrssEts.dismissDropDown();
				}
			}
		});

		yuyueaddrssEts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "onItemClick:"+position);
				// cpList comes from the latest customeAddressService reply. The checks keep the
				// index in range and skip entries that have no latitude, because parseDouble would
				// fail on them.
				if (cpList != null && cpList.size()>position && !StringUtil.isBlank(cpList.get(position).getLatitude()) ) {
					CommonPlaceBean mBean = cpList.get(position);
					address = mBean.getAddress();
					latitude = Double.parseDouble(mBean.getLatitude());
					longitude = Double.parseDouble(mBean.getLongitude());
					yuyueaddrssEts.setText(address);
					yuyueaddrssTV.setText(address);				
					orderLocInfo.addr = mBean.getAddress();
					// Copies the coordinates into the String fields of orderLocInfo, which the
					// pricing and order requests then read.
					orderLocInfo.lat = new StringBuilder().append(mBean.getLatitude()).toString();
					orderLocInfo.lon = new StringBuilder().append(mBean.getLongitude()).toString();
					orderLocInfo.detailed = mBean.getDoorplate();
					orderLocInfo.poi = mBean.getPoi();
					orderAmountService();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Sends each click on to its screen, picker or submit path according to the view id.
		switch (v.getId()) {
		case R.id.iv_back:	
			finish();
			break;
		case R.id.callformRl4:
			// Request code 0 is not matched in onActivityResult, so the RESULT_OK contact branch
			// handles the picked contact.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			break;
		case R.id.callformLi6:
			Intent intent = new Intent();
			intent.setClass(this, ReservationAddressActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.yuyueaddrssEts:
			Intent intent4 = new Intent();
			intent4.setClass(this, AddressMatchingActivity.class);	
			intent4.putExtra("servicetype", "1");
			intent4.putExtra("addrtype", "1");
			startActivityForResult(intent4, 1001);
			break;
		case R.id.submitformBtn:
			// An invalid number marks the field with an error and shows a toast. Only a valid
			// number goes on to the fee check.
			isphones = StringUtil.isMobile(teleEt.getText().toString());
			if (!isphones) {
				teleEt.setError("手机号码不正确！");
			}
			if (isphones) {
				hasOrNotDriver();
			} else {
				Toast.makeText(CallFormActivity.this, "电话号码错误,请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_shoufei:
			Intent it =  new Intent();
			it.setClass(this, ChargingStandardActivity.class);
			startActivity(it);
			break;
		case R.id.tv_choice_driver:
			// Mode 0 picks the driver count into CallFormEt; mode 1 picks the tip into tv_tip.
			dialog = new FindDriverDialog(CallFormActivity.this, 0);
			dialog.show();
			break;
		case R.id.lly_tip:
			dialog = new FindDriverDialog(CallFormActivity.this, 1);
			dialog.show();
			break;
			
		
		}
	}

	private void hasOrNotDriver() {		
		// Checks the longitude field and the latitude in orderLocInfo; a value of zero or below
		// stops with a toast.
		if (longitude <= 0 || Double.parseDouble(orderLocInfo.lat) <= 0 ) {
			Toast.makeText(CallFormActivity.this, "请重新获取经纬度。。。", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no user id the submit stops without any message.
		if(StringUtil.isBlank(bean.getId())){
			return;
		}
		RequestParams params = new RequestParams();
		params.put("servicetype", "1");
		// departure_y carries the latitude and departure_x the longitude, the same mapping the
		// other requests use.
		params.put("departure_y", new StringBuilder().append(orderLocInfo.lat).toString());
		params.put("departure_x", new StringBuilder().append(orderLocInfo.lon).toString());
		GoodClientHelper.getloopj("Corebusiness/getTaxiFare", params , new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			super.onStart();

			// Shows the loading dialog only while the activity is not finishing, and does not show
			// it a second time if it is already up.
			if (null == mDialog1) {
				mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
			}
			if (!isFinishing()) {
				if (!mDialog1.isShowing())
					mDialog1.show();
			}
			}

			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!isFinishing() && null != mDialog1) {
				mDialog1.dismiss();
				}
				com.alibaba.fastjson.JSONObject jo = JSON.parseObject(response);

				if (jo == null)
					return;
				// The fee comes back as a string; "0" means no remote-call charge.
				final String taxiFare = jo.getString("taxiare"); // 当前代驾费

				// 无远程呼叫费用时直接下单
				if (taxiFare.equals("0")) {
					OrderCreateService(taxiFare);
				} else {
						// 提示下单

					String text = "附近3公里内无空闲司机，呼叫远程司机需支付费用"
							+ jo.getString("taxiare") + "元,是否继续下单?";
					// Otherwise the user must confirm the fee in the text first. Confirm creates
					// the order, and both confirm and cancel enable the submit button again.
					final DialogDriverTaxiFare dialogTaxi = new DialogDriverTaxiFare(
							CallFormActivity.this, text);
						// 设置确认事件
					dialogTaxi
							.setOnConfirmClick(new DialogDriverTaxiFare.onDriverTaxiFareConfirmClick() {

								@Override
								public void confirm() {
										OrderCreateService(taxiFare);
										dialogTaxi.dismiss();
										submitformBtn.setEnabled(true);
									}
								});
						// 设置取消事件
					dialogTaxi
							.setOnCancelClick(new DialogDriverTaxiFare.onDriverTaxiFareCancelClick() {

								@Override
								public void cancel() {
										submitformBtn.setEnabled(true);
									}
								});
						// 显示对话框
					dialogTaxi.show();
				}

				}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "onFailure getTaxiFare " + content);
				if (!isFinishing() && null != mDialog1) {
					mDialog1.dismiss();
				}
			}

			public void onFinish() {
				super.onFinish();
			}
		});

	}

	// 代叫代驾
	public void ReservationMultipleDriver() {

		// Places a reservation through the Customer/ReservationMultipleDriver endpoint with the
		// other HTTP client. Only the longitude is checked here, and a blank phone or address
		// stops it with a toast.
		if (longitude <= 0) {
			Toast.makeText(CallFormActivity.this, "正在获取经纬度，请稍后再试。。。", Toast.LENGTH_SHORT).show();
			return;
		}

		callformnum = CallFormEt.getText().toString().trim();
		callformtel = teleEt.getText().toString().trim().replaceAll(" ", "");
		callforadd = yuyueaddrssEts.getText().toString().trim();
		callforadd = yuyueaddrssTV.getText().toString().trim();

		if (StringUtil.isBlank(callformtel)) {
			Toast.makeText(CallFormActivity.this,
					"请填写联系电话。。。", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isBlank(callforadd)) {
			Toast.makeText(CallFormActivity.this,
					"请填写预约地址。。。", Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("pick_addr", callforadd);
			params.addQueryStringParameter("departure_x", new StringBuilder().append(longitude).toString());
			params.addQueryStringParameter("departure_y", new StringBuilder().append(latitude).toString());
			// The pick time is the current time in whole seconds; for example, 12,345,678 ms
			// becomes "12345".
			params.addQueryStringParameter("pick_time", 
					new StringBuilder().append((System.currentTimeMillis() / 1000L)).toString());
			params.addQueryStringParameter("name", "");
			params.addQueryStringParameter("gender", "");
			params.addQueryStringParameter("tel", bean.getMobile());
			params.addQueryStringParameter("member_id", bean.getId());
			params.addQueryStringParameter("driver_numbers", callformnum);
			// The cleaned phone text is sent as both customerphone and customername.
			params.addQueryStringParameter("customerphone", teleEt.getText()
					.toString().trim().replaceAll(" ", ""));
			params.addQueryStringParameter("customername", teleEt.getText()
					.toString().trim().replaceAll(" ", ""));
			GoodClientHelper.get("Customer/ReservationMultipleDriver", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							if (null == mDialog1) {
								mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
							}
							if (!isFinishing()) {
								if (!mDialog1.isShowing())
									mDialog1.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (!isFinishing() && null != mDialog1) {
								mDialog1.dismiss();
							}

							// An empty body or one that cannot be parsed ends the handler
							// silently; the loading dialog was already closed. A reply with status
							// "1" shows a toast and closes the screen.
							if (responseInfo == null || StringUtil.isBlank(responseInfo.result))
								return;
							com.alibaba.fastjson.JSONObject jo = null;
							try {
								jo = JSON.parseObject(responseInfo.result);
							} catch (Exception e) {
							}
							if (jo == null)
								return;
							if (jo.getString("status").equals("1")) {

								Toast.makeText(CallFormActivity.this, "代叫代驾成功", Toast.LENGTH_SHORT).show();
								finish();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (!isFinishing() && null != mDialog1) {
								mDialog1.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Fetches saved places for this customer and phone. A status "1" reply with at least one place
	 * rebuilds the adapter and opens the drop-down.
	 */
	public void customeAddressService(final String customer_id, final String mobile) {
		RequestParams _params = new RequestParams();
		_params.put("customer_id", customer_id);
		_params.put("mobile", mobile);
		GoodClientHelper.getloopj("Customer/customeAddress", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Creates the shared dialog but does not show it here, so typing is not
						// covered by a loading overlay.
						if (null == mDialog1) {
							mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
						}
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i(TAG, "onSuccess customeAddress " + response);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
						if (StringUtil.isBlank(response))
							return;
						com.alibaba.fastjson.JSONObject jo = null;
						try {
							jo = JSON.parseObject(response);
							
							// 绑定更新adapter
							 cpList =JSON.parseArray(jo.getString("data"),CommonPlaceBean.class);
							
						} catch (Exception e) {
						}
						if (jo == null)
							return;
						if (jo.getString("status").equals("1") && cpList!=null && cpList.size()>0) {
							actvAdapter = new ACTCommonPlaceAdapter(cpList, CallFormActivity.this);
							yuyueaddrssEts.setAdapter(actvAdapter);
							yuyueaddrssEts.showDropDown();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "onFailure customeAddress " + content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
						
					}
				});
	}
	
	/**
	 * Saves an address as a saved place for the customer. The reply is only logged and closes the
	 * loading dialog.
	 */
	private void customeAddressAddService(String customer_id, String mobile, String name, String address,
			String longitude, String latitude, String doorplate) {
		RequestParams _params = new RequestParams();
		_params.put("customer_id", customer_id);
		_params.put("mobile", mobile);
		_params.put("name", name);
		_params.put("address", address);
		_params.put("longitude", longitude);
		_params.put("latitude", latitude);
		_params.put("doorplate", doorplate);
		GoodClientHelper.getloopj("Customer/customeAddressAdd", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (null == mDialog1) {
							mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
						}
					}

					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "customeAddressAdd " + content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, "onFailure customeAddressAdd " + content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
					}
				});
	}

	/**
	 * 下单后，更新弹窗的内容
	 * 
	 * @param isSuccess
	 */
	private void showDialogConfirm(boolean isSuccess,String orderno) {

		// 取消显示的dialog

		if (mDialogConfirm != null && mDialogConfirm.isShowing())
			mDialogConfirm.dismiss();

		// 成功dialog
		if (isSuccess) {
			// Any confirm dialog already showing is closed first, so only one is ever visible. The
			// success flag passed in decides what its button does, through
			// OnDialogConfirmButtonClick.
			mDialogConfirm = new DialogConfirmActivtiy(CallFormActivity.this,
					isSuccess, orderno,
					"下单成功","您的订单已经创建成功，请保持电话通畅，耐心等待服务人员与您取得联系！");
		} else {
			// 失败dialog
			mDialogConfirm = new DialogConfirmActivtiy(CallFormActivity.this,
					isSuccess, orderno, "下单失败","您的订单创建失败，请重新下单，或者联系客服！");
		}

		// 设置事件
		mDialogConfirm.setOnDialogConfirmButtonClickListener(this);
		// 显示dialog
		mDialogConfirm.show();

	}

	/**
	 * Order ids come from the "data" array and order numbers from "orders_sn" in the order-create
	 * reply. The id list is cleared before each successful reply fills it.
	 */
	ArrayList<String> orderIdList = new ArrayList<String>();
	ArrayList<String> orderSnList = new ArrayList<String>();
	
	/**
	 * Tip for each driver as text. The tip picker sets it, and OrderCreateService copies it once
	 * per driver.
	 */
	String   strTipPay="0";

	/**
	 * Creates the order. It needs valid coordinates and a user id, then sends the form along with
	 * per-driver price arrays and shows the result dialog.
	 */
	public void OrderCreateService(String taxiFare) {
		if (longitude <= 0 || Double.parseDouble(orderLocInfo.lat) <= 0 ) {
			Toast.makeText(CallFormActivity.this, "请重新获取经纬度。。。", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isBlank(bean.getId())){
			return;
		}
		
		// Disabling the button stops a second submit while the request is in flight. It is enabled
		// again on failure or when the status is not "1".
		submitformBtn.setEnabled(false);
		callformnum = CallFormEt.getText().toString().trim();
		callformtel = teleEt.getText().toString().trim().replaceAll(" ", "");
		callforadd = yuyueaddrssEts.getText().toString().trim();
		callforadd = yuyueaddrssTV.getText().toString().trim();
		// Saves the order address as a saved place in a separate request that is not awaited, so
		// it runs next to the order request.
		customeAddressAddService(bean.getId(), callformtel, "", orderLocInfo.getFullAddress(),
				new StringBuilder().append(orderLocInfo.lon).toString(), new StringBuilder().append(orderLocInfo.lat).toString(), "");
		RequestParams params = new RequestParams();
		params.put("servicetype", "1");
		params.put("consignee", bean.getCustomername());
		params.put("mobile", bean.getMobile());
		params.put("subcribe_time", new StringBuilder().append((System
				.currentTimeMillis() / 1000L)).toString());
		// The cleaned phone text is used both as the contact phone and as the contact name.
		params.put("customerphone", callformtel);
		params.put("customername", callformtel);
		params.put("departure_place", orderLocInfo.getFullAddress());
		params.put("departure_x", new StringBuilder().append(
				orderLocInfo.lon).toString());
		params.put("departure_y", new StringBuilder().append(
				orderLocInfo.lat).toString());
		params.put("driver_numbers", callformnum);
		params.put("driver_id", "");
		params.put("member_id", bean.getId());
		// Each per-driver array has one entry for every driver in callformnum. For example, "3"
		// with tip "5" gives tip ["5","5","5"], and taxifare, startprice and perprice are repeated
		// three times in the same way.
		ArrayList<String> tip = new ArrayList<String>();
		for (int i = 0; i < Integer
				.parseInt(callformnum); i++) {
			tip.add(strTipPay);
		}
		params.put("tip", tip);	
		ArrayList<String> starttaxiFare = new ArrayList<String>();
		for (int i = 0; i < Integer
				.parseInt(callformnum); i++) {
			starttaxiFare.add(taxiFare);
		}
		params.put("taxifare", starttaxiFare);
		params.put("order_from", "1");
		params.put("pay_mode", "0");	
		params.put("issendorbuy", "0");
		ArrayList<String> startprice = new ArrayList<String>();
		for (int i = 0; i < Integer
				.parseInt(callformnum); i++) {
			startprice.add(strStartprice);
		}
		ArrayList<String> perprice = new ArrayList<String>();
		for (int i = 0; i < Integer
				.parseInt(callformnum); i++) {
			perprice.add(strPerprice);
		}
		params.put("startprice", startprice);
		params.put("perprice", perprice);
		params.put("isAssign", "1");
		// A checked box sends "0" and an unchecked box sends "1".
		params.put("whethertopay", chk_pay.isChecked()?"0":"1");
		GoodClientHelper.getloopj("Corebusiness/orderCreate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						submitformBtn.setEnabled(false);
						if (null == mDialog1) {
							mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
						}
						if (!isFinishing()) {
							if (!mDialog1.isShowing())
								mDialog1.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
						if (StringUtil.isBlank(content))
							return;
						com.alibaba.fastjson.JSONObject jo = null;
						JSONArray ja = null;
						try {
							jo = JSON.parseObject(content);
							// Parsing errors are swallowed here, so a reply can have a parsed jo
							// and still leave ja or orderSnList unset.
							ja = JSON.parseArray(jo.getString("data"));
							orderSnList = (ArrayList<String>) JSON.parseArray(jo.getString("orders_sn"),String.class);
							
						} catch (Exception e) {
						}
						if (jo == null)
							return;
						if (jo.getString("status").equals("1")) {

							// 保存orderId
							if (orderIdList != null && orderIdList.size() > 0)
								orderIdList.clear();
							for (int i = 0; i < ja.size(); i++) {
								orderIdList.add(ja.getString(i));
							}

							Toast.makeText(CallFormActivity.this, "代叫代驾成功",
									Toast.LENGTH_SHORT).show();
							
							// Shows the first entry of orders_sn as the order number when present,
							// and otherwise the single order_sn field.
							if (orderSnList!=null && orderSnList.size()>0) {
								showDialogConfirm(true,orderSnList.get(0));	
							}else 
							{
								String order_sn = jo.getString("order_sn");
								showDialogConfirm(true,order_sn);	
							}

						} else {
							// On a non-"1" status the button is enabled again, and the failure
							// dialog and a toast with the server msg are shown.
							submitformBtn.setEnabled(true);
							showDialogConfirm(false,"");
							Toast.makeText(CallFormActivity.this, "下单失败" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.i(TAG, " onFailure orderCreate " + content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
						submitformBtn.setEnabled(true);
					}
				});
	}

	private void orderAssignService() {
		if (orderIdList != null && orderIdList.size() > 0) {
			Toast.makeText(CallFormActivity.this, "订单派单", Toast.LENGTH_SHORT)
					.show();
			RequestParams _params = new RequestParams();
			_params.put("servicetype", "1");
			_params.put("order_id", orderIdList.get(0));
			_params.put("order_ids", orderIdList);
			_params.put("driver_id", "");
			GoodClientHelper.getloopj("Corebusiness/orderAssign", _params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.i(TAG, "订单派单：" + content);
							if (!isFinishing() && null != mDialog1) {
								mDialog1.dismiss();
							}
							if (StringUtil.isBlank(content))
								return;
							com.alibaba.fastjson.JSONObject jo = null;
							try {
								jo = JSON.parseObject(content);
							} catch (Exception e) {
							}
							if (jo == null)
								return;
							if (jo.getString("status").equals("1")) {
								
								if (orderSnList!=null && orderSnList.size()>0) {
									showDialogConfirm(true,orderSnList.get(0));	
								}else 
								{
									String order_sn = jo.getString("order_sn");
									showDialogConfirm(true,order_sn);	
								}
							
							} else {
								activityFinish();
								Toast.makeText(CallFormActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.i(TAG, "onFailure 订单派单：" + content);
							if (!isFinishing() && null != mDialog1) {
								mDialog1.dismiss();
							}
						}
					});
		}

	}

	/**
	 * Wheel picker dialog used in two modes: 0 picks a driver count from 1 to 5, and 1 picks a tip
	 * from a fixed list.
	 */
	private class FindDriverDialog extends Dialog {
		private Context my_context;
		private LinearLayout lly_first, lly_two;
		private int istipOrdriver =0 ;
		
		public FindDriverDialog(Context context,int istipOrdriver) {

			super(context, R.style.mapdialogstyle);
			this.my_context = context;
			this.istipOrdriver = istipOrdriver;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			window.setContentView(R.layout.finddriverdialognew);
			// Uses the dialog style and fills the whole window; only the lly_two section of the
			// layout is shown.
			setContentView(R.layout.finddriverdialognew);
			window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lly_first = (LinearLayout) findViewById(R.id.lly_first);
			lly_two = (LinearLayout) findViewById(R.id.lly_two);
			lly_first.setVisibility(View.GONE);
			lly_two.setVisibility(View.VISIBLE);
			final WheelView num = (WheelView) findViewById(R.id.number);
			// Tip values by wheel index: index 0 is "0" and index 5 is "100".
			final String tip[] = {"0","1","5","10","20","100"};
			if (istipOrdriver==0) {			
			
				// The wheel shows 1–5 at indices 0–4, so the current count "3" selects index 2.
				// Text that is not a number makes valueOf throw.
				int n = Integer.valueOf(CallFormEt.getText().toString());
				num.setAdapter(new NumericWheelAdapter(1, 5));
				num.setVisibleItems(5);
				num.setCyclic(true);
				num.setLabel("位");
				num.setCurrentItem(n - 1);
			}
			if (istipOrdriver==1) {				
				int n = Integer.valueOf(tv_tip.getText().toString());
				num.setVisibleItems(5);
				num.setCyclic(true);
				num.setLabel("元");
				num.setAdapter(new ArrayWheelAdapter<String>(tip));			
				// Maps the current tip to its wheel index, for example 10 to index 3. A value not
				// in the list leaves the wheel where it starts.
				switch (n) {
				case 0:
					num.setCurrentItem(0);
					break;
				case 1:
					num.setCurrentItem(1);
					break;
				case 5:
					num.setCurrentItem(2);
					break;
				case 10:
					num.setCurrentItem(3);
					break;	
		
				case 20:
					num.setCurrentItem(4);
					break;
				case 100:
					num.setCurrentItem(5);
					break;
				default:
					break;
				}
		
			}

			Button bt = (Button) findViewById(R.id.set);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (istipOrdriver == 0) {
						// Turns the index back into a count: index 4 becomes "5".
						CallFormEt.setText(new StringBuilder().append(num.getCurrentItem() + 1).toString());	
					}
					if (istipOrdriver == 1) {						
						// The chosen tip is written both to the label and to strTipPay, which
						// OrderCreateService sends once per driver.
						tv_tip.setText(tip[num.getCurrentItem()]);	
						strTipPay =tv_tip.getText().toString();	
					}
					// Closes through the outer dialog field, which onClick set to this instance
					// before showing it.
					dialog.dismiss();

				}
			});

			Button cancel = (Button) findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

	}

	@Override
	public void OnDialogConfirmButtonClick(View v) {
		// Only a success dialog leaves the screen; a failure dialog just closes, and the user can
		// submit again.
		if (mDialogConfirm.isStatus()) {
			activityFinish();
		}
	}
	/**
	 * Finishes any open SendActivity or BuyActivity through their static instances, opens the
	 * order list and closes this screen.
	 */
	private void activityFinish() {
		if (SendActivity.instance != null) {
			SendActivity.instance.finish();
		}
		if (BuyActivity.instance != null) {
			BuyActivity.instance.finish();
		}
		Intent mIntent = new Intent(CallFormActivity.this, MyOrderListActivity.class);
		startActivity(mIntent);
		CallFormActivity.this.finish();
	}
	
	/**
	 * Saved places behind the address drop-down, with item positions matching the adapter built
	 * from the same list.
	 */
	List<CommonPlaceBean> cpList = null;
	/**
	 * Start and per-unit prices from orderAmountService, kept as text. They stay "0" until a
	 * status "1" reply sets them.
	 */
	String strStartprice = "0";
	String strPerprice = "0";
	/**
	 *  订单金额获取
	 */
	public void orderAmountService() {
		
		// The stored location only decides whether the request is sent; the coordinates in the
		// request come from orderLocInfo.
		LocInfo mLocInfo = SharedPrefUtil.getLocInfo(CallFormActivity.this);			
		if (mLocInfo == null) return;
		
		RequestParams _params = new RequestParams();
		_params.put("servicetype", "1");
		_params.put("order_id", "");
		_params.put("departure_x", new StringBuilder().append(orderLocInfo.lon).toString());
		_params.put("departure_y", new StringBuilder().append(orderLocInfo.lat).toString());
		GoodClientHelper.getloopj("Corebusiness/orderAmountDJ", _params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (null == mDialog1) {
							mDialog1 = new DialogNoTextActivity(CallFormActivity.this);
						}
						if (!isFinishing()) {
							if (!mDialog1.isShowing())
								mDialog1.show();
						}
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.i(TAG, "onSuccess orderAmount " + response);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
						if (StringUtil.isBlank(response))
							return;
						com.alibaba.fastjson.JSONObject jo = null;
						com.alibaba.fastjson.JSONObject joData =null;
						try {
							jo = JSON.parseObject(response);
							joData = JSON.parseObject(jo.getString("data")); 
						} catch (Exception e) {
						}
						if (jo == null)
							return;
						// A status "1" reply supplies the prices and tip bounds. A blank tip_min
						// becomes "0" and a blank tip_max becomes "100".
						if (jo.getString("status").equals("1")) {
							strStartprice = joData.getString("startprice");
							strPerprice = joData.getString("perprice");
							String pay_sum =joData.getString("pay_sum");
							String tip_min =joData.getString("tip_min");
							String tip_max =joData.getString("tip_max");
							
							if (StringUtil.isBlank(pay_sum)) {
								
							}
							if (StringUtil.isBlank(tip_min)) tip_min="0";
							if (StringUtil.isBlank(tip_max)) tip_max="100";
							// A minimum at or above the maximum makes the maximum their sum. For
							// example, min 20 and max 10 give max 30, and min 5 and max 5 give max
							// 10.
							if (Integer.parseInt(tip_min) >= Integer.parseInt(tip_max)) {
								// 最大值不能小于最小
								tip_max = new StringBuilder()
								.append(Integer.parseInt(tip_min)+Integer.parseInt(tip_max)).toString();
									
								
							}
							// The checked bounds are kept in startTimeStr and endTimeStr.
							startTimeStr = tip_min;
							endTimeStr =tip_max;
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed price request only logs and closes the loading dialog; the
						// previous prices and tip bounds stay in place.
						Log.i(TAG, "onFailure orderAmount " + content);
						if (!isFinishing() && null != mDialog1) {
							mDialog1.dismiss();
						}
					}
				});
	
	}

}
