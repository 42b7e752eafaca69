/*
 * Shows the user's complaints as a paged list with pull-to-refresh and load-more. Tapping a row
 * opens its details, and the title bar's right button opens a new complaint form. Both gestures
 * post a task that sets page (reset to 0 or advanced by one) and calls getData, which requests one
 * page by limit and offset. Page 0 replaces the list and builds a new adapter, while later pages
 * append to that list. A local broadcast with action 1, which the form sends after a successful
 * post, triggers autoRefresh so the list reloads from the start.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.ComplaintListAdapter;
import com.tallavia.stationmaster.ui.my.model.ComplaintListModel;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ComplaintCenterActivity extends BaseActivity {

    private LinearLayout llNoData;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;

    /**
     * Zero-based page index; getData sends offset = page * Constants.LIMIT.
     */
    private int page = 0;
    /**
     * Rows on screen: replaced by the server's list on page 0 and extended on later pages. Both
     * click paths read it at tap time, so they follow the list swapped in by a refresh.
     */
    private List<ComplaintListModel.DataBean.ResultsBean> data;
    private ComplaintListAdapter adapter;

    /**
     * Passed to ComplaintListAdapter; it resolves the tapped position against the current data
     * list to find the complaint id.
     */
    private MyItemClickListener listener = new MyItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position, int type) {
            ComplaintDetailsActivity.actionStart(getContext(), data.get(position).getId());
        }
    };

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ComplaintCenterActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh;
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("投诉");
        // The right icon's taps arrive in onTitleBarRightClick, which opens the complaint form.
        setRightImg(R.mipmap.jiahao_white1);
        // Registered before the first load, so a reload request sent from the form is received.
        registerMessageReceiver();
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setView();
        // Runs the refresh listener, which loads the first page.
        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A delay of 0 runs the reset and fetch on a later pass of the main loop instead
                // of inside the listener callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request; onFailure steps it back so that the next
                        // load-more asks for the same page again.
                        page = page + 1;
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        // For example, if LIMIT were 10, page 2 would request offset 20.
        httpParams.put("offset", page * Constants.LIMIT);
        new HttpRequest(getContext())
                .doGet("/app0/conplain/", null, httpParams, ComplaintListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof ComplaintListModel) {
                            ComplaintListModel model = (ComplaintListModel) data;
                            // Page 0 builds a new adapter around the server's list. A non-null
                            // next means more pages exist; otherwise load-more is switched off. An
                            // empty first page shows llNoData instead of the list.
                            if (page == 0) {
                                ComplaintCenterActivity.this.data.clear();
                                if (model.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The field now refers to the list handed to the new adapter,
                                    // and later pages addAll into this same list object.
                                    ComplaintCenterActivity.this.data = model.getData().getResults();
                                    adapter = new ComplaintListAdapter(ComplaintCenterActivity.this.data, listener);
                                    mRecyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            ComplaintDetailsActivity.actionStart(getContext(),
                                                    ComplaintCenterActivity.this.data.get(position).getId());
                                        }
                                    });
                                    if (model.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                int start = ComplaintCenterActivity.this.data.size();
                                ComplaintCenterActivity.this.data.addAll(model.getData().getResults());
                                // Inserts the new page after the existing rows, e.g. page
                                // 1 → from index 10.
                                adapter.notifyItemRangeInserted(start, model.getData().getResults().size());
                                // A null next marks the last page and stops further load-more.
                                if (model.getData().getNext() != null) {
                                    smartLayout.finishLoadMore();
                                } else {
                                    smartLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        // Undoes the load-more increment; page 0 stays 0.
                        if (page > 0) {
                            page = page - 1;
                        }
                        // With no adapter yet, meaning no first page has loaded, the refresh ends
                        // with no more data, so load-more stays off until a refresh succeeds.
                        if (adapter == null) {
                            smartLayout.finishRefreshWithNoMoreData();
                        } else {
                            smartLayout.finishRefresh();
                        }
                        // Called on every failure because either gesture may have started the
                        // request.
                        smartLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        ComplaintActivity.actionStart(getContext());
    }

    /**
     * Action that ComplaintActivity.sendBroadcast targets after a successful post.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.ComplaintCenterActivity";
    public static LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView, so refresh requests stop once this screen is
        // destroyed.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Action 1, which is also the default, calls autoRefresh; that runs the refresh listener and
     * reloads from page 0. Exceptions thrown inside are caught and dropped.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    switch (intent.getIntExtra("action", 1)) {
                        case 1:
                            smartLayout.autoRefresh();
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
