package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/qualify/: one page of business licences.
 */
public class MyYingyezizhiListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One licence: MyYingyezizhiModel's licence with its id and check status.
         */
        public static class ResultsBean extends MyYingyezizhiModel.DataBean {

            private int id;
            private int check_status;

            public int getId() {
                return id;
            }

            public int getCheck_status() {
                return check_status;
            }
        }
    }
}
