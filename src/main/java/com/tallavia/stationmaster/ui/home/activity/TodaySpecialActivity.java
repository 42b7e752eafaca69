/*
 * Shows a paged list of promoted goods from /app0/listpromotegoods/ inside a pull-to-refresh
 * layout. initView wires the views and listeners through setView, then autoRefresh fires the
 * refresh listener, which resets page to 0 and calls getData; load-more advances page and calls
 * getData again. getData's callback handles page 0 by replacing the list and building a new
 * TodaySpecialAdapter, and handles later pages by appending to data. It ends the refresh or
 * load-more state according to whether the response has a next link. Tapping a row opens
 * GoodsDetailsActivity, and tapping its buy icon loads the goods details into a GoodsSelectDialog.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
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
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.TodaySpecialAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.model.TodaySpecialModel;
import com.tallavia.stationmaster.ui.home.view.GoodsSelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TodaySpecialActivity extends BaseActivity {

    private LinearLayout llNoData;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartLayout;

    /**
     * Zero-based page index that getData turns into the offset page * Constants.LIMIT, so with a
     * limit of 10, page 2 requests items 20 onward. Refresh resets it, load-more raises it, and a
     * failed request lowers it again.
     */
    private int page = 0;

    /**
     * Null until the first non-empty page arrives; load-more checks it to decide whether page
     * should advance.
     */
    private TodaySpecialAdapter specialAdapter;
    /**
     * Rows currently shown: page 0 replaces the list with the response list, later pages append to
     * it, and the click listeners read it by position.
     */
    private List<TodaySpecialModel.DataBean.ResultsBean> data;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, TodaySpecialActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh_white;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("每日特价");
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // setView must run before autoRefresh, because it creates data and registers the refresh
        // listener that autoRefresh triggers to load the first page.
        setView();

        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    private void setView() {

        data = new ArrayList<>();

        // Lets the layout start load-more by itself when the list is scrolled to its end.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // A zero delay posts the reload to the layout's message queue, so it runs after
                // this listener returns rather than inside it.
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
            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, the page advances before the request so that
                        // getData computes the next offset.
                        if (specialAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Requests one page of Constants.LIMIT items at offset page * LIMIT; the callback branches on
     * the current value of page, so refresh and load-more set page before calling this.
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        httpParams.put("offset", page * Constants.LIMIT);
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/listpromotegoods/", null, httpParams, TodaySpecialModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof TodaySpecialModel) {
                    TodaySpecialModel model = (TodaySpecialModel) response;
                    if (page == 0) {
                        data.clear();
                        // A page-0 response also ends load-more, which covers a load-more that ran
                        // before any adapter existed and so requested page 0.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {

                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // The response list replaces data and a fresh adapter is built on it,
                            // so both click listeners are attached again below on every refresh.
                            data = model.getData().getResults();
                            specialAdapter = new TodaySpecialAdapter(data);
                            mRecyclerView.setAdapter(specialAdapter);
                            // A non-null next link means the server has more pages; null marks
                            // this as the last one and stops further load-more.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            specialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // data is read through the field at click time, so positions
                                    // match the list as it stands after later pages are appended.
                                    GoodsDetailsActivity.actionStart(getContext(), data.get(position).getId());
                                }
                            });
                            specialAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.ivBuy:
                                            goGoodsSelect(data.get(position).getId());
                                            break;
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the llNoData placeholder in place of the
                            // list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // The appended items are announced as a range from the old size; 10 rows
                        // shown plus 10 new gives start 10 and count 10.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        specialAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Undoes the increment from load-more so the next attempt asks for the same
                // offset; page 0 stays 0.
                if (page > 0) {
                    page--;
                }
                // Both states are ended because the failed call may have come from either a
                // refresh or a load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Holds the most recently shown selection dialog; each buy tap replaces it.
     */
    private GoodsSelectDialog goodsSelectDialog;

    /**
     * Fetches the goods details by id first, since the dialog is built from that detail data; a
     * failed fetch shows nothing.
     */
    private void goGoodsSelect(int id) {
        MethodUtils.getGoodsDetail(getContext(), id, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof GoodsDetailsModel) {
                    GoodsDetailsModel model = (GoodsDetailsModel) response;
                    goodsSelectDialog = new GoodsSelectDialog(getContext(), 3, false, model.getData());
                    goodsSelectDialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }
}
