/*
 * Fills each child cell of a category grid with its name and an image that Glide loads into a
 * NiceImageView.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.Classify2Model;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class ClassifyChildAdapter extends BaseQuickAdapter<Classify2Model.DataBean.ChildrenBean, BaseViewHolder> {

    public ClassifyChildAdapter(@Nullable List<Classify2Model.DataBean.ChildrenBean> data) {
        super(R.layout.item_classify_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify2Model.DataBean.ChildrenBean item) {
        // Registering llClassifyItem as a clickable child is what lets the owning
        // ClassifyAdapter's item-child-click listener receive taps on this cell.
        helper.addOnClickListener(R.id.llClassifyItem);

        helper.setText(R.id.tvClassifyName, item.getName());
        Glide.with(mContext)
                .load(item.getImage())
                .into((NiceImageView) helper.getView(R.id.ivPic));
    }
}
