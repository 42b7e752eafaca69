package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/mycarorder/: one page of car-sales orders.
 */
public class MyOrderChexiaoModel extends BaseModel {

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
            private String pay_time;
            private String end_time;
            private String receive_time;
            private int count;
            private double total_play_price;
            private List<GoodsOrderSetBean> goods_order_set;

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

            public String getPay_time() {
                return pay_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public int getCount() {
                return count;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }

            public List<GoodsOrderSetBean> getGoods_order_set() {
                return goods_order_set;
            }

            public static class GoodsOrderSetBean {

                private String goods_name;
                private List<MyOrderChexiaoGoodsBean> sku_order_set;

                public String getGoods_name() {
                    return goods_name;
                }

                public List<MyOrderChexiaoGoodsBean> getSku_order_set() {
                    return sku_order_set;
                }
            }
        }
    }
}
