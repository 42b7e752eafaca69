/*
 * Shows a paged, pull-to-refresh list of recommended goods fetched from /app0/homerecommendgoods/
 * and lets the user open a product or pick its specs. initView starts an automatic refresh, whose
 * listener resets page to 0 and calls getData, while load-more advances page and calls getData as
 * well. For page 0, getData replaces the list and builds a new adapter; for later pages it appends
 * to the existing list. It then ends the refresh or load-more indicator according to whether the
 * response has a next link. The page counter, data list and adapter are shared by both listeners
 * and the response callback.
 */
package com.tallavia.stationmaster.ui.home.activity;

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
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.HotRecommendAdapter;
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

public class HotRecommendActivity extends BaseActivity {

    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    /**
     * Zero-based page index that getData turns into an offset of page times Constants.LIMIT, so
     * page 2 with a limit of 10 asks for items from offset 20.
     */
    private int page = 0;

    private HotRecommendAdapter adapter;
    /**
     * Items currently shown. A first-page success replaces this reference with the response's own
     * results list, and later pages are added to that same list, which is the one passed to the
     * adapter.
     */
    private List<TodaySpecialModel.DataBean.ResultsBean> data;
    private GoodsSelectDialog goodsSelectDialog;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HotRecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.layout_smart_refresh_white;
    }

    @Override
    protected void initView() {
        setTitleText("热门推荐");
        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setView();
        // Triggers the refresh listener registered in setView, so the first page loads without a
        // user pull; setView has to run before this or no listener would handle it.
        smartLayout.autoRefresh();
    }

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload is posted to the layout's message queue with no delay, so it runs
                // after this callback returns rather than inside it.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, which makes getData clear
                        // and rebuild the list.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request is sent, unless no first page has been shown
                        // yet. A failed load steps it back in onFailure.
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
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        new HttpRequest(getContext()).doGet("/app0/homerecommendgoods/", null, params, TodaySpecialModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof TodaySpecialModel) {
                    TodaySpecialModel model = (TodaySpecialModel) object;
                    // Page 0 covers both a refresh and a load-more taken before any adapter
                    // existed; in either case the list is rebuilt rather than appended.
                    if (page == 0) {
                        data.clear();
                        // Any load-more indicator left running is stopped, since a page-0 answer
                        // may come from a load-more made while no adapter existed yet.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The cleared list is dropped and the response's list becomes the
                            // data, with a fresh adapter built on it for each first page.
                            data = model.getData().getResults();
                            adapter = new HotRecommendAdapter(data);
                            mRecyclerView.setAdapter(adapter);
                            // A non-null next link means the server has further pages; without one
                            // the layout is told no more data remains, so load-more stops.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            // The handlers read the activity's data field at click time, so they
                            // also see items appended by later pages.
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    //商品详情
                                    GoodsDetailsActivity.actionStart(getContext(), data.get(position).getId());
                                }
                            });
                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Only the buy icon inside a row is handled here; it fetches
                                    // the goods details and opens the spec selector instead of the
                                    // details page.
                                    switch (view.getId()) {
                                        case R.id.ivBuy:
                                            //选规格
                                            goGoodsSelect(data.get(position).getId());
                                            break;
                                    }

                                }
                            });
                        } else {
                            // An empty first page shows the no-data view and leaves adapter as it
                            // was; if none has been made yet, a later load-more keeps page at 0
                            // and asks for the first page again.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // New items go after the existing ones, starting at the current list size.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // Example: with 10 items shown and 10 more arriving, start is 10 and the
                        // count is 10, so only rows 10 to 19 are inserted instead of redrawing the
                        // whole list.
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
            public void onFailure(int errno, String msg) {
                // Undoes the advance made by load-more so the same page is requested next time;
                // page is never taken below zero.
                if (page > 0) {
                    page--;
                }
                // Both indicators are ended because the failed request may have come from either a
                // refresh or a load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Loads the full goods details for the id and, on success, opens a GoodsSelectDialog built
     * from them; a failed lookup shows nothing.
     */
    private void goGoodsSelect(int goodsId) {
        MethodUtils.getGoodsDetail(getContext(), goodsId, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object t) {
                if (t instanceof GoodsDetailsModel) {
                    GoodsDetailsModel model = (GoodsDetailsModel) t;
                    goodsSelectDialog = new GoodsSelectDialog(getContext(), 4, false, model.getData());
                    goodsSelectDialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(int errno, String msg) {

            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
}
