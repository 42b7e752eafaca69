/*
 * Renders the claimable coupon list: background image, amount or discount, name, validity range,
 * and a claim or already-claimed control. Each row view is tagged with its coupon before an
 * optional asynchronous background load. The load's callback checks that tag, so a bitmap that
 * arrives after the view was recycled for another coupon is dropped. Taps on either claim control
 * reach the host's item-child-click listener.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.model.CouponListModel;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponListModel.DataBean, BaseViewHolder> {
    public CouponAdapter(@Nullable List<CouponListModel.DataBean> data) {
        super(R.layout.item_coupon, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CouponListModel.DataBean item) {
        final LinearLayout llCoupon = helper.getView(R.id.llCoupon);
        TextView tvGet = helper.getView(R.id.tvGet);
        final TextView tvHasGet = helper.getView(R.id.tvHasGet);

        // Set on every bind, including the plain-background path, so a late bitmap from an earlier
        // coupon on this view never matches the current item.
        llCoupon.setTag(R.id.llCoupon, item);
        if (item.isUse_selfimage() && item.getSelfimage() != null) {
            Glide.with(mContext).asBitmap().load(item.getSelfimage()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Example: the view is bound to coupon A, scrolls away and is rebound to B
                    // before A's image finishes; the tag is now B, so A's bitmap is discarded.
                    if (llCoupon.getTag(R.id.llCoupon) != item) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(resource);
                    if (Build.VERSION.SDK_INT >= 16) {
                        llCoupon.setBackground(drawable);
                    } else {
                        llCoupon.setBackgroundResource(R.mipmap.coupon_orange);
                    }
                }
            });
        } else {
            llCoupon.setBackgroundResource(R.mipmap.coupon_orange);
        }

        // Type 0 shows a money-off amount after a currency sign, type 1 shows a discount rate; any
        // other type leaves tvJine untouched.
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

        // Exactly one of the two controls is visible: the already-claimed label when isIs_had is
        // true, otherwise the claim button.
        if (item.isIs_had()) {
            tvHasGet.setVisibility(View.VISIBLE);
            tvGet.setVisibility(View.GONE);
        } else {
            tvHasGet.setVisibility(View.GONE);
            tvGet.setVisibility(View.VISIBLE);
        }

        // Both controls are registered so the host listener can tell from the view id whether an
        // already-claimed or an unclaimed coupon was tapped.
        helper.addOnClickListener(R.id.tvHasGet);
        helper.addOnClickListener(R.id.tvGet);
    }
}
