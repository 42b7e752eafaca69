/*
 * The middle level of the complaint order picker: for each goods order it nests a list of its SKU
 * lines and shows a price summary beneath them. ComplaintOrderChooseAdapter creates one per order,
 * and this adapter creates a ComplaintOrderChooseGoodsAdapter per goods order.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.ComplaintOrderModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * 我要投诉-选择商品
 */
public class ComplaintOrderChooseItemAdapter extends BaseQuickAdapter<ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean, BaseViewHolder> {

    public ComplaintOrderChooseItemAdapter(List<ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean> datas) {
        super(R.layout.item_my_order_yaohuo_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean item) {
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView); // 商品订单
        TextView tvPrice1 = helper.getView(R.id.tvPrice1);
        TextView tvPrice = helper.getView(R.id.tvPrice);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 商品订单
        ComplaintOrderChooseGoodsAdapter adapter = new ComplaintOrderChooseGoodsAdapter(item.getSku_order_set());
        mRecyclerView.setAdapter(adapter);

        // 折扣信息
        if ("".equals(item.getReduce())) {
            // 无折扣信息
            tvPrice1.setText(" 实付款￥");
        } else {
            // A non-empty reduce string means a discount applies, so the line shows the old total
            // and the saving, worked out as old total minus paid total. For example, old 100 and
            // paid 85 shows 优惠 with formatMoney(15). The paid amount itself goes in tvPrice.
            tvPrice1.setText("总价￥" + StringUtils.formatMoney(item.getTotal_old_play_price()) +
                    " 优惠￥" + StringUtils.formatMoney(item.getTotal_old_play_price() - item.getTotal_play_price()) +
                    " 实付款￥");
        }
        tvPrice.setText(StringUtils.formatMoney(item.getTotal_play_price())); // 总金额
    }
}
