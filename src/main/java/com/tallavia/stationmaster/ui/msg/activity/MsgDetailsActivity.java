/*
 * Message-details screen: a static launcher opens it, and it supplies its layout, title text and
 * title-bar type to the BaseActivity hooks.
 */
package com.tallavia.stationmaster.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

/*
 * 消息平台--详情
 * */
public class MsgDetailsActivity extends BaseActivity {


    /**
     * Opens this screen from any Context with an explicit Intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MsgDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        // BaseActivity uses this resource id as the screen's layout.
        return R.layout.activity_msg_details;
    }

    @Override
    protected void initView() {
        setTitleText("消息详情");
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
}
