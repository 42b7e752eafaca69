/*
 * Shows each batch of a return as a row with its production-to-expiry date range, joined by 至, and
 * its count prefixed with x.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.BatchSetBean;

import java.util.List;

public class ReturnBatchAdapter extends BaseQuickAdapter<BatchSetBean, BaseViewHolder> {
    public ReturnBatchAdapter( List<BatchSetBean> items) {
        super(R.layout.item_return_batch, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, BatchSetBean item) {
        TextView tvBatch = helper.getView(R.id.tvBatch);
        TextView tvCount = helper.getView(R.id.tvCount);

        tvBatch.setText(item.getProduct_date() + "至" +item.getExpire_date());
        // The count is concatenated into a string, so it is never passed to setText as a resource
        // id.
        tvCount.setText("x" + item.getCount());
    }
}
