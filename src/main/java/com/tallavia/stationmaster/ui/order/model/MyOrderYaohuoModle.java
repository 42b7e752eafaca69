package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/myorder/: one page of purchase orders.
 */
public class MyOrderYaohuoModle extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One order, the order bean of OrderDetailsModel.
         */
        public static class ResultsBean extends OrderDetailsModel.DataBean {
        }
    }
}
