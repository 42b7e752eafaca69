package com.tallavia.stationmaster.ui.msg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.constants.Constants;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.TodaySpecialActivity;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.msg.adapter.MsgAdapter;
import com.tallavia.stationmaster.ui.msg.model.MsgCountModel;
import com.tallavia.stationmaster.ui.msg.model.MsgModel;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 消息中心
 * */
public class MsgActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llMsgOrder, llMsgTransactionLogistics, llMsgRecharge, llMsgHuodong, llMsgPlatform,llNoData;

    private TextView tvMsgOrderNum, tvMsgTransactionLogisticsNum, tvMsgRechargeNum, tvMsgHuodongNum, tvMsgPlatformNum;

    private SmartRefreshLayout smartLayout;

    /***广播******/
    public static String LOCAL_BROADCAST = "com.tallavia.stationmaster.ui.msg.activity.MsgActivity";
    private MyBroadcastReceiver myBroadcastReceiver;
    public static LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;

    public void registerMessageReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        myBroadcastReceiver = new MyBroadcastReceiver();
        filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
    }


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgActivity.class);
        context.startActivity(intent);
    }

    private int from=0;

    public static void actionStart(Context context,int from) {
        Intent intent = new Intent(context, MsgActivity.class);
        intent.putExtra("from",from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onTitleBarBackBtnClick(View view) {
        super.onTitleBarBackBtnClick(view);
        if (from==Constants.NotifyMessage){
            MainActivity.actionStart(getContext(),4);
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //统一处理了点击返回按钮和关闭按钮
            if (from==Constants.NotifyMessage){
                MainActivity.actionStart(getContext(),4);
            }else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        readAll();

    }
    //全标已读
    private void readAll() {
        new HttpRequest(getContext()).doPost("/app0/mordermessagecount/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel result = (BaseModel) object;
                    if ("0".equals(result.getErrno())) {
                        getMsgData();
                        smartLayout.autoRefresh();
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                    } else {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int code, String errorString) {


            }
        });
    }
    //发送广播
    private void refreshHomeMsgCount() {
        Intent intent = new Intent(HomeIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    //发送广播
    private void refreshUserCenterCounts() {
        Intent intent = new Intent(UserCenterIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 2);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {
        setTitleText("消息中心");
        setRightText("全标已读");
        from= getIntent().getIntExtra("from",0);
        registerMessageReceiver();

        llMsgOrder = findViewById(R.id.llMsgOrder);
        llMsgTransactionLogistics = findViewById(R.id.llMsgTransactionLogistics);
        llMsgRecharge = findViewById(R.id.llMsgRecharge);
        llMsgHuodong = findViewById(R.id.llMsgHuodong);
        llMsgPlatform = findViewById(R.id.llMsgPlatform);
        tvMsgOrderNum = findViewById(R.id.tvMsgOrderNum);
        tvMsgTransactionLogisticsNum = findViewById(R.id.tvMsgTransactionLogisticsNum);
        tvMsgRechargeNum = findViewById(R.id.tvMsgRechargeNum);
        tvMsgHuodongNum = findViewById(R.id.tvMsgHuodongNum);
        tvMsgPlatformNum = findViewById(R.id.tvMsgPlatformNum);
        //点击事件
        llMsgOrder.setOnClickListener(this);
        llMsgTransactionLogistics.setOnClickListener(this);
        llMsgRecharge.setOnClickListener(this);
        llMsgHuodong.setOnClickListener(this);
        llMsgPlatform.setOnClickListener(this);
        smartLayout = findViewById(R.id.smartLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        llNoData = findViewById(R.id.llNoData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setView();
        smartLayout.autoRefresh();
        getMsgData();
    }

    private void getMsgData() {
        new HttpRequest(getContext()).doGet("/app0/mordermessagecount/", null, new HashMap<>(), MsgCountModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel result = (BaseModel) object;
                    if (!"0".equals(result.getErrno())) {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;

                    }
                }
                if (object instanceof MsgCountModel) {
                    MsgCountModel result = (MsgCountModel) object;
                    if (result.getData().getCount0()>0){
                        tvMsgOrderNum.setVisibility(View.VISIBLE);
                        tvMsgOrderNum.setText(String.valueOf(result.getData().getCount0()));
                    }else {
                        tvMsgOrderNum.setVisibility(View.INVISIBLE);

                    }
                    if (result.getData().getCount1()>0){
                        tvMsgTransactionLogisticsNum.setVisibility(View.VISIBLE);
                        tvMsgTransactionLogisticsNum.setText(String.valueOf(result.getData().getCount1()));
                    }else {
                        tvMsgTransactionLogisticsNum.setVisibility(View.INVISIBLE);

                    }
                    if (result.getData().getCount2()>0){
                        tvMsgRechargeNum.setVisibility(View.VISIBLE);
                        tvMsgRechargeNum.setText(String.valueOf(result.getData().getCount2()));
                    }else {
                        tvMsgRechargeNum.setVisibility(View.INVISIBLE);
                    }
                    if (result.getData().getCount3()>0){
                        tvMsgHuodongNum.setVisibility(View.VISIBLE);
                        tvMsgHuodongNum.setText(String.valueOf(result.getData().getCount3()));
                    }else {
                        tvMsgHuodongNum.setVisibility(View.INVISIBLE);
                    }
                    if (result.getData().getCount4()>0){
                        tvMsgPlatformNum.setVisibility(View.VISIBLE);
                        tvMsgPlatformNum.setText(String.valueOf(result.getData().getCount4()));
                    }else {
                        tvMsgPlatformNum.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorString) {
            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    private MsgAdapter msgAdapter;
    private List<MsgModel.DataBean.ResultsBean> data;
    private RecyclerView mRecyclerView;

    private void setView() {
        data = new ArrayList<>();
        // 设置是否自动加载更多
        smartLayout.setEnableAutoLoadMore(true);
        //刷新
        smartLayout.setOnRefreshListener(refreshlayout -> {
            refreshlayout.getLayout().postDelayed(() -> {
                page = 0;
                getData();
            }, 0);
        });  //加载
        smartLayout.setOnLoadMoreListener(refreshlayout -> {
            refreshlayout.getLayout().postDelayed(() -> {
                if (msgAdapter != null) {
                    page++;
                }
                getData();
            }, 0);
        });
    }

    private int page = 0;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(Constants.LIMIT));
        map.put("offset", String.valueOf(page * Constants.LIMIT));
        map.put("types", "");
        new HttpRequest(getContext()).doGet("/app0/mordermessage/", null, map, MsgModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel result = (BaseModel) object;
                    if (!"0".equals(result.getErrno())) {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadMore();
                        if (page > 0) {
                            page--;
                        }
                        return;

                    }
                }
                if (object instanceof MsgModel) {
                    MsgModel result = (MsgModel) object;
                    if (page == 0) {
                        data.clear();
                        smartLayout.finishLoadMore();
                        if (result.getData().getResults().size() > 0) {

                            llNoData.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            data = result.getData().getResults();
                            msgAdapter = new MsgAdapter(data);
                            mRecyclerView.setAdapter(msgAdapter);
                            // 根据点击的position取得相应的item数据
                            msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (!data.get(position).isReaded()) {
                                        read(position);
                                    }
                                    switch (data.get(position).getTypes()) {
                                        case 0:
                                            OrderDetailsActivity.actionStart(getContext(), data.get(position).getM_total_order());
                                            break;
                                        case 1:
                                            LogisticsInfoActivity.actionStart(getContext(), data.get(position).getM_total_order());
                                            break;
                                        case 2:
                                            BalanceActivity.actionStart(getContext());
                                            break;
                                        case 3:
                                            if (data.get(position).getPromote_id()>0){
                                                switch (data.get(position).getAction_types()) {
                                                    case 0:
                                                        TodaySpecialActivity.actionStart(getContext());
                                                        break;
                                                    case 1:
                                                    case 2:
                                                        ActivitysAreaActivity.actionStart(getContext(),1);
                                                        break;
                                                }
                                            }else {
                                                ActivitysAreaActivity.actionStart(getContext(),2);
                                            }
                                            break;
                                        case 4:
                                            MsgPlatformDetailsActivity.actionStart(getContext(), new Gson().toJson(data.get(position)));
                                            break;
                                    }
                                }
                            });


                            if (result.getData().getNext() != null) {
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
                        int start = data.size();
                        data.addAll(result.getData().getResults());
                        msgAdapter.notifyItemRangeInserted(start, data.size() - start);
                        if (result.getData().getNext() != null) {
                            smartLayout.finishLoadMore();
                        } else {
                            smartLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int code, String errorString) {
                if (page > 0) {
                    page--;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadMore();

            }
        });
    }

    //已读状态
    private void read(final int position) {
        new HttpRequest(getContext()).doPut("/app0/mordermessage/" + data.get(position).getId() + "/", "", new JSONObject(), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof BaseModel) {
                    BaseModel result = (BaseModel) object;
                    if (!"0".equals(result.getErrno())) {
                        Toast.makeText(getContext(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        data.get(position).setReaded(true);
                        msgAdapter.notifyItemChanged(position);
                        getMsgData();
                        refreshUserCenterCounts();
                        refreshHomeMsgCount();
                    }
                }

            }

            @Override
            public void onFailure(int code, String errorString) {


            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMsgOrder:
                MsgOrderActivity.actionStart(getContext());
                break;
            case R.id.llMsgTransactionLogistics:
                MsgTransactionLogisticsActivity.actionStart(getContext());
                break;
            case R.id.llMsgRecharge:
                MsgRechargeActivity.actionStart(getContext());
                break;
            case R.id.llMsgHuodong:
                MsgHotHuodongActivity.actionStart(getContext());
                break;
            case R.id.llMsgPlatform:
                MsgPlatformActivity.actionStart(getContext());
                break;
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (LOCAL_BROADCAST.equals(action)) {
                    int myAction = intent.getIntExtra("action", 1);
                    if (myAction == 1) {
                        getMsgData();
                        smartLayout.autoRefresh();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
