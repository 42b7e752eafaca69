/*
 * Lists brand filter chips and highlights the one whose brand id matches the stored selection with
 * white text on a green background. The remaining chips are drawn in dark text on gray.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsFiltrateModel;

import java.util.List;

public class GoodsFiltrateBrandAdapter extends BaseQuickAdapter<GoodsFiltrateModel.DataBean.BrandSetBean, BaseViewHolder> {
    /**
     * Compared against getBrand_id, so callers pass a brand id to setClickPosition; the initial -1
     * highlights nothing unless some brand carries that id.
     */
    private int clickId = -1;

    public GoodsFiltrateBrandAdapter(@Nullable List<GoodsFiltrateModel.DataBean.BrandSetBean> data) {
        super(R.layout.item_goods_filtrate, data);
    }

    /**
     * Only rows bound after this call reflect the new selection, so the caller needs to notify the
     * adapter to repaint visible chips.
     */
    public void setClickPosition(int click) {
        clickId = click;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsFiltrateModel.DataBean.BrandSetBean item) {
        helper.setText(R.id.tvSpec, item.getBrand_name());

        // Registered so taps on the chip reach the host's item-child-click listener.
        helper.addOnClickListener(R.id.tvSpec);

        if (clickId == item.getBrand_id()) {
            helper.setTextColor(R.id.tvSpec, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tvSpec, R.drawable.green_bg_15);
        } else {
            helper.setTextColor(R.id.tvSpec, mContext.getResources().getColor(R.color.black_light));
            helper.setBackgroundRes(R.id.tvSpec, R.drawable.gray_bg_15);
        }
    }
}
