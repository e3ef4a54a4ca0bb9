/*
 * Shows a signed-in customer's past orders in a pull-to-refresh list, loaded 15 per page from the
 * "Customer/memberOrderList" endpoint. onCreate starts a background refresh of the saved user,
 * reads the saved user, wires the filter views and then builds the list, and onResume loads page
 * 0. A spinner, a radio group that sets the shared IsGroup value, and a search box each narrow the
 * request. ListData and search share the page counter `first` and the list HistoricalOrderlist,
 * which the adapter holds and redraws on notifyDataSetChanged.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.HistoricalordesAdapter;
import com.synetro.bean.HistoricalOrder;
import com.synetro.bean.IsGroup;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单
 */
public class HistoricalOrdersActivity extends Activity implements
		View.OnClickListener {

	public static final String TAG = "HistoricalOrdersActivity";

	/** 上拉下拉控件 */
	private static PullToRefreshListView pullToRefresh = null;
	/** 历史订单集合 */
	List<HistoricalOrder> HistoricalOrderlist = new ArrayList<HistoricalOrder>();
	/** 历史订单ListView */
	private ListView HdLv;

	/** 历史订单适配器 */
	HistoricalordesAdapter adapter;
	/** 分页页码 */
	private int first = 0;
	/** 每次获取多少条数据 */
	private int pagesize = 15;

	/** 返回按钮 */
	private Button HDbackBtn;

	private String result;// 返回结果
	/** 用户信息 */
	User bean = null;

	/** 选择拼车状态 */
	RadioGroup Rdbtn_pj;
	RadioButton Rdbtn_p;
	RadioButton Rdbtn_j;

	/** 搜索相关控件 */
	RelativeLayout hdRl;
	LinearLayout searchLl;
	Spinner hdSp;
	ImageView hdIv;
	EditText searchEt;
	TextView cancelTv;

	private LinearLayout iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historicalorders);

		// 获取用户信息
		getCustomerInfo();
		// 获得用户信息
		bean = SharedPrefUtil.getUserBean(this);
		init2();
		initPullToRefresh();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取列表数据
		ListData(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Puts the IsGroup value back to "0", so later requests that read IsGroup.getIsgroup()
		// start from the "0" filter.
		IsGroup.setIsgroup("0");
		super.onDestroy();
	}

	/**
	 * 获取用户信息
	 */
	private void getCustomerInfo() {
		// Runs only when a saved user has a non-blank id. The saved user is replaced only when the
		// callback succeeds, so the read in onCreate just after this call sees whatever was saved
		// before.
		User bean = SharedPrefUtil.getUserBean(this);
		if (bean != null && !StringUtil.isBlank(bean.getId())) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("member_id", bean.getId());
			GoodClientHelper.get("Customer/getCustomerInfo", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null
									&& !StringUtil.isBlank(responseInfo.result)) {
								JSONObject jo = null;
								try {
									jo = JSON.parseObject(responseInfo.result);
									Gson g = new Gson();

									// Takes the first element of the "data" array. An empty array
									// or unparsable JSON throws here, the catch swallows it, and
									// the saved user stays as it was.
									User bean = ((List<User>) g
											.fromJson(
													jo.getString("data"),
													new TypeToken<List<User>>() {
													}.getType())).get(0);
									SharedPrefUtil.setUserBean(
											HistoricalOrdersActivity.this,
											bean);
								} catch (Exception e) {
								}

								if (jo != null) {
									if (jo.getString("status").equals("1")) {

									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The search icon swaps the title bar for the search row, and cancel swaps it back. The
		// search text is left as typed.
		switch (v.getId()) {

		case R.id.hdIv:
			hdRl.setVisibility(View.GONE);
			searchLl.setVisibility(View.VISIBLE);

			break;

		case R.id.cancelTv:
			hdRl.setVisibility(View.VISIBLE);
			searchLl.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/** 初始化 */
	private void init2() {
		Rdbtn_pj = (RadioGroup) findViewById(R.id.Rdbtn_pj);
		Rdbtn_p = (RadioButton) findViewById(R.id.Rdbtn_p);
		Rdbtn_j = (RadioButton) findViewById(R.id.Rdbtn_j);

		// Users whose saved isgroup is "0" never see the group/non-group choice.
		if ("0".equals(bean.getIsgroup())) {
			Rdbtn_pj.setVisibility(View.GONE);
		}
		// 切换时清空列表并按所选类型重新获取
		Rdbtn_pj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Rows are cleared at once so old results don't show during the reload. IsGroup is
				// set before ListData(1) because ListData reads it when it builds the request.
				switch (checkedId) {
				case R.id.Rdbtn_p:
					HistoricalOrderlist.clear();
					adapter.notifyDataSetChanged();
					IsGroup.setIsgroup("0");
					ListData(1);
					break;
				case R.id.Rdbtn_j:
					HistoricalOrderlist.clear();
					adapter.notifyDataSetChanged();
					IsGroup.setIsgroup("1");
					ListData(1);

					break;

				default:
					break;
				}
			}

		});

		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoricalOrdersActivity.this.finish();
			}
		});

		hdRl = (RelativeLayout) findViewById(R.id.hdRl);
		searchLl = (LinearLayout) findViewById(R.id.searchLl);

		hdSp = (Spinner) findViewById(R.id.hdSp);
		hdIv = (ImageView) findViewById(R.id.hdIv);
		searchEt = (EditText) findViewById(R.id.searchEt);
		cancelTv = (TextView) findViewById(R.id.cancelTv);

		initSpinner();

		hdIv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

		hdSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Clearing the text also notifies the TextWatcher below, which runs search() on
				// its own. Resetting `first` keeps a later pull-up counting from page 0.
				searchEt.setText("");
				first = 0;
				// position indexes mItems because the spinner's adapter is built from that same
				// array.
				String nameSelected = mItems[position];
				Toast.makeText(HistoricalOrdersActivity.this, nameSelected, Toast.LENGTH_SHORT)
						.show();
				// 获取搜索列表数据
				search();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit sends a request with the current text, from page 0.
				search();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private String[] mItems = null;

	private void initSpinner() {
		hdSp = (Spinner) findViewById(R.id.hdSp);
		// 建立Adapter并且绑定数据源
		if (mItems == null || mItems.length <= 0) {
			mItems = getResources().getStringArray(R.array.listsp);
		}

		// An ArrayAdapter reports each item's id as its position. The "servicetype" sent later is
		// therefore the index of the selection: picking the third entry sends "2".
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, mItems);
		// 绑定Adapter到控件

		hdSp.setAdapter(_Adapter);
		hdSp.setSelection(0, true);
	}

	/** 初始化上拉下拉控件 */
	private void initPullToRefresh() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		// The adapter receives the same list object, so clearing or adding to HistoricalOrderlist
		// and then notifying is enough to redraw the rows.
		adapter = new HistoricalordesAdapter(this, null, HistoricalOrderlist);
		pullToRefresh.setAdapter(adapter);

		// BOTH turns on pull-down, which clears the rows and reloads page 0, and pull-up, which
		// asks for the next page.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 清空列表数据
						if (HistoricalOrderlist != null
								&& HistoricalOrderlist.size() > 0) {
							HistoricalOrderlist.clear();
						}
						adapter.notifyDataSetChanged();
						// 获取列表数据
						ListData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 获取列表数据
						ListData(2);
						adapter.notifyDataSetChanged();
					}
				});

		pullToRefresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Click positions are shifted down by one to match adapter indexes,
							// and 0 is clamped to 0. A tap reported at position 3 opens item 2.
							position = position > 0 ? position - 1 : 0;
							HistoricalOrder ho = (HistoricalOrder) adapter
									.getItem(position);
							// Only orders with a non-blank servicetype and point_type "1" open a
							// screen. servicetype may be a code ("2" or "1") or a label, and both
							// branches send the same extras. Any exception, such as a null
							// point_type, is swallowed and nothing opens.
							if (StringUtil.isBlank(ho.getServicetype())) {
								return;
							}
							if (ho.getPoint_type().equals("1")) {
								// 快送
								if (ho.getServicetype().equals("2")
										|| ho.getServicetype().equals("快送")) {

									Intent intent = new Intent();
									intent.setClass(
											HistoricalOrdersActivity.this,
											CustomerEvaluationInfo.class);
									intent.putExtra("order_id", ho.getId());
									intent.putExtra("order_sn",
											ho.getOrder_sn());
									intent.putExtra("driver_id",
											ho.getDriver_id());
									intent.putExtra("servicetype",
											ho.getServicetype());
									intent.putExtra("status", ho.getStatus());

									startActivity(intent);

								} else if (ho.getServicetype().equals("1")
										|| ho.getServicetype().equals("代驾")) {
									Intent intent = new Intent();
									intent.setClass(
											HistoricalOrdersActivity.this,
											CustomerEvaluationInfo.class);
									intent.putExtra("order_id", ho.getId());
									intent.putExtra("order_sn",
											ho.getOrder_sn());
									intent.putExtra("driver_id",
											ho.getDriver_id());
									intent.putExtra("servicetype",
											ho.getServicetype());
									intent.putExtra("status", ho.getStatus());

									startActivity(intent);

								}

							}
						} catch (Exception e) {
						}

					}
				});
		init();
	}

	private void init() {
		// The (true, false) proxy holds the pull-down header labels and the (false, true) proxy
		// holds the pull-up footer labels.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 松开后显示

		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 松开后显示

		// These calls overwrite the labels set above, so the last value wins: both ends show
		// "正在加载..." while refreshing.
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

	/**
	 * 获取历史订单数据 type 1第一次获取，2为上拉获取
	 */
	private void ListData(final int type) {

		// No request is sent without a user id. type 1 restarts at page 0, type 2 moves one page
		// on, and any other value keeps the current page.
		if (StringUtil.isBlank(bean.getId())) {
			return;
		}
		if (type == 1) {
			first = 0;
		} else if (type == 2) {
			first++;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("member_id", bean.getId());
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("first", String.valueOf(first));
		params.addQueryStringParameter("pageSize", String.valueOf(pagesize));

		// 获得下拉列表的选择项
		long servicetype = hdSp.getSelectedItemId();
		params.addQueryStringParameter("servicetype", String
				.valueOf(servicetype));
		// The spinner index and the current IsGroup value go out with every page, so a pull-up
		// keeps the active service-type and group filters.
		params.addQueryStringParameter("isgroup", IsGroup.getIsgroup());

		GoodClientHelper.get("Customer/memberOrderList", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 记录日志
						Log.i(TAG, String.valueOf(responseInfo.result));
						if (responseInfo != null
								&& !StringUtil.isBlank(responseInfo.result)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(responseInfo.result);
							} catch (Exception e) {
							}

							if (jo != null) {
								// Only status "1" changes the rows. A first load clears them
								// before appending, while a pull-up appends to what is already
								// shown.
								if (jo.getString("status").equals("1")) {
									if (type == 1) {
										if (HistoricalOrderlist != null
												&& HistoricalOrderlist.size() > 0) {
											HistoricalOrderlist.clear();
										}
									}

									Gson gson = new Gson();
									// Inside this block `type` names the Gson type. The else
									// branch below sits outside the block, so it still sees the
									// int parameter.
									Type type = new TypeToken<ArrayList<HistoricalOrder>>() {
									}.getType();
									@SuppressWarnings("unchecked")
									List<HistoricalOrder> l = (List<HistoricalOrder>) gson
											.fromJson(jo.getString("data"),
													type);
									for (HistoricalOrder i : l) {
										HistoricalOrderlist.add(i);
									}
									adapter.setList(HistoricalOrderlist);
								} else if (type == 2) {
									// Rolls the page back so the next pull-up asks for the same
									// page again. From first = 1, a pull-up moves to 2, and a
									// non-"1" status returns it to 1.
									first--;
								}
							}
						}

						// 关闭下拉
						if (pullToRefresh != null) {
							pullToRefresh.onRefreshComplete();
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(HistoricalOrdersActivity.this,
								"获取数据失败", Toast.LENGTH_SHORT).show();
						// 关闭下拉
						if (pullToRefresh != null) {
							pullToRefresh.onRefreshComplete();
						}
						// Only a pull-up moved the counter, so only a pull-up is rolled back after
						// a network failure.
						if (type == 2) {
							first--;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 搜索数据
	 */
	private void search() {

		// 获得下拉列表的选择项
		long servicetype = hdSp.getSelectedItemId();
		// The current text is sent as is, and an empty box still sends an empty "search" value.
		// Every search asks for page 0.
		final String search = searchEt.getText().toString();
		first = 0;

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("member_id", bean.getId());
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("first", String.valueOf(first));
		params.addQueryStringParameter("pageSize", String.valueOf(pagesize));
		params.addQueryStringParameter("servicetype", String
				.valueOf(servicetype));
		params.addQueryStringParameter("search", search);
		params.addQueryStringParameter("isgroup", IsGroup.getIsgroup());

		GoodClientHelper.get("Customer/memberOrderList", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null
								&& !StringUtil.isBlank(responseInfo.result)) {
							JSONObject jo = null;
							try {
								jo = JSON.parseObject(responseInfo.result);
							} catch (Exception e) {
							}

							if (jo != null) {
								// The results replace the rows on screen. Any other status leaves
								// the current rows in place.
								if (jo.getString("status").equals("1")) {
									// The results replace the rows shown.
									if (HistoricalOrderlist != null
											&& HistoricalOrderlist.size() > 0) {
										HistoricalOrderlist.clear();
									}

									Gson gson = new Gson();
									Type type = new TypeToken<ArrayList<HistoricalOrder>>() {
									}.getType();
									@SuppressWarnings("unchecked")
									List<HistoricalOrder> l = (List<HistoricalOrder>) gson
											.fromJson(jo.getString("data"),
													type);
									for (HistoricalOrder i : l) {
										HistoricalOrderlist.add(i);
									}
									adapter.setList(HistoricalOrderlist);

								}
							}
						}
						// 关闭下拉
						if (pullToRefresh != null) {
							pullToRefresh.onRefreshComplete();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// No page rollback is needed here, because search always sets `first` to 0
						// before the request.
						Toast.makeText(HistoricalOrdersActivity.this,
								"获取数据失败", Toast.LENGTH_SHORT).show();
						// 关闭下拉
						if (pullToRefresh != null) {
							pullToRefresh.onRefreshComplete();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

}
