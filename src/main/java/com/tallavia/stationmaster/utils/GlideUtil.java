package com.tallavia.stationmaster.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallavia.stationmaster.R;

/**
 * Glide requests with rounded corners. Each returns the request so the caller ends it with
 * into(imageView). model may be a URL, a resource id or a Bitmap; radius is in dp.
 */
public class GlideUtil {

    /**
     * Rounds the image's corners by radius dp, keeping the scaling the ImageView sets.
     */
    public static RequestBuilder<Drawable> GlideWithRound(Context context, Object model, int radius) {
        return Glide.with(context)
                .load(model)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_error)
                        .transform(new RoundedCorners(ScreenUtil.dp2px(context, radius))));
    }

    /**
     * Crops the image to fill the view and rounds all four corners by radius dp.
     */
    public static RequestBuilder<Drawable> GlideWithCropRound(Context context, Object model, int radius) {
        return GlideWithCropRound(context, model, R.drawable.img_placeholder, R.drawable.img_error, radius);
    }

    /**
     * As GlideWithCropRound(context, model, radius), showing defaultRes while loading and on failure.
     */
    public static RequestBuilder<Drawable> GlideWithCropRound(Context context, Object model, int defaultRes, int radius) {
        return GlideWithCropRound(context, model, defaultRes, defaultRes, radius);
    }

    private static RequestBuilder<Drawable> GlideWithCropRound(Context context, Object model, int placeholderRes, int errorRes, int radius) {
        return Glide.with(context)
                .load(model)
                .apply(new RequestOptions()
                        .placeholder(placeholderRes)
                        .error(errorRes)
                        .transform(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(context, radius))));
    }
}
