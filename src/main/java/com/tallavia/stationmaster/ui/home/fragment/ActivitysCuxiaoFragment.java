/*
 * Shows a paged list of reduced-price goods from /app0/centergoodsreducelist/ inside a
 * SmartRefreshLayout. Refresh resets page to 0 and load-more advances it; both then call
 * getCuxiao, which asks for LIMIT items at offset page*LIMIT. Page 0 replaces the list and builds
 * a new adapter with item and buy-icon listeners. Later pages append to the same list and notify
 * only the inserted range. The response's next link decides whether more can be loaded, and each
 * time the fragment becomes visible an automatic refresh starts the cycle again.
 */
package com.tallavia.stationmaster.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.adapter.ActivitysReduceAdapter;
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

/**
 * 促销
 */
public class ActivitysCuxiaoFragment extends BaseVPFragment {
    private Context context;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Zero-based page index that getCuxiao turns into an offset. onFailure steps it back so a
     * failed load-more can be retried at the same page.
     */
    private int page = 0;

    /**
     * Page 0 replaces this with the response's own list and hands that list to a new adapter.
     * Later pages addAll into it, so the adapter rows and the listeners' data.get(position) index
     * the same list.
     */
    private List<TodaySpecialModel.DataBean.ResultsBean> data;
    private ActivitysReduceAdapter specialAdapter;

    private GoodsSelectDialog goodsSelectDialog;


    public static ActivitysCuxiaoFragment newInstance() {
        return new ActivitysCuxiaoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_smart_refresh_white, container, false);
        this.context = getActivity();
        initView(view);
        return view;
    }


    private void initView(View view) {
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        setView();
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    private void setView() {
        // Starts empty so the page-0 path has a list to clear before any response has arrived.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero-delay post runs the request on a later pass of the main loop, not inside
                // the refresh callback itself.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getCuxiao();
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
                        // Without an adapter, no page 0 has loaded yet. Page therefore stays 0,
                        // and the request fills the first page instead of skipping it.
                        if (specialAdapter != null) {
                            page++;
                        }
                        getCuxiao();
                    }
                }, 0);
            }
        });
    }

    private void getCuxiao() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // For example, with a LIMIT of 10, page 2 asks for offset 20.
        params.put("offset",page*Constants.LIMIT);

        new HttpRequest(getContext()).doGet("/app0/centergoodsreducelist/", null, params, TodaySpecialModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof TodaySpecialModel) {
                    TodaySpecialModel model = (TodaySpecialModel) object;
                    // Page 0 comes either from a refresh or from a load-more made before any
                    // adapter existed; in both cases the list is rebuilt from scratch.
                    if (page == 0) {
                        data.clear();
                        // Ends any pending load-more as well, because a load-more made with no
                        // adapter also arrives here.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            // A fresh adapter is made on each page-0 load, so the old listeners go
                            // with the old adapter and are attached again below.
                            specialAdapter = new ActivitysReduceAdapter(data);
                            mRecyclerView.setAdapter(specialAdapter);

                            // A null next link means this page is the last, so the layout is told
                            // that no more data follows and stops offering load-more.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            specialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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
                            smartLayout.finishRefreshWithNoMoreData();
                            mRecyclerView.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // Inserts the rows this page appended: with page 2 and 27 items this is
                        // start 20, count 7.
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
            public void onFailure(int error_code, String message) {
                // Undoes the increment from load-more so the next attempt requests the page that
                // failed again. Page never drops below 0.
                if (page > 0) {
                    page--;
                }
                // Both are finished because the failed request may have come from either gesture.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fetches the goods detail for id and, on success, opens a GoodsSelectDialog built from it. A
     * failed fetch is ignored.
     */
    private void goGoodsSelect(int id) {
        MethodUtils.getGoodsDetail(getContext(), id, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsDetailsModel) {
                    GoodsDetailsModel model = (GoodsDetailsModel) object;
                    goodsSelectDialog = new GoodsSelectDialog(getContext(), 5, false, model.getData());
                    goodsSelectDialog.show(getFragmentManager());
                }
            }

            @Override
            public void onFailure(int error_code, String message) {
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean b) {
        if (b) {
            smartLayout.autoRefresh();
        }
    }
}
