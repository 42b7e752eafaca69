/*
 * Shows the user's balance, the recharge and spending totals for a chosen date range, and a paged
 * list of balance records. initView binds the views, installs the refresh and load-more listeners,
 * then fetches the balance and totals and triggers the first list refresh. The fields begin_time
 * and end_time are shared by the totals request and the list request, and page sets the list
 * offset. Picking a date or returning from a recharge runs these requests again.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseDataModel;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.adapter.BalanceListAdapter;
import com.tallavia.stationmaster.ui.my.model.BalanceListModel;
import com.tallavia.stationmaster.ui.my.model.BalanceModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance, tvStartTime, tvEndTime, tvRecharge, tvOut;
    private LinearLayout llStartTime, llEndTime, llRecharge,llNoData;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private BalanceListAdapter adapter;
    /**
     * Holds every record shown so far; after a first-page load it is the list object the adapter
     * displays, and later pages are appended to it.
     */
    private List<BalanceListModel.DataBean.ResultsBean> data;
    /**
     * Filled from the date picker in yyyy-MM-dd form and sent as they are with the totals and list
     * requests.
     */
    private String begin_time = "", end_time = "";
    /**
     * page is the zero-based page index for the list; from is the launch source read from the
     * "from" extra, 0 when absent.
     */
    private int page = 0,from;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used when the screen is opened with a source code. NEW_TASK allows starting from a
     * non-Activity context, and CLEAR_TOP clears activities above an existing instance.
     */
    public static void actionStart(Context context,int from) {
        Intent intent = new Intent(context, BalanceActivity.class);
        intent.putExtra("from",from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onTitleBarBackBtnClick(View v) {
        super.onTitleBarBackBtnClick(v);
        // When opened from a notification message, back leads to MainActivity with argument 4
        // instead of just closing this screen.
        if(from == Constants.NotifyMessage){
            MainActivity.actionStart(getContext(),4);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back repeats the title-bar rule; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(from == Constants.NotifyMessage){
                MainActivity.actionStart(getContext(),4);
            }else{
                finish();
            }
        }
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_balance;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
    @Override
    protected void initView() {
        setTitleText("余额");
        from = getIntent().getIntExtra("from",0);
        llRecharge = (LinearLayout) findViewById(R.id.llRecharge);
        llRecharge.setOnClickListener(this);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        llStartTime = (LinearLayout) findViewById(R.id.llStartTime);
        llEndTime = (LinearLayout) findViewById(R.id.llEndTime);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        tvOut = (TextView) findViewById(R.id.tvOut);

        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        // setView must run before autoRefresh, because it creates data and installs the refresh
        // listener that autoRefresh fires.
        setView();
        getBalance();
        getInOutData();
        // Triggers onRefresh, which resets page to 0 and loads the first page.
        smartLayout.autoRefresh();
    }

    private void setView() {
        data = new ArrayList<>();
        // With auto load-more on, reaching the end of the list calls the load-more listener
        // without a pull gesture.
        smartLayout.setEnableAutoLoadMore(true);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A zero delay still posts the work to run after the current callback returns.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新数据
                        page = 0;
                        // page was set to 0 just before this, so getData takes its first-page
                        // branch.
                        getData();
                    }
                }, 0);

            }
        });
        smartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //添加数据
                        if (adapter != null) {
                            page++;
                        }
                        // With a list shown, page has been advanced, so this requests the next 10.
                        getData();
                    }
                }, 0);
            }
        });

    }

    private void getInOutData() {
        Map<String, String> map = new HashMap<>();
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        // Both dates go with this request, so the totals always cover the same range as the list.
        new HttpRequest(getContext()).doGet("/app0/mybalancecount/", null, map, BalanceModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                // A BaseModel with errno other than "0" shows errmsg as a toast; the typed branch
                // below is checked on its own, so both may run for one response.
                if (responseInfo instanceof BaseModel) {
                    BaseModel model = (BaseModel) responseInfo;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (responseInfo instanceof BalanceModel) {
                    BalanceModel model = (BalanceModel) responseInfo;
                    tvRecharge.setText("充值 ￥ " + StringUtils.formatMoney(model.getData().getIn()));
                    tvOut.setText("支出 ￥ " + StringUtils.formatMoney(model.getData().getOut()));
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void getBalance() {
        Map<String, String> map = new HashMap<>();
        // The empty map sends no query parameters; the balance ignores the date range.
        new HttpRequest(getContext()).doGet("/app0/mybalance/", null, map, BaseDataModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                if (responseInfo instanceof BaseModel) {
                    BaseModel model = (BaseModel) responseInfo;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (responseInfo instanceof BaseDataModel) {
                    BaseDataModel model = (BaseDataModel) responseInfo;
                    // The balance comes from the generic data field and is formatted by
                    // StringUtils.formatMoney.
                    tvBalance.setText(StringUtils.formatMoney(model.getData()));
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(Constants.LIMIT));
        // The offset is page times Constants.LIMIT, so page 2 skips twice LIMIT records.
        map.put("offset", String.valueOf(page * Constants.LIMIT));
        map.put("begin_time", begin_time);
        map.put("end_time", end_time);
        new HttpRequest(getContext()).doGet("/app0/mybalancelist/", null, map, BalanceListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                if (responseInfo instanceof BaseModel) {
                    BaseModel model = (BaseModel) responseInfo;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                if (responseInfo instanceof BalanceListModel) {
                    BalanceListModel model = (BalanceListModel) responseInfo;
                    // Page 0 replaces the list and builds a new adapter, while a later page
                    // appends to the current one.
                    if (page == 0) {
                        //刷新成功之后清除数据
                        data.clear();
                        // This ends any pending load-more before the refresh result is applied.
                        smartLayout.finishLoadMore();
                        if (model.getData().getResults().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = model.getData().getResults();
                            adapter = new BalanceListAdapter(data);
                            mRecyclerView.setAdapter(adapter);
                            // A non-null next means more pages exist; a null next ends the refresh
                            // with no more data, so load-more stops firing.
                            if (model.getData().getNext() != null) {
                                smartLayout.finishRefresh();
                            } else {
                                smartLayout.finishRefreshWithNoMoreData();//将不会再次触发加载更多事件
                            }
                        } else {
                            // An empty first page shows llNoData in place of the list.
                            smartLayout.finishRefreshWithNoMoreData();
                            llNoData.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Only the added range is announced: with 20 records shown and 10
                        // received, start is 20 and 10 items are inserted at 20.
                        int start = data.size();
                        data.addAll(model.getData().getResults());
                        adapter.notifyItemRangeInserted(start, data.size() - start);
                        if (model.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Both loading states end so the spinner stops, whichever request failed.
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();
                // A failed load-more moves page back, so the next attempt asks for the same offset
                // again.
                if (page > 0) {
                    page--;
                }
            }
        });

    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llStartTime:
                //选择时间
                setDate(1);
                break;
            case R.id.llEndTime:
                //选择时间
                setDate(2);
                break;
            case R.id.llRecharge:
                // Request code 1 is the value onActivityResult checks when the recharge screen
                // returns.
                RechargeActivity.actionStart(BalanceActivity.this,1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful recharge reloads the balance, the totals and the list from page 0.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            getBalance();
            getInOutData();
            smartLayout.autoRefresh();
        }
    }

    /**
     * tag 1 edits the start date and tag 2 the end date; each pick stores the date, updates its
     * label, refreshes the list and reloads the totals.
     */
    private void setDate(int tag) {
        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                switch (tag) {
                    case 1:
                        begin_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvStartTime.setText(begin_time);
                        smartLayout.autoRefresh();
                        getInOutData();
                        break;
                    case 2:
                        end_time = TimeUtils.getDateStr(date, "yyyy-MM-dd");
                        tvEndTime.setText(end_time);
                        smartLayout.autoRefresh();
                        getInOutData();
                        break;
                    default:
                        break;
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(18)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(TimeUtils.getCalendar(tag == 1 ? begin_time : end_time))
                .setSubmitColor(getResources().getColor(R.color.title_bg))
                .setCancelColor(getResources().getColor(R.color.gray6))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)//是否只显示中间的label（设置true显示一个label）
                .build();
        pvTime.show();
    }

}
