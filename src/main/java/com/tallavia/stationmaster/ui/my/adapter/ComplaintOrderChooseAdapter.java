/*
 * Renders the orders a user can pick from when filing a complaint. Each row shows the order
 * number, status, goods count, formatted total and a time line chosen by status. The goods appear
 * through a nested ComplaintOrderChooseItemAdapter, which in turn nests
 * ComplaintOrderChooseGoodsAdapter, so the three adapters form the order, goods-order and SKU
 * levels.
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
 * 我要投诉-选择订单
 */
public class ComplaintOrderChooseAdapter extends BaseQuickAdapter<ComplaintOrderModel.DataBean.ResultsBean, BaseViewHolder> {

    public ComplaintOrderChooseAdapter(List<ComplaintOrderModel.DataBean.ResultsBean> datas) {
        super(R.layout.item_my_complaint_order_choose, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintOrderModel.DataBean.ResultsBean item) {
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum); // 订单号
        TextView tvStatus = helper.getView(R.id.tvStatus); // 订单状态
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView); // 商品订单
        TextView tvGoodsCount = helper.getView(R.id.tvGoodsCount); // 共几件商品
        TextView tvGoodsMoney = helper.getView(R.id.tvGoodsMoney); // 合计
        TextView tvPayTime = helper.getView(R.id.tvPayTime); // 下单时间、付款时间、发货时间、收货时间、关闭时间

        tvOrderNum.setText("订单号：" + item.getOrder_num());

        // The status picks both the label and the timestamp: 0 shows creation, 1 payment, 2
        // shipping, 3 and 5 receipt, and 4 closing. For example, status 2 shows 待收货 with the send
        // time. A status outside 0 to 5 sets neither view here.
        switch (item.getStatus()) {
            case 0:
                // 待付款
                tvStatus.setText("待付款");
                tvPayTime.setText("下单时间：" + item.getCreate_time());
                break;
            case 1:
                // 待发货
                tvStatus.setText("待发货");
                tvPayTime.setText("付款时间：" + item.getPay_time());
                break;
            case 2:
                // 待收货
                tvStatus.setText("待收货");
                tvPayTime.setText("发货时间：" + item.getSend_time());
                break;
            case 3:
                // 已完成
                tvStatus.setText("已完成");
                tvPayTime.setText("收货时间：" + item.getReceive_time());
                break;
            case 4:
                // 已关闭
                tvStatus.setText("已关闭");
                tvPayTime.setText("关闭时间：" + item.getEnd_time());
                break;
            case 5:
                // 已送达
                tvStatus.setText("已送达");
                tvPayTime.setText("收货时间：" + item.getReceive_time());
                break;
        }

        tvGoodsCount.setText("共" + item.getCount() + "件商品");
        tvGoodsMoney.setText("¥" + StringUtils.formatMoney(item.getTotal_play_price()));

        // A new layout manager and adapter are created on every bind, so the nested list shows
        // this item's goods_order_set even when the row view is recycled.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 商品订单
        ComplaintOrderChooseItemAdapter adapter = new ComplaintOrderChooseItemAdapter(item.getGoods_order_set());
        mRecyclerView.setAdapter(adapter);
    }
}
