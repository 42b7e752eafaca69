/*
 * Binds each cart line of an order confirmation into an item_order_confirm_goods row. The picture,
 * price, count, spec values and extra info come from the row's own item, while the goods name
 * comes from the single results bean handed to the constructor and shared by all rows. Each
 * optional label is set explicitly to VISIBLE or GONE, so a recycled row never keeps a label from
 * an earlier item.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.OrderConfirmModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class OrderConfirmGoodsAdapter extends BaseQuickAdapter<OrderConfirmModel.DataBean.ResultsBean.McartsSetBean, BaseViewHolder> {

    /**
     * Every row shares this bean, and only its goods name is read, so all rows show the same name.
     */
    private OrderConfirmModel.DataBean.ResultsBean bean;

    public OrderConfirmGoodsAdapter(List<OrderConfirmModel.DataBean.ResultsBean.McartsSetBean> data, OrderConfirmModel.DataBean.ResultsBean bean) {
        super(R.layout.item_order_confirm_goods, data);
        this.bean = bean;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConfirmModel.DataBean.ResultsBean.McartsSetBean item) {
        NiceImageView picView = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(picView);

        helper.setText(R.id.tvName, bean.getGoods_name());
        TextView tvValues = helper.getView(R.id.tvValues);
        if (item.getSpecoption_set().size() > 0) {
            tvValues.setVisibility(View.VISIBLE);
            tvValues.setText(StringUtils.listToSpacedString(item.getSpecoption_set()));
        } else {
            tvValues.setVisibility(View.GONE);
        }
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPrice()));
        helper.setText(R.id.tvNum, String.valueOf(item.getCount()));

        TextView tvYouhui = helper.getView(R.id.tvYouhui);
        // Only the empty string hides the extra-info label; every other value is shown as it is.
        if ("".equals(item.getExtra_info())) {
            tvYouhui.setVisibility(View.GONE);
        } else {
            tvYouhui.setVisibility(View.VISIBLE);
            tvYouhui.setText(item.getExtra_info());
        }
    }
}
