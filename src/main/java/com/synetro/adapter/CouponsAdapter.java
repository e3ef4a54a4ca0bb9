/*
 * Renders a list of Coupons rows showing validity, amount and use state. A coupon whose state text
 * is "已使用" gets a dark background, and every other coupon gets the normal one. Rows are recycled
 * through a ViewHolder kept in each row's tag, and every bind sets the background and all three
 * texts again.
 */
package com.synetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synetro.activity.R;
import com.synetro.bean.Coupons;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponsAdapter extends BaseAdapter {

	private LayoutInflater couponsLi;
	private List<Coupons> coupons;
	/**
	 * 构造函数
	 * 
	 * @param context    用于创建LayoutInflater
	 * @param couponsLi  会被context创建的LayoutInflater替换
	 * @param coupons    对象List
	 */
	public CouponsAdapter(Context context, LayoutInflater couponsLi, List<Coupons> coupons) {
		super();
		this.couponsLi = couponsLi;
		this.coupons = coupons;
		// Replaces the inflater assigned two lines above, so the couponsLi argument has no lasting
		// effect.
		this.couponsLi = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return coupons != null ? coupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, the position itself is returned as a boxed Integer instead of a
		// coupon.
		return coupons != null ? coupons.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupons coupon = coupons.get(position);
		if (convertView == null) {
			convertView = couponsLi.inflate(R.layout.couponslvitem, null);
			// Padding is applied only when a row is first inflated; recycled rows keep it.
			convertView.setPadding(10, 10, 10, 10);
			ViewHolder vh = new ViewHolder();
			vh.couponseffective = (TextView) convertView.findViewById(R.id.couponsEffectiveTv);
			vh.couponsmoney = (TextView) convertView.findViewById(R.id.couponsmoneyTv);
			vh.couponsuseor = (TextView) convertView.findViewById(R.id.couponsuseorTv);
			convertView.setTag(vh);
		}
		ViewHolder vh;
		// The background is set on every bind because a recycled row may still carry the other
		// state's background.
		if (coupon.getCouponsuseor().equals("已使用")) {
			convertView.setBackgroundResource(R.drawable.youhuiheise);
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView.setBackgroundResource(R.drawable.couponsitembeijing);
			vh = (ViewHolder) convertView.getTag();
		}

		vh.couponseffective.setText(coupon.getCouponseffective());
		vh.couponsmoney.setText(coupon.getCouponsmoney());
		vh.couponsuseor.setText(coupon.getCouponsuseor());
		return convertView;
	}
	/**
	 * 控件 ViewHolder
	 */
	class ViewHolder {
		TextView couponseffective;
		TextView couponsmoney;
		TextView couponsuseor;
	}

}
