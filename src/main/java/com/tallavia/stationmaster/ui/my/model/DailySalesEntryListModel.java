package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/marketsales/: one page of daily sales entries.
 */
public class DailySalesEntryListModel extends BaseModel {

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
            private String order_num;
            private String category;
            private int count;
            private double total_retail_price;
            private String date;
            private int status;

            public int getId() {
                return id;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getCategory() {
                return category;
            }

            public int getCount() {
                return count;
            }

            public double getTotal_retail_price() {
                return total_retail_price;
            }

            public String getDate() {
                return date;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
