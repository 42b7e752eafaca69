/*
 * Binds CarSalesModel results into item_car_sales rows: a rounded image, the name, the spec
 * options joined into one line by StringUtils.listToString, and the formatted price. The buy icon
 * is registered as a child click, so the host list's item-child listener receives taps on it.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.CarSalesModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class CarSalesAdapter extends BaseQuickAdapter<CarSalesModel.DataBean.ResultsBean, BaseViewHolder> {

    public CarSalesAdapter(@Nullable List<CarSalesModel.DataBean.ResultsBean> data) {
        super(R.layout.item_car_sales, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarSalesModel.DataBean.ResultsBean item) {
        ImageView ivPic = (ImageView) helper.getView(R.id.ivPic);
        GlideUtil.GlideWithRound(mContext, item.getImage(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvSpec, StringUtils.listToString(item.getSpecoption_set()));
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        //数据绑定子控件和设置点击事件
        helper.addOnClickListener(R.id.ivBuy);
    }

}
