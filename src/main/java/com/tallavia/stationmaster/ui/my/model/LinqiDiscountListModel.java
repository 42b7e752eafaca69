package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/nearaction/: one page of near-expiry discount applications.
 */
public class LinqiDiscountListModel extends BaseModel {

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
         * One application, the bean of LinqiDiscountDetailsModel.
         */
        public static class ResultsBean extends LinqiDiscountDetailsModel.DataBean {
        }
    }
}
