/*
 * Lists the goods groups of an order detail. Each row shows a discount-aware price summary and a
 * nested SKU list built by OrderDetailsGoodsAdapter. The visible count is capped at two groups
 * unless setItemCount(1) expands it.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.OrderDetailsModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class OrderDetailsAdapter extends BaseQuickAdapter<OrderDetailsModel.DataBean.GoodsOrderSetBean, BaseViewHolder> {

    /**
     * Same list reference passed to super, kept here so getItemCount can read its full size.
     */
    private List<OrderDetailsModel.DataBean.GoodsOrderSetBean> data;

    /**
     * 1 means show every group; any other value, including the default 2, collapses the list to at
     * most two rows.
     */
    private int tag = 2;

    public OrderDetailsAdapter(List<OrderDetailsModel.DataBean.GoodsOrderSetBean> data) {
        super(R.layout.item_order_details, data);
        this.data=data;
    }

    /**
     * Only stores the flag and does not notify the RecyclerView, so the caller must refresh the
     * adapter for the new count to take effect.
     */
    public void setItemCount(int tag){
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // For example, with 5 groups, tag 1 gives 5 and any other tag gives 2; with 2 or fewer
        // groups the real size is returned whatever the tag.
        if (data.size()>2){
            if (tag==1){
                return data.size();
            }else {
                return 2;
            }
        }else {
            return data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsModel.DataBean.GoodsOrderSetBean item) {
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        TextView tvGoodsCount = helper.getView(R.id.tvGoodsCount);
        TextView tvGoodsMoney = helper.getView(R.id.tvGoodsMoney);

        // An empty reduce means no discount; otherwise the label shows the old total, the discount
        // as old minus paid, and then the amount paid.
        if ("".equals(item.getReduce())){
            tvGoodsCount.setText(" 实付款￥");
        }else {
            tvGoodsCount.setText("总价￥" + StringUtils.formatMoney(item.getTotal_old_play_price()) + " 优惠￥" +
                    StringUtils.formatMoney(item.getTotal_old_play_price()-item.getTotal_play_price()) + " 实付款￥");
        }
        tvGoodsMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A new SKU adapter per bind keeps recycled rows from showing the previous group's items.
        mRecyclerView.setAdapter(new OrderDetailsGoodsAdapter(item.getSku_order_set()));
    }
}
