package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/mcharge/: the recharge presets (amount paid, amount credited).
 */
public class RechargeYouhuiModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int full;
        private int real;

        public int getFull() {
            return full;
        }

        public int getReal() {
            return real;
        }
    }
}
