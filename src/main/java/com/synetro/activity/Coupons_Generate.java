/*
 * Shows the signed-in user's generated coupons, fetched from "Corebusiness/getCouponCode", and
 * lets the user pick one and open Send_Coupons with its fields. onCreateView inflates the layout,
 * onActivityCreated reads the user and wires the send button and list, and each onResume reloads
 * from offset zero. LoadData parses the reply into three shared lists: every coupon, usable ones
 * and spent or invalid ones. MyBaseAdapter renders only the usable list. A footer row appends the
 * rest to the list on tap. A row tap stores the chosen coupon in web_couponsBeans, which the send
 * button reads.
 */
package com.synetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.Electronic_CouponsBeam;
import com.synetro.bean.User;
import com.synetro.dialog.DialogLoading;
import com.synetro.enums.Enum_OrderFrom;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class Coupons_Generate extends Fragment implements OnClickListener{

	private View view=null;
	private LinearLayout ly_isshow;
	private Button bn_send;//发送
	private static final String TAG = "Fragment_Coupons_Generate";
	/**
	 * Static, so every instance of this fragment shares the one list view reference; the response
	 * callbacks check it for null before stopping the refresh animation.
	 */
	private static PullToRefreshListView pullToRefresh = null;
	/**
	 * Every coupon parsed from the last responses, whatever its state.
	 */
	private List<Electronic_CouponsBeam>electronic_couponsBeans=new ArrayList<Electronic_CouponsBeam>();
	/**
	 * Coupons that still have copies to send and are not marked invalid; this list alone backs the
	 * adapter, so its indexes are the row indexes.
	 */
	private List<Electronic_CouponsBeam>electronic_valid_couponsBeans=new ArrayList<Electronic_CouponsBeam>();
	/**
	 * Coupons whose sendcount equals number or whose isvalid is "0"; shown only after the footer
	 * row is tapped.
	 */
	private List<Electronic_CouponsBeam>electronic_void_couponsBeans=new ArrayList<Electronic_CouponsBeam>();
	/**
	 * Coupon picked by the last row tap; the send button does nothing until this holds a coupon
	 * with a non-blank code.
	 */
	private Electronic_CouponsBeam web_couponsBeans=null;
	DialogLoading dl = null;
	/**
	 * Paging offset sent as "first": reset to 0 by a type 1 load, raised by one for type 2, and
	 * lowered again if a type 2 request fails.
	 */
	private int first=0;
	private int pagesize=15000;
	private boolean isFirstIn=true;
	MyBaseAdapter adapter = null;
	User bean=null;
	/**
	 * Footer row under the list; its position is used in the item click handler to tell it apart
	 * from coupon rows.
	 */
	View viewvoid=null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onCreateView having already set view, which the fragment lifecycle runs before
		// onActivityCreated.
		bean = SharedPrefUtil.getUserBean(view.getContext());
		setView();
		initPullToRefresh();
		if(isFirstIn){
			isFirstIn = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_electronic_coupons, container, false);
		return view;
	}

	private void setView(){	
		ly_isshow=(LinearLayout) view.findViewById(R.id.lly_isshow);
		bn_send=(Button) view.findViewById(R.id.btn_send);
		//发送
		bn_send.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Guard: with no selection or a blank code the tap is ignored, so Send_Coupons
				// never opens without a code.
				if(web_couponsBeans==null||StringUtil.isBlank(web_couponsBeans.Code())){
					return;
				}
				Intent it = new Intent(view.getContext(),Send_Coupons.class);
				Bundle bundle = new Bundle();
				bundle.putString("coupons_id", web_couponsBeans.getId());
				bundle.putString("code", web_couponsBeans.Code());
				bundle.putString("Deductible_amount", web_couponsBeans.getDeductible_amount());
				bundle.putString("number", web_couponsBeans.getNumber());
				bundle.putString("sendcount", web_couponsBeans.getSendcount());
				bundle.putString("bannertitle", "发送");
				// The values travel as one nested Bundle under the "sendcoupons" extra, so the
				// receiver must read that extra first.
				it.putExtra("sendcoupons", bundle);
				startActivity(it);
			}
		});
	}
	
	public void onClick(View arg0) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a fresh load at offset 0, including the return from Send_Coupons.
		LoadData(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		if(dl!=null){
			dl.dismiss();
			dl=null;
		}
	}
	
	/**
	 * type 1 restarts at offset 0, type 2 asks for the next offset, and any other value keeps the
	 * current one.
	 */
	private void LoadData(int type){
		// Without a stored user no request is made and no dialog is shown.
		if(bean==null){
			return;
		}
		// The loading dialog is created once and reused for later loads until onDestroy drops it.
		if(dl==null){
			dl = new DialogLoading(view.getContext());
		}
		dl.show();
		if(type==1){
			first=0;
		}else if(type==2){
			first++;
		}
		Log.i("bean.getId()", bean.getId());
		RequestParams params = new RequestParams();
		params.put("customer_id",bean.getId());
		params.put("servicetype", "");
		params.put("first",String.valueOf(first));
		params.put("pagesize",String.valueOf(pagesize));
		params.put("type", "1");
		GoodClientHelper.postloopj("Corebusiness/getCouponCode", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "G电子券："+result);
				if(pullToRefresh!=null){
					pullToRefresh.onRefreshComplete();
				}
				if(dl!=null){
					dl.dismiss();
				}
				if(!StringUtil.isBlank(result)){
					String status = "";
					String msg = "";
					JSONArray ja = null;
					try{
						JSONObject jo = JSON.parseObject(result);
						ja = jo.getJSONArray("data");
						// Any parse failure, or a missing status or msg key, is swallowed here;
						// status then stays "", so the error branch below runs and may show an
						// empty toast.
						status = jo.get("status").toString();
						msg = jo.get("msg").toString();
					}catch(Exception e){}
					if(!status.isEmpty()&&status.equals("1")){
						viewvoid.setVisibility(View.VISIBLE);
						// An empty or missing data array leaves all three lists unchanged, even
						// for a type 1 reload.
						if (ja != null && ja.size() > 0){
							// Only a type 1 load clears the lists; a type 2 load appends to what
							// is there.
							if(type==1){
								if(electronic_couponsBeans!=null&&electronic_couponsBeans.size()>0){
									electronic_couponsBeans.clear();
								}
								electronic_void_couponsBeans.clear();
								electronic_valid_couponsBeans.clear();
							}
							for (int i = 0; i < ja.size(); i++) {
								JSONObject jo1 = ja.getJSONObject(i);
								Electronic_CouponsBeam ob = JSON.parseObject(jo1.toJSONString(), Electronic_CouponsBeam.class);
								electronic_couponsBeans.add(ob);
								// Strings are compared, so sendcount "5" with number "5" goes to
								// the spent list, while sendcount "3", number "5", isvalid "1"
								// goes to the usable list.
								if(ob.getSendcount().equals(ob.getNumber())||ob.getIsvalid().equals("0")){
									electronic_void_couponsBeans.add(ob);
								}
								else{
									electronic_valid_couponsBeans.add(ob);
								}
							}
						}
					}else{
						Log.e(TAG, "错误信息："+msg);
						Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
					}
				}
				// Any success hides the action bar, but web_couponsBeans keeps its selection, so
				// the send button still works.
				ly_isshow.setVisibility(View.GONE);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}
			@Override
			public void onFailure(Throwable error, String errorMsg) {
				if(pullToRefresh!=null){
					pullToRefresh.onRefreshComplete();
				}
				// Undoes the offset step made for this failed type 2 request, so a retry asks for
				// the same page.
				if(type==2){
					first--;
				}
				if(dl!=null){
					dl.dismiss();
				}
				Toast.makeText(view.getContext(), errorMsg, Toast.LENGTH_LONG).show();
				Log.d(TAG, "onFailure()" + errorMsg);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				Log.d(TAG, "onFailure()" + errorMsg);
			}
		});
	}
	
	private void initPullToRefresh() {
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		adapter = new MyBaseAdapter();
		// The footer is added before setAdapter so the list view wraps the adapter with it.
		viewvoid = LinearLayout.inflate(view.getContext(),R.layout.look_void_coupous, null);
		pullToRefresh.getRefreshableView().addFooterView(viewvoid,null,true);
		pullToRefresh.setAdapter(adapter);
		// Only the pull-from-start gesture is enabled, so onPullUpToRefresh, the only caller of
		// LoadData(2), is not reached in this mode.
		pullToRefresh.setMode(Mode.PULL_FROM_START);
		pullToRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Lists are emptied before the request is sent; the notify on the last line of
				// this handler runs at once, so the list is blank until the response arrives.
				if(electronic_couponsBeans!=null&&electronic_couponsBeans.size()>0){
					electronic_couponsBeans.clear();
				}
				electronic_valid_couponsBeans.clear();
				electronic_void_couponsBeans.clear();
				viewvoid.setVisibility(View.VISIBLE);
				LoadData(1);
				adapter.notifyDataSetChanged();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LoadData(2);
				adapter.notifyDataSetChanged();
			}

		});
		pullToRefresh.getRefreshableView().setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ly_isshow.setVisibility(View.VISIBLE);
				// Coupon rows sit one position past their list index, so the footer is at size+1:
				// with 3 usable coupons rows are 1 to 3 and the footer is 4.
				if(electronic_valid_couponsBeans.size()+1==position){
					// Tapping the footer hides it and appends the spent coupons to the adapter's
					// list; they stay there until the next type 1 reload clears it.
					viewvoid.setVisibility(View.GONE);
					for(int i=0;i<electronic_void_couponsBeans.size();i++){
						electronic_valid_couponsBeans.add(electronic_void_couponsBeans.get(i));
					}
					adapter.notifyDataSetChanged();
					// The action bar, made visible at the top of this handler, stays only if a
					// coupon with a code is already selected.
					if(web_couponsBeans!=null&&!StringUtil.isBlank(web_couponsBeans.Code())){
						return;
					}
					ly_isshow.setVisibility(View.GONE);
					return;
				}
				try{
					int index = 0;
					// Position 0 is clamped to index 0, so a tap there acts on the first coupon.
					if(position>0){
						index = position-1;
					}
					// Tapping the already-selected coupon leaves the selection as it is and keeps
					// the bar visible.
					if(electronic_valid_couponsBeans.get(index).getIs_select()){
						return;
					}
					// Single choice: only the tapped index is flagged and stored, every other
					// coupon is cleared.
					for(int i=0;i<electronic_valid_couponsBeans.size();i++){
						if(i==index){
							web_couponsBeans = electronic_valid_couponsBeans.get(i);
							electronic_valid_couponsBeans.get(i).setIs_select(true);
						}
						else{
							electronic_valid_couponsBeans.get(i).setIs_select(false);
						}
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e){}
				if(web_couponsBeans!=null&&!StringUtil.isBlank(web_couponsBeans.Code())){
					return;
				}
				ly_isshow.setVisibility(View.GONE);
			}
		});
		init();
	}
	
	/**
	 * Sets the pull labels for both ends; the second group of calls writes to the same proxies, so
	 * the refreshing label that shows is the one set last.
	 */
	private void init() {
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");

		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
	}

	/**
	 * Counts and serves only electronic_valid_couponsBeans, which also holds the spent coupons
	 * after a footer tap.
	 */
	class MyBaseAdapter extends BaseAdapter{
		public int getCount() {
			return electronic_valid_couponsBeans.size();
		}
		public Object getItem(int position) {
			return electronic_valid_couponsBeans.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Electronic_CouponsBeam electronic_couponsBean = (Electronic_CouponsBeam) getItem(position);
			ViewHolder viewHolder = null;
			// Row views are recycled: child views are looked up once and cached in a ViewHolder
			// kept as the row's tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(view.getContext(), R.layout.my_generate_coupons_item, null);
				viewHolder.lly_bg = (LinearLayout) convertView.findViewById(R.id.lly_bg);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.imv_type1 = (ImageView) convertView.findViewById(R.id.imv_type1);
				viewHolder.imv_type2 = (ImageView) convertView.findViewById(R.id.imv_type2);
				viewHolder.imv_type3 = (ImageView) convertView.findViewById(R.id.imv_type3);
				viewHolder.imv_type4 = (ImageView) convertView.findViewById(R.id.imv_type4);
				viewHolder.tv_jx=(TextView) convertView.findViewById(R.id.tv_jx);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				viewHolder.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.rdntn_isselect = (RadioButton) convertView.findViewById(R.id.rdntn_isselect);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				viewHolder.tv_jy = (TextView) convertView.findViewById(R.id.tv_jy);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.rdntn_isselect.setChecked(electronic_couponsBean.getIs_select());
			// Same spent-or-invalid rule as in LoadData; such rows get greyed icons and text. The
			// icon visibility set in either branch is overwritten below, so only backgrounds and
			// colours from these branches remain.
			if(electronic_couponsBean.getSendcount().equals(electronic_couponsBean.getNumber())||electronic_couponsBean.getIsvalid().equals("0")){
				if(electronic_couponsBean.getType().equals("1")){
					viewHolder.imv_type1.setVisibility(View.GONE);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.daijiahui);
				}
				if(electronic_couponsBean.getType().equals("2")){
					viewHolder.imv_type1.setVisibility(View.GONE);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
				}
				if(!electronic_couponsBean.getType().equals("2")&&!electronic_couponsBean.getType().equals("1")){
					viewHolder.imv_type1.setBackgroundResource(R.drawable.daijiahui);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
				}
				viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
				viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
				viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
				viewHolder.tv_number.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
			}
			else{
				if(electronic_couponsBean.getType().equals("1")){
					viewHolder.imv_type1.setVisibility(View.GONE);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.daijia);
				}
				if(electronic_couponsBean.getType().equals("2")){
					viewHolder.imv_type1.setVisibility(View.GONE);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisong);
				}
				if(!electronic_couponsBean.getType().equals("2")&&!electronic_couponsBean.getType().equals("1")){
					viewHolder.imv_type1.setBackgroundResource(R.drawable.daijia);
					viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisong);
				}
				viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));
				viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));
				viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_000000));
				viewHolder.tv_number.setTextColor(view.getContext().getResources().getColor(R.color.color_000000));
			}
			viewHolder.imv_type1.setVisibility(View.GONE);
			viewHolder.imv_type2.setVisibility(View.GONE);
			viewHolder.imv_type3.setVisibility(View.GONE);
			viewHolder.imv_type4.setVisibility(View.GONE);
			// Type is read as a set of digits by substring match, so type "1,3" shows icons 1 and
			// 3 and hides 2 and 4.
			if(electronic_couponsBean.getType().contains("1")){
				viewHolder.imv_type1.setVisibility(View.VISIBLE);
			}
			if(electronic_couponsBean.getType().contains("2")){
				viewHolder.imv_type2.setVisibility(View.VISIBLE);
			}
			if(electronic_couponsBean.getType().contains("3")){
				viewHolder.imv_type3.setVisibility(View.VISIBLE);
			}
			if(electronic_couponsBean.getType().contains("4")){
				viewHolder.imv_type4.setVisibility(View.VISIBLE);
			}
			// order_from is a comma list turned into names joined with "、": "1,2" gives
			// name(1)、name(2). A value of "0" hides tv_jx. When it is blank the source text is not
			// set, so a recycled row keeps its old text.
			if(!StringUtil.isBlank(electronic_couponsBean.getOrder_from())){
				if("0".equals(electronic_couponsBean.getOrder_from())){
					viewHolder.tv_jx.setVisibility(View.GONE);
				}else{
					viewHolder.tv_jx.setVisibility(View.VISIBLE);
				}
				String[] ordfm = electronic_couponsBean.getOrder_from().split(",");
				String ordname = "";
				for(int i=0;i<ordfm.length;i++){
					if(i==(ordfm.length-1)){
						ordname += Enum_OrderFrom.getName(ordfm[i]);
					}else{
						ordname += Enum_OrderFrom.getName(ordfm[i])+"、";
					}
				}
				viewHolder.tv_source.setText(ordname);
			}
			// limit "1" is a fixed window; the times are parsed as seconds and the day count is
			// their difference divided by 86400: start 1000000 and end 1864000 give 10, so
			// "有效期10天". A parse failure leaves 0.
			if(electronic_couponsBean.getLimit().equals("1")){
				int day = 0;
				try{
					int end_day = Integer.valueOf(electronic_couponsBean.getEnd_time());
					int strat_day = Integer.valueOf(electronic_couponsBean.getStart_time());
					day = (end_day - strat_day)/(24*60*60);
				}catch(Exception e){}
				viewHolder.tv_time.setText("有效期"+day+"天");
			}
			// limit "2" is a relative period: validity_period_type "3600" means hours, any other
			// value means days.
			if(electronic_couponsBean.getLimit().equals("2")){
				if(electronic_couponsBean.getValidity_period_type().equals("3600")){
					viewHolder.tv_time.setText("有效期"+electronic_couponsBean.getValidity_period()+"小时");
				}else{
					viewHolder.tv_time.setText("有效期"+electronic_couponsBean.getValidity_period()+"天");
				}
			}
			int n = 0;
			try{
				// Copies left is number minus sendcount, for example 10 minus 3 gives 7; a
				// non-numeric value leaves 0.
				n = Integer.parseInt(electronic_couponsBean.getNumber())-Integer.parseInt(electronic_couponsBean.getSendcount());
			}catch(Exception e){}
			viewHolder.tv_number.setText("("+electronic_couponsBean.getNumber()+",有效"+n+"张)");
			String money = null;
			try{
				money = electronic_couponsBean.getDeductible_amount();
				// Drops the decimal part, so "20.00" shows "20". With no "." the substring call
				// throws, and the full string, already stored in money, is shown unchanged.
				money=money.substring(0,money.indexOf("."));
			}catch(Exception e){}
			viewHolder.tv_money.setText(money);
			viewHolder.tv_discount.setText("满"+electronic_couponsBean.getRule_amount()+"使用");	
			return convertView;
		}
	
		/**
		 * Holds the row's child views so getView does not search the layout again for recycled
		 * rows.
		 */
		class ViewHolder {
			private LinearLayout lly_bg;
			private TextView tv_money;//金额
			private ImageView imv_type1;
			private ImageView imv_type2;
			private ImageView imv_type3;
			private ImageView imv_type4;
			private TextView tv_jx;
			private TextView tv_time;//时间
			private TextView tv_discount;//折扣
			private TextView tv_use;//使用方式
			private TextView tv_source;//来源
			private RadioButton rdntn_isselect;//是否被选中
			private TextView tv_name;//电子券
			private TextView tv_number;//剩余数量
			private TextView tv_jy;//￥
		}
	}
}
