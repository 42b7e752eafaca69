package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/skuprofitlist/: one page of goods with their profit.
 */
public class GoodsProfitListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String next;
        private List<ResultsBean> results;

        public String getNext() {
            return next;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {

            private String goods_name;
            private String image;
            private String category;
            private String brand;
            private List<String> specoption_set;
            private double play_price;
            private double retail_price;
            private ProfitInfoBean profit_info;

            public String getGoods_name() {
                return goods_name;
            }

            public String getImage() {
                return image;
            }

            public String getCategory() {
                return category;
            }

            public String getBrand() {
                return brand;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public double getPlay_price() {
                return play_price;
            }

            public double getRetail_price() {
                return retail_price;
            }

            public ProfitInfoBean getProfit_info() {
                return profit_info;
            }

            public static class ProfitInfoBean {

                private double profit;
                private double percent;

                public double getProfit() {
                    return profit;
                }

                public double getPercent() {
                    return percent;
                }
            }
        }
    }
}
