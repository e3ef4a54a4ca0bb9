/*
 * Lets the user pick or type a contact name and mobile number and hands them back to the calling
 * activity. Contacts chosen before are read from SharedPrefUtil into a pull-to-refresh list,
 * reloaded on every resume. Tapping a history entry fills both fields and returns at once. The
 * address-book row opens the system contact picker, whose result fills the same fields. back()
 * checks both fields, saves the contact to history, and sets RESULT_OK with the "contacts", "call"
 * and "mobile" extras before finishing.
 */
package com.synetro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synetro.adapter.MyContactsAdapter;
import com.synetro.bean.ContactsBean;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {
	
	PullToRefreshListView pullToRefresh;
	RelativeLayout rl_address_books;
	View v_line;

	RelativeLayout rl_search2;
	EditText  et_mobile;
	ImageView iv_clear2;
	RelativeLayout rl_back,rl_confirm;
	EditText et_call;
	MyContactsAdapter adapter;
	public static final String TAG = "ContactsActivity";
	public static final int requestCode_1 = 2001;
	public static final int resultCode_1 = 2011;

	public static final int requestCode_2 = 2002;
	public static final int resultCode_2 = 2012;

	/**
	 * Request code that onActivityResult matches to recognise the system contact picker's result.
	 */
	public static  final int requestCode_v_call = 2101;

	/**
	 * Backing list of the adapter; getHistoryContactsList replaces the reference and builds a new
	 * adapter instead of changing this list in place.
	 */
	private List<ContactsBean> cList = new ArrayList<ContactsBean>();
	private SharedPreferences sf;
	ImageView  iv_clear;
	/**
	 * Set only when a history row is tapped; it stays null when the fields are typed or filled by
	 * the picker, and setHistoryContactsList then builds a bean from the field text.
	 */
	ContactsBean backCB = null;
	String call = "";
	String mobile = "";
	String  servicetype = "";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		 // Both the intent and its extras bundle are checked, because getExtras returns null when
		 // no extras were put; servicetype then keeps "".
		 if(getIntent()!=null && getIntent().getExtras()!=null){
			 servicetype=getIntent().getExtras().getString("servicetype", "");
		 }
		initView();
		// READ_CONTACTS is requested through the base class; a grant is only logged and a denial
		// only shows a toast, so no control on this screen is disabled either way.
		String[] perms={Manifest.permission.READ_CONTACTS};
		onRequestPermission(perms, new onPermissionCallbackListener() {
			@Override
			public void onGranted() {
				Log.e(TAG, "onGranted: " );
			}
			@Override
			public void onDenied(List<String> deniedPermissions) {
				Log.e(TAG, "onDenied: " );
				Toast.makeText(ContactsActivity.this, "没有读取联系人权限", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from the contact picker, so the list
		// always reflects the stored history.
		getHistoryContactsList();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		// Must run before the other lookups because it creates the adapter that
		// getHistoryContactsList later swaps.
		initPullToRefresh();
		rl_address_books = (RelativeLayout) findViewById(R.id.rl_address_books);
		v_line = findViewById(R.id.v_line);

		rl_search2 = (RelativeLayout) this.findViewById(R.id.rl_search2);
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_confirm = (RelativeLayout) this.findViewById(R.id.rl_confirm);

		et_call = (EditText) this.findViewById(R.id.et_call);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		
		iv_clear = (ImageView) this.findViewById(R.id.iv_clear);
		iv_clear2 = (ImageView) this.findViewById(R.id.iv_clear2);
		
		rl_address_books.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_confirm.setOnClickListener(this);
		
		et_call.setOnClickListener(this);
		et_mobile.setOnClickListener(this);
		
		iv_clear.setOnClickListener(this);
		iv_clear2.setOnClickListener(this);

	}

	private void initPullToRefresh() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		adapter = new MyContactsAdapter(this, cList);
		pullToRefresh.setAdapter(adapter);
		// BOTH enables the pull-down header and the pull-up footer gestures.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets load_Index to 0 and pull-up increments it; both handlers only
				// re-notify the adapter over the current list and end the refresh animation, and
				// neither fetches data here.
				load_Index = 0;
				adapter.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				load_Index++;
				adapter.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
			}
		});

		pullToRefresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "onItemClick " + position);
						// ListView positions include the refresh header row, so positions above 0
						// are shifted down by one; for example, a tap at position 3 reads adapter
						// item 2, while position 0 stays 0.
						if (position > 0) {
							position = position - 1;
						}
						try {
							// The fields are filled before back() because back() validates and
							// returns the text of the fields, not the bean's values.
							backCB = (ContactsBean) adapter.getItem(position);
							et_call.setText(backCB.getCall());
							et_mobile.setText(backCB.getMobile());
							back();
						} catch (Exception e) {
						}
					}
				});

		init();
	}

	/**
	 * Reset to 0 by a pull-down and raised by one on each pull-up.
	 */
	private int load_Index = 0;

	private void init() {

		// Set the loading labels
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		// 上拉加载更多
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		// 下拉刷新
		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_confirm:						// 确定
			// Confirm accepts only non-empty fields here, and back() repeats the check with
			// StringUtil.isBlank before anything is saved.
			if(et_call.getText().toString().equals("")){
				Toast.makeText(ContactsActivity.this, "请填写姓名,点击确定返回", Toast.LENGTH_SHORT).show();
				return;
			}
			if(et_mobile.getText().toString().equals("")){
				Toast.makeText(ContactsActivity.this, "请填写手机号,点击确定返回", Toast.LENGTH_SHORT).show();
				return;
			}
			back();
			break;
		case R.id.iv_clear:

			// Clearing a field also hides its clear icon until text is shown again.
			et_call.setText("");
			iv_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_clear2:
			et_mobile.setText("");
			iv_clear2.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_address_books:			//	通讯录
			// ACTION_PICK on the contacts URI opens the system picker, which returns the chosen
			// contact's URI to onActivityResult under requestCode_v_call.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, requestCode_v_call);
			break;
		default:
			break;
		}

	}

	/**
	 * Order matters: validate, save to history, then build the result and finish; a failed check
	 * returns early, so nothing is saved or returned.
	 */
	private void back(){
		
		if (StringUtil.isBlank(et_call.getText().toString())) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (StringUtil.isBlank(et_mobile.getText().toString())) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved before finishing so the next opening of this screen lists this contact.
		setHistoryContactsList();
		Intent intent = new Intent();
		// The bean is sent as it is, while the call and mobile extras carry the current field
		// text.
		intent.putExtra("contacts", backCB);
		intent.putExtra("call", et_call.getText().toString());
		intent.putExtra("mobile", et_mobile.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
	/**
	 * Toggles the clear icons as text changes in the EditText it was built for; the constructor
	 * throws ClassCastException for any other view type.
	 */
	private class ClassOfTextWatcher implements TextWatcher {

		private EditText view;

		public ClassOfTextWatcher(View view) {
			if (!(view instanceof EditText)) {
				throw new ClassCastException("view must be an instance Of TextView");
			}
			this.view = (EditText) view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text shows the matching clear icon, and for et_address also resets
			// load_Index; emptying et_address hides its icon and reloads the history list.
			if (s.length() > 0) {
				switch (view.getId()) {
				case R.id.et_address:
					iv_clear.setVisibility(View.VISIBLE);
					load_Index = 0;
					break;
				case R.id.et_address2:
					iv_clear2.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				switch (view.getId()) {
				case R.id.et_address:
					iv_clear.setVisibility(View.INVISIBLE);
					getHistoryContactsList();
					break;
				case R.id.et_address2:
					iv_clear2.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}

	}
	
	/**
	 * 取历史联系人
	 */
	private void getHistoryContactsList() {
		// Only a non-null, non-empty result replaces the shown list; otherwise the current list
		// and adapter stay as they are.
		List<ContactsBean> l = SharedPrefUtil.getHistoryContactsList(this, "");
		if (l != null && l.size() > 0) {
			cList = l;
			adapter = new MyContactsAdapter(this, cList);
			// A new adapter is set because cList now points to a different list than the old
			// adapter holds.
			pullToRefresh.setAdapter(adapter);
			if (pullToRefresh != null) {
				pullToRefresh.onRefreshComplete();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 存历史联系人
	 */
	private void setHistoryContactsList() {
		if(backCB == null){
			backCB = new ContactsBean();
			backCB.setCall(et_call.getText().toString());
			backCB.setMobile(et_mobile.getText().toString());
		}
		// A bean taken from a history row is stored unchanged, even if its fields were edited
		// after the tap.
		SharedPrefUtil.setHistoryContactsList(this, backCB);
	}


	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        // Only RESULT_OK is handled, so a cancelled pick leaves both fields untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCode_v_call) {//查联系人				
            	try {
            		
	                Uri conatctData = data.getData();
	
	                Cursor cursor = managedQuery(conatctData, null, null, null, null);
	                if (cursor.moveToFirst()) {
	                    
	                    // The Contacts row holds no number, so its _ID is used to query the phone
	                    // table for that contact.
	                    String contactId =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	
	                    String name = cursor.getString(cursor
	                            .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
	                    // Default text for a contact with no phone row; it is written into the
	                    // mobile field as it is.
	                    String phonenum ="此联系人暂未输入电话号码";
	                    Cursor phones =getContentResolver()
	                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                                    null,
	                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
	                                    new String[] { contactId },
	                                    null);
	                    //一个人可能有几个号码
	                    if (phones.moveToFirst()) {
	                    	// Only the first phone row is used when a contact has several numbers.
	                    	phonenum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                    }
	                    et_mobile.setText(phonenum);
	    				et_call.setText(name);
	    				
	                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                        phones.close();
	                    }
	                   
	                }
	
	                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                    cursor.close();
	                }
            	} catch (Exception e) {
				}
            }

        }

      
        // super runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }



}
