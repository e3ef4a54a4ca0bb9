/*
 * Edits one saved address (contact name, mobile and place) and can also delete it, using a
 * CommonPlaceBean passed in the intent; with no bean, the screen adds a new address instead. A
 * place can come from ReservationAddressActivity, which opens when act_place is touched or v_place
 * is clicked, or from an item click. A contact can come from the system contacts picker. Results
 * land in the str* fields and the text views. Save merges these into cpBean through
 * getCommonPlaceBean and posts them with the loopj client. Delete goes through a confirm dialog
 * whose Confirm callback sends an xutils request. Either request closes the screen when the server
 * returns status "1".
 */
package com.synetro.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.ACTCommonPlaceAdapter;
import com.synetro.bean.CommonPlaceBean;
import com.synetro.bean.User;
import com.synetro.dialog.DialogNoTextActivity;
import com.synetro.dialog.DialogTextActivity;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * <p>
 * 我的好叔叔
 * </p>
 * <p>
 * 常用地址相关的页面
 * </p>
 * 
 */
public class CommonPlaceInfoActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, DialogTextActivity.MyDialoginterface {
	public static final String TAG = "CommonPlaceInfoActivity";
	LinearLayout iv_back;// 页面返回按钮
	TextView tv_delete, tv_title;// 删除按钮
	EditText et_customername, et_mobile;// 常用地址相关信息
	AutoCompleteTextView act_place;// 地址信息
	View v_call, v_place;
	Button btn_save;// 保存
	/**
	 * mDialog1 is the progress dialog shared by the save and delete requests, created on first
	 * use; mDialog2 is the delete confirmation dialog.
	 */
	DialogNoTextActivity mDialog1;
	DialogTextActivity mDialog2;
	ArrayAdapter<String> placeAdapter = null;
	ACTCommonPlaceAdapter adapter2 = null;

	CommonPlaceBean cpBean = null;
	User bean;

	/**
	 * The two request codes tell onActivityResult which picker returned.
	 */
	private final int requestCode_v_call = 1001;
	private final int requestCode_v_place = 1000;
	/**
	 * A coordinate of "0" or a blank place string means nothing new was picked, so
	 * getCommonPlaceBean keeps the value the bean already has.
	 */
	String strLatitude = "0";
	String strLongitude = "0";
	String strPlace = "";
	String strPoi = "";
	String strDoorplate = "";

	/**
	 * cpList is read by onItemClick, which maps a dropdown position to a saved address; while it
	 * is null, item clicks change nothing.
	 */
	List<CommonPlaceBean> cpList = null;
	/**
	 * isFirstIn makes OnTextChangeListener ignore the first text change it sees.
	 */
	boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_place_info);
		// The logged-in user's id becomes the customer id of the saved address and is required
		// before a delete is sent.
		bean = SharedPrefUtil.getUserBean(this);
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("CommonPlaceBean") != null) {
			cpBean = (CommonPlaceBean) getIntent().getExtras().getSerializable(
					"CommonPlaceBean");
			
		}
		// init must run first, because initData and initListener use the views it finds.
		init();
		initData();
		initListener();
		// Registering this activity through the static setter routes the dialog's Cancel and
		// Confirm callbacks here.
		DialogTextActivity.setMyDialoginterface(this);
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
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		et_customername = (EditText) findViewById(R.id.et_customername);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		act_place = (AutoCompleteTextView) findViewById(R.id.act_place);
		v_call = findViewById(R.id.v_call);
		v_place = findViewById(R.id.v_place);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		v_call.setOnClickListener(this);
		v_place.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		act_place.setOnItemClickListener(this);
		act_place.setOnTouchListener(this);
	}

	private void initData() {
		String[] arrPlace = getResources().getStringArray(R.array.tishi);
		placeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item);
		act_place.setAdapter(placeAdapter);
		act_place.setVisibility(View.VISIBLE);
		// A bean passed in means edit mode: the delete button is shown and the fields are filled
		// from it; otherwise the screen is in add mode with empty fields.
		if (cpBean != null) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_title.setText("修改常用地址");
			et_customername.setText(cpBean.getName());
			et_mobile.setText(cpBean.getMobile());
			act_place.setText(cpBean.getAddress());
		} else {
			tv_delete.setVisibility(View.GONE);
			tv_title.setText("添加常用地址");
			et_customername.setText("");
			et_mobile.setText("");
			act_place.setText(" ");
		}
	}

	/**
	 * Name and mobile are always taken from the text fields. Coordinates and place parts overwrite
	 * the bean only when a pick set them, so editing just the name keeps the stored address.
	 * add_time is in whole seconds, e.g. 1700000000123 ms / 1000 gives "1700000000".
	 */
	private void getCommonPlaceBean() {
		if (cpBean == null)
			cpBean = new CommonPlaceBean();
		cpBean.setAdd_time((System.currentTimeMillis() / 1000L) + "");
		cpBean.setCustomerid(bean.getId());
		cpBean.setName(et_customername.getText().toString());

		if (!strLatitude.equals("0"))
			cpBean.setLatitude(strLatitude);

		if (!strLongitude.equals("0"))
			cpBean.setLongitude(strLongitude);

		cpBean.setMobile(et_mobile.getText().toString());

		if (!StringUtil.isBlank(strPlace))
			cpBean.setAddress(strPlace);

		if (!StringUtil.isBlank(strDoorplate))
			cpBean.setDoorplate(strDoorplate);

		if (!StringUtil.isBlank(strPoi))
			cpBean.setPoi(strPoi);

	}

	/**
	 * <p>
	 * 添加常用地址
	 * </p>
	 * 
	 */
	public void customeAddressAddService() {
		// Add and edit use the same endpoint; in edit mode the id field carries the existing
		// record's id.
		getCommonPlaceBean();
		RequestParams params = new RequestParams();
		params.put("id", cpBean.getId());
		params.put("add_time", cpBean.getAdd_time());
		params.put("customer_id", cpBean.getCustomerid());
		params.put("mobile", cpBean.getMobile());
		params.put("name", cpBean.getName());
		params.put("address", cpBean.getAddress());
		params.put("doorplate", cpBean.getDoorplate());
		params.put("poi", cpBean.getPoi());
		params.put("latitude", cpBean.getLatitude());
		params.put("longitude", cpBean.getLongitude());

		// onStart shows the progress dialog. On success, unparseable JSON is swallowed, which
		// leaves jo null, so no toast appears. Status "1" closes the screen; the server msg is
		// toasted in either case.
		GoodClientHelper.getloopj("Customer/customeAddressAdd", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (mDialog1 == null)
							mDialog1 = new DialogNoTextActivity(
									CommonPlaceInfoActivity.this);
						if (!isFinishing() && !mDialog1.isShowing())
							mDialog1.show();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.i(TAG, "onSuccess customeAddressAdd " + content);
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
						if (!StringUtil.isBlank(content)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(content);
							} catch (Exception e) {
							}
							if (jo != null) {
								if (jo.getString("status").equals("1")) {
									CommonPlaceInfoActivity.this.finish();
								}
								Toast.makeText(
										CommonPlaceInfoActivity.this,
										jo.getString("msg"), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					// A network failure only hides the dialog; the user stays on the screen with
					// the input intact.
					@Override
					public void onFailure(Throwable error, String message) {
						super.onFailure(error, message);
						Log.i(TAG, "onFailure customeAddressAdd " + message);
						if (!isFinishing() && mDialog1 != null)
							mDialog1.dismiss();
					}
				});
	}

	/*
	 * 删除常用地址
	 */
	private void customeAddressDeleteService() {
		// The delete is sent only when the user id and the bean id are both non-blank and the bean
		// id is not "0"; otherwise the call does nothing and shows no message.
		if (bean != null && !StringUtil.isBlank(bean.getId()) && cpBean != null
				&& !StringUtil.isBlank(cpBean.getId())
				&& !cpBean.getId().equals("0")) {
			// Delete sends the id as a query-string parameter through the xutils client, unlike
			// save, which uses loopj parameters.
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addQueryStringParameter("id", cpBean.getId());
			GoodClientHelper.get("Customer/customeAddressDelete", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							if (mDialog1 == null)
								mDialog1 = new DialogNoTextActivity(
										CommonPlaceInfoActivity.this);
							if (!isFinishing() && !mDialog1.isShowing())
								mDialog1.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Log.i(TAG, "customeAddressDelete Success");
							if (!isFinishing() && mDialog1 != null)
								mDialog1.dismiss();
							if (response != null
									&& !StringUtil.isBlank(response.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(response.result);
								} catch (Exception e) {
								}
								if (jo != null) {
									if (jo.getString("status").equals("1")) {
										CommonPlaceInfoActivity.this.finish();
									}
									Toast.makeText(
											CommonPlaceInfoActivity.this,
											jo.getString("msg") + "",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							Log.i(TAG, "customeAddressDelete Failure "
									+ message);
							if (!isFinishing() && mDialog1 != null)
								mDialog1.dismiss();
						}
					});
		}
	}

	/**
	 * <p>
	 * 回调处理；处理选地址和联系人返回的结果
	 * </p>
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		// Only RESULT_OK results are handled; a cancelled picker falls straight through to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCode_v_place) {// 处理选择地址返回值
				if (data != null) {
					String name = data.getExtras().getString("name");
					String address = data.getExtras().getString("addr");
					String no = data.getExtras().getString("no");
					double latitude = data.getExtras().getDouble("latitude");
					double longitude = data.getExtras().getDouble("longitude");

					// The three parts are joined without separators, e.g. name "Park", addr "Main
					// St" and no "5" give "ParkMain St5"; the name and number are also kept
					// separately as the poi and doorplate.
					strPlace = name + address + no;
					strLatitude = latitude + "";
					strLongitude = longitude + "";
					strDoorplate = no;
					strPoi = name;
					act_place.setText(strPlace);
				}
				// A place result returns early, so super.onActivityResult is not called for it.
				return;
			} else if (requestCode == requestCode_v_call) {// 处理选择联系人的返回值
				// Two queries are needed: the picked URI gives the contact's _ID, and the Phone
				// table is then searched by that id.
				ContentResolver contentResolver = this.getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = this
						.managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));

				Cursor phone = contentResolver.query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = ?", new String[] { contactId },
						null);

				// Each phone row overwrites both fields, so a contact with several numbers ends
				// with the last row's number and name.
				while (phone.moveToNext()) {
					String usernumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					et_mobile.setText(usernumber);
					// 联系人其他信息也可以获取
					String username = phone.getString(phone
							.getColumnIndex(Contacts.DISPLAY_NAME));
					et_customername.setText(username);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_delete:// 点击删除，弹出确认对话框
			if (mDialog2 == null) {
				mDialog2 = new DialogTextActivity(this, "确认删除");
			}
			if (!isFinishing() && !mDialog2.isShowing())
				mDialog2.show();
			break;
		case R.id.v_call:// 点击选择联系人
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI),
					requestCode_v_call);
			break;
		case R.id.v_place:// 点击选择地址
			Intent intent = new Intent();
			intent.setClass(this, ReservationAddressActivity.class);
			startActivityForResult(intent, requestCode_v_place);
			break;
		case R.id.btn_save:// 保存地址服务
			customeAddressAddService();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the place picker when a finger is lifted on act_place. Returning true consumes every
	 * touch event, so the field never handles touches itself and its text changes only through
	 * picks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.act_place:
				Intent intent = new Intent();
				intent.setClass(this, ReservationAddressActivity.class);
				startActivityForResult(intent, requestCode_v_place);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * <p>
	 * item控件点击回调
	 * </p>
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "onItemClick:" + position);
		// The size check keeps the position inside cpList. The place, coordinates, poi and
		// doorplate are all copied, so a later save sends the chosen record's values.
		if (cpList != null && cpList.size() > position) {
			CommonPlaceBean mBean = cpList.get(position);
			act_place.setText(mBean.getAddress());
			strPlace =mBean.getAddress();
			strLatitude = mBean.getLatitude();
			strLongitude =mBean.getLongitude();
			strPoi =mBean.getPoi();
			strDoorplate =mBean.getDoorplate();
		}
	}

	/**
	 * Draws CommonPlaceBean rows showing the poi above the address, from the act_commom_place_item
	 * layout.
	 */
	class AutoCompleteTextViewAdapter extends ArrayAdapter<CommonPlaceBean> {

		private int resource;
		private List<String> strings;

		private List<CommonPlaceBean> mLsit;

		public AutoCompleteTextViewAdapter(Context context, int resource,
				List<CommonPlaceBean> objects) {
			super(context, resource, objects);
			this.resource = resource;
			mLsit =objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, position
					+ "getView(int position, View convertView, ViewGroup parent)");
			View view;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; a recycled view reuses
			// the ViewHolder stored in its tag and skips the findViewById calls.
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.act_commom_place_item, null);
				holder = new ViewHolder();
				holder.tv_poi = (TextView) view.findViewById(R.id.tv_poi);
				holder.tv_place = (TextView) view.findViewById(R.id.tv_place);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			CommonPlaceBean cp = mLsit.get(position);
			// Each text gets a leading space; a null poi or address shows as " null".
			holder.tv_poi.setText(" "+cp.getPoi());
			holder.tv_place.setText(" "+cp.getAddress());
			
			return view;
		}

		class ViewHolder {
			public TextView tv_poi;
			public TextView tv_place;

		}
	}

	/**
	 * <p>
	 * 监听电话号码输入变化，号码过短时关闭地址下拉列表
	 * </p>
	 * 
	 */
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// After the first skipped call, the focused view's id selects the case. Only et_mobile
			// is handled: blank text or five characters or fewer close the dropdown, so "13800"
			// closes it and "138001" does not.
			if(isFirstIn){
				isFirstIn = false;
			}else{
				int id = getCurrentFocus().getId();
				switch (id) {
				case R.id.et_mobile:
					String numString = s.toString();
					if (StringUtil.isBlank(numString) || numString.length() <= 5) {
						act_place.dismissDropDown();
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

	}

	/**
	 * Cancel only closes the confirmation dialog and leaves the address as it is.
	 */
	@Override
	public void Cancel() {
		if (!isFinishing() && mDialog2 != null)
			mDialog2.dismiss();
	}

	/**
	 * The dialog is closed before the delete request starts, so it does not stay on screen behind
	 * the progress dialog; customeAddressDeleteService then checks its own preconditions.
	 */
	@Override
	public void Confirm() {
		if (!isFinishing() && mDialog2 != null)
			mDialog2.dismiss();

		customeAddressDeleteService();
	}

}
