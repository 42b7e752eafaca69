/*
 * Binds one cart row per item: image, name, spec options, stock, purchase limit, current and
 * struck-through old price, a read-only quantity with minus and plus buttons, and a select icon. A
 * button tap sends a PUT with point 0 or 1 and stores the count the server returns on the row; for
 * a selected row it then broadcasts action 1 to the screen chosen by from, and a count of zero
 * removes the row. Select-icon taps go to the owning screen's item-child listener.
 */
package com.tallavia.stationmaster.ui.cart.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.cart.index.CartIndex;
import com.tallavia.stationmaster.ui.cart.model.CartModel;
import com.tallavia.stationmaster.ui.cart.util.CartUtil;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.model.CartModifyModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseQuickAdapter<CartModel.DataBean.ResultsBean, BaseViewHolder> {

    private boolean isRefresh=false;// When true, item images are not reloaded on bind
    private int from;//0: CartIndex    1: CartActivity

    /**
     * from 0 targets CartIndex and 1 CartActivity; any other value sends no total refresh and
     * never notifies the goods details page.
     */
    public CartAdapter(List<CartModel.DataBean.ResultsBean> data,int from) {
        super(R.layout.item_cart, data);
        this.from=from;
    }

    /**
     * notifyDataSetChanged only schedules the rebind, so setting the flag after it still affects
     * those binds; nothing here sets it back to false.
     */
    public void refreshData(boolean isRefresh) {
        notifyDataSetChanged();
        this.isRefresh=isRefresh;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CartModel.DataBean.ResultsBean item) {

        // Visibility and select state are set on every bind because holders are recycled between
        // rows.
        ImageView ivSelect = helper.getView(R.id.ivSelect);
        ivSelect.setVisibility(View.VISIBLE);
        NiceImageView ivPic=helper.getView(R.id.ivPic);

        if (!isRefresh){
            GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivPic);
        }
        helper.setText(R.id.tvGoodsName, item.getGoods_name());
        helper.setText(R.id.tvSpec, StringUtils.listToSpacedString(item.getSpecoption_set()));
        helper.setText(R.id.tvStockCount, item.getStock()+"件");//Stock
        // Text is cleared for a limit of 0 or less so a recycled holder does not keep another
        // row's limit.
        if (item.getLimit()>0){
            helper.setText(R.id.tvLimit, "限购"+item.getLimit()+"件");//Purchase limit
        }else {
            helper.setText(R.id.tvLimit, "");
        }
        helper.setText(R.id.tvPrice, StringUtils.formatMoney(item.getPlay_price()));
        TextView tvOldPrice=helper.getView(R.id.tvOldPrice);
        if (item.getOld_price() > 0) {
            tvOldPrice.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvOldPrice, "¥"+StringUtils.formatMoney(item.getOld_price()));
            // OR keeps the existing paint flags while adding strikethrough.
            tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//Strikethrough
        } else {
            tvOldPrice.setVisibility(View.GONE);
        }

        Button btnDecrease=helper.getView(R.id.btnDecrease);//Minus
        Button btnIncrease=helper.getView(R.id.btnIncrease);//Increase
        final EditText etAmount=helper.getView(R.id.etAmount);

        etAmount.setText(String.valueOf(item.getCount()));
        // Listeners are replaced on each bind so they capture this holder and item.
        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyGoodsNum(helper,0,etAmount,item);
            }
        });
        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyGoodsNum(helper,1,etAmount,item);
            }
        });
        // The count changes only through the buttons and the server reply.
        etAmount.setEnabled(false);

        CartUtil.checkItem(item.isSelect(), ivSelect);
        // Lets the owning screen's OnItemChildClickListener handle ivSelect taps.
        helper.addOnClickListener(R.id.ivSelect);
    }

    /**
     * The count is never changed locally: the server's returned count is stored on bean, and the
     * field only shows it.
     */
    private void modifyGoodsNum(final BaseViewHolder helper,int point,final EditText etAmount, final CartModel.DataBean.ResultsBean bean){
        JSONObject params=new JSONObject();
        try {
            params.put("point",point);//0: decrease  1: increase
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row's id is the path segment; the body carries only point.
        new HttpRequest(mContext).doPut("/app0/mcarts/"+ bean.getId() +"/", "", params,CartModifyModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    // A nonzero errno stops here, before the CartModifyModel branch below.
                    if (!"0".equals(baseModel.getErrno())) {
                        Toast.makeText(mContext, baseModel.getErrmsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (model instanceof CartModifyModel) {
                    CartModifyModel cartModifyModel = (CartModifyModel) model;
                    // Stored before the broadcast so totals recomputed by the receiving screen
                    // include the new count.
                    bean.setCount(cartModifyModel.getData().getCount());
                    if (bean.isSelect()) {//Selected items change the totals
                        switch (from) {
                            case 0:
                                refreshCartIndexTotals();
                                break;
                            case 1:
                                refreshCartActivityTotals();
                                break;
                        }
                    }
                    // indexOf returns -1 when bean is no longer in this adapter's list.
                    int index = getData().indexOf(bean);
                    if (bean.getCount()==0){//Item no longer in the cart
                        // The item's index is looked up when the response arrives, since rows
                        // may have shifted or been recycled since bind.
                        if (index >= 0) {
                            remove(index);//从列表删除
                        }
                        if (from==1){
                            refreshGoodsDetailsCart();//Notify the goods details page
                        }
                    } else if (helper.getAdapterPosition() == index) {
                        etAmount.setText(String.valueOf(bean.getCount()));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * Relies on CartIndex's static manager being assigned before a selected row's count changes
     * with from 0.
     */
    private void refreshCartIndexTotals(){
        Intent intent = new Intent(CartIndex.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        CartIndex.localBroadcastManager.sendBroadcast(intent);
    }

    private void refreshCartActivityTotals(){
        Intent intent = new Intent(CartActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 1);
        CartActivity.localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends action 3 through GoodsDetailsActivity's static manager.
     */
    private void refreshGoodsDetailsCart(){
        Intent intent = new Intent(GoodsDetailsActivity.LOCAL_BROADCAST);
        intent.putExtra("action", 3);
        GoodsDetailsActivity.localBroadcastManager.sendBroadcast(intent);
    }
}
