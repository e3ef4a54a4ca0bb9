/*
 * Shows a list of drivers near the stored location fix. onCreate first binds the header views and
 * the list inside the pull-to-refresh widget, then sends one POST asking for the first page. On
 * success the callback parses the "data" array with Gson into Drivers beans and installs a new
 * DriverLvAdapter on that list. The failure and scroll callbacks are empty, so a failed request
 * leaves the list without an adapter.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.synetro.adapter.DriverLvAdapter;
import com.synetro.bean.Drivers;
import com.synetro.bean.LocInfo;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverLvActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	private RequestParams params;
	private HttpUtils httpUtils;
	private ListView driverLv;
	private RelativeLayout mapTopRl4, mapTopRl2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver);
		// init must run before initdata, because the success callback writes into driverLv, which
		// init assigns.
		init();
		initdata();
		
	}
	private void initdata() {
		httpUtils = new HttpUtils();
		// The fix comes from shared preferences, and its lon and lat are concatenated into the
		// query string as they are.
		LocInfo fix = SharedPrefUtil.getLocInfo(this);
		// The coordinates are the stored location fix: m_loc_x the longitude, m_loc_y the latitude.
		// first=1 with pagesize=10 asks for the first ten drivers.
		httpUtils.send(HttpRequest.HttpMethod.POST, 
				GoodClientHelper.BASE_URL + "Customer/memberDriverList?m_loc_x="+fix.lon+"&m_loc_y="+fix.lat+"&first=1&pagesize=10"
		, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String result = responseInfo.result;
				Log.d("TAG", "+++++++++++++++++++++++++" +Thread.currentThread().getName()+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getJSONArray throws JSONException when "data" is missing or is not an array;
					// the catch below then leaves the list unchanged.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic type ArrayList<Drivers>,
					// so Gson builds Drivers objects instead of generic maps.
					Type type = new TypeToken<ArrayList<Drivers>>(){}.getType();
					List<Drivers> driverlist = gson.fromJson(jsonArray.toString(), type);
					DriverLvAdapter adapter = new DriverLvAdapter(DriverLvActivity.this, null, driverlist);
					driverLv.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void init() {
		mapTopRl4 = (RelativeLayout) findViewById(R.id.mapTopRl4);
		mapTopRl2 = (RelativeLayout) findViewById(R.id.mapTopRl2);
		// The adapter goes on the inner ListView of the PullToRefreshListView; no refresh listener
		// is attached in this class.
		driverLv = ((PullToRefreshListView) findViewById(R.id.pullToRefresh)).getRefreshableView();
		mapTopRl4.setOnClickListener(this);
		mapTopRl2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// mapTopRl2 opens PersonalInformationActivity and leaves this screen on the back stack;
		// mapTopRl4 closes it.
		switch (view.getId()) {
		case R.id.mapTopRl2:
			Intent intent = new Intent();
			intent.setClass(DriverLvActivity.this, PersonalInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.mapTopRl4:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
