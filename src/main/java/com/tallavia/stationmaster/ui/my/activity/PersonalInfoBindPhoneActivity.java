/*
 * Shows a bind-phone screen that only sets its title over its layout; it loads no data and handles
 * no input of its own.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

public class PersonalInfoBindPhoneActivity extends BaseActivity {

    /**
     * Started from the bind-phone row of PersonalInfoActivity and takes no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PersonalInfoBindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_personal_info_bind_phone;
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

    @Override
    protected void initView() {
        setTitleText("绑定手机号");
    }

}
