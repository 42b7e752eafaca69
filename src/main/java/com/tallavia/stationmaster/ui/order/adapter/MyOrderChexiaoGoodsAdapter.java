/*
 * Shows one SKU line per item_goods row: a rounded thumbnail, goods name, spec text, unit price,
 * quantity and line total. The goods name is read from each bean, so callers set it before passing
 * the list in, as MyOrderChexiaoAdapter does when it flattens an order.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoGoodsBean;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class MyOrderChexiaoGoodsAdapter extends BaseQuickAdapter<MyOrderChexiaoGoodsBean, BaseViewHolder> {

    public MyOrderChexiaoGoodsAdapter(List<MyOrderChexiaoGoodsBean> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderChexiaoGoodsBean item) {
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvNum = helper.getView(R.id.tvNum);
        TextView tvGoodsNum = helper.getView(R.id.tvGoodsNum);
        TextView tvTotalMoney = helper.getView(R.id.tvTotalMoney);

        // GlideUtil builds an image load with corner radius 5, which is then started into the
        // thumbnail view.
        GlideUtil.GlideWithCropRound(mContext,item.getImage(),5).into(ivGoodsPic);

        tvGoodsName.setText(item.getGoods_name());
        tvGoodsValues.setText(item.getSpecoption());
        // Unit price and line total go through StringUtils.formatMoney with no currency sign,
        // unlike the order total in the parent row.
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        // The amount appears twice: as a bare number in tvNum and inside the count sentence in
        // tvGoodsNum.
        tvNum.setText(String.valueOf(item.getAmount()));
        tvGoodsNum.setText("共" + item.getAmount() + "件商品");
        tvTotalMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));
    }
}
