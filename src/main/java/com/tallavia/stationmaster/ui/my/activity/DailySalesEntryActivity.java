/*
 * Shows a paged list of daily sales entries that can be filtered by status, order number, date
 * range and category, and opens add, detail or edit screens from it. initView binds the views,
 * registers a local broadcast receiver, builds the status list and refresh listeners, starts the
 * category load and then calls autoRefresh. Each refresh resets the page index to 0, and each
 * load-more moves it ahead, before getData sends one GET request. getData reads the shared filter
 * fields: the dropdown panels, pickers and text watcher only update those fields and labels, so
 * their values take effect on the next refresh. A response for page 0 replaces the list and
 * adapter, and a response for a later page is appended to them.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryTypeAdapter;
import com.tallavia.stationmaster.ui.inventory.model.InventoryTypeModel;
import com.tallavia.stationmaster.ui.my.adapter.DailySalesEntryListAdapter;
import com.tallavia.stationmaster.ui.my.model.DailySalesEntryListModel;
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

//日销售录入
public class DailySalesEntryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llType, llCondition, llNoData;
    private EditText etCode;
    private TextView tvType, tvCondition, tvClassify, tvStartTime, tvEndTime, tvReset, tvConfirm;
    private ImageView ivType, ivCondition;
    private RelativeLayout rlPJType, rlPJCondition;
    private View vPJType, vPJCondition;
    private SmartRefreshLayout smartLayout;
    private RecyclerView rcvType, mRecyclerView;
    /**
     * Zero-based page index. getData turns it into offset = page * Constants.LIMIT, refresh sets
     * it to 0, load-more raises it, and a failed request lowers it again.
     */
    private int page = 0;
    /**
     * An empty string means getData sends no status value. Only the status list's click handler
     * changes it, and Reset leaves it alone.
     */
    private String status = "";//0:暂存  1:完成
    private String order_num = "";//单号搜索
    /**
     * Both dates are yyyy-MM-dd strings set by the date picker, empty until one is picked, and
     * cleared by Reset. setDate also uses them to open the picker on the current value.
     */
    private String begin_time = "";
    private String end_time = "";
    /**
     * 0 means no category, and getData then leaves category_id out of the request.
     */
    private int category_id = 0;
    /**
     * Position of the last chosen category, used to preselect it when the picker opens again.
     * Reset sets it back to the first entry.
     */
    private int options = 0;
    /**
     * Open flags of the two dropdown panels. Each toggle method clears the other flag, so at most
     * one panel is open at a time.
     */
    private boolean isTypeShow = false;
    private boolean isConditionShow = false;
    /**
     * Rows currently shown. A page-0 response replaces the list, later pages are appended to it,
     * and row clicks look up the entry id in it by position.
     */
    private List<DailySalesEntryListModel.DataBean.ResultsBean> data;
    private DailySalesEntryListAdapter listAdapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Assigned in registerMessageReceiver and used again in onDestroy to unregister the same
     * receiver.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;
    /**
     * Action string the receiver listens for. A local broadcast with this action makes the list
     * reload.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.DailySalesEntryActivity";
    private List<InventoryTypeModel> typeModels;
    private InventoryTypeAdapter typeAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Called from initView. It registers a receiver for the single LOCAL_BROADCAST action with the
     * app-local manager, so only broadcasts sent inside this process reach it.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Reloads the list when a LOCAL_BROADCAST intent carries action 1. A missing "action" extra
     * defaults to 1, so a bare broadcast also reloads, while any other value is ignored.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    int action = intent.getIntExtra("action", 1);
                    if (action == 1) {
                        // autoRefresh runs the refresh listener from setView, which resets page to
                        // 0 before fetching.
                        smartLayout.autoRefresh();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView through registerMessageReceiver.
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }

    public static void actionStart(Context c) {
        c.startActivity(new Intent(c, DailySalesEntryActivity.class));
    }

    /**
     * Order matters here. setView must create the data list and install the refresh listener
     * before autoRefresh at the end, or that first refresh would have no listener. getClassify
     * runs asynchronously, so the category picker stays inert until its response arrives.
     */
    @Override
    protected void initView() {
        setTitleText("日销售录入");
        setRightImg(R.mipmap.jiahao_white1);
        registerMessageReceiver();
        llType = findViewById(R.id.llType);
        tvType = findViewById(R.id.tvType);
        ivType = findViewById(R.id.ivType);
        llCondition = findViewById(R.id.llCondition);
        tvCondition = findViewById(R.id.tvCondition);
        ivCondition = findViewById(R.id.ivCondition);
        rlPJType = findViewById(R.id.rlPJType);
        rcvType = findViewById(R.id.rcvType);
        vPJType = findViewById(R.id.vPJType);
        rlPJCondition = findViewById(R.id.rlPJCondition);
        vPJCondition = findViewById(R.id.vPJCondition);
        etCode = findViewById(R.id.etCode);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        vPJCondition = findViewById(R.id.vPJCondition);
        vPJCondition = findViewById(R.id.vPJCondition);
        tvClassify = findViewById(R.id.tvClassify);
        tvReset = findViewById(R.id.tvReset);
        tvConfirm = findViewById(R.id.tvConfirm);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        llType.setOnClickListener(this);
        vPJType.setOnClickListener(this);
        llCondition.setOnClickListener(this);
        vPJCondition.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));

        // Keeps order_num equal to the search box text. The value is sent only on the next
        // refresh, and Reset clears the box, which also clears order_num through this watcher.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                order_num = editable.toString();
            }
        });

        setTypeView();
        setView();
        getClassify();
        smartLayout.autoRefresh();
    }

    /**
     * Sets up paging. Refresh always requests page 0, and load-more requests the next page once a
     * first page is shown.
     */
    private void setView() {
        data = new ArrayList<>();
        // Load-more fires by itself when the list is scrolled to its end.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The zero-delay post runs the reset and request on a later pass of the main
                // thread's message loop instead of inside the refresh callback.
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
                        // Once a first page is shown, the page index moves ahead before the
                        // request, so offset points at the next 10 rows.
                        if (listAdapter != null) {
                            page ++;
                        }
                        // If no first page has loaded yet, listAdapter is still null, page stays
                        // 0, and this request loads the first page. Its response then takes the
                        // replace branch in getData.
                        getData();

                    }
                }, 0);
            }
        });
    }

    /**
     * Builds the status dropdown with three rows. Positions 0, 1 and 2 map to no filter, status
     * "1" and status "0" in the click handler below.
     */
    private void setTypeView() {
        typeModels = new ArrayList<>();
        typeModels.clear();
        // Only the first row starts selected, which matches the initial empty status.
        typeModels.add(new InventoryTypeModel("-1", true));
        typeModels.add(new InventoryTypeModel("0", false));
        typeModels.add(new InventoryTypeModel("1", false));

        rcvType.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvType.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                1, 0, 0, R.color.line_color));

        typeAdapter = new InventoryTypeAdapter(typeModels);
        rcvType.setAdapter(typeAdapter);

        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The list can only be tapped while its panel is open, so this toggle closes it.
                changeTypeVisible();
                // Marks only the tapped row as selected so that exactly one status shows as
                // chosen.
                for (int i = 0; i < typeModels.size(); i++) {
                    if (i == position) {
                        typeModels.get(i).setSelect(true);
                    } else {
                        typeModels.get(i).setSelect(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0: {
                        tvType.setText("全部状态");
                        status = "";
                        break;
                    }
                    case 1: {//完成
                        tvType.setText("完成");
                        status = "1";
                        break;
                    }
                    case 2: {//暂存
                        status = "0";
                        tvType.setText("暂存");
                        break;
                    }
                }
                // Reloads from page 0 with the new status.
                smartLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        DailySalesEntryAddActivity.actionStart(getContext());
    }

    @Override
    protected void initData() {

    }

    /**
     * Sends one GET request for the current page and filters. For example, page 2 asks for offset
     * 2 * Constants.LIMIT with at most Constants.LIMIT rows. Empty filter strings are still sent,
     * and only category_id is left out when it is 0.
     */
    private void getData(){
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        params.put("status", status);
        params.put("order_num", order_num);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        if(category_id != 0) {
            params.put("category_id", category_id);
        }

        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/marketsales/", null, params, DailySalesEntryListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof DailySalesEntryListModel) {
                    DailySalesEntryListModel model = (DailySalesEntryListModel) data;
                    // Page 0 means a refresh, or a load-more that ran before any page was shown,
                    // so the list is rebuilt.
                    if (page == 0) {
                        DailySalesEntryActivity.this.data.clear();
                        // Closes a load-more indicator in case this first page was fetched by
                        // load-more rather than refresh.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The field now holds the response list itself, and a new adapter is
                            // built on it. Later pages are appended to this same list before
                            // notifying listAdapter.
                            DailySalesEntryActivity.this.data = model.getData().getResults();
                            listAdapter = new DailySalesEntryListAdapter(DailySalesEntryActivity.this.data);
                            mRecyclerView.setAdapter(listAdapter);
                            // A non-null next link means more rows are available. Without one, the
                            // refresh ends in the no-more-data state, so load-more stops firing.
                            if(model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }

                            // Each row has two buttons. tvComplete opens the detail screen and
                            // tvZancun opens the update screen, both for the entry id at the
                            // tapped position.
                            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tvComplete: {
                                            DailySalesEntryDetailsActivity.actionStart(getContext(), DailySalesEntryActivity.this.data.get(position).getId());
                                            break;
                                        }
                                        case R.id.tvZancun: {
                                            DailySalesEntryUpdateActivity.actionStart(getContext(), DailySalesEntryActivity.this.data.get(position).getId());
                                            break;
                                        }
                                    }

                                }
                            });
                        } else {
                            // An empty first page shows the no-data view in place of the list and
                            // disables further load-more.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Size before appending, so that it is the index of this page's first row.
                        int start = DailySalesEntryActivity.this.data.size();
                        DailySalesEntryActivity.this.data.addAll(model.getData().getResults());
                        // The inserted range starts at the first row of this page. For example,
                        // page 1 with 17 rows in total gives start 10, count 7.
                        listAdapter.notifyItemRangeInserted(start, model.getData().getResults().size());
                        // Same rule as for page 0: a null next link ends paging.
                        if(model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                    // Either a refresh or a load-more may be pending, so both are finished. A
                    // failed load-more steps the page back so the same page is asked for again.
                    if (page > 0) {
                        page--;
                    }
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadMore();

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vPJType:
            case R.id.llType: {
                changeTypeVisible();
                break;
            }
            case R.id.llCondition:
            case R.id.vPJCondition: {
                changeConditionVisible();
                break;
            }
            case R.id.tvStartTime: {
                setDate(1);
                break;
            }
            case R.id.tvEndTime: {
                setDate(2);
                break;
            }
            case R.id.tvClassify: {
                setClassify();
                break;
            }
            case R.id.tvReset: {
                // Reset clears only the condition fields and their labels. It does not touch
                // status or refetch, so the cleared filters apply when Confirm or another refresh
                // runs.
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
            }
            case R.id.tvConfirm: {
                // The condition panel is open when Confirm is tapped, so this toggle closes it and
                // hides the keyboard before the reload.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
            }
        }
    }

    /**
     * Categories for the picker. This stays null until getClassify succeeds, and setClassify does
     * nothing while it is null.
     */
    private List<Classify1Model.DataBean> dataBeans;

    /**
     * Loads the category list once from initView. A failed request leaves dataBeans null, so the
     * category picker never opens.
     */
    private void getClassify() {
        MethodUtils.getClassify(getContext(), new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof Classify1Model) {
                    Classify1Model model = (Classify1Model) data;
                    dataBeans = model.getData();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private List<String> options1Items;
    private OptionsPickerView pvOptions;

    private void setClassify() {
        // categories not loaded yet (or request failed)
        if (dataBeans == null) {
            return;
        }
        // Picker labels are built in the same order as dataBeans, so the picked index options1
        // maps straight back to the matching entry's id and name.
        options1Items = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            options1Items.add(dataBeans.get(i).getName());
        }
        // On confirm, the picker stores the index and category id and shows the name. It does not
        // refetch, so the new category applies on the next refresh.
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                options = options1;
                category_id = dataBeans.get(options1).getId();
                tvClassify.setText(dataBeans.get(options1).getName());
            }
        }).setTitleText("").isCenterLabel(false).setCyclic(false, false, false)
                .setCancelText("取消").setSubmitText("完成").setTitleSize(18).setOutSideCancelable(true)
                .setTitleColor(getResources().getColor(R.color.black_light)).setSubmitColor(getResources().getColor(R.color.title_bg))
                .setCancelColor(getResources().getColor(R.color.gray9))
                .setSelectOptions(options)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Opens a year-month-day picker. A tag of 1 writes begin_time and a tag of 2 writes end_time,
     * each with its label, and the picker starts at the field's current value.
     */
    private void setDate(final int tag) {
        // Hides the keyboard first, which may still be open for the order number box, so it does
        // not stay over the picker.
        SoftKeyboardUtils.hideSoftKeyboard(this);
        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (tag) {
                    case 1:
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
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(18)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setDate(TimeUtils.getCalendar(tag == 1 ? begin_time : end_time))
                .setSubmitColor(getResources().getColor(R.color.gray6))
                .setCancelColor(getResources().getColor(R.color.title_bg))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build();
        pvTime.show();
    }

    /**
     * Toggles the condition panel and always closes the status panel with its arrow. The keyboard
     * is hidden whenever the condition panel ends up closed.
     */
    private void changeConditionVisible() {
        isTypeShow = false;
        ivType.setImageResource(R.mipmap.arrow_down_gray);
        rlPJType.setVisibility(View.GONE);

        isConditionShow = !isConditionShow;
        ivCondition.setImageResource(isConditionShow ? R.mipmap.arrow_up_gray : R.mipmap.arrow_down_gray);
        rlPJCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);

        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }

    /**
     * Mirror of changeConditionVisible: it always closes the condition panel and toggles the
     * status panel and its arrow.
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
    protected int getTitleBarType() {
        return 2;
    }
}
