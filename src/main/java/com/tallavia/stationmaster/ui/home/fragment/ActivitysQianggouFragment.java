/*
 * Shows the whole, unpaged list of promote goods from /app0/centergoodspromotelist/ inside a
 * SmartRefreshLayout with load-more turned off. Each refresh requests the list with no parameters
 * and builds a new adapter from the response, including the refresh started whenever the fragment
 * becomes visible. The view then switches between the list and the no-data view depending on
 * whether the response is empty. Tapping a row opens the goods details; tapping its buy icon
 * fetches the goods detail and opens a selection dialog.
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
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.adapter.ActivitysQianggouAdapter;
import com.tallavia.stationmaster.ui.home.model.ActivitysQianggouModel;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.view.GoodsSelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 抢购
 */
public class ActivitysQianggouFragment extends BaseVPFragment {
    private Context context;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Holds the latest response, and the click listeners read positions from it. Each refresh
     * replaces it together with the adapter, so both index the same list.
     */
    private ActivitysQianggouModel qianggouModel;
    private ActivitysQianggouAdapter qianggouAdapter;

    private GoodsSelectDialog goodsSelectDialog;


    public static ActivitysQianggouFragment newInstance() {
        return new ActivitysQianggouFragment();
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
        smartLayout.setEnableAutoLoadMore(true);
        // Only pull-to-refresh is offered. The whole list arrives in one response, so there is no
        // next page to load.
        smartLayout.setEnableLoadMore(false);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero-delay post runs the request after the refresh callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getQianggou();
                    }
                }, 0);
            }
        });
    }

    private void getQianggou() {
        // Left empty, so the endpoint is called without paging or filters.
        HttpParams params = new HttpParams();
        new HttpRequest(getContext()).doGet("/app0/centergoodspromotelist/", null, params, ActivitysQianggouModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The refresh ends before the response type is checked, so the refresh indicator
                // stops even if the object is not the expected model.
                smartLayout.finishRefresh();
                if (object instanceof ActivitysQianggouModel) {
                    qianggouModel = (ActivitysQianggouModel) object;
                    // A new adapter is made on each refresh, and the listeners are set on it below
                    // because those of an earlier adapter are not carried over.
                    qianggouAdapter = new ActivitysQianggouAdapter(qianggouModel.getData());
                    mRecyclerView.setAdapter(qianggouAdapter);

                    qianggouAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            GoodsDetailsActivity.actionStart(getContext(), qianggouModel.getData().get(position).getId());
                        }
                    });
                    // Empty data still gets an adapter, but the list is hidden and the no-data
                    // view is shown.
                    if (qianggouModel.getData().size() > 0) {
                        llNoData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    qianggouAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.ivBuy:
                                    goGoodsSelect(qianggouModel.getData().get(position).getId());
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int error_code, String message) {
                // On failure only the refresh indicator stops; the previous adapter and list stay
                // as they were.
                smartLayout.finishRefresh();
            }
        });
    }

    /**
     * Loads the goods detail for id and, on success, shows a GoodsSelectDialog built from its
     * data. Failures are ignored.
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
