/*
 * Shows the server's type-3 messages page by page inside a pull-to-refresh layout, and opens the
 * screen that a tapped message points to. It can mark a single message read or clear the whole
 * category. initView registers the refresh and load-more listeners in setView and then calls
 * autoRefresh, so every load goes through getData. getData turns the shared page counter into an
 * offset. Page 0 replaces the list and builds a fresh MsgAdapter; later pages append to the same
 * list. After a successful clear or mark-as-read, three local broadcasts ask other screens to
 * reload their counts and lists.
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
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.TodaySpecialActivity;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.msg.adapter.MsgAdapter;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;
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

public class MsgHotHuodongActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    private MsgAdapter msgAdapter;

    /**
     * Backing list of the current adapter. It is replaced by the server's list on each page-0
     * load, so it is the same object the adapter displays, and later pages are appended to it.
     */
    private List<MsgModel.DataBean.ResultsBean> data;

    /**
     * Zero-based page index. The request offset is page × Constants.LIMIT, and after a failed load
     * the index is rolled back by one so the next attempt asks for the same page again.
     */
    private int page = 0;

    /**
     * Message category sent as the types query parameter and used as the path segment when
     * clearing, so listing and clearing act on the same category.
     */
    private int types = 3;


    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgHotHuodongActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("热门活动消息");
        setRightText("清空");
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setView();
        // setView must run first so the refresh listener is registered; the first page then loads
        // through the same path as a pull-down.
        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    /**
     * Each listener posts its work to the layout with zero delay, so getData runs after the
     * listener callback has returned.
     */
    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);

        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts at offset 0, which makes getData replace the
                        // list rather than append to it.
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
                        // Until a non-empty first page has built an adapter, load-more stays on
                        // page 0 and reloads it. Once an adapter exists, page 0 becomes 1 and the
                        // offset moves forward by one LIMIT.
                        if (msgAdapter != null) {
                            page += 1;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(Constants.LIMIT));
        // With page 2, the offset is 2 × LIMIT, which skips the rows of pages 0 and 1.
        params.put("offset", String.valueOf(page * Constants.LIMIT));
        params.put("types", String.valueOf(types));

        new HttpRequest(getContext()).doGet("/app0/mordermessage/", null, params, MsgModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // A nonzero errno shows the server's message, finishes both indicators and skips
                // the MsgModel branch below.
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // Undoing the load-more increment keeps page pointing at the last page
                        // actually shown.
                        if (page > 0) page -= 1;
                        return;
                    }
                }

                if (obj instanceof MsgModel) {
                    MsgModel model = (MsgModel) obj;
                    if (page == 0) {
                        // Page 0 always rebuilds the list. The old rows are emptied and any
                        // pending load-more indicator is stopped before the result is inspected.
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The response list itself becomes data, and a new adapter wraps it,
                            // so the click listener and read() index into exactly what is
                            // displayed.
                            data = model.getData().getResults();
                            msgAdapter = new MsgAdapter(data);
                            mRecyclerView.setAdapter(msgAdapter);
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // An unread row is marked read on the server in the
                                    // background; the navigation below happens at once, without
                                    // waiting for that call.
                                    if (!data.get(position).isReaded())
                                        read(position);
                                    // A positive promote id picks the target by action type: 0
                                    // opens TodaySpecialActivity, 1 or 2 open
                                    // ActivitysAreaActivity with argument 1, and any other value
                                    // opens nothing. A zero or negative id opens
                                    // ActivitysAreaActivity with argument 2.
                                    if(data.get(position).getPromote_id()>0){
                                        switch (data.get(position).getAction_types()){
                                            case 0:
                                                TodaySpecialActivity.actionStart(getContext());
                                                break;
                                            case 1:
                                            case 2:
                                                ActivitysAreaActivity.actionStart(getContext(), 1);
                                        }
                                    }else
                                        ActivitysAreaActivity.actionStart(getContext(), 2);
                                }
                            });

                            // A null next link means the server has no further pages, so the
                            // layout is told there is no more data to load.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else
                                smartLayout.finishRefreshWithNoMoreData();
                        } else {
                            // An empty first page swaps the list for the llNoData view and also
                            // marks no more data.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Later pages extend the list the adapter already holds, so no new adapter
                        // is created.
                        data.addAll(model.getData().getResults());
                        // Only the rows appended from this page are notified as inserted. With 10
                        // rows shown and 7 more arriving, the range starts at 10 and covers 7 rows.
                        msgAdapter.notifyItemRangeInserted(data.size() - model.getData().getResults().size(), model.getData().getResults().size());

                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else
                            smartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int type, String errorMsg) {
                // Both indicators are stopped because the failed request may have come from either
                // gesture; page is rolled back in the same way as for a server error.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                if (page > 0) page -= 1;
            }
        });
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
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        // The right-hand title text set in initView clears every message of this screen's type.
        clearMsg();
    }

    /*
     * @Description: 清空消息
     */
    private void clearMsg() {
        // The DELETE sends an empty JSON body; the category travels only in the path.
        JSONObject object = new JSONObject();

        new HttpRequest(getContext()).doDelete("/app0/mordermessage/" + types + "/", null, object, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Reloading through autoRefresh runs the same refresh listener, so the
                        // list shows whatever the server still returns for this type.
                        smartLayout.autoRefresh();
                        refreshUserCenterCounts(); // 用来刷新用户中心未读消息的数量
                        refreshHomeMsgCount(); // 用来刷新首页消息的数量
                        refreshMsgList(); // 消息列表
                    }
                }
            }

            // A failed clear leaves the list and counts unchanged and shows no message.
            @Override
            public void onFailure(int type, String errorMsg) {

            }
        });
    }

    /*
     * @Description: 用来刷新消息列表
     */
    private void refreshMsgList() {
        // Each broadcast carries only an integer action extra (1 here, 2 for the user center),
        // passed as-is to whatever is registered for that action name.
        Intent intent = new Intent(MsgActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /*
     * @Description: 用来刷新首页消息的数量
     */
    private void refreshHomeMsgCount() {
        Intent intent = new Intent(HomeIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /*
     * @Description: 用来刷新用户中心未读消息的数量
     */
    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /*
     * @Description: 标记一条已读
     */
    private void read(final int position) {
        // The row is looked up by position when the request is built, and the same position is
        // updated on success.
        new HttpRequest(getContext()).doPut("/app0/mordermessage/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The local flag changes only after errno 0; notifying just this row
                        // redraws it as read without rebuilding the list.
                        data.get(position).setReaded(true);
                        msgAdapter.notifyItemChanged(position);
                        refreshUserCenterCounts(); // 用来刷新用户中心未读消息的数量
                        refreshHomeMsgCount(); // 用来刷新首页消息的数量
                        refreshMsgList(); // 消息列表
                    }
                }
            }

            @Override
            public void onFailure(int type, String errorMsg) {

            }
        });
    }
}
