/*
 * Shows a list of image strings, one per item_image row, each passed with the value 5 to
 * GlideUtil.GlideWithCropRound and loaded into ivPic. DemandReportListAdapter and
 * LinqiDiscountListAdapter use it for their nested image grids.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.GlideUtil;

import java.util.List;

public class ImageViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageViewAdapter(List<String> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String image) {
        ImageView iv = (ImageView) helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, image, 5).into(iv);
    }
}
