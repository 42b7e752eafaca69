/*
 * Shows the cart lines of a CarSalesCartListModel and lets the user change each line's quantity
 * with decrease and increase buttons. Each button sends a PUT to /app0/caraddcarts/<id>/ with a
 * point of 0 or 1. On success the adapter adjusts that line's count and its own running line count
 * and total, and removes lines that reach zero. It then writes the line count and total into the
 * two TextViews the host passed in.
 */
package com.tallavia.stationmaster.ui.home.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.model.CarSalesCartListModel;
import com.tallavia.stationmaster.ui.home.model.CarSalesCartModifyModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSalesCartAdapter extends BaseQuickAdapter<CarSalesCartListModel.DataBean.CartsBean, BaseViewHolder> {

    /**
     * Number of cart lines, not units: it starts at the size of the carts list and drops by one
     * only when a line is removed.
     */
    private int count;
    /**
     * Running total seeded from the server's total_price and moved by one play_price per accepted
     * change.
     */
    private float total_price;

    private TextView tvCartCount;
    private TextView tvTotalPrice;

    public CarSalesCartAdapter(@Nullable List<CarSalesCartListModel.DataBean.CartsBean> data, CarSalesCartListModel model, TextView tvCartCount, TextView tvTotalPrice) {
        super(R.layout.item_cart, data);

        // The line count and total are taken from model, not from data, so they only match the
        // rows when data is that model's carts list.
        count = model.getData().getCarts().size();
        total_price = model.getData().getTotal_price();

        this.tvCartCount = tvCartCount;
        this.tvTotalPrice = tvTotalPrice;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarSalesCartListModel.DataBean.CartsBean item) {

        NiceImageView ivPic = helper.getView(R.id.ivPic);
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivPic);
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvSpec, StringUtils.listToSpacedString(item.getSpecoption_set()));
        helper.setText(R.id.tvStockCount, item.getStock() + "件");
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));

        final Button btnDecrease = helper.getView(R.id.btnDecrease);
        final Button btnIncrease = helper.getView(R.id.btnIncrease);
        final EditText etAmount = helper.getView(R.id.etAmount);
        etAmount.setText(String.valueOf(item.getCount()));

        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point 0 asks the server to take one unit off this line, and point 1 asks it to
                // add one.
                modifyGoodsNum(helper, 0, etAmount, item);
            }
        });
        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyGoodsNum(helper, 1, etAmount, item);
            }
        });
        // Quantity changes only through the buttons, so the field shows counts the server has
        // accepted.
        etAmount.setEnabled(false);

    }

    private void modifyGoodsNum(final BaseViewHolder helper, final int point, final EditText etAmount, final CarSalesCartListModel.DataBean.CartsBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("point", point);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(mContext);
        String methodHttp = "/app0/caraddcarts/" + bean.getId() + "/";
        HttpStringCallBack httpStringCallBack = new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) response;
                    // A non-"0" errno shows the server's message and leaves the line as it was.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(mContext, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Local state changes only after the server accepts. For example, price 12.5,
                // count 2 and total 40 become count 1 and total 27.5 on a decrease.
                if (response instanceof CarSalesCartModifyModel) {
                    CarSalesCartModifyModel model = (CarSalesCartModifyModel) response;
                    switch (point) {
                        case 0:
                            bean.setCount(bean.getCount() - 1);
                            total_price -= bean.getPlay_price();
                            break;
                        case 1:
                            bean.setCount(bean.getCount() + 1);
                            total_price += bean.getPlay_price();
                            break;
                    }

                    // The position is looked up now because earlier removals may have shifted this
                    // line since it was bound.
                    int index = getData().indexOf(bean);
                    //删除该商品
                    if (bean.getCount() == 0) {
                        if (index >= 0) {
                            remove(index);
                        }
                        count -= 1;
                    } else if (index >= 0 && helper.getAdapterPosition() == index) {
                        // The field is rewritten only while this holder still shows the line; a
                        // holder recycled to another item is left alone, and the line's next bind
                        // shows the new count.
                        etAmount.setText(String.valueOf(bean.getCount()));
                    }
                    // Both shared views are refreshed after a removal as well as after a plain
                    // count change.
                    tvCartCount.setText(String.valueOf(count));
                    tvTotalPrice.setText(StringUtils.formatMoney(total_price));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        };
        // The body is the point object and the response is parsed as CarSalesCartModifyModel; a
        // failure leaves the screen unchanged.
        httpRequest.doPut(methodHttp, "", jsonObject, CarSalesCartModifyModel.class, httpStringCallBack);
    }

}
