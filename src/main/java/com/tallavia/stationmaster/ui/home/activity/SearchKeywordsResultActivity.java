/*
 * Lists goods that match a keyword passed in the "goods_name" extra, fetched page by page from
 * /app0/centergoodslist/ and shown in a SmartRefreshLayout. initView reads the keyword, setView
 * attaches the refresh and load-more listeners, and autoRefresh then triggers the first getData
 * call with page 0. The page field is the shared state: refresh resets it to 0, load more advances
 * it, a failure steps it back, and getData's callback reads it to choose between replacing the
 * list and appending to it. Tapping a row opens the goods detail screen, the buy icon loads
 * details and opens a selection dialog, and the search bar returns to SearchActivity.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.GoodsSearchAdapter;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.ui.home.model.GoodsListModel;
import com.tallavia.stationmaster.ui.home.view.GoodsSelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsResultActivity extends BaseActivity implements View.OnClickListener {
    public static void actionStart(Context context, String goods_name) {
        Intent intent = new Intent(context, SearchKeywordsResultActivity.class);
        intent.putExtra("goods_name", goods_name);
        context.startActivity(intent);
    }


    private ImageView _barBack;
    private LinearLayout llSearch;
    private TextView tvSearchGoods;
    private TextView _barTvRight;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;

    /**
     * Zero-based page index, and the request offset is page times Constants.LIMIT.
     */
    private int page = 0;
    private String goods_name = "";
    /**
     * Replaced by the first page's result list on each refresh that returns rows, and grown in
     * place by later pages. The click handlers look rows up in it by adapter position.
     */
    private List<GoodsListModel.DataBean.ResultsBean> data;
    private GoodsSearchAdapter goodsListAdapter;

    @Override
    protected void initView() {
        goods_name = getIntent().getStringExtra("goods_name");
        _barBack = findViewById(R.id._barBack);
        llSearch = findViewById(R.id.llSearch);
        tvSearchGoods = findViewById(R.id.tvSearchGoods);
        _barTvRight = findViewById(R.id._barTvRight);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);

        _barBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        _barTvRight.setOnClickListener(this);
        tvSearchGoods.setText(goods_name);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setView();
        // Must come after setView, because autoRefresh calls the refresh listener that loads the
        // first page.
        smartLayout.autoRefresh();
    }

    private void setView() {
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting with no delay runs the load on a later pass of the view's message queue
                // instead of inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes getData replace the list instead of appending to
                        // it.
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
                        // With a list shown, the page is advanced so getData uses the new offset.
                        if (goodsListAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("limit", Constants.LIMIT);
        // The page size 10 appears here as limit and in this offset, so change them together.
        // Offset counts items: page 2 gives offset 20.
        httpParams.put("offset", page * Constants.LIMIT);
        httpParams.put("search", goods_name);
        HttpRequest httpRequest = new HttpRequest(getContext());
        // GoodsListModel.class tells HttpRequest which type to parse the body into, and onSuccess
        // checks that type before casting.
        httpRequest.doGet("/app0/centergoodslist/", null, httpParams, GoodsListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsListModel) {
                    GoodsListModel goodsListModel = (GoodsListModel) object;
                    if (page == 0) {
                        data.clear();
                        // Ends any load-more still in progress before the list is rebuilt from the
                        // first page.
                        smartLayout.finishLoadMore();
                        if (goodsListModel.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The server's result list becomes data itself, and each refresh with
                            // rows builds a new adapter, so setClick must follow to attach
                            // listeners to it.
                            data = goodsListModel.getData().getResults();
                            goodsListAdapter = new GoodsSearchAdapter(data);
                            mRecyclerView.setAdapter(goodsListAdapter);
                            setClick();
                            // A non-null next link means the server has more pages. A null one
                            // turns off further load-more.
                            if (goodsListModel.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // An empty first page shows the no-data view in place of the list and
                            // stops load-more.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Only the new rows are reported: with 10 rows shown and 10 received,
                        // start is 10 and the count is 10, so rows 10 to 19 are inserted.
                        int start = data.size();
                        data.addAll(goodsListModel.getData().getResults());
                        goodsListAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (goodsListModel.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, String reason) {
                // Undoes the increment made by load more, so a retry asks for the same offset. At
                // page 0 there is nothing to undo. Both finish calls follow, so whichever
                // indicator was running stops.
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    private void setClick() {
        goodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Among the child views, only the buy icon is handled. position indexes data, the
                // list the adapter was built from.
                switch (view.getId()) {
                    case R.id.ivBuy:
                        goGoodsSelect(data.get(position).getId());
                        break;
                }
            }
        });
        goodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailsActivity.actionStart(getContext(), data.get(position).getId());
            }
        });
    }

    private void goGoodsSelect(int goods_id) {
        // Details are fetched first because the dialog is built from the full goods data. On
        // failure nothing is shown.
        MethodUtils.getGoodsDetail(getContext(), goods_id, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GoodsDetailsModel) {
                    GoodsDetailsModel goodsDetailsModel = (GoodsDetailsModel) object;
                    GoodsSelectDialog goodsSelectDialog = new GoodsSelectDialog(getContext(), 1, false, goodsDetailsModel.getData());
                    goodsSelectDialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailure(int requestCode, String reason) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barBack:
                finish();
                break;
            case R.id.llSearch:
            // Both the search bar and the right button start a new SearchActivity, and this screen
            // stays open under it.
            case R.id._barTvRight:
                SearchActivity.actionStart(getContext());
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_search_keywords_result;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }
}
