/*
 * A paged, filterable product picker that another screen starts for a result. The search text, one
 * category level and a brand id feed getData's query. A pull-to-refresh resets page to 0, and
 * load-more advances it. Tapping a row writes that row's id, spec text, unit and name into the
 * result intent and finishes. The filter panel toggles open and closed. Its category and brand
 * entries open other pickers with request codes 1 and 2, and their answers update the filter
 * fields in onActivityResult. They take effect on the next refresh.
 */
package com.tallavia.stationmaster.ui.my.activity;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.LinqiDiscountGoodsAdapter;
import com.tallavia.stationmaster.ui.my.model.LinqiDiscountGoodsModel;
import com.tallavia.stationmaster.ui.shop.activity.GoodsBrandActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsCategoryActivity;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class LinqiDiscountGoodsSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivSearch, ivFiltrate;
    private MaterialEditText etSearch;
    private RelativeLayout rlCondition;
    private View vCondition;
    private TextView tvClassify, tvBrand, tvReset, tvConfirm;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Zero-based page index; getData turns it into offset = page * Constants.LIMIT.
     */
    private int page = 0;
    /**
     * 搜索内容所包含的全局搜索字符串
     */
    private String search = "";
    /**
     * After a category pick in onActivityResult, at most one of the three level ids is non-zero.
     * Zero means "no filter" at that level.
     */
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    /**
     * The id handed to the category picker as the current selection; it is derived from the level
     * fields when the picker is opened.
     */
    private int category_id = 0;//用于选择具体级别分类
    /**
     * 品牌ID
     */
    private int brand_id = 0;
    /**
     * 临期中心sku的id，用于判断哪个商品被选中
     */
    private int center_sku_id;
    /**
     * Mirrors whether rlCondition is visible; only changeConditionVisible flips it.
     */
    private boolean isConditionShow = false;

    /**
     * Reassigned to the server's list on page 0 and appended to on later pages. The row-click
     * listener reads this field, so appended rows are reachable by position.
     */
    private List<LinqiDiscountGoodsModel.DataBean.ResultsBean> data;
    private LinqiDiscountGoodsAdapter listAdapter;

    /**
     * The passed center_sku_id marks the currently chosen product in the list; the result comes
     * back through the caller's onActivityResult with requestCode.
     */
    public static void actionStart(Activity activity, int center_sku_id, int requestCode) {
        Intent intent = new Intent(activity, LinqiDiscountGoodsSelectActivity.class);
        intent.putExtra("center_sku_id", center_sku_id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("选择商品");

        // Read before setView and autoRefresh, because the first page hands it to the adapter as
        // the selected item.
        center_sku_id = getIntent().getIntExtra("center_sku_id", 0);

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

        // setView must run before autoRefresh, so the refresh listener that performs the first
        // load is already attached.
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
                // The search text is stored on every edit, but a request is made only by the IME
                // search action, the search icon or the filter confirm button.
                search = s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before reloading with the new search text.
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

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A zero delay posts the reload to the layout's message queue, so it runs after
                // this callback returns.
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
                        // page advances only once an adapter exists; before the first page has
                        // loaded, load-more fetches page 0 again.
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
     * Example: with page 2 and a LIMIT of 20 the offset is 40. search is always sent, even when
     * empty, and each filter id is sent only when non-zero.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        params.put("offset", page * Constants.LIMIT);
        params.put("search", search);
        if (category1_id != 0) {
            params.put("category1_id", category1_id);
        }
        if (category2_id != 0) {
            params.put("category2_id", category2_id);
        }
        if (category3_id != 0) {
            params.put("category3_id", category3_id);
        }
        if (brand_id != 0) {
            params.put("brand_id", brand_id);
        }
        new HttpRequest(getContext()).doGet("/app0/nearactionskulist/", null, params, LinqiDiscountGoodsModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof LinqiDiscountGoodsModel) {
                    LinqiDiscountGoodsModel model = (LinqiDiscountGoodsModel) response;
                    // Page 0 replaces the list and builds a new adapter; later pages append to the
                    // existing one.
                    if (page == 0) {
                        data.clear();
                        // Clears any load-more spinner left from a previous page before the list
                        // is replaced.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // The field now refers to the server's list object, which the adapter
                            // also holds, so the later addAll grows the adapter's data too.
                            data = model.getData().getResults();
                            listAdapter = new LinqiDiscountGoodsAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);
                            listAdapter.setClickPosition(center_sku_id);
                            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The launch intent is reused as the result, so its
                                    // center_sku_id extra is overwritten with the tapped row's id.
                                    Intent intent = getIntent();
                                    intent.putExtra("center_sku_id", data.get(position).getId());
                                    intent.putExtra("specoption_str", StringUtils.listToString(data.get(position).getSpecoption_set()));
                                    intent.putExtra("play_unit", data.get(position).getPlay_unit());
                                    intent.putExtra("goods_name", data.get(position).getGoods_name());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });

                            // A null next link marks the last page, so further load-more is
                            // disabled.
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
                        // Example: with 20 rows shown and 15 arriving, notifyItemRangeInserted(20,
                        // 15) is called.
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
            public void onFailure(int errno, String errmsg) {
                // Stops whichever spinner is running and moves page back one, so the next
                // load-more asks for the same page again.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch: {
                smartLayout.autoRefresh();
            }
            break;
            case R.id.ivFiltrate:
            // Both the filter icon and the dimmed overlay toggle the filter panel.
            case R.id.vCondition: {
                changeConditionVisible();
            }
            break;
            case R.id.tvClassify: {
                // The deepest non-zero level wins. If all three are zero, category_id keeps its
                // previous value, which reset sets to 0.
                if (category1_id != 0) {
                    category_id = category1_id;
                }
                if (category2_id != 0) {
                    category_id = category2_id;
                }
                if (category3_id != 0) {
                    category_id = category3_id;
                }
                // Request code 1 routes the picker's answer to the category branch of
                // onActivityResult.
                GoodsCategoryActivity.actionStart(this, 1, category_id);
            }
            break;
            case R.id.tvBrand: {
                GoodsBrandActivity.actionStart(this, 2, brand_id);
            }
            break;
            // Clears the filter fields and labels without reloading; the cleared filters apply at
            // the next refresh.
            case R.id.tvReset: {
                category1_id = 0;
                category2_id = 0;
                category3_id = 0;
                category_id = 0;
                brand_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
            }
            break;
            // Closes the panel and reloads from page 0 with the current filters.
            case R.id.tvConfirm: {
                changeConditionVisible();
                smartLayout.autoRefresh();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The category id arrives as a string extra and is parsed; level 0, 1 or 2
                    // picks the field that receives it, and the other two are zeroed. Example:
                    // level 1 with "37" sets category2_id to 37.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    switch (data.getIntExtra("level", 0)) {
                        case 0: {//一级
                            category1_id = category_id;
                            category2_id = 0;
                            category3_id = 0;
                        }
                        break;
                        case 1: {//二级
                            category1_id = 0;
                            category2_id = category_id;
                            category3_id = 0;
                        }
                        break;
                        case 2: {//三级
                            category1_id = 0;
                            category2_id = 0;
                            category3_id = category_id;
                        }
                        break;
                    }
                    tvClassify.setText(data.getStringExtra("name"));
                }
                break;
                case 2: {
                    // The brand id arrives as an int extra; 0 when absent, which means no brand
                    // filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                }
                break;
            }
        }
    }

    /**
     * Closing the panel also hides the soft keyboard.
     */
    private void changeConditionVisible() {
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_linqi_discount_goods_select;
    }
}
