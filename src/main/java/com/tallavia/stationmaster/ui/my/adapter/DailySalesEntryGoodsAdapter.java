/*
 * Editable rows for entering daily sales: the user types a quantity for each goods item, and the
 * count is written straight into the ChildSetBean. The row's money is then worked out again as
 * count times retail price. Because the EditText is reused across rows, each bind first removes
 * the watcher left by the previous item, then sets the text. It then attaches a new watcher bound
 * to the current item and stores it in the view's tag for the next bind.
 */
package com.tallavia.stationmaster.ui.my.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.List;

/**
 * 每日销售录入（新增商品）
 */
public class DailySalesEntryGoodsAdapter extends BaseQuickAdapter<ChildSetBean, BaseViewHolder> {

    public DailySalesEntryGoodsAdapter(List<ChildSetBean> datas) {
        super(R.layout.item_my_daily_sales_entry_add_goods, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildSetBean item) {
        TextView tvGoodsName = helper.getView(R.id.tvGoodsName); // 商品名称
        TextView tvGuige = helper.getView(R.id.tvGuige); // 规格
        TextView tvUnit = helper.getView(R.id.tvUnit); // 单位
        EditText etCount = helper.getView(R.id.etCount); // 销售数量
        TextView tvSalesMoney = helper.getView(R.id.tvSalesMoney); // 销售金额

        // 复用的输入框先移除上一个条目的监听
        if (etCount.getTag() instanceof TextWatcher) {
            etCount.removeTextChangedListener((TextWatcher) etCount.getTag());
        }

        tvGoodsName.setText(item.getGoods_name());
        tvGuige.setText(StringUtils.listToString(item.getSpecoption_set()));
        tvUnit.setText(item.getRetail_unit());
        // A count of zero or less shows an empty box rather than 0.
        if (item.getCount() > 0) {
            etCount.setText(String.valueOf(item.getCount()));
        } else {
            etCount.setText("");
        }

        tvSalesMoney.setText(StringUtils.formatMoney(item.getCount() * item.getRetail_price()));

        // 销售数量输入监听
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box sets the count to 0. For example, typing 3 with a retail price of
                // 2.5 sets count 3 and shows formatMoney(7.5).
                if (!"".equals(s.toString().trim())) {
                    try {
                        item.setCount(Integer.parseInt(s.toString().trim()));
                    } catch (NumberFormatException e) {
                        // A count that is not a valid int keeps the previous value.
                    }
                } else {
                    item.setCount(0);
                }
                tvSalesMoney.setText(StringUtils.formatMoney(item.getCount() * item.getRetail_price()));
            }
        };
        // The watcher is added only after setText, so the text set above does not fire it or write
        // back into the item.
        etCount.addTextChangedListener(watcher);
        etCount.setTag(watcher);
    }
}
