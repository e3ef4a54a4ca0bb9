/*
 * Binds a list of OrderCancelBean items to list rows. getCount and getItem report on the list, and
 * getView fills one row per position. The constructor keeps the caller's list reference rather
 * than a copy, so edits made to that list appear once the owning view refreshes.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.OrderCancelBean;

import java.util.List;

/**
 * 取消订单原因列表，每行一个原因。
 */
public class CancelAdapter extends BaseAdapter {

	private LayoutInflater mLi;
	private List<OrderCancelBean> cancelList;

	public CancelAdapter(Context context, List<OrderCancelBean> cancelList) {
		super();
		this.cancelList = cancelList;
		this.mLi = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view shows nothing instead of reaching
		// getView with that list.
		return cancelList != null ? cancelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cancelList != null && cancelList.size() > 0 ? cancelList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift whenever items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflating with a null parent ignores the parent's layout params. The ViewHolder
			// stored as the tag lets recycled rows skip findViewById.
			convertView = mLi.inflate(R.layout.cancel_reason_item, null);
			vh = new ViewHolder();
			vh.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_reason.setText(cancelList.get(position).getReason());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_reason;
	}
}
