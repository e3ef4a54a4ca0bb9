/*
 * Binds a list of CommonPlaceBean entries to list rows, each with a left area showing name, mobile
 * and address and a right-hand view of fixed width. getView inflates common_place_item only when
 * no recycled row is given, caches its child views in a ViewHolder kept as the row's tag, and then
 * resets layout params and texts for the current position. A tap on the right-hand view goes to
 * the listener passed to the constructor, together with the bean and its position. The adapter
 * keeps the list by reference, and getCount, getItem and getView all read that list.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.CommonPlaceBean;

import java.util.ArrayList;

//常用地址适配器
public class SwipeAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's own list object, so later changes
	 * made by the caller show up here. A null list makes getCount throw NullPointerException.
	 */
	private ArrayList<CommonPlaceBean> data = new ArrayList<>(); //地址集合
	private Context mContext = null;
	/**
	 * Width in pixels given to item_right on every bind, while item_left is set to MATCH_PARENT.
	 */
	private int mRightWidth = 0;       //右侧按钮宽度
	/**
	 * May be null; the click handler checks it before calling.
	 */
	private IOnItemRightClickListener mListener = null; //右侧按钮监听事件

	public interface IOnItemRightClickListener {
		void onRightClick(View v, CommonPlaceBean commonPlace, int position);
	}

	public SwipeAdapter(Context context, ArrayList<CommonPlaceBean> data, int rightWidth, IOnItemRightClickListener listener) {
		mContext = context;
		this.data = data;
		mRightWidth = rightWidth;
		mListener = listener;
	}

	public ArrayList<CommonPlaceBean> getData() {
		return data;
	}

	public void setData(ArrayList<CommonPlaceBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Captured by the click listener below; because each bind sets a new listener on the
		// recycled view, a tap reports the position that was last bound to it.
		int thisPosition = position;
		// A null convertView means there is no recycled row. Inflating with attachToRoot false
		// uses the parent's layout params but leaves adding the row to the list.
		if (convertView == null) {
			//装载布局文件常用布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_place_item, parent  , false);
			holder = new ViewHolder();
			holder.item_left = convertView.findViewById(R.id.item_left);
			holder.item_right = convertView.findViewById(R.id.item_right);
			holder.tv_customername = (TextView) convertView.findViewById(R.id.tv_customername);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
					
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置自适应
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		//设置文本
		holder.tv_customername.setText(data.get(thisPosition).getName());
		holder.tv_mobile.setText(data.get(thisPosition).getMobile());
		holder.tv_place.setText(data.get(thisPosition).getAddress());
		

		holder.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The bean is read from the list at click time, not at bind time. If the list
					// has shrunk since then, get throws IndexOutOfBoundsException.
					mListener.onRightClick(v, data.get(thisPosition), thisPosition); 
				}

			}
		});

		return convertView;
	}
	//常用地址列表项的控件
	private class ViewHolder {
		View item_left;
		View item_right;
		TextView tv_customername;
		TextView tv_mobile;
		TextView tv_place;
		TextView tv_delete;
	}

}
