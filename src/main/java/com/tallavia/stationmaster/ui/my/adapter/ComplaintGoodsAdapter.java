/*
 * Shows one goods line inside a complaint card, binding the child order's image, name, spec
 * options, unit price, amount and total into the item_goods layout. ComplaintListAdapter creates
 * one of these for each complaint row, so its list is that complaint's child order set.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.ComplaintListModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class ComplaintGoodsAdapter extends BaseQuickAdapter<ComplaintListModel.DataBean.ResultsBean.ChildOrderSetBean, BaseViewHolder> {

    public ComplaintGoodsAdapter(List<ComplaintListModel.DataBean.ResultsBean.ChildOrderSetBean> datas) {
        super(R.layout.item_goods, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintListModel.DataBean.ResultsBean.ChildOrderSetBean item) {
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic); // 图片
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName); // 商品名称
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues); // 规格
        TextView tvPrice = helper.getView(R.id.tvPrice); // 原价
        TextView tvNum = helper.getView(R.id.tvNum); // 数量
        TextView tvGoodsNum = helper.getView(R.id.tvGoodsNum); // 共多少件
        TextView tvTotalMoney = helper.getView(R.id.tvTotalMoney); // 商品总金额

        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvGoodsName.setText(item.getGoods_name());
        tvGoodsValues.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvNum.setText(String.valueOf(item.getAmount()));
        // The count line joins amount and unit with no space between them, so an amount of 3 with
        // unit 箱 reads 共3箱. The tvNum field shows the bare amount on its own.
        tvGoodsNum.setText("共" + item.getAmount() + item.getUnit());
        tvTotalMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));
    }
}
