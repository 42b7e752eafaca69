package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/childorderbatchnearlist/: one page of batches near their expiry date.
 */
public class LinqiAlertListModel extends BaseModel {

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
            private String product_date;
            private String expire_date;
            private int stock;
            private double stock_price;
            private String play_unit;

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

            public String getProduct_date() {
                return product_date;
            }

            public String getExpire_date() {
                return expire_date;
            }

            public int getStock() {
                return stock;
            }

            public double getStock_price() {
                return stock_price;
            }

            public String getPlay_unit() {
                return play_unit;
            }
        }
    }
}
