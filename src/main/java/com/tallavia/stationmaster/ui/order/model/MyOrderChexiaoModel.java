package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/mycarorder/: one page of car-sales orders.
 */
public class MyOrderChexiaoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One order, the order bean of CarSalesOrderDetailsModel.
         */
        public static class ResultsBean extends CarSalesOrderDetailsModel.DataBean {
        }
    }
}
