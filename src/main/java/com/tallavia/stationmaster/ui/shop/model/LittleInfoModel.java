/*
 * Holds one flat set of dashboard figures under data: six int counts and three double amounts, all
 * read-only and 0 when the answer omits them.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/littleinfo/: the shop dashboard's counts and amounts.
 */
public class LittleInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * in, out and now each come as a count plus an amount, while up, down and near have counts
         * only; nothing here checks that they add up.
         */
        private int in_count;
        private int out_count;
        private int now_count;
        private int up_count;
        private int down_count;
        private int near_count;
        private double in_price;
        private double out_price;
        private double now_price;

        public int getIn_count() {
            return in_count;
        }

        public int getOut_count() {
            return out_count;
        }

        public int getNow_count() {
            return now_count;
        }

        public int getUp_count() {
            return up_count;
        }

        public int getDown_count() {
            return down_count;
        }

        public int getNear_count() {
            return near_count;
        }

        public double getIn_price() {
            return in_price;
        }

        public double getOut_price() {
            return out_price;
        }

        public double getNow_price() {
            return now_price;
        }
    }
}
