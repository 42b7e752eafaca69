package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/profitpercentanalysis/: profit percent per month, with the axis range.
 */
public class ProfitPercentAnalysisModel extends BaseModel {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private float min;
        private float max;
        private List<DataBean> data;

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
            private float percent;

            public int getMonth() {
                return month;
            }

            public float getPercent() {
                return percent;
            }
        }
    }
}
