/*
 * Shows the steps of an order's progress as a vertical timeline, one row per JSONObject in the
 * fastjson array, each with the step text and a formatted time. The row's position decides the
 * icon and which connector lines show. Rows reuse a ViewHolder kept in the view tag.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.R;
import com.synetro.utils.StringUtil;

/** 
 * 订单查询订单状态适配器 
 */
public class MyExecutingServiceAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mLi;
	/**
	 * 订单状态
	 */
	JSONArray order_steps;

	public MyExecutingServiceAdapter(Context context, JSONArray order_steps) {
		super();
		this.context = context;
		this.order_steps = order_steps;

		mLi = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return order_steps != null && order_steps.size() > 0 ? order_steps
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return order_steps != null && order_steps.size() > 0 ? order_steps
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mLi.inflate(
					R.layout.activity_executing_service_steps_item, null);
			vh = new ViewHolder();
			vh.v_line1 = convertView.findViewById(R.id.v_line1);
			vh.v_line2 = convertView.findViewById(R.id.v_line2);
			vh.tv_step = (TextView) convertView.findViewById(R.id.tv_step);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.iv_waiting = (ImageView) convertView
					.findViewById(R.id.iv_waiting);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = order_steps.getJSONObject(position);
		// The first row gets the order_distribute icon and hides the line above it; INVISIBLE
		// keeps the space so the icons line up across rows.
		if (position == 0) {
			vh.iv_waiting.setImageResource(R.drawable.order_distribute);
			vh.v_line1.setVisibility(View.INVISIBLE);
		} else {
			vh.iv_waiting.setImageResource(R.drawable.order_distribute_2);
			vh.v_line1.setVisibility(View.VISIBLE);
		}
		// The last row hides the line below it, so a one-step list shows neither line.
		if (position == order_steps.size() - 1) {
			vh.v_line2.setVisibility(View.INVISIBLE);
		} else {
			vh.v_line2.setVisibility(View.VISIBLE);
		}
		vh.tv_step.setText(jo.getString("order_step_content"));
		// The "time" value must be a numeric string; it is parsed to a long before
		// StringUtil.getStringDate formats it, and otherwise Long.parseLong throws
		// NumberFormatException.
		vh.tv_time.setText(StringUtil.getStringDate(Long.parseLong(jo
				.getString("time"))));

		return convertView;
	}

	public class ViewHolder {

		View v_line1, v_line2;
		TextView tv_step, tv_time;
		ImageView iv_waiting;
	}
}
