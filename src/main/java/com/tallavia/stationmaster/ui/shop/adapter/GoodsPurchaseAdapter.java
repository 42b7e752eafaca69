/*
 * Binds SKU records to product rows that also show a quantity and an amount. The two labels depend
 * on the type given at construction: 0 labels them as purchase quantity and purchase amount, 1 as
 * sales quantity and sales amount. The name, image, category, brand, specs and prices are bound
 * the same way as in the other goods adapters here.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class GoodsPurchaseAdapter extends BaseQuickAdapter<SkuListModel.DataBean.ResultsBean, BaseViewHolder> {

    /**
     * Label mode, fixed at construction and read by convert for every row.
     */
    private int types = 0;

    public GoodsPurchaseAdapter(List<SkuListModel.DataBean.ResultsBean> data, int type) {
        super(R.layout.item_shop_goods_purchase, data);
        this.types = type;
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

        TextView tvCountTag = helper.getView(R.id.tvCountTag);
        TextView tvMoneyTag = helper.getView(R.id.tvMoneyTag);
        TextView tvCount = helper.getView(R.id.tvCount);
        TextView tvMoney = helper.getView(R.id.tvMoney);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        // An empty option list hides the tag but keeps its space, and clears stale spec text left
        // in a recycled row.
        if (item.getSpecoption_set().size() > 0) {
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        } else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));


        // Count and count price fill the same fields in both modes; only the labels differ.
        tvCount.setText(String.valueOf(item.getCount()));
        tvMoney.setText(StringUtils.formatMoney(item.getCount_price()));

        // A value other than 0 or 1 sets no label text, leaving what the layout or the row's
        // previous binding left.
        switch (types){
            case 0:
                tvCountTag.setText("进货数量");
                tvMoneyTag.setText("进货金额");
                break;
            case 1:
                tvCountTag.setText("销售数量");
                tvMoneyTag.setText("销售金额");
                break;
        }

    }
}
