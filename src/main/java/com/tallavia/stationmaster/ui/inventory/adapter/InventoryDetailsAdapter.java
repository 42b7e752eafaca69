/*
 * Read-only version of a goods row for a finished inventory. It shows the name, bar code, spec and
 * last unit, and two totals summed over the item's batches. Here tvStock gets the sum of stock_set
 * and tvCount gets the sum of sys_stock_set. The batches are listed through
 * InventoryDetailsBatchAdapter, which gets the item's own batch list and units. An item with no
 * batches shows zero totals and an empty nested list.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class InventoryDetailsAdapter extends BaseQuickAdapter<ChildSetBean, BaseViewHolder> {

    public InventoryDetailsAdapter(List<ChildSetBean> data) {
        super(R.layout.item_inventory_details, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChildSetBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsCode = helper.getView(R.id.tvGoodsCode);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvUnit = helper.getView(R.id.tvUnit);
        TextView tvStock = helper.getView(R.id.tvStock);
        TextView tvCount = helper.getView(R.id.tvCount);
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        // The nested RecyclerView is set up again on every bind because rows are recycled.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        tvGoodsName.setText("商品名称：" + item.getGoods_name());
        tvGoodsCode.setText(item.getBar_code());
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        // The last unit is shown. An empty unit_set would throw.
        tvUnit.setText(item.getUnit_set().get(item.getUnit_set().size() - 1));
        // With one unit only index 0 is summed. With more units only indexes 0 and 1 are summed,
        // each followed by its unit name, e.g. "2box5bottle".
        if (item.getUnit_set().size() == 1) {
            int itemStock = 0;
            int sysStock = 0;
            for (int i = 0; i < item.getBatch_set().size(); i++) {
                itemStock += item.getBatch_set().get(i).getStock_set().get(0);
                sysStock += item.getBatch_set().get(i).getSys_stock_set().get(0);
            }
            // In this adapter tvStock carries the stock_set total and tvCount the sys_stock_set
            // total.
            tvStock.setText(itemStock + item.getUnit_set().get(0));
            tvCount.setText(sysStock + item.getUnit_set().get(0));
        } else {
            int[] itemStock = new int[item.getUnit_set().size()];
            int[] sysStock = new int[item.getUnit_set().size()];
            for (int i = 0; i < item.getBatch_set().size(); i++) {
                itemStock[0] += item.getBatch_set().get(i).getStock_set().get(0);
                itemStock[1] += item.getBatch_set().get(i).getStock_set().get(1);
                sysStock[0] += item.getBatch_set().get(i).getSys_stock_set().get(0);
                sysStock[1] += item.getBatch_set().get(i).getSys_stock_set().get(1);
            }
            tvStock.setText(itemStock[0] + item.getUnit_set().get(0) + itemStock[1] + item.getUnit_set().get(1));
            tvCount.setText(sysStock[0] + item.getUnit_set().get(0) + sysStock[1] + item.getUnit_set().get(1));
        }

        InventoryDetailsBatchAdapter batchAdapter = new InventoryDetailsBatchAdapter(item.getBatch_set(), item.getUnit_set());
        mRecyclerView.setAdapter(batchAdapter);
    }

}
