package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/mycarorder/{id}/: one car-sales order.
 */
public class CarSalesOrderDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PersonInfoBean person_info;
        private List<GoodsOrderSetBean> goods_order_set;
        private double total_play_price;
        private String order_num;
        private int status;
        private String create_time;
        private String pay_time;
        private String postinfo;
        private String receive_time;
        private String end_time;

        public PersonInfoBean getPerson_info() {
            return person_info;
        }

        public List<GoodsOrderSetBean> getGoods_order_set() {
            return goods_order_set;
        }

        public double getTotal_play_price() {
            return total_play_price;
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

        public String getPostinfo() {
            return postinfo;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public static class PersonInfoBean {

            private String name;
            private String mobile;
            private String address;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }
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
