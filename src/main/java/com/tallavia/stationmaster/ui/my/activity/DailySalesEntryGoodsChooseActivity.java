/*
 * Shows a paged, searchable list of goods for one category, lets the user tick rows, and saves the
 * ticked rows' ids to the server. The pull-to-refresh and load-more listeners set the page and
 * search term, then call getData(), which fills or extends the shared data list behind the
 * adapter. A local broadcast with this screen's action makes it recount the ticked rows for the
 * counter label. On confirm, an id of 0 sends a POST and any other id a PUT. On success it
 * broadcasts to the add screen or the update screen, then closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.inventory.model.GoodsChooseModel;
import com.tallavia.stationmaster.ui.my.adapter.DailySalesEntryGoodsChooseAdapter;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @fileName DailySalesEntryGoodsChooseActivity.java
 * @function 销售商品选择
 */
public class DailySalesEntryGoodsChooseActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private TextView tvSearch;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private TextView tvNum, tvConfirm;
    private DailySalesEntryGoodsChooseAdapter chooseAdapter;
    /**
     * Rows on screen. A refresh replaces this list with the server's first page, and load-more
     * appends to it. The counter and both confirm methods read the select flags from it.
     */
    private List<GoodsChooseModel.DataBean.ResultsBean> data;

    /**
     * category_id filters the goods query. count is rewritten by getSelectCount(). page is the
     * zero-based page index, and 0 makes getData() take its replace-the-list path.
     */
    private int category_id, count = 0, page = 0;
    /**
     * The term actually sent in requests. It is copied from searchText only when a refresh runs.
     */
    private String search = "";
    private String searchText = "";

    /**
     * Record to edit. 0, the default when the extra is missing, sends confirm to confirmAdd(), and
     * any other value sends it to confirmUpdate().
     */
    private int id;

    /**
     * The id passed here decides whether confirm creates or updates, so callers editing a record
     * must pass its non-zero id.
     */
    public static void actionStart(Context context, int category_id, int id) {
        Intent intent = new Intent(context, DailySalesEntryGoodsChooseActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry_goods_choose;
    }

    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.my.activity.DailySalesEntryGoodsChooseActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Static and set in registerMessageReceiver(). The confirm callbacks also use it to send to
     * the add or update screen.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;

    /**
     * initView() calls this, and it must run before onDestroy(), which unregisters through the
     * same two fields.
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
     * @fileName DailySalesEntryGoodsChooseActivity.java
     * @function 刷新已选商品数量的广播接收器
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DailySalesEntryGoodsChooseActivity.LOCAL_BROADCAST.equals(intent.getAction())) {
                    // Defaults to 1, so an intent of this action with no "action" extra still
                    // triggers a recount.
                    int i = intent.getIntExtra("action", 1);
                    if (i == 1) {
                        tvNum.setText("(" + getSelectCount() + ")");
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取已选中商品数量
     *
     * @return
     */
    private int getSelectCount() {
        //获取已选中商品数量
        count = 0;
        // Resets count, then tallies the select flags over every loaded row. For example, 3 ticked
        // out of 20 loaded rows sets count to 3 and the label to "(3)".
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);//动态取消广播接收器
    }

    @Override
    protected void initView() {
        setTitleText("销售商品选择");
        // A missing extra gives category 0, which is then sent as the filter.
        category_id = getIntent().getIntExtra("category_id", 0);
        id = getIntent().getIntExtra("id", 0);
        registerMessageReceiver();
        etName = findViewById(R.id.etName);
        tvSearch = findViewById(R.id.tvSearch);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        tvNum = findViewById(R.id.tvNum);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvSearch.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // count is still 0 here, so the label starts as "(0)".
        tvNum.setText("(" + count + ")");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only stores the text. It is sent on the next refresh: a search tap or a
                // pull-to-refresh. Load-more pages keep the text of the last refresh.
                searchText = s.toString();
            }
        });

        setView();

        // Fires the refresh listener, which loads the first page with the empty search term.
        smartLayout.autoRefresh();
    }

    private void setView() {
        // Starts empty so that getSelectCount() and the confirm methods work on an empty list
        // before the first response arrives.
        data = new ArrayList<>();

        smartLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A delay of 0 posts the work to the main thread's queue, so it runs after this
                // listener returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Restarting at page 0 and taking the current search text makes every
                        // refresh a fresh first page for the latest term.
                        page = 0;
                        search = searchText;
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
                        // Once a first page is shown, the page number is raised before the request;
                        // getData() turns it into the offset.
                        if (chooseAdapter != null) {
                            // With no adapter yet, page stays 0 and getData() treats this
                            // load-more as a first-page load.
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }


    /**
     * Pages of 10 rows: offset = page * 10, so page 2 asks for rows 20 to 29.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("category_id", category_id);
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        params.put("search", search);

        new HttpRequest(getContext()).doGet("/app0/reckoncentersku/", null, params, GoodsChooseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsChooseModel) {
                    GoodsChooseModel model = (GoodsChooseModel) object;
                    // Page 0 drops the previous rows, and the counter goes back to "(0)" to match.
                    if (page == 0) {
                        data.clear();
                        // Ends any load-more still running, so its spinner does not stay on after
                        // the list is replaced.
                        smartLayout.finishLoadMore();
                        tvNum.setText("(" + 0 + ")");
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // data now points at the response list, which the new adapter also
                            // receives, so the select flags read later are those of the shown
                            // rows.
                            data = model.getData().getResults();
                            chooseAdapter = new DailySalesEntryGoodsChooseAdapter(data);
                            mRecyclerView.setAdapter(chooseAdapter);
                            // A non-null next link means more pages exist. Null ends the refresh
                            // in the no-more-data state, which stops further load-more.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Appends, then notifies only the new range. For example, 10 rows plus 10
                        // fetched gives start 10 and count 10.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        chooseAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                // Undoes the increment from the load-more listener so the next attempt asks for
                // the same page. For example, page 3 fails, page goes back to 2, and the next
                // load-more raises it to 3 again.
                if (page > 0) {
                    page--;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                SoftKeyboardUtils.hideSoftKeyboard(DailySalesEntryGoodsChooseActivity.this);//隐藏软键盘
                smartLayout.autoRefresh();
                break;
            case R.id.tvConfirm:
                if (id == 0) {
                    confirmAdd();
                } else {
                    confirmUpdate();
                }

                break;
        }
    }

    /**
     * 新增
     */
    private void confirmAdd() {
        // Collects the ids of ticked rows across every loaded page. With none ticked, an empty
        // array is sent.
        JSONArray center_sku_id_list = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                center_sku_id_list.put(data.get(i).getId());
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("center_sku_id_list", center_sku_id_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("/app0/salescentersku/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    // errno "0" counts as success. Any other value shows the server's message and
                    // keeps the screen open.
                    if ("0".equals(model.getErrno())) {
                        Intent intent = new Intent(DailySalesEntryAddActivity.LOCAL_BROADCAST);
                        intent.putExtra("action", 1);
                        // Action 1 asks the add screen's receiver to act on the new data before
                        // this screen closes.
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
            }
        });
    }

    /**
     * 修改
     */
    private void confirmUpdate() {
        // Builds the same body as confirmAdd(), but sends it as a PUT to the record's own path.
        JSONArray center_sku_id_list = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                center_sku_id_list.put(data.get(i).getId());
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("center_sku_id_list", center_sku_id_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPut("/app0/salescentersku/" + id + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if ("0".equals(model.getErrno())) {
                        // The update screen's receiver reloads its record when it gets action 1.
                        Intent intent = new Intent(DailySalesEntryUpdateActivity.LOCAL_BROADCAST);
                        intent.putExtra("action", 1);
                        localBroadcastManager.sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorStr) {
            }
        });
    }


}
