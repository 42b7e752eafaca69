/*
 * Lists package filter chips and highlights the one whose package text equals the stored
 * selection. Chips are styled like the brand chips: white on green when selected, dark on gray
 * otherwise.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsFiltrateModel;

import java.util.List;

public class GoodsFiltratePackageAdapter extends BaseQuickAdapter<GoodsFiltrateModel.DataBean.PackageSetBean, BaseViewHolder> {
    /**
     * Selection is matched by package text with equals, so a chip is highlighted only on an exact,
     * case-sensitive match.
     */
    private String clickItem = "";

    public GoodsFiltratePackageAdapter(@Nullable List<GoodsFiltrateModel.DataBean.PackageSetBean> data) {
        super(R.layout.item_goods_filtrate, data);
    }

    /**
     * Must not be null, since convert calls equals on this value; as with the brand chips, the
     * adapter has to be notified for the change to show.
     */
    public void setClickPosition(String click) {
        clickItem = click;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsFiltrateModel.DataBean.PackageSetBean item) {
        helper.setText(R.id.tvSpec, item.getPackageX());

        helper.addOnClickListener(R.id.tvSpec);

        // An exact string match against getPackageX decides the highlight, so two packages with
        // the same text would both be highlighted.
        if (clickItem.equals(item.getPackageX())) {
            helper.setTextColor(R.id.tvSpec, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tvSpec, R.drawable.green_bg_15);
        } else {
            helper.setTextColor(R.id.tvSpec, mContext.getResources().getColor(R.color.black_light));
            helper.setBackgroundRes(R.id.tvSpec, R.drawable.gray_bg_15);
        }
    }
}
