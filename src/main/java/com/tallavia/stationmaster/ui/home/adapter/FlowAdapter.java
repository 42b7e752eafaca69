/*
 * Turns each ReduceBean promotion into a single text line whose wording depends on its type: a
 * spend threshold with money off, with a discount rate, or with a gift.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.ReduceBean;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class FlowAdapter extends BaseQuickAdapter<ReduceBean, BaseViewHolder> {
    public FlowAdapter(List<ReduceBean> data) {
        super(R.layout.item_home_huodong_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReduceBean item) {
        TextView tvHuodong = helper.getView(R.id.tvHuodong);

        // Type 0 reads as threshold then cut, 1 as threshold then discount, 2 as threshold then
        // the gift text; any other type leaves the text view as it was.
        switch (item.getTypes()) {
            case 0:
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getFull()) + "减" + StringUtils.formatMoney(item.getCut()));
                break;
            case 1:
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getFull()) + "打" + StringUtils.formatMoney(item.getDiscount()) + "折");
                break;
            case 2:
                // Only the money fields pass through formatMoney; the gift value is appended as
                // given.
                tvHuodong.setText("满" + StringUtils.formatMoney(item.getFull()) + "赠" + item.getGive());
                break;
        }
    }
}
