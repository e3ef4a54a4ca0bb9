/*
 * Renders OrderInfo records as activity_orderlist_item rows grouped under "未完成" (not completed)
 * and "已完成" (completed) headers, chosen from each order's status and the status of the row before
 * it. getView reuses rows through ViewHolder tags, formats time, service type, route, status and
 * fee, and shows the pay and cancel buttons by status and settlement flag. The button listeners
 * open CustomerEvaluation, CustomerEvaluationInfo or CancelOrderActivity, or show a toast.
 * Statuses "4" and "5" count as completed throughout.
 */
package com.synetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synetro.activity.CancelOrderActivity;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.CustomerEvaluationInfo;
import com.synetro.activity.R;
import com.synetro.bean.OrderInfo;
import com.synetro.enums.Enum_OrderStatus;
import com.synetro.enums.Enum_ServiceType;
import com.synetro.utils.DoubleOperationUtil;
import com.synetro.utils.MyApplication;
import com.synetro.utils.MyDateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> orderlist;//装载总的数据
	private LayoutInflater li;
	private List<OrderInfo> orderlistsave = new ArrayList<OrderInfo>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions =  MyApplication.getDisplayImageOptions();
	public MyOrderListAdapter(Context context,List<OrderInfo> orderlist){
		this.context=context;
		this.orderlist=orderlist;
		li=LayoutInflater.from(context);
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
			convertView = li.inflate(R.layout.activity_orderlist_item, null);
			vh = new ViewHolder();
			vh.rl_title=(RelativeLayout) convertView.findViewById(R.id.rl_title);
			vh.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			vh.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_servicetype=(TextView) convertView.findViewById(R.id.tv_servicetype);
			vh.tv_start=(TextView) convertView.findViewById(R.id.tv_start);
			vh.tv_end=(TextView) convertView.findViewById(R.id.tv_end);
			vh.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			vh.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			vh.rl_button=(RelativeLayout) convertView.findViewById(R.id.rl_button);
			vh.btn_cancel=(Button) convertView.findViewById(R.id.btn_cancel);
			vh.btn_pay=(Button) convertView.findViewById(R.id.btn_pay);
			vh.btn_evalua=(Button) convertView.findViewById(R.id.btn_evalua);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final OrderInfo orderinfo =orderlist.get(position) ;
		// The first row always shows a header, labelled completed when its status is "4" or "5"
		// and not completed otherwise.
		if(position==0){//此位置为第一条，已完成或未完成
			vh.rl_title.setVisibility(View.VISIBLE);
			if(orderinfo.getOrder_status().equals("4")||orderinfo.getOrder_status().equals("5")){//已完成
				vh.tv_type.setText("已完成");
			}else{
				vh.tv_type.setText("未完成");
			}
		}else{
			// Later rows hide the header unless the status switches here from not completed to
			// completed. Example: statuses 1, 2, 4, 5 give "未完成" at row 0, nothing at row 1, "已完成"
			// at row 2 and nothing at row 3; a switch the other way, 4 then 1, shows no header.
			vh.rl_title.setVisibility(View.GONE);
			String statusP=orderlist.get(position-1).getOrder_status();
			
			String status=orderinfo.getOrder_status();
			if((!statusP.equals("4")&&!statusP.equals("5"))&&(status.equals("4")||status.equals("5"))){//前面的不是已完成，本条的是已完成
				vh.rl_title.setVisibility(View.VISIBLE);
				vh.tv_type.setText("已完成");
			}
		
		}
		vh.rl_button.setVisibility(View.GONE);
		vh.rl_button.setVisibility(View.VISIBLE);
		
		// Pay shows for status "3" or "4" while issettlement is not "1". Status "5" and settled
		// orders never get it.
		if((orderinfo.getOrder_status().equals("4")||orderinfo.getOrder_status().equals("3"))&&!orderinfo.getIssettlement().equals("1"))//已完成，未支付
		{
			vh.btn_pay.setVisibility(View.VISIBLE);
		}else{
			vh.btn_pay.setVisibility(View.GONE);
		}
		// Cancel is hidden for status 3, 4 or 5 or for a settled order. For example, status "4"
		// unsettled shows pay and hides cancel, while status "1" unsettled hides pay and shows
		// cancel.
		if(orderinfo.getOrder_status().equals("3")||orderinfo.getOrder_status().equals("4")||orderinfo.getOrder_status().equals("5")||orderinfo.getIssettlement().equals("1")){
			vh.btn_cancel.setVisibility(View.GONE);	
		}else{
			vh.btn_cancel.setVisibility(View.VISIBLE);
		}
	
		long t=0l;
		// An add_time containing a colon is converted by MyDateUtil.getTimeSeconds; any other
		// value is parsed directly as a long. Both results feed getStringDate with a month, day,
		// hour and minute pattern.
		if(orderinfo.getAdd_time().contains(":")){
			t=MyDateUtil.getTimeSeconds(orderinfo.getAdd_time());
		}else{
			t=Long.parseLong(orderinfo.getAdd_time());
		}
		vh.tv_time.setText(MyDateUtil.getStringDate(t,"MM月dd日 HH:mm"));
		vh.tv_servicetype.setText(Enum_ServiceType.getName(orderinfo.getServicetype()));
		vh.tv_start.setText(orderinfo.getDeparture_place());
		vh.tv_end.setText(orderinfo.getArrive_place());
		vh.tv_status.setText(Enum_OrderStatus.getName(orderinfo.getOrder_status()));
		// The fee goes through DoubleOperationUtil.round with 0 as the scale and is prefixed with
		// the yuan sign.
		vh.tv_money.setText("¥"+DoubleOperationUtil.round(orderinfo.getPay_fee(), 0));
		/**
		 * 支付
		 */
		vh.btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No payment happens here; the tap only shows a toast telling the user to contact
				// customer service.
				Toast.makeText(context, "未支付订单请联系客服", Toast.LENGTH_SHORT).show();
			}
		});
		/**
		 * 评价
		 */
		vh.btn_evalua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares Enum_OrderStatus.getIndex of the status against "4" and "5", so taps on
				// other orders do nothing. A point_type of "0" opens CustomerEvaluation and any
				// other value opens CustomerEvaluationInfo, both with the same five extras.
				if(Enum_OrderStatus.getIndex(orderinfo.getOrder_status()).equals("4")||Enum_OrderStatus.getIndex(orderinfo.getOrder_status()).equals("5")){
					if(orderinfo.getPoint_type().equals("0")){
						Intent intent=new Intent();
						intent.setClass(context, CustomerEvaluation.class);
						intent.putExtra("order_id",orderinfo.getId()); 
						intent.putExtra("order_sn",orderinfo.getOrder_sn()); 
						intent.putExtra("driver_id",orderinfo.getDriver_id());
						intent.putExtra("servicetype",orderinfo.getServicetype());
						intent.putExtra("status",orderinfo.getStatus());
						context.startActivity(intent);
					}else{
						Intent intent=new Intent();
						intent.setClass(context, CustomerEvaluationInfo.class);
						intent.putExtra("order_id",orderinfo.getId()); 
						intent.putExtra("order_sn",orderinfo.getOrder_sn()); 
						intent.putExtra("driver_id",orderinfo.getDriver_id());
						intent.putExtra("servicetype",orderinfo.getServicetype());
						intent.putExtra("status",orderinfo.getStatus());
						context.startActivity(intent);
					}
				}
		   	     
		   	 }
		});
		/**
		 * 取消
		 */
		vh.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//启动取消订单activity
				if(orderinfo.getOrder_status().equals("3")||orderinfo.getOrder_status().equals("4")||orderinfo.getOrder_status().equals("5")||orderinfo.getIssettlement().equals("1")){
					Toast.makeText(context, "订单不能取消,请联系客服处理", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent();
					intent.setClass(context, CancelOrderActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("order_id", orderinfo.getId());
					bundle.putString("order_sn", orderinfo.getOrder_sn());
					// The service type is sent as its Enum_ServiceType.getIndex value, packed in a
					// Bundle with the order id and serial number.
					bundle.putString("servicetype", Enum_ServiceType.getIndex(orderinfo.getServicetype()));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
		   	 }

	   });
		return convertView;
	}
	/**
	 * Caches a row's child views in its tag so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		Button btn_cancel,btn_pay,btn_evalua;
		TextView tv_type,tv_time,tv_servicetype,tv_start,tv_end,tv_status,tv_money;
		RelativeLayout rl_title,rl_button;
	}
}
