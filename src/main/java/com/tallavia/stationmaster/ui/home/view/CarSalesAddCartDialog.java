/*
 * Bottom sheet that adds one item to the car-sales cart. It shows the item's image, stock, price
 * and spec text, keeps the purchase quantity in count, and posts that quantity with the bean id.
 * The quantity field, the minus and plus buttons and a text watcher all write count. Each setText
 * on etAmount runs the watcher again, which caps the value at a positive stock and turns
 * non-positive input into 1.
 */
package com.tallavia.stationmaster.ui.home.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseBottomDialog;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.CarSalesAddCartModel;
import com.tallavia.stationmaster.ui.home.model.CarSalesModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSalesAddCartDialog extends BaseBottomDialog implements View.OnClickListener {

    private Context context;
    private CarSalesModel.DataBean.ResultsBean bean;
    private ImageView imgClose;
    private NiceImageView ivPhoto;
    private TextView tvPrice, tvKucun, tvGoodsSelect, tvConfirm;
    private RecyclerView mRecyclerView;
    private EditText etAmount;
    private Button btnDecrease, btnIncrease;
    /**
     * Quantity sent by addCart. It starts at 1 and the buttons and the watcher keep it in step
     * with etAmount.
     */
    private int count = 1;

    public CarSalesAddCartDialog(Context context, CarSalesModel.DataBean.ResultsBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_goods_select;
    }

    /**
     * Every view must be looked up before setView runs, because setView writes into them and
     * attaches the watcher. The root v must therefore contain the ids of dialog_goods_select.
     */
    @Override
    public void bindView(View v) {
        imgClose = v.findViewById(R.id.imgClose);
        ivPhoto = v.findViewById(R.id.ivPhoto);
        tvPrice = v.findViewById(R.id.tvPrice);
        tvKucun = v.findViewById(R.id.tvKucun);
        tvGoodsSelect = v.findViewById(R.id.tvGoodsSelect);
        mRecyclerView = v.findViewById(R.id.mRecyclerView);
        btnDecrease = v.findViewById(R.id.btnDecrease);
        btnIncrease = v.findViewById(R.id.btnIncrease);
        etAmount = v.findViewById(R.id.etAmount);
        tvConfirm = v.findViewById(R.id.tvConfirm);

        // The shared selection layout gets a confirm label for adding to the cart.
        tvConfirm.setText("加入购物车");

        imgClose.setOnClickListener(this);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        setView();
    }

    private void setView() {

        GlideUtil.GlideWithCropRound(context, bean.getImage(), 5).into(ivPhoto);
        tvKucun.setText("库存" + StringUtils.getInt(bean.getStock(), 0) + "件");
        tvPrice.setText(StringUtils.formatMoney(bean.getPlay_price()));
        tvGoodsSelect.setText(StringUtils.listToString(bean.getSpecoption_set()));
        // The spec list is hidden, since this item's spec is fixed and shown as text in
        // tvGoodsSelect.
        mRecyclerView.setVisibility(View.GONE);

        // Only onTextChanged does work. Its setText calls re-enter it, and those nested runs see
        // the corrected text, so they stop after one pass.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field resets count to 1 without rewriting the text, so confirming an
                // empty field adds one item.
                if (!s.toString().isEmpty()) {
                    int num = Integer.valueOf(s.toString());
                    // Only a positive stock caps the value. When stock is 0 or less, a typed
                    // positive number leaves count unchanged.
                    if (bean.getStock() > 0) {
                        //大于库存
                        if (num > bean.getStock()) {
                            // Example: with stock 5, typing 8 sets count to 5 and rewrites the
                            // field to "5". The rewrite re-enters the watcher with 5, which takes
                            // the else branch and stores 5.
                            CarSalesAddCartDialog.this.count = bean.getStock();
                            etAmount.setText(String.valueOf(CarSalesAddCartDialog.this.count));
                        } else {
                            CarSalesAddCartDialog.this.count = num;
                        }
                    }
                    //错误输入0
                    if (num <= 0) {
                        // Typing 0 turns into 1. This also overrides the count of 0 that the stock
                        // branch above may have stored for that input.
                        etAmount.setText("1");
                        CarSalesAddCartDialog.this.count = 1;
                    }
                } else {
                    CarSalesAddCartDialog.this.count = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnDecrease:
                // Minus stops at 1, so the button alone can never push count below 1.
                if (count > 1) {
                    count--;
                    etAmount.setText(String.valueOf(count));
                }
                break;
            case R.id.btnIncrease:
                // Plus has no cap of its own; the setText runs the watcher, which pulls count back
                // to the stock. Example: stock 3 and count 3, then plus makes 4, and the watcher
                // writes 3 back.
                count++;
                etAmount.setText(String.valueOf(count));
                break;
            case R.id.tvConfirm:
                // Confirm sends the request only for a positive count. Otherwise it shows a prompt
                // to enter a quantity.
                if (count > 0) {
                    addCart();
                } else {
                    Toast.makeText(context, "请填写商品购买数量", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void addCart() {
        // Body is {center_sku_id, count}. A JSONException is only printed, and the request is
        // still sent with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("center_sku_id", bean.getId());
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to /app0/caraddcarts/ and has HttpRequest parse the reply as CarSalesAddCartModel,
        // which is what onSuccess tests for.
        new HttpRequest(context).doPost("/app0/caraddcarts/", "", jsonObject, CarSalesAddCartModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {

                // errno "0" means success. Any other value shows the server's errmsg and keeps the
                // dialog open.
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(context, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A successful CarSalesAddCartModel closes the dialog and confirms the add.
                if (model instanceof CarSalesAddCartModel) {
                    CarSalesAddCartModel carSalesAddCartModel = (CarSalesAddCartModel) model;
                    // The sheet closes first, and the confirmation toast then uses the
                    // constructor's context.
                    dismiss();
                    Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
