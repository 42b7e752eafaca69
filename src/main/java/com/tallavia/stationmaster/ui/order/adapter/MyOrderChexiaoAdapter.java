/*
 * Binds each order to a card row showing the order number, a status label and timestamp, action
 * buttons, totals and a nested vertical list of the order's SKUs. For each bound row, convert
 * flattens the order's goods into SKU beans tagged with their goods name and hands them to a new
 * MyOrderChexiaoGoodsAdapter. Taps on the two action buttons go to the library's item-child click
 * callback. Taps on a nested SKU row go to the MyItemClickListener given at construction, with
 * both the outer row position and the inner position.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.Interface.MyItemClickListener;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoGoodsBean;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderChexiaoAdapter extends BaseQuickAdapter<MyOrderChexiaoModel.DataBean.ResultsBean, BaseViewHolder> {
    /**
     * Called from the nested SKU row click handler in convert; if it is null, those taps do
     * nothing.
     */
    private MyItemClickListener listener;
    public MyOrderChexiaoAdapter(List<MyOrderChexiaoModel.DataBean.ResultsBean> data, MyItemClickListener myItemClickListener) {
        // Every order row inflates item_my_order_chexiao, and data is the list the library
        // displays and binds by position.
        super(R.layout.item_my_order_chexiao, data);
        this.listener = myItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderChexiaoModel.DataBean.ResultsBean item) {
        // Views are looked up on every bind, and the holder is reused across orders, so each view
        // changed below must be set again on every path.
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum);
        TextView tvStatus = helper.getView(R.id.tvStatus);
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        TextView tvGoodsCount = helper.getView(R.id.tvGoodsCount);
        TextView tvGoodsMoney = helper.getView(R.id.tvGoodsMoney);

        TextView tvPayTime = helper.getView(R.id.tvPayTime);

        LinearLayout llAction = helper.getView(R.id.llAction);
        TextView tvButGray = helper.getView(R.id.tvButGray);
        TextView tvButGreen = helper.getView(R.id.tvButGreen);

        tvOrderNum.setText("订单号：" + item.getOrder_num());
        // Statuses 0, 1, 3, 4 and 5 get a label; any other status clears them. Status 0 is the
        // only branch that makes tvButGray visible. Any branch that shows llAction must also set tvButGray, because the
        // holder may come from a row where it was hidden.
        switch (item.getStatus()) {
            case 0:
                tvStatus.setText("待付款");
                // Each status shows its own time field: creation time for 0, pay time for 1, end
                // time for 3 and 4, and receive time for 5.
                tvPayTime.setText("下单时间：" + item.getCreate_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.VISIBLE);
                tvButGray.setText("取消订单");
                // tvButGreen's text is set in every branch that shows llAction, so the visible
                // label always matches the current status.
                tvButGreen.setText("立即支付");
                break;
            case 1:
                tvStatus.setText("待发货");
                tvPayTime.setText("付款时间：" + item.getPay_time());
                llAction.setVisibility(View.GONE);
                break;
            case 3:
                tvStatus.setText("已完成");
                tvPayTime.setText("成交时间：" + item.getEnd_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                break;
            case 4:
                tvStatus.setText("已关闭");
                tvPayTime.setText("关闭时间：" + item.getEnd_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                break;
            case 5:
                tvStatus.setText("已送达");
                tvPayTime.setText("送达时间：" + item.getReceive_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("确认收货");
                break;
            default:
                tvStatus.setText("");
                tvPayTime.setText("");
                llAction.setVisibility(View.GONE);
                break;
        }
        // Count and total come from fields on the order itself, not from summing the SKU list
        // below; the total is formatted by StringUtils.formatMoney and prefixed with a yen sign.
        tvGoodsCount.setText("共" + item.getCount() + "件商品");
        tvGoodsMoney.setText("¥" + StringUtils.formatMoney(item.getTotal_play_price()));

        // A new layout manager and a new nested adapter are created on each bind, so a recycled
        // row shows only the current order's SKUs.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Flatten all SKUs of all goods into one list, each carrying its goods name
        List<MyOrderChexiaoGoodsBean> beanList = new ArrayList<>();
        // Example: two goods with 2 and 1 SKUs give a three-entry list, ordered goods by goods and
        // SKU by SKU. Calling size() throws if getGoods_order_set() or any getSku_order_set()
        // returns null.
        for(int i=0;i<item.getGoods_order_set().size();i++){
            for(int j=0;j<item.getGoods_order_set().get(i).getSku_order_set().size();j++){
                MyOrderChexiaoGoodsBean bean = item.getGoods_order_set().get(i).getSku_order_set().get(j);
                // The name is set on the object taken from the SKU list, and
                // MyOrderChexiaoGoodsAdapter reads it back through getGoods_name.
                bean.setGoods_name(item.getGoods_order_set().get(i).getGoods_name());
                beanList.add(bean);
            }
        }
        MyOrderChexiaoGoodsAdapter adapter = new MyOrderChexiaoGoodsAdapter(beanList);
        mRecyclerView.setAdapter(adapter);
        // Registering both button ids on each bind sends their taps to the adapter's item-child
        // click callback; a hidden button cannot be tapped.
        helper.addOnClickListener(R.id.tvButGray);
        helper.addOnClickListener(R.id.tvButGreen);
        // The handler reads helper.getLayoutPosition() when the tap happens rather than at bind
        // time, so the outer position follows rows that shift after binding.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener!=null){
                    listener.onItemClick(adapter, view,helper.getLayoutPosition(), position);
                }
            }
        });
    }
}
