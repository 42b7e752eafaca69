/*
 * Renders coupons usable for the current order on the same coupon row layout, with the action
 * button relabelled for immediate use. It shares the tag-guarded asynchronous background load and
 * the amount formatting of the claimable coupon list. It binds OrderPayModel coupon beans instead
 * and registers only the use button for clicks.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.OrderPayModel;

import java.util.List;

public class CouponAvailableAdapter extends BaseQuickAdapter<OrderPayModel.DataBean.CouponSetBean, BaseViewHolder> {
    public CouponAvailableAdapter(@Nullable List<OrderPayModel.DataBean.CouponSetBean> data) {
        super(R.layout.item_coupon, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderPayModel.DataBean.CouponSetBean item) {
        final LinearLayout llCoupon = helper.getView(R.id.llCoupon);
        // The tag lets the Glide callback recognise whether this view still shows the same coupon
        // when the bitmap arrives.
        llCoupon.setTag(R.id.llCoupon, item);

        if (item.isUse_selfimage() && item.getSelfimage() != null) {
            Glide.with(mContext).asBitmap().load(item.getSelfimage()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Identity comparison: a callback for a coupon that the recycled view no
                    // longer displays returns without touching the background.
                    if (llCoupon.getTag(R.id.llCoupon) != item) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(resource);
                    if (Build.VERSION.SDK_INT >= 16) {
                        llCoupon.setBackground(drawable);
                    }
                }
            });
        } else {
            llCoupon.setBackgroundResource(R.mipmap.coupon_orange);
        }

        // 0 displays the cut amount with a currency sign, 1 the discount rate; other values set no
        // text.
        switch (item.getTypes()) {
            case 0:
                helper.setText(R.id.tvJine, "¥ " + item.getCut());
                break;
            case 1:
                helper.setText(R.id.tvJine, item.getDiscount() + " 折");
                break;
        }

        helper.setText(R.id.tvType, item.getName());
        helper.setText(R.id.tvTime, "有效期：" + item.getBegin_time() + "至" + item.getEnd_time());

        // The layout's claim button is reused here as the use button; this adapter does not change
        // tvHasGet's visibility.
        helper.setText(R.id.tvGet, "立即使用");
        helper.addOnClickListener(R.id.tvGet);
    }
}
