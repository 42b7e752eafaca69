/*
 * Binds each balance-history record to a row of item_my_balance. convert picks the icon, type
 * label and reference number from the record's types code. It then prefixes the formatted amount
 * with a sign taken from its direct code and shows the finish time. The adapter keeps no state of
 * its own: the list given to the constructor goes to BaseQuickAdapter, which calls convert each
 * time a row is bound.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.BalanceListModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * 余额
 */
public class BalanceListAdapter extends BaseQuickAdapter<BalanceListModel.DataBean.ResultsBean, BaseViewHolder> {

    public BalanceListAdapter(List<BalanceListModel.DataBean.ResultsBean> datas) {
        super(R.layout.item_my_balance, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceListModel.DataBean.ResultsBean item) {
        ImageView ivPic = helper.getView(R.id.ivPic);
        TextView tvTypes = helper.getView(R.id.tvTypes); // 余额类型
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum); // 订单号
        TextView tvJine = helper.getView(R.id.tvJine); // 金额
        TextView tvTime = helper.getView(R.id.tvTime); // 时间

        // 余额类型
        switch (item.getTypes()) {
            // Codes 0 to 2 are top-ups and show the recharge order number. Code 3 shows the return
            // order, 4 and 5 the total order, 7 the near-expiry activity order, and 6 sets the
            // number to empty. A code outside 0 to 7 matches no case, so the icon, label and
            // number are left as they were.
            case 0:
                // 微信充值
                ivPic.setImageResource(R.mipmap.wechat_2);
                tvTypes.setText("微信充值");
                tvOrderNum.setText("充值单号：" + item.getOrder_num());
                break;
            case 1:
                // 支付宝充值
                ivPic.setImageResource(R.mipmap.zhifubao);
                tvTypes.setText("支付宝充值");
                tvOrderNum.setText("充值单号：" + item.getOrder_num());
                break;
            case 2:
                // 银联充值
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("银联充值");
                tvOrderNum.setText("充值单号：" + item.getOrder_num());
                break;
            case 3:
                // 退货充值
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("退货充值");
                tvOrderNum.setText("退货单号：" + item.getM_back_order());
                break;
            case 4:
                // 下单付
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("下单付款");
                tvOrderNum.setText("订单号:" + item.getM_total_order());
                break;
            case 5:
                // 车销付
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("车销付款");
                tvOrderNum.setText("订单号:" + item.getM_total_order());
                break;
            case 6:
                // 提现
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("提现");
                tvOrderNum.setText("");
                break;
            case 7:
                // 临期活动补差价
                ivPic.setImageResource(R.mipmap.yue_qian);
                tvTypes.setText("临期活动补差价");
                tvOrderNum.setText("活动单号:" + item.getM_near_action());
                break;
        }

        // 判断金额增减
        switch (item.getDirect()) {
            // 增加余额
            case 0:
                // Direct 0 adds to the balance and 1 subtracts from it; for example, a price of
                // 12.5 with direct 1 shows a minus sign before formatMoney's text for 12.5. Any
                // other direct value leaves the amount text unchanged.
                tvJine.setText("+" + StringUtils.formatMoney(item.getPrice()));
                break;
            // 减少余额
            case 1:
                tvJine.setText("-" + StringUtils.formatMoney(item.getPrice()));
                break;
        }

        tvTime.setText(item.getFinish_time());
    }
}
