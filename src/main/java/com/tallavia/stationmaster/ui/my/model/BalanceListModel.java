/*
 * One page of balance entries. DataBean takes its paging from PageBean with ResultsBean as the
 * item type, and each ResultsBean is a flat, read-only record of one entry.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/mybalancelist/: one page of balance entries.
 */
public class BalanceListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Adds no fields; its type argument is what ties PageBean's items to ResultsBean.
     */
    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            /**
             * An int code that this code does not interpret; it reads 0 when unfilled, as direct
             * does.
             */
            private int types;
            private String order_num;
            private String m_back_order;
            private String m_total_order;
            private String m_near_action;
            private int direct;
            /**
             * A double, so a sum over several entries can carry binary rounding error.
             */
            private double price;
            private String finish_time;

            public int getTypes() {
                return types;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getM_back_order() {
                return m_back_order;
            }

            public String getM_total_order() {
                return m_total_order;
            }

            public String getM_near_action() {
                return m_near_action;
            }

            public int getDirect() {
                return direct;
            }

            public double getPrice() {
                return price;
            }

            public String getFinish_time() {
                return finish_time;
            }
        }
    }
}
