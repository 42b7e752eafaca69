package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/need/: one page of goods demand reports.
 */
public class DemandReportListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One report, the bean of DemandDetailsModel.
         */
        public static class ResultsBean extends DemandDetailsModel.DataBean {
        }
    }
}
