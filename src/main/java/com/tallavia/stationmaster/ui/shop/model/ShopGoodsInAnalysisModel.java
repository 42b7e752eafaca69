package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/inanalysiscount/: units and money bought in for one goods.
 */
public class ShopGoodsInAnalysisModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int amount_sum;
        private double total_play_price_sum;

        public int getAmount_sum() {
            return amount_sum;
        }

        public double getTotal_play_price_sum() {
            return total_play_price_sum;
        }
    }
}
