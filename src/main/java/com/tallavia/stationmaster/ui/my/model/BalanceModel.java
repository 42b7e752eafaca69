package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/mybalancecount/: money put in and spent in a date range.
 */
public class BalanceModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double in;
        private double out;

        public double getIn() {
            return in;
        }

        public double getOut() {
            return out;
        }
    }
}
