/*
 * Shows a paged list of alert records from the "/app0/childorderbatchnearlist/" endpoint, with a
 * keyword search box and a slide-out panel that filters by category and brand. Pull-to-refresh and
 * load-more both call getData, and the page field decides whether the response replaces the list
 * or is appended to it. getData copies the editable filter fields into the query fields only when
 * page is 0, so every later page uses the same criteria as the first. Category and brand picks
 * come back through onActivityResult under request codes 1 and 2.
 */
package com.tallavia.stationmaster.ui.shop.activity;

import android.app.Activity;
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
import com.tallavia.stationmaster.ui.shop.adapter.LinqiAlertListAdapter;
import com.tallavia.stationmaster.ui.shop.model.LinqiAlertListModel;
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
 * 临期商品
 */
public class LinqiAlertActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llNoData;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private MaterialEditText etSearch;
    private ImageView ivSearch, ivFiltrate;
    private RelativeLayout rlCondition;
    private View vCondition;
    private TextView tvReset, tvConfirm;
    private TextView tvClassify, tvBrand;

    /**
     * Launch source read from the intent in initView, 0 when absent; Constants.NotifyMessage
     * switches back navigation to MainActivity.
     */
    private int from = 0;
    /**
     * Zero-based page index; getData sends it as offset = page * Constants.LIMIT.
     */
    private int page = 0;
    /**
     * Editable filter state that the panel changes; it takes effect only once a page 0 request
     * copies it into the query fields.
     */
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    /**
     * Last picked category id at any level, sent to the category picker as its current selection.
     */
    private int category_id = 0;
    private int brand_id = 0;
    private String search = "";
    /**
     * Snapshot of the filters used for the current result set, so load-more pages match the first
     * page even if the panel was edited in between.
     */
    private String querySearch = "";
    private int queryCategory1_id = 0;
    private int queryCategory2_id = 0;
    private int queryCategory3_id = 0;
    private int queryBrand_id = 0;
    /**
     * Backing list shared with the adapter; a page 0 response replaces it with the server list,
     * and later pages append to it in place.
     */
    private List<LinqiAlertListModel.DataBean.ResultsBean> data;
    private LinqiAlertListAdapter listAdapter;
    /**
     * Mirrors rlCondition visibility; changeConditionVisible is the only place it changes.
     */
    private boolean isConditionShow = false;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_linqi_alert;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    /**
     * Starts without a "from" extra, so initView reads 0 and back simply finishes.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LinqiAlertActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, LinqiAlertActivity.class);
        intent.putExtra("from", from);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP drops any
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        // A screen opened from a notification has no list to return to, so it opens MainActivity
        // with argument 2 instead.
        if (from == Constants.NotifyMessage) {
            MainActivity.actionStart(getContext(), 2);
        } else {
            finish();
        }
    }

    /**
     * Acts only on the back key, and returns false for every key, so the event is never reported
     * as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == Constants.NotifyMessage) {
                MainActivity.actionStart(getContext(), 2);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void initView() {
        setTitleText("临期预警");
        // Read here rather than in init, because the back handlers rely on it being set by the
        // time the screen is shown.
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

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));

        // Listeners must be registered before autoRefresh, since autoRefresh fires onRefresh,
        // which runs the first load.
        setView();
        smartLayout.autoRefresh();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Kept on every edit, but sent only when a page 0 request snapshots it into
                // querySearch.
                search = editable.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action hides the keyboard and reloads from page 0; returning
                // true consumes it, and other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(LinqiAlertActivity.this.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    smartLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay still posts to the layout's message queue, so getData runs after
                // the refresh callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always restarts at page 0, which also snapshots the current
                        // search and filters.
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
                        // page advances only once a successful first load with results has created
                        // the adapter; before that, load-more requests page 0 again.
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
        // Only a fresh load takes new criteria; for example, if the brand changes while page 2 is
        // showing, page 3 still uses the old brand until the next refresh.
        if (page == 0) {
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT, new boolean[0]);
        // With a LIMIT of 10, page 3 asks for offset 30.
        params.put("offset", page * Constants.LIMIT, new boolean[0]);
        params.put("search", querySearch, new boolean[0]);
        // Zero means no filter at that level, so the parameter is left out of the request rather
        // than sent as 0.
        if (queryCategory1_id != 0) {
            params.put("category1_id", queryCategory1_id, new boolean[0]);
        }
        if (queryCategory2_id != 0) {
            params.put("category2_id", queryCategory2_id, new boolean[0]);
        }
        if (queryCategory3_id != 0) {
            params.put("category3_id", queryCategory3_id, new boolean[0]);
        }
        if (queryBrand_id != 0) {
            params.put("brand_id", queryBrand_id, new boolean[0]);
        }
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/childorderbatchnearlist/", null, params, LinqiAlertListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof LinqiAlertListModel) {
                    LinqiAlertListModel model = (LinqiAlertListModel) response;
                    if (page == 0) {
                        data.clear();
                        // Ends any load-more that may still be spinning, because this response
                        // replaces the whole list.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The server list becomes the shared backing list, so later appends go
                            // straight into the adapter's data.
                            data = model.getData().getResults();
                            listAdapter = new LinqiAlertListAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);
                            // A null next link means this was the last page, and the NoMoreData
                            // variant stops further load-more.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page hides the list, shows the no-data view and
                            // blocks load-more.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Later pages are appended to the existing list, so the adapter is kept
                        // and only notified of the new range.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // Marks only the newly appended tail as inserted. For example, page 2
                        // returning 5 rows gives 25 items, so the range starts at 20 with a count
                        // of 5.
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
            public void onFailure(int code, String message) {
                // Both indicators are ended, because the failed call may have come from either
                // refresh or load-more.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; page 0 stays 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                smartLayout.autoRefresh();
                break;
            // The dimmed backdrop and the filter icon both toggle the panel, so tapping outside it
            // closes it.
            case R.id.vCondition:
            case R.id.ivFiltrate:
                changeConditionVisible();
                break;

            case R.id.tvClassify:
                // The most specific nonzero level wins; for example, category1_id 5 with
                // category3_id 12 gives 12, and all zeros keep the previous value.
                category_id = category1_id != 0 ? category1_id : category_id;
                category_id = category2_id != 0 ? category2_id : category_id;
                category_id = category3_id != 0 ? category3_id : category_id;
                // Request code 1 matches the category branch in onActivityResult.
                GoodsCategoryActivity.actionStart(LinqiAlertActivity.this, 1, category_id);
                break;
            case R.id.tvBrand:
                GoodsBrandActivity.actionStart(LinqiAlertActivity.this, 2, brand_id);
                break;
            // Clears only the filter state and labels; the list reloads only after confirm or a
            // search.
            case R.id.tvReset:
                brand_id = 0;
                category_id = 0;
                category1_id = 0;
                category2_id = 0;
                category3_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            case R.id.tvConfirm:
                // Confirm assumes the panel is open, so toggling closes it before the reload
                // applies the new filters.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so the current filters stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Integer.parseInt throws NumberFormatException if the "category_id" extra is
                    // absent or not numeric.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    int level = data.getIntExtra("level", 0);
                    // The level picks which of the three fields holds the id and zeroes the
                    // others, so only one category level is ever sent; a level outside 0 to 2
                    // leaves them as they were.
                    switch (level) {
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
                case 2:
                    // A missing "brand_id" extra gives 0, which getData treats as no brand filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * Flips the panel, and hides the soft keyboard only when the panel closes.
     */
    private void changeConditionVisible() {
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(LinqiAlertActivity.this);
        }
    }

}
