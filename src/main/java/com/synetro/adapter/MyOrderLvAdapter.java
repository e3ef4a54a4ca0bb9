/*
 * Renders OrderInfo records as myorderlist_item rows showing serial number, service type, driver,
 * status, contact and addresses, with cancel and pay-now actions on each row. getView reuses rows
 * through ViewHolder tags and sets button visibility from status, service type, settlement and pay
 * mode. Pay-now gathers every listed order that shares the tapped order's parent order id, totals
 * their fees and tips, and starts CalculateCostAigainActivity with parallel id, driver and serial
 * lists. Cancel starts CancelOrderActivity.
 */
package com.synetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.R;
import com.synetro.activity.fastdelivery.CalculateCostAigainActivity;
import com.synetro.bean.OrderInfo;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.utils.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLvAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> orderlist;//装载总的数据
	private LayoutInflater inflater;
	/**
	 * Scratch buffer refilled on each pay-now tap with the orders to settle together; between taps
	 * it holds the last tap's group.
	 */
	private List<OrderInfo> orderlistsave = new ArrayList<OrderInfo>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions =  MyApplication.getDisplayImageOptions();
	public MyOrderLvAdapter(Context context,LayoutInflater inflater,List<OrderInfo> orderlist){
		this.context=context;
		this.inflater=inflater;
		this.orderlist=orderlist;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		if (orderlist == null || orderlist.size() == 0) {
			return 0;
		}
		return orderlist.size();
	}
	@Override
	public Object getItem(int position) {
		// With no list, this returns the position boxed as an Integer rather than null.
		return orderlist!=null?orderlist.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myorderlist_item, null);
			convertView.setPadding(10, 10, 10, 10);
			vh = new ViewHolder();
			vh.ordersnTv=(TextView) convertView.findViewById(R.id.ordersnTv);
			vh.servicetypeTv=(TextView) convertView.findViewById(R.id.servicetypeTv);
			vh.servicenameTv=(TextView) convertView.findViewById(R.id.servicenameTv);
			vh.orderstatusTv=(TextView) convertView.findViewById(R.id.orderstatusTv);
			vh.servicemobileTv=(TextView) convertView.findViewById(R.id.servicemobileTv);
			vh.addressTv1=(TextView) convertView.findViewById(R.id.addressTv1);
			vh.startaddressTv=(TextView) convertView.findViewById(R.id.startaddressTv);
			vh.addressTv2=(TextView) convertView.findViewById(R.id.addressTv2);
			vh.endaddressTv=(TextView) convertView.findViewById(R.id.endaddressTv);
			vh.cancelorderBtn=(TextView) convertView.findViewById(R.id.cancelorderBtn);
			vh.btn_paynow=(TextView) convertView.findViewById(R.id.btn_paynow);
			
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final OrderInfo orderinfo =orderlist.get(position) ;
		vh.ordersnTv.setText(orderinfo.getOrder_sn());
		vh.servicetypeTv.setText(Enum_ServiceType.getName(orderinfo.getServicetype()));
		vh.servicenameTv.setText(orderinfo.getDriver_name());
		vh.orderstatusTv.setText(Enum_OrderStatus.getName(orderinfo.getOrder_status()));
		vh.servicemobileTv.setText(orderinfo.getDriver_mobile());
		vh.startaddressTv.setText(orderinfo.getDeparture_place());
		vh.endaddressTv.setText(orderinfo.getArrive_place());
		// The first address label depends on the Enum_ServiceType.getIndex value: "1" gives the
		// appointment address label and "2" the pickup address label. Any other index leaves the
		// label unchanged.
		if(Enum_ServiceType.getIndex(orderinfo.getServicetype()).equals("1")){
			vh.addressTv1.setText("预约地址");
		}else if(Enum_ServiceType.getIndex(orderinfo.getServicetype()).equals("2")){
			vh.addressTv1.setText("取件地址");
		}
		// Cancel is hidden only when the raw status is "3".
		if("3".equals(orderinfo.getOrder_status())){
			vh.cancelorderBtn.setVisibility(View.GONE);
		} else {
			vh.cancelorderBtn.setVisibility(View.VISIBLE);
		}
		//快趟如果订单未支付并且提交订单时选择货到支付，订单状态改为：待支付
		if("2".equals(orderinfo.getServicetype())&&"0".equals(orderinfo.getIssettlement())&&"1".equals(orderinfo.getPay_mode())){
			vh.orderstatusTv.setText("待支付");
			vh.btn_paynow.setVisibility(View.VISIBLE);
		} else {
			vh.btn_paynow.setVisibility(View.GONE);
		}
		vh.btn_paynow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buffer is cleared first so orders gathered on a previous tap do not add to
				// this total.
				orderlistsave.clear();
				//父订单支付
				if(orderinfo.getParentorder_id() != null && !"".equals(orderinfo.getParentorder_id())) {
					for(int i=0;i<orderlist.size();i++){
						if(orderinfo.getParentorder_id().equals(orderlist.get(i).getParentorder_id())){
							orderlistsave.add(orderlist.get(i));
						}
					}
				} else {
					orderlistsave.add(orderinfo);
				}
				
				Double money =0.00;
				String mobile="";
				
				Double tip=0.00;
				ArrayList<String> orderIdList=new ArrayList<String>();
				ArrayList<String> orderSnList=new ArrayList<String>();
				ArrayList<String> driver_idList=new ArrayList<String>();
				
				
				// Fees and tips are parsed with Double.valueOf and summed; a non-numeric value
				// throws NumberFormatException. Example: fees "10" and "15.5" with tips "2" and
				// "0" give money 25.5 and tip 2.0. The three lists stay index-aligned.
				if(orderlistsave.size()>0){
					for(int i=0;i<orderlistsave.size();i++){
						money=money+Double.valueOf(orderlistsave.get(i).getPay_fee());
						orderIdList.add(orderlistsave.get(i).getId());
						driver_idList.add(orderlistsave.get(i).getDriver_id());
						orderSnList.add(orderlistsave.get(i).getOrder_sn());
						tip=tip+Double.valueOf(orderlistsave.get(i).getTip());
					}
					// The mobile number comes from the tapped order even when several orders are
					// grouped.
					mobile=orderinfo.getMobile();
				}
				Intent intent = new Intent();
				intent.setClass(context,CalculateCostAigainActivity.class);
				// Money and tip travel as Double extras and the three lists as ArrayList<String>
				// extras.
				intent.putExtra("money",money);
				intent.putExtra("mobile",mobile);
				intent.putExtra("order_id",orderIdList);
				intent.putExtra("driver_id", driver_idList);
				intent.putExtra("order_sn", orderSnList);
				intent.putExtra("tip", tip);
				context.startActivity(intent);
				
			}
		});
		
		// Unlike pay-now, cancel acts on the tapped order alone; its service type is sent as the
		// Enum_ServiceType.getIndex value inside a Bundle.
		vh.cancelorderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//启动取消订单activity
				Intent intent=new Intent();
			   	intent.setClass(context, CancelOrderActivity.class);
			   	Bundle bundle=new Bundle();
			   	bundle.putString("order_id", orderinfo.getId());
			   	bundle.putString("order_sn", orderinfo.getOrder_sn());
			   	bundle.putString("servicetype", Enum_ServiceType.getIndex(orderinfo.getServicetype()));
			   	intent.putExtras(bundle);
			   	context.startActivity(intent);
		   	 }
	   });
		return convertView;
	}
	
	/**
	 * Caches a row's child views in its tag so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView ordersnTv;
		TextView servicetypeTv;
		TextView servicenameTv;
		TextView orderstatusTv;
		TextView servicemobileTv;
		TextView addressTv1;
		TextView startaddressTv;
		TextView addressTv2;
		TextView endaddressTv;
		TextView cancelorderBtn;
		TextView btn_paynow;
	}
}
