/*
 * Binds stock-in records to a list. Each entry shows time, purchase unit price, amount and total
 * purchase price. A divider appears above every entry except the first.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsInModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class ShopGoodsInAdapter extends BaseQuickAdapter<ShopGoodsInModel.DataBean.ResultsBean, BaseViewHolder> {

    public ShopGoodsInAdapter(List<ShopGoodsInModel.DataBean.ResultsBean> data) {
        super(R.layout.item_shop_goods_in, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodsInModel.DataBean.ResultsBean item) {
        View line = helper.getView(R.id.line);
        // Layout position 0 hides the divider and every other row shows it again. The else branch
        // is needed because a recycled view can carry the earlier visibility.
        if (helper.getLayoutPosition() == 0)
            line.setVisibility(View.GONE);
        else
            line.setVisibility(View.VISIBLE);

        TextView tvTime = helper.getView(R.id.tvTime);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvInCount = helper.getView(R.id.tvInCount);
        TextView tvInMoney = helper.getView(R.id.tvInMoney);

        tvTime.setText(item.getCreate_time());
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvInMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));
        // The amount is converted with String.valueOf, while both prices go through formatMoney.
        tvInCount.setText(String.valueOf(item.getAmount()));

    }
}
