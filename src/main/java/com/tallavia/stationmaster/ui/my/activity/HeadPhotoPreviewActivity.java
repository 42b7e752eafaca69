/*
 * Shows the user's stored avatar under a title bar that the activity binds itself, since
 * getTitleBarType returns -1. initView wires the back icon to finish the activity and sets the
 * title 头像. It then reads the "headPhoto" value from UserData when that key exists and loads it
 * into the image view with Glide.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.common.UserData;

public class HeadPhotoPreviewActivity extends BaseActivity {
    private ImageView _barBack;
    private TextView _barTitle;
    private ImageView ivHeadPhoto;
    /**
     * Image location passed to Glide; it is an empty string when no headPhoto key is stored.
     */
    private String image;

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, HeadPhotoPreviewActivity.class));
    }

    @Override
    protected void initView() {
        _barBack = (ImageView) findViewById(R.id._barBack);
        _barTitle = (TextView) findViewById(R.id._barTitle);
        ivHeadPhoto = (ImageView) findViewById(R.id.ivHeadPhoto);

        _barBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _barTitle.setText("头像");

        // hasKey is checked first, so a missing key gives an empty string rather than whatever get
        // would return.
        if (UserData.create(getContext()).hasKey("headPhoto")) {
            image = UserData.create(getContext()).get("headPhoto");
        } else {
            image = "";
        }
        // logo_headphoto is shown as the placeholder while the image loads.
        Glide.with(getContext()).load(image)
                .placeholder(R.mipmap.logo_headphoto)
                .into(ivHeadPhoto);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_head_photo_preview;
    }

}
