/*
 * Shows a list of batch strings and draws the one equal to the stored choice in the title_bg
 * color, every other one in black_light. The choice is set from outside, and the list must be
 * re-bound before the colors change.
 */
package com.tallavia.stationmaster.ui.inventory.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;

import java.util.List;

public class BatchSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Compared with equals against each item on every bind. It must not be null, because convert
     * calls equals on it.
     */
    private String choose = "";

    public BatchSelectAdapter(List<String> data) {
        super(R.layout.item_batch_select, data);
    }

    /**
     * Only stores the value. It does not call notifyDataSetChanged, so rows already drawn keep
     * their old color until the caller refreshes the adapter.
     */
    public void setClickPosition(String position) {
        this.choose = position;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView tvBatch = helper.getView(R.id.tvBatch);
        tvBatch.setText(item);
        if (choose.equals(item)){
            tvBatch.setTextColor(mContext.getResources().getColor(R.color.title_bg));
        }else {
            tvBatch.setTextColor(mContext.getResources().getColor(R.color.black_light));
        }
    }
}
