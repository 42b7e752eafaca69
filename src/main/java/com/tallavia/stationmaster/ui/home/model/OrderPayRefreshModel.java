/*
 * Holds the two prices the server returns after a coupon is chosen, read through getData() and
 * kept as doubles.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Order price after choosing a coupon: {data: {real_total_price, order_total_price}}.
 */
public class OrderPayRefreshModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both come straight from the answer; this class neither subtracts nor compares them.
         */
        private double real_total_price;
        private double order_total_price;

        public double getReal_total_price() {
            return real_total_price;
        }

        public double getOrder_total_price() {
            return order_total_price;
        }
    }
}
