/*
 * Shows a paged list of stock alert settings loaded from the server, filtered by search text,
 * category and brand. A pull-to-refresh sets page to 0 and replaces the list, and load-more
 * advances page and appends rows. Both paths run through getData, which builds the query from the
 * shared filter fields. The category and brand pickers report back through onActivityResult, which
 * sets those fields. A new query runs only when a refresh starts, from the search icon, the
 * keyboard search action or the confirm button.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.adapter.StockAlertSetListAdapter;
import com.tallavia.stationmaster.ui.my.model.StockAlertSetListModel;
import com.tallavia.stationmaster.ui.shop.activity.GoodsBrandActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsCategoryActivity;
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

public class StockAlertSetActivity extends BaseActivity implements View.OnClickListener {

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
    private StockAlertSetListAdapter listAdapter;
    private LinearLayout llNoData;
    /**
     * Rows currently shown. After a first page loads, this is the response's own results list,
     * which the adapter displays and later pages append to.
     */
    private List<StockAlertSetListModel.DataBean.ResultsBean> data;

    /**
     * Zero-based page index. getData turns it into a row offset, and a refresh resets it to 0.
     */
    private int page = 0;
    /**
     * Latest text in the search box, updated on every edit but sent only when a refresh runs.
     */
    private String search = "";
    /**
     * Category filter ids, where 0 means not set. onActivityResult keeps at most one of the three
     * levels nonzero, and category_id holds the picked id that is passed back to the category
     * picker as its preselection.
     */
    private int category1_id = 0;
    private int category2_id = 0;
    private int category3_id = 0;
    private int category_id = 0;
    /**
     * Brand filter id. A value of 0 leaves brand_id out of the request.
     */
    private int brand_id = 0;

    /**
     * Whether the filter panel is shown, so that changeConditionVisible can flip it.
     */
    private boolean isConditionShow = false;

    public static void actionStart(Context context){
        Intent intent=new Intent(context, StockAlertSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_stock_alert_set;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("库存预警设置");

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

        // setView must run before autoRefresh, so that the refresh listener exists when the first
        // load of page 0 starts.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(),R.dimen.dp_10));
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
                // Copies the text on each change, so the next refresh uses it without reading the
                // view.
                search = s.toString();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the keyboard's search action is handled. The keyboard is toggled, which
                // closes it while typing, and a refresh from page 0 starts. Returning true
                // consumes the action, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //强制打开关闭软键盘
                    InputMethodManager imm = (InputMethodManager) StockAlertSetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    smartLayout.autoRefresh();
                    handled = true;
                }

                return handled;
            }
        });
    }
    
    private void setView(){
        data = new ArrayList<>();
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting with no delay runs the load from the layout's message queue after this
                // callback returns. Resetting page to 0 makes getData replace the list.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getData();
                    }
                },0);
            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page advances only once an adapter exists, so a load-more before any
                        // first page has succeeded requests page 0 again.
                        if (listAdapter != null) {
                            page++;
                        }
                        getData();
                    }
                },0);
            }
        });
    }

    private void getData(){
        HttpParams params = new HttpParams();
        params.put("limit", Constants.LIMIT);
        // offset counts the rows to skip. With a limit of 10, page 2 asks for rows starting at
        // offset 20.
        params.put("offset", page * Constants.LIMIT);
        params.put("search",search);
        // Filters left at 0 are dropped from the query entirely, while search is always sent, even
        // when empty.
        if (category1_id!=0) {
            params.put("category1_id", category1_id);
        }
        if (category2_id!=0) {
            params.put("category2_id", category2_id);
        }
        if (category3_id!=0) {
            params.put("category3_id", category3_id);
        }
        if (brand_id!=0) {
            params.put("brand_id", brand_id);
        }

        new HttpRequest(getContext()).doGet("/app0/stockwarnset/", null, params, StockAlertSetListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof StockAlertSetListModel){
                    StockAlertSetListModel model = (StockAlertSetListModel) data;
                    // Page 0 replaces everything. Old rows are cleared and any pending load-more
                    // indicator is closed before the result chooses between the list and the empty
                    // view.
                    if (page==0){
                        StockAlertSetActivity.this.data.clear();
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size()>0){
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The list reference switches to the response's results and a fresh
                            // adapter is set. The adapter and data therefore share this list for
                            // later appends.
                            StockAlertSetActivity.this.data = model.getData().getResults();
                            listAdapter = new StockAlertSetListAdapter(StockAlertSetActivity.this.data);
                            mRecyclerView.setAdapter(listAdapter);
                            // A null next link means the server has no further pages, so load-more
                            // stays off until the next refresh.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                        }else{
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }else{
                        int start = StockAlertSetActivity.this.data.size();
                        StockAlertSetActivity.this.data.addAll(model.getData().getResults());
                        // The appended rows start at the old list size. For example, when 7 rows
                        // join 10 the list holds 17, so this covers indexes 10 to 16.
                        listAdapter.notifyItemRangeInserted(start, StockAlertSetActivity.this.data.size() - start);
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
                // Rolling the page back makes the next load-more retry the page that failed, while
                // page 0 stays 0. Both indicators are closed because the request may have come
                // from either gesture.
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
            case R.id.ivSearch:{
                smartLayout.autoRefresh();
                break;
            }
            case R.id.ivFiltrate:
            case R.id.vCondition:{
                changeConditionVisible();
                break;
            }
            case R.id.tvReset:{
                category1_id = 0;
                category2_id = 0;
                category3_id = 0;
                category_id = 0;
                brand_id = 0;
                tvClassify.setText("");
                tvBrand.setText("");
                break;
            }
            case R.id.tvClassify:{
                // Later checks overwrite earlier ones, so the deepest nonzero level becomes the
                // picker's preselection. With all three at 0, the current category_id is sent, and
                // reset sets that to 0.
                if (category1_id!=0) {
                    category_id = category1_id;
                }
                if (category2_id!=0) {
                    category_id = category2_id;
                }
                if (category3_id!=0) {
                    category_id = category3_id;
                }
                // Request code 1 routes the picker's result to the category branch of
                // onActivityResult, and the brand picker uses 2.
                GoodsCategoryActivity.actionStart(this,1,category_id);
                break;
            }
            case R.id.tvBrand:{
                GoodsBrandActivity.actionStart(this,2,brand_id);
                break;
            }
            case R.id.tvConfirm:{
                // Toggles the panel, closing it while it is open, and reloads from page 0 with the
                // current filters.
                changeConditionVisible();
                smartLayout.autoRefresh();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every filter unchanged.
        if (resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:{
                    // The id arrives as a string and is parsed, so a missing or non-numeric extra
                    // makes parseInt throw. The level extra (default 0) picks which id field
                    // receives it, and the other two are cleared: level 1 with id 35 gives 0, 35,
                    // 0. Any other level leaves all three as they were.
                    category_id = Integer.parseInt(data.getStringExtra("category_id"));
                    switch (data.getIntExtra("level",0)){
                        case 0:{
                            category1_id = category_id;
                            category2_id = 0;
                            category3_id = 0;
                            break;
                        }
                        case 1:{
                            category1_id = 0;
                            category2_id = category_id;
                            category3_id = 0;
                            break;
                        }
                        case 2:{
                            category1_id = 0;
                            category2_id = 0;
                            category3_id = category_id;
                            break;
                        }
                    }
                    tvClassify.setText(data.getStringExtra("name"));
                    break;
                }
                case 2:{
                    // A missing brand_id extra yields 0, which clears the brand filter.
                    brand_id = data.getIntExtra("brand_id",0);
                    tvBrand.setText(data.getStringExtra("name"));
                    break;
                }
            }
        }
    }

    private void changeConditionVisible(){
        isConditionShow = !isConditionShow;
        rlCondition.setVisibility(isConditionShow?View.VISIBLE:View.GONE);
        // Closing the panel also hides the soft keyboard, while opening it leaves the keyboard as
        // it is.
        if (!isConditionShow){
            SoftKeyboardUtils.hideSoftKeyboard(this);
        }
    }
}
