/*
 * Binds each goods parameter to a row holding its name and its value.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.GoodsDetailsModel;

import java.util.List;

public class GoodsDetailsParameterAdapter extends BaseQuickAdapter<GoodsDetailsModel.DataBean.ArgumentsSetBean, BaseViewHolder> {
    public GoodsDetailsParameterAdapter(@Nullable List<GoodsDetailsModel.DataBean.ArgumentsSetBean> data) {
        super(R.layout.item_goods_details_parameter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDetailsModel.DataBean.ArgumentsSetBean item) {
        // Name and value are shown exactly as the bean returns them, with no formatting or
        // fallback text.
        helper.setText(R.id.tvParameterName, item.getName());
        helper.setText(R.id.tvParameterValue, item.getValue());
    }
}
