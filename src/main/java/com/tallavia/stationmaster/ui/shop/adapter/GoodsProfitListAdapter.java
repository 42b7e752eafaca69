/*
 * Binds profit records to product rows. Each row shows name, rounded image, category, brand,
 * specification options, purchase and retail prices, and the profit amount and percentage from the
 * item's profit info. Every money value passes through StringUtils.formatMoney.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.GoodsProfitListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class GoodsProfitListAdapter extends BaseQuickAdapter<GoodsProfitListModel.DataBean.ResultsBean, BaseViewHolder> {

    public GoodsProfitListAdapter(List<GoodsProfitListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_goods_profit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsProfitListModel.DataBean.ResultsBean item) {

        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvBrand = helper.getView(R.id.tvBrand);
        TextView tvGuigeTag = helper.getView(R.id.tvGuigeTag);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = helper.getView(R.id.tvRetailPrice);

        TextView tvProfit = helper.getView(R.id.tvProfit);
        TextView tvProfitPercent = helper.getView(R.id.tvProfitPercent);

        tvGoodsName.setText(item.getGoods_name());
        // Loads the item image through GlideUtil's round-crop helper, passing 5, into the rounded
        // image view.
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        // The option list must be non-null, since size() is called on it. With no options the tag
        // becomes INVISIBLE rather than GONE, keeping its space. The text is cleared so a recycled
        // row does not keep the previous item's specs.
        if (item.getSpecoption_set().size() > 0) {
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        } else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        tvProfit.setText(StringUtils.formatMoney(item.getProfit_info().getProfit()));
        // The percentage passes through the same money formatter and gets a trailing percent sign.
        tvProfitPercent.setText(StringUtils.formatMoney(item.getProfit_info().getPercent()) + "%");

    }
}
