/*
 * Screen for editing an address, with text inputs for name, phone and address, a tappable address
 * row and a commit button. initView finds these views and registers the activity as the click
 * listener for the address row and the commit button. onClick dispatches by view id to a separate
 * case for each of the two, and has a default for anything else.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;

/**
 * 修改地址
 */
public class AddressModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Editable inputs that initView finds; the class never fills them with existing values.
     */
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private RelativeLayout rlAddress;
    private TextView tvAddress;
    private TextView tvCommit;

    /**
     * Starts with no extras, so the screen receives no current address from the caller.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddressModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_address_modify;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("修改地址");

        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etAddress = findViewById(R.id.etAddress);
        rlAddress = findViewById(R.id.rlAddress);
        tvAddress = findViewById(R.id.tvAddress);
        tvCommit = findViewById(R.id.tvCommit);

        // These are the only two views registered on this listener, so onClick receives only their
        // ids.
        rlAddress.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAddress:
                break;
            case R.id.tvCommit:
                break;
            default:
                break;
        }
    }
}
