/*
 * Shows a paged goods list for one third-level category, loaded from the server with the current
 * sort and filter settings. initView reads the category id and search text from the launch intent,
 * binds the views and calls setView, which builds the adapter and the pull-to-refresh and
 * load-more listeners; autoRefresh then starts the first load. Refresh sets page to 0 and
 * load-more adds one to it, and getData turns page, ordering, brand_id, packages, the price bounds
 * and specoption_id into query parameters. Sort taps and the filter screen's result change that
 * shared state and reload from page 0, while the layout toggle only restyles the rows already
 * shown.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.GoodsListAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.model.GoodsListModel;
import com.tallavia.stationmaster.ui.home.view.GoodsSelectDialog;
import com.tallavia.stationmaster.utils.StringUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llSearch;
    private TextView tvSearchGoods;
    private TextView _barTvRight;
    private ImageView _barBack;
    private LinearLayout llSynthesize;
    private LinearLayout llSalesVolume;
    private LinearLayout llPrice;
    private LinearLayout llFiltrate;
    private TextView tvSynthesize;
    private TextView tvSalesVolume;
    private TextView tvPrice;
    private LinearLayout llMode;
    private TextView tvFiltrate;
    private ImageView ivSalesVolume;
    private ImageView ivPrice;
    private ImageView ivMode;
    private ImageView ivFiltrate;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartLayout;
    private LinearLayout llNoData;
    /**
     * Read from the launch intent, with 0 when the extra is absent, and sent with every list
     * request.
     */
    private int category3_id;

    /**
     * True shows two columns and false shows one; flipped by the llMode tap and passed to the
     * adapter as its style.
     */
    private boolean isTable = false;
    private View vSynthesize;
    /**
     * Zero-based page index; getData sends page * Constants.LIMIT as the offset.
     */
    private int page = 0;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backs the adapter. A page-0 load replaces it with the server's result list, and later pages
     * are appended to it. The item click listener reads rows from this field.
     */
    private List<GoodsListModel.DataBean.ResultsBean> data;
    private GoodsListAdapter goodsListAdapter;
    /**
     * Null until a sort tab is tapped. The default tab sets "", and the others set sales or price,
     * with a leading minus for descending.
     */
    private String ordering;
    /**
     * 0 means no brand filter, and getData then leaves brand_id out of the query.
     */
    private int brand_id;
    private String packages = "";
    /**
     * With max_price, 0 means no bound; getData sends a bound only when it is above 0.
     */
    private float min_price;
    private float max_price;
    private String specoption_id = "";
    private GoodsSelectDialog goodsSelectDialog;
    private String goods_name = "";


    /**
     * Puts the two extras that initView reads back as category3_id and goods_name.
     */
    public static void actionStart(Context context, int category3_id, String goods_name) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("category3_id", category3_id);
        intent.putExtra("goods_name", goods_name);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        category3_id = getIntent().getIntExtra("category3_id", 0);
        goods_name = getIntent().getStringExtra("goods_name");

        _barBack = findViewById(R.id._barBack);
        llSearch = findViewById(R.id.llSearch);
        tvSearchGoods = findViewById(R.id.tvSearchGoods);
        _barTvRight = findViewById(R.id._barTvRight);
        llSynthesize = findViewById(R.id.llSynthesize);
        llSalesVolume = findViewById(R.id.llSalesVolume);
        llPrice = findViewById(R.id.llPrice);
        llFiltrate = findViewById(R.id.llFiltrate);
        tvSynthesize = findViewById(R.id.tvSynthesize);
        tvSalesVolume = findViewById(R.id.tvSalesVolume);
        tvPrice = findViewById(R.id.tvPrice);
        llMode = findViewById(R.id.llMode);
        tvFiltrate = findViewById(R.id.tvFiltrate);
        vSynthesize = findViewById(R.id.vSynthesize);
        ivSalesVolume = findViewById(R.id.ivSalesVolume);
        ivPrice = findViewById(R.id.ivPrice);
        ivMode = findViewById(R.id.ivMode);
        ivFiltrate = findViewById(R.id.ivFiltrate);

        _barBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        _barTvRight.setOnClickListener(this);
        llSynthesize.setOnClickListener(this);
        llSalesVolume.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        llMode.setOnClickListener(this);
        llFiltrate.setOnClickListener(this);

        // The search text is only displayed here; tapping the bar opens SearchActivity instead.
        tvSearchGoods.setText(goods_name);

        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);

        // Sets only the toggle icon; the span count and the adapter style are set in setView and
        // onClick.
        setMode(isTable);

        setView();

        // Fires the refresh listener registered in setView, so setView must run first; that
        // listener loads page 0.
        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    private void setMode(boolean isTable) {
        if (isTable) {
            ivMode.setImageResource(R.mipmap.goods_classification_grid);
        } else {
            ivMode.setImageResource(R.mipmap.goods_classification_list);
        }
    }

    /**
     * Span count follows isTable, with 2 columns for grid and 1 for list. The first adapter wraps
     * an empty list, and the first successful page-0 response replaces it.
     */
    private void setView() {
        data = new ArrayList<>();

        if (isTable) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 1);
        }
        mRecyclerView.setLayoutManager(gridLayoutManager);
        goodsListAdapter = new GoodsListAdapter(getContext(), data);
        mRecyclerView.setAdapter(goodsListAdapter);

        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both listeners post a Runnable with zero delay, so the page change and the
                // request run on a later pass of the main thread's queue, after the listener has
                // returned.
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
                        // page grows here and resets in onRefresh. A failed load moves it back
                        // in onFailure.
                        page = page + 1;
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Builds the query from the shared state. For example, page 2 gives an offset of 2 *
     * Constants.LIMIT. ordering is put even while null, and packages and specoption_id default to
     * "". The callback uses page to choose between replacing the list (page 0) and appending to it
     * (any later page).
     */
    private void getData() {
        HttpParams queryMap = new HttpParams();
        queryMap.put("category3_id", category3_id);
        queryMap.put("limit", Constants.LIMIT);
        queryMap.put("offset", page * Constants.LIMIT);
        queryMap.put("ordering", ordering);
        if (brand_id != 0)
            queryMap.put("brand_id", brand_id);
        queryMap.put("package", packages);
        if (min_price > 0)
            queryMap.put("min_price", min_price);
        if (max_price > 0)
            queryMap.put("max_price", max_price);
        queryMap.put("specoption_id", specoption_id);
        new HttpRequest(getContext()).doGet("/app0/centergoodslist/", null, queryMap, GoodsListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsListModel) {
                    GoodsListModel model = (GoodsListModel) object;
                    // A page-0 load builds a new adapter around the new result list, because data
                    // is now a different list object. The current isTable style and the click
                    // listener are applied to it again.
                    if (page == 0) {
                        data.clear();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            goodsListAdapter = new GoodsListAdapter(getContext(), data);
                            goodsListAdapter.switchStyle(isTable);
                            mRecyclerView.setAdapter(goodsListAdapter);
                            goodsListAdapter.setMyItemClickListener(new GoodsListAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(GoodsListModel.DataBean.ResultsBean data, View view, int position) {
                                    if (view.getId() == R.id.ivBuy) {
                                        // position indexes the field data, which is the same list
                                        // the adapter holds after this load and any appends.
                                        goGoodsSelect(SearchResultActivity.this.data.get(position).getId());
                                    } else {
                                        GoodsDetailsActivity.actionStart(getContext(), SearchResultActivity.this.data.get(position).getId());
                                    }
                                }
                            });
                            // A non-null next link means more pages exist. Otherwise the refresh
                            // ends in the no-more-data state, so load-more stops triggering.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page hides the list and shows the empty-state view.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        // Only the appended rows: with 10 rows shown and 10 new items, the range
                        // starts at 10 with a count of 10.
                        goodsListAdapter.notifyItemRangeInserted(start, data.size() - start);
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
                // Undoes the increment made by load-more, so the next attempt requests the same
                // page; page 0 stays 0. Both finish calls are made because the failed request may
                // have come from either gesture.
                if (page > 0)
                    page = page - 1;
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fetches full details for one goods id through MethodUtils.getGoodsDetail. On success it
     * opens GoodsSelectDialog with the details; the failure callback does nothing, so no dialog
     * appears.
     */
    private void goGoodsSelect(int id){
        MethodUtils.getGoodsDetail(getContext(), id, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsDetailsModel) {
                    GoodsDetailsModel model = (GoodsDetailsModel) object;
                    goodsSelectDialog = new GoodsSelectDialog(getContext(), 2, false, model.getData());
                    goodsSelectDialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._barBack:
                finish();
                break;
            case R.id.llSearch://搜索
            // The search bar and the right bar text both open SearchActivity.
            case R.id._barTvRight:
                SearchActivity.actionStart(getContext());
                break;
            case R.id.llSynthesize://综合
                setTitleTextColors(1);
                break;
            case R.id.llSalesVolume://销量
                setTitleTextColors(2);
                break;
            case R.id.llPrice://价格
                setTitleTextColors(3);
                break;
            case R.id.llMode://显示模式
                // Flips the layout, then updates the icon, span count and adapter style, and
                // redraws every row. No new request is made.
                isTable = !isTable;
                setMode(isTable);
                gridLayoutManager.setSpanCount(isTable ? 2 : 1);
                goodsListAdapter.switchStyle(isTable);
                goodsListAdapter.notifyDataSetChanged();
                break;
            case R.id.llFiltrate://筛选
                // Opens the filter screen with request code 1 and the current filters. Price
                // bounds are passed as formatted text, or as "" when 0; the choice comes back in
                // onActivityResult.
                GoodsFiltrateActivity.actionStart(SearchResultActivity.this, 1, category3_id, brand_id, packages, min_price > 0 ? StringUtils.formatMoney(min_price) : "", max_price > 0 ? StringUtils.formatMoney(max_price) : "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the filter screen's result (request code 1 with RESULT_OK). The returned
        // brand, package and prices replace the current filters, and autoRefresh reloads from page
        // 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            brand_id = data.getIntExtra("brand_id", 0);
            packages = data.getStringExtra("packageStr");
            // "" means no bound and becomes 0, which getData leaves out.
            if (!"".equals(data.getStringExtra("min_price")))
                min_price = Float.parseFloat(data.getStringExtra("min_price"));
            else
                min_price = 0;
            if (!"".equals(data.getStringExtra("max_price")))
                max_price = Float.parseFloat(data.getStringExtra("max_price"));
            else
                max_price = 0;

            smartLayout.autoRefresh();
        }
    }

    /**
     * The first tap on a tab flips its stored value. Sales starts at 1, so its first tap sorts
     * descending; price starts at 2, so its first tap sorts ascending.
     */
    private int mSortSales = 1;//销量排序   1为升序|2为降序
    private int mSortPrice = 2;//商品金额排序	1为升序|2为降序

    /**
     * Resets all three tabs to the inactive colour and icon, then highlights the tapped tab and
     * sets ordering: index 1 is the default tab, 2 is sales and 3 is price. Every call ends with
     * autoRefresh, so the list reloads from page 0 with the new ordering.
     */
    private void setTitleTextColors(int index) {
        tvSynthesize.setTextColor(getResources().getColor(R.color.black_light));
        tvSalesVolume.setTextColor(getResources().getColor(R.color.black_light));
        tvPrice.setTextColor(getResources().getColor(R.color.black_light));

        vSynthesize.setVisibility(View.GONE);
        ivSalesVolume.setImageResource(R.mipmap.price_sort);
        ivPrice.setImageResource(R.mipmap.price_sort);

        switch (index) {
            case 1://综合
                // The default tab clears ordering and restores both direction states to their
                // starting values.
                ordering = "";
                mSortSales = 1;
                mSortPrice = 2;

                tvSynthesize.setTextColor(getResources().getColor(R.color.title_bg));
                vSynthesize.setVisibility(View.VISIBLE);
                break;
            case 2://销量
                // Trace: mSortSales 1 becomes 2 and gives "-sales"; tapping again makes it 1 and
                // gives "sales". Resetting mSortPrice to 2 makes the next price tap start
                // ascending.
                mSortSales = (mSortSales == 2) ? 1 : 2;
                mSortPrice = 2;
                tvSalesVolume.setTextColor(getResources().getColor(R.color.title_bg));
                if (mSortSales == 1) {
                    //升序排序
                    ordering = "sales";
                    ivSalesVolume.setImageResource(R.mipmap.price_sort_up);
                } else if (mSortSales == 2) {
                    //降序排序
                    ivSalesVolume.setImageResource(R.mipmap.price_sort_down);
                    ordering = "-sales";
                }
                break;
            case 3://价格
                // Trace: mSortPrice 2 becomes 1 and gives "price"; tapping again gives "-price".
                // Resetting mSortSales to 1 makes the next sales tap start descending.
                mSortPrice = (mSortPrice == 2) ? 1 : 2;
                mSortSales = 1;
                tvPrice.setTextColor(getResources().getColor(R.color.title_bg));
                if (mSortPrice == 1) {
                    //升序排序
                    ivPrice.setImageResource(R.mipmap.price_sort_up);
                    ordering = "price";
                } else if (mSortPrice == 2) {
                    //降序排序
                    ivPrice.setImageResource(R.mipmap.price_sort_down);
                    ordering = "-price";
                }
                break;
        }
        smartLayout.autoRefresh();
    }
}
