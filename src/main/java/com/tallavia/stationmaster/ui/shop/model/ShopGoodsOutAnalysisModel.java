/*
 * Holds three sums for one goods under data: a unit count as int and the sales and profit totals
 * as double, each 0 when absent and formatted by the caller before display.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/salesanalysiscount/: units, money and profit sold for one goods.
 */
public class ShopGoodsOutAnalysisModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int amount_sum;
        private double total_retail_price_sum;
        private double total_profit_sum;

        public int getAmount_sum() {
            return amount_sum;
        }

        public double getTotal_retail_price_sum() {
            return total_retail_price_sum;
        }

        public double getTotal_profit_sum() {
            return total_profit_sum;
        }
    }
}
