/*
 * Shows a paged inventory list, filtered by a status drop-down and a condition panel, with
 * pull-to-refresh and load-more. The filter fields (status, order_num, begin_time, end_time,
 * category_id) and the page index are shared state: the panels and pickers write them, and getData
 * reads them all to build each request. Every change of filter ends in smartLayout.autoRefresh().
 * That call runs the refresh listener, which resets page to 0 and calls getData. The success
 * callback then either replaces the list (page 0) or appends to it. The two drop-down panels are
 * kept mutually exclusive by changeTypeVisible and changeConditionVisible.
 */
package com.tallavia.stationmaster.ui.inventory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryDetailsActivity;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryUpdateActivity;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryListAdapter;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryTypeAdapter;
import com.tallavia.stationmaster.ui.inventory.model.InventoryListModel;
import com.tallavia.stationmaster.ui.inventory.model.InventoryTypeModel;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.tallavia.stationmaster.widget.RecyclerViewDivider;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InventoryFragment extends Fragment implements View.OnClickListener {


    /**
     * Zero-based page index. The request offset is page * Constants.LIMIT, so page 2 asks for rows
     * starting at 2 * LIMIT.
     */
    private int page = 0;
    /**
     * Taken from the fragment arguments in onCreate and sent unchanged with every request.
     */
    private int types = 0;
    /**
     * Empty means all statuses. The type list sets it to "1" for position 1 and "0" for position
     * 2.
     */
    private String status = "";
    /**
     * These filter strings go out as query parameters on every request, even when empty. The
     * condition panel fills them and Reset clears them.
     */
    private String order_num = "";
    private String begin_time = "";
    private String end_time = "";
    /**
     * A value of 0 means no category, and getData then leaves the parameter out of the request.
     */
    private int category_id = 0;

    private LinearLayout llType;
    private TextView tvType;
    private ImageView ivType;
    private LinearLayout llCondition;
    private TextView tvCondition;
    private ImageView ivCondition;

    private RelativeLayout rlPJType;
    private RecyclerView rcvType;
    private View vPJType;
    private RelativeLayout rlPJCondition;
    private View vPJCondition;

    private EditText etCode;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvClassify;
    private TextView tvReset;
    private TextView tvConfirm;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    /**
     * The rows on screen. After a first page loads, it is the very list handed to listAdapter, so
     * later pages are appended to it in place.
     */
    private List<InventoryListModel.DataBean.ResultsBean> data;
    private InventoryListAdapter listAdapter;
    private InventoryTypeAdapter typeAdapter;
    private List<InventoryTypeModel> typeModels;
    private Context context;

    private List<Classify1Model.DataBean> dataBeans;
    /**
     * Index of the last category chosen, used to preselect the picker the next time it opens.
     * Reset puts it back to 0.
     */
    private int options = 0;
    private OptionsPickerView pvOptions;
    private List<String> options1Items;
    /**
     * At most one of the two panel flags is true, because each toggle method clears the other flag
     * first.
     */
    private boolean isTypeShow = false;
    private boolean isConditionShow = false;

    /**
     * The type is kept in the arguments Bundle rather than a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static InventoryFragment newInstance(int types) {
        Bundle args = new Bundle();
        args.putInt("types", types);
        InventoryFragment fragment = new InventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds views and click handlers, then builds the type list and the refresh/load-more
     * listeners before calling autoRefresh. That order matters: the refresh started at the end
     * calls back into the listener set in setView.
     */
    private void initView(View view) {
        context = getActivity();
        llType = view.findViewById(R.id.llType);
        tvType = view.findViewById(R.id.tvType);
        ivType = view.findViewById(R.id.ivType);
        llCondition = view.findViewById(R.id.llCondition);
        tvCondition = view.findViewById(R.id.tvCondition);
        ivCondition = view.findViewById(R.id.ivCondition);
        rlPJType = view.findViewById(R.id.rlPJType);
        rcvType = view.findViewById(R.id.rcvType);
        vPJType = view.findViewById(R.id.vPJType);
        rlPJCondition = view.findViewById(R.id.rlPJCondition);
        vPJCondition = view.findViewById(R.id.vPJCondition);
        etCode = view.findViewById(R.id.etCode);
        tvStartTime = view.findViewById(R.id.tvStartTime);
        tvEndTime = view.findViewById(R.id.tvEndTime);
        vPJCondition = view.findViewById(R.id.vPJCondition);
        vPJCondition = view.findViewById(R.id.vPJCondition);
        tvClassify = view.findViewById(R.id.tvClassify);
        tvReset = view.findViewById(R.id.tvReset);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);
        llType.setOnClickListener(this);
        vPJType.setOnClickListener(this);
        llCondition.setOnClickListener(this);
        vPJCondition.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(context, R.dimen.dp_10));
        // The watcher copies the text into order_num on every edit, so Confirm needs no read of
        // the field. Reset's etCode.setText("") also passes through here and leaves order_num
        // empty.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                order_num = s.toString();
            }
        });
        setTypeView();
        setView();
        smartLayout.autoRefresh();
    }

    /**
     * The two listeners post their work to the layout's queue with a zero delay, so it runs after
     * the current callback returns.
     */
    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always restarts from the first page, so the success branch for
                        // page 0 replaces the list.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, page is advanced before the request, so
                        // getData computes the offset of the next block.
                        if (listAdapter != null) {
                            page = page + 1;
                        }
                        // Before any first page has loaded, listAdapter is null and page stays 0,
                        // so this request acts as a first-page load.
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Each time the fragment becomes visible again, it reloads from page 0 with the current
     * filters.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            smartLayout.autoRefresh();
        }
    }

    /**
     * Builds three entries at positions 0 to 2 with signs "-1", "0" and "1". The first is
     * preselected, matching the initial empty status.
     */
    private void setTypeView() {
        typeModels = new ArrayList<>();
        typeModels.clear();
        typeModels.add(new InventoryTypeModel("-1", true));
        typeModels.add(new InventoryTypeModel("0", false));
        typeModels.add(new InventoryTypeModel("1", false));
        rcvType.setLayoutManager(new LinearLayoutManager(context));
        rcvType.addItemDecoration(new RecyclerViewDivider(context, 1, 1, 0, 0, R.color.line_color));
        typeAdapter = new InventoryTypeAdapter(typeModels);
        rcvType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The panel is open when a row is tapped, so this toggle closes it.
                changeTypeVisible();
                for (int i = 0; i < typeModels.size(); i++) {
                    if (i == position) {
                        typeModels.get(i).setSelect(true);
                    } else {
                        typeModels.get(i).setSelect(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                // The position, not the model's sign, decides the status sent. Position 1 sends
                // "1" and position 2 sends "0".
                switch (position) {
                    case 0:
                        tvType.setText("全部状态");
                        status = "";
                        break;
                    case 1:
                        tvType.setText("完成");
                        status = "1";
                        break;
                    case 2:
                        status = "0";
                        tvType.setText("暂存");
                        break;
                }
                // Reloads from page 0 with the new status.
                smartLayout.autoRefresh();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_inventory, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Reads types here, before any view exists, so the first getData already has it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            types = bundle.getInt("types");
        }
    }

    /**
     * Builds the request from the current page and filter fields. The callback's branch depends on
     * page as it was when the request was made, because nothing else changes page in between.
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        // The page size 10 must match the offset step here.
        httpParams.put("limit", Constants.LIMIT);
        httpParams.put("offset", page * Constants.LIMIT);
        httpParams.put("types", types);
        httpParams.put("status", status);
        httpParams.put("order_num", order_num);
        httpParams.put("begin_time", begin_time);
        httpParams.put("end_time", end_time);
        // Left out when 0, so the server gets no category restriction.
        if (category_id != 0) {
            httpParams.put("category_id", category_id);
        }
        new HttpRequest(context).doGet("/app0/marketreckon/", null, httpParams, InventoryListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof InventoryListModel) {
                    InventoryListModel inventoryListModel = (InventoryListModel) result;
                    // First page: the old rows are discarded and the list and adapter are rebuilt
                    // from scratch. finishLoadMore also clears any load-more that is still
                    // running.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (inventoryListModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The field now points at the results list itself, and a new adapter
                            // wraps it. Appends on later pages therefore go into the adapter's own
                            // list.
                            data = inventoryListModel.getData().getResults();
                            listAdapter = new InventoryListAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);
                            // A null next link means this was the last page, so load-more is
                            // turned off until the next refresh.
                            if (inventoryListModel.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            // The listener reads the data field at click time, so positions on
                            // appended pages resolve too. tvComplete opens the details screen and
                            // tvZancun opens the update screen, both by row id.
                            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tvComplete:
                                            InventoryDetailsActivity.actionStart(context, data.get(position).getId());
                                            break;
                                        case R.id.tvZancun:
                                            InventoryUpdateActivity.actionStart(context, data.get(position).getId());
                                            break;
                                    }
                                }
                            });
                        } else {
                            // An empty first page shows the no-data view and turns off load-more.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Appended rows start at the old list size. For example, 20 rows and 7
                        // results cover indices 20..26.
                        int start = data.size();
                        data.addAll(inventoryListModel.getData().getResults());
                        listAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (inventoryListModel.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Undoes the increment made in the load-more listener, so the next load-more asks
                // for the same block again. For example, if page 3 fails, page drops back to 2 and
                // the retry moves it to 3 again.
                if (page > 0) {
                    page = page - 1;
                }
                // Both finish calls run because the failed request may have come from either a
                // refresh or a load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping a header or the dimmed area behind its panel toggles that panel. The area behind
        // the panel therefore closes it when tapped.
        switch (v.getId()) {
            case R.id.llType:
            case R.id.vPJType:
                changeTypeVisible();
                break;
            case R.id.llCondition:
            case R.id.vPJCondition:
                changeConditionVisible();
                break;
            case R.id.tvStartTime:
                setDate(1);
                break;
            case R.id.tvEndTime:
                setDate(2);
                break;
            case R.id.tvClassify:
                getClassify();
                break;
            // Clears every condition field and its on-screen value, but does not reload. The list
            // changes only after Confirm.
            case R.id.tvReset:
                order_num = "";
                category_id = 0;
                options = 0;
                begin_time = "";
                end_time = "";
                etCode.setText("");
                tvStartTime.setText("");
                tvEndTime.setText("");
                tvClassify.setText("");
                break;
            // The condition panel is open when Confirm is tapped, so the toggle closes it before
            // the reload.
            case R.id.tvConfirm:
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
        }
    }

    /**
     * Fetches the category list on every tap and opens the picker only on success. A failed fetch
     * shows nothing.
     */
    private void getClassify() {
        MethodUtils.getClassify(context, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof Classify1Model) {
                    Classify1Model classify1Model = (Classify1Model) result;
                    setClassify(classify1Model);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Fills the picker rows with category names in server order, so picker index i matches
     * dataBeans index i.
     */
    private void setClassify(Classify1Model classifyModel) {
        dataBeans = classifyModel.getData();
        options1Items = new ArrayList<>();
        for (int i = 0; i < classifyModel.getData().size(); i++) {
            options1Items.add(dataBeans.get(i).getName());
        }
        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Remembers the index for preselection, then stores that category's id and shows
                // its name.
                options = options1;
                category_id = dataBeans.get(options1).getId();
                tvClassify.setText(dataBeans.get(options1).getName());
            }
        }).setTitleText("").isCenterLabel(false).setCyclic(false, false, false)
                .setCancelText("取消").setSubmitText("完成").setTitleSize(18).setOutSideCancelable(true)
                .setTitleColor(getResources().getColor(R.color.black_light)).setSubmitColor(getResources().getColor(R.color.title_bg))
                .setCancelColor(getResources().getColor(R.color.gray9)).setSelectOptions(options).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Tag 1 edits begin_time and tag 2 edits end_time. The keyboard is hidden first so it does not
     * cover the picker.
     */
    private void setDate(final int tag) {
        SoftKeyboardUtils.hideSoftKeyboard(getActivity());
        new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (tag) {
                    case 1:
                        // Stored as a yyyy-MM-dd string, the same text both shown on screen and
                        // sent as the query parameter.
                        begin_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvStartTime.setText(begin_time);
                        break;
                    case 2:
                        end_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(end_time);
                        break;
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消").setSubmitText("确定").setTitleSize(18)
                .setOutSideCancelable(true).isCyclic(true)
                .setDate(TimeUtils.getCalendar(tag == 1 ? begin_time : end_time))
                .setSubmitColor(getResources().getColor(R.color.gray6)).setCancelColor(getResources().getColor(R.color.title_bg))
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true).build().show();


    }

    /**
     * Closes the type panel and resets its arrow, then flips the condition panel and its arrow
     * icon.
     */
    private void changeConditionVisible() {
        isTypeShow = false;
        ivType.setImageResource(R.mipmap.arrow_down_gray);
        rlPJType.setVisibility(View.GONE);
        isConditionShow = !isConditionShow;
        ivCondition.setImageResource(isConditionShow ? R.mipmap.arrow_up_gray : R.mipmap.arrow_down_gray);
        rlPJCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);

        // The keyboard is hidden only on close, since the order-number field lives in this panel.
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * Mirrors changeConditionVisible: it closes the condition panel, then flips the type panel and
     * its arrow.
     */
    private void changeTypeVisible() {
        isConditionShow = false;
        ivCondition.setImageResource(R.mipmap.arrow_down_gray);
        rlPJCondition.setVisibility(View.GONE);
        isTypeShow = !isTypeShow;
        ivType.setImageResource(isTypeShow ? R.mipmap.arrow_up_gray : R.mipmap.arrow_down_gray);
        rlPJType.setVisibility(isTypeShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
