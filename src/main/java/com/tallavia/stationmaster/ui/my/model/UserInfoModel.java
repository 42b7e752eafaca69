/*
 * User centre answer: a data bean with head photo, balance, two int counts and a nested
 * OrderCountBean with three more counts. Every value is read-only through getters.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/homeordercount/: the user centre's head photo, counts and balance.
 */
public class UserInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String head_photo;
        /**
         * Null when absent, so getOrder_count().getCount0() would throw before count0 is read.
         */
        private OrderCountBean order_count;
        private double balance;
        private int warn_count;
        private int message_count;

        public String getHead_photo() {
            return head_photo;
        }

        public OrderCountBean getOrder_count() {
            return order_count;
        }

        public double getBalance() {
            return balance;
        }

        public int getWarn_count() {
            return warn_count;
        }

        public int getMessage_count() {
            return message_count;
        }

        /**
         * Three counts named only by index; this code does not say which order state each belongs
         * to.
         */
        public static class OrderCountBean {

            private int count0;
            private int count1;
            private int count2;

            public int getCount0() {
                return count0;
            }

            public int getCount1() {
                return count1;
            }

            public int getCount2() {
                return count2;
            }
        }
    }
}
