package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.GlideUtil;

import java.util.List;

/**
 * 投诉详情
 */
public class ComplaintDetailsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ComplaintDetailsAdapter(List<String> datas) {
        super(R.layout.item_complaint_details, datas);
    }

    /**
     * Each item is an image string passed unchanged to GlideUtil.GlideWithCropRound with 5, the same
     * value the goods rows use.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivPic = helper.getView(R.id.ivPic); // 图片
        GlideUtil.GlideWithCropRound(mContext, item, 5).into(ivPic);
    }
}
