/*
 * Shows a paged list of warning messages of one fixed kind, filter code 2, from the
 * /app0/warnmessage/ endpoint, with pull-to-refresh and load-more. initView binds the list, empty
 * view and refresh layout, setView registers the listeners, and an automatic refresh loads the
 * first page. Each listener adjusts the shared page counter before calling getData, whose callback
 * replaces the list on page 0 or appends on later pages, while a failure rolls back a load-more
 * page. The list is reloaded from the start whenever the fragment becomes visible again.
 */
package com.tallavia.stationmaster.ui.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.WarningReminderAdapter;
import com.tallavia.stationmaster.ui.my.model.WarningReminderModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no tab state; the data list, adapter and page counter are shared by the listeners and the
 * network callback.
 */
public class LinqiAlertFragment extends Fragment {

    private SmartRefreshLayout smartLayout; //全局刷新控件
    private RecyclerView mRecyclerView;     //列表
    private LinearLayout llNoData;          //空视图
    private Context context;                //上下文
    /**
     * Backing list of the adapter: replaced by the response list on page 0, which is why a new
     * adapter is made there, and appended to in place on later pages.
     */
    private List<WarningReminderModel.DataBean.ResultsBean> data;   //原始数据
    private WarningReminderAdapter warnningAdapter;
    /**
     * Zero-based page index; the request offset is page × Constants.LIMIT, so page 3 starts at 3 ×
     * LIMIT.
     */
    private int page = 0;

    /**
     * Only forwards to the superclass; no result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the smartLayout, mRecyclerView and llNoData ids looked
        // up in initView.
        return inflater.inflate(R.layout.layout_smart_refresh_white, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 控件初始化
     */
    private void initView(View view) {
        //上下文
        context = getActivity();
        smartLayout = (SmartRefreshLayout) view.findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        //初始化
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Listeners are registered first so the automatic refresh below actually triggers a fetch.
        setView();
        smartLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again always reloads from page 0, dropping any pages loaded before.
        if (!hidden) {
            smartLayout.autoRefresh();
        }
    }

    /**
     * 列表展示
     */
    private void setView() {
        //初始化数据
        data = new ArrayList<>();
        //是否自动加载更多
        smartLayout.setEnableAutoLoadMore(true);
        //事件
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Posting with zero delay runs the page reset and fetch on the UI thread after
                // this callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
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
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Until a first page has produced an adapter, page stays 0 and this
                        // load-more repeats the first-page request.
                        if (warnningAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * 数据获取
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Fixed filter code sent with every page; unlike the tabbed stock screen, nothing here
        // changes it.
        params.put("types","2");
        //每页大小
        params.put("limit",String.valueOf(Constants.LIMIT));
        //偏移量
        params.put("offset",String.valueOf(page * Constants.LIMIT));
        new HttpRequest(context).doGet("/app0/warnmessage/", null, params, WarningReminderModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data1) {
                if (data1 instanceof WarningReminderModel) {
                    WarningReminderModel bean = (WarningReminderModel) data1;
                    if (page == 0) {
                        data.clear();
                        // A reload closes any pending load-more before deciding how the refresh
                        // itself finishes.
                        smartLayout.finishLoadMore();
                        if (bean.getData().getResults().size() > 0) {
                            //显示
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Dropping earlier items by rebinding to the new list and a fresh
                            // adapter.
                            data = bean.getData().getResults();
                            warnningAdapter = new WarningReminderAdapter(data);
                            mRecyclerView.setAdapter(warnningAdapter);

                            // A non-null next link keeps load-more enabled; a null one marks the
                            // list as complete.
                            if (bean.getData().getNext() != null){
                                smartLayout.finishRefresh();
                            }else{
                                //完成刷新并标记没有更多数据
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        }else{
                            smartLayout.finishRefreshWithNoMoreData();
                            //显示空视图
                            llNoData.setVisibility(View.VISIBLE);
                            //隐藏
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Appends only the new rows: with 10 shown and 10 returned, items 10 to 19
                        // are reported as inserted.
                        int start = data.size();
                        data.addAll(bean.getData().getResults());
                        warnningAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (bean.getData().getNext() != null){
                            smartLayout.finishLoadMore();
                        }else{
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }
            @Override
            public void onFailure(int error, String msg) {
                // Rolls back the load-more increment so a retry asks for the same offset; page 0
                // is never made negative.
                if (page > 0) {
                    page--;
                }
                // Finishing both states covers a failure from either a refresh or a load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }
}
