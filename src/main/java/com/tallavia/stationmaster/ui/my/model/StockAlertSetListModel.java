package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/stockwarnset/: one page of goods with their stock alert levels, which the
 * screen edits in place.
 */
public class StockAlertSetListModel extends BaseModel {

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

            private int id;
            private String goods_name;
            private String image;
            private String category;
            private String brand;
            private List<String> specoption_set;
            private double play_price;
            private double retail_price;
            private int count;
            private int up_warn;
            private int down_warn;

            public int getId() {
                return id;
            }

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

            public int getCount() {
                return count;
            }

            public int getUp_warn() {
                return up_warn;
            }

            public void setUp_warn(int up_warn) {
                this.up_warn = up_warn;
            }

            public int getDown_warn() {
                return down_warn;
            }

            public void setDown_warn(int down_warn) {
                this.down_warn = down_warn;
            }
        }
    }
}
