/*
 * One car-sales order answer: a data bean with an id, the delivery person info, goods grouped by
 * name, the total price, order number, int status, four times as strings and a count.
 * MyOrderChexiaoModel reuses the bean for its list rows, and each GoodsOrderSetBean groups
 * MyOrderChexiaoGoodsBean lines under one goods name.
 */
package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.my.model.AddressModel;

import java.util.List;

/**
 * Answer of GET /app0/mycarorder/{id}/: one car-sales order. Its order bean also serves the list
 * MyOrderChexiaoModel.
 */
public class CarSalesOrderDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * Reuses AddressModel's bean, so its name, mobile and address getters serve here too.
         */
        private AddressModel.DataBean person_info;
        private List<GoodsOrderSetBean> goods_order_set;
        /**
         * The order total as sent; it is not summed from the goods lines here.
         */
        private double total_play_price;
        private String order_num;
        private int status;
        private String create_time;
        private String pay_time;
        private String postinfo;
        private String receive_time;
        private String end_time;
        /**
         * An int read as sent; this code does not derive it from the lines.
         */
        private int count;

        public int getId() {
            return id;
        }

        public AddressModel.DataBean getPerson_info() {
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

        public int getCount() {
            return count;
        }

        /**
         * Lines sit two levels deep (goods_order_set, then sku_order_set), so counting all lines
         * means summing each group's list size; groups of 2 and 3 lines give 5.
         */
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
