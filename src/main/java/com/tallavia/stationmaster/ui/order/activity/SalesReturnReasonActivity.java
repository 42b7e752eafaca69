/*
 * Screen that gives BaseActivity only its layout and title-bar type -1; its init, initView and
 * initData hooks are empty, so it shows the layout as inflated.
 */
package com.tallavia.stationmaster.ui.order.activity;

import android.os.Bundle;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

public class SalesReturnReasonActivity extends BaseActivity {
    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_sales_return_reason;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
