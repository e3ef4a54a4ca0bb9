/*
 * Lists the logged-in member's orders in a pull-to-refresh list, loading pages of 15 from
 * "Customer/memberOrderList". loadData(1) resets the page index and clears the list before
 * fetching; loadData(2) advances the index and appends the next page. onResume and pull-down call
 * the reset path, and pull-up calls the append path. mOrderInfoList is the same list the adapter
 * reads, so it is changed in place and followed by notifyDataSetChanged. Tapping an order opens
 * ExecutingServiceActivity with that order's id.
 */
package com.synetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.adapter.MyOrderListAdapter;
import com.synetro.bean.OrderInfo;
import com.synetro.bean.User;
import com.synetro.dialog.DialogLoading;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderListActivity";
    RelativeLayout rl_back;
    /**
     * The zero-based page index sent as "first". Pull-up raises it, for example from 0 to 1, and a
     * failed request lowers it back.
     */
    private int first = 0;
    private int pagesize = 15;
    private static PullToRefreshListView pullToRefresh = null;
    MyOrderListAdapter adapter;
    /**
     * The adapter holds this exact instance, so it must be cleared and appended to, never
     * reassigned.
     */
    List<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();
    DialogLoading dl = null;
    /**
     * Read once in onCreate; loadData does nothing if it is null or has a blank id.
     */
    User bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        bean = SharedPrefUtil.getUserBean(this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPullToRefresh();
        // The dialog must exist before onResume calls loadData, because the request's onStart
        // shows it.
        dl =new DialogLoading(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from an order's detail screen always restarts
        // from the first page.
        loadData(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init2() {

    }

    private void initPullToRefresh() {
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
        adapter = new MyOrderListAdapter(OrderListActivity.this, mOrderInfoList);
        pullToRefresh.setAdapter(adapter);
        // BOTH enables pull-down for reload and pull-up for the next page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(2);
                adapter.notifyDataSetChanged();
            }
        });
        pullToRefresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                position = position > 0 ? position - 1 : 0;
                // Any cast or index error here is swallowed, and no screen is opened.
                try {
                    Intent intent = new Intent();
                    intent.setClass(OrderListActivity.this, ExecutingServiceActivity.class);
                    intent.putExtra("order_id", ((OrderInfo) adapter.getItem(position)).getId());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        init();
    }

    private void init() {
        // The proxy for (true, false) sets the pull-down labels and the one for (false, true) sets
        // the pull-up labels. The calls further down set the same labels again, and those later
        // values win.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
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

    @Override
    public void onClick(View v) {
    }

    private void loadData(int type) {
        if (bean == null || StringUtil.isBlank(bean.getId())) {
            return;
        }
        // A reload resets the index to 0 and empties the list right away, so old orders disappear
        // before the new page arrives.
        if (type == 1) {
            first = 0;
            if (mOrderInfoList != null && mOrderInfoList.size() > 0) {
                mOrderInfoList.clear();
            }
            adapter.notifyDataSetChanged();
        } else {
            first++;
        }

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", bean.getId());
        params.addQueryStringParameter("first", first + "");
        params.addQueryStringParameter("pagesize", pagesize + "");
        params.addQueryStringParameter("servicetype", "");
        GoodClientHelper.get("Customer/memberOrderList", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only if the activity is still alive and the dialog is not
                // already visible, which avoids stacking it on repeated pulls.
                if (!isFinishing() && !dl.isShowing())
                    dl.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!isFinishing() && dl != null)
                    dl.dismiss();
                if (responseInfo != null && !StringUtil.isBlank(responseInfo.result)) {
                    JSONObject jo = null;
                    try {
                        jo = JSON.parseObject(responseInfo.result);
                    } catch (Exception e) {
                    }
                    if (jo != null) {
                        // On status "1" the returned page is appended to the list shown by the
                        // adapter.
                        if (jo.getString("status").equals("1")) {
                            Gson g = new Gson();
                            // The "data" field is parsed a second time with Gson into OrderInfo
                            // objects, and a null result is skipped. A status other than "1" adds
                            // nothing, but the page index stays advanced.
                            List<OrderInfo> page = g.fromJson(jo.getString("data"), new TypeToken<List<OrderInfo>>() {
                            }.getType());
                            if (page != null) {
                                mOrderInfoList.addAll(page);
                            }
                        }
                    }
                }

                if (pullToRefresh != null) {
                    // The refresh indicator is ended on every success path, including an
                    // unparsable body, so the pull gesture never stays stuck.
                    pullToRefresh.onRefreshComplete();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (!isFinishing() && dl != null)
                    dl.dismiss();
                // Undoing the increment makes the next pull-up ask for the same page again; for
                // example, if the index went from 1 to 2 and the request failed, it returns to 1.
                if (type != 1)
                    first--;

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
