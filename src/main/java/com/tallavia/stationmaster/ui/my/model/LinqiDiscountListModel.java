package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/nearaction/: one page of near-expiry discount applications.
 */
public class LinqiDiscountListModel extends BaseModel {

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
            private String goods_name;
            private List<String> specoption_set;
            private int count;
            private String product_date;
            private String status_str;
            private int status;
            private List<String> image_set;
            private String create_time;

            public int getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public int getCount() {
                return count;
            }

            public String getProduct_date() {
                return product_date;
            }

            public String getStatus_str() {
                return status_str;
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
