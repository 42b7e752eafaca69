/*
 * Shows a paged list of low-stock alerts loaded from /app0/stockwarnlist/, with a keyword box and
 * a category and brand filter panel. A pull-to-refresh resets page to 0, and getData then copies
 * the live search text and filter ids into the query* fields. Load-more raises page and reuses
 * that copy, so every later page uses the same filters as the first. Categories and brands are
 * picked in other screens and come back through onActivityResult. The screen refreshes itself once
 * in initView, and when it was opened with from equal to Constants.NotifyMessage, back goes to
 * MainActivity instead of closing it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class LowInventoryAlertActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivSearch, ivFiltrate; // 搜索、筛选
    private MaterialEditText etSearch; // 搜索框
    private RelativeLayout rlCondition;
    private View vCondition; // 条件背景
    private TextView
            tvClassify, // 分类
            tvBrand, // 品牌
            tvReset, // 重置
            tvConfirm; // 确定
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    private InventoryAlertListAdapter listAdapter;
    /**
     * Backing list for the adapter. A page-0 response replaces it with the server's list, and
     * later pages append to it.
     */
    private List<InventoryAlertListModel.DataBean.ResultsBean> data;

    /**
     * from comes from the "from" extra and defaults to 0. types is sent as-is on every request.
     * category_id holds the last category passed to or returned from the category picker. A picker
     * result with level 0, 1 or 2 keeps one of category1/2/3_id and zeroes the other two.
     */
    private int
            from = 0, // 为99时返回首页
            page = 0,
            types = 0,
            category_id = 0,
            category1_id = 0,
            category2_id = 0,
            category3_id = 0,
            brand_id = 0;
    /**
     * Live text of the search box, updated on every edit. It only reaches a request when the next
     * refresh copies it into querySearch.
     */
    private String search = "";
    private String querySearch = "";
    /**
     * Filters captured when page 0 is requested. Editing the box or the panel between load-more
     * calls cannot change the filters of pages that follow.
     */
    private int queryCategory1_id = 0, queryCategory2_id = 0, queryCategory3_id = 0, queryBrand_id = 0;
    /**
     * Flipped by changeConditionVisible, which shows the filter panel on true and hides it on
     * false.
     */
    private boolean isConditionShow = false;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_low_inventory_alert;
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LowInventoryAlertActivity.class));
    }

    /**
     * NEW_TASK lets a non-activity context (the push receiver) start it. CLEAR_TOP | SINGLE_TOP
     * reuses an instance already in the task and drops the activities above it, instead of
     * stacking a second copy.
     */
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, LowInventoryAlertActivity.class);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    public void onTitleBarBackBtnClick(View v) {
        // When the screen came from a notification, this branch opens MainActivity and does not
        // call finish() here.
        super.onTitleBarBackBtnClick(v);
        if (from == Constants.NotifyMessage) {
            MainActivity.actionStart(getContext(), 2);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same two paths as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == Constants.NotifyMessage) {
                MainActivity.actionStart(getContext(), 2);
            } else {
                finish();
            }
        }
        // Returns false for every key and does not call super.
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("低库存预警");
        // Read before anything else, because both back handlers compare it with
        // Constants.NotifyMessage.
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

        // Must run before autoRefresh below, since setView registers the refresh listener and
        // creates data, and getData writes into that list.
        setView();

        smartLayout.autoRefresh();
        // Only stores the text; a search starts from the keyboard's search action or the search
        // icon.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search = s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean back = false;
                // Only the IME search action is consumed (returns true). Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    smartLayout.autoRefresh();
                    back = true;
                }
                return back;
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void setView() {
        data = new ArrayList<>();
        // The refresh and load-more callbacks defer their work with postDelayed(…, 0), so it runs
        // on a later pass of the main looper, after the callback returns.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // listAdapter is set only after a first page that had results. Until then
                        // load-more leaves page at 0, and getData reloads the first page and takes
                        // a fresh filter snapshot.
                        if (listAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Requests one page with the filters of the last refresh. offset = page * 10, so page 2 asks
     * for rows 20–29.
     */
    private void getData() {
        // Only the first page takes the snapshot. For example, after typing "abc" and then loading
        // page 1, the request still sends the search used for page 0.
        if (page == 0) {
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        params.put("types", types);
        params.put("search", querySearch);
        // A zero id means no filter, so that key is left out. search is always sent, even when it
        // is empty.
        if (queryCategory1_id != 0) {
            params.put("category1_id", queryCategory1_id);
        }
        if (queryCategory2_id != 0) {
            params.put("category2_id", queryCategory2_id);
        }
        if (queryCategory3_id != 0) {
            params.put("category3_id", queryCategory3_id);
        }
        if (queryBrand_id != 0) {
            params.put("brand_id", queryBrand_id);
        }

        new HttpRequest(getContext()).doGet("/app0/stockwarnlist/", null, params, InventoryAlertListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseData) {
                if (responseData instanceof InventoryAlertListModel) {
                    InventoryAlertListModel model = (InventoryAlertListModel) responseData;
                    // A page-0 result replaces the whole list, and finishLoadMore clears any
                    // load-more indicator left from an earlier load.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            data = model.getData().getResults();
                            listAdapter = new InventoryAlertListAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);
                            // A null next link means this page was the last one, so further
                            // load-more is disabled.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page shows the no-data view and hides the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // The range starts at the old list size. For example, 10 rows shown and
                        // 10 arriving give start 10 and count 10.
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
                // Undoes the page++ from load-more, so the next load-more asks for the same page
                // again. A failed refresh keeps page at 0. Both indicators are finished because it
                // is not known which one started the request.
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
            // Passes the deepest chosen level to the picker: category3 wins over category2, which
            // wins over category1. When all three are 0, category_id keeps its current value,
            // which is 0 after a reset.
            case R.id.tvClassify:
                if (category1_id != 0) {
                    category_id = category1_id;
                }
                if (category2_id != 0) {
                    category_id = category2_id;
                }
                if (category3_id != 0) {
                    category_id = category3_id;
                }
                GoodsCategoryActivity.actionStart(this, 1, category_id);
                break;
            case R.id.tvBrand:
                GoodsBrandActivity.actionStart(this, 2, brand_id);
                break;
            // Clears the filter ids and their labels but not the search text. Nothing reloads
            // until Confirm, the search icon or a refresh.
            case R.id.tvReset:
                category_id = category1_id = category2_id = category3_id = brand_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            case R.id.tvConfirm:
                // Confirm is reached from the open panel, so the toggle closes it before the list
                // reloads with the new filters.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here data is the result Intent, not the list field. Request code 1 carries a category
        // and 2 a brand.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The id arrives as a string extra. parseInt throws NumberFormatException if
                    // it is missing or not numeric.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    // A missing level defaults to 0, the top level. For example, level 1 with id
                    // 57 sets category2_id = 57 and zeroes the other two. Any other level changes
                    // only category_id, so the next request's category filters stay as they were.
                    int level = data.getIntExtra("level", 0);
                    switch (level) {
                        case 0:
                            category1_id = category_id;
                            category2_id = category3_id = 0;
                            break;
                        case 1:
                            category2_id = category_id;
                            category1_id = category3_id = 0;
                            break;
                        case 2:
                            category3_id = category_id;
                            category1_id = category2_id = 0;
                            break;
                    }
                    tvClassify.setText(data.getStringExtra("name"));
                    break;
                case 2:
                    // A missing brand_id gives 0, which getData treats as no brand filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    private void changeConditionVisible() {
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        // The keyboard is hidden only when the panel closes.
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }
}
