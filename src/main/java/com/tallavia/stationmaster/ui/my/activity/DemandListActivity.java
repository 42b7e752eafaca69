/*
 * Paged list of demand reports, with pull-to-refresh and load-more driven by a SmartRefreshLayout.
 * Refresh resets page to 0 and load-more increments it, and both then call getData, which requests
 * limit and offset = page * limit. On page 0 a successful response replaces the list and rebuilds
 * the adapter, while later pages append to the shared list and notify only the inserted range. A
 * non-null next link decides whether further loading stays enabled. The title bar's plus button
 * opens DemandReportActivity with request code 1, and an OK result from it triggers a fresh
 * refresh.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.DemandReportListAdapter;
import com.tallavia.stationmaster.ui.my.model.DemandReportListModel;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求上报列表
 */
public class DemandListActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Zero-based page index that sets the request offset. A failed load-more steps it back so the
     * same page is asked for again.
     */
    private int page = 0;
    /**
     * Backing list shared with the adapter; it is replaced on the first page and appended to on
     * later ones.
     */
    private List<DemandReportListModel.DataBean.ResultsBean> data;
    /**
     * Null until the first non-empty page arrives; load-more checks it before advancing the page.
     */
    private DemandReportListAdapter adapter;

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, DemandListActivity.class));
    }

    @Override
    protected void initView() {
        setTitleText("需求上报");
        setRightImg(R.mipmap.jiahao_white1);
        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The listeners must be attached before autoRefresh, so that the refresh callback runs
        // getData.
        setView();

        // Starts the first load through the refresh listener rather than by calling getData
        // directly.
        smartLayout.autoRefresh();
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        // Request code 1 must match the check in onActivityResult.
        DemandReportActivity.actionStart(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads from page 0 only when a report was actually submitted.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            smartLayout.autoRefresh();
        }

    }

    private void setView() {
        data = new ArrayList<>();
        /**
         * 设置可以加载更多
         */
        smartLayout.setEnableAutoLoadMore(true);
        //刷新接口
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero-delay post runs the load on the next main-thread message instead of
                // inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        //加载更多接口
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances only once an adapter exists; before that, load-more
                        // fetches page 0 again, and the response takes the first-page path.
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
        HttpParams httpParams = new HttpParams();
        // Page size is 10. It must match the page * 10 used for the offset.
        httpParams.put("limit", Constants.LIMIT, new boolean[0]);
        // For example, page 2 gives an offset of twice the limit, skipping the first two pages.
        httpParams.put("offset", page * Constants.LIMIT, new boolean[0]);

        new HttpRequest(getContext())
                .doGet("/app0/need/", null, httpParams, DemandReportListModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof DemandReportListModel) {
                            DemandReportListModel model = (DemandReportListModel) object;
                            // Page 0 covers both a refresh and a load-more made before any adapter
                            // exists.
                            if (page == 0) {
                                data.clear();
                                // Clears any pending load-more state, since the list is being
                                // rebuilt.
                                smartLayout.finishLoadMore();
                                if (model.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    // The field now points at the server's list, so the new
                                    // adapter and the later appends both use this object.
                                    data = model.getData().getResults();

                                    adapter = new DemandReportListAdapter(data);
                                    mRecyclerView.setAdapter(adapter);

                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // Reads the field at click time, so rows appended by
                                            // later pages are found too.
                                            DemandDetailsActivity.actionStart(getContext(), data.get(position).getId());
                                        }
                                    });

                                    // A non-null next link means more pages exist; otherwise the
                                    // layout stops offering load-more.
                                    if (model.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    // An empty first page shows the no-data view and disables
                                    // loading more.
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // start is the old size, so 10 rows followed by 10 more gives
                                // notifyItemRangeInserted(10, 10).
                                int start = data.size();
                                data.addAll(model.getData().getResults());
                                adapter.notifyItemRangeInserted(start, data.size() - start);

                                if (model.getData().getNext() != null) {
                                    smartLayout.finishLoadMore();
                                } else {
                                    smartLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Both calls run because the request may have been started by either a
                        // refresh or a load-more.
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // Undoes the load-more increment so the next attempt uses the same offset;
                        // page 0 stays at 0.
                        if (page > 0) {
                            page--;
                        }
                    }
                });


    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh;
    }


}
