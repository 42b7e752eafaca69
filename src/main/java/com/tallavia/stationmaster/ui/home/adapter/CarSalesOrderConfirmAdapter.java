/*
 * Binds the cart lines of an order confirmation into item_goods rows: image, name, spec options
 * joined by StringUtils.listToString, quantity, unit price and line total. The line total is read
 * from the item's total_play_price as given, not computed here from count and price. The rows
 * register no click targets.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.CarSalesOrderConfirmModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class CarSalesOrderConfirmAdapter extends BaseQuickAdapter<CarSalesOrderConfirmModel.DataBean.CartsBean, BaseViewHolder> {

    public CarSalesOrderConfirmAdapter(@Nullable List<CarSalesOrderConfirmModel.DataBean.CartsBean> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarSalesOrderConfirmModel.DataBean.CartsBean item) {
        ImageView ivGoodsPic = (ImageView)helper.getView(R.id.ivGoodsPic);
        GlideUtil.GlideWithCropRound(mContext,item.getImage(),5).into(ivGoodsPic);
        helper.setText(R.id.tvGoodsName,item.getGoods_name());
        helper.setText(R.id.tvGoodsValues, StringUtils.listToString(item.getSpecoption_set()));
        helper.setText(R.id.tvNum, String.valueOf(item.getCount()));
        helper.setText(R.id.tvPrice,StringUtils.formatMoney(item.getPlay_price()));
        helper.setText(R.id.tvTotalMoney,StringUtils.formatMoney(item.getTotal_play_price()));
    }
}
