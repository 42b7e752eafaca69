/*
 * Lists records from /app0/qualify/ page by page under the title 营业资质, with pull-to-refresh and
 * load-more. Both gestures post to the layout and call getData, and the shared page field decides
 * whether a response replaces data or extends it. Each row's modify button opens the update
 * screen. Its delete button removes the record on the server, then drops it from the list without
 * a reload. The adapter also gets listener, which opens an image viewer for one photo of a row. A
 * RESULT_OK return with requestCode 1 from the add or update screen refreshes the list.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.MyYingyezizhiAdapter;
import com.tallavia.stationmaster.ui.my.model.MyYingyezizhiListModel;
import com.tallavia.stationmaster.utils.IntentUtils;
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
 * 名称：我的营业资质
 */

public class MyYingyezizhiActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private MyYingyezizhiAdapter adapter;
    /**
     * Rows backing the adapter, repointed at the response's list on each first page. The click
     * handlers, delZizhi and listener all index into it by adapter position.
     */
    private List<MyYingyezizhiListModel.DataBean.ResultsBean> data;
    /**
     * Only chooses between replace (0) and append (above 0); the request offset is taken from
     * data.size() instead.
     */
    private int page = 0;

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, MyYingyezizhiActivity.class);
        context.startActivity(starter);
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
        setTitleText("营业资质");
        setRightImg(R.mipmap.jiahao_white1);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        setView();
        // autoRefresh runs the listener installed by setView, loading page 0.
        smartLayout.autoRefresh();
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        // The 1 matches the requestCode checked in onActivityResult, as does the 1 given to the
        // update screen from a row's modify button.
        MyYingyezizhiAddActivity.actionStart(this, 1);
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
        // Lets load-more trigger on its own when the list reaches its end.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The 0-delay post runs the request after this callback returns, on the main
                // thread.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 0 so the response replaces the list.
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
                        // request, so getData treats the response as an append.
                        if (adapter != null) {
                            page++;
                        }
                        // With no adapter yet, page stays 0 and this call acts as a first load.
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("limit", String.valueOf(Constants.LIMIT));
        // Paging is sent as strings, and the offset counts rows: a load-more starts after the
        // rows already in the list.
        mapParams.put("offset", String.valueOf(page == 0 ? 0 : data.size()));
        // For example, with 10 rows shown a load-more sends offset 10 along with the usual limit.
        new HttpRequest(getContext()).doGet("/app0/qualify/", null, mapParams, MyYingyezizhiListModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // If the response is a BaseModel whose errno is not "0", errmsg is shown
                        // as a toast; the list handling below still runs for a
                        // MyYingyezizhiListModel.
                        if (t instanceof BaseModel) {
                            BaseModel obj = (BaseModel) t;
                            if (!"0".equals(obj.getErrno())) {
                                Toast.makeText(getContext(), obj.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (t instanceof MyYingyezizhiListModel) {
                            MyYingyezizhiListModel obj = (MyYingyezizhiListModel) t;
                            if (page == 0) {
                                // Empties the list held by any previous adapter before the field
                                // is pointed at the new results; finishLoadMore stops a running
                                // load-more footer.
                                data.clear();
                                smartLayout.finishLoadMore();
                                if (obj.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    data = obj.getData().getResults();
                                    // listener is passed in so the adapter can report which photo
                                    // (dxPosition) within a row was tapped.
                                    adapter = new MyYingyezizhiAdapter(data, listener);
                                    mRecyclerView.setAdapter(adapter);
                                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                        @Override
                                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.tvModify:
                                                    // Passes the row id and 1; a RESULT_OK return with
                                                    // that requestCode refreshes the list.
                                                    MyYingyezizhiUpdateActivity.actionStart(MyYingyezizhiActivity.this, data.get(position).getId(), 1);
                                                    break;
                                                case R.id.tvDelete:
                                                    delZizhi(position);
                                                    break;
                                            }
                                        }
                                    });
                                    // A null next link marks no more data, which stops further
                                    // load-more.
                                    if (obj.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {//下一页没有数据
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    // An empty first page swaps the list for llNoData.
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // For example, 20 rows shown and 5 returned inserts positions 20
                                // to 24.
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
                        // Rolling page back keeps the replace/append choice in step with what is
                        // shown. Both indicators stop because either gesture may be running.
                        if (page > 0) {
                            page--;
                        }
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 删除营业资质
     */
    private void delZizhi(int position) {
        JSONObject jsonObject = new JSONObject();
        // The row's id is read by position when the request is built, and the same position is
        // removed when the response succeeds.
        new HttpRequest(getContext()).doDelete("/app0/qualify/" + data.get(position).getId() + "/", "", jsonObject,
                BaseModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t instanceof BaseModel) {
                            BaseModel obj = (BaseModel) t;
                            if ("0".equals(obj.getErrno())) {
                                Toast.makeText(getContext(), "删除营业资质成功", Toast.LENGTH_SHORT).show();
                                // Removing locally avoids a reload. notifyItemRangeChanged rebinds
                                // the rows that shifted up so their positions match: deleting
                                // position 2 of 6 rebinds positions 2 to 4.
                                data.remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, data.size() - position);
                                // The empty view follows the remaining count, so deleting the last
                                // row shows llNoData.
                                if (data.size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(getContext(), obj.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Transport failures are ignored; the row stays in the list.
                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                    }
                });
    }

    /**
     * Opens the image viewer for photo dxPosition of the row at position, reading that row from
     * data at tap time.
     */
    private MyItemClickListener listener = new MyItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position, int dxPosition) {
            IntentUtils.imageWatch(getContext(), data.get(position).getMarketqualifyphoto_set().get(dxPosition).getImage());
        }
    };
}
