/*
 * Keyword searches go through a single PoiSearch created in onCreate and released in onDestroy.
 * Results arrive asynchronously in poiSearchResultListener, which refills poiList, and
 * AddressAdapter draws rows from that same list. Tapping a row stores selectedPoi and shows it in
 * tv_selected. Confirm builds both loose extras and a LocInfo from that selection. The search city
 * comes from the saved LocInfo, or from the saved current city when that is blank.
 */
package com.synetro.activity;

import android.support.v4.app.FragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.synetro.bean.LocInfo;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约地址选择：按关键字在当前城市搜索地点，选中一项并填写门牌号后返回
 * name、addr、no、latitude、longitude（另附 LocInfo "loc"）。
 */
public class ReservationAddressActivity extends FragmentActivity {
	public static final String TAG = "ReservationAddressActivity";

	ImageView iv_back;
	EditText et_keyword;
	EditText et_no;
	TextView tv_selected;
	ListView lv_address;
	Button btn_confirm;

	PoiSearch mPoiSearch = null;
	LocInfo mLocInfo;
	/**
	 * Fixed in onCreate; every search in this screen is limited to this city.
	 */
	String city = "";
	List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	/**
	 * Not cleared when a new search replaces poiList, so an earlier choice stays valid until
	 * another row is tapped.
	 */
	PoiInfo selectedPoi = null;
	AddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_address);

		mLocInfo = SharedPrefUtil.getLocInfo(this);
		// mLocInfo is dereferenced directly here, so SharedPrefUtil.getLocInfo must return an
		// object.
		city = mLocInfo.city;
		if (StringUtil.isBlank(city)) {
			city = SharedPrefUtil.getCurCity(this);
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_no = (EditText) findViewById(R.id.et_no);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		lv_address = (ListView) findViewById(R.id.lv_address);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		adapter = new AddressAdapter();
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter counts and draws poiList, so the clicked position indexes the same
				// list the row came from.
				selectedPoi = poiList.get(position);
				tv_selected.setText(selectedPoi.name + " " + selectedPoi.address);
			}
		});
		iv_back.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A search is sent on every edit. Blank text sends none, so clearing the field
				// leaves the previous results listed.
				search(s.toString());
			}
		});

		// The listener must be in place before the first search below, because results are
		// delivered only to it.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
		// 一进来先按当前位置的地点名搜索附近
		search(mLocInfo.poi);
	}

	@Override
	protected void onDestroy() {
		// Releases the search object; after this no more results reach the listener.
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_confirm:
				back();
				break;
			default:
				break;
			}
		}
	};

	private void search(String keyword) {
		if (StringUtil.isBlank(keyword)) {
			return;
		}
		// Only the first page (pageNum 0) of matches is requested.
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(0));
	}

	private void back() {
		// Confirming without a selection only shows a toast and keeps the screen open; the house
		// number may be empty.
		if (selectedPoi == null) {
			Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
			return;
		}
		String no = et_no.getText().toString();
		LocInfo loc = new LocInfo();
		loc.poi = selectedPoi.name;
		loc.addr = selectedPoi.address;
		loc.city = selectedPoi.city;
		loc.detailed = no;
		// LocInfo stores the coordinates as strings through concatenation, while the separate
		// extras below carry them as doubles.
		loc.lat = selectedPoi.location.latitude + "";
		loc.lon = selectedPoi.location.longitude + "";

		Intent intent = new Intent();
		intent.putExtra("name", selectedPoi.name);
		intent.putExtra("addr", selectedPoi.address);
		intent.putExtra("no", no);
		intent.putExtra("latitude", selectedPoi.location.latitude);
		intent.putExtra("longitude", selectedPoi.location.longitude);
		intent.putExtra("loc", loc);
		setResult(RESULT_OK, intent);
		finish();
	}

	OnGetPoiSearchResultListener poiSearchResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// A not-found result empties the list so earlier matches are not shown for the new
			// keyword. Other error codes leave the list unchanged.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				poiList.clear();
				adapter.notifyDataSetChanged();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				poiList.clear();
				for (PoiInfo poi : result.getAllPoi()) {
					// Entries without a location are dropped because back() reads
					// location.latitude and location.longitude from the chosen entry.
					if (poi.location != null) {
						poiList.add(poi);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {
		}
	};

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return poiList.size();
		}

		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, because poiList has no ids of its own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only new rows are inflated; passing false keeps the
			// list view in charge of attaching the row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.reservation_address_item, parent, false);
			}
			PoiInfo poi = poiList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(poi.name);
			((TextView) convertView.findViewById(R.id.tv_addr)).setText(poi.address);
			return convertView;
		}
	}
}
