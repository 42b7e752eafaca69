/*
 * Shows a static feature-introduction page whose only code work is loading the app logo, with
 * rounded corners, into the NiceImageView named ivLogo. AppAboutActivity opens it through
 * actionStart, which starts it from any Context with no extras. The other lifecycle hooks required
 * by BaseActivity are left empty.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.shehuan.niv.NiceImageView;

public class AppFunctionIntroductionActivity extends BaseActivity {

    private NiceImageView ivLogo;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AppFunctionIntroductionActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_app_function_introduction;
    }

    @Override
    protected void initView() {
        setTitleText("功能介绍");
        ivLogo = (NiceImageView) findViewById(R.id.ivLogo);
        // The same rounded-logo call with radius 10 is used on the about screen, so both pages
        // match.
        GlideUtil.GlideWithCropRound(getContext(), R.mipmap.app_logo,10).into(ivLogo);

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
