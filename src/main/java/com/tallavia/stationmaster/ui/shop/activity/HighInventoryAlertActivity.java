/*
 * Shows a paged list of high-inventory warning records from "/app0/stockwarnlist/", with a keyword
 * box and a filter panel for category and brand. Pull-to-refresh and auto load-more both end in
 * getData, and page sets the request offset. A page-0 request copies the editable filter fields
 * into the query* fields, so later pages keep the same conditions even if the user changes the
 * filters in between. onActivityResult writes picker choices into the editable fields, and they
 * take effect only on the next refresh.
 */
package com.tallavia.stationmaster.ui.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.shop.adapter.InventoryAlertListAdapter;
import com.tallavia.stationmaster.ui.shop.model.InventoryAlertListModel;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：高库存预警
 */
public class HighInventoryAlertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch source from the "from" extra (0 when absent); both back paths compare it with
     * Constants.NotifyMessage.
     */
    private int from = 0;

    private ImageView ivSearch, ivFiltrate;
    private MaterialEditText etSearch;

    private RelativeLayout rlCondition;
    private View vCondition;
    private TextView tvClassify, tvBrand, tvReset, tvConfirm;

    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Zero-based page index; the offset sent is page * Constants.LIMIT, so with a LIMIT of 10,
     * page 2 asks for offset 20.
     */
    private int page = 0;
    /**
     * Sent as the "types" parameter on every request; nothing in this class changes it from 1.
     */
    private int types = 1;
    private String search = "";
    /**
     * Editable filter state set by the pickers and cleared by reset; 0 means no filter, and
     * getData then leaves that parameter out. category_id holds the last picked id, whatever its
     * level.
     */
    private int category1_id = 0, category2_id = 0, category3_id = 0, category_id = 0, brand_id = 0;
    /**
     * Snapshot of the filters, taken only when a page-0 request is built.
     */
    private String querySearch = "";
    private int queryCategory1_id = 0, queryCategory2_id = 0, queryCategory3_id = 0, queryBrand_id = 0;

    /**
     * After a non-empty first page, this is the very list the adapter was built on, so addAll
     * followed by notifyItemRangeInserted shows appended rows.
     */
    private List<InventoryAlertListModel.DataBean.ResultsBean> data;
    private InventoryAlertListAdapter listAdapter;

    /**
     * Plain launch; from stays 0, so back just finishes.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HighInventoryAlertActivity.class);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses an instance
     * already in the task by clearing the activities above it.
     */
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, HighInventoryAlertActivity.class);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_high_inventory_alert;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("高库存预警");
        // A missing extra yields 0, the same as a plain launch.
        from = getIntent().getIntExtra("from", 0);

        ivSearch = findViewById(R.id.ivSearch);
        ivFiltrate = findViewById(R.id.ivFiltrate);
        etSearch = findViewById(R.id.etSearch);

        rlCondition = findViewById(R.id.rlCondition);
        vCondition = findViewById(R.id.vCondition);
        tvClassify = findViewById(R.id.tvClassify);
        tvBrand = findViewById(R.id.tvBrand);
        tvReset = findViewById(R.id.tvReset);
        tvConfirm = findViewById(R.id.tvConfirm);

        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        ivSearch.setOnClickListener(this);
        ivFiltrate.setOnClickListener(this);
        vCondition.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        // setView must run before autoRefresh so the refresh listener is installed and data is
        // non-null when the first request returns.
        setView();
        smartLayout.autoRefresh();

        //搜索框
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text; typing never reloads, and the value reaches the request at
                // the next page-0 fetch.
                search = s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key hides the keyboard and reloads from page 0; returning
                // true consumes that action, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    smartLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onTitleBarBackBtnClick(View view) {
        super.onTitleBarBackBtnClick(view);
        // super runs first; when opened from a notification, back opens MainActivity with 2
        // instead of finishing.
        if (from == Constants.NotifyMessage)
            MainActivity.actionStart(getContext(), 2);
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the title-bar back logic; the method returns false for every key
        // code.
        switch (keyCode) {
            //返回键的处理
            case KeyEvent.KEYCODE_BACK:
                if (from == Constants.NotifyMessage)
                    MainActivity.actionStart(getContext(), 2);
                else
                    finish();
                break;
        }
        return false;
    }

    private void setView() {
        data = new ArrayList<>();

        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay still posts the work to the view's message queue, so getData runs
                // after this callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData take a new filter snapshot and makes
                        // onSuccess replace the list rather than append.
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
                        // Page is increased before the request, so the offset points at the next
                        // unloaded block, unless no first page has been shown yet.
                        if (listAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        // Only a fresh load picks up new search or filter values; load-more pages reuse the
        // snapshot.
        if (page == 0) {
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        httpParams.put("offset", page * Constants.LIMIT);
        httpParams.put("types", types);
        httpParams.put("search", querySearch);
        // Each id is sent only when nonzero, so zero fields put no filter on that level.
        if (queryCategory1_id != 0) {
            httpParams.put("category1_id", queryCategory1_id);
        }
        if (queryCategory2_id != 0) {
            httpParams.put("category2_id", queryCategory2_id);
        }
        if (queryCategory3_id != 0) {
            httpParams.put("category3_id", queryCategory3_id);
        }
        if (queryBrand_id != 0) {
            httpParams.put("brand_id", queryBrand_id);
        }
        new HttpRequest(getContext()).doGet("/app0/stockwarnlist/", null, httpParams, InventoryAlertListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof InventoryAlertListModel) {
                    InventoryAlertListModel model = (InventoryAlertListModel) result;
                    // The page-0 path also ends any pending load-more and, on an empty result,
                    // swaps the list for the no-data view.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // data is replaced by the server's list, so the clear above only
                            // empties the previous list.
                            data = model.getData().getResults();
                            listAdapter = new InventoryAlertListAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);

                            // A null next link means this was the last page, and no-more-data
                            // stops further load-more calls.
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
                        // Append path: with 10 rows shown and 10 more received, start is 10 and
                        // the adapter is told that 10 rows were inserted at 10.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        listAdapter.notifyItemRangeInserted(start, data.size() - start);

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
                // Undoes the increment from load-more, so a retry asks for the same offset; both
                // finish calls stop whichever indicator is running.
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                smartLayout.autoRefresh();
                break;
            case R.id.ivFiltrate:
            case R.id.vCondition:
                changeConditionVisible();
                break;
            case R.id.tvClassify:
                // The deepest nonzero level wins: category1 3, category2 0, category3 9 gives 9,
                // and if all three are 0 the earlier category_id is passed unchanged.
                category_id = category1_id != 0 ? category1_id : category_id;
                category_id = category2_id != 0 ? category2_id : category_id;
                category_id = category3_id != 0 ? category3_id : category_id;
                // The picker gets 1 and the current id; onActivityResult treats request code 1 as
                // a category result.
                GoodsCategoryActivity.actionStart(this, 1, category_id);
                break;
            case R.id.tvBrand:
                // The picker gets 2 and the current brand_id; onActivityResult treats request code
                // 2 as a brand result.
                GoodsBrandActivity.actionStart(this, 2, brand_id);
                break;
            case R.id.tvReset:
                // Clears the filters and labels without reloading; the list changes only after
                // confirm or another search.
                category_id = category1_id = category2_id = category3_id = brand_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            case R.id.tvConfirm:
                // Toggles the panel closed when it is open, then reloads from page 0 with the
                // current filters.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the filters as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //分类
                case 1:
                    // The id arrives as a string and is parsed; a non-numeric value makes parseInt
                    // throw NumberFormatException.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    // The level puts the id into one of the three fields and zeroes the other two;
                    // a level other than 0, 1 or 2 updates only category_id and the label.
                    switch (data.getIntExtra("level", 0)) {
                        case 0:
                            category1_id = category_id;
                            category2_id = 0;
                            category3_id = 0;
                            break;
                        case 1:
                            category1_id = 0;
                            category2_id = category_id;
                            category3_id = 0;
                            break;
                        case 2:
                            category1_id = 0;
                            category2_id = 0;
                            category3_id = category_id;
                            break;
                    }
                    tvClassify.setText(data.getStringExtra("name"));
                    break;
                //品牌
                case 2:
                    // A missing brand_id extra yields 0, which means no brand filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    //显示筛选
    private boolean isConditionShow = false;

    /**
     * Flips the panel's visibility; closing it also hides the soft keyboard.
     */
    private void changeConditionVisible() {
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        if (!isConditionShow)
            SoftKeyboardUtils.hideSoftKeyboard(this);
    }
}
