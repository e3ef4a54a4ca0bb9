/*
 * Shows the stored user's electronic coupons in a pull-to-refresh list. Each resume or pull-down
 * posts to Corebusiness/getCouponCode, parses the JSON "data" array into coupon beans, and splits
 * them into a valid list and a void list; a coupon is void when its end time sorts before now or
 * its status is "2". The adapter shows only the valid list. A footer row sits below it, and
 * tapping the footer appends the void coupons so they draw in the greyed expired or used style.
 * The loading dialog, the paging offset and the three lists are shared by the request callback,
 * the adapter and the list listeners.
 */
package com.synetro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/*
 * 电子优惠券
 */
public class Coupons_Electronic extends Fragment {

	private static final String TAG = "Fragment_Coupons_Electronic";

	/**
	 * Static, so every instance of this fragment shares it, and each call to initPullToRefresh
	 * sets it again.
	 */
	private static PullToRefreshListView pullToRefresh = null;

	private View view = null;

	/**
	 * Every coupon parsed since the last full reload. The adapter reads only the valid list, not
	 * this one.
	 */
	private List<Electronic_CouponsBeam> electronic_couponsBeans = new ArrayList<Electronic_CouponsBeam>();
	/**
	 * Backs the adapter. It holds coupons not yet past their end time and not in status "2", and
	 * the void coupons are added to it after a footer tap.
	 */
	private List<Electronic_CouponsBeam> electronic_valid_couponsBeans = new ArrayList<Electronic_CouponsBeam>();
	/**
	 * Expired or used coupons. They stay off screen until the footer is tapped.
	 */
	private List<Electronic_CouponsBeam> electronic_void_couponsBeans = new ArrayList<Electronic_CouponsBeam>();

	/**
	 * Created on the first load and reused after that. Each response dismisses it, and onDestroy
	 * releases it.
	 */
	DialogLoading dl = null;
	
	/**
	 * Page index sent as "first". A reload resets it to 0, a load-more adds 1, and a failed
	 * load-more takes the 1 back off.
	 */
	private int first = 0;
	/**
	 * Sent unchanged as the "pagesize" parameter on every request.
	 */
	private int pagesize = 15000;
	private boolean isFirstIn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept in a field because the adapter, LoadData and the listeners take their Context and
		// child views from it.
		view = inflater.inflate(R.layout.my_electronic_coupons, container, false);
		
		return view;
	}
	
	MyBaseAdapter adapter = null;

	User bean = null;

	View viewvoid = null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If no user is stored, this stays null and LoadData returns without sending a request.
		bean = SharedPrefUtil.getUserBean(view.getContext());
		
		// Must run here, before onResume calls LoadData, because the success callback uses
		// viewvoid and adapter, and both are created in initPullToRefresh.
		initPullToRefresh();
		if(isFirstIn) {
			isFirstIn = false;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, including a return from another screen.
		LoadData(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.i(TAG, "onDestroy");
		
		// Ends a dialog that is still showing when the fragment is destroyed. Nulling the field
		// makes the next LoadData build a fresh dialog.
		if(dl != null) {
			dl.dismiss();
			dl = null;
		}
	}

	/**
	 * type 1 reloads from page 0 and replaces the lists. type 2 requests the next page and appends
	 * to the lists. Any other value keeps the current page index.
	 */
	private void LoadData(final int type) {
		
		if(bean != null) {
			// One dialog is shown per request. A second request sent before the first returns
			// reuses the same dialog.
			if(dl == null)
				dl = new DialogLoading(view.getContext());
			dl.show();

			// A load-more moves to the next page before sending, so "first" holds the requested
			// page. For example, after a reload, first is 0, and a pull-up makes it 1.
			if (type == 1)
				first = 0;
			else if (type == 2)
				first++;
			Log.i("bean.getId()", bean.getId());
			// Every value is sent as a string. servicetype is sent empty.
			RequestParams params = new RequestParams();
			params.put("customer_id",bean.getId());
			params.put("servicetype","");
			params.put("first", first + "");
			params.put("pagesize", pagesize + "");
			// Both callbacks stop the refresh indicator and close the dialog before doing anything
			// else, so the UI never stays stuck in loading whatever the outcome.
			GoodClientHelper.postloopj("Corebusiness/getCouponCode", params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					
					Log.i(TAG, "电子券："+result);

					if (pullToRefresh != null)
						pullToRefresh.onRefreshComplete();// 刷新数据完成
					
					if(dl != null)
						dl.dismiss();

					// A blank body skips parsing, but the adapter is still notified further down.
					if (!StringUtil.isBlank(result)) {
						String status = "";
						String msg = "";
						JSONArray ja = null;
						// If parsing throws, status stays empty, so the else branch runs and shows
						// msg, which may still be empty. ja is assigned before status is read, so
						// a response whose "data" parsed but whose "status" is missing still fails
						// the check.
						try {
							JSONObject jo = JSON.parseObject(result);
							ja = jo.getJSONArray("data");

							status = jo.get("status").toString();
							msg = jo.get("msg").toString();
						} catch (Exception e) {
	
						}

						// Only status "1" counts as success. Any other value shows the server's
						// msg as a toast.
						if (!status.isEmpty() && status.equals("1")) {
							
							// The footer is made visible again after every successful response,
							// even if a footer tap hid it earlier.
							viewvoid.setVisibility(View.VISIBLE);
							
							// An empty or missing array also skips the clearing. A reload from
							// onResume then keeps the previous coupons, while a pull-down has
							// already cleared them itself.
							if (ja != null && ja.size() > 0) {
								if(type == 1) {
									if (electronic_couponsBeans != null
											&& electronic_couponsBeans.size() > 0)
										electronic_couponsBeans.clear();
									electronic_void_couponsBeans.clear();
									electronic_valid_couponsBeans.clear();
								}

								JSONObject jo = null;
								// Computed once per response and compared as a string with each
								// coupon's end time.
								String time = String
										.valueOf(StringUtil.getStringToDate());
								
								for (int i = 0; i < ja.size(); i++) {
									jo = ja.getJSONObject(i);

									Electronic_CouponsBeam ob = JSON.parseObject(jo.toJSONString(),
												Electronic_CouponsBeam.class);

									electronic_couponsBeans.add(ob);

									// compareTo on strings is lexicographic, so it matches time
									// order only when both strings use the same fixed-width
									// format. A coupon whose end time is still ahead but whose
									// status is "2" also goes to the void list.
									if (ob.getEnd_time().compareTo(time) < 0
											|| ob.getStatus().equals("2")) {
										electronic_void_couponsBeans.add(ob);
									} else {
										electronic_valid_couponsBeans.add(ob);
									}
								}
							}
						} else {
							Log.e(TAG, "错误信息：" + msg);
							Toast.makeText(view.getContext(), msg,
									Toast.LENGTH_LONG).show();
						}
					}
					
					// Refreshes the list after every response, including blank or failed ones, so
					// clears made before the request show up.
					if (adapter != null)
						adapter.notifyDataSetChanged();
					
					super.onSuccess(result);
				}

				@Override
				public void onFailure(Throwable arg0, String errorMsg) {
					if (pullToRefresh != null)
						pullToRefresh.onRefreshComplete();// 刷新数据完成
					// Undoes the increment made for this load-more, so a retry asks for the same
					// page again.
					if (type == 2)
						first--;
					
					if(dl != null)
						dl.dismiss();
					
					Toast.makeText(view.getContext(), errorMsg,Toast.LENGTH_LONG).show();
					
					Log.d(TAG, "onFailure()" + errorMsg);
					
					// Redraws the list even though nothing changed, which shows any clearing done
					// by a pull-down before the request.
					if (adapter != null)
						adapter.notifyDataSetChanged();
					
					Log.d(TAG, "onFailure()" + errorMsg);
				}
			});
		}
		
	}

	/**
	 * 适配器 adapter
	 */
	class MyBaseAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item comes from the valid list, which also holds the void coupons once the
			// footer has been tapped.
			Electronic_CouponsBeam electronic_couponsBean = (Electronic_CouponsBeam) getItem(position);
			ViewHolder viewHolder;
			// Inflates a row and caches its child views only when no recycled view is passed in. A
			// reused row keeps every colour, text and background that was set on it before.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(view.getContext(),R.layout.my_electronic_coupons_tem, null);

				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				viewHolder.imv_type1 = (ImageView) convertView.findViewById(R.id.imv_type1);
				viewHolder.imv_type2 = (ImageView) convertView.findViewById(R.id.imv_type2);
				viewHolder.imv_type3 = (ImageView) convertView.findViewById(R.id.imv_type3);
				viewHolder.imv_type4 = (ImageView) convertView.findViewById(R.id.imv_type4);

				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
				viewHolder.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.tv_jx = (TextView) convertView.findViewById(R.id.tv_jx);
				viewHolder.tv_jy = (TextView) convertView.findViewById(R.id.tv_jy);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// Taken per row and compared as a string with the end time, the same way the load
				// callback splits the lists.
				String time = String.valueOf(StringUtil.getStringToDate());
				
				// Blank order_from leaves tv_source with whatever text the recycled row last
				// showed.
				if (!StringUtil.isBlank(electronic_couponsBean.getOrder_from())) {
					
					if("0".equals(electronic_couponsBean.getOrder_from())) {
						viewHolder.tv_jx.setVisibility(View.GONE);
					}else {
						viewHolder.tv_jx.setVisibility(View.VISIBLE);
					}
					
					
					// Joins the names for comma-separated codes with "、". For example, "1,3"
					// becomes getName("1") + "、" + getName("3"). A single code gives only its
					// name.
					String ordfm[] = electronic_couponsBean.getOrder_from().split(",");
					String ordname = "";
					for (int i = 0; i < ordfm.length; i++) {
						if (i == ordfm.length - 1) {
							ordname += Enum_OrderFrom.getName(ordfm[i]);
						} else {
							ordname += Enum_OrderFrom.getName(ordfm[i]) + "、";
						}
					}

					viewHolder.tv_source.setText(ordname);
				}

				// 已过期
				if (electronic_couponsBean.getEnd_time().compareTo(time) < 0) {
					// 代驾和已过期
					if (electronic_couponsBean.getType().equals("1")
							&& electronic_couponsBean.getStatus().equals("1")) {
						// This branch runs when the end time sorts before now. Type "1" or "2"
						// chooses the greyed icon, and status "1" or "2" chooses the label: status
						// "1" shows "已过期", status "2" shows "已使用". A status that is neither
						// matches no branch, so the row keeps its previous styling.
						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.daijiahui);
						viewHolder.tv_time.setText("已过期");

						// An expired row sets all seven text views to color_808080.
						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
					}
					// 快送和已过期
					if (electronic_couponsBean.getType().equals("2")
							&& electronic_couponsBean.getStatus().equals("1")) {

						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
						viewHolder.tv_time.setText("已过期");

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
					}
					// 代驾和已使用
					if (electronic_couponsBean.getType().equals("1")
							&& electronic_couponsBean.getStatus().equals("2")) {
						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.daijiahui);
						viewHolder.tv_time.setText("已使用");

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));

					}
					// 快送和已使用
					if (electronic_couponsBean.getType().equals("2")
							&& electronic_couponsBean.getStatus().equals("2")) {

						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
						viewHolder.tv_time.setText("已使用");

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));

					}
					// 其他类型
					if (!electronic_couponsBean.getType().equals("2") && !electronic_couponsBean.getType().equals("1")) {
						// Types other than "1" and "2" set both greyed icon backgrounds and choose
						// the label by status, the same way as above.
						if (electronic_couponsBean.getStatus().equals("1")) {
							viewHolder.imv_type1.setBackgroundResource(R.drawable.daijiahui);
							viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
							viewHolder.tv_time.setText("已过期");

							viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						}
						if (electronic_couponsBean.getStatus().equals("2")) {
							viewHolder.imv_type1.setBackgroundResource(R.drawable.daijiahui);
							viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
							viewHolder.tv_time.setText("已使用");

							viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						}
					}
				} else {

					// 代驾
					if (electronic_couponsBean.getType().equals("1")
							&& electronic_couponsBean.getStatus().equals("1")) {
						// Within its end time, status "1" shows "有效期至" followed by the end time
						// formatted by StringUtil.getTodate2.
						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.daijia);
						viewHolder.tv_time.setText("有效期至"+ StringUtil.getTodate2(electronic_couponsBean.getEnd_time()));

						// An active row uses color_000000 for the name and color_dfcc94 for tv_jy
						// and the amount. The other text views stay color_808080.
						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_000000));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));

					}
					// 快送
					if (electronic_couponsBean.getType().equals("2")
							&& electronic_couponsBean.getStatus().equals("1")) {

						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisong);
						viewHolder.tv_time.setText("有效期至"+ StringUtil.getTodate2(electronic_couponsBean.getEnd_time()));

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_000000));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));

					}

					// Active coupons of any other type get both coloured icons.
					if (!electronic_couponsBean.getType().equals("2") && !electronic_couponsBean.getType().equals("1")) {
						if (electronic_couponsBean.getStatus().equals("1")) {
							viewHolder.imv_type1.setBackgroundResource(R.drawable.daijia);
							viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisong);
							viewHolder.tv_time.setText("有效期至"
									+ StringUtil.getTodate2(electronic_couponsBean.getEnd_time()));

							viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_000000));
							viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));
							viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_dfcc94));

						}
					}
					// 代驾和已使用
					if (electronic_couponsBean.getType().equals("1")
							&& electronic_couponsBean.getStatus().equals("2")) {

						// A coupon that is still within its time but marked as used (status "2")
						// is drawn exactly like an expired used one.
						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.daijiahui);
						viewHolder.tv_time.setText("已使用");

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));

					}
					// 快送和已使用
					if (electronic_couponsBean.getType().equals("2")
							&& electronic_couponsBean.getStatus().equals("2")) {

						viewHolder.imv_type1.setVisibility(View.GONE);
						viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
						viewHolder.tv_time.setText("已使用");

						viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
						viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));

					}
					// 其他类型和已使用
					if (!electronic_couponsBean.getType().equals("2") && !electronic_couponsBean.getType().equals("1")) {
						if (electronic_couponsBean.getStatus().equals("2")) {
							viewHolder.imv_type1.setBackgroundResource(R.drawable.daijiahui);
							viewHolder.imv_type2.setBackgroundResource(R.drawable.kuaisonghui);
							viewHolder.tv_time.setText("已使用");

							viewHolder.tv_name.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_discount.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_source.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jx.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_time.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_jy.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));
							viewHolder.tv_money.setTextColor(view.getContext().getResources().getColor(R.color.color_808080));

						}
					}

				}

				// Icon visibility is decided here from scratch, replacing whatever the branches
				// above set. Only their backgrounds, texts and colours carry through.
				viewHolder.imv_type1.setVisibility(View.GONE);
				viewHolder.imv_type2.setVisibility(View.GONE);
				viewHolder.imv_type3.setVisibility(View.GONE);
				viewHolder.imv_type4.setVisibility(View.GONE);
				// Uses a substring test, so a type such as "1,3" shows imv_type1 and imv_type3,
				// and any type containing the digit shows that icon.
				if (electronic_couponsBean.getType().contains("1")) {
					viewHolder.imv_type1.setVisibility(View.VISIBLE);
				}
				if (electronic_couponsBean.getType().contains("2")) {
					viewHolder.imv_type2.setVisibility(View.VISIBLE);
				}
				if (electronic_couponsBean.getType().contains("3")) {
					viewHolder.imv_type3.setVisibility(View.VISIBLE);
				}
				if (electronic_couponsBean.getType().contains("4")) {
					viewHolder.imv_type4.setVisibility(View.VISIBLE);
				}

				String money = null;
				
				// Keeps only the part before the decimal point: "20.00" becomes "20". If the
				// amount has no ".", substring throws and money keeps the full string. If the
				// amount is null, money stays null.
				try {
					money = electronic_couponsBean.getDeductible_amount();
					money = money.substring(0, money.indexOf("."));
				} catch (Exception e) {
				}
				
				viewHolder.tv_money.setText(money);

				// Shows the rule amount as is, inside the "满…使用" text.
				viewHolder.tv_discount.setText("满" + electronic_couponsBean.getRule_amount() + "使用");
			} catch (Exception e) {
				// Any exception while binding, for example a null end time, type or status, is
				// only logged with the coupon id and position. The row is then returned partly
				// bound.
				Log.e("" + electronic_couponsBean.getId(), "" + position);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// The position indexes straight into the valid list. Header offsets are handled by the
			// ListView, not here.
			return electronic_valid_couponsBeans.get(position);
		}

		@Override
		public int getCount() {
			// Only the valid list is counted, so the footer and the pull header are not adapter
			// rows.
			return electronic_valid_couponsBeans.size();
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private ImageView imv_type1;
			private ImageView imv_type2;
			private ImageView imv_type3;
			private ImageView imv_type4;
			private TextView tv_name;
			private TextView tv_discount;
			private TextView tv_time;
			private TextView tv_use;
			private TextView tv_money;
			private TextView tv_source;
			private TextView tv_jx;
			private TextView tv_jy;
		}
	}

	/**
	 * 刷新数据
	 */
	private void initPullToRefresh() {
		// Also fixes the ListView that the footer, adapter and click listener attach to below.
		pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		
		adapter = new MyBaseAdapter();

		// Footer row used to reveal the void coupons. The success callback and the pull-down both
		// make it visible again.
		viewvoid = LinearLayout.inflate(view.getContext(), R.layout.look_void_coupous, null);
		// Added as selectable, so a tap on it reaches the item click listener below.
		pullToRefresh.getRefreshableView().addFooterView(viewvoid, null, true);

		// Set after addFooterView, which ListView requires on older platform versions when a
		// footer is used.
		pullToRefresh.setAdapter(adapter);
		// Only the pull-down gesture is enabled on this list.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clears all three lists before the request. The notify at the end of this method
				// then shows an empty list until the response arrives.
				if (electronic_couponsBeans != null
						&& electronic_couponsBeans.size() > 0)
					electronic_couponsBeans.clear();
				electronic_valid_couponsBeans.clear();
				electronic_void_couponsBeans.clear();

				viewvoid.setVisibility(View.VISIBLE);

				LoadData(1);

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 加载立即刷新数据。
				LoadData(2);

				// Runs right after the request is sent, before any new page arrives. The callback
				// notifies again when the response comes in.
				adapter.notifyDataSetChanged();

			}
		});

		// 点击底部视图时把失效券追加到列表中（位置含下拉头部的偏移）
		pullToRefresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Row 0 of the ListView is the pull-to-refresh header, so valid coupons
						// take rows 1 to n and the footer is row n+1. For example, with 3 valid
						// coupons the footer is row 4. Tapping it hides the footer and appends the
						// void coupons.
						if (electronic_valid_couponsBeans.size() + 1 == position) {
							viewvoid.setVisibility(View.GONE);
							for (int i = 0; i < electronic_void_couponsBeans.size(); i++) {
								electronic_valid_couponsBeans.add(electronic_void_couponsBeans.get(i));
							}
							adapter.notifyDataSetChanged();
							return;
						}
					}
				});

		// Sets the loading labels last, after the adapter and listeners are in place.
		init();

	}

	private void init() {

		// The (true, false) proxy addresses only the pull-down header, and (false, true) only the
		// pull-up footer.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		// 加载更多显示的字眼
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		// These later calls set the same pull and release labels again and replace the refreshing
		// labels set above with "正在加载...".
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		pullToRefresh.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		pullToRefresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");

	}

}
