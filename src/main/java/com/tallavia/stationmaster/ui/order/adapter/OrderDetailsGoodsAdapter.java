/*
 * Fills one SKU line of an order detail with its image, name, spec option, price, quantity and
 * promotion text. It shows a return button only when the item allows a return. Tapping that button
 * opens SalesReturnApplyActivity with this SKU line's id.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.activity.SalesReturnApplyActivity;
import com.tallavia.stationmaster.ui.order.model.OrderDetailsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class OrderDetailsGoodsAdapter extends BaseQuickAdapter<OrderDetailsModel.DataBean.GoodsOrderSetBean.SkuOrderSetBean, BaseViewHolder> {
    public OrderDetailsGoodsAdapter( List<OrderDetailsModel.DataBean.GoodsOrderSetBean.SkuOrderSetBean> data) {
        super(R.layout.item_goods_info,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsModel.DataBean.GoodsOrderSetBean.SkuOrderSetBean item) {
        NiceImageView ivGoodsPic = helper.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName);
        TextView tvGoodsValues = helper.getView(R.id.tvGoodsValues);
        TextView tvPrice = helper.getView(R.id.tvPrice);
        TextView tvNum = helper.getView(R.id.tvNum);
        TextView tvPromote = helper.getView(R.id.tvPromote);
        TextView tvReturn = helper.getView(R.id.tvReturn);

        // Loads the image through GlideUtil with a rounded crop into the NiceImageView.
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvGoodsName.setText(item.getGoods_name());
        tvGoodsValues.setText(item.getSpecoption());
        tvPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        // The amount is converted to text because setText with an int would be read as a string
        // resource id.
        tvNum.setText(String.valueOf(item.getAmount()));
        tvPromote.setText(item.getPromote());


        //是否退货
        if (item.isCan_back()){
            tvReturn.setVisibility(View.VISIBLE);
        }else {
            tvReturn.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so the captured item, and therefore the id sent,
        // always belongs to the row's current data.
        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesReturnApplyActivity.actionStart(mContext,item.getId());
            }
        });
    }
}
