/*
 * Binds one sales record per ResultsBean into the item_shop_goods_out layout: creation time,
 * retail price, count, total retail price and profit. The three money values go through
 * StringUtils.formatMoney, and the count becomes plain text.
 */
package com.tallavia.stationmaster.ui.shop.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.shop.model.ShopGoodsOutModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class ShopGoodsOutAdapter extends BaseQuickAdapter<ShopGoodsOutModel.DataBean.ResultsBean, BaseViewHolder> {

    public ShopGoodsOutAdapter(List<ShopGoodsOutModel.DataBean.ResultsBean> datas) {
        super(R.layout.item_shop_goods_out,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodsOutModel.DataBean.ResultsBean data) {
        View line=helper.getView(R.id.line);
        // Only the row at layout position 0 hides the view with id line. The else branch matters
        // because RecyclerView reuses holders, so a holder that once bound row 0 would otherwise
        // stay hidden at a later position.
        if (helper.getLayoutPosition()==0){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
        TextView tvTime=helper.getView(R.id.tvTime);
        TextView tvInPrice=helper.getView(R.id.tvInPrice);
        TextView tvInCount=helper.getView(R.id.tvInCount);
        TextView tvInMoney=helper.getView(R.id.tvInMoney);
        TextView tvLirun=helper.getView(R.id.tvLirun);

        tvTime.setText(data.getCreate_time());
        tvInPrice.setText(StringUtils.formatMoney(data.getRetail_price()));
        tvInMoney.setText(StringUtils.formatMoney(data.getTotal_retail_price()));
        tvLirun.setText(StringUtils.formatMoney(data.getProfit()));
        tvInCount.setText(String.valueOf(data.getCount()));
    }
}
