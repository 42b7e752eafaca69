package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/myorder/: one page of purchase orders.
 */
public class MyOrderYaohuoModle extends BaseModel {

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
         * One order, the order bean of OrderDetailsModel.
         */
        public static class ResultsBean extends OrderDetailsModel.DataBean {
        }
    }
}
