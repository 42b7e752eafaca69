/*
 * Binds one row of the inventory order list: order number, category, count, total retail price
 * formatted by StringUtils.formatMoney, and date. The status picks which controls appear: 0 shows
 * the llZancun group and hides the complete label, and 1 does the reverse. Taps on tvZancun and
 * tvComplete reach the adapter's OnItemChildClickListener, which tells them apart by view id.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.InventoryListModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class InventoryListAdapter extends BaseQuickAdapter<InventoryListModel.DataBean.ResultsBean, BaseViewHolder> {
    public InventoryListAdapter(List<InventoryListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_inventory_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InventoryListModel.DataBean.ResultsBean item) {
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvCount = helper.getView(R.id.tvCount);
        TextView tvMoney = helper.getView(R.id.tvMoney);
        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tvComplete = helper.getView(R.id.tvComplete);
        LinearLayout llZancun = helper.getView(R.id.llZancun);
        tvOrderNum.setText(item.getOrder_num());
        tvClassify.setText(item.getCategory());
        tvCount.setText(String.valueOf(item.getCount()));
        tvMoney.setText(StringUtils.formatMoney(item.getTotal_retail_price()));
        tvTime.setText(item.getDate());
        // Any status other than 0 or 1 changes no visibility, so the row keeps whatever the
        // recycled view last showed.
        switch (item.getStatus()) {
            case 0:
                tvComplete.setVisibility(View.GONE);
                llZancun.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvComplete.setVisibility(View.VISIBLE);
                llZancun.setVisibility(View.GONE);
                break;
        }
        // Registering child clicks routes these taps to the list's item child click listener with
        // the row position.
        helper.addOnClickListener(R.id.tvZancun);
        helper.addOnClickListener(R.id.tvComplete);
    }
}
