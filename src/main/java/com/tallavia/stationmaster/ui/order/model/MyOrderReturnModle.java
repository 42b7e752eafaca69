package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/backorderlist/: one page of return orders.
 */
public class MyOrderReturnModle extends BaseModel {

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
            private String order_num;
            private int status;
            private String create_time;
            private String check_time;
            private String finish_time;
            private String recive_time;
            private String pay_time;
            private String image;
            private String goods_name;
            private List<String> specoption_set;
            private double play_price;
            private int count;
            private String play_unit;
            private double total_play_price;

            public int getId() {
                return id;
            }

            public String getOrder_num() {
                return order_num;
            }

            public int getStatus() {
                return status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getCheck_time() {
                return check_time;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public String getRecive_time() {
                return recive_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public double getPlay_price() {
                return play_price;
            }

            public int getCount() {
                return count;
            }

            public String getPlay_unit() {
                return play_unit;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }
        }
    }
}
