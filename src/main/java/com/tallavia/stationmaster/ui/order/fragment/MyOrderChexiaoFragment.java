/*
 * Shows a paged list of car-sales orders from /app0/mycarorder/, driven by SmartRefreshLayout
 * pull-to-refresh and load-more. The shared page field links the listeners and the request
 * callback: refresh resets it to 0 and the response replaces the list and adapter, while load-more
 * advances it and the response appends rows. Row buttons cancel, pay, confirm receipt or delete
 * according to the order status. Each server action that returns errno "0" calls autoRefresh,
 * which reloads from page 0. A local broadcast on LOCAL_BROADCAST also reloads the list unless its
 * action extra is something other than 1.
 */
package com.tallavia.stationmaster.ui.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.CarSalesPayActivity;
import com.tallavia.stationmaster.ui.order.activity.CarSalesOrderDetailsActivity;
import com.tallavia.stationmaster.ui.order.adapter.MyOrderChexiaoAdapter;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoModel;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderChexiaoFragment extends Fragment {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private Context context;
    /**
     * Zero-based page index; the request offset is page times Constants.LIMIT.
     */
    private int page=0;

    /**
     * Rows shown by the adapter; the first page replaces this reference with the server list, and
     * later pages append to it.
     */
    private List<MyOrderChexiaoModel.DataBean.ResultsBean> data;
    /**
     * Stays null until a non-empty first page arrives; load-more uses that to decide whether to
     * advance the page.
     */
    private MyOrderChexiaoAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order_chexiao,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        // Context must be set before registerMessageReceiver, which passes it to
        // LocalBroadcastManager.getInstance.
        context=getActivity();
        registerMessageReceiver();
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);

        //初始化RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(context, R.dimen.dp_10));

        setView();
        // setView must run first, because autoRefresh fires the refresh listener that setView
        // installs.
        smartLayout.autoRefresh(); //开始自动刷新
    }

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        //刷新
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A zero delay defers the reload to a later message on the layout's handler, so
                // the request starts after the refresh callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, so the response takes the
                        // replace branch.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        //加载
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, the page is advanced before the request and
                        // is stepped back if the request fails.
                        if (adapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // For example, if LIMIT were 10, page 2 would request offset 20.
        params.put("offset", page * Constants.LIMIT);

        HttpRequest request = new HttpRequest(context);
        request.doGet("/app0/mycarorder/", null, params, MyOrderChexiaoModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object entity) {
                if (entity instanceof MyOrderChexiaoModel) {
                    MyOrderChexiaoModel result=(MyOrderChexiaoModel) entity;
                    // On page 0 the list and adapter are rebuilt from scratch instead of appended
                    // to.
                    if (page==0){
                        data.clear();
                        // Stops any load-more spinner that was started before this refresh.
                        smartLayout.finishLoadMore();
                        if (result.getData().getResults().size()>0){
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is built on this same list, so later addAll calls on
                            // data change what the adapter shows.
                            data=result.getData().getResults();
                            adapter = new MyOrderChexiaoAdapter(data, listener);
                            mRecyclerView.setAdapter(adapter);

                            // A non-null next means more pages exist; otherwise the no-more-data
                            // state turns off further load-more requests.
                            if (result.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }

                            //item点击事件
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    CarSalesOrderDetailsActivity.actionStart(context,data.get(position).getId());
                                }
                            });

                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tvButGray:
                                            // The gray button only cancels orders in status 0; for
                                            // other statuses a tap does nothing.
                                            if (data.get(position).getStatus() == 0) {
                                                //取消订单
                                                cancelOrder(position);
                                            }
                                            break;
                                        case R.id.tvButGreen:
                                            // Status 0 opens payment, 2 and 5 confirm receipt, 3
                                            // and 4 delete, and any other status is ignored.
                                            switch (data.get(position).getStatus()) {
                                                case 0: // 去付款
                                                    CarSalesPayActivity.actionStart(context, data.get(position).getId(),0);
                                                    break;
                                                case 2: // 确认收货
                                                case 5:
                                                    confirmShouhuo(data.get(position).getId());
                                                    break;
                                                case 3: // 删除订单
                                                case 4:
                                                    delOrder(position);
                                                    break;
                                            }
                                            break;
                                    }
                                }
                            });
                        }else {
                            // No rows at all: the empty view replaces the list and load-more is
                            // disabled.
                            smartLayout.finishRefreshWithNoMoreData();//将不会再次触发加载更多事件
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }else {
                        // The page only exceeds 0 after an adapter exists, so adapter is non-null
                        // here. For example, 10 rows plus 10 new ones give start 10 and an
                        // inserted range of 10 rows.
                        int start = data.size();
                        data.addAll(result.getData().getResults());
                        adapter.notifyItemRangeInserted(start, data.size() - start);
                        if (result.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                // Undoes the advance made by load-more, so the next attempt requests the same page
                // again.
                if (page > 0) {
                    page--;
                }
                // Both are finished because the failed request may have come from either refresh
                // or load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Passed to the order adapter. Its id argument is used as an index into data, and innerPos is
     * not read here.
     */
    private MyItemClickListener listener = new MyItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int id, int innerPos) {
            CarSalesOrderDetailsActivity.actionStart(context,data.get(id).getId());
        }
    };

    private void cancelOrder(int position) {
        // Cancels the order with a PUT and an empty JSON body; errno "0" means success and
        // triggers a full reload.
        new HttpRequest(context).doPut("/app0/canclecarorder/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object entity) {
                if (entity instanceof BaseModel){
                    BaseModel result = (BaseModel) entity;
                    // Any other errno shows the server's message as a toast.
                    if ("0".equals(result.getErrno())) {
                        smartLayout.autoRefresh(); //开始自动刷新
                    } else {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {

            }
        });

    }

    private void delOrder(int position) {
        // Deletes the order by id; a success triggers the same full reload as the other actions.
        new HttpRequest(context).doDelete("/app0/mycarorder/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object entity) {
                if (entity instanceof BaseModel){
                    BaseModel result = (BaseModel) entity;
                    if ("0".equals(result.getErrno())) {
                        smartLayout.autoRefresh(); //开始自动刷新
                    } else {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {

            }
        });
    }

    /**
     * Confirms receipt for one order by sending its id as a one-element m_total_order_id_list.
     */
    private void confirmShouhuo(int id) {
        JSONArray array = new JSONArray();
        array.put(id);
        JSONObject object = new JSONObject();
        try {
            // The checked JSONException from put has to be caught even for a fixed key.
            object.put("m_total_order_id_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(context).doPut("/app0/mycarorder/0/", "", object, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object entity) {
                if (entity instanceof BaseModel){
                    BaseModel result = (BaseModel) entity;
                    if ("0".equals(result.getErrno())) {
                        smartLayout.autoRefresh(); //开始自动刷新
                    } else {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {

            }
        });
    }

    //广播
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * Action string the receiver listens for; it is public and static so senders can build a
     * matching Intent.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.order.fragment.MyOrderChexiaoFragment";
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Unregisters any receiver this instance registered before, so repeated calls leave only one
     * registered.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        //设置自定义广播接收器的优先级
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        //注册广播
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView, so broadcasts stop reaching a destroyed
        // fragment.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getIntExtra defaults to 1, so an intent without an action extra also reloads,
                // while a value such as 2 is ignored.
                if (LOCAL_BROADCAST.equals(intent.getAction()) && 1==intent.getIntExtra("action", 1)) {
                    smartLayout.autoRefresh(); //开始自动刷新
                }
            } catch (Exception ignored) {

            }
        }
    }
}
