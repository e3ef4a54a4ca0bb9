/*
 * List adapter for common places that can be narrowed by typed text. getView shows each entry's
 * poi and address. An inner Filter replaces the shown list with the entries whose address or poi
 * starts with the prefix. The first filtering run copies the current list into mUnfilteredData,
 * and every later run filters that copy, so each prefix is matched against the full set rather
 * than the previous result. publishResults swaps mList and notifies the view, which then reads the
 * new list through getCount, getItem and getView.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.CommonPlaceBean;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ACTCommonPlaceAdapter extends BaseAdapter implements Filterable {
	public static final String TAG = "ACTCommonPlaceAdapter";
	private Context context;

	/**
	 * The list currently shown; it is replaced by each filter result.
	 */
	private List<CommonPlaceBean> mList;

	/**
	 * Copy taken at the first filtering run; later changes to the list passed to the constructor
	 * are not seen by filtering.
	 */
	private ArrayList<CommonPlaceBean> mUnfilteredData;
	private ArrayFilter mFilter;

	public ACTCommonPlaceAdapter(List<CommonPlaceBean> list, Context context) {
		super();
		this.mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		Log.i(TAG, ( mList == null?0: mList.size() ) + "");
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; a position outside a non-empty list still throws
		// from List.get.
		return mList != null && mList.size() >= 1 ? mList.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, position + "getView(int position, View convertView, ViewGroup parent)");
		ViewHolder holder = null;
		View view = null;
		// The two TextViews are looked up once, when a row is first inflated; recycled rows get
		// them back from their tag.
		if (convertView == null) {
			view = View.inflate(context, R.layout.act_commom_place_item, null);
			holder = new ViewHolder();
			holder.tv_poi= (TextView) view.findViewById(R.id.tv_poi);
			holder.tv_place= (TextView) view.findViewById(R.id.tv_place);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		CommonPlaceBean cp  = mList.get(position);
		// A leading space is put in front of both values.
		holder.tv_poi.setText(" "+cp.getPoi());
		holder.tv_place.setText(" "+cp.getAddress());

		return view;
	}

	static class ViewHolder {
		//显示的小区名
		public TextView tv_poi;
		public TextView tv_place;
	};

	@Override
	public Filter getFilter() {
		Log.i(TAG, "getFilter ");
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<CommonPlaceBean>(mList);
			}

			// An empty or null prefix restores the full copy. results.values is then the copy
			// itself, so after publishing, mList and mUnfilteredData are the same list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<CommonPlaceBean> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// The prefix is lowercased, but startsWith compares it with the stored text as it
				// is. For example, typing "Ab" matches an address beginning "ab" but not one
				// beginning "Ab".
				String prefixString = prefix.toString().toLowerCase();
				final ArrayList<CommonPlaceBean> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();
				final ArrayList<CommonPlaceBean> newValues = new ArrayList<CommonPlaceBean>(count);
				CommonPlaceBean cp = null;
				for (int i = 0; i < count; i++) {
					cp = unfilteredValues.get(i);
					if (cp != null) {
						
						// Address is checked first and poi only when address does not match, so an
						// entry is added at most once.
						if (cp.getAddress()!=null&&cp.getAddress().startsWith(prefixString)) {
							newValues.add(cp);
						}else if(cp.getPoi()!=null&&cp.getPoi().startsWith(prefixString)) {
							newValues.add(cp);
						} 

					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			Log.i(TAG, "publishResults " + results.count);
			mList = (List<CommonPlaceBean>) results.values;
			// With zero results the data set is invalidated instead of being reported as changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
