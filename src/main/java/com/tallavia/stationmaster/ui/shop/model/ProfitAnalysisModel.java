/*
 * Reads a two-level answer: the outer data object holds the totals, the axis bounds and an inner
 * list also named data, so a month row is reached as getData().getData().get(i).
 * ProfitPercentAnalysisModel extends this class unchanged, so both answers fill the same beans,
 * and any field one answer leaves out reads 0.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/profitanalysis/: sales and profit per month, with totals and the axis range.
 * Its month row also holds the percent of ProfitPercentAnalysisModel.
 */
public class ProfitAnalysisModel extends BaseModel {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private double price_sum_sum;
        private double profit_sum_sum;
        /**
         * The axis bounds are float while the totals are double; the bounds come from the answer
         * and are not computed from the rows.
         */
        private float min;
        private float max;
        private List<DataBean> data;

        public double getPrice_sum_sum() {
            return price_sum_sum;
        }

        public double getProfit_sum_sum() {
            return profit_sum_sum;
        }

        public float getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int month;
            private double price_sum;
            private double profit_sum;
            private float percent;

            public int getMonth() {
                return month;
            }

            public double getPrice_sum() {
                return price_sum;
            }

            public double getProfit_sum() {
                return profit_sum;
            }

            public float getPercent() {
                return percent;
            }
        }
    }
}
