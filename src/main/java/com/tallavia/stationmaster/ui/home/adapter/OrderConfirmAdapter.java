/*
 * Binds order-confirmation groups, each with a nested vertical list of its cart lines, an optional
 * extra-info line, the total piece count and the group's total price. The nested list gets a new
 * OrderConfirmGoodsAdapter on each bind, which receives both the group's cart set and the group
 * itself.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.OrderConfirmModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;

import java.util.List;

public class OrderConfirmAdapter extends BaseQuickAdapter<OrderConfirmModel.DataBean.ResultsBean, BaseViewHolder> {

    public OrderConfirmAdapter(List<OrderConfirmModel.DataBean.ResultsBean> data) {
        super(R.layout.item_order_confirm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConfirmModel.DataBean.ResultsBean item) {
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        // The decoration count marks a recycled row as already set up, so the layout manager and
        // the 10dp spacing are attached once rather than adding a spacer on every bind.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(mContext, R.dimen.dp_10));
        }
        mRecyclerView.setAdapter(new OrderConfirmGoodsAdapter(item.getMcarts_set(), item));

        TextView tvYouhui = helper.getView(R.id.tvYouhui);
        // Only an exactly empty string hides the line. The equals check is also false for null, so
        // the line is shown in that case.
        if ("".equals(item.getExtra_info())) {
            tvYouhui.setVisibility(View.GONE);
        } else {
            tvYouhui.setVisibility(View.VISIBLE);
            tvYouhui.setText(item.getExtra_info());
        }

        // Counts pieces rather than lines: cart lines with counts 2 and 3 give 5.
        helper.setText(R.id.tvGoodsCount, "共" + String.valueOf(getCount(item.getMcarts_set())) + "件");
        helper.setText(R.id.tvTotalMoney, StringUtils.formatMoney(item.getGoods_total_price()));
    }

    /**
     * Sums getCount over the cart lines; an empty set gives 0.
     */
    private int getCount(List<OrderConfirmModel.DataBean.ResultsBean.McartsSetBean> set) {
        int count = 0;
        for (int i = 0; i < set.size(); i++) {
            count += set.get(i).getCount();
        }
        return count;
    }
}
