/*
 * Shows a paged list of stock SKUs fetched from /app0/skulist/ in a pull-to-refresh list, filtered
 * by search text, category and brand, with per-row actions that open other screens or post a
 * sales-out count. The search box, the filter panel and onActivityResult only edit the working
 * filter fields. getData copies those into the query* snapshot when it loads page 0, so every
 * following page uses the same filters. A refresh replaces the list and builds a new adapter,
 * while a load-more appends to it. Confirming the sales-out dialog stores the amount in count, and
 * salesOut posts it and then refreshes the list.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.order.activity.SalesReturnApplyActivity;
import com.tallavia.stationmaster.ui.shop.adapter.GoodsStockAdapter;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
import com.tallavia.stationmaster.ui.shop.view.SalesOutDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 库存商品 Activity
 */
public class GoodsStockActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivSearch, ivFiltrate;
    private MaterialEditText etSearch;
    private RelativeLayout rlCondition;
    private View vCondition;
    private TextView tvClassify, tvBrand, tvReset, tvConfirm;

    private LinearLayout llNoData;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter; a successful page-0 load replaces it with the response's
     * result list, and later pages are appended to it, so the row listeners read rows from
     * whatever list this field currently holds.
     */
    private List<SkuListModel.DataBean.ResultsBean> data;
    private GoodsStockAdapter listAdapter;

    /**
     * Zero-based page index; 0 means a fresh load that snapshots filters and rebuilds the adapter,
     * anything higher means an append.
     */
    private int page = 0;
    /**
     * Sent unchanged as the "types" parameter on every list request; nothing in this class
     * modifies it.
     */
    private int types = 2;
    /**
     * Working filter values edited by the UI; they only reach a request once a page-0 load copies
     * them into the query* fields below.
     */
    private String search = "";
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    /**
     * Category id passed to the category picker; onClick fills it from the one non-zero level id
     * before opening the picker.
     */
    private int category_id = 0;
    private int brand_id = 0;
    /**
     * Snapshot of the filters taken at page 0, so load-more requests stay consistent even if the
     * user edits the search box or filters in between.
     */
    private String querySearch = "";
    private int queryCategory1_id = 0;
    private int queryCategory2_id = 0;
    private int queryCategory3_id = 0;
    private int queryBrand_id = 0;
    /**
     * Tracks whether the filter panel rlCondition is open; changeConditionVisible flips it.
     */
    private boolean isConditionShow = false;

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, GoodsStockActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_stock;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("库存商品");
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
        // setView must register the refresh listener before autoRefresh fires, otherwise the first
        // refresh would not load page 0.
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
                // Only stores the text; nothing is fetched until a refresh (search icon, keyboard
                // search action or filter confirm) runs getData with page 0.
                search = s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other editor action returns false
                // and falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏输入法
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    //刷新数据
                    smartLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    private void setView() {
        // Empty list so load-more code has a list to measure before the first page arrives.
        data = new ArrayList<>();

        // 滚动到底部时自动加载更多
        smartLayout.setEnableAutoLoadMore(true);

        //下拉刷新
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting with a zero delay runs getData on a later pass of the layout's message
                // queue rather than inside the listener callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData take a new filter snapshot and replace the
                        // list instead of appending.
                        page = 0;
                        getData();
                    }
                }, 0);
            }
        });
        //加载更多
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a first page is shown, the page is advanced before the request, so
                        // getData computes the offset for the new page.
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
        // The snapshot happens only for page 0; for example, typing "oil" after page 0 has loaded
        // leaves querySearch unchanged until the next refresh.
        if (page == 0) {
            querySearch = search;
            queryCategory1_id = category1_id;
            queryCategory2_id = category2_id;
            queryCategory3_id = category3_id;
            queryBrand_id = brand_id;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        // Offset counts rows, not pages: page 2 with limit 10 gives offset 20.
        httpParams.put("offset", page * Constants.LIMIT);
        // search is always sent, even when empty, while each id filter below is added only when
        // non-zero, so 0 means "no filter".
        httpParams.put("types", types);
        httpParams.put("search", querySearch);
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
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doGet("/app0/skulist/", null, httpParams, SkuListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof SkuListModel) {
                    SkuListModel model = (SkuListModel) result;
                    // Page 0 rebuilds everything: old rows are cleared, any pending load-more is
                    // ended, and either a new adapter is set or the empty view is shown.
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The field now points at the response's list, and the new adapter is
                            // built on that same list, so later appends through data.addAll reach
                            // the adapter.
                            data = model.getData().getResults();
                            listAdapter = new GoodsStockAdapter(data);
                            mRecyclerView.setAdapter(listAdapter);
                            listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // A tap on the row body opens the shop detail screen with the
                                    // row's id, while the tvIn button uses goods_id instead.
                                    ShopGoodsDetailsActivity.actionStart(getContext(), data.get(position).getId());
                                }
                            });
                            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.tvIn:
                                            GoodsDetailsActivity.actionStart(getContext(), data.get(position).getGoods_id());
                                            break;
                                        case R.id.tvReturn:
                                            SalesReturnApplyActivity.actionStart(getContext(), data.get(position).getId());
                                            break;
                                        case R.id.tvOut: {
                                            // The dialog gets the tapped row; its confirm callback
                                            // receives the chosen amount.
                                            final SalesOutDialog dialog = new SalesOutDialog(getContext(), data.get(position));
                                            dialog.show();
                                            dialog.setClicklistener(new SalesOutDialog.ClickListenerInterface() {
                                                @Override
                                                public void doCancel() {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void doConfirm(int count) {
                                                    SoftKeyboardUtils.hideSoftKeyboard(GoodsStockActivity.this);
                                                    // The amount goes into the shared count field
                                                    // because salesOut reads it from there rather than
                                                    // taking it as an argument.
                                                    GoodsStockActivity.this.count = count;
                                                    // Only a positive amount is posted; zero or less
                                                    // shows a toast and leaves the dialog open.
                                                    if (GoodsStockActivity.this.count > 0) {
                                                        salesOut(data.get(position).getId(), dialog);
                                                    } else {
                                                        Toast.makeText(getContext(), "销出数量必须大于0", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            });
                            // A null "next" link in the response means this is the last page, so
                            // the refresh finishes with no-more-data and load-more stops
                            // triggering.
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
                        // Appends at the end. For example, with 10 rows shown and 10 returned,
                        // start is 10 and the adapter is told 10 rows were inserted at position
                        // 10.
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
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                // Undoes the increment made before a load-more, so the next attempt asks for the
                // same page again; page 0 stays 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * Sales-out amount set by the dialog's confirm callback and read by salesOut when it builds
     * the request body.
     */
    int count;

    /**
     * 销出
     *
     * @param id 库存商品ID
     */
    private void salesOut(int id, SalesOutDialog dialog) {
        // Body is a JSON object with the SKU id as center_sku_id and the amount from count.
        JSONObject object = new JSONObject();
        try {
            object.put("center_sku_id", id);
            object.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest request = new HttpRequest(getContext());
        request.doPost("/app0/salessomeone/", "", object, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel) {
                    BaseModel model = (BaseModel) result;
                    // errno "0" counts as success: the dialog closes and a refresh reloads page 0
                    // so the list shows the updated stock; any other errno shows errmsg and keeps
                    // the dialog open.
                    if ("0".equals(model.getErrno())) {
                        dialog.dismiss();
                        smartLayout.autoRefresh();
                    } else {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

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
                // Picks the deepest non-zero level id, falling back to the previous category_id.
                // For example, category1_id 0, category2_id 15 and category3_id 0 give 15.
                // onActivityResult keeps at most one level non-zero.
                category_id = category1_id != 0 ? category1_id : category_id;
                category_id = category2_id != 0 ? category2_id : category_id;
                category_id = category3_id != 0 ? category3_id : category_id;
                // Request code 1 here must match the category branch in onActivityResult.
                GoodsCategoryActivity.actionStart(this, 1, category_id);
                break;
            case R.id.tvBrand:
                // Request code 2 here must match the brand branch in onActivityResult.
                GoodsBrandActivity.actionStart(this, 2, brand_id);
                break;
            case R.id.tvReset:
                // Clears only the working filters and their labels; the list is not reloaded, and
                // the query snapshot keeps the old filters until the next refresh.
                category1_id = category2_id = category3_id = category_id = brand_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            case R.id.tvConfirm:
                // Toggles the panel and reloads from page 0 so the edited filters are snapshotted.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns the id as a string extra and the level as an int, unlike
                    // the brand picker, which returns an int extra.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    switch (data.getIntExtra("level", 0)) {
                        // Level 0, 1 or 2 fills category1_id, category2_id or category3_id and
                        // zeroes the other two, so a request carries at most one category level;
                        // any other level leaves the level fields unchanged.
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
                        default:
                            break;
                    }
                    tvClassify.setText(data.getStringExtra("name"));
                    break;
                case 2:
                    // A missing brand_id extra gives 0, which getData treats as no brand filter.
                    brand_id = data.getIntExtra("brand_id", 0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }

    private void changeConditionVisible() {
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow ? View.VISIBLE : View.GONE);
        // The keyboard is hidden only when the panel closes, since the panel may have held focus
        // while it was open.
        if (!isConditionShow) {
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }

    @Override
    protected void initData() {

    }
}
