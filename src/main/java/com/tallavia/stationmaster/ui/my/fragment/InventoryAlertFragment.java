/*
 * Shows a paged list of stock warning messages under two tabs, high stock and low stock, fetched
 * from the /app0/warnmessage/ endpoint. Once the view exists, initView binds the widgets, setView
 * installs the pull-to-refresh and load-more listeners, and an automatic refresh starts the first
 * fetch. Both listeners set the shared page counter and then call getData, whose callback replaces
 * the list for page 0 or appends to it for later pages. Tapping a tab restyles the tabs, stores
 * the matching types code and starts a new refresh, so every request carries the current tab's
 * code and an offset derived from page.
 */
package com.tallavia.stationmaster.ui.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Handles its own tab clicks through onClick; the data list, adapter, page and types fields are
 * shared by the refresh listeners, the network callback and the tab handler.
 */
public class InventoryAlertFragment extends Fragment implements View.OnClickListener{

    private LinearLayout llStockHigh;
    private LinearLayout llStockLow;
    private TextView tvStockHigh;
    private TextView tvStockLow;
    private ImageView ivStockHigh;
    private ImageView ivStockLow;
    private SmartRefreshLayout smartLayout; //全局刷新控件
    private RecyclerView mRecyclerView;     //列表
    private LinearLayout llNoData;          //空视图
    private Context context;                //上下文
    /**
     * Also the adapter's backing list: on page 0 it is replaced by the response list, which is why
     * a new adapter is built there, and later pages are appended to it in place.
     */
    private List<WarningReminderModel.DataBean.ResultsBean> data;   //原始数据
    private WarningReminderAdapter warnningAdapter;                 //适配器
    /**
     * Zero-based page index turned into offset = page × Constants.LIMIT, so page 2 asks for rows
     * starting at 2 × LIMIT; reset to 0 on refresh, raised on load-more, lowered again when that
     * load-more fails.
     */
    private int page = 0;
    /**
     * Filter code sent as the types query parameter: 0 for the high-stock tab, 1 for the low-stock
     * tab; it starts at 0 to match the tab selected in initView.
     */
    private int types = 0;


    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inventory_alert, container, false);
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
        // These ids must exist in fragment_inventory_alert, and the two tab containers route their
        // clicks to onClick.
        llStockHigh = (LinearLayout) view.findViewById(R.id.llStockHigh);
        llStockLow = (LinearLayout) view.findViewById(R.id.llStockLow);
        tvStockHigh = (TextView) view.findViewById(R.id.tvStockHigh);
        tvStockLow = (TextView) view.findViewById(R.id.tvStockLow);
        ivStockHigh = (ImageView) view.findViewById(R.id.ivStockHigh);
        ivStockLow = (ImageView) view.findViewById(R.id.ivStockLow);
        smartLayout = (SmartRefreshLayout) view.findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        llStockHigh.setOnClickListener(this);
        llStockLow.setOnClickListener(this);
        //初始化
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The listeners must be registered before autoRefresh, otherwise the automatic refresh
        // would fire with nothing to fetch the data.
        setView();
        // Selects the high-stock tab visually, matching the initial types value of 0.
        changeMode(true);
        smartLayout.autoRefresh();
    }

    /**
     * 切换模式
     * @param types true:库存超高 false:库存不足
     */
    private void changeMode(boolean types) {
        // The boolean parameter shadows the int field of the same name; this method only changes
        // colours and indicator visibility, never the filter code.
        if (types) {
            //库存超高
            tvStockHigh.setTextColor(getResources().getColor(R.color.title_bg));
            tvStockLow.setTextColor(getResources().getColor(R.color.gray6));
            ivStockHigh.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tab row does
            // not shift when switching.
            ivStockLow.setVisibility(View.INVISIBLE);
        }else {
            //库存不足
            tvStockHigh.setTextColor(getResources().getColor(R.color.gray6));
            tvStockLow.setTextColor(getResources().getColor(R.color.title_bg));
            ivStockHigh.setVisibility(View.INVISIBLE);
            ivStockLow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 0 each time the fragment is shown again after being hidden.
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
                // A zero delay still posts the work, so page and getData run on the UI thread
                // after the refresh callback has returned.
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
                        // With no adapter, no first page has loaded yet, so page stays 0 and this
                        // load-more fetches the first page through the page-0 branch.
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
        //0:库存超高1:库存不足
        params.put("types",String.valueOf(types));
        //每页大小
        params.put("limit",String.valueOf(Constants.LIMIT));
        //偏移量
        params.put("offset",String.valueOf(page * Constants.LIMIT));
        new HttpRequest(context).doGet("/app0/warnmessage/", null, params, WarningReminderModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data1) {
                if (data1 instanceof WarningReminderModel) {
                    WarningReminderModel bean = (WarningReminderModel) data1;
                    // Page 0 means a full reload: the old items are dropped and any pending
                    // load-more is closed before the refresh state is settled.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (bean.getData().getResults().size() > 0) {
                            //显示
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = bean.getData().getResults();
                            warnningAdapter = new WarningReminderAdapter(data);
                            mRecyclerView.setAdapter(warnningAdapter);
                            // A non-null next link means the server has more pages, so load-more
                            // stays enabled; otherwise it is switched off until the next refresh.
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
                        // Only the new rows are announced: with 20 items shown and 10 returned,
                        // start is 20 and items 20 to 29 are inserted without redrawing the rest.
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
                // Undoes the load-more increment so the next attempt requests the same offset; a
                // failed page-0 request leaves page at 0.
                if (page > 0) {
                    page--;
                }
                // Both states are closed because the failed request may have come from either
                // gesture.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStockHigh:
                //库存超高
                changeMode(true);
                // The code is set before autoRefresh so the refresh it triggers sends the new
                // filter, starting again from page 0.
                types = 0;
                smartLayout.autoRefresh();
                break;
            case R.id.llStockLow:
                //库存不足
                changeMode(false);
                types = 1;
                smartLayout.autoRefresh();
                break;
        }
    }
}
