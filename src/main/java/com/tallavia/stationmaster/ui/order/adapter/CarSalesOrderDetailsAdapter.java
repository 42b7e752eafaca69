/*
 * Binds goods lines into item_goods rows and can collapse the list to its first two rows.
 * setItemCount only stores the flag; the visible count changes when RecyclerView next asks
 * getItemCount, for example after the caller notifies the adapter. Each row shows image, name,
 * spec, unit price, amount and line total.
 */
package com.tallavia.stationmaster.ui.order.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoGoodsBean;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class CarSalesOrderDetailsAdapter extends BaseQuickAdapter<MyOrderChexiaoGoodsBean, BaseViewHolder> {
    private int tag = 2;  //1展开 2折叠
    /**
     * Same list reference given to super, so getItemCount sees any change the caller makes to it.
     */
    private List<MyOrderChexiaoGoodsBean> data;

    public CarSalesOrderDetailsAdapter(List<MyOrderChexiaoGoodsBean> data) {
        super(R.layout.item_goods, data);
        this.data = data;

    }

    public void setItemCount(int tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // Any tag other than 1 counts as collapsed. With 5 items, tag 2 gives 2 rows and tag 1
        // gives 5; with 2 or fewer items every row shows whatever the tag.
        if (data.size() > 2) {
            if (tag == 1) {
                return data.size();
            } else {
                return 2;
            }
        } else {
            return data.size();
        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyOrderChexiaoGoodsBean myOrderGoodsBean) {

        NiceImageView ivGoodsPic = baseViewHolder.getView(R.id.ivGoodsPic);
        TextView tvGoodsName = baseViewHolder.getView(R.id.tvGoodsName);
        TextView tvGoodsValues = baseViewHolder.getView(R.id.tvGoodsValues);
        TextView tvPrice = baseViewHolder.getView(R.id.tvPrice);
        TextView tvNum = baseViewHolder.getView(R.id.tvNum);
        TextView tvGoodsNum = baseViewHolder.getView(R.id.tvGoodsNum);
        TextView tvTotalMoney = baseViewHolder.getView(R.id.tvTotalMoney);

        GlideUtil.GlideWithCropRound(mContext, myOrderGoodsBean.getImage(), 5).into(ivGoodsPic);
        tvGoodsName.setText(myOrderGoodsBean.getGoods_name());
        tvGoodsValues.setText(myOrderGoodsBean.getSpecoption());
        tvPrice.setText(StringUtils.formatMoney(myOrderGoodsBean.getPlay_price()));
        tvNum.setText(String.valueOf(myOrderGoodsBean.getAmount()));
        // The amount fills both the quantity field and the "N items in total" summary.
        tvGoodsNum.setText("共" + myOrderGoodsBean.getAmount() + "件商品");
        tvTotalMoney.setText(StringUtils.formatMoney(myOrderGoodsBean.getTotal_play_price()));

    }
}
