/*
 * Shows each goods-detail image string by loading it with Glide into the row's image view.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;

import java.util.List;

public class GoodsDetailsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GoodsDetailsAdapter(@Nullable List<String> data) {
        super(R.layout.item_goods_details_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivGoodsImage = helper.getView(R.id.ivGoodsImage);
        // DiskCacheStrategy.DATA stores the fetched source data on disk rather than decoded
        // results. The placeholder shows while loading, and the error drawable replaces it if the
        // load fails. The options are rebuilt on each bind.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.img_placeholder).error(R.drawable.img_error);
        Glide.with(mContext).load(item).apply(options).into(ivGoodsImage);
    }
}
