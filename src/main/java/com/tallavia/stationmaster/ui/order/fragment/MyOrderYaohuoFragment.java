/*
 * Shows one tab of the user's orders as a paged list whose status filter comes from the page index
 * passed to newInstance, and handles each row's buttons to cancel, pay, confirm receipt or delete
 * an order. onCreate reads the index and onCreateView builds the views, registers a local
 * broadcast receiver and fixes the status filter. A refresh, started when the tab becomes visible
 * or a broadcast with action 1 arrives, resets page to 0 and calls getData; load-more calls it
 * with a higher page. The response callback, the row handlers and delOrder all share the data
 * list, the page counter and the adapter. After a cancel or confirm succeeds it tells the user
 * center page by broadcast and reloads.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.tallavia.stationmaster.ui.order.adapter.MyOrderYaohuoAdapter;
import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.tallavia.stationmaster.widget.WarningDialog;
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

public class MyOrderYaohuoFragment extends BaseVPFragment {

    /**
     * Bundle key for the tab index; newInstance writes it and onCreate reads it back into mPage.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Action string that the receiver's filter registers and that onReceive checks again; it is
     * public so other screens can ask this list to reload.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.order.fragment.MyOrderYaohuoFragment";
    private IntentFilter filter;
    public static LocalBroadcastManager localBroadcastManager; // 本地广播管理器
    private MyOrderYaohuoFragment.MyBroadcastReceiver myBroadcastReceiver;// 接受者
    /**
     * Tab index from the arguments; initView maps 0 to 3 onto a status filter.
     */
    private int mPage;
    private Context context;

    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private MyOrderYaohuoAdapter yaohuoAdapter;
    /**
     * Rows on screen; after a first-page load this is the same list object the adapter holds, so
     * changes here show up in the adapter.
     */
    private List<MyOrderYaohuoModle.DataBean.ResultsBean> data;
    /**
     * Load-more count since the last first-page load; getData and its callback read only whether
     * it is zero.
     */
    private int page = 0;
    /**
     * Status filter sent with every list request; the empty default asks for all orders.
     */
    private String status="";

    /**
     * 这里需要清除注册
     */
    @Override
    public void onDestroy() {
        // Balances the registration made in initView.
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * The fragment must be created here, because onCreate reads ARG_PAGE from the arguments and
     * fails if none were set.
     */
    public static MyOrderYaohuoFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MyOrderYaohuoFragment pageFragment = new MyOrderYaohuoFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Each time the tab becomes visible the list reloads from the first page, since
        // autoRefresh runs the refresh listener set in setView.
        if (isVisible) {
            smartLayout.autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same layout as the other order tab; initView looks up smartLayout,
        // mRecyclerView and llNoData in it.
        View view = inflater.inflate(R.layout.fragment_my_order_chexiao, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // initView runs on every onCreateView, so registerMessageReceiver first drops any receiver
        // left from an earlier view.
        registerMessageReceiver();
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(context, R.dimen.dp_10));

        // The listeners must exist before any visibility change calls autoRefresh.
        setView();

        // Any index outside 0 to 3 leaves status empty, the same as tab 0. Going by the codes in
        // the row handlers, tab 3 sends "2,5" so one request returns both in-delivery and
        // return-under-review orders.
        switch (mPage) {
            case 0:
                status = "";
                break;
            case 1:
                status = "0";
                break;
            case 2:
                status = "1";
                break;
            case 3:
                status = "2,5";
                break;
        }
    }

    private void setView() {
        // Starts empty so getData can read data.size() before the first response arrives.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A zero delay posts the reload to the layout's queue, so it runs after the
                // listener returns rather than inside it.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes the request use offset 0 and makes onSuccess
                        // replace the list instead of appending.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, page moves forward before the request, and
                        // onSuccess reads it to choose between replacing and appending rows.
                        if (yaohuoAdapter != null) {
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
        // The page size comes from Constants.LIMIT.
        params.put("limit", Constants.LIMIT);
        // Paging is by offset, 10 rows per page: page 0 asks for rows 0 to 9, and later pages start
        // right after the rows already held in the list.
        params.put("offset", page == 0 ? 0 : data.size());
        params.put("status",status);
        // Every call makes a new request; callbacks from an earlier request can still arrive and
        // read the current page value.
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/myorder/", null, params, MyOrderYaohuoModle.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Responses that are not parsed into the list model are ignored.
                        if (data instanceof MyOrderYaohuoModle) {
                            MyOrderYaohuoModle myOrderYaohuoModle = (MyOrderYaohuoModle) data;
                            // The branch is chosen by the page value at the time of the response,
                            // not at the time of the request.
                            if (MyOrderYaohuoFragment.this.page == 0) {
                                MyOrderYaohuoFragment.this.data.clear();
                                // A load-more that ran before any adapter existed arrives here
                                // with page 0, so its footer must be stopped too.
                                smartLayout.finishLoadMore();
                                if (myOrderYaohuoModle.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The response list itself becomes data and is passed to the
                                    // new adapter, which is what lets later appends and removals
                                    // reach the adapter without copying.
                                    MyOrderYaohuoFragment.this.data = myOrderYaohuoModle.getData().getResults();
                                    yaohuoAdapter = new MyOrderYaohuoAdapter(MyOrderYaohuoFragment.this.data, listener);
                                    mRecyclerView.setAdapter(yaohuoAdapter);
                                    // A null next link means the server has no further page, so
                                    // load-more is switched off until the next refresh.
                                    if (myOrderYaohuoModle.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                    // A new adapter is built on each first-page load, so both
                                    // listeners are set again each time.
                                    yaohuoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            OrderDetailsActivity.actionStart(context, MyOrderYaohuoFragment.this.data.get(position).getId());
                                        }
                                    });
                                    yaohuoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Only the gray and green buttons are handled; other
                                            // child views do nothing.
                                            switch (view.getId()) {
                                                case R.id.tvButGray:
                                                    // The gray button acts only on status 0, where it
                                                    // cancels after a confirmation dialog; the other
                                                    // statuses do nothing.
                                                    switch (MyOrderYaohuoFragment.this.data.get(position).getStatus()) {
                                                        case 0: //待付款--取消订单
                                                            cancelOrder(position);
                                                            break;
                                                        case 1: //待发货
                                                            break;
                                                        case 2: //配送中
                                                            break;
                                                        case 3: //配送成功
                                                            break;
                                                        case 4: //配送失败
                                                            break;
                                                        case 5: //退货待审核
                                                            break;
                                                    }
                                                    break;
                                                case R.id.tvButGreen:
                                                    // Green button by status: 0 opens payment, 2 and 5
                                                    // confirm receipt, 3 and 4 delete the row, and 1
                                                    // does nothing.
                                                    switch (MyOrderYaohuoFragment.this.data.get(position).getStatus()) {
                                                        case 0: //待付款--去付款
                                                            PayActivity.actionStart(context,MyOrderYaohuoFragment.this.data.get(position).getId(),0);
                                                            break;
                                                        case 1: //待发货
                                                            break;
                                                        case 2: //配送中--确认收货
                                                            confirmShouhuo(MyOrderYaohuoFragment.this.data.get(position).getId());
                                                            break;
                                                        case 3: //配送成功
                                                            delOrder(position);
                                                            break;
                                                        case 4: //配送失败
                                                            delOrder(position);
                                                            break;
                                                        case 5: //退货待审核
                                                            confirmShouhuo(MyOrderYaohuoFragment.this.data.get(position).getId());
                                                            break;
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                } else {
                                    // With no rows, the empty view replaces the list and load-more
                                    // is switched off.
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // The page counter was already advanced before the request, so
                                // this branch adds the new rows to the end of the list.
                                MyOrderYaohuoFragment.this.data.addAll(myOrderYaohuoModle.getData().getResults());
                                // After a page-0 load, data and the adapter share one list, so the
                                // addAll above already holds the rows; this reports the new tail
                                // as inserted. With 10 rows before and 7 added, the range starts
                                // at 10 and covers 7 rows.
                                yaohuoAdapter.notifyItemRangeInserted(MyOrderYaohuoFragment.this.data.size() - myOrderYaohuoModle.getData().getResults().size(), myOrderYaohuoModle.getData().getResults().size());
                                if (myOrderYaohuoModle.getData().getNext() != null) {
                                    smartLayout.finishLoadMore();
                                } else {
                                    smartLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Undoing the increment keeps page counting only load-mores that
                        // succeeded; a failed first load-more brings it back to 0.
                        if (page > 0) {
                            page--;
                        }
                        // Both are finished because the failed request may have come from either a
                        // refresh or a load-more.
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                    }
                }
        );
    }

    private void sendBroadcast() {
        // Sent to the user center page, not to this fragment; action 2 is ignored by this
        // fragment's receiver even though it listens on a different action anyway.
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);//发广播通知我的页面更新数量
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(int position) {
        // The dialog stays open until the user cancels or the server reports success, so an error
        // toast shows with the dialog still up.
        WarningDialog dialog = new WarningDialog(context,
                "确认取消订单？", "取消之后无法恢复，需重新加入订单");
        dialog.show();
        dialog.setClicklistener(new WarningDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                HttpRequest httpRequest = new HttpRequest(context);
                // The position is read when the user confirms, from the data list as it is at that
                // moment.
                String url = "/app0/cancleorder/" + data.get(position).getId() + "/";
                httpRequest.doPut(url, "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) data;
                            // An errno of "0" is taken as success; any other value shows the
                            // server's message and leaves the list as it is.
                            if (!"0".equals(baseModel.getErrno())) {
                                Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                sendBroadcast();
                                // Reloading from the first page lets the cancelled order move to
                                // its new status or drop out of this tab's filter.
                                smartLayout.autoRefresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
            }
        });
    }


    /**
     * Inner class so it can reach smartLayout; the try block lets any exception in onReceive pass
     * without stopping the app.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing extra counts as 1, so a plain broadcast with this action also
                    // reloads the list.
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {
                        smartLayout.autoRefresh();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void registerMessageReceiver() {
        //初始化本地广播管理器
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Unregistering the old receiver first prevents two registered receivers each triggering a
        // refresh for one broadcast.
        if (myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);//数字越大优先级越大
        filter.addAction(LOCAL_BROADCAST);
        // 注册广播接收者
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Passed to each new adapter; it opens the order details for the row at position, and the
     * extra goodsPosition and skuPosition values are not used.
     */
    private MyItemClickClickListener listener = new MyItemClickClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position, int goodsPosition, int skuPosition) {
            OrderDetailsActivity.actionStart(context, data.get(position).getId());
        }
    };

    /**
     * 删除订单(网络)
     */
    private void delOrder(int position) {
        HttpRequest httpRequest = new HttpRequest(context);
        // The order id is read before the request, so the row is found by position when onSuccess
        // runs.
        String url = "/app0/myorder/" + data.get(position).getId() + "/";
        httpRequest.doDelete(url, "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) data;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Removes the row locally instead of reloading; because the adapter shares
                        // this list, notifyDataSetChanged is enough to redraw it.
                        MyOrderYaohuoFragment.this.data.remove(position);
                        yaohuoAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * 退货发货，确认收货
     */
    private void confirmShouhuo(int id) {
        // The endpoint takes a list of order ids; here it always holds one, so id 42 sends
        // {"m_total_order_id_list":[42]}.
        JSONArray array = new JSONArray();
        array.put(id);
        JSONObject param = new JSONObject();
        try {
            param.put("m_total_order_id_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = new HttpRequest(context);
        // The id travels in the body, so the path uses a fixed 0 rather than the order id.
        request.doPut("/app0/myorder/0/", "", param, BaseModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof BaseModel) {
                            BaseModel baseModel = (BaseModel) data;
                            if (!"0".equals(baseModel.getErrno())) {
                                Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // The user center page is told to update its counts, and the list
                                // reloads because the order's status has changed.
                                sendBroadcast();
                                smartLayout.autoRefresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
    }


}
