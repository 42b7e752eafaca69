/*
 * Wraps one page of sale rows in PageBean; each row gives the sale time, unit price, row total,
 * profit and count, all read-only.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/salesanalysislist/: one page of sales of one goods.
 */
public class ShopGoodsOutModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            private String create_time;
            /**
             * All three money fields are double and taken as sent; nothing here checks that the
             * total equals retail_price times count, for example 3 x 4.5 = 13.5.
             */
            private double retail_price;
            private double total_retail_price;
            private double profit;
            private int count;

            public String getCreate_time() {
                return create_time;
            }

            public double getRetail_price() {
                return retail_price;
            }

            public double getTotal_retail_price() {
                return total_retail_price;
            }

            public double getProfit() {
                return profit;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
