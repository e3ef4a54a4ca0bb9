/*
 * Binds HistoricalOrder records to rows of the hdlvitem layout, showing a past order's start
 * address, cost, number, time, status and service type, with two tap actions. Tapping the
 * HditemRl5 area of an order whose point type is "0" opens CustomerEvaluation with the order's
 * ids. Tapping btn_again on a type "2" order reopens SendActivity or BuyActivity prefilled from
 * the order. Which controls show depends on the global IsGroup.getIsgroup() flag and the order's
 * service type, and rows are recycled through a ViewHolder in the view tag, so every bind resets
 * the texts, colours, visibility and listeners it uses.
 */
package com.synetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.BuyActivity;
import com.synetro.activity.fastdelivery.SendActivity;
import com.synetro.bean.HistoricalOrder;
import com.synetro.bean.IsGroup;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.utils.StringUtil;

import java.util.List;

public class HistoricalordesAdapter extends BaseAdapter {
	

	private Context context;
	private LayoutInflater HdLi;
	private List<HistoricalOrder> hd;

	public HistoricalordesAdapter(Context context, LayoutInflater hdLi,
			List<HistoricalOrder> hd) {
		super();
		this.context = context;
		HdLi = hdLi;
		this.hd = hd;
		// The inflater argument is replaced by one built from the context.
		HdLi = LayoutInflater.from(this.context);

	}

	
	/**
	 * 设置数据
	 */
	public void setList(List<HistoricalOrder> hd) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged() so the list
		// view rereads getCount() and rebinds its rows.
		this.hd=hd;
	}

	@Override
	public int getCount() {
		return hd != null && hd.size() != 0 ? this.hd.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hd != null ? this.hd.get(position) : position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = HdLi.inflate(R.layout.hdlvitem, null);
			convertView.setPadding(10, 10, 10, 10);
			vh = new ViewHolder();
			vh.startingAddress = (TextView) convertView
					.findViewById(R.id.startingAddressTv);
			vh.OrderCost = (TextView) convertView
					.findViewById(R.id.OrderCostTV);
			vh.Orderid = (TextView) convertView
					.findViewById(R.id.OrderidTv);
			vh.UndeOrderTime = (TextView) convertView
					.findViewById(R.id.UndeOrderTimeTv);
			vh.Pointtype = (TextView) convertView.findViewById(R.id.WtextView2);
			vh.OrderStatusTv=(TextView) convertView.findViewById(R.id.OrderStatusTv);
			vh.HditemRl5 = (RelativeLayout) convertView
					.findViewById(R.id.HditemRl5);
			
			vh.OrderStatusFwTv=(TextView) convertView.findViewById(R.id.OrderStatusFwTv);
			vh.btn_again = (TextView) convertView.findViewById(R.id.btn_again);
			vh.tv_groupmobile = (TextView) convertView.findViewById(R.id.tv_groupmobile);
			vh.rll_group = (RelativeLayout) convertView.findViewById(R.id.rll_group);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}	

		// Reset to the unrated black label before branching, so a recycled row whose point type is
		// neither "0" nor "1" does not keep the state of the order it showed earlier.
		vh.Pointtype.setText("未评价");
		vh.Pointtype.setTextColor(Color.parseColor("#000000"));
		
		final HistoricalOrder hd = this.hd.get(position);
		// When the group flag is "0", the group row is hidden and the reorder button shows only
		// for service type "2"; otherwise the group row shows and the button stays hidden for
		// types "0", "1" and "2".
		if("0".equals(IsGroup.getIsgroup()))
		{
			vh.rll_group.setVisibility(View.GONE);
			vh.tv_groupmobile.setText(hd.getMobile());
			if (!StringUtil.isBlank(hd.getServicetype())) {
				if(hd.getServicetype().equals("0") ||hd.getServicetype().equals("1") )
				{
					vh.OrderStatusFwTv.setText("代驾");
					vh.btn_again.setVisibility(View.GONE);
					
				}
				else if(hd.getServicetype().equals("2"))
				{
					vh.OrderStatusFwTv.setText("快送");
					vh.btn_again.setVisibility(View.VISIBLE);
					
				}
				// This replaces the text set in the branch above with the name from
				// Enum_ServiceType, so the branch only affects btn_again.
				vh.OrderStatusFwTv.setText(Enum_ServiceType.getName(hd.getServicetype()));
			}
		}
		else
		{
			vh.rll_group.setVisibility(View.VISIBLE);
			vh.tv_groupmobile.setText(hd.getMobile());
			if (!StringUtil.isBlank(hd.getServicetype())) {
				if(hd.getServicetype().equals("0") ||hd.getServicetype().equals("1") )
				{
					vh.OrderStatusFwTv.setText("代驾");
					vh.btn_again.setVisibility(View.GONE);
					
				}
				else if(hd.getServicetype().equals("2"))
				{
					vh.OrderStatusFwTv.setText("快送");
					vh.btn_again.setVisibility(View.GONE);
					
				}
				vh.OrderStatusFwTv.setText(Enum_ServiceType.getName(hd.getServicetype()));
			}
		}
		
		vh.HditemRl5.setEnabled(true);
		// The evaluation screen opens only for point type "0", receiving the order id, order
		// number, driver id, service type and status; type "1" does nothing here, and
		// setEnabled(false) below also stops its taps.
		vh.HditemRl5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(hd.getPoint_type().equals("0"))
				{
					Intent intent4 = new Intent();
					intent4.setClass(context, CustomerEvaluation.class);
					intent4.putExtra("order_id", hd.getId());
					intent4.putExtra("order_sn", hd.getOrder_sn());
					intent4.putExtra("driver_id", hd.getDriver_id());
					intent4.putExtra("servicetype", hd.getServicetype());
					intent4.putExtra("status", hd.getStatus());
					context.startActivity(intent4);	
				}
				else if(hd.getPoint_type().equals("1"))
				{
					
				}
				
			}
		});
		// Point type "1" marks the order as rated, disables the area and shows the label in white;
		// "0" restores the enabled, black state.
		if (hd.getPoint_type().equals("0")) {
			vh.HditemRl5.setEnabled(true);
			vh.Pointtype.setText("未评价");
			vh.Pointtype.setTextColor(Color.parseColor("#000000"));
			
			
		} else if (hd.getPoint_type().equals("1")) {
			vh.HditemRl5.setEnabled(false);
			vh.Pointtype.setText("已评价");
			vh.Pointtype.setTextColor(Color.parseColor("#FFFFFF"));
			

		}
		// 起点
		vh.startingAddress.setText(hd.getDeparture_place());
		// 费用信息
		double tip = 0;
		double pay_fee = 0;
		// A blank tip or fee counts as 0, and the sum goes to StringUtil.getDecimalFormat with 0,
		// so tip "5" and fee "32.5" pass 37.5; non-numeric text throws NumberFormatException.
		if (!StringUtil.isBlank(hd.getTip())) {
			tip = Double.parseDouble(hd.getTip());
		}
		if (!StringUtil.isBlank(hd.getPay_fee())) {
			pay_fee = Double.parseDouble(hd.getPay_fee());
		}
		vh.OrderCost.setText(StringUtil.getDecimalFormat((tip + pay_fee), 0));
		// 订单号
		vh.Orderid.setText(hd.getOrder_sn());
		// 下单时间
		vh.UndeOrderTime.setText(hd.getSubcribe_time());

		vh.OrderStatusTv.setText(hd.getStatus());
		
		// Re-enabled on every bind; the listener reads hd when tapped, so it acts on this row's
		// order.
		vh.btn_again.setEnabled(true);
		//再下一单
		vh.btn_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Only service type "2" reacts: getIssendorbuy() "1" opens SendActivity and
					// "2" opens BuyActivity, and both receive the same bundle keys.
					if(hd.getServicetype().equals("2"))
					{
						if (hd.getIssendorbuy().equals("1")) {

							Intent intent2 = new Intent();
							intent2.setClass(context, SendActivity.class);
							Bundle bundle3 = new Bundle();
							bundle3.putString("mobile",hd.getMobile());
							bundle3.putString("name",hd.getConsignee());
							bundle3.putString(
									"d_addr", hd.getDeparture_place());
							// Latitude comes from the y field and longitude from the x field;
							// Double.valueOf throws NumberFormatException if a coordinate is not
							// numeric.
							bundle3.putDouble("d_latitude",
									Double.valueOf(hd.getDeparture_y()));
							bundle3.putDouble("d_longitude",
									Double.valueOf(hd.getDeparture_x()));
							bundle3.putString(
									"a_addr", hd.getArrive_place());
							bundle3.putDouble("a_latitude",
									Double.valueOf(hd.getArrive_y()));
							bundle3.putDouble("a_longitude",
									Double.valueOf(hd.getArrive_x()));
							bundle3.putString("servicecontent",hd.getServicecontent());
							bundle3.putString("consigneename",hd.getConsigneename());
							bundle3.putString("consigneephone ", hd.getConsigneephone());
							intent2.putExtras(bundle3);
							context.startActivity(intent2);
						}
						if (hd.getIssendorbuy().equals("2")) {

							Intent intent2 = new Intent();
							intent2.setClass(context, BuyActivity.class);
							Bundle bundle3 = new Bundle();
							bundle3.putString("mobile",hd.getMobile());
							bundle3.putString("name",hd.getConsignee());
							bundle3.putString(
									"d_addr", hd.getDeparture_place());
							bundle3.putDouble("d_latitude",
									Double.valueOf(hd.getDeparture_y()));
							bundle3.putDouble("d_longitude",
									Double.valueOf(hd.getDeparture_x()));
							bundle3.putString(
									"a_addr", hd.getArrive_place());
							bundle3.putDouble("a_latitude",
									Double.valueOf(hd.getArrive_y()));
							bundle3.putDouble("a_longitude",
									Double.valueOf(hd.getArrive_x()));
							bundle3.putString("servicecontent",hd.getServicecontent());
							bundle3.putString("consigneename",hd.getConsigneename());
							bundle3.putString("consigneephone ", hd.getConsigneephone());
							intent2.putExtras(bundle3);
							context.startActivity(intent2);
						}
					}
				
			}
		});
		

		return convertView;
	}

	class ViewHolder {
		RelativeLayout HditemRl5;
		TextView startingAddress;
		TextView OrderCost;
		TextView Orderid;
		TextView UndeOrderTime;
		TextView Pointtype;
		TextView OrderStatusTv;
		TextView OrderStatusFwTv;
		TextView btn_again;
		TextView tv_groupmobile;
		RelativeLayout rll_group;
		

	}

}
