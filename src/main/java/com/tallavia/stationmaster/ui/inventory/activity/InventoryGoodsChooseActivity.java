/*
 * Shows a paged, searchable list of goods for one inventory category, lets the user tick rows, and
 * sends the ticked ids to the server. getData fills the list and is driven by the pull-to-refresh
 * layout: a refresh resets page to 0 and replaces the list, while a load-more advances page and
 * appends to it. The count in tvNum is recomputed when a local broadcast with action
 * LOCAL_BROADCAST arrives. That receiver is registered in initView and unregistered in onDestroy.
 * On confirm, the id extra decides between a POST (id 0) and a PUT to the record with that id, and
 * on success the activity returns RESULT_OK to its caller.
 */
package com.tallavia.stationmaster.ui.inventory.activity;

import android.app.Activity;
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
import com.tallavia.stationmaster.ui.inventory.adapter.InventoryGoodsChooseAdapter;
import com.tallavia.stationmaster.ui.inventory.model.GoodsChooseModel;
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
 * 盘点商品选择页面
 */
public class InventoryGoodsChooseActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private TextView tvSearch;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;
    private TextView tvNum, tvConfirm;

    /**
     * Both values are read from the launching intent in initView and default to 0 when the extra
     * is absent. An id of 0 sends confirm through POST; any other value sends it through PUT.
     */
    private int category_id;
    private int id;

    /**
     * Backing list shared with the adapter. A page-0 response replaces the list object, so the
     * adapter is rebuilt at the same moment; later pages are appended to it.
     */
    private List<GoodsChooseModel.DataBean.ResultsBean> data;
    private InventoryGoodsChooseAdapter chooseAdapter;
    /**
     * Static, so the instance obtained in registerMessageReceiver can be reached from other
     * classes. getInstance returns the per-process LocalBroadcastManager singleton.
     */
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * The same action string is used to register the receiver and is checked again in onReceive.
     */
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.inventory.activity.InventoryGoodsChooseActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter filter;

    /**
     * 启动
     *
     * @param context
     */
    public static void actionStart(Activity context, int requestCode, int category_id, int id) {
        // Started for result, so the caller's onActivityResult sees RESULT_OK after a successful
        // confirm; requestCode is passed through unchanged.
        Intent intent = new Intent(context, InventoryGoodsChooseActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Scratch counter that every getSelectCount call resets and refills.
     */
    private int count = 0;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_daily_sales_entry_goods_choose;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Called once from initView; onDestroy unregisters this same receiver instance.
     */
    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        // 设置优先级
        filter.setPriority(1000);
        // 添加接收广播事件
        filter.addAction(LOCAL_BROADCAST);
        // 注册自定义广播事件
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * 本地广播
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only an action extra of 1 triggers a recount, and a missing extra defaults to 1.
                // Any other value is ignored, and any exception thrown while updating is
                // swallowed.
                if (LOCAL_BROADCAST.equals(intent.getAction())) {
                    if (intent.getIntExtra("action", 1) == 1) {
                        tvNum.setText("(" + getSelectCount() + ")");
                    }
                }
            } catch (Exception e) {
                // ignore exception
            }
        }
    }

    /**
     * Scans the whole list on each call; for example, 3 ticked rows out of 10 gives 3, which is
     * shown as "(3)".
     */
    private int getSelectCount() {
        count = 0;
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
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);//取消注册
    }

    @Override
    protected void initView() {
        setTitleText("选择盘点商品");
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
        // The count shows zero until the first broadcast or page-0 load.
        tvNum.setText("(0)");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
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
                // Only stores the trimmed text. The query is sent on the next refresh, started
                // either from tvSearch or by pulling down.
                search = s.toString().trim();
            }
        });
        setView();
        // autoRefresh fires the refresh listener set in setView, which loads page 0.
        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    /**
     * Zero-based page index; getData sends LIMIT times page as the offset.
     */
    private int page = 0;
    private String search = "";

    private void setView() {
        // The list starts empty, so getSelectCount and confirm can run before the first response
        // arrives.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A delay of 0 defers the request to the next main-loop turn rather than running
                // it inside the listener callback.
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
                        // page advances only once an adapter exists, which happens after a page-0
                        // load that returned rows. Otherwise load-more requests page 0 again, and
                        // that replaces the list.
                        if (chooseAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Requests one page of goods for category_id filtered by search. If LIMIT were 10, page 2
     * would send offset 20.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("category_id", category_id);
        params.put("limit", Constants.LIMIT);
        params.put("offset", Constants.LIMIT * page);
        params.put("search", search);
        new HttpRequest(getContext()).doGet("/app0/reckoncentersku/", null, params, GoodsChooseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof GoodsChooseModel) {
                    GoodsChooseModel resModel = (GoodsChooseModel) model;
                    // Page 0 drops the old rows and the selection count, closes the load-more
                    // footer, and binds a fresh adapter to the new list object.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        tvNum.setText("(0)");
                        if (resModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = resModel.getData().getResults();
                            chooseAdapter = new InventoryGoodsChooseAdapter(data);
                            mRecyclerView.setAdapter(chooseAdapter);
                            // A null next link means the server has no further page, so load-more
                            // is switched to the no-more-data state.
                            if (resModel.getData().getNext() != null) {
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
                        // Notifies only the inserted range, so rows already ticked keep their
                        // state. For example, 10 existing rows plus 5 new ones inserts positions
                        // 10 to 14.
                        int start = data.size();
                        data.addAll(resModel.getData().getResults());
                        chooseAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (resModel.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On page 0 both indicators are closed because either may be running. On later
                // pages, page is stepped back so the next load-more retries the same offset.
                if (page == 0) {
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadMore();
                } else {
                    page--;
                    smartLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:// 搜索
                // Hides the keyboard, then reloads from page 0 using the current search text.
                SoftKeyboardUtils.hideSoftKeyboard(this);
                smartLayout.autoRefresh();
                break;
            case R.id.tvConfirm:// 确定
                // id 0 means no record exists yet, so confirm creates one; otherwise confirm1
                // updates the record with that id.
                if (id == 0) {
                    confirm();
                } else {
                    confirm1();
                }

                break;
        }
    }

    /**
     * 确定
     */
    private void confirm() {
        // Collects the ids of ticked rows in list order. An empty selection still sends an empty
        // center_sku_id_list.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                jsonArray.put(data.get(i).getId());
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("center_sku_id_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("/app0/reckoncentersku/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel resModel = (BaseModel) model;
                    // The server signals success with errno "0". Any other value shows errmsg and
                    // keeps the screen open.
                    if (!"0".equals(resModel.getErrno())) {
                        Toast.makeText(getContext(), resModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Returns the launching intent unchanged; the caller only acts on
                        // RESULT_OK.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });

    }

    /**
     * 修改商品
     */
    private void confirm1() {
        // Builds the same body as confirm but sends it with PUT to the record path. For example,
        // id 42 goes to /app0/reckoncentersku/42/.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                jsonArray.put(data.get(i).getId());
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("center_sku_id_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPut("/app0/reckoncentersku/" + id + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel resModel = (BaseModel) model;
                    if (!"0".equals(resModel.getErrno())) {
                        Toast.makeText(getContext(), resModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });

    }
}
