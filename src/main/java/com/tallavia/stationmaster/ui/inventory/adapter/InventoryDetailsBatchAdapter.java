/*
 * Shows one batch of a finished inventory: its product date, its stock_set in tvStock and its
 * sys_stock_set in tvPdStock. Each number is followed by its unit name.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;

import java.util.List;

public class InventoryDetailsBatchAdapter extends BaseQuickAdapter<ChildSetBean.BatchSetBean, BaseViewHolder> {
    private List<String> unit_set;


    public InventoryDetailsBatchAdapter(List<ChildSetBean.BatchSetBean> data, List<String> unit_set) {
        super(R.layout.item_inventory_details_batch, data);
        this.unit_set = unit_set;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChildSetBean.BatchSetBean item) {
        TextView tvBatch = helper.getView(R.id.tvBatch);
        TextView tvStock = helper.getView(R.id.tvStock);
        TextView tvPdStock = helper.getView(R.id.tvPdStock);
        tvBatch.setText(item.getProduct_date());
        // With one unit only index 0 is shown. Otherwise indexes 0 and 1 are joined with their
        // units, e.g. "3box1bottle".
        if (unit_set.size() == 1) {
            tvStock.setText(String.valueOf(item.getStock_set().get(0)) + unit_set.get(0));
            tvPdStock.setText(String.valueOf(item.getSys_stock_set().get(0)) + unit_set.get(0));
        } else {
            tvStock.setText(String.valueOf(item.getStock_set().get(0)) + unit_set.get(0) + String.valueOf(item.getStock_set().get(1)) + unit_set.get(1));
            tvPdStock.setText(String.valueOf(item.getSys_stock_set().get(0)) + unit_set.get(0) + String.valueOf(item.getSys_stock_set().get(1)) + unit_set.get(1));
        }
    }
}
