/*
 * Binds each return request to a single-goods row: one image, goods name, joined spec options,
 * unit price, quantity with its unit and total. A review-stage label, a timestamp and the action
 * buttons are chosen by status. There is no nested list, because each request carries one goods
 * entry. No listener is passed in, so button taps reach the caller only through the library's
 * item-child click callback.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderReturnModle;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class MyOrderReturnAdapter extends BaseQuickAdapter<MyOrderReturnModle.DataBean.ResultsBean, BaseViewHolder> {

    public MyOrderReturnAdapter(List<MyOrderReturnModle.DataBean.ResultsBean> data) {
        // Every return request row inflates item_my_order_return.
        super(R.layout.item_my_order_return, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderReturnModle.DataBean.ResultsBean item) {
        TextView tvOrderNum = helper.getView(R.id.tvOrderNum);
        TextView tvStatus = helper.getView(R.id.tvStatus);

        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvNum = helper.getView(R.id.tvNum);
        TextView tvGoodsNum = helper.getView(R.id.tvGoodsNum);
        TextView tvTotalMoney = helper.getView(R.id.tvTotalMoney);

        TextView tvPayTime = helper.getView(R.id.tvPayTime);

        LinearLayout llAction = helper.getView(R.id.llAction);
        TextView tvButGray = helper.getView(R.id.tvButGray);
        TextView tvButGreen = helper.getView(R.id.tvButGreen);

        tvOrderNum.setText("订单号："+ item.getOrder_num());
        // Handled statuses are 0 to 9 and -1. The pairs 2/3, 4/5 and 7/-1 each share a label and
        // time field.
        switch (item.getStatus()){
            case 0:
                tvStatus.setText("待审核");
                // The time shown follows the stage: application time at 0, check time for 1 to 5,
                // receive time for 7 and -1, pay time at 8, and finish time for 6 and 9.
                tvPayTime.setText("申请时间：" + item.getCreate_time());
                // Among the handled statuses, llAction is visible only for 1, 6, 8 and 9, and each
                // of those hides tvButGray, so for handled statuses the gray button is never
                // visible.
                llAction.setVisibility(View.GONE);
                break;
            case 1:
                tvStatus.setText("审核拒绝");
                tvPayTime.setText("审核时间：" + item.getCheck_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                break;
            case 2:
            case 3:
                tvStatus.setText("审核通过，待司机出发");
                tvPayTime.setText("审核时间：" + item.getCheck_time());
                llAction.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                tvStatus.setText("审核通过，司机已出发，待提货");
                tvPayTime.setText("审核时间：" + item.getCheck_time());
                llAction.setVisibility(View.GONE);
                break;
            case 6:
                tvStatus.setText("商品有误，司机拒绝提货");
                tvPayTime.setText("关闭时间：" + item.getFinish_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                break;
            case 7:
            case -1:
                tvStatus.setText("司机已提货，待退款");
                tvPayTime.setText("拉货时间：" + item.getRecive_time());
                llAction.setVisibility(View.GONE);
                break;
            case 8:
                tvStatus.setText("待确认收款");
                tvPayTime.setText("退款时间：" + item.getPay_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                // Status 8 is the only case whose green button is labelled as confirming the
                // refund rather than deleting the order.
                tvButGreen.setText("确认收款");
                break;
            case 9:
                tvStatus.setText("已完成");
                tvPayTime.setText("完成时间：" + item.getFinish_time());
                llAction.setVisibility(View.VISIBLE);
                tvButGray.setVisibility(View.GONE);
                tvButGreen.setText("删除订单");
                break;
        }

        // GlideUtil builds a rounded image load with radius 5 for the request's single goods
        // image.
        GlideUtil.GlideWithCropRound(mContext, item.getImage(),5).into(ivGoodsPic);
        tvGoodsName.setText(item.getGoods_name());
        // Spec options arrive as a list and are joined into one string by
        // StringUtils.listToString.
        tvGoodsValues.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvNum.setText(String.valueOf(item.getCount()));
        // The count sentence ends with the item's own play unit instead of the fixed wording the
        // sale-order adapters use.
        tvGoodsNum.setText("共" + item.getCount() + item.getPlay_unit());
        tvTotalMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));

        // Both button ids are registered on each bind so that taps reach the item-child click
        // callback whichever status is shown.
        helper.addOnClickListener(R.id.tvButGray);
        helper.addOnClickListener(R.id.tvButGreen);
    }
}
