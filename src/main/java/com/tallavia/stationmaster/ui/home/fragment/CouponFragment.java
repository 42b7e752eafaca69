/*
 * Lists coupons from "/app0/coupon/" with pull-to-refresh only, and each refresh is started when
 * BaseVPFragment reports the fragment has become visible. The fetched response is kept in model,
 * and setData rebuilds the adapter from it and switches between the list and the empty
 * placeholder. In each row, one button claims the coupon with a PUT to that coupon's URL, and the
 * other opens ClassifyActivity. A successful claim marks only that coupon as held in model and
 * redraws that one row instead of reloading the list.
 */
package com.tallavia.stationmaster.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.BaseVPFragment;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.ClassifyActivity;
import com.tallavia.stationmaster.ui.home.adapter.CouponAdapter;
import com.tallavia.stationmaster.ui.home.model.CouponListModel;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

/**
 * 备注：优惠券
 */
public class CouponFragment extends BaseVPFragment {
    private Context context;
    private SmartRefreshLayout smartLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoData;


    private CouponAdapter adapter;
    /**
     * Kept so that getCoupon can find a coupon's id by its row position and update its held flag
     * after a claim.
     */
    private CouponListModel model;


    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        smartLayout = view.findViewById(R.id.smartLayout);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);

        // Vertical list, with spacing from the dp_10 dimension added between items.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));

        setView();
    }

    private void setView() {

        smartLayout.setEnableAutoLoadMore(true);
        // The request sends no paging parameters, so only pull-to-refresh is enabled.
        smartLayout.setEnableLoadMore(false);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 0);
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        new HttpRequest(getContext()).doGet("/app0/coupon/", null, params, CouponListModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The refresh animation ends before the type check, so it stops whatever the
                // response turns out to be.
                smartLayout.finishRefresh();
                if (data instanceof CouponListModel) {
                    model = (CouponListModel) data;
                    setData();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                smartLayout.finishRefresh();
            }
        });
    }

    private void setData() {
        // Each refresh makes a new adapter, which is why the child-click listener is attached
        // again below.
        adapter = new CouponAdapter(model.getData());
        mRecyclerView.setAdapter(adapter);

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
                    // The claim button sends the PUT for the coupon in this row.
                    case R.id.tvGet:
                        getCoupon(position);
                        break;
                    // The already-claimed button opens the category screen.
                    case R.id.tvHasGet:
                        ClassifyActivity.actionStart(context);
                        break;
                }
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void getCoupon(int position) {
        JSONObject jsonObject = new JSONObject();
        // Sends an empty JSON body to the coupon's own path; for example, id 12 gives
        // "/app0/coupon/12/".
        new HttpRequest(getContext()).doPut("/app0/coupon/" + model.getData().get(position).getId() + "/", "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseModel) {
                    BaseModel httpModel = (BaseModel) data;
                    // Errno "0" means the claim succeeded; the flag is set locally and only this
                    // row is redrawn, while any other errno shows errmsg.
                    if ("0".equals(httpModel.getErrno())) {
                        model.getData().get(position).setIs_had(true);
                        adapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(getContext(), httpModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * Each time the fragment becomes visible, autoRefresh calls the refresh listener from setView,
     * and that is the only path here that loads coupons.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            smartLayout.autoRefresh();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {

    }
}
