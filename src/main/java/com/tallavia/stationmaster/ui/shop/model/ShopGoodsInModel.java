/*
 * Wraps one page of purchase rows in PageBean, whose paging fields sit beside results. Each row
 * gives when the goods was bought, the unit price, the row total and the units, all read-only.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/inanalysislist/: one page of purchases of one goods.
 */
public class ShopGoodsInModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            private String create_time;
            /**
             * The total is stored as sent, not computed as play_price times amount, and as a
             * double it should be formatted before display.
             */
            private double play_price;
            private double total_play_price;
            private int amount;

            public String getCreate_time() {
                return create_time;
            }

            public double getPlay_price() {
                return play_price;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }

            public int getAmount() {
                return amount;
            }
        }
    }
}
