package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/nearaction/: one page of near-expiry discount applications.
 */
public class LinqiDiscountListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One application, the bean of LinqiDiscountDetailsModel.
         */
        public static class ResultsBean extends LinqiDiscountDetailsModel.DataBean {
        }
    }
}
