/*
 * Describes one return order as a flat bean plus a nested driver record: identity and goods, price
 * and count, the review result, time stamps, photos, and the driver's name and phone. Every field
 * is read-only through getters and keeps its Java default, null or 0, when absent.
 */
package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/backorderlist/{id}/: one return order. Its bean also serves the list
 * MyOrderReturnModle.
 */
public class SalesReturnDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String order_num;
        private String image;
        private String goods_name;
        /**
         * Both string lists, specs and photos, may be null, so check each one before looping.
         */
        private List<String> specoption_set;
        private double play_price;
        private int count;
        /**
         * types and status are bare ints whose codes are not spelled out here, so compare them
         * against the values the screens use; 0 is also what an absent field reads as.
         */
        private int types;
        private String product_date;
        private String play_unit;
        /**
         * Kept as sent and not derived from play_price times count; as a double it may show long
         * fractions, so format it before display.
         */
        private double total_play_price;
        private String remark;
        private List<String> order_photo_set;
        private int status;
        private String create_time;
        private String check_time;
        /**
         * Text only, and null when absent.
         */
        private String refuse_reason;
        private String finish_time;
        private String recive_time;
        private String pay_time;
        /**
         * Null when the answer sends no driver, so check it before calling getName or getMobile.
         */
        private DriverInfoBean driver_info;

        public int getId() {
            return id;
        }

        public String getOrder_num() {
            return order_num;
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

        public int getTypes() {
            return types;
        }

        public String getProduct_date() {
            return product_date;
        }

        public String getPlay_unit() {
            return play_unit;
        }

        public double getTotal_play_price() {
            return total_play_price;
        }

        public String getRemark() {
            return remark;
        }

        public List<String> getOrder_photo_set() {
            return order_photo_set;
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

        public String getRefuse_reason() {
            return refuse_reason;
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

        public DriverInfoBean getDriver_info() {
            return driver_info;
        }

        public static class DriverInfoBean {

            private String name;
            private String mobile;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
