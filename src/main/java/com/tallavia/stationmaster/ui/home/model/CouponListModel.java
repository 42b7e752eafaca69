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

    /**
     * One coupon, the coupon of OrderPayModel with whether the user has claimed it.
     */
    public static class DataBean extends OrderPayModel.DataBean.CouponSetBean {
        private boolean is_had;

        public boolean isIs_had() {
            return is_had;
        }

        public void setIs_had(boolean is_had) {
            this.is_had = is_had;
        }
    }
}
