/*
 * Adapts a list of LocInfo search results to address_matching_item rows. Each row picks an icon by
 * its history flag and marks the current location, and when MyApplication.serviceType is 2 it also
 * shows contact details and the detailed address. Rows reuse a ViewHolder kept in the view tag.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.LocInfo;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;

import java.util.List;

/** 
 * 搜索结果适配器
 */
public class MyAddressMatchingAdapter extends BaseAdapter {

	private Context context;
	private List<LocInfo> list;
	private LayoutInflater mLi;
	
	public MyAddressMatchingAdapter(Context context,List<LocInfo> list) {
		super();
		this.context = context;
		this.list = list;
		mLi=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Returns zero for a null or empty list, and getItem likewise returns null then instead of
		// indexing.
		return list!=null && list.size()>0?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null && list.size()>0?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(convertView==null){
			convertView=mLi.inflate(R.layout.address_matching_item, null);
			vh=new ViewHolder();
			vh.tv_poi = (TextView) convertView.findViewById(R.id.tv_poi);
			vh.tv_current = (TextView) convertView.findViewById(R.id.tv_current);
			vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.rl_3 = (RelativeLayout) convertView.findViewById(R.id.rl_3);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		LocInfo locInfo= list.get(position);
		
		// History entries get the history icon and all others get the location icon; both branches
		// set it because rows are recycled.
		if(locInfo.isHistory){
			vh.iv_icon.setImageResource(R.drawable.history);
		}else{
			vh.iv_icon.setImageResource(R.drawable.location);
		}
		
		if(locInfo.isCurrent){
			vh.tv_current.setVisibility(View.VISIBLE);
		}else{
			vh.tv_current.setVisibility(View.GONE);
		}
		
		vh.tv_poi.setText(locInfo.poi);
		vh.tv_address.setText(locInfo.addr);
		// Hidden first so a recycled row never keeps another entry's contact, and shown again only
		// when serviceType is 2 and the contacts have a non-blank mobile.
		vh.rl_3.setVisibility(View.GONE);
		if(MyApplication.serviceType==2 && locInfo.contacts!=null && !StringUtil.isBlank(locInfo.contacts.getMobile())){
			vh.rl_3.setVisibility(View.VISIBLE);
			vh.tv_name.setText(locInfo.contacts.getCall());
			vh.tv_mobile.setText(locInfo.contacts.getMobile());
		}
		if(MyApplication.serviceType==2){
			// In service type 2 the address line becomes addr, "--", then detailed, so addr "A"
			// and detailed "B" show "A--B".
			vh.tv_address.setText(locInfo.addr+"--"+locInfo.detailed);
		}
		return convertView;
	}

	public class ViewHolder {

		TextView tv_poi, tv_current, tv_address, tv_name, tv_mobile;
		ImageView iv_icon;
		RelativeLayout rl_3;
	}
}
