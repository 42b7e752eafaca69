/*
 * Shows a paged list of records fetched from /app0/nearaction/, with pull-to-refresh and load-more
 * handled by the SmartRefreshLayout. Both gestures post onto the layout and call getData. getData
 * reads the shared page field to decide whether the response replaces the list or is appended to
 * it, and onFailure rolls page back. Tapping a row opens the details screen, while a row's green
 * button sends a PUT for that row and then refreshes. A refresh also follows a RESULT_OK from the
 * apply screen, or a local broadcast of LOCAL_BROADCAST; that receiver is registered in initView
 * and unregistered in onDestroy.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.tallavia.stationmaster.ui.my.adapter.LinqiDiscountListAdapter;
import com.tallavia.stationmaster.ui.my.model.LinqiDiscountListModel;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 名称：临期优惠申请列表
 */

public class LinqiDiscountListActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private LinqiDiscountListAdapter adapter;
    /**
     * Rows backing the adapter. On a first page this field is pointed at the response's own list,
     * so the click handlers and confirm, which read it by adapter position, always see the list
     * currently shown.
     */
    private List<LinqiDiscountListModel.DataBean.ResultsBean> data;
    /**
     * Zero-based page index: 0 means the next response replaces the list, and anything higher
     * means it is appended. getData turns it into an offset of page * Constants.LIMIT.
     */
    private int page = 0;

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, LinqiDiscountListActivity.class);
        context.startActivity(starter);
    }

    //实例化本地广播的类
    public static LocalBroadcastManager localBroadcastManager;
    //自定义的接收广播
    private MyBroadcastReceiver myBroadcastReceiver;
    //声明一个IntentFilter接收的类型
    private IntentFilter filter;
    //定义一个静态的广播标识
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.LinqiDiscountListActivity";

    /**
     * Registered against this activity in registerMessageReceiver, so any sender in the same
     * process that broadcasts LOCAL_BROADCAST through LocalBroadcastManager makes this screen
     * reload. Exceptions raised while handling are swallowed.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //根据不同的Action做不同的操作
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    // A missing "action" extra reads as 1, so a bare broadcast with the right
                    // action still refreshes; any other value does nothing.
                    switch (intent.getIntExtra("action", 1)) {//case内容为参输值
                        case 1:
                            smartLayout.autoRefresh();
                            break;
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * 动态注册本地广播
     */
    public void registerMessageReceiver() {
        // The manager sits in a static field shared by every instance of this activity. onDestroy
        // unregisters through it, so this method has to run before the activity is destroyed.
        localBroadcastManager = LocalBroadcastManager.getInstance(this); // 获取本地广播实例
        myBroadcastReceiver = new MyBroadcastReceiver();     //创建接收器
        filter = new IntentFilter();
        filter.setPriority(1000);            //设置广播的优先级别
        filter.addAction(LOCAL_BROADCAST);    //为BroadcastReceiver指定action，即要监听的消息名字
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);  //注册BroadcastReceiver到本地广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView; without it the receiver stays registered
        // with the manager and keeps this activity referenced.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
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
        setTitleText("临期优惠申请");
        setRightImg(R.mipmap.jiahao_white1);
        registerMessageReceiver();
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        setView();
        // autoRefresh runs the refresh listener installed by setView, so setView has to come first
        // for the first page to load.
        smartLayout.autoRefresh();
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        // The same 1 is the requestCode checked in onActivityResult, which reloads the list when
        // the apply screen finishes with RESULT_OK.
        LinqiDiscountApplyActivity.actionStart(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            smartLayout.autoRefresh();
        }
    }

    @Override
    protected void initData() {

    }

    private void setView() {
        data = new ArrayList<>();
        // Load-more fires by itself as the list scrolls to its end, not only on a pull-up gesture.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A 0 delay defers the request until the current callback has returned, running it
                // on the main thread through the layout's queue.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData request offset 0 and replace the list
                        // rather than append to it.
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
                        // Once a first page is shown, load-more advances the page before the
                        // request, so getData computes the new offset.
                        if (adapter != null) {
                            page++;
                        }
                        // While adapter is still null, page stays 0 here, so this call acts as a
                        // first load and replaces the list.
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // Offset counts rows: if Constants.LIMIT were 10, page 2 would ask for offset 20, which is
        // rows 20 to 29.
        params.put("offset", page * Constants.LIMIT);
        new HttpRequest(getContext()).doGet("/app0/nearaction/", null, params, LinqiDiscountListModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof LinqiDiscountListModel) {
                            LinqiDiscountListModel obj = (LinqiDiscountListModel) t;
                            if (page == 0) {
                                // Clearing empties the list the current adapter still holds before
                                // the field is repointed. finishLoadMore ends any load-more footer
                                // left running.
                                data.clear();
                                smartLayout.finishLoadMore();
                                if (obj.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The new adapter wraps this same list object, so later
                                    // appends and notifications act on what is displayed.
                                    data = obj.getData().getResults();
                                    adapter = new LinqiDiscountListAdapter(data);
                                    mRecyclerView.setAdapter(adapter);
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Reads the field at click time, so it indexes the
                                            // list the adapter currently shows.
                                            LinqiDiscountDetailsActivity.actionStart(getContext(), data.get(position).getId());
                                        }
                                    });
                                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.tvButGreen://确认
                                                    // Only the green button is handled; clicks on other
                                                    // child views of the row do nothing.
                                                    confirm(position);
                                                    break;
                                            }
                                        }
                                    });
                                    // A non-null next link means more pages exist. A null one
                                    // marks the footer as having no more data, so load-more stops
                                    // firing.
                                    if (obj.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {//下一页没有数据
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    // An empty first page shows llNoData and hides the list. An
                                    // adapter left from an earlier load stays attached to the
                                    // hidden, cleared list.
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // Only the inserted range is notified: with 10 rows shown and 10
                                // returned, positions 10 to 19 are inserted.
                                int start = data.size();
                                data.addAll(obj.getData().getResults());
                                adapter.notifyItemRangeInserted(start, data.size() - start);
                                if (obj.getData().getNext() != null) {
                                    smartLayout.finishLoadMore();
                                } else {//下一页没有数据
                                    smartLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Either gesture may be in progress, so both indicators are stopped.
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // Stepping back leaves page on the last page that loaded, so the next
                        // load-more requests the failed page again; page 0 is never decremented.
                        if (page > 0) {
                            page--;
                        }
                    }
                });
    }

    /**
     * 确认
     */
    private void confirm(int position) {
        // The PUT carries an empty JSON object; the row is identified only by its id in the URL
        // path.
        JSONObject jsonObject = new JSONObject();

        new HttpRequest(getContext()).doPut("/app0/nearaction/" + data.get(position).getId() + "/", "", jsonObject,
                BaseModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof BaseModel) {
                            BaseModel obj = (BaseModel) t;
                            // Any errno other than "0" shows errmsg as a toast. Success reloads
                            // the whole list from page 0 through the refresh listener instead of
                            // patching the row.
                            if (!"0".equals(obj.getErrno())) {
                                Toast.makeText(getContext(), obj.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                smartLayout.autoRefresh();
                            }
                        }
                    }

                    // Transport failures are ignored, with no message and no refresh.
                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }
                });
    }
}
