/*
 * Shows the user's address on a screen with name, phone and address fields. initView finds the
 * views, sets the click listener and starts a GET to /app0/myaddress/ with empty parameters. When
 * an AddressModel arrives, its data fills the three text views. Tapping llModify opens
 * AddressModifyActivity with no extras.
 */
package com.tallavia.stationmaster.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.my.model.AddressModel;
import com.lzy.okgo.model.HttpParams;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llModify;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_address;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void initView() {
        setTitleText("收货地址");
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        llModify = findViewById(R.id.llModify);

        llModify.setOnClickListener(this);
        // Runs after the views are found, because setView writes into them when the response
        // arrives.
        getData();
    }

    private void getData() {
        HttpRequest httpRequest = new HttpRequest(getContext());
        HttpParams httpParams = new HttpParams();
        httpRequest.doGet("/app0/myaddress/", "", httpParams, AddressModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // Only an AddressModel response updates the screen; any other response type leaves
                // the fields as they are in the layout.
                if (response instanceof AddressModel) {
                    AddressModel addressModel = (AddressModel) response;
                    setView(addressModel.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Copies name, mobile and address into their views and expects a non-null DataBean.
     */
    private void setView(AddressModel.DataBean data) {
        tvName.setText(data.getName());
        tvPhone.setText(data.getMobile());
        tvAddress.setText(data.getAddress());
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only llModify is registered on this listener, so the default branch covers any other
        // view.
        switch (v.getId()) {
            case R.id.llModify:
                AddressModifyActivity.actionStart(getContext());
                break;
            default:
                break;
        }
    }

}
