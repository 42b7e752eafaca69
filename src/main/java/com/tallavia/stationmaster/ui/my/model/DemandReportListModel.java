package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/need/: one page of goods demand reports.
 */
public class DemandReportListModel extends BaseModel {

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
         * One report, the bean of DemandDetailsModel.
         */
        public static class ResultsBean extends DemandDetailsModel.DataBean {
        }
    }
}
