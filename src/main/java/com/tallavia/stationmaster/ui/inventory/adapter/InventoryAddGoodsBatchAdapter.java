/*
 * Binds one batch row of a goods item: its product date, its system stock, and editable counted
 * quantities for the first unit and, when a second unit exists, for that one as well. Each
 * EditText gets a TextWatcher that writes the typed number into the batch's stock_set and then
 * calls changePdCount. That method sums every batch in the shared list into the outer row's
 * tvCount. A row's watchers are stored in view tags so the next bind can detach them before
 * setting new text, which keeps one recycled view from writing into two batches.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;

import java.util.List;

public class InventoryAddGoodsBatchAdapter extends BaseQuickAdapter<ChildSetBean.BatchSetBean, BaseViewHolder> {
    /**
     * The same list given to super, and shared with the outer adapter. changePdCount sums over it.
     */
    private List<ChildSetBean.BatchSetBean> data;
    private List<String> unit_set;
    /**
     * Belongs to the outer goods row. Only its text is changed here.
     */
    private TextView tvCount;

    public InventoryAddGoodsBatchAdapter(List<ChildSetBean.BatchSetBean> data, List<String> unit_set, TextView tvCount) {
        super(R.layout.item_inventory_batch, data);
        this.data = data;
        this.unit_set = unit_set;
        this.tvCount = tvCount;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ChildSetBean.BatchSetBean item) {
        TextView tvBatch = helper.getView(R.id.tvBatch);
        ImageView ivBatch = helper.getView(R.id.ivBatch);
        TextView tvStock = helper.getView(R.id.tvStock);
        LinearLayout llRetail = helper.getView(R.id.llRetail);
        TextView tvOutUnit = helper.getView(R.id.tvOutUnit);
        TextView tvRetailUnit = helper.getView(R.id.tvRetailUnit);
        EditText etOutCount = helper.getView(R.id.etOutCount);
        EditText etRetailCount = helper.getView(R.id.etRetailCount);
        TextView tvDelete = helper.getView(R.id.tvDelete);
        // Without this removal, the setText calls below would fire the watcher of the batch this
        // view was last bound to. That batch's count would then be overwritten with this batch's
        // value.
        if (etOutCount.getTag(R.id.etOutCount) instanceof TextWatcher) {
            etOutCount.removeTextChangedListener((TextWatcher) etOutCount.getTag(R.id.etOutCount));
        }
        if (etRetailCount.getTag(R.id.etRetailCount) instanceof TextWatcher) {
            etRetailCount.removeTextChangedListener((TextWatcher) etRetailCount.getTag(R.id.etRetailCount));
        }
        tvBatch.setText(item.getProduct_date());
        tvOutUnit.setText(unit_set.get(0));
        // The text is set before the new watchers are attached, so binding itself writes nothing
        // back into the bean.
        etOutCount.setText(String.valueOf(item.getStock_set().get(0)));

        // With a single unit the retail input row is hidden and the system stock shows only index
        // 0. Otherwise the first two units are shown.
        if (unit_set.size() == 1) {
            llRetail.setVisibility(View.GONE);
            tvStock.setText(String.valueOf(item.getSys_stock_set().get(0)) + unit_set.get(0));
        } else {
            llRetail.setVisibility(View.VISIBLE);
            tvStock.setText(String.valueOf(item.getSys_stock_set().get(0)) + unit_set.get(0) + String.valueOf(item.getSys_stock_set().get(1)) + unit_set.get(1));
            tvRetailUnit.setText(unit_set.get(1));
            etRetailCount.setText(String.valueOf(item.getStock_set().get(1)));
        }
        // Only deletable batches show the arrow and the delete button.
        if (item.isCan_del()) {
            ivBatch.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            ivBatch.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }
        // Taps on these views go to the OnItemChildClickListener registered by the outer adapter.
        helper.addOnClickListener(R.id.llBatch);
        helper.addOnClickListener(R.id.tvDelete);

        TextWatcher outWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text stores 0. Any other text is parsed as an int into index 0 of
                // stock_set.
                if (!"".equals(s.toString().trim())) {
                    item.getStock_set().set(0, Integer.parseInt(s.toString()));
                } else {
                    item.getStock_set().set(0, 0);
                }
                changePdCount();
            }
        };
        etOutCount.addTextChangedListener(outWatcher);
        etOutCount.setTag(R.id.etOutCount, outWatcher);

        TextWatcher retailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the first watcher, for index 1 of stock_set.
                if (!"".equals(s.toString().trim())) {
                    item.getStock_set().set(1, Integer.parseInt(s.toString()));
                } else {
                    item.getStock_set().set(1, 0);
                }
                changePdCount();
            }
        };
        etRetailCount.addTextChangedListener(retailWatcher);
        etRetailCount.setTag(R.id.etRetailCount, retailWatcher);

    }

    /**
     * Recomputes the counted total over all batches in data. For example, with units "box" and
     * "bottle" and stock_set [1,2] and [3,0], tvCount becomes "4box2bottle".
     */
    private void changePdCount() {
        if (unit_set.size() == 1) {
            int itemStock = 0;
            for (int i = 0; i < data.size(); i++) {
                itemStock += data.get(i).getStock_set().get(0);
            }
            tvCount.setText(itemStock + unit_set.get(0));
        } else {
            int[] itemStock = new int[unit_set.size()];
            for (int i = 0; i < data.size(); i++) {
                itemStock[0] += data.get(i).getStock_set().get(0);
                itemStock[1] += data.get(i).getStock_set().get(1);
            }
            tvCount.setText(itemStock[0] + unit_set.get(0) + itemStock[1] + unit_set.get(1));
        }
    }
}
