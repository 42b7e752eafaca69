/*
 * Binds each goods item of an inventory being entered. A row shows its name, bar code and spec,
 * its last unit, and two totals summed over its batches: system stock and counted stock. It also
 * holds a nested list of batches run by InventoryAddGoodsBatchAdapter. That nested adapter gets
 * the same batch list and this row's tvCount view, so counts typed in a batch row are written into
 * the shared beans and the total is shown again here. Adding a batch appends a zeroed bean to that
 * list. A delete tap removes the bean. A tap on a deletable batch is forwarded to the listener
 * with both the outer and inner positions.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.utils.LogUtils;
import com.tallavia.stationmaster.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InventoryAddGoodsAdapter extends BaseQuickAdapter<ChildSetBean, BaseViewHolder> {
    /**
     * May be null, in which case batch row taps are ignored.
     */
    private MyItemClickListener listener;

    public InventoryAddGoodsAdapter(List<ChildSetBean> data, MyItemClickListener listener) {
        super(R.layout.item_inventory_add_goods, data);
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final ChildSetBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsCode = helper.getView(R.id.tvGoodsCode);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvUnit = helper.getView(R.id.tvUnit);
        TextView tvStock = helper.getView(R.id.tvStock);
        TextView tvCount = helper.getView(R.id.tvCount);
        final TextView tvAddBatch = helper.getView(R.id.tvAddBatch);
        final RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        // Rows are recycled, so the nested RecyclerView gets its layout manager and adapter again
        // on every bind.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        tvGoodsName.setText("商品名称：" + item.getGoods_name());
        tvGoodsCode.setText(item.getBar_code());
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        // The last entry of unit_set is shown. An empty unit_set would throw here.
        tvUnit.setText(item.getUnit_set().get(item.getUnit_set().size() - 1));
        // When the item already has batches, its own list object is used, so the nested adapter's
        // edits land in the item. Otherwise a fresh list is made, and it is attached to the item
        // only when a batch is added.
        final List<ChildSetBean.BatchSetBean> batchSetBeans;
        if (item.getBatch_set().size() > 0) {
            batchSetBeans = item.getBatch_set();
        } else {
            batchSetBeans = new ArrayList<>();
        }
        // With one unit only index 0 of each batch is summed. For example, stock_set values [3]
        // and [2] with unit "box" give tvCount "5box".
        if (item.getUnit_set().size() == 1) {
            int itemStock = 0;
            int sysStock = 0;
            for (int i = 0; i < batchSetBeans.size(); i++) {
                itemStock += batchSetBeans.get(i).getStock_set().get(0);
                sysStock += batchSetBeans.get(i).getSys_stock_set().get(0);
            }
            // tvStock gets the system total and tvCount gets the counted total.
            tvStock.setText(sysStock + item.getUnit_set().get(0));
            tvCount.setText(itemStock + item.getUnit_set().get(0));
        } else {
            // With two or more units the arrays are sized to the unit count, but only the first
            // two entries are summed. For example, stock_set [1,4] and [2,0] with units "box" and
            // "bottle" give "3box4bottle".
            int[] itemStock = new int[item.getUnit_set().size()];
            int[] sysStock = new int[item.getUnit_set().size()];
            for (int i = 0; i < batchSetBeans.size(); i++) {
                itemStock[0] += batchSetBeans.get(i).getStock_set().get(0);
                itemStock[1] += batchSetBeans.get(i).getStock_set().get(1);
                sysStock[0] += batchSetBeans.get(i).getSys_stock_set().get(0);
                sysStock[1] += batchSetBeans.get(i).getSys_stock_set().get(1);
            }
            tvStock.setText(sysStock[0] + item.getUnit_set().get(0) + sysStock[1] + item.getUnit_set().get(1));
            tvCount.setText(itemStock[0] + item.getUnit_set().get(0) + itemStock[1] + item.getUnit_set().get(1));
        }
        // Passing tvCount lets the batch adapter's text watchers rewrite this row's counted total
        // as the user types.
        final InventoryAddGoodsBatchAdapter batchAdapter = new InventoryAddGoodsBatchAdapter(batchSetBeans, item.getUnit_set(), tvCount);
        mRecyclerView.setAdapter(batchAdapter);
        batchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.llBatch:
                        // Only batches marked can_del pass the tap on. The listener gets the outer
                        // row's current layout position and the batch's position inside the nested
                        // list.
                        if (listener != null && batchSetBeans.get(position).isCan_del()) {
                            listener.onItemClick(adapter, view, helper.getLayoutPosition(), position);
                        }
                        break;
                    case R.id.tvDelete:
                        // Removes the bean from the shared list itself, so the item's batch data
                        // changes along with the display.
                        batchSetBeans.remove(position);
                        batchAdapter.notifyItemRemoved(position);
                        break;
                }
            }
        });

        tvAddBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new batch can be deleted and starts with an empty product date.
                ChildSetBean.BatchSetBean batchSetBean = new ChildSetBean.BatchSetBean();
                batchSetBean.setCan_del(true);
                batchSetBean.setProduct_date("");
                List<Integer> integers = new ArrayList<>();
                List<Integer> sysIntegers = new ArrayList<>();
                Integer zero = 0;
                // Both lists get one zero per unit, so the indexes 0 and 1 that the batch adapter
                // reads and writes exist.
                for (int i = 0; i < item.getUnit_set().size(); i++) {
                    integers.add(zero);
                    sysIntegers.add(zero);
                }
                batchSetBean.setSys_stock_set(sysIntegers);
                batchSetBean.setStock_set(integers);
                batchSetBeans.add(batchSetBean);
                // Needed when the list was created freshly above. Without it the added batches
                // would never reach the item.
                item.setBatch_set(batchSetBeans);
                // The bean went on the end of the list, so the inserted index is size minus one.
                batchAdapter.notifyItemInserted(batchSetBeans.size() - 1);
                LogUtils.e("batchSetBeans", new Gson().toJson(batchSetBeans));
            }
        });
    }

}
