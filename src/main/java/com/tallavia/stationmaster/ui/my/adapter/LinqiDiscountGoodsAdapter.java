/*
 * Binds each goods result to a row showing name, image, category, brand, spec text, the two
 * formatted prices and the play unit, and shows the ivSelect mark on rows whose id equals the
 * stored choose value. The owner stores that value with setClickPosition and must rebind the rows
 * for the mark to move, since the setter does not refresh the list.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.model.LinqiDiscountGoodsModel;
import com.tallavia.stationmaster.utils.GlideUtil;
import com.tallavia.stationmaster.utils.StringUtils;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class LinqiDiscountGoodsAdapter extends BaseQuickAdapter<LinqiDiscountGoodsModel.DataBean.ResultsBean, BaseViewHolder> {
    /**
     * Compared against item ids in convert, not list positions. Its start value 0 marks no row
     * unless some item has id 0.
     */
    private int choose = 0;

    public LinqiDiscountGoodsAdapter(List<LinqiDiscountGoodsModel.DataBean.ResultsBean> data) {
        super(R.layout.item_linqi_discount_goods, data);
    }

    /**
     * Only stores the value; rows show the change the next time they are bound, for example after
     * notifyDataSetChanged.
     */
    public void setClickPosition(int position) {
        this.choose = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, LinqiDiscountGoodsModel.DataBean.ResultsBean item) {
        TextView tvGoodsName = (TextView) helper.getView(R.id.tvGoodsName);
        NiceImageView ivGoodsPic = (NiceImageView) helper.getView(R.id.ivGoodsPic);
        TextView tvClassify = (TextView) helper.getView(R.id.tvClassify);
        TextView tvBrand = (TextView) helper.getView(R.id.tvBrand);
        TextView tvGuigeTag = (TextView) helper.getView(R.id.tvGuigeTag);
        TextView tvGuige = (TextView) helper.getView(R.id.tvGuige);
        TextView tvInPrice = (TextView) helper.getView(R.id.tvInPrice);
        TextView tvRetailPrice = (TextView) helper.getView(R.id.tvRetailPrice);
        LinearLayout llStock = (LinearLayout) helper.getView(R.id.llStock);
        TextView tvStock = helper.getView(R.id.tvStock);

        tvGoodsName.setText(item.getGoods_name());
        GlideUtil.GlideWithCropRound(mContext, item.getImage(), 5).into(ivGoodsPic);
        tvClassify.setText(item.getCategory());
        tvBrand.setText(item.getBrand());
        // An empty spec list hides the tag with INVISIBLE, which keeps its space in the layout,
        // and clears the text so a recycled row drops the old spec.
        if (item.getSpecoption_set().size() > 0){
            tvGuigeTag.setVisibility(View.VISIBLE);
            tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        }else {
            tvGuigeTag.setVisibility(View.INVISIBLE);
            tvGuige.setText("");
        }
        tvInPrice.setText(StringUtils.formatMoney(item.getPlay_price()));
        tvRetailPrice.setText(StringUtils.formatMoney(item.getRetail_price()));

        // llStock is forced visible and its tag relabelled on every bind, and the play unit goes
        // into tvStock in place of a stock count.
        llStock.setVisibility(View.VISIBLE);
        helper.setText(R.id.tvStockTag, "临期单位：");
        tvStock.setText(String.valueOf(item.getPlay_unit()));

        /**
         * 选中状态回显
         * 若choose 等于 item.getId()，则显示选中标记，否则不显示。
         */
        if (item.getId() == choose) {
            // setGone with true makes the view visible and with false makes it GONE, so only the
            // matching row shows the mark.
            helper.setGone(R.id.ivSelect,true);
        } else {
            helper.setGone(R.id.ivSelect,false);
        }
    }
}
