package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/backorderlist/: one page of return orders.
 */
public class MyOrderReturnModle extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String next;
        private List<ResultsBean> results;

        public String getNext() {
            return next;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * One return order, the bean of SalesReturnDetailsModel.
         */
        public static class ResultsBean extends SalesReturnDetailsModel.DataBean {
        }
    }
}
