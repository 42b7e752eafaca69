/*
 * Shows the order confirmation screen for a cart purchase and places the order. initView wires the
 * views and calls getData, which GETs /app0/makecarorder/. On success the response is kept in
 * confirmModel and drawn by setView: receiver, phone, address, totals and the cart list. Tapping
 * tvPay POSTs an empty JSON object to the same path. If an OrderMakeModel comes back,
 * CarSalesPayActivity opens with the new order id and this screen finishes. In both requests, a
 * response whose errno is not "0" only shows errmsg in a toast.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.adapter.CarSalesOrderConfirmAdapter;
import com.tallavia.stationmaster.ui.home.model.CarSalesOrderConfirmModel;
import com.tallavia.stationmaster.ui.home.model.OrderMakeModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

public class CarSalesOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts with a plain intent and no extras. All content comes from the server request.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,CarSalesOrderConfirmActivity.class));
    }

    private TextView tvSHRName;
    private TextView tvPhone;
    private TextView tvAddress;
    private RecyclerView mRecyclerView;
    private TextView tvTotalGoodsNum;
    private TextView tvTotalGoodsMoney;
    private TextView tvTotalMoney;
    private TextView tvPay;

    private CarSalesOrderConfirmAdapter adapter;
    /**
     * Set only by a successful getData response. setView reads it, so setView must not run before
     * it is assigned.
     */
    private CarSalesOrderConfirmModel confirmModel;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order_confirm;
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
        setTitleText("确认订单");
        tvSHRName = (TextView) findViewById(R.id.tvSHRName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tvTotalGoodsNum = (TextView) findViewById(R.id.tvTotalGoodsNum);
        tvTotalGoodsMoney = (TextView) findViewById(R.id.tvTotalGoodsMoney);
        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        tvPay = (TextView) findViewById(R.id.tvPay);

        tvPay.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(),R.dimen.dp_10));
        // The request starts as soon as the views exist. The screen stays empty until the response
        // arrives.
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        HttpRequest httpRequest = new HttpRequest(getContext());
        // Sends an empty query. The callback parses the body into CarSalesOrderConfirmModel.
        httpRequest.doGet("/app0/makecarorder/", "", params, CarSalesOrderConfirmModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Any errno other than "0" shows the server message and stops, so setView never
                // runs on an error body.
                if (data instanceof BaseModel && !"0".equals(((BaseModel) data).getErrno())){
                    Toast.makeText(getContext(),((BaseModel) data).getErrmsg(),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The model is only drawn when the parsed object really is a
                // CarSalesOrderConfirmModel.
                if (data instanceof CarSalesOrderConfirmModel){
                    confirmModel= (CarSalesOrderConfirmModel) data;
                    setView();
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {

            }
        });
    }

    private void setView() {
        // Fills the views from confirmModel.getData(). This assumes getData and getPerson_info are
        // present in the response.
        tvSHRName.setText("收货人："+confirmModel.getData().getPerson_info().getName());
        tvPhone.setText(confirmModel.getData().getPerson_info().getMobile());
        // Joins the three place parts and the street address, each separated by a single space.
        // For example, parts "A", "B", "C" and address "D" show as "收货地址：A B C D".
        tvAddress.setText("收货地址："+confirmModel.getData().getPerson_info().getPlace1()+" "
                +confirmModel.getData().getPerson_info().getPlace2()+" "
                +confirmModel.getData().getPerson_info().getPlace3()+" "
                +confirmModel.getData().getPerson_info().getAddress());

        tvTotalGoodsNum.setText(String.valueOf(confirmModel.getData().getTotal_count()));
        // Goods total and payable total both use total_price, so the two always show the same
        // formatted amount.
        tvTotalGoodsMoney.setText(StringUtils.formatMoney(confirmModel.getData().getTotal_price()));
        tvTotalMoney.setText(StringUtils.formatMoney(confirmModel.getData().getTotal_price()));

        // A new adapter is built from the cart list on every setView call.
        adapter = new CarSalesOrderConfirmAdapter(confirmModel.getData().getCarts());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPay) {
            makeorder();
        }
    }

    /**
     * The request body is an empty JSON object. Only the endpoint path and method set this apart
     * from the GET in getData.
     */
    private void makeorder() {
        JSONObject object = new JSONObject();
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doPost("/app0/makecarorder/", "", object, OrderMakeModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                // A non-"0" errno shows the server message and no order is made.
                if (data instanceof BaseModel){
                    BaseModel baseModel= (BaseModel) data;
                    if (!"0".equals(baseModel.getErrno())){
                        Toast.makeText(getContext(),baseModel.getErrmsg(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The order made opens payment with its m_total_order_id and 1.
                if (data instanceof OrderMakeModel){
                    OrderMakeModel orderMakeModel= (OrderMakeModel) data;
                    CarSalesPayActivity.actionStart(getContext(),orderMakeModel.getData().getM_total_order_id(),1);
                    // The screen finishes after payment opens, so back from payment does not
                    // return to this confirmation screen.
                    finish();
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {

            }
        });
    }

}
