/*
 * Binds SKU records to stock rows. Each row shows the product fields, the item's count as the
 * current stock, and the buttons tvReturn, tvIn and tvOut. Taps on those buttons go to the
 * adapter's child-click listener, where the owner tells them apart by view id.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class GoodsStockAdapter extends BaseQuickAdapter<SkuListModel.DataBean.ResultsBean, BaseViewHolder> {

    public GoodsStockAdapter(List<SkuListModel.DataBean.ResultsBean> data) {
        super(R.layout.item_goods_stock, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkuListModel.DataBean.ResultsBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = helper.getView(R.id.tvClassify);
        TextView tvBrand = helper.getView(R.id.tvBrand);
        TextView tvGuigeTag = helper.getView(R.id.tvGuigeTag);
        TextView tvGuige = helper.getView(R.id.tvGuige);
        TextView tvInPrice = helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = helper.getView(R.id.tvRetailPrice);

        LinearLayout llStock = helper.getView(R.id.llStock);
        TextView tvStock = helper.getView(R.id.tvStock);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        if (item.getSpecoption_set().size() > 0) {
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        } else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        // Both prices go through formatMoney, while the stock count below is plain String.valueOf
        // text.
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        // The stock block is set visible on every bind, whatever visibility the layout declares.
        llStock.setVisibility(View.VISIBLE);
        tvStock.setText(String.valueOf(item.getCount()));

        // addOnClickListener registers these child views with BaseQuickAdapter. Their taps then
        // reach the OnItemChildClickListener set on this adapter rather than the item click
        // listener. Registration happens again on every bind.
        helper.addOnClickListener(R.id.tvReturn);
        helper.addOnClickListener(R.id.tvIn);
        helper.addOnClickListener(R.id.tvOut);

    }
}
