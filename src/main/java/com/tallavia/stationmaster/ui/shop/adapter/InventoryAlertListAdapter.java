/*
 * Binds inventory alert records to product rows. Each row shows the product fields, the stock
 * quantity and stock value in the count and money fields, and a stock block whose label and value
 * are rewritten to show the retail unit. The quantity and value come from getStock and
 * getStock_price rather than the count fields the SKU adapters use.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.InventoryAlertListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class InventoryAlertListAdapter extends BaseQuickAdapter<InventoryAlertListModel.DataBean.ResultsBean, BaseViewHolder> {

    public InventoryAlertListAdapter(List<InventoryAlertListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_high_inventory_alert, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InventoryAlertListModel.DataBean.ResultsBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvBrand = helper.getView(R.id.tvBrand);
        TextView tvGuigeTag = helper.getView(R.id.tvGuigeTag);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = helper.getView(R.id.tvRetailPrice);

        TextView tvCount = helper.getView(R.id.tvCount);
        TextView tvMoney = helper.getView(R.id.tvMoney);

        LinearLayout llStock = helper.getView(R.id.llStock);
        TextView tvStockTag = helper.getView(R.id.tvStockTag);
        TextView tvStock = helper.getView(R.id.tvStock);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        // The option list must be non-null. When it is empty, the tag keeps its space but is
        // hidden, and old spec text is cleared.
        if (item.getSpecoption_set().size() > 0) {
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        } else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        // The quantity is converted with String.valueOf, while the value goes through formatMoney.
        tvCount.setText(String.valueOf(item.getStock()));
        tvMoney.setText(StringUtils.formatMoney(item.getStock_price()));

        // The block is forced visible and its label overwritten on every bind, so the layout's own
        // label text does not remain after binding.
        llStock.setVisibility(View.VISIBLE);
        // Label reads "Stock unit:" with a full-width colon; the value beside it is the item's
        // retail unit.
        tvStockTag.setText("库存单位：");
        tvStock.setText(item.getRetail_unit());
    }
}
