/*
 * Shows the SKU lines of an order, each with a tick icon for choosing which goods a complaint
 * covers. The selected flag is stored on the SkuOrderSetBean itself, so the choice survives row
 * recycling and can be read back from the shared model. Each toggle also sends a local broadcast
 * through ComplaintOrderChooseActivity's static localBroadcastManager, which has to be set before
 * any tap.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.activity.ComplaintOrderChooseActivity;
import com.tallavia.stationmaster.ui.my.model.ComplaintOrderModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * 我要投诉-选择商品
 */
public class ComplaintOrderChooseGoodsAdapter extends BaseQuickAdapter<ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean, BaseViewHolder> {

    public ComplaintOrderChooseGoodsAdapter(List<ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean> datas) {
        super(R.layout.item_my_complaint_order_choose_goods, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplaintOrderModel.DataBean.ResultsBean.GoodsOrderSetBean.SkuOrderSetBean item) {
        ImageView ivIsSelect = helper.getView(R.id.ivIsSelect); // 是否选择
        ImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic); // 图片
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName); // 商品名称
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues); // 规格
        TextView tvPrice = helper.getView(R.id.tvPrice); // 原价
        TextView tvNum = helper.getView(R.id.tvNum); // 数量
        TextView tvGoodsNum = helper.getView(R.id.tvGoodsNum); // 共多少件
        TextView tvTotalMoney = helper.getView(R.id.tvTotalMoney); // 商品总金额
        // 图片
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvGoodsName.setText(item.getGoods_name());// 商品名称
        tvGoodsValues.setText(item.getSpecoption()); // 规格
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price())); // 原价
        tvNum.setText(String.valueOf(item.getAmount()));
        tvGoodsNum.setText("共" + item.getAmount() + "件商品");
        tvTotalMoney.setText(StringUtils.formatMoney(item.getTotal_play_price()));

        // 是否选择
        ivIsSelect.setImageResource(item.isSelected() ? R.mipmap.select_1 : R.mipmap.unselect_1);
        // The listener captures this bind's item, and the icon is set from its flag on every bind.
        // A recycled row therefore shows the state of the record now bound, not the previous one.
        ivIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first and the icon is then redrawn from it, so the icon and
                // the data cannot disagree.
                item.setSelected(!item.isSelected());
                ivIsSelect.setImageResource(item.isSelected() ? R.mipmap.select_1 : R.mipmap.unselect_1);
                sendBroadcast();
            }
        });
    }

    // 发送广播
    private void sendBroadcast() {
        Intent intent = new Intent(ComplaintOrderChooseActivity.LOCAL_BROADCAST);
        // The intent carries only the action extra of 1 and no item data, so a receiver has to
        // inspect the shared models to learn which SKUs are selected.
        intent.putExtra("action", 1);
        ComplaintOrderChooseActivity.localBroadcastManager.sendBroadcast(intent);
    }

}
