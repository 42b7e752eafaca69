/*
 * Shows server messages whose types value is 4 in a paged pull-to-refresh list, lets the user
 * clear them all or open one, and keeps other screens' counts in step. initView wires the views
 * and listeners through setView, then calls autoRefresh; the refresh listener resets page and
 * calls getData, while load-more advances page and calls getData again, which either replaces or
 * appends to the shared data list. clearMsg and read change server state and, on success, send
 * local broadcasts to the MsgActivity, HomeIndex and UserCenterIndex receivers. The "from" extra
 * decides whether leaving opens MainActivity or just finishes.
 */
package com.tallavia.stationmaster.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.msg.adapter.MsgAdapter;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgPlatformActivity extends BaseActivity {
    /**
     * Zero-based page index; getData turns it into an offset of page × Constants.LIMIT, and failed
     * requests step it back so the same page is asked for again.
     */
    private int page = 0;
    /**
     * Message category sent both as the "types" query value in getData and in the DELETE path
     * built by clearMsg.
     */
    private int types = 4;
    /**
     * Read from the "from" extra in initView, defaulting to 0, and compared with
     * Constants.NotifyMessage by both back handlers.
     */
    private int from;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until a first page with at least one item arrives; the load-more listener checks
     * it so page does not advance before any list exists.
     */
    private MsgAdapter msgAdapter;
    private SmartRefreshLayout smartLayout;
    private LinearLayout llNoData;
    /**
     * Rows shown by the adapter; a non-empty first page replaces this reference with the server's
     * list, so adapter and field share one list that later pages append to.
     */
    private List<MsgModel.DataBean.ResultsBean> data;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgPlatformActivity.class);
        context.startActivity(intent);
    }

    //from为99时，返回时跳转到MainActivity
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, MsgPlatformActivity.class);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
    public void onTitleBarBackBtnClick(View view) {
        super.onTitleBarBackBtnClick(view);
        if(from==Constants.NotifyMessage){
            MainActivity.actionStart(getContext(),4);
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(from==Constants.NotifyMessage){
                MainActivity.actionStart(getContext(),4);
            }else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        setTitleText("平台消息");
        setRightText("清空");
        // Read before any back handling can run; a missing extra gives 0, which takes the plain
        // finish path unless Constants.NotifyMessage is also 0.
        from = getIntent().getIntExtra("from", 0);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setView has to create data and install the listeners before autoRefresh, because the
        // refresh listener is what loads the first page.
        setView();
        // Starts the refresh animation and fires the refresh listener, so the first page loads
        // through the same path as a pull-down.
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
     * Goes through LocalBroadcastManager, so only receivers in this app registered for that action
     * string get it; it carries an int "action" extra, 1 here.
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
     * Unlike the other two broadcasts, this one sends action 2.
     */
    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Both listeners post their work with a zero delay, so getData runs on a later main-thread
     * pass rather than inside the layout's callback.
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
                        // A refresh always restarts from the first page, so getData clears and
                        // replaces the list.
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
                        // Once a list is shown, page advances so getData computes the next offset.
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
     * Requests one page of up to Constants.LIMIT messages; for example page 2 sends offset 2 ×
     * LIMIT. Page 0 rebuilds the adapter and list, later pages append, and the response's next
     * field decides whether the layout is told more data exists.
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
                    // A non-"0" errno shows the server's message in a toast and stops here.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // Undo the load-more increment so the next attempt asks for the same page
                        // again.
                        if (page > 0) {
                            page--;
                        }
                        return;
                    }
                }
                if (result instanceof MsgModel) {
                    MsgModel msgModel = (MsgModel) result;
                    // First page: old rows are cleared and any pending load-more is ended before
                    // the new results are shown.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (msgModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is built around the server's own list, so later appends
                            // to data reach it without copying.
                            data = msgModel.getData().getResults();
                            msgAdapter = new MsgAdapter(data);
                            mRecyclerView.setAdapter(msgAdapter);
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                                    // Unread items are marked read in the background; the details
                                    // screen opens at once, with a JSON snapshot taken before the
                                    // PUT returns.
                                    if(!data.get(position).isReaded()){
                                        read(position);
                                    }
                                    MsgPlatformDetailsActivity.actionStart(getContext(),new Gson().toJson(data.get(position)));
                                }
                            });
                            // A non-null next means the server has more pages, so load-more stays
                            // enabled; null switches the footer to its no-more-data state.
                            if (msgModel.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page shows the no-data view and hides the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        data.addAll(msgModel.getData().getResults());
                        // The start index is the old size: with 20 rows after appending 10, the
                        // inserted range is positions 10 to 19.
                        msgAdapter.notifyItemRangeInserted(data.size() - msgModel.getData().getResults().size(), msgModel.getData().getResults().size());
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
                // A network failure ends both spinners and rolls back the page, mirroring the
                // server-error branch.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                if (page > 0) {
                    page--;
                }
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
