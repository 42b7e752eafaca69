/*
 * Shows a settings screen that only sets its layout and the title "设置". actionStart opens it from
 * any Context, and the remaining BaseActivity hooks are left empty.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

public class SettingActivity extends BaseActivity {
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("设置");
    }

    @Override
    protected void initData() {

    }
}
