/*
 * Lets the user search their own orders by text and page through the matches in a pull-to-refresh
 * list. Typing only stores the text in search. The keyboard's search key or a tap on either search
 * control hides the keyboard and calls autoRefresh, which resets page to 0 and calls getData.
 * getData replaces or appends rows in the shared data list and builds a new adapter on each
 * non-empty first page. Row buttons open payment or call delOrder, cancelOrder or confirmShouhuo,
 * chosen by the order's status; a successful cancel or confirm posts a local broadcast and
 * refreshes the list.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Interface.MyItemClickClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.adapter.MyOrderYaohuoAdapter;
import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle;
import com.tallavia.stationmaster.utils.SoftKeyboardUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description  订单搜索
 *
 **/
public class MyOrderSearchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartLayout;
    private ImageView _barBack;
    private ImageView ivSearch;
    private LinearLayout llNoData;
    private TextView tvNoData;
    /**
     * The adapter shows this list. Page 0 points it at the response's list, and the adapter built
     * then holds that same reference, so later appends go into this list rather than a new one.
     */
    private List<MyOrderYaohuoModle.DataBean.ResultsBean> data;//要货单数据
    /**
     * 0 marks the next fetch as a fresh search starting at offset 0. Any larger value only marks a
     * load-more, because that offset comes from data.size().
     */
    private int page = 0;
    /**
     * Null until the first non-empty page 0 arrives, and replaced by a new instance on each such
     * refresh.
     */
    private MyOrderYaohuoAdapter yaohuoAdapter;
    /**
     * Updated on every text change but read only when getData builds a request, so an edit takes
     * effect at the next refresh or load-more.
     */
    private String search = "";
    private TextView tvSearch;
    private EditText etSearch;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MyOrderSearchActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_my_order_search;
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void initView() {
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        _barBack = findViewById(R.id._barBack);
        ivSearch = findViewById(R.id.ivSearch);
        tvSearch = findViewById(R.id.tvSearch);
        etSearch = findViewById(R.id.etSearch);
        tvNoData = findViewById(R.id.tvNoData);
        _barBack.setOnClickListener(this);
        // The magnifier icon and the search text both go to onClick, which hides the keyboard and
        // starts a refresh.
        ivSearch.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        //创建默认的线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置每一个item的间隔
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(),R.dimen.dp_10));
        // Runs before any listener that can call autoRefresh, because it creates data and
        // registers the refresh and load-more callbacks that getData depends on.
        setView();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text; no request is made here, so typing alone does not search.
                search=s.toString();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action returns false and gets
                // the default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    //搜索功能在这里写
                    //toggleSoftInput  显示和隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state rather than forcing it closed;
                    // here the keyboard is showing, since its search key was just pressed.
                    imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    // Shows the refresh animation and fires the OnRefreshListener from setView,
                    // which sets page to 0 and fetches.
                    smartLayout.autoRefresh();
                    return true; //返回false则表示这个操作只是单纯地隐藏键盘，而不会处理搜索逻辑
                }
                return false;
            }
        });

        // Until the first search the prompt panel is shown instead of the list.
        llNoData.setVisibility(View.VISIBLE);
        tvNoData.setText("您还未搜索订单哦~");
        mRecyclerView.setVisibility(View.GONE);
    }

    private void setView(){
        // Created empty so that getData's offset and append paths have a list before any response
        // arrives.
        data=new ArrayList<>();
        //	是否在列表滚动到底部时自动加载
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay still posts the work to the main thread's queue, so the fetch runs
                // after the refresh callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟
                        page=0;
                        // page=0 makes getData send offset 0 and take the replace path.
                        getData();
                    }
                }, 0);
            }
        });

        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the fetch, so the request appends after the rows already
                // held.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟
                        page++;
                        getData();
                    }
                }, 0);
            }
        });
    }

    /**
     * Fetches one page of 10 orders that match the current search text. Page 0 asks from offset 0,
     * and any other page asks from the number of rows already held. Page 0 replaces the list and
     * binds a new adapter, and any other page appends to the list already shown. An empty status filter goes with every
     * request.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("limit",Constants.LIMIT);
        // Example: after a first page of 10 rows and one load-more of 10, data.size() is 20, so
        // the next load-more asks from offset 20.
        params.put("offset",page==0?0:data.size());
        params.put("status","");
        params.put("search",search);

        new HttpRequest(getContext()).doGet("/app0/myorder/", null, params, MyOrderYaohuoModle.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof MyOrderYaohuoModle) {
                    MyOrderYaohuoModle modle= (MyOrderYaohuoModle) object;
                    if (page==0){
                        //清除原有的list
                        data.clear();
                        if (modle.getData().getResults().size()>0){
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The clear above emptied the old list, which the previous adapter
                            // still held; data now refers to the response's list.
                            data=modle.getData().getResults();

                            // A new adapter is built on each refresh so that it wraps the new
                            // list; the field listener is passed to it for its own click
                            // callbacks.
                            yaohuoAdapter=new MyOrderYaohuoAdapter(data,MyOrderSearchActivity.this.listener);
                            mRecyclerView.setAdapter(yaohuoAdapter);
                            //结束刷新
                            if (modle.getData().getNext()!=null){
                                // A non-null next value means more pages remain, so load-more
                                // stays enabled; a null one ends the refresh with no more data.
                                smartLayout.finishRefresh();
                            }
                            else {
                                smartLayout.finishRefreshWithNoMoreData();
                            }
                            // These listeners look rows up in data by position, so they rely on
                            // data being the list this adapter shows.
                            yaohuoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    OrderDetailsActivity.actionStart(getContext(),data.get(position).getId());
                                }
                            });

                            yaohuoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Only the green and gray buttons are handled; a status with
                                    // no matching case does nothing.
                                    switch (view.getId()){
                                        case R.id.tvButGreen://确认收货/待付款
                                            // Status 0 opens payment, 2 or 5 confirm receipt, and
                                            // 3 or 4 delete the order.
                                            switch (data.get(position).getStatus()){
                                                case 0:
                                                    PayActivity.actionStart(getContext(),data.get(position).getId(),0);
                                                    break;
                                                case 2:
                                                case 5:
                                                    // Passes the order id, whereas delOrder and
                                                    // cancelOrder take the row position.
                                                    confirmShouhuo(data.get(position).getId());
                                                    break;
                                                case 3:
                                                case 4:
                                                    delOrder(position);
                                                    break;
                                            }
                                            break;
                                        case R.id.tvButGray:
                                            // The gray button acts only when the status is 0.
                                            if (data.get(position).getStatus()==0){
                                                //取消订单
                                                cancelOrder(position);
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                        else {
                            // An empty first page ends the refresh with no more data and shows the
                            // not-found message instead of the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            tvNoData.setText("没有搜索到您查找的订单哦~");
                        }

                    }
                    else {

                        // This appends to the same list that page 0 handed to the adapter, so the
                        // adapter sees the new rows; before a first page there is no adapter.
                        int start=data.size();
                        data.addAll(modle.getData().getResults());
                        if (yaohuoAdapter!=null){
                            // Only the new range is announced. Example: with 10 rows held and 10
                            // arriving, start is 10 and the count is 10.
                            yaohuoAdapter.notifyItemRangeInserted(start,data.size() - start);
                        }
                        //结束加载


                        if (modle.getData().getNext()!=null){
                            smartLayout.finishLoadMore();
                        }
                        else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }

                    }



                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Both finish calls run because nothing records whether a refresh or a load-more
                // started this request.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch://搜索
            case R.id.tvSearch:
                // Hides the keyboard, then takes the same refresh path as the keyboard's search
                // action.
                SoftKeyboardUtils.hideSoftKeyboard(this);
                smartLayout.autoRefresh();
                break;
            case R.id._barBack://返回
                finish();
                break;
        }
    }


    /**
     * Deletes the order at a row position by its id. When errno is "0" the row is removed locally
     * with no refetch; otherwise the server's message is shown, and a network failure does
     * nothing.
     */
    private void delOrder(final int index) {
        new HttpRequest(getContext()).doDelete("/app0/myorder/" + data.get(index).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel modle = (BaseModel) object;
                    if ("0".equals(modle.getErrno())) {
                        data.remove(index);
                        // A full rebind, since removing a row shifts the positions of all rows
                        // after it.
                        yaohuoAdapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(getContext(), modle.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Cancels by a PUT with an empty JSON body. On success it refetches from page 0 instead of
     * patching the row, so the list shows the statuses the server now returns.
     */
    private void cancelOrder(final int index) {
        new HttpRequest(getContext()).doPut("/app0/cancleorder/" + data.get(index).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel modle = (BaseModel) object;
                    if ("0".equals(modle.getErrno())) {
                        // Notifies local receivers first, then refetches this list through
                        // autoRefresh.
                        sendBroadcast();
                        smartLayout.autoRefresh();
                    }
                    else {
                        Toast.makeText(getContext(), modle.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Sends an in-process broadcast with the UserCenterIndex.LOCAL_BROADCAST action and the extra
     * action=2; LocalBroadcastManager delivers it only to receivers registered in this app.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


    /**
     * Sends a PUT whose body holds m_total_order_id_list as a one-element array, with 0 in the
     * path's id segment, so the order is named in the body rather than the URL. Example: id 57
     * gives the body list [57].
     */
    private void confirmShouhuo(final int index){
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(index);

        JSONObject jsonParam=new JSONObject();
        try {
            jsonParam.put("m_total_order_id_list",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPut("/app0/myorder/" + "0" + "/", "", jsonParam, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel modle = (BaseModel) object;
                    if ("0".equals(modle.getErrno())) {
                        sendBroadcast();
                        // As with a cancel, a success broadcasts and then reloads the list from
                        // page 0.
                        smartLayout.autoRefresh();
                    }
                    else {
                        Toast.makeText(getContext(), modle.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    /**
     * The adapter gets this listener. It opens details for the order at the reported position and
     * ignores the two extra positions.
     */
    private MyItemClickClickListener listener = new MyItemClickClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position, int goodsPosition, int skuPosition) {
            // The position indexes data, so this relies on data being the same list the adapter
            // displays.
            OrderDetailsActivity.actionStart(getContext(),data.get(position).getId());
        }
    };
}
