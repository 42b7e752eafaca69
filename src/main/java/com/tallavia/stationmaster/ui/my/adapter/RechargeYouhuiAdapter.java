/*
 * Shows each recharge tier as two texts: tvRecharge gets getFull() as a string, and tvGain gets
 * getReal() placed between the fixed labels 到账 and 元. For a tier whose getReal() returns the int
 * 110, the second text reads 到账110元.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.RechargeYouhuiModel;

import java.util.List;

/**
 * @description: 充值优惠
 */
public class RechargeYouhuiAdapter extends BaseQuickAdapter<RechargeYouhuiModel.DataBean, BaseViewHolder> {
    public RechargeYouhuiAdapter(List<RechargeYouhuiModel.DataBean> data) {
        super(R.layout.item_my_recharge_youhui, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeYouhuiModel.DataBean item) {
        TextView tvRecharge = (TextView) helper.getView(R.id.tvRecharge);
        TextView tvGain = (TextView) helper.getView(R.id.tvGain);

        tvRecharge.setText(String.valueOf(item.getFull()));
        tvGain.setText("到账" + String.valueOf(item.getReal()) + "元");
    }
}
