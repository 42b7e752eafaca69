/*
 * Binds each daily sales entry to a row showing order number, category, count, formatted total
 * retail price and date, and picks which action area is visible from the entry's status. Taps on
 * tvZancun and tvComplete are reported as child clicks to whatever listener the owning screen sets
 * on the adapter.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.DailySalesEntryListModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * @description: 每日营业额录入列表
 */
public class DailySalesEntryListAdapter extends BaseQuickAdapter<DailySalesEntryListModel.DataBean.ResultsBean, BaseViewHolder> {
    public DailySalesEntryListAdapter(List<DailySalesEntryListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_my_daily_sales_entry, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailySalesEntryListModel.DataBean.ResultsBean item) {
        TextView tvOrderNum = (TextView) helper.getView(R.id.tvOrderNum);
        TextView tvClassify = (TextView) helper.getView(R.id.tvClassify);
        TextView tvCount = (TextView) helper.getView(R.id.tvCount);
        TextView tvMoney = (TextView) helper.getView(R.id.tvMoney);
        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        TextView tvComplete = (TextView) helper.getView(R.id.tvComplete);
        LinearLayout llZancun = (LinearLayout) helper.getView(R.id.llZancun);

        tvOrderNum.setText(item.getOrder_num());
        tvClassify.setText(item.getCategory());
        tvCount.setText(String.valueOf(item.getCount()));
        tvMoney.setText(StringUtils.formatMoney(item.getTotal_retail_price()));
        tvTime.setText(item.getDate());

        // Status 0 shows llZancun and hides tvComplete; status 1 does the reverse. Any other
        // status touches neither view, so a recycled row keeps the visibility from the item it
        // showed before.
        switch (item.getStatus()){
            case 0:
                tvComplete.setVisibility(View.GONE);
                llZancun.setVisibility(View.VISIBLE);
                break;

            case 1:
                tvComplete.setVisibility(View.VISIBLE);
                llZancun.setVisibility(View.GONE);
                break;
        }

        // Registered on every bind; the adapter's child-click listener gets the row position and
        // the view id, which is how the two actions are told apart.
        helper.addOnClickListener(R.id.tvZancun);
        helper.addOnClickListener(R.id.tvComplete);
    }
}
