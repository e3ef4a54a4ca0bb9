/*
 * List adapter for saved contacts that can be narrowed by typed text. getView shows each entry's
 * name and mobile number. An inner Filter keeps the entries whose mobile or name starts with the
 * prefix. The first filtering run snapshots the current list into mUnfilteredData, and all later
 * runs filter that snapshot, so each new prefix starts from the full set. publishResults swaps
 * mList, and getCount, getItem and getView then read the swapped list.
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

public class ACTCommonmolieAdapter extends BaseAdapter implements Filterable {
	/**
	 * Uses the same tag text as ACTCommonPlaceAdapter, so the log lines of both adapters look
	 * alike.
	 */
	public static final String TAG = "ACTCommonPlaceAdapter";
	private Context context;

	private List<CommonPlaceBean> mList;

	/**
	 * Taken as a copy on the first filtering run; later changes to the constructor's list are not
	 * seen by filtering.
	 */
	private ArrayList<CommonPlaceBean> mUnfilteredData;
	private ArrayFilter mFilter;

	public ACTCommonmolieAdapter(List<CommonPlaceBean> list, Context context) {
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
		// Null only for a null or empty list; a position outside a non-empty list still throws.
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
		if (convertView == null) {
			// Reuses the place row layout: the tv_poi view shows the name and tv_place shows the
			// mobile number.
			view = View.inflate(context, R.layout.act_commom_place_item, null);
			holder = new ViewHolder();
			holder.tv_name= (TextView) view.findViewById(R.id.tv_poi);
			holder.tv_molibe= (TextView) view.findViewById(R.id.tv_place);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		CommonPlaceBean cp  = mList.get(position);
		// Each value is shown with a leading space.
		holder.tv_name.setText(" "+cp.getName());
		holder.tv_molibe.setText(" "+cp.getMobile());

		return view;
	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_molibe;
	};

	@Override
	public Filter getFilter() {
		Log.i(TAG, "getFilter ");
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	//过滤逻辑
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<CommonPlaceBean>(mList);
			}

			// An empty prefix publishes the snapshot object itself, so mList and the snapshot then
			// share one list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<CommonPlaceBean> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Only the prefix is lowercased; the name and mobile are compared as stored. For
				// example, "Li" becomes "li" and does not match a name stored as "Li…".
				String prefixString = prefix.toString().toLowerCase();
				final ArrayList<CommonPlaceBean> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();
				final ArrayList<CommonPlaceBean> newValues = new ArrayList<CommonPlaceBean>(count);
				CommonPlaceBean cp = null;
				for (int i = 0; i < count; i++) {
					cp = unfilteredValues.get(i);
					if (cp != null) {
						
						// Mobile is tried before name, so an entry matching both is still added
						// only once.
						if (cp.getMobile()!=null&&cp.getMobile().startsWith(prefixString)) {
							newValues.add(cp);
						}else if(cp.getName()!=null&&cp.getName().startsWith(prefixString)) {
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
			// With no matches the data set is invalidated rather than reported as changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
