/*
 * Static helpers that read and write the select flag on cart lines and derive the numbers the cart
 * screen shows: the selected line count, the amount due and the selected ids. The other list
 * helpers treat a null list as empty, but getTotalPrice reads the size directly.
 */
package com.tallavia.stationmaster.ui.cart.util;

import android.widget.ImageView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.cart.model.CartModel;
import com.tallavia.stationmaster.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车工具类
 */
public class CartUtil {
    /**
     * 全选
     */
    public static void selectAll(List<CartModel.DataBean.ResultsBean> mData, boolean isSelectAll) {
        // Writes the inverse of the passed flag, so callers pass the current select-all state to
        // toggle it; a null list is skipped.
        boolean selectAll = !isSelectAll;
        int size = mData != null ? mData.size() : 0;
        for (int i = 0; i < size; i++) {
            mData.get(i).setSelect(selectAll);
        }
    }

    /**
     * 检查数据是否全部选中
     */
    private static boolean isSelectAll(List<CartModel.DataBean.ResultsBean> mData) {
        // A null or empty list counts as all selected.
        int size = mData != null ? mData.size() : 0;
        for (int i = 0; i < size; i++) {
            if (!mData.get(i).isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有选择的商品
     */
    public static boolean hasSelectedGoods(List<CartModel.DataBean.ResultsBean> mData) {
        // True when at least one line is selected.
        List<String> mSelectGoodsIds = getSelectGoodsIds(mData);
        return mSelectGoodsIds.size() == 0 ? false : true;
    }

    /**
     * 设置imageview
     */
    public static boolean checkItem(boolean isSelect, ImageView imageView) {
        if (isSelect) {
            imageView.setImageResource(R.mipmap.goods_select);
        } else {
            imageView.setImageResource(R.mipmap.goods_unselect);
        }
        // Returns the flag unchanged so callers can set the icon and assign the state in one step.
        return isSelect;
    }

    /**
     * 获取总数跟总金额
     */
    public static String[] getTotalPrice(List<CartModel.DataBean.ResultsBean> mData) {
        String[] a = new String[2];
        double totalPrice = 0.00;
        int number = 0;
        // mData must not be null here. The count is of selected lines, not quantities: lines with
        // count 2 at 3.5 and count 1 at 10 give "2" and the formatted value of 17.0.
        for (int i = 0; i < mData.size(); i++) {
            CartModel.DataBean.ResultsBean goods = mData.get(i);
            if (goods.isSelect()) {
                number++;
                totalPrice += ((double)goods.getCount()) * goods.getPlay_price();
            }
        }
        a[0] = String.valueOf(number);
        a[1] = StringUtils.formatMoney(totalPrice);
        return a;
    }

    /**
     * 获取选择的商品id
     */
    public static List<String> getSelectGoodsIds(List<CartModel.DataBean.ResultsBean> mData) {
        List<String> list = new ArrayList<>();
        int size = mData != null ? mData.size() : 0;
        for (int i = 0; i < size; i++) {
            if (mData.get(i).isSelect()) {
                // Ids keep list order.
                list.add(String.valueOf(mData.get(i).getId()));
            }
        }
        return list;
    }
}
