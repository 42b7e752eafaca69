/*
 * Lists goods for purchase in pages from the server, filtered by search text, one category level
 * and one brand, and shown through GoodsPurchaseAdapter. Edits land in draft fields and are copied
 * into the query fields only when page 0 is requested, so load-more pages continue the same query.
 * The SmartRefreshLayout listeners set page and call getData. Its callback either rebuilds the
 * adapter or appends rows, and tells the layout whether the server reports a next page. Category
 * and brand come back from picker screens through onActivityResult, and a toggled panel holds the
 * filter controls.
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

public class GoodsPurchaseActivity extends BaseActivity implements View.OnClickListener {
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

    private GoodsPurchaseAdapter listAdapter;
    /**
     * Holds the rows shown by the adapter. After a non-empty first page it refers to the list
     * given to the new adapter, and load-more pages are appended to it in place.
     */
    private List<SkuListModel.DataBean.ResultsBean> data;

    /**
     * Page number counted from 0. The offset sent is page × Constants.LIMIT, so page 3 starts at 3
     * × LIMIT. Page 0 means a new query that replaces the list.
     */
    private int page = 0;
    /**
     * Sent as the types request parameter on every page and handed to each new adapter. Nothing in
     * this class changes it from 0.
     */
    private int types = 0;
    /**
     * Draft filter values edited through the search box and the panel. An id of 0 stands for no
     * filter. They are read only when page 0 is fetched.
     */
    private String search = "";
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    private int category_id = 0;
    private int brand_id = 0;
    /**
     * Snapshot of the filters used by the current query. All load-more pages reuse it, so changes
     * to the drafts between pages wait for the next fresh query.
     */
    private String querySearch = "";
    private int queryCategory1_id = 0;
    private int queryCategory2_id = 0;
    private int queryCategory3_id = 0;
    private int queryBrand_id = 0;

    /**
     * True while rlCondition is visible. It changes only in changeConditionVisible, so it must
     * start in step with the panel.
     */
    private boolean isConditionShow = false;

    public static void actionStart(Context context){
        Intent intent = new Intent(context,GoodsPurchaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_purchase;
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
        setTitleText("进货商品");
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

        // The listeners and the data list are set up before autoRefresh so that the first refresh
        // has a handler that loads page 0.
        setView();
        smartLayout.autoRefresh();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored as a draft only. It reaches the request when the next page-0
                // fetch copies it into querySearch.
                search = s.toString();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled and consumed here. Other editor actions return
                // false and keep their default behaviour. autoRefresh leads to the refresh
                // listener, which loads page 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //键盘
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

    private void setView(){
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The zero delay posts getData to the layout's message queue, so the load starts
                // after onRefresh has returned.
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
                        // page is incremented only when an adapter already exists. Before any
                        // non-empty first page, load-more fetches page 0 again, with a fresh
                        // filter snapshot.
                        if (listAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData(){
        // A fresh query takes a snapshot of the draft filters. Later pages reuse the snapshot
        // unchanged.
        if(page == 0){
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit",Constants.LIMIT);
        httpParams.put("offset",page * Constants.LIMIT);
        // types is sent with every page. The id filters below are omitted when they are 0, so only
        // active filters reach the server.
        httpParams.put("types",types);
        httpParams.put("search",querySearch);
        if(queryCategory1_id != 0){
            httpParams.put("category1_id",queryCategory1_id);
        }
        if(queryCategory2_id != 0){
            httpParams.put("category2_id",queryCategory2_id);
        }
        if(queryCategory3_id != 0){
            httpParams.put("category3_id",queryCategory3_id);
        }
        if(queryBrand_id != 0){
            httpParams.put("brand_id",queryBrand_id);
        }
        new HttpRequest(getContext()).doGet("/app0/skulist/", null, httpParams, SkuListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if(response instanceof SkuListModel){
                    SkuListModel model = (SkuListModel) response;
                    // For page 0 the old rows are cleared and load-more is finished. A non-empty
                    // result then gets a brand-new adapter in place of the old one.
                    if(page == 0){
                        data.clear();
                        smartLayout.finishLoadMore();
                        if(model.getData().getResults().size() > 0){
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            // Each new adapter receives types along with the rows, because every
                            // fresh query builds its own adapter.
                            listAdapter = new GoodsPurchaseAdapter(data,types);
                            mRecyclerView.setAdapter(listAdapter);
                            // When next is null the server has no more pages, so the refresh ends
                            // with load-more switched off.
                            if(model.getData().getNext() != null){
                                smartLayout.finishRefresh();
                            }else{
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        }else{
                            // With no rows, the no-data view replaces the list and paging stops
                            // for this query.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }else{
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // The range starts at the first new row. With 20 earlier rows and 4 new
                        // ones, it covers positions 20 to 23.
                        listAdapter.notifyItemRangeInserted(start,data.size() - start);
                        // Load-more follows the same rule: a null next ends paging, otherwise the
                        // layout may request another page.
                        if(model.getData().getNext() != null){
                            smartLayout.finishLoadMore();
                        }else{
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String response) {
                // The page index is rolled back before the indicators stop, so a retried load-more
                // repeats the failed page. Page 0 is never decremented. Both indicators are
                // finished because either kind of load may be running.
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
        switch (v.getId()){
            case R.id.ivSearch:
                smartLayout.autoRefresh();
                break;
            case R.id.ivFiltrate://筛选
            case R.id.vCondition://筛选
                changeConditionVisible();
                break;
            case R.id.tvClassify:
                // The deepest non-zero category level is chosen as the picker's current value.
                // With none set, category_id is passed as it stands.
                if (category1_id != 0) {
                    category_id  = category1_id;
                }
                if (category2_id != 0) {
                    category_id  = category2_id;
                }
                if (category3_id != 0) {
                    category_id  = category3_id;
                }
                // The numbers 1 and 2 passed to the pickers correspond to the request-code cases
                // in onActivityResult.
                GoodsCategoryActivity.actionStart(this, 1,category_id);
                break;
            case R.id.tvBrand:
                GoodsBrandActivity.actionStart(this, 2,brand_id);
                break;
            case R.id.tvReset:
                // Only the drafts and the labels are cleared. No reload happens until Confirm or a
                // search.
                brand_id = 0;
                category_id  = 0;
                category1_id = 0;
                category2_id = 0;
                category3_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            case R.id.tvConfirm:
                // Confirm toggles the panel and refreshes from page 0, which puts the drafts into
                // effect.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a picker is cancelled, none of the filters change.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 1:
                // The category id arrives as a string, so Integer.parseInt throws on a missing or
                // non-numeric value. The level picks which one of the three fields keeps the id,
                // and the rest are zeroed. For example, level 2 with id 8 gives category3_id 8 and
                // category1_id and category2_id 0. A level outside 0 to 2 updates only
                // category_id.
                category_id = Integer.parseInt(data.getStringExtra("category_id"));
                int level = data.getIntExtra("level",0);
                switch (level){
                    case 0:
                        category1_id = category_id;
                        category2_id = 0;
                        category3_id = 0;
                        break;
                    case 1:
                        category2_id = category_id;
                        category1_id = 0;
                        category3_id = 0;
                        break;
                    case 2:
                        category3_id = category_id;
                        category1_id = 0;
                        category2_id = 0;
                        break;
                }
                tvClassify.setText(data.getStringExtra("name"));
                break;
            case 2:
                // If the brand_id extra is absent the default 0 applies, and getData then sends no
                // brand filter.
                brand_id = data.getIntExtra("brand_id",0);
                tvBrand.setText(data.getStringExtra("name"));
                break;
        }
    }

    private void changeConditionVisible() {
        // When the panel closes, the soft keyboard is hidden as well. Opening the panel does not
        // touch the keyboard.
        isConditionShow = !isConditionShow;
        if (isConditionShow) {
            rlCondition.setVisibility(View.VISIBLE);
        } else {
            rlCondition.setVisibility(View.GONE);
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }
}
