/*
 * Shows the SKUs of a single goods entry of a purchase order in item_goods rows: a rounded
 * thumbnail, spec text, unit price, quantity and line total. Unlike MyOrderChexiaoGoodsAdapter,
 * the goods name is not read from each SKU bean. It is passed once to the constructor and shown on
 * every row, so the list given here should hold the SKUs of one goods entry only.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class MyOrderYaohuoGoodsAdapter extends BaseQuickAdapter<MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean, BaseViewHolder> {

    /**
     * Set only in the constructor and never changed, so every row of one adapter shows the same
     * name.
     */
    String goods_name;
    public MyOrderYaohuoGoodsAdapter(List<MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean> data, String goods_name) {
        // Shares the item_goods layout with MyOrderChexiaoGoodsAdapter, so both fill the same view
        // ids.
        super(R.layout.item_goods, data);
        this.goods_name = goods_name;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderYaohuoModle.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean item) {
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvNum = helper.getView(R.id.tvNum);
        TextView tvGoodsNum = helper.getView(R.id.tvGoodsNum);
        TextView tvTotalMoney = helper.getView(R.id.tvTotalMoney);

        // GlideUtil builds an image load with corner radius 5 from the SKU's own image, not from a
        // goods-level picture.
        GlideUtil.GlideWithCropRound(mContext,item.getImage(),5).into(ivGoodsPic);

        // Shows the constructor's goods name in place of a per-SKU field; every row of this
        // adapter repeats it.
        tvGoodsName.setText(goods_name);
        tvGoodsValues.setText(item.getSpecoption());
        // Unit price and line total are formatted by StringUtils.formatMoney with no currency
        // sign.
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvNum.setText(String.valueOf(item.getAmount()));
        // The amount appears both as a bare number in tvNum and inside the fixed-wording count
        // sentence.
        tvGoodsNum.setText("共" + item.getAmount() + "件商品");
        tvTotalMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));
    }
}
