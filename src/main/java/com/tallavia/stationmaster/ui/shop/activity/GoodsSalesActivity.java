/*
 * Shows a paged list of goods for sale that the user can search and narrow down by category and
 * brand. SmartRefreshLayout's refresh and load-more callbacks set the shared page index and call
 * getData, which requests /app0/skulist/ and either replaces the list or appends to it. The filter
 * panel, the search box and the picker activities, whose results arrive in onActivityResult, only
 * change the pending filter fields. Those fields are copied into the query snapshot when a first
 * page is requested, so later pages keep the criteria the list started with.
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
import com.tallavia.stationmaster.ui.shop.adapter.GoodsPurchaseAdapter;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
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
 * 名    称：销售商品
 */
public class GoodsSalesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivSearch;
    private ImageView ivFiltrate;
    private MaterialEditText etSearch;
    private RelativeLayout rlCondition;
    private View vCondition;
    private TextView tvClassify;
    private TextView tvBrand;
    private TextView tvReset;
    private TextView tvConfirm;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Created on the first non-empty first page; load-more checks whether it is null to decide if
     * page may be advanced.
     */
    private GoodsPurchaseAdapter listAdapter;
    /**
     * Zero-based page index; the request offset is page * Constants.LIMIT, and a value of 0 means
     * the list is replaced rather than appended.
     */
    private int page = 0;
    /**
     * Sent as the "types" parameter and passed to the adapter; it stays 1 in this class.
     */
    private int types = 1;
    /**
     * Live text of etSearch; typing alone sends no request.
     */
    private String search = "";
    /**
     * Pending category filters; after a picker result at most one level is non-zero, and 0 means
     * that level is not filtered.
     */
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    /**
     * Last chosen category at any level, passed back to the category picker as the current
     * selection.
     */
    private int category_id = 0;
    private int brand_id = 0;
    /**
     * Snapshot of the pending filters taken by each page-0 request and reused for every later
     * page.
     */
    private String querySearch = "";
    private int queryCategory1_id = 0;
    private int queryCategory2_id = 0;
    private int queryCategory3_id = 0;
    private int queryBrand_id = 0;
    private boolean isConditionShow = false;
    /**
     * Backs the adapter; replaced by the server list on a first page, then appended to on
     * load-more.
     */
    private List<SkuListModel.DataBean.ResultsBean> data;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, GoodsSalesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle bundle) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_sales;
    }

    @Override
    protected void initView() {
        setTitleText("销售商品");
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivFiltrate = (ImageView) findViewById(R.id.ivFiltrate);
        etSearch = (MaterialEditText) findViewById(R.id.etSearch);
        rlCondition = (RelativeLayout) findViewById(R.id.rlCondition);
        vCondition = (View) findViewById(R.id.vCondition);
        tvClassify = (TextView) findViewById(R.id.tvClassify);
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        tvReset = (TextView) findViewById(R.id.tvReset);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);

        ivSearch.setOnClickListener(this);
        ivFiltrate.setOnClickListener(this);
        vCondition.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        // setView must run before autoRefresh so the refresh listener exists when the automatic
        // refresh fires and loads page 0.
        setView();
        smartLayout.autoRefresh();

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored only; it takes effect when the next page-0 request copies it into
                // querySearch.
                search = s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the keyboard and starts a refresh; returning
                // true consumes the action, while other actions fall through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //点击搜索的时候隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    smartLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

    }


    private void setView() {
        // Starts with an empty list so load-more appends and the failure path never see a null
        // list.
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);//开启自动加载功能
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A zero-delay post runs the request after the refresh callback has returned, on
                // the layout's message queue.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData take a new filter snapshot and replace the
                        // list.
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
                        // Once a first page is shown, the page is advanced before the request, so
                        // its offset points past the loaded items.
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
        //limit:取出个数，offset：第几个开始，search：搜索名字或者编号
        if (page == 0) {
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // For example, page 2 asks for rows starting at 2 * Constants.LIMIT.
        params.put("offset", page * Constants.LIMIT);
        params.put("types", types);
        params.put("search", querySearch);

        // Ids of 0 are left out of the request, so the server applies no filter for that field.
        if (queryCategory1_id != 0) params.put("category1_id", queryCategory1_id);
        if (queryCategory2_id != 0) params.put("category2_id", queryCategory2_id);
        if (queryCategory3_id != 0) params.put("category3_id", queryCategory3_id);
        if (queryBrand_id != 0) params.put("brand_id", queryBrand_id);

        new HttpRequest(getContext()).doGet("/app0/skulist/", null, params, SkuListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof SkuListModel) {
                    SkuListModel model = (SkuListModel) object;
                    // page is read when the response arrives, so it reflects the latest refresh or
                    // load-more step.
                    if (page == 0) {
                        data.clear();
                        // Ends any load-more indicator still running from before the refresh.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            listAdapter = new GoodsPurchaseAdapter(data, types);
                            mRecyclerView.setAdapter(listAdapter);
                            // A null next link marks the last page; finishing with no more data
                            // stops further load-more calls.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page shows the no-data view in place of the list.
                            smartLayout.finishRefreshWithNoMoreData();

                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Only the new rows are announced to the adapter, so rows already on
                        // screen are not rebound.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // For example, with 10 rows shown and 10 new results, data.size() is 20,
                        // so the range starts at 10 and covers 10 items.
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
                // Undoing the advance makes the next load-more request the same offset again; both
                // finish calls are made because either indicator may be the one running.
                if (page > 0) page--;
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                smartLayout.autoRefresh();
                break;
            // The filter icon and the condition backdrop view both toggle the panel.
            case R.id.ivFiltrate://筛选
            case R.id.vCondition:
                changeConditionVisible();
                break;
            case R.id.tvClassify:
                // Later levels override earlier ones, so the deepest non-zero id wins; with
                // category1_id 0, category2_id 12 and category3_id 0, category_id becomes 12.
                if (category1_id != 0) category_id = category1_id;
                if (category2_id != 0) category_id = category2_id;
                if (category3_id != 0) category_id = category3_id;

                // Request code 1 is matched by the category branch in onActivityResult.
                GoodsCategoryActivity.actionStart(this, 1, category_id);
                break;
            case R.id.tvBrand:
                // Request code 2 is matched by the brand branch in onActivityResult.
                GoodsBrandActivity.actionStart(this, 2, brand_id);
                break;
            // Reset clears only the pending filters and their labels; the list keeps its old query
            // until Confirm or another refresh.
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
                // The panel is toggled shut before the refresh, which snapshots the current
                // filters because it starts at page 0.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled pickers leave every filter unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    // The category id arrives as a string extra and is parsed here, while the
                    // brand id comes as an int.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    // Level 0, 1 or 2 selects which of the three category fields holds the id; the
                    // other two are zeroed so only one level filters, and any other level leaves
                    // all three as they were.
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
                case 2:
                    // A missing extra yields 0, which getData treats as no brand filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /**
     * 改变筛选条件界面的可见性。
     */
    private void changeConditionVisible() {
        // Hiding the panel also hides the soft keyboard, which may still be open from the search
        // box.
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }


}
