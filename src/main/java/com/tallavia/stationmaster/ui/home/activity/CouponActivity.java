/*
 * Lists the coupons fetched from the server in a pull-to-refresh list and lets the user claim one.
 * initView sets up the list and starts an automatic refresh, whose listener calls getData. Each
 * successful response replaces model and rebuilds the adapter in setData, which toggles the
 * empty-state layout and wires the item buttons. Claiming sends a PUT for the item's id; on
 * success it marks that item as held in the shared model and redraws only its row, and otherwise
 * it shows the server's message.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.CouponAdapter;
import com.tallavia.stationmaster.ui.home.model.CouponListModel;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * 优惠券
 */

public class CouponActivity extends BaseActivity {
    private SmartRefreshLayout smartLayout;
    private LinearLayout llNoData;
    private RecyclerView mRecyclerView;
    private CouponAdapter adapter;
    /**
     * The adapter is built from this model's list, so the positions reported by item clicks index
     * the same entries that getCoupon reads.
     */
    private CouponListModel model;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("优惠券");
        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        // The refresh listener must be attached before autoRefresh, or the automatic refresh would
        // never reach getData.
        setView();
        // The first load starts here, through onRefresh and then getData.
        smartLayout.autoRefresh();
    }

    @Override
    protected void initData() {

    }

    private void setView() {
        smartLayout.setEnableAutoLoadMore(true);
        // Loading more is switched off, so a refresh always reloads the whole list.
        smartLayout.setEnableLoadMore(false);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Posts getData with zero delay, so it runs after the current refresh callback
                // returns rather than inside it.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        new HttpRequest(getContext()).doGet("/app0/coupon/", null, new HttpParams(), CouponListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The refresh is finished on both the success path and the failure path, so the
                // indicator never stays spinning.
                smartLayout.finishRefresh();
                if (obj instanceof CouponListModel) {
                    model = (CouponListModel) obj;
                    setData();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                smartLayout.finishRefresh();
            }
        });
    }

    private void setData() {
        // Each refresh creates a new adapter, which is why the child-click listener is attached
        // again below.
        adapter = new CouponAdapter(model.getData());
        mRecyclerView.setAdapter(adapter);
        // An empty list shows the no-data layout in place of the list.
        if (model.getData().size() > 0) {
            llNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // tvGet claims the coupon at this position; tvHasGet just closes the screen.
                    case R.id.tvGet:
                        getCoupon(position);
                        break;
                    case R.id.tvHasGet:
                        finish();
                        break;
                }
            }
        });
    }

    private void getCoupon(final int position) {
        JSONObject jo = new JSONObject();
        // Sends an empty JSON body; the coupon's id in the path names which one is claimed.
        new HttpRequest(getContext()).doPut("/app0/coupon/" + model.getData().get(position).getId() + "/", "", jo, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) o;
                    if ("0".equals(baseModel.getErrno())) {//领取优惠券成功
                        // Updates the local item instead of fetching again and redraws only that
                        // row.
                        model.getData().get(position).setIs_had(true);
                        adapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(getContext(), baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_coupon;
    }
}
