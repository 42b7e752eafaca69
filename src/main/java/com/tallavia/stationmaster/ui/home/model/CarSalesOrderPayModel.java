package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Payment info of a van-sales order: {data: {balance, order_total_price, count}}.
 */
public class CarSalesOrderPayModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double balance;
        private double order_total_price;
        private int count;

        public double getBalance() {
            return balance;
        }

        public double getOrder_total_price() {
            return order_total_price;
        }

        public int getCount() {
            return count;
        }
    }
}
