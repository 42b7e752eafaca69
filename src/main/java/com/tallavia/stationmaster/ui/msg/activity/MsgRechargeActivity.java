/*
 * Shows server messages whose types value is 2 in a paged pull-to-refresh list, with a clear-all
 * action and a tap that marks an item read and opens BalanceActivity. initView runs setView and
 * then autoRefresh; the refresh listener resets page and calls getData, and load-more increments
 * page before calling it again. clearMsg and read, on success, broadcast to the MsgActivity,
 * HomeIndex and UserCenterIndex receivers. Unlike the platform list, it takes no launch extras and
 * has no back-handling overrides.
 */
package com.tallavia.stationmaster.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgRechargeActivity extends BaseActivity {
    /**
     * Zero-based page; getData sends page × Constants.LIMIT as offset, and a failed request
     * decrements it so the same page is retried.
     */
    private int page = 0;
    /**
     * Sent as the "types" filter when listing and embedded in the DELETE path when clearing.
     */
    private int types = 2;
    private RecyclerView mRecyclerView;
    /**
     * Null until a first page with items is shown; load-more only advances page once it exists.
     */
    private MsgAdapter msgAdapter;
    private SmartRefreshLayout smartLayout;
    private LinearLayout llNoData;
    /**
     * After a non-empty first page this is the very list the adapter displays; later pages are
     * appended in place.
     */
    private List<MsgModel.DataBean.ResultsBean> data;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgRechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh;
    }

    @Override
    protected void initView() {
        setTitleText("充值消息");
        setRightText("清空");
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setView();
        // Fires the refresh listener, so the first page loads through getData with page 0; setView
        // must have run first.
        smartLayout.autoRefresh();
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        clearMsg();
    }

    /**
     * 清空消息
     */
    private void clearMsg() {
        JSONObject jsonObject = new JSONObject();
        new HttpRequest(getContext()).doDelete("/app0/mordermessage/" + types + "/", null, jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) result;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        smartLayout.autoRefresh();
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                        refreshMsgList();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The three local broadcasts carry an int "action" extra: 1 for MsgActivity and HomeIndex, 2
     * for UserCenterIndex.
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

    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Listeners post to the layout with zero delay, so getData runs on a later main-thread pass
     * after the callback returns.
     */
    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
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
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without an adapter nothing is listed yet, so page stays 0 and load-more
                        // fetches the first page.
                        if (msgAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Fetches one page of up to Constants.LIMIT messages filtered by types; page 3 asks for offset
     * 3 × LIMIT. Page 0 replaces the list and adapter, higher pages append, and the response's
     * next field decides whether more can be loaded.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(Constants.LIMIT));
        map.put("offset", String.valueOf(page * Constants.LIMIT));
        map.put("types", String.valueOf(types));
        new HttpRequest(getContext()).doGet("/app0/mordermessage/", null, map, MsgModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) result;
                    // Server-side error: toast the message, stop both spinners and roll back a
                    // load-more page before returning.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        if (page > 0) {
                            page--;
                        }
                        return;
                    }
                }
                if (result instanceof MsgModel) {
                    MsgModel msgModel = (MsgModel) result;
                    // A first-page response clears old rows and closes any pending load-more
                    // before choosing between list and empty view.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (msgModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = msgModel.getData().getResults();
                            msgAdapter = new MsgAdapter(data);
                            mRecyclerView.setAdapter(msgAdapter);
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                                    // Opening the balance screen does not wait for the read
                                    // request; the row updates later if the PUT succeeds.
                                    if (!data.get(position).isReaded()) {
                                        read(position);
                                    }
                                    BalanceActivity.actionStart(getContext());
                                }
                            });
                            // next non-null means more pages remain; null puts the footer into its
                            // no-more-data state.
                            if (msgModel.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // Empty first page: the no-data view is shown, the list hidden, and
                            // load-more stopped through the no-more-data state.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // The old size is captured before the append, so the inserted range starts
                        // there: 20 rows plus 10 new gives start 20, count 10.
                        int start = data.size();
                        data.addAll(msgModel.getData().getResults());
                        msgAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (msgModel.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Roll back the page taken by load-more so a retry asks for the same offset, then
                // end both spinners.
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * 读消息
     */
    private void read(int position) {
        new HttpRequest(getContext()).doPut("/app0/mordermessage/"+data.get(position).getId()+"/","",new JSONObject(),BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel){
                    BaseModel baseModel=(BaseModel)result;
                    if(!"0".equals(baseModel.getErrno())){
                        Toast.makeText(getContext(),baseModel.getErrmsg(),Toast.LENGTH_SHORT).show();
                    }else {
                        data.get(position).setReaded(true);
                        msgAdapter.notifyItemChanged(position);
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                        refreshMsgList();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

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
