package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/backgetdate/: the product dates a goods can be returned from, each with its
 * unit price and the most units that may go back.
 */
public class SalesReturnProductDateModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String product_date;
        private double play_price;
        private int max_count;

        public String getProduct_date() {
            return product_date;
        }

        public double getPlay_price() {
            return play_price;
        }

        public int getMax_count() {
            return max_count;
        }
    }
}
