/*
 * Binds alert records that carry dates to product rows. Each row shows the product fields,
 * production and expiry dates, stock count and stock value. It also has a stock block whose label
 * is rewritten to a near-expiry unit label showing the item's play unit.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.LinqiAlertListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class LinqiAlertListAdapter extends BaseQuickAdapter<LinqiAlertListModel.DataBean.ResultsBean, BaseViewHolder> {

    public LinqiAlertListAdapter(List<LinqiAlertListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_linqi_alert, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinqiAlertListModel.DataBean.ResultsBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvBrand = helper.getView(R.id.tvBrand);
        TextView tvGuigeTag = helper.getView(R.id.tvGuigeTag);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = helper.getView(R.id.tvRetailPrice);

        LinearLayout llStock = helper.getView(R.id.llStock);
        TextView tvStockTag = helper.getView(R.id.tvStockTag);
        TextView tvStock = helper.getView(R.id.tvStock);

        TextView tvProductTime = helper.getView(R.id.tvProductTime);
        TextView tvEndTime = helper.getView(R.id.tvEndTime);
        TextView tvStockCount = helper.getView(R.id.tvStockCount);
        TextView tvStockMoney = helper.getView(R.id.tvStockMoney);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        // The option list must be non-null. When it is empty, the tag is hidden but keeps its
        // space, and recycled spec text is cleared.
        if (item.getSpecoption_set().size() > 0) {
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        } else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        // Dates are set unchanged, so their format is whatever getProduct_date and getExpire_date
        // return.
        tvProductTime.setText(item.getProduct_date());
        tvEndTime.setText(item.getExpire_date());
        // These use dedicated stock-count and stock-money views, whereas the inventory alert rows
        // reuse tvCount and tvMoney.
        tvStockCount.setText(String.valueOf(item.getStock()));
        tvStockMoney.setText(StringUtils.formatMoney(item.getStock_price()));

        llStock.setVisibility(View.VISIBLE);
        // The label means near-expiry unit. The value shown is getPlay_unit, not the retail unit
        // shown in the inventory alert list.
        tvStockTag.setText("临期单位：");
        tvStock.setText(item.getPlay_unit());
    }
}
