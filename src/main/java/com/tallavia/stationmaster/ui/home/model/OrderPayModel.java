/*
 * Models the payment screen answer as one DataBean holding balance, order total, a count and the
 * coupons on offer, each coupon a CouponSetBean. Fields are read through getters only and keep
 * Java's defaults when absent.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Payment info of an order: {data: {balance, order_total_price, count, coupon_set: [...]}}.
 */
public class OrderPayModel extends BaseModel {
    /**
     * Null if the answer has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Money values are doubles, so any comparison of balance against order_total_price is
         * subject to floating-point rounding.
         */
        private double balance;
        private double order_total_price;
        private int count;
        /**
         * Null when the answer leaves it out; the getter returns it unchecked.
         */
        private List<CouponSetBean> coupon_set;

        public double getBalance() {
            return balance;
        }

        public double getOrder_total_price() {
            return order_total_price;
        }

        public int getCount() {
            return count;
        }

        public List<CouponSetBean> getCoupon_set() {
            return coupon_set;
        }

        public static class CouponSetBean {
            private int id;
            /**
             * use_selfimage and selfimage are independent fields; nothing in this class ties one
             * to the other.
             */
            private boolean use_selfimage;
            private String selfimage;
            private int types;
            /**
             * Both hold whole numbers only, as declared int.
             */
            private int cut;
            private int discount;
            private String name;
            /**
             * Begin and end times stay as the server's strings; nothing here parses or compares
             * them.
             */
            private String begin_time;
            private String end_time;

            public int getId() {
                return id;
            }

            public boolean isUse_selfimage() {
                return use_selfimage;
            }

            public String getSelfimage() {
                return selfimage;
            }

            public int getTypes() {
                return types;
            }

            public int getCut() {
                return cut;
            }

            public int getDiscount() {
                return discount;
            }

            public String getName() {
                return name;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
