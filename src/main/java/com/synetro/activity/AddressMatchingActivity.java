/*
 * Lets the user pick an address and hands it back to the caller as a LocInfo. Typing in the first
 * field runs a paged in-city POI search, whose results arrive asynchronously in onGetPoiResult and
 * fill addrList behind a pull-to-refresh list, with the stored current location pinned at index 0.
 * When that field is empty the list shows saved history instead: from shared preferences, or from
 * the Customer/customeAddress endpoint when service type is "2". Tapping a row fills both fields;
 * for a blank or "1" service type it returns at once, otherwise the user completes the detail
 * field and taps confirm. back() writes the detail text into the chosen entry, stores it as
 * history and finishes with it as the "loc" extra.
 */
package com.synetro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.synetro.adapter.MyAddressMatchingAdapter;
import com.synetro.bean.ContactsBean;
import com.synetro.bean.CustomerAddressBean;
import com.synetro.bean.LocInfo;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddressMatchingActivity extends Activity implements View.OnClickListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {

    public static final String TAG = "AddressMatchingActivity";
    public static final int requestCode_1 = 1001;
    public static final int requestCode_2 = 1002;
    public static final int requestCode_2_1 = 10021;
    public static final int requestCode_2_2 = 10022;
    public static final int requestCode_3 = 1003;
    public static final int requestCode_4 = 1004;
    public static final int resultCode_1 = 1011;
    public static final int resultCode_2 = 1012;
    public static final int resultCode_2_1 = 10121;
    public static final int resultCode_2_2 = 10122;
    public static final int resultCode_3 = 1013;
    public static final int resultCode_4 = 1014;
    /**
     * The state below is shared by the search callbacks, the text watchers and the list handlers,
     * all on the UI thread.
     */
    private SharedPreferences sf;
    EditText et_address, et_address2;
    ImageView iv_clear,iv_clear2;
    RelativeLayout rl_back,rl_search2,rl_confirm;
    PullToRefreshListView pullToRefresh;
    MyAddressMatchingAdapter adapter;
    View v_line;

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Page number passed to pageNum. Typing and pull-down reset it to 0 and pull-up adds one. A
     * failed search steps it back, so pulling up from page 1 to 2 and failing leaves 1, and the
     * next pull-up asks for page 2 again.
     */
    private int load_Index = 0;
    private List<LocInfo> addrList = new ArrayList<LocInfo>();
    private List<LocInfo> historyaddrList = new ArrayList<LocInfo>();
    /**
     * Current location from preferences, flagged isCurrent. It is re-inserted at index 0 whenever
     * the list is rebuilt, and it supplies the default city and keyword for searches.
     */
    LocInfo mLocInfo = null;
    /**
     * Row the user tapped; it stays null until a row is picked, and back() refuses to finish while
     * it is null.
     */
    LocInfo backLocInfo = null;
    String mobile = "", servicetype = "", addrtype = "";
    User bean = null;
    /**
     * Set just before a tap fills et_address, so the watcher fired by that setText skips a new
     * search.
     */
    boolean isItemClick = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_matching);
        // The user bean is needed only for the server-side address history; when it is null,
        // service type "2" shows no history.
        bean = SharedPrefUtil.getUserBean(this);
        mLocInfo = SharedPrefUtil.getLocInfo(this);
        if (mLocInfo!=null) {
			mLocInfo.isCurrent=true;
		}
        
        
        // Each extra defaults to an empty string, so the fields are never null, and the equals
        // calls below rely on that.
        if (getIntent()!=null&&getIntent().getExtras()!=null) {
        	mobile = getIntent().getExtras().getString("mobile","");
    		servicetype = getIntent().getExtras().getString("servicetype","");
    		addrtype = getIntent().getExtras().getString("addrtype","");
		}
        // Falls back to the application-wide service type, converted to a String by concatenation.
        if (StringUtil.isBlank(servicetype)) {
    		servicetype = MyApplication.serviceType+"";
    	}
        
        // Runs last because it reads servicetype to decide which controls to show.
        initView();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every resume, so coming back to this screen shows saved addresses
        // rather than the last search.
        getHistoryAddrList();
    }

    @Override
    protected void onDestroy() {
        // Releases both search instances created in initView before the activity is torn down.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * Binds views and listeners, creates the POI and suggestion search objects with this activity
     * as their listener, and shows the detail field and confirm button only for service types
     * other than blank or "1".
     */
    private void initView() {
        initPullToRefresh();
        v_line = findViewById(R.id.v_line);
        rl_search2 = (RelativeLayout)findViewById( R.id.rl_search2);
        rl_back = (RelativeLayout)findViewById( R.id.rl_back);
        rl_confirm = (RelativeLayout)findViewById( R.id.rl_confirm);
        et_address = (EditText)findViewById(R.id.et_address);
        et_address2 = (EditText)findViewById(R.id.et_address2);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear2 = (ImageView) findViewById(R.id.iv_clear2);

        rl_back.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);
        et_address.setOnClickListener(this);
        et_address2.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_clear2.setOnClickListener(this);
        
        // One watcher per field; the watcher checks the field id to decide whether to search or
        // only toggle a clear icon.
        et_address.addTextChangedListener(new AddressTextWatcher(et_address));
        et_address2.addTextChangedListener(new AddressTextWatcher(et_address2));

        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        
        if(StringUtil.isBlank(servicetype)||servicetype.equals("1")){
        	rl_confirm.setVisibility(View.GONE);
        	v_line.setVisibility(View.GONE);
        	rl_search2.setVisibility(View.GONE);
        }else{
        	rl_confirm.setVisibility(View.VISIBLE);
        	v_line.setVisibility(View.VISIBLE);
        	rl_search2.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Sets up the list in both pull directions and the row-click handling that turns a tapped
     * entry into backLocInfo.
     */
    private void initPullToRefresh() {
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
        adapter = new MyAddressMatchingAdapter(this, addrList);
        pullToRefresh.setAdapter(adapter);

        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page; the search result lands later in
                // onGetPoiResult, which rebuilds the list.
                load_Index = 0;
                searchButtonProcess(null);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, which onGetPoiResult appends rather than
                // replacing.
                load_Index++;
                searchButtonProcess(null);
                adapter.notifyDataSetChanged();
            }
        });
        pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {  
        	  
            @Override  
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {  
                Log.i(TAG, "onItemClick "+position);  
                // Raised before setText so the first field's watcher, which runs inside setText,
                // sees it, clears it and does not search again.
                isItemClick = true;
                // the pull-to-refresh header takes list position 0
                if (position>0) {
					position = position-1;
				}
                // Any exception while reading the row or filling the fields is caught, so the flag
                // reset and list reset below still run.
                try {
                	backLocInfo = (LocInfo) adapter.getItem(position);
                	et_address.setText(backLocInfo.getShortAddress());
                	et_address2.setText(backLocInfo.detailed);
                	
                	
                	// Moves focus to the detail field so the user can finish the address there.
                	et_address2.setFocusable(true);
                	et_address2.setFocusableInTouchMode(true);
                	et_address2.requestFocus();
                	et_address2.requestFocusFromTouch();
                	// Blank or "1" service types need no detail and return the pick at once;
                	// others show one of two fixed prompts depending on whether the detail field
                	// is empty.
                	if(StringUtil.isBlank(servicetype)||servicetype.equals("1")){
                		back();
                	}else{
                		if(StringUtil.isBlank(et_address2.getText().toString())){
                			Toast.makeText(AddressMatchingActivity.this, "\u7487\u5cf0\uff5e\u9350\u6b12\ue1db\u7f01\u55d7\u6e74\u9367\ufffd,\u9410\u7470\u56ae\u7ead\ue1bc\u757e\u6769\u65bf\u6d16", Toast.LENGTH_SHORT).show();
                		}else{
                			Toast.makeText(AddressMatchingActivity.this, "\u7487\u98ce\u5063\u9351\u8364\u2018\u7039\u6c33\u7e51\u9365\ufffd", Toast.LENGTH_SHORT).show();
                		}
                	}
				} catch (Exception e) {
				}
                isItemClick = false;
                // After a pick, non-"1" service types collapse the list to just the current
                // location, leaving the chosen address in the fields.
                if (!servicetype.equals("1")) {
                	addrList.clear();
                	if (mLocInfo!=null) {
                		addrList.add(mLocInfo);
                	}
                	adapter = new MyAddressMatchingAdapter(AddressMatchingActivity.this, addrList);
                	pullToRefresh.setAdapter(adapter);
                	if (pullToRefresh != null) {
                		pullToRefresh.onRefreshComplete();
                	}
                	if (adapter != null) {
                		adapter.notifyDataSetChanged();
                	}
				}
                
            }  
        }); 
        init();
    }

    /**
     * Sets the texts of the header (pull-down) and footer (pull-up) loading layouts. The later
     * calls set the same proxies again, so their refreshing labels are the ones shown.
     */
    private void init() {
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("\u6d93\u5b2b\u5aba\u9352\u950b\u67ca...");
        startLabels.setRefreshingLabel("\u59dd\uff45\u6e6a\u675e\u85c9\u53c6...");
        startLabels.setReleaseLabel("\u93c0\u60e7\u7d11\u9352\u950b\u67ca...");

        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("\u6d93\u5a43\u5aba\u9352\u950b\u67ca...");
        endLabels.setRefreshingLabel("\u59dd\uff45\u6e6a\u675e\u85c9\u53c6...");
        endLabels.setReleaseLabel("\u93c0\u60e7\u7d11\u9352\u950b\u67ca...");

        pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("\u6d93\u5a43\u5aba\u9352\u950b\u67ca...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("\u93c0\u60e7\u7d11\u9352\u950b\u67ca...");
        pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u59dd\uff45\u6e6a\u9354\u72ba\u6d47...");

        pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("\u6d93\u5b2b\u5aba\u9352\u950b\u67ca...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("\u93c0\u60e7\u7d11\u9352\u950b\u67ca...");
        pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u59dd\uff45\u6e6a\u9354\u72ba\u6d47...");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_confirm:
            	// The prompt appears only for service types needing a detail address and an empty
            	// detail field; back() is reached in every case and finishes only if a row was
            	// picked.
            	if(!StringUtil.isBlank(servicetype)&&!servicetype.equals("1")){
            		if(et_address2.getText().toString().equals("")){
            			 Toast.makeText(this, "\u7487\u5cf0\uff5e\u9350\u6b12\ue1db\u7f01\u55d7\u6e74\u9367\ufffd,\u9410\u7470\u56ae\u7ead\ue1bc\u757e\u6769\u65bf\u6d16", Toast.LENGTH_SHORT).show();
            		}
			}
            	back();
            	
                break;
            case R.id.iv_clear:
                // Clearing the text also fires the watcher, which for this field reloads the
                // history list.
                et_address.setText("");
                iv_clear.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_clear2:
                et_address2.setText("");
                iv_clear2.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter is ignored, and callers pass null. A blank trimmed keyword falls back to the
     * current location's POI name, and the city falls back to a fixed name when no current
     * location is stored. Results arrive in onGetPoiResult.
     */
    public void searchButtonProcess(View v) {
        String keyword = et_address.getText().toString().trim();
        String city = "\u9362\u590a\u53f4";
    	if (mLocInfo != null) {
        	city = mLocInfo.city;
            if (StringUtil.isBlank(keyword)) {
            	keyword = mLocInfo.poi;
			}
		}
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(load_Index));
    }

    /**
     * Handles one page of search results, matching the paging kept in load_Index.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // Any failure ends the refresh spinner and undoes the page step, so a pull-up that fails
        // does not skip a page.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            pullToRefresh.onRefreshComplete();
            if (load_Index > 0) {
                load_Index--;
            }
        }
        // A null result or no match shows a fixed toast and leaves the current list unchanged.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "\u93c8\ue045\u58d8\u9352\ufffd", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	// Page 0 replaces the list, with the current location first; later pages append to
        	// what is there.
        	if (load_Index==0) {
        		addrList.clear();
        		if (mLocInfo!=null) {
        			addrList.add(mLocInfo);
        		}
        	}
        	
            for(PoiInfo poi:result.getAllPoi()) {
            	// POIs without an address are skipped, so a page may add fewer rows than the
            	// search returned.
            	if (poi.address != null) {
            		LocInfo locInfo = new LocInfo();
            		locInfo.addr = poi.address ;
            		locInfo.city = poi.city;
            		locInfo.lat = poi.location.latitude+"";
            		locInfo.lon = poi.location.longitude+"";
            		locInfo.poi = poi.name;
            		// Timestamp in seconds since the epoch.
            		locInfo.time = System.currentTimeMillis()/1000;
            		locInfo.mobile = mobile;
            		locInfo.servicetype = servicetype;
            		addrList.add(locInfo);
               
            	}
            }
            // A new adapter is built over addrList each time, and the refresh is ended.
            adapter = new MyAddressMatchingAdapter(this, addrList);
            pullToRefresh.setAdapter(adapter);

            if (pullToRefresh != null) {
                pullToRefresh.onRefreshComplete();
            }
            
            if (adapter != null) {
    			adapter.notifyDataSetChanged();
    		}
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "";
            // Builds a comma-separated list of the suggested city names, for example "A,B,", then
            // appends a fixed message.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
            	strInfo += cityInfo.city;
            	strInfo += ",";
            }
            strInfo += "\u93b5\u60e7\u57cc\u7f01\u64b4\u7049";
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
                    .show();
            return;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "\u93b6\u8fa8\u74d1\u951b\u5c7e\u6e6d\u93b5\u60e7\u57cc\u7f01\u64b4\u7049", Toast.LENGTH_SHORT)
                    .show();
        } else {
        	Toast.makeText(this, "\u9410\u7470\u56ae\u9366\u677f\u6d58\u5bee\u7470\u56ad\u7487\ufe3e\u7c8f\u7ed0\u6940\u5f5b\u95ab\u590b\u5ae8\n\r"+result.getName()+": "+result.getAddress(), Toast.LENGTH_SHORT)
            .show();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        Log.i(TAG, "onGetSuggestionResult");
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                Log.i(TAG, info.key);
        }

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }

    /**
     * Watches one address field. A non-empty first field starts a search from page 0; an emptied
     * first field reloads history; the detail field only toggles its clear icon.
     */
    private class AddressTextWatcher implements TextWatcher {
        private EditText view;

        /**
         * Accepts only an EditText and throws ClassCastException for any other view.
         */
        public AddressTextWatcher(View view) {
            if (view instanceof EditText) {
                this.view = (EditText) view;
            } else {
                throw new ClassCastException("view must be an instance Of TextView");
            }

        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
            if (edit.length() > 0) {
                switch (this.view.getId()) {
                    case R.id.et_address:
                        iv_clear.setVisibility(View.VISIBLE);
                        load_Index = 0;
                        // Text set from a row tap arrives here with the flag raised; the flag is
                        // reset and no search runs.
                        if (!isItemClick) {
                        	searchButtonProcess(null);
						}else{
							isItemClick = false;
						}
                        break;
                        
                    case R.id.et_address2:
                        iv_clear2.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

            } else {
                switch (this.view.getId()) {
                    case R.id.et_address:
                        iv_clear.setVisibility(View.INVISIBLE);
                        getHistoryAddrList();
                        break;

                    case R.id.et_address2:
                        iv_clear2.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        break;
                }
            }
        }

    }
    
    /**
     * When a row was picked, takes the detail text as typed at this moment, saves the entry to
     * history and finishes with it under "loc" and RESULT_OK. With no pick it only shows a toast
     * and stays open.
     */
    private void back(){
    	if (backLocInfo==null) {
    		Toast.makeText(this, "\u7487\u70fd\ufffd\u590b\u5ae8\u9366\u677f\u6f43", Toast.LENGTH_SHORT).show();
		}else{
			backLocInfo.detailed = et_address2.getText().toString();
			setHistoryAddrList();
			Intent intent = new Intent();
			intent.putExtra("loc", backLocInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
    }
    
    /**
     * For service type "2" the history comes from the server, through the cached list. For other
     * types it comes from preferences under an empty key. When that stored list is null or empty,
     * the list shown is left unchanged.
     */
    private void getHistoryAddrList(){
    	
    	if (servicetype.equals("2")) {
    		customeAddressService();
		}else{
	    	List<LocInfo> list = SharedPrefUtil.getHistoryAddrList(this, "");
	    	if (list!=null&&list.size()>0) {
				// addrList is replaced by the stored list itself, and the current location is
				// inserted at its front.
				addrList = list;
				if (mLocInfo!=null) {
					addrList.add(0, mLocInfo);
				}
				// A new adapter is built over the new list object.
				adapter = new MyAddressMatchingAdapter(this, addrList);
				pullToRefresh.setAdapter(adapter);
				if (pullToRefresh != null) {
					pullToRefresh.onRefreshComplete();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
    }
    /**
     * Flags the entry as history and not as the current location before saving, so it shows as a
     * past address when the list is loaded again.
     */
    private void setHistoryAddrList(){
    	backLocInfo.isHistory=true;
		backLocInfo.isCurrent=false;
    	SharedPrefUtil.setHistoryAddrList(this, backLocInfo);
    }
    /**
     * Does nothing without a logged-in user. It uses the cached server history when available, so
     * the request goes out only while historyaddrList is empty; a non-empty response fills that
     * cache for later calls.
     */
    private void customeAddressService(){
    	if (bean!=null) {
    		if (historyaddrList!=null&&historyaddrList.size()>0) {
    			// The copy keeps the cache separate from addrList, so inserting the current
    			// location does not change historyaddrList.
    			addrList = new ArrayList<LocInfo>(historyaddrList);
    			if (mLocInfo!=null) {
    				addrList.add(0, mLocInfo);
    			}
    			adapter = new MyAddressMatchingAdapter(this, addrList);
    			pullToRefresh.setAdapter(adapter);
    			if (pullToRefresh != null) {
    				pullToRefresh.onRefreshComplete();
    			}
    			if (adapter != null) {
    				adapter.notifyDataSetChanged();
    			}
			}else{
    			// These locals shadow the activity fields: the request always sends an empty
    			// mobile and name, service type "2" and a limit of 15, with only customer_id taken
    			// from the user.
    			String customer_id = bean.getId();
    	    	String mobile = "";
    	    	String customer_name  = "";
    	    	String servicetype = "2";
    	    	String limit  = "15";//条数
    	    	RequestParams params = new RequestParams();
    	        params.put("customer_id", customer_id);
    	        params.put("mobile", mobile);
    	        params.put("customer_name", customer_name);
    	        params.put("servicetype", servicetype);
    	        params.put("limit", limit);
    	        GoodClientHelper.getloopj("Customer/customeAddress", params, new AsyncHttpResponseHandler() {
            		@Override
            		public void onStart() {
            			super.onStart();
            		}
            		@Override
            		public void onSuccess(int statusCode, String content) {
            			super.onSuccess(statusCode, content);
            			Log.i(TAG, "customeAddressAdd "+content);
            			if (!StringUtil.isBlank(content)) {
            				JSONObject jo = null;
            				try {
            					jo = JSON.parseObject(content);
            					// Expects a JSON object whose "data" field holds an array of
            					// customer address records.
            					List<CustomerAddressBean> listaddr = JSON.parseArray(jo.getString("data"), CustomerAddressBean.class);
            					if (listaddr!=null&&listaddr.size()>0) {
            						historyaddrList = new ArrayList<LocInfo>();
            						for (CustomerAddressBean customerAddressBean : listaddr) {
            							LocInfo li = new LocInfo();
            							li.addr = customerAddressBean.getAddress();
            							ContactsBean contacts = new ContactsBean();
            							contacts.setCall(customerAddressBean.getName());
            							contacts.setMobile(customerAddressBean.getMobile());
            							contacts.setServicetype(customerAddressBean.getServicetype());
            							li.contacts = contacts;
            							
            							// count must be a numeric string; a non-numeric value
            							// throws, and the catch below drops every parsed entry.
            							li.count = Integer.parseInt(customerAddressBean.getCount());
            							li.describe = customerAddressBean.getDescribe();
            							li.detailed = customerAddressBean.getDoorplate();
            							
            							// Marked as history so these rows show as saved addresses.
            							li.isHistory=true;
            							
            							li.lat = customerAddressBean.getLatitude();
            							li.lon = customerAddressBean.getLongitude();
            							li.mobile = customerAddressBean.getMobile();
            							li.poi = customerAddressBean.getPoi();
            							li.servicetype = customerAddressBean.getServicetype();
            							historyaddrList.add(li);
            							
									}
            					}
            				} catch (Exception e) {
            					// On any parse or mapping error both lists are emptied, so the
            					// finally block shows only the current location.
            					historyaddrList = new ArrayList<LocInfo>();
            					addrList = new ArrayList<LocInfo>();
            				}finally{
            					// Runs after both success and failure of parsing, rebuilding the
            					// visible list from the cache plus the current location at index
            					// 0.
            					addrList = new ArrayList<LocInfo>(historyaddrList);
            					if (mLocInfo!=null) {
            						addrList.add(0, mLocInfo);
            					}
            					adapter = new MyAddressMatchingAdapter(AddressMatchingActivity.this, addrList);
            					pullToRefresh.setAdapter(adapter);
            					if (pullToRefresh != null) {
            						pullToRefresh.onRefreshComplete();
            					}
            					if (adapter != null) {
            						adapter.notifyDataSetChanged();
            					}
            				}
            				if (jo!=null) {
            					jo.getString("status").equals("1");
							}
            			}
            		}
            		@Override
            		public void onFailure(Throwable error, String content) {
            			// A network failure is only logged; the list and the cache stay as they
            			// were.
            			super.onFailure(error, content);
            			Log.i(TAG, "onFailure customeAddressAdd "+content);
            		}
            	});
			}
		}
    }
    /**
     * Sends backLocInfo to the Customer/customeAddressAdd endpoint. It needs a logged-in user and
     * a picked entry whose contacts is not null, since the mobile and name come from there. The
     * response is only logged.
     */
    private void customeAddressAddService(){
    	if (bean!=null) {
    		String customer_id = bean.getId();
    		String mobile = backLocInfo.contacts.getMobile();//手机号
    		String name = backLocInfo.contacts.getCall();//联系人
    		String address = backLocInfo.addr;//地址
    		String longitude = backLocInfo.lon;//经纬度
    		String latitude = backLocInfo.lat;//经纬度
    		// The door-plate field carries the detail text from the second field.
    		String doorplate = backLocInfo.detailed;//详细地址
    		String poi = backLocInfo.poi;//Poi信息
        	RequestParams params = new RequestParams();
            params.put("customer_id", customer_id);
            params.put("mobile", mobile);
            params.put("name", name);
            params.put("address", address);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("doorplate", doorplate);
            params.put("poi", poi);
            GoodClientHelper.getloopj("Customer/customeAddressAdd", params, new AsyncHttpResponseHandler() {
        		@Override
        		public void onStart() {
        			super.onStart();
        		}
        		@Override
        		public void onSuccess(int statusCode, String content) {
        			super.onSuccess(statusCode, content);
        			Log.i(TAG, "customeAddressAdd "+content);
        			StringUtil.isBlank(content);
        		}
        		@Override
        		public void onFailure(Throwable error, String content) {
        			super.onFailure(error, content);
        			Log.i(TAG, "onFailure customeAddressAdd "+content);
        		}
        	});
			
		}
    }
	
}
