/*
 * Binds each purchase order to a card showing the order number, a status label and timestamp,
 * action buttons, a payment block, totals and a nested list of the order's goods. Nested rows are
 * drawn by MyOrderYaohuoItemAdapter. It receives the order status, the goods list, the
 * MyItemClickClickListener and this row's position, all taken at bind time. A tap on a whole
 * nested row goes to the same listener with the outer and inner positions. Taps on the two buttons
 * go to the library's item-child click callback.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.Interface.MyItemClickClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class MyOrderYaohuoAdapter extends BaseQuickAdapter<MyOrderYaohuoModle.DataBean.ResultsBean, BaseViewHolder> {
    /**
     * Passed into each nested adapter and also called by the nested row click handler below; if it
     * is null, that handler does nothing.
     */
    private MyItemClickClickListener listener;
    public MyOrderYaohuoAdapter(List<MyOrderYaohuoModle.DataBean.ResultsBean> data, MyItemClickClickListener myItemClickClickListener) {
        super(R.layout.item_my_order_yaohuo, data);
        this.listener = myItemClickClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderYaohuoModle.DataBean.ResultsBean item) {
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum);
        TextView tvStatus = helper.getView(R.id.tvStatus);
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        TextView tvGoodsCount = helper.getView(R.id.tvGoodsCount);
        TextView tvGoodsMoney = helper.getView(R.id.tvGoodsMoney);

        TextView tvPayTime = helper.getView(R.id.tvPayTime);

        LinearLayout llAction = helper.getView(R.id.llAction);
        TextView tvButGray = helper.getView(R.id.tvButGray);
        TextView tvButGreen = helper.getView(R.id.tvButGreen);

        LinearLayout llPayInfo = helper.getView(R.id.llPayInfo);
        TextView tvPayMoney = helper.getView(R.id.tvPayMoney);


        tvOrderNum.setText("订单号：" + item.getOrder_num());
        // Statuses 0 to 5 are handled. Every handled branch sets llPayInfo explicitly because
        // holders are recycled: it is hidden for 0 (awaiting payment) and 4 (closed) and shown for
        // the rest.
        switch (item.getStatus()) {
            case 0:
                tvStatus.setText("待付款");
                tvPayTime.setText("下单时间：" + item.getCreate_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.VISIBLE);
                tvButGray.setText("取消订单");
                tvButGreen.setText("立即支付");
                llPayInfo.setVisibility(View.GONE);
                break;
            case 1:
                tvStatus.setText("待发货");
                tvPayTime.setText("付款时间：" + item.getPay_time());
                llAction.setVisibility(View.GONE);
                llPayInfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvStatus.setText("运输中");
                // Statuses 2 and 5 both show the send time and both offer confirm-receipt; 3 and 4
                // show the end time and offer delete.
                tvPayTime.setText("发货时间：" + item.getSend_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("确认收货");
                llPayInfo.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvStatus.setText("已完成");
                tvPayTime.setText("完成时间：" + item.getEnd_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                llPayInfo.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvStatus.setText("已关闭");
                tvPayTime.setText("关闭时间：" + item.getEnd_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                llPayInfo.setVisibility(View.GONE);
                break;
            case 5:
                tvStatus.setText("已送达");
                tvPayTime.setText("发货时间：" + item.getSend_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("确认收货");
                llPayInfo.setVisibility(View.VISIBLE);
                break;
        }
        tvGoodsCount.setText("共" + item.getCount() + "件商品");
        // The goods total uses total_play_price, while the paid amount uses pay_price.
        tvGoodsMoney.setText("¥" + StringUtils.formatMoney(item.getTotal_play_price()));
        // The paid amount is written on each bind whether or not llPayInfo is visible.
        tvPayMoney.setText("¥" + StringUtils.formatMoney(item.getPay_price()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // The position passed here is fixed when the row is bound, while the handler below reads
        // helper.getLayoutPosition() at tap time.
        MyOrderYaohuoItemAdapter adapter = new MyOrderYaohuoItemAdapter(item.getStatus(),item.getGoods_order_set(),listener,helper.getLayoutPosition());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener!=null){
                    // This handler always passes 0 as the fifth argument.
                    listener.onItemClick(adapter, view,helper.getLayoutPosition(), position,0);
                }
            }
        });
        // Registered on each bind, so whichever button is visible for the current status reports
        // its taps through the item-child click callback.
        helper.addOnClickListener(R.id.tvButGray);
        helper.addOnClickListener(R.id.tvButGreen);
    }
}
