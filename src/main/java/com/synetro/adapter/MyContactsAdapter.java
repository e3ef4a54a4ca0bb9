/*
 * Binds a list of ContactsBean items to rows that show each contact's call text and mobile.
 * getCount and getItem read the caller's list directly, and getView reuses recycled rows through a
 * ViewHolder tag. Because the list reference is kept rather than copied, changes to it appear
 * after the owning view refreshes.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.ContactsBean;

import java.util.List;

/**
 * 历史联系人列表，每行显示联系人称呼和手机号。
 */
public class MyContactsAdapter extends BaseAdapter {

	private LayoutInflater mLi;
	private List<ContactsBean> contactsList;

	public MyContactsAdapter(Context context, List<ContactsBean> contactsList) {
		super();
		this.contactsList = contactsList;
		this.mLi = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps the list view from binding any row.
		return contactsList != null ? contactsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contactsList != null && contactsList.size() > 0 ? contactsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view. Its two TextViews are
			// cached in the tag so later binds skip the lookups.
			convertView = mLi.inflate(R.layout.contacts_item, null);
			vh = new ViewHolder();
			vh.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
			vh.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The bean is fetched once per bind, and both fields are written every time so a recycled
		// row never shows stale text.
		ContactsBean contacts = contactsList.get(position);
		vh.tv_call.setText(contacts.getCall());
		vh.tv_mobile.setText(contacts.getMobile());
		return convertView;
	}

	public class ViewHolder {
		TextView tv_call;
		TextView tv_mobile;
	}
}
