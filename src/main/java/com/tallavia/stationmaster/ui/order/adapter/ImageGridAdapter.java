/*
 * Binds each URL string into item_image's ivPic and holds no click handling or state of its own.
 * SalesReturnDetailsActivity uses it for the return photos in a three-column grid.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.GlideUtil;

import java.util.List;

/**
 * Read-only grid of image URLs, each loaded through GlideUtil.GlideWithCropRound with 5.
 */
public class ImageGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageGridAdapter(List<String> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        ImageView ivPic = baseViewHolder.getView(R.id.ivPic);

        GlideUtil.GlideWithCropRound(mContext, item, 5).into(ivPic);
    }
}
