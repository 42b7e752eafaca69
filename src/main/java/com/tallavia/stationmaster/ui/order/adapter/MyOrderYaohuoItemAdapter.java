/*
 * Binds one goods group of an order into a row, using the order status passed in at construction.
 * It builds a nested vertical SKU list with MyOrderYaohuoGoodsAdapter and fills a price summary
 * whose wording and visibility depend on that status. Taps on a nested SKU row go to the shared
 * listener with three indices. These are the outer order index fixed at construction, this row's
 * layout position at tap time, and the SKU position inside the row.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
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

public class MyOrderYaohuoItemAdapter extends BaseQuickAdapter<MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean, BaseViewHolder> {

    private MyItemClickClickListener listener;

    /**
     * Index of the enclosing order in the parent list, passed unchanged as the first index of
     * every forwarded click.
     */
    private int position1;
    /**
     * Order status that selects the price-label branch in convert; it is the same for every row of
     * this adapter.
     */
    private int status;


    public MyOrderYaohuoItemAdapter(int status,List<MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean> data, MyItemClickClickListener listener, int position1) {
        super(R.layout.item_my_order_yaohuo_item, data);
        this.listener = listener;
        this.position1 = position1;
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean item) {
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        TextView tvPrice1 = helper.getView(R.id.tvPrice1);
        TextView tvPrice = helper.getView(R.id.tvPrice);

        // A fresh nested adapter is built on every bind, so a recycled row never keeps the SKUs of
        // the group it showed before.
        MyOrderYaohuoGoodsAdapter recyclerViewAdatper = new MyOrderYaohuoGoodsAdapter(item.getSku_order_set(), item.getGoods_name());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(recyclerViewAdatper);

        recyclerViewAdatper.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // getLayoutPosition is read when the tap happens, not at bind time, so the row
                    // index stays correct after rows above it move.
                    listener.onItemClick(adapter, view, position1, helper.getLayoutPosition(), position);
                }
            }
        });

        // Status 0 shows the amount due, statuses 1, 2, 3 and 5 show the amount paid, and 4 hides
        // both price views.
        switch (status) {
            case 0:
                tvPrice1.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
                // An empty reduce string means no discount, so only the bare label is shown.
                // Otherwise the discount is the old total minus the paid total; for example, old
                // 100 and paid 80 give a discount part of 20 before formatting.
                if ("".equals(item.getReduce())){
                    tvPrice1.setText(" 需付款￥");
                }else {
                    tvPrice1.setText("总价￥" + StringUtils.formatMoney(item.getTotal_old_play_price()) + " 优惠￥" +
                            StringUtils.formatMoney(item.getTotal_old_play_price()-item.getTotal_play_price()) + " 需付款￥");
                }
                tvPrice.setText(StringUtils.formatMoney(item.getTotal_play_price()));
                break;
            case 2:
            case 5:
            case 3:
            case 1:
                tvPrice1.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
                if ("".equals(item.getReduce())){
                    tvPrice1.setText(" 实付款￥");
                }else {
                    tvPrice1.setText("总价￥" + StringUtils.formatMoney(item.getTotal_old_play_price()) + " 优惠￥" +
                            StringUtils.formatMoney(item.getTotal_old_play_price()-item.getTotal_play_price()) + " 实付款￥");
                }
                tvPrice.setText(StringUtils.formatMoney(item.getTotal_play_price()));
                break;

            case 4:
                tvPrice1.setVisibility(View.GONE);
                tvPrice.setVisibility(View.GONE);
                break;
        }
    }
}
