/*
 * Bottom sheet for the car-sales cart, built from a CarSalesCartListModel given to the
 * constructor. It shows an entry-count badge, the total price, and either the item list or an
 * empty state. The adapter receives the same carts list, the whole model and the badge and total
 * views, so it shares that state with this dialog. Clearing sends a DELETE to
 * /app0/caraddcarts/0/, and on errno "0" it empties the shared list in place and resets the views.
 * Checkout opens the order-confirm screen only while the list has entries.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.activity.CarSalesOrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.adapter.CarSalesCartAdapter;
import com.tallavia.stationmaster.ui.home.model.CarSalesCartListModel;
import com.tallavia.stationmaster.ui.home.model.CartModifyModel;
import com.tallavia.stationmaster.utils.StringUtils;

import org.json.JSONObject;

public class CarSalesCartDialog extends BaseBottomDialog implements View.OnClickListener {

    private Context context;
    /**
     * cartListModel must have non-null data and carts, because bindView, clearCart and the
     * checkout check all read getData().getCarts() without checks.
     */
    private CarSalesCartListModel cartListModel;
    private TextView tvTotalPrice, tvJiesuan, tvCartCount;
    private LinearLayout llClearCart, llCart, llNoData;
    private RecyclerView mRecyclerView;
    private CarSalesCartAdapter adapter;

    public CarSalesCartDialog(Context context, CarSalesCartListModel cartListModel) {
        this.context = context;
        this.cartListModel = cartListModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_car_sales_cart;
    }

    @Override
    public void bindView(View v) {
        llClearCart = v.findViewById(R.id.llClearCart);
        llNoData = v.findViewById(R.id.llNoData);
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        llCart = v.findViewById(R.id.llCart);
        tvCartCount = v.findViewById(R.id.tvCartCount);
        tvJiesuan = v.findViewById(R.id.tvJiesuan);
        tvTotalPrice = v.findViewById(R.id.tvTotalPrice);

        llClearCart.setOnClickListener(this);
        llCart.setOnClickListener(this);
        tvJiesuan.setOnClickListener(this);

        // The badge shows the number of cart entries, not summed quantities. An empty list shows
        // llNoData and hides both the badge and the list.
        if (cartListModel.getData().getCarts().size() > 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(String.valueOf(cartListModel.getData().getCarts().size()));

            llNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tvCartCount.setVisibility(View.GONE);
        }

        tvTotalPrice.setText(StringUtils.formatMoney(cartListModel.getData().getTotal_price()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds this same list instance, which clearCart later empties in place.
        adapter = new CarSalesCartAdapter(cartListModel.getData().getCarts(), cartListModel, tvCartCount, tvTotalPrice);
        mRecyclerView.setAdapter(adapter);
    }

    private void clearCart() {
        JSONObject jsonObject = new JSONObject();
        // Sends an empty JSON body and parses the reply as CartModifyModel. Only a BaseModel reply
        // is acted on.
        new HttpRequest(context).doDelete("/app0/caraddcarts/0/", "", jsonObject, CartModifyModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Emptying the shared list lets notifyDataSetChanged show no rows and
                        // makes the checkout check fail afterwards.
                        cartListModel.getData().getCarts().clear();
                        adapter.notifyDataSetChanged();
                        llNoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        tvCartCount.setVisibility(View.GONE);
                        // The total is reset to a plain "0" rather than going through formatMoney
                        // as it does in bindView.
                        tvTotalPrice.setText("0");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llClearCart:
                clearCart();
                break;
            case R.id.llCart:
                // Tapping the cart bar only closes the sheet.
                dismiss();
                break;
            case R.id.tvJiesuan:
                // The sheet is dismissed before the order screen starts. That screen is started
                // with getContext() from the base dialog, not the constructor's context.
                if (cartListModel.getData().getCarts().size() > 0) {
                    dismiss();
                    CarSalesOrderConfirmActivity.actionStart(getContext());
                } else {
                    Toast.makeText(getContext(), "您还未选择购买的商品", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
