/*
 * Shows a paged list of messages of one type, fetched from /app0/mordermessage/ with limit and
 * offset parameters and driven by a SmartRefreshLayout. A pull-to-refresh resets the page to zero
 * and rebuilds the adapter, while load-more advances the page and appends to the same list.
 * Tapping an item's detail area marks it read with a PUT if it is unread, and opens
 * LogisticsInfoActivity for the item's m_total_order. The title bar's right action deletes every
 * message of the type, reloads the list and sends local broadcasts so three other screens refresh.
 * The page field is shared between the listeners and the network callbacks, and it is rolled back
 * when a request fails.
 */
package com.tallavia.stationmaster.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.msg.adapter.MsgAdapter;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易物流消息
 */
public class MsgTransactionLogisticsActivity extends BaseActivity {

    /**
     * Its refresh and load-more listeners are the only callers of getData, and every response ends
     * one of its indicators.
     */
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    private MsgAdapter msgAdapter;

    /**
     * Zero-based page index, where the offset is page * Constants.LIMIT; while it is 0, the next
     * response replaces the list instead of appending to it.
     */
    private int page = 0;
    /**
     * Sent as a query parameter in getData and as a path segment in clearMsg, so listing and
     * clearing act on the same message type.
     */
    private int types = 1;

    /**
     * Backs the adapter and is indexed by adapter position in the click and read paths; a first
     * page replaces it and later pages append to it.
     */
    private List<MsgModel.DataBean.ResultsBean> data;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgTransactionLogisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        // The layout must contain the smartLayout, mRecyclerView and llNoData ids used in
        // initView.
        return R.layout.layout_smart_refresh;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("交易物流消息");
        setRightText("清空");
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setView();
        // Fires the refresh listener registered in setView, so setView must run first; this
        // triggers the first page load.
        smartLayout.autoRefresh();
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        clearMsg();
    }

    /**
     * Sends a DELETE for the whole message type; on errno "0" it reloads from page 0 and notifies
     * the other screens, otherwise it shows the server's message.
     */
    private void clearMsg() {
        JSONObject jsonObject = new JSONObject();
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doDelete("/app0/mordermessage/" + types + "/", null, jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if ("0".equals(model.getErrno())) {
                        // Re-runs the refresh listener, which resets page to 0, so the emptied
                        // server list replaces what is shown.
                        smartLayout.autoRefresh();
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                        refreshMsgList();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app registered for
     * MsgActivity.LOCAL_BROADCAST get it, with action 1 as its extra.
     */
    private void refreshMsgList() {
        Intent intent = new Intent(MsgActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void refreshHomeMsgCount() {
        Intent intent = new Intent(HomeIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Unlike the other two broadcasts, this one carries action 2 for the receiver registered under
     * UserCenterIndex.LOCAL_BROADCAST.
     */
    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void setView() {
        // Created here so that the data.clear() on a first-page response has a list to clear even
        // before any page has arrived.
        data = new ArrayList<>();

        // Lets load-more fire when the list is scrolled to its end, without a pull gesture.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay posts the work to the layout's message queue, so it runs on the
                // main thread after the listener returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 sends the response down the first-page branch, which
                        // replaces the list and rebuilds the adapter.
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
                        // Once a first page is shown, the page is advanced before the request, so
                        // the offset points past the items already shown.
                        if (msgAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        // This local map shadows the data field, which is why the callbacks below reach the list
        // through MsgTransactionLogisticsActivity.this.data.
        Map<String, String> data = new HashMap<>();
        data.put("limit", String.valueOf(Constants.LIMIT));
        // For example, if LIMIT were 10, page 2 would request offset 20, which is items 20 to 29.
        data.put("offset", String.valueOf(page * Constants.LIMIT));
        data.put("types", String.valueOf(types));
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/mordermessage/", null, data, MsgModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // A non-zero errno shows the server message, finishes both indicators and skips
                // the list handling below.
                if (response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        if (page > 0) {
                            // Rolls the page back so the next load-more asks for the same offset
                            // again.
                            page--;
                        }
                        return;
                    }
                }
                if (response instanceof MsgModel) {
                    MsgModel msgModel = (MsgModel) response;
                    // Page 0 means a refresh, whose response replaces the whole list.
                    if (page == 0) {
                        MsgTransactionLogisticsActivity.this.data.clear();
                        smartLayout.finishLoadMore();
                        if (msgModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // From here the field refers to the response's own results list, which
                            // the new adapter receives and which later pages extend with addAll.
                            MsgTransactionLogisticsActivity.this.data = msgModel.getData().getResults();
                            msgAdapter = new MsgAdapter(MsgTransactionLogisticsActivity.this.data);
                            mRecyclerView.setAdapter(msgAdapter);
                            // Fires for the llCheckDetails child, which MsgAdapter registers with
                            // addOnClickListener.
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The PUT is sent only for an unread item, and the detail
                                    // screen opens right away, without waiting for the PUT to
                                    // finish.
                                    if (!MsgTransactionLogisticsActivity.this.data.get(position).isReaded()) {
                                        read(position);
                                    }
                                    LogisticsInfoActivity.actionStart(getContext(), MsgTransactionLogisticsActivity.this.data.get(position).getM_total_order());
                                }
                            });
                            // A non-null next link means more pages exist; the no-more-data
                            // variant stops load-more from firing.
                            if (msgModel.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page ends the refresh with no more data and shows the
                            // llNoData view in place of the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Size before appending, used as the first position to notify.
                        int start = MsgTransactionLogisticsActivity.this.data.size();
                        MsgTransactionLogisticsActivity.this.data.addAll(msgModel.getData().getResults());
                        // Notifies from the first appended position, e.g. 10 items shown and 10
                        // arriving cover positions 10 to 19.
                        msgAdapter.notifyItemRangeInserted(start, MsgTransactionLogisticsActivity.this.data.size() - start);
                        // Same rule as on refresh: a null next link marks the last page.
                        if (msgModel.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The same callback serves both refresh and load-more, so the page is rolled back
                // and both indicators are finished.
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Marks one message read with a PUT to its id; on errno "0" it sets the local flag, rebinds
     * that row so the unread dot hides, and broadcasts to the other screens.
     */
    private void read(int position) {
        JSONObject jsonObject = new JSONObject();
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPut("/app0/mordermessage/" + data.get(position).getId() + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if ("0".equals(model.getErrno())) {
                        // The local flag changes only after the server confirms, so a failed PUT
                        // leaves the dot visible.
                        data.get(position).setReaded(true);
                        msgAdapter.notifyItemChanged(position);
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                        refreshMsgList();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
