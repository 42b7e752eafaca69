/*
 * Read-only rows for a saved daily sales entry. Each ChildSetBean's name, barcode, joined spec
 * options, retail unit, count and total retail price are copied into
 * item_my_daily_sales_entry_details. The entry-form adapter works out money as count times unit
 * price, but here the total is read straight from the record.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * 每日销售录入（详情）
 */
public class DailySalesEntryDetailsAdapter extends BaseQuickAdapter<ChildSetBean, BaseViewHolder> {

    public DailySalesEntryDetailsAdapter(List<ChildSetBean> datas) {
        super(R.layout.item_my_daily_sales_entry_details, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildSetBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName); // 商品名称
        TextView tvGoodsCode = helper.getView(R.id.tvGoodsCode); // 商品码
        TextView tvGuige = helper.getView(R.id.tvGuige); // 规格
        TextView tvUnit = helper.getView(R.id.tvUnit); // 单位
        TextView tvCount = helper.getView(R.id.tvCount); // 销售数量
        TextView tvSalesMoney = helper.getView(R.id.tvSalesMoney); // 销售金额

        tvGoodsName.setText(item.getGoods_name());
        tvGoodsCode.setText(item.getBar_code());
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvUnit.setText(item.getRetail_unit());
        // String.valueOf is needed because TextView.setText with a bare int would be taken as a
        // string resource id.
        tvCount.setText(String.valueOf(item.getCount()));
        tvSalesMoney.setText(StringUtils.formatMoney(item.getTotal_retail_price()));
    }
}
