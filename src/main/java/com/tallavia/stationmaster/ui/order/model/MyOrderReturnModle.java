package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/backorderlist/: one page of return orders.
 */
public class MyOrderReturnModle extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One return order, the bean of SalesReturnDetailsModel.
         */
        public static class ResultsBean extends SalesReturnDetailsModel.DataBean {
        }
    }
}
