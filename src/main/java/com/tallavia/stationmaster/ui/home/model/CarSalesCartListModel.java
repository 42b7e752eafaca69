package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * The van-sales cart: {data: {carts: [{id, image, goods_name, specoption_set, stock, play_price, count}], total_price}}.
 */
public class CarSalesCartListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CartsBean> carts;
        private float total_price;

        public List<CartsBean> getCarts() {
            return carts;
        }

        public float getTotal_price() {
            return total_price;
        }

        /**
         * One cart line: CarSalesModel's goods row with its count.
         */
        public static class CartsBean extends CarSalesModel.DataBean.ResultsBean {
            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
