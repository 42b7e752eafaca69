package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/salesanalysis/: the ten best and ten worst selling goods.
 */
public class SalesAnalysisModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Hot10Bean> hot_10;
        private List<Unhot10Bean> unhot_10;

        public List<Hot10Bean> getHot_10() {
            return hot_10;
        }

        public List<Unhot10Bean> getUnhot_10() {
            return unhot_10;
        }

        public static class Hot10Bean {

            private int count;
            private String goods_name;

            public int getCount() {
                return count;
            }

            public String getGoods_name() {
                return goods_name;
            }
        }

        /** A slow seller: the same fields as a hot one. */
        public static class Unhot10Bean extends Hot10Bean {
        }
    }
}
