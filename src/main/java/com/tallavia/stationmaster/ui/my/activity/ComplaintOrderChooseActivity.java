/*
 * Lets the user pick sku-level order entries for a complaint and returns their ids. The list is
 * paged from the server inside a pull-to-refresh layout: refresh reloads from page 0 and replaces
 * the adapter, while load-more appends the next page. A local broadcast receiver, registered in
 * initView and unregistered in onDestroy, recounts the selected entries whenever an action-1
 * message arrives. Each recount rebuilds m_child_order_set and the number shown in tvOrderNum.
 * Confirm broadcasts that id list to ComplaintActivity's action and closes the screen, so the ids
 * sent are those from the most recent recount.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.ComplaintOrderChooseAdapter;
import com.tallavia.stationmaster.ui.my.model.ComplaintOrderModel;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 投诉订单选择界面
 */
public class ComplaintOrderChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and assigned in registerMessageReceiver; the same manager that registers the receiver
     * also sends the confirm broadcast.
     */
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * MyBroadcastReceiver handles only intents carrying this action.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.ComplaintOrderChooseActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    /**
     * Zero-based page index; the request offset is page times Constants.LIMIT.
     */
    private int page = 0;
    private int count = 0;
    private List<ComplaintOrderModel.DataBean.ResultsBean> data;
    private ComplaintOrderChooseAdapter chooseAdapter;
    private TextView tvOrderNum,tvConfirm;
    /**
     * Ids of the selected sku orders, rebuilt from scratch by each getSelectCount call.
     */
    private ArrayList<Integer> m_child_order_set = new ArrayList<>();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_complaint_order_choose;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context, ComplaintOrderChooseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitleText("订单选择");
        // Must run before sendBroadcast can be reached, since that uses the manager assigned here.
        registerMessageReceiver();
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The listeners must be installed first, because autoRefresh fires the refresh listener
        // that loads page 0.
        setView();
        smartLayout.autoRefresh();

    }

    /**
     * 动态注册广播接收
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * 广播接收器
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ComplaintOrderChooseActivity.LOCAL_BROADCAST.equals(intent.getAction())) {
                try {
                    // A message with no "action" extra defaults to 1 and so still triggers a
                    // recount.
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {//订单数量改变
                        tvOrderNum.setText("("+getSelectCount()+")");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Walks order, then goods order, then sku order, counting sku entries whose isSelected is
     * true. E.g. two orders with 3 and 1 selected skus give 4, and m_child_order_set holds those 4
     * ids in list order.
     */
    private int getSelectCount() {
        // The count and the id list are both reset first, so repeated calls never accumulate.
        count = 0;
        m_child_order_set.clear();
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getGoods_order_set().size(); j++) {
                for (int k = 0; k < data.get(i).getGoods_order_set().get(j).getSku_order_set().size(); k++){
                    if (data.get(i).getGoods_order_set().get(j).getSku_order_set().get(k).isSelected()){
                        count++;
                        m_child_order_set.add(data.get(i).getGoods_order_set().get(j).getSku_order_set().get(k).getId());
                    }
                }
            }
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initView.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    private void setView() {
        // Starts empty so getSelectCount can run safely before any page arrives.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A delay of 0 posts the reload to the layout's message queue instead of running
                // it inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without an adapter no page has loaded yet, so page stays 0 and the first
                        // page is requested rather than the next.
                        if (chooseAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        // E.g. with LIMIT 10, page 2 asks for offset 20.
        httpParams.put("offset", page * Constants.LIMIT);
        new HttpRequest(getContext()).doGet("/app0/conplainchooseorder/", null, httpParams, ComplaintOrderModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof ComplaintOrderModel) {
                    ComplaintOrderModel model = (ComplaintOrderModel) data;
                    // Page 0 means a refresh: the old list is dropped and replaced by this page's
                    // results under a new adapter.
                    if (page == 0){ //首次获取数据
                        ComplaintOrderChooseActivity.this.data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0){ //订单不为空
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ComplaintOrderChooseActivity.this.data = model.getData().getResults();
                            chooseAdapter = new ComplaintOrderChooseAdapter(ComplaintOrderChooseActivity.this.data);
                            mRecyclerView.setAdapter(chooseAdapter);
                            // A non-null next means more pages exist, so load-more stays enabled.
                            if (model.getData().getNext() != null) {//加载更多
                                smartLayout.finishRefresh();
                            } else {//没有更多了
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        }else{
                            // An empty first page shows the no-data view and disables further
                            // loading.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        // Recounted because the list was replaced, so the label and id list match
                        // the new items.
                        tvOrderNum.setText("("+getSelectCount()+")");
                    } else {
                        ComplaintOrderChooseActivity.this.data.addAll(model.getData().getResults());
                        // The insert range starts at the old size: 10 existing plus 10 new gives
                        // size 20, so 10 items are inserted at position 10.
                        chooseAdapter.notifyItemRangeInserted(ComplaintOrderChooseActivity.this.data.size() - model.getData().getResults().size(), model.getData().getResults().size());
                        if (model.getData().getNext() != null) {//加载更多
                            smartLayout.finishLoadMore();
                        } else {//没有更多了
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Undoes the load-more increment so a retry requests the same page; page 0 is left
                // unchanged.
                if (page > 0) {
                    page--;
                }
                // Both calls are made so whichever animation is running, refresh or load-more, is
                // ended.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvConfirm:
                // The broadcast is sent before finish; the ids it carries are whatever the last
                // recount produced.
                sendBroadcast();
                finish();
                break;
        }
    }

    private void sendBroadcast() {
        // Targets ComplaintActivity's action with action 1 and the selected ids under
        // "m_child_order_set".
        Intent intent = new Intent(ComplaintActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        intent.putIntegerArrayListExtra("m_child_order_set",m_child_order_set);
        localBroadcastManager.sendBroadcast(intent);
    }
}
