/*
 * Models a page of stock-taking summaries. DataBean is a PageBean of ResultsBean rows, each with
 * an id, totals, a date and a status, all read through getters.
 */
package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/marketreckon/: one page of stock-takings.
 */
public class InventoryListModel extends BaseModel {

    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            private int id;
            private String order_num;
            private String category;
            private int count;
            /**
             * Read as given; it is not computed here from count.
             */
            private double total_retail_price;
            /**
             * Kept as the server's string and not parsed here.
             */
            private String date;
            /**
             * An int code whose meanings are not defined in this class; it reads 0 when absent.
             */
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
