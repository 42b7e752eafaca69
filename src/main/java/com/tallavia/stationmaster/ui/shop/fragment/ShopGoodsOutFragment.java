/*
 * Shows a paged list and three totals for one center_sku_id, both filtered by an optional start
 * and end date. initView reads the id from the arguments and binds the views. It then has setView
 * install the refresh and load-more listeners, and starts a refresh plus a totals request. Refresh
 * resets page to 0 and load-more raises it, both ending in getData, which rebuilds or extends the
 * list. Picking a date in setDate stores it in begin_time or end_time and reruns both requests,
 * which share those strings, center_sku_id and page.
 */
package com.tallavia.stationmaster.ui.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.adapter.ShopGoodsOutAdapter;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsOutAnalysisModel;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsOutModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsOutFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private LinearLayout llStartTime, llEndTime;
    private TextView tvStartTime, tvEndTime, tvCount, tvJine, tvMoney;
    private ImageView ivStartTime, ivEndTime;
    /**
     * Both strings are sent unchanged with every list and totals request, and setDate also uses
     * them to seed the picker's starting date.
     */
    private String begin_time = "";//开始时间
    private String end_time = "";//结束时间
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private ShopGoodsOutAdapter myAdapter;
    /**
     * A first page replaces this reference with the response's own results list. Later pages are
     * appended to whatever list this field then holds.
     */
    private List<ShopGoodsOutModel.DataBean.ResultsBean> data;
    private LinearLayout llNoData;
    /**
     * Zero-based page index, turned into offset = page * Constants.LIMIT. Refresh sets it to 0,
     * load-more raises it once an adapter exists, and a failed request lowers it again but never
     * below 0.
     */
    private int page = 0;
    private int center_sku_id;
    /**
     * The system uses this constructor when it recreates the fragment, and the saved arguments
     * still carry center_sku_id for initView to read.
     */
    public ShopGoodsOutFragment() {
    }

    /**
     * This id is sent as center_sku_id with both the totals request and the list request. It
     * travels in the arguments, so a fragment the system recreates keeps it.
     */
    public ShopGoodsOutFragment(int center_sku_id) {
        Bundle args = new Bundle();
        args.putInt("center_sku_id", center_sku_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 设置Fragment要显示的布局 **/
        return inflater.inflate(R.layout.fragment_shop_goods_out, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** 获得Fragment中的控件对象 **/
        initView(view);
    }

    /**
     * The order matters: setView must install the listeners before autoRefresh, or the automatic
     * refresh would reach no onRefresh and page 0 would not load.
     */
    private void initView(View view) {
        context = this.getActivity();
        center_sku_id = getArguments().getInt("center_sku_id");
        llStartTime = view.findViewById(R.id.llStartTime);
        llEndTime = view.findViewById(R.id.llEndTime);
        tvStartTime = view.findViewById(R.id.tvStartTime);
        tvEndTime = view.findViewById(R.id.tvEndTime);
        ivStartTime = view.findViewById(R.id.ivStartTime);
        ivEndTime = view.findViewById(R.id.ivEndTime);
        tvCount= view.findViewById(R.id.tvCount);
        tvJine= view.findViewById(R.id.tvJine);
        tvMoney= view.findViewById(R.id.tvMoney);
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        setView();

        smartLayout.autoRefresh();
        // The totals request is separate from the list request, so either one can succeed while
        // the other fails.
        getTopData();
    }
    /**
     * Sends the same date range and id as getData. A network failure does nothing, so the three
     * totals keep whatever text they last showed.
     */
    private void getTopData() {//获取统计数据
        Map<String, String> map = new HashMap<>();
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        map.put("center_sku_id",String.valueOf(center_sku_id));
        new HttpRequest(context).doGet("/app0/salesanalysiscount/", null, map, ShopGoodsOutAnalysisModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Any BaseModel result whose errno is not "0" shows errmsg and returns, so the
                // totals below are not set.
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (result instanceof ShopGoodsOutAnalysisModel) {
                    ShopGoodsOutAnalysisModel model = (ShopGoodsOutAnalysisModel) result;

                   // The amount is shown as its plain String.valueOf form, while both money sums
                   // go through StringUtils.formatMoney.
                   tvCount.setText(String.valueOf(model.getData().getAmount_sum()));
                   tvJine.setText(StringUtils.formatMoney(model.getData().getTotal_retail_price_sum()));
                   tvMoney.setText(StringUtils.formatMoney(model.getData().getTotal_profit_sum()));
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Each time a hide/show switch reveals this fragment, the list reloads from page 0, but the
     * totals are not fetched again here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //相当于Fragment的onResume
            smartLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Tag 1 edits the start date and tag 2 the end date. Any other view id does nothing.
        switch (view.getId()){
            case R.id.llStartTime:
                setDate(1);
                break;

            case R.id.llEndTime:
                setDate(2);
                break;

        }
    }


    private void setView() {//创建列表
        // Starting with an empty list keeps data non-null, so the page-0 clear in getData works
        // even before any response.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay posts the reload to the layout's message queue, so it runs after
                // this listener callback returns rather than inside it.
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request, unless no first page has been
                        // shown yet. A failed load steps it back in onFailure.
                        if (myAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Asks for one page at offset page * Constants.LIMIT. For example, if LIMIT were 20, page 2
     * would ask for offset 40.
     */
    private void getData() {//获取列表
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(Constants.LIMIT));
        map.put("offset", String.valueOf(page * Constants.LIMIT));
        map.put("center_sku_id", String.valueOf(center_sku_id));
        map.put("begin_time",begin_time);
        map.put("end_time",end_time);
        new HttpRequest(context).doGet("/app0/salesanalysislist/", null, map, ShopGoodsOutModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                // This has the same errno check as the totals request. On an error it also closes
                // both indicators and skips the list handling below.
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        // This undoes the raise made by load-more, so the next load-more asks for
                        // the same page again. At page 0 there is nothing to undo.
                        if (page > 0) {
                            page--;
                        }
                        return;
                    }
                }
                if (result instanceof ShopGoodsOutModel) {
                    ShopGoodsOutModel model = (ShopGoodsOutModel) result;
                    // Page 0 replaces the whole list and builds a new adapter. A non-null next
                    // means more pages exist. A null next or an empty result marks no more data,
                    // so load-more stops firing.
                    if (page == 0) {
                        data.clear();
                        // Load-more runs at page 0 when no adapter exists yet and lands in this
                        // branch, so its indicator is closed here too.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            myAdapter = new ShopGoodsOutAdapter(data);
                            mRecyclerView.setAdapter(myAdapter);
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // With no results, the no-data view replaces the list and further
                            // loading is switched off until the next refresh.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // This branch is reached only with page above 0, and page rises only once
                        // myAdapter is set, so myAdapter is not null here.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // The range starts at the first new item. For example, 10 items shown and
                        // 5 new ones give start 10 and count 5.
                        myAdapter.notifyItemRangeInserted(start, data.size() - start);
                        // A null next after an appended page ends loading with no more data.
                        // Otherwise load-more stays available.
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The same request serves both refresh and load-more, so the page step-back and
                // the closing of both indicators cover whichever one was pending.
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Opens a date picker seeded from the current start or end string via TimeUtils.getCalendar. A
     * chosen date is stored as yyyy-MM-dd, shown, and triggers both a list refresh and a new
     * totals request. A tag other than 1 or 2 changes nothing.
     */
    private void setDate(int tag) {//时间选择器
        new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                switch (tag) {
                    case 1://开始时间
                        begin_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvStartTime.setText(begin_time);
                        smartLayout.autoRefresh();
                        getTopData();
                        break;
                    case 2://结束时间
                        end_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(end_time);
                        smartLayout.autoRefresh();
                        getTopData();
                        break;
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(TimeUtils.getCalendar(tag == 1 ? begin_time : end_time))
                .setSubmitColor(getResources().getColor(R.color.title_bg))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.gray6))//取消按钮文字颜色
                .setLabel("年", "月", "日", "时", "分", "秒")//设置为年月日时分秒
                .isCenterLabel(true)// 是否只显示中间选中项的label文字，false则每项item全部都带有label
                .build().show();
    }
}
