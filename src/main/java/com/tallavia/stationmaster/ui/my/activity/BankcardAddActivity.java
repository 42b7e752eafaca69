/*
 * Shows the add-bank-card layout, which holds a next button, a remark image and two
 * MaterialEditText fields for a name and a card number. initView only stores the activity in
 * context, and onClick switches on the clicked view's id. It is opened with no extras through
 * actionStart.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 银行卡-添加银行卡
 */
public class BankcardAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initView.
     */
    private Context context;
    private Button btn_next;
    private ImageView img_remark;

    /**
     * Declared for the name and card number inputs.
     */
    private MaterialEditText et_name, et_kahao;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BankcardAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_bankcard_add;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }
    @Override
    protected void initView() {
        context = this;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }
}
