/*
 * Shows a list of coupons supplied by the caller and returns the one the user picks. actionStart
 * passes the list as a JSON string extra and starts this screen for a result. initView parses that
 * string with Gson into CouponSetBean items and shows them. Tapping an item's tvGet button returns
 * RESULT_OK with that coupon's id under "coupon_id" and closes the screen, and no network request
 * is made.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.ui.home.adapter.CouponAvailableAdapter;
import com.tallavia.stationmaster.ui.home.model.OrderPayModel;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用的优惠券
 */
public class CouponAvailableActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private CouponAvailableAdapter adapter;
    private List<OrderPayModel.DataBean.CouponSetBean> couponSetBeans;

    /**
     * coupons must be a JSON array of CouponSetBean objects; the caller receives the chosen id in
     * onActivityResult under requestCode.
     */
    public static void actionStart(Activity activity, int requestCode, String coupons) {
        Intent intent = new Intent(activity, CouponAvailableActivity.class);
        intent.putExtra("coupons", coupons);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitleText("优惠券");
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        String coupons = getIntent().getStringExtra("coupons");
        // The anonymous TypeToken keeps the generic element type, so Gson builds a list of
        // CouponSetBean objects rather than generic maps.
        couponSetBeans = new Gson().fromJson(coupons, new TypeToken<ArrayList<OrderPayModel.DataBean.CouponSetBean>>() {
        }.getType());
        adapter = new CouponAvailableAdapter(couponSetBeans);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvGet:
                        // Reuses the launching intent as the result, so the original "coupons"
                        // extra is returned alongside "coupon_id".
                        Intent intent = getIntent();
                        intent.putExtra("coupon_id", couponSetBeans.get(position).getId());
                        setResult(RESULT_OK, intent);
                        // Leaving by back instead of tapping tvGet sets no result, so the caller
                        // gets RESULT_CANCELED.
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_coupon_available;
    }
}
