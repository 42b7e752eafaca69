/*
 * Shows a list of qualification photo beans in the same item_image layout that ImageViewAdapter
 * uses, taking each bean's getImage() string and loading it into ivPic through
 * GlideUtil.GlideWithCropRound with the value 5. MyYingyezizhiAdapter creates one per row and sets
 * an item-click listener on it to report which photo was tapped.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.MyYingyezizhiListModel;
import com.tallavia.stationmaster.utils.GlideUtil;

import java.util.List;

public class ImageYingyeAdapter extends BaseQuickAdapter<MyYingyezizhiListModel.DataBean.ResultsBean.MarketqualifyphotoSetBean, BaseViewHolder> {
    public ImageYingyeAdapter(List<MyYingyezizhiListModel.DataBean.ResultsBean.MarketqualifyphotoSetBean> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyYingyezizhiListModel.DataBean.ResultsBean.MarketqualifyphotoSetBean image) {
        ImageView iv = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, image.getImage(), 5).into(iv);
    }
}
