/*
 * Lets the user pick one batch string for a stock item from a paged server list and returns the
 * choice to the caller. actionStart launches it for a result with two positions, the sku and
 * reckon ids and the current batch; initView reads them back, wires pull-to-refresh and load-more
 * in setView, then autoRefresh triggers the first fetch. getData shares the page counter and data
 * list with those listeners: page 0 replaces the list and builds a new adapter, while later pages
 * append. Tapping an item sends the positions and the chosen batch back with RESULT_OK and closes
 * the page.
 */
package com.tallavia.stationmaster.ui.inventory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.inventory.adapter.BatchSelectAdapter;
import com.tallavia.stationmaster.ui.inventory.model.BatchModel;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 选择批次页面
 */
public class BatchSelectActivity extends BaseActivity {

    private BatchSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartLayout;
    private LinearLayout llNoData;
    private List<String> data;
    /**
     * Zero-based page index; the offset sent to the server is page times Constants.LIMIT, and a
     * failed request steps it back.
     */
    private int page = 0;
    /**
     * postion1 and postion2 play no part in the query; they are only echoed back in the result.
     */
    private int postion1 = 0;
    private int postion2 = 0;
    private int center_sku_id = 0;
    private int child_reckon_id = 0;
    /**
     * The batch selected before opening; null if the activity was started without this extra.
     */
    private String batch = "";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitleText("请选择批次");
        postion1 = getIntent().getIntExtra("postion1", 0);
        postion2 = getIntent().getIntExtra("postion2", 0);
        center_sku_id = getIntent().getIntExtra("center_sku_id", 0);
        child_reckon_id = getIntent().getIntExtra("child_reckon_id", 0);
        batch = getIntent().getStringExtra("batch");

        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // setView has to come first so the refresh listener exists when autoRefresh fires it.
        setView();
        smartLayout.autoRefresh();
    }

    /**
     * 页面跳转
     */
    public static void actionStart(Activity context, int requestCode, int postion1, int postion2, int center_sku_id, int child_reckon_id, String batch) {
        Intent intent = new Intent(context, BatchSelectActivity.class);
        intent.putExtra("postion1", postion1);
        intent.putExtra("postion2", postion2);
        intent.putExtra("center_sku_id", center_sku_id);
        intent.putExtra("child_reckon_id", child_reckon_id);
        intent.putExtra("batch", batch);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置数据
     */
    private void setView() {
        data = new ArrayList<>();
        //下拉刷新，上拉加载
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Posting with zero delay defers the fetch until the current listener callback has
                // returned, still on the UI thread.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, which makes getData
                        // rebuild the list and adapter.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page only advances once a first page has produced an adapter; before
                        // that, load-more refetches page 0 and is handled as a refresh.
                        if (mAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // For example, page 2 asks for rows starting at 2 * LIMIT, just after the first two pages.
        params.put("offset", page * Constants.LIMIT);
        params.put("center_sku_id", center_sku_id);
        params.put("child_reckon_id", child_reckon_id);

        new HttpRequest(getContext()).doGet("/app0/reckondatelist/", null, params, BatchModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BatchModel) {
                    BatchModel model = (BatchModel) object;
                    if (page == 0) {
                        data.clear();
                        // Ends any load-more in progress, since the list is being replaced from
                        // the start.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {//有数据
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // The field now points to the server's list; the item click listener
                            // reads this field at click time, so it also sees rows appended by
                            // later pages.
                            data = model.getData().getResults();

                            mAdapter = new BatchSelectAdapter(data);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setClickPosition(batch);
                            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The result reuses the launching intent, so the sku and
                                    // reckon id extras travel back alongside the positions and the
                                    // new batch.
                                    batch = data.get(position);

                                    Intent intent = getIntent();
                                    intent.putExtra("postion1", postion1);
                                    intent.putExtra("postion2", postion2);
                                    intent.putExtra("batch", batch);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            // A non-null next link from the server means more pages exist;
                            // otherwise the layout is marked as having no more data.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // With 20 rows shown and 20 more received, start is 20 and 20 insertions
                        // are reported from that index.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        mAdapter.notifyItemRangeInserted(start, data.size() - start);

                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                // Undoes the increment from onLoadMore so the next attempt retries the same page;
                // a failed first page stays at 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }
}
