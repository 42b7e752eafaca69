/*
 * Shows one line for each price tier of a goods detail, giving the unit price and the quantity
 * range it covers in the given unit. The last tier is open-ended, so it shows only its lower
 * limit.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

public class GoodsPriceAdapter extends BaseQuickAdapter<GoodsDetailsModel.DataBean.SkuSetBean.GridPlayPriceBean, BaseViewHolder> {
    /**
     * The list passed to the constructor; its size tells which row is the last tier.
     */
    private List<GoodsDetailsModel.DataBean.SkuSetBean.GridPlayPriceBean> data;

    private String unit;

    public GoodsPriceAdapter(List<GoodsDetailsModel.DataBean.SkuSetBean.GridPlayPriceBean> data, String unit) {
        super(R.layout.item_goods_price, data);
        this.data = data;
        this.unit = unit;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailsModel.DataBean.SkuSetBean.GridPlayPriceBean item) {
        TextView view = (TextView) helper.getView(R.id.tvHuodong);

        // For example, with unit "箱", a middle tier with limits 10 and 19 reads "元/箱：10箱—19箱"
        // after the price. A last tier with lower limit 20 reads "元/箱：20箱及以上".
        if (helper.getLayoutPosition() == data.size() - 1) {
            view.setText(StringUtils.formatMoney(item.getPlay_price()) + "元/" + unit + "：" + item.getDown_limit() + unit + "及以上");
        } else {
            view.setText(StringUtils.formatMoney(item.getPlay_price()) + "元/" + unit + "：" + item.getDown_limit() + unit + "—" + item.getUp_limit() + unit);
        }
    }
}
