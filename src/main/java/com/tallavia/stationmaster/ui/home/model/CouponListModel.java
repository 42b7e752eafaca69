package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Coupons to claim: {data: [{id, use_selfimage, selfimage, types, cut, discount, name, begin_time, end_time, is_had}]}.
 */
public class CouponListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private boolean use_selfimage;
        private String selfimage;
        private int types;
        private int cut;
        private int discount;
        private String name;
        private String begin_time;
        private String end_time;
        private boolean is_had;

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

        public boolean isIs_had() {
            return is_had;
        }

        public void setIs_had(boolean is_had) {
            this.is_had = is_had;
        }
    }
}
