/*
 * Lists type-0 messages page by page in a pull-to-refresh layout and opens the order detail for a
 * tapped message. It can mark one message read or clear the whole category on the server. setView
 * registers refresh and load-more listeners that both lead into getData. getData turns the shared
 * page counter into an offset and either replaces or extends the adapter's list. Successful read
 * and clear calls send three local broadcasts so other screens can reload their unread counts and
 * lists.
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
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgOrderActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    private MsgAdapter msgAdapter;

    /**
     * The same list object the adapter shows. It is rebuilt from the response on page 0 and
     * extended in place on later pages.
     */
    private List<MsgModel.DataBean.ResultsBean> data;

    /**
     * Current page index; the offset sent to the server is page × Constants.LIMIT.
     */
    private int page = 0;

    /**
     * Category 0, used both as the types query value and as the path segment of the clear request.
     */
    private int types = 0;


    /**
     * Opens this screen with no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("订单消息");
        setRightText("清空");
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        setView();
        // Runs the refresh listener once setView has registered it, which loads page 0.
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
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The work is posted to the layout's queue with zero delay rather than being run
                // inside the listener.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData discard the old rows and build a new
                        // adapter.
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
                        // page only advances once an adapter exists; before that, load-more
                        // repeats page 0.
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
        // Page 3 gives an offset of 3 × LIMIT.
        params.put("offset", String.valueOf(page * Constants.LIMIT));
        params.put("types", String.valueOf(types));

        new HttpRequest(getContext()).doGet("/app0/mordermessage/", null, params, MsgModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    // A nonzero errno shows the server's message, finishes both indicators and
                    // skips the MsgModel branch below.
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // The rollback undoes the increment made before a failed load-more; on
                        // page 0 the index stays at 0.
                        if (page > 0) page -= 1;
                        return;
                    }
                }

                if (obj instanceof MsgModel) {
                    MsgModel model = (MsgModel) obj;
                    if (page == 0) {
                        // Clearing first and stopping load-more means a refresh never mixes old
                        // rows with new ones.
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // data now points at the response's list, and a new adapter wraps it,
                            // so positions from the click listener match data.
                            data = model.getData().getResults();
                            msgAdapter = new MsgAdapter(data);
                            mRecyclerView.setAdapter(msgAdapter);
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Marking read runs asynchronously; the detail screen below
                                    // opens whether or not that call succeeds.
                                    if (!data.get(position).isReaded())
                                        read(position);
                                    // Passes the message's getM_total_order value to the order
                                    // detail screen.
                                    OrderDetailsActivity.actionStart(getContext(), data.get(position).getM_total_order());
                                }
                            });

                            // A null next link tells the layout that no further page exists.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else
                                smartLayout.finishRefreshWithNoMoreData();
                        } else {
                            // An empty first page shows llNoData instead of the list and marks no
                            // more data.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // The size before appending is the first inserted position.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // With page 2 and 25 rows, the inserted range starts at 20 and covers 5
                        // rows.
                        msgAdapter.notifyItemRangeInserted(start, data.size() - start);

                        // The next link is checked again here, this time to close the load-more
                        // indicator.
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else
                            smartLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(int type, String errorMsg) {
                // Either gesture may have started the request, so both indicators are stopped and
                // page is rolled back.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                if (page > 0)
                    page -= 1;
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
        // The right-hand title text clears every message in category 0.
        clearMsg();
    }

    /*
     * @Description: 清空消息
     */
    private void clearMsg() {
        // The DELETE body is an empty JSON object; the category is only in the path.
        JSONObject object = new JSONObject();

        new HttpRequest(getContext()).doDelete("/app0/mordermessage/" + types + "/", null, object, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the list reloads from page 0 through the refresh listener
                        // before the broadcasts go out.
                        smartLayout.autoRefresh();
                        refreshUserCenterCounts(); // 用来刷新用户中心未读消息的数量
                        refreshHomeMsgCount(); // 用来刷新首页消息的数量
                        refreshMsgList(); // 消息列表
                    }
                }
            }

            // A failed clear changes nothing on screen.
            @Override
            public void onFailure(int type, String errorMsg) {

            }
        });
    }

    /*
     * @Description: 用来刷新消息列表
     */
    private void refreshMsgList() {
        // Each broadcast carries only an integer action extra: 1 for the message list and the home
        // screen, 2 for the user center.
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
        // The message id is read from the row at position when the request is built; on success
        // that same position is updated.
        new HttpRequest(getContext()).doPut("/app0/mordermessage/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof BaseModel) {
                    BaseModel model = (BaseModel) obj;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The row is marked read locally only after errno 0, and only that row is
                        // redrawn.
                        data.get(position).setReaded(true);
                        msgAdapter.notifyItemChanged(position);
                        refreshUserCenterCounts(); // 用来刷新用户中心未读消息的数量
                        refreshHomeMsgCount(); // 用来刷新首页消息的数量
                        refreshMsgList(); // 消息列表
                    }
                }
            }

            // On failure the row stays unread and nothing is shown.
            @Override
            public void onFailure(int type, String errorMsg) {

            }
        });
    }
}
