/*
 * Shows an order preview for goods coming either from the cart (types 0, with cart ids in mcarts)
 * or from a direct purchase (types 1, with a SKU id and count), then submits it. initView reads
 * these values from the launching Intent and calls getData, which GETs /app0/makeordermcarts/ and
 * stores the reply in confirmModel. setView then fills in the receiver, the totals and the item
 * list from that reply. Tapping pay calls makeorder, which POSTs to the same path with values
 * taken from confirmModel, so it depends on the preview having loaded, and opens PayActivity on
 * success.
 */
package com.tallavia.stationmaster.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.tallavia.stationmaster.ui.home.adapter.OrderConfirmAdapter;
import com.tallavia.stationmaster.ui.home.model.OrderConfirmModel;
import com.tallavia.stationmaster.ui.home.model.OrderMakeModel;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.SpaceVerticalItemDecoration;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order source sent to the server: 0 for cart items, 1 for a direct buy; any other value sends
     * types alone. It reads as 0 when the extra is missing.
     */
    private int types;
    /**
     * Cart identifiers as given by the caller, forwarded unchanged and only used when types is 0.
     */
    private String mcarts;
    /**
     * SKU id and, below, the quantity for a direct buy; both are sent only when types is 1 and
     * read as 0 if absent.
     */
    private int center_sku_id;
    private int count;
    private TextView tvSHRName;
    private TextView tvPhone;
    private TextView tvAddress;
    private RecyclerView mRecyclerView;
    private TextView tvTotalGoodsNum;
    private TextView tvTotalGoodsMoney;
    private TextView tvTotalMoney;
    private TextView tvTotalOldMoney;
    private TextView tvPay;

    /**
     * Latest preview reply, set only by a successful getData and read by setView, getTotalCount
     * and makeorder.
     */
    private OrderConfirmModel confirmModel;
    private OrderConfirmAdapter adapter;

    /**
     * All four extras are always put, even those the chosen types does not use.
     */
    public static void actionStart(Context context, int types, String mcarts, int center_sku_id, int count) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("types", types);
        intent.putExtra("mcarts", mcarts);
        intent.putExtra("center_sku_id", center_sku_id);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initView() {
        setTitleText("确认订单");
        types = getIntent().getIntExtra("types", 0);
        mcarts = getIntent().getStringExtra("mcarts");
        center_sku_id = getIntent().getIntExtra("center_sku_id", 0);
        count = getIntent().getIntExtra("count", 0);
        tvSHRName = (TextView) findViewById(R.id.tvSHRName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        tvTotalGoodsNum = (TextView) findViewById(R.id.tvTotalGoodsNum);
        tvTotalGoodsMoney = (TextView) findViewById(R.id.tvTotalGoodsMoney);
        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        tvTotalOldMoney = (TextView) findViewById(R.id.tvTotalOldMoney);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvPay.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpaceVerticalItemDecoration(getContext(), R.dimen.dp_10));
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams();
        params.put("types", types);
        // Only the fields for the chosen source are added; the others are left out of the query.
        switch (types) {
            case 0:
                //来自购物车
                params.put("mcarts", mcarts);
                break;
            case 1:
                //直接购买
                params.put("center_sku_id", center_sku_id);
                params.put("count", count);
                break;
        }
        new HttpRequest(getContext()).doGet("/app0/makeordermcarts/", "", params, OrderConfirmModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A BaseModel whose errno is not the string "0" is treated as an error reply: its
                // message is toasted and the screen is not filled.
                if (object instanceof BaseModel && !"0".equals(((BaseModel) object).getErrno())) {
                    Toast.makeText(getContext(), ((BaseModel) object).getErrmsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (object instanceof OrderConfirmModel) {
                    confirmModel = (OrderConfirmModel) object;
                    setView();
                }
            }

            @Override
            public void onFailure(int errno, String msg) {

            }
        });

    }

    private void setView() {
        tvSHRName.setText("收货人：" + confirmModel.getData().getName());
        tvPhone.setText(confirmModel.getData().getMobile());
        // The address line joins place1, place2, place3 and the street address with single spaces
        // after the label.
        tvAddress.setText("收货地址：" + confirmModel.getData().getPlace1() + " " + confirmModel.getData().getPlace2() + " " +
                confirmModel.getData().getPlace3() + " " + confirmModel.getData().getAddress());
        tvTotalGoodsNum.setText(String.valueOf(getTotalCount()));
        // Both the goods total here and the amount to pay below show the same order_total_price.
        tvTotalGoodsMoney.setText(StringUtils.formatMoney(confirmModel.getData().getOrder_total_price()));
        tvTotalMoney.setText(StringUtils.formatMoney(confirmModel.getData().getOrder_total_price()));
        tvTotalOldMoney.setText("¥" + StringUtils.formatMoney(confirmModel.getData().getOrder_total_old_price()));
        // ORing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while crossing out the
        // original price.
        tvTotalOldMoney.getPaint().setFlags(tvTotalOldMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        adapter = new OrderConfirmAdapter(confirmModel.getData().getResults());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Sums count across every cart entry of every result group. Example: one group holding counts
     * 2 and 1 plus another holding 3 gives 6, and no groups gives 0.
     */
    private int getTotalCount() {
        int num = 0;
        for (int i = 0; i < confirmModel.getData().getResults().size(); i++) {
            for (int j = 0; j < confirmModel.getData().getResults().get(i).getMcarts_set().size(); j++) {
                int count = confirmModel.getData().getResults().get(i).getMcarts_set().get(j).getCount();
                num = num + count;
            }
        }
        return num;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                //提交订单
                makeorder();
                break;
        }
    }

    private void makeorder() {
        // The cart ids come from the preview reply, not from mcarts, and are copied into a JSON
        // array for the request body.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < confirmModel.getData().getMcarts_id_list().size(); i++) {
            jsonArray.put(confirmModel.getData().getMcarts_id_list().get(i));
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("types", types);
            obj.put("order_total_price", confirmModel.getData().getOrder_total_price());
            // Direct-buy orders send center_sku_id and sku_count as the server returned them in
            // the preview, not the values from the Intent.
            switch (types) {
                case 0:
                    //来自购物车
                    obj.put("mcarts_id_list", jsonArray);
                    break;
                case 1:
                    //直接购买
                    obj.put("center_sku_id", confirmModel.getData().getCenter_sku_id());
                    obj.put("sku_count", confirmModel.getData().getSku_count());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the same path that produced the preview, this time with a JSON body instead of
        // query parameters.
        new HttpRequest(getContext()).doPost("/app0/makeordermcarts/", "", obj, OrderMakeModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                // If the response is a BaseModel with errno other than "0", its message is shown
                // and no order is made.
                if (object instanceof BaseModel) {
                    BaseModel model = (BaseModel) object;
                    if (!"0".equals(model.getErrno())) {
                        Toast.makeText(getContext(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (object instanceof OrderMakeModel) {
                    OrderMakeModel model = (OrderMakeModel) object;
                    //去支付
                    PayActivity.actionStart(getContext(), model.getData().getM_total_order_id(), 1);
                    finish();
                }
            }

            @Override
            public void onFailure(int errno, String msg) {

            }
        });
    }
}
