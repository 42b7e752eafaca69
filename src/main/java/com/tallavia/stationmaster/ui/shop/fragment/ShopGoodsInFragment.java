/*
 * Shows summary figures and a paged list of records for one center_sku_id over an optional date
 * range, with the list fed by pull-to-refresh and load-more. Both requests read the shared
 * begin_time, end_time and center_sku_id fields. The list request also reads page, which the
 * refresh and load-more listeners set before each getData call and the callbacks step back on
 * failure. Picking a date in either picker updates the range and reloads both parts, while showing
 * the fragment again after it was hidden reloads only the list.
 */
package com.tallavia.stationmaster.ui.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.adapter.ShopGoodsInAdapter;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsInAnalysisModel;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsInModel;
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

@SuppressLint("ValidFragment")
public class ShopGoodsInFragment extends Fragment implements View.OnClickListener {
    private LinearLayout llStartTime,llEndTime;
    private TextView tvStartTime,tvEndTime,tvCount,tvJine;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartLayout;
    private ShopGoodsInAdapter myAdapter;

    LinearLayout llNoData;

    private Context context;
    private List<ShopGoodsInModel.DataBean.ResultsBean> data;
    /**
     * Zero-based page index that the list request turns into an offset of page times
     * Constants.LIMIT.
     */
    private int page=0;
    /**
     * Both range bounds start empty and are sent as empty parameters until the user picks a date;
     * after that they hold text in yyyy-MM-dd form.
     */
    private String begin_time="";
    private String end_time="";
    /**
     * Read from the arguments in initView; it stays 0 until then.
     */
    private int center_sku_id=0;
    private ImageView ivStartTime,ivEndTime;
    public ShopGoodsInFragment() {
    }

    /**
     * The id travels in the arguments, so a fragment the system recreates keeps it.
     */
    public ShopGoodsInFragment(int center_sku_id) {
        Bundle args = new Bundle();
        args.putInt("center_sku_id", center_sku_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_goods_in,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    /**
     * Order matters here: setView registers the refresh listeners before autoRefresh, so the
     * automatic refresh runs onRefresh and loads page 0. getTopData then loads the summary on its
     * own.
     */
    private void initView(View view) {
        context = getActivity();
        center_sku_id = getArguments().getInt("center_sku_id");
        llStartTime=view.findViewById(R.id.llStartTime);
        llEndTime=view.findViewById(R.id.llEndTime);
        tvStartTime=view.findViewById(R.id.tvStartTime);
        tvEndTime=view.findViewById(R.id.tvEndTime);
        ivStartTime=view.findViewById(R.id.ivStartTime);
        ivEndTime=view.findViewById(R.id.ivEndTime);
        tvCount=view.findViewById(R.id.tvCount);
        tvJine=view.findViewById(R.id.tvJine);
        smartLayout=view.findViewById(R.id.smartLayout);
        mRecyclerView= view.findViewById(R.id.mRecyclerView);
        llNoData=view.findViewById(R.id.llNoData);

        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        setView();
        smartLayout.autoRefresh();
        getTopData();
    }

    /**
     * Fetches the summary for the current range and shows amount_sum as plain text and
     * total_play_price_sum as money. A failure leaves the previous figures on screen.
     */
    private void getTopData() {
        Map<String, String> map = new HashMap<>();
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        map.put("center_sku_id", String.valueOf(center_sku_id));
        HttpRequest request = new HttpRequest(context);
        request.doGet("/app0/inanalysiscount/", null, map, ShopGoodsInAnalysisModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof BaseModel) {
                            BaseModel model = (BaseModel) result;
                            // Any response whose errno is not "0" is shown as a toast, and the
                            // typed check below is skipped.
                            if (!"0".equals(model.getErrno())) {
                                Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (result instanceof ShopGoodsInAnalysisModel) {
                            ShopGoodsInAnalysisModel model=(ShopGoodsInAnalysisModel)result;
                            tvCount.setText(String.valueOf(model.getData().getAmount_sum()));
                            tvJine.setText(StringUtils.formatMoney(model.getData().getTotal_play_price_sum()));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Runs when a hide or show transaction toggles this fragment. Becoming visible refreshes the
     * list from page 0, but the summary figures are not reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            smartLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Each date row opens the picker with its tag: 1 for the start date and 2 for the end
        // date.
        switch (view.getId()) {
            case R.id.llStartTime:
                setDate(1);
                break;
            case R.id.llEndTime:
                setDate(2);
                break;
        }
    }

    /**
     * Creates the backing list and wires the two listeners. Both post their work through the
     * layout's message queue with no delay, so the request starts after the current callback
     * returns.
     */
    private void setView() {
        data = new ArrayList<>();
        // Auto load-more lets the layout call onLoadMore by itself when the list is scrolled near
        // its end.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, which makes the success
                        // handler replace the whole list.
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
                        // Load-more advances one page before requesting, unless no first page
                        // has been shown yet. A failed load steps it back in onFailure.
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
     * Requests one page of the list. With page 2, for example, the offset is 2 * Constants.LIMIT,
     * so the rows of pages 0 and 1 are skipped.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(Constants.LIMIT));
        map.put("offset", String.valueOf(page * Constants.LIMIT));
        map.put("center_sku_id", String.valueOf(center_sku_id));
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        HttpRequest request = new HttpRequest(context);
        request.doGet("/app0/inanalysislist/", null, map, ShopGoodsInModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof BaseModel) {
                            BaseModel model = (BaseModel) result;
                            // An error response closes both the refresh and load-more indicators
                            // and undoes the load-more step, so the next load-more asks for the
                            // same page again.
                            if (!"0".equals(model.getErrno())) {
                                Toast.makeText(context, model.getErrmsg(), Toast.LENGTH_SHORT).show();
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadMore();
                                if (page > 0) {
                                    page--;
                                }
                                return;
                            }
                        }
                        if (result instanceof ShopGoodsInModel) {
                            ShopGoodsInModel model = (ShopGoodsInModel) result;
                            // Page 0 means a refresh: the rows are replaced by the response list
                            // under a new adapter, and any open load-more indicator is closed.
                            if (page == 0) {
                                data.clear();
                                smartLayout.finishLoadMore();
                                if (model.getData().getResults().size() > 0) {
                                    llNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    data = model.getData().getResults();
                                    // myAdapter becomes non-null here, which lets later load-more
                                    // calls advance the page.
                                    myAdapter = new ShopGoodsInAdapter(data);
                                    mRecyclerView.setAdapter(myAdapter);
                                    // A null next link means there is no further page, so the
                                    // layout stops offering load-more.
                                    if (model.getData().getNext() != null) {
                                        smartLayout.finishRefresh();
                                    } else {
                                        smartLayout.finishRefreshWithNoMoreData();
                                    }
                                }else {
                                    // An empty first page shows the no-data view instead of the
                                    // list and also turns off load-more.
                                    smartLayout.finishRefreshWithNoMoreData();
                                    llNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }

                            } else {
                                int start = data.size();
                                data.addAll(model.getData().getResults());
                                // Starts at the first new row. For example, 20 rows shown and 5
                                // new ones give 25 rows in all, so start 20 and count 5.
                                myAdapter.notifyItemRangeInserted(start, data.size() - start);
                                // Applies the same next-link rule as the first page, this time to
                                // the load-more indicator.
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
                        // A failed request undoes the load-more step and closes both indicators,
                        // so a retry asks for the same page.
                        if (page > 0) {
                            page--;
                        }
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                    }
                });
    }

    /**
     * tag chooses which bound the picked date sets. The picker shows only year, month and day
     * columns and opens at that bound's stored value, converted by TimeUtils.getCalendar.
     */
    private void setDate(int tag) {
        TimePickerView pvTime = new TimePickerBuilder(context,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Either branch stores the date as yyyy-MM-dd and shows it. It then
                        // reloads both the list from page 0 and the summary with the new range.
                        switch (tag) {
                            case 1:
                                begin_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                                tvStartTime.setText(begin_time);
                                smartLayout.autoRefresh();
                                getTopData();
                                break;
                            case 2:
                                end_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                                tvEndTime.setText(end_time);
                                smartLayout.autoRefresh();
                                getTopData();
                                break;
                        }
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).
                setCancelText("取消").setSubmitText("确定").setTitleSize(18).
                setOutSideCancelable(true).isCyclic(true).
                setDate(TimeUtils.getCalendar(tag==1?begin_time: end_time)).
                setSubmitColor(getResources().getColor(R.color.title_bg)).
                setCancelColor(getResources().getColor(R.color.gray6)).
                setLabel("年", "月", "日", "时", "分", "秒").
                isCenterLabel(true).build();
        pvTime.show();
    }
}
