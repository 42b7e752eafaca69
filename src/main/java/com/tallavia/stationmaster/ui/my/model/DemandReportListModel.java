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

        public static class ResultsBean {

            private int id;
            private String name;
            private int amount;
            private int status;
            private List<String> image_set;
            private String create_time;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getAmount() {
                return amount;
            }

            public int getStatus() {
                return status;
            }

            public List<String> getImage_set() {
                return image_set;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
