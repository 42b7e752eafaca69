/*
 * One page of complaints. DataBean takes its paging from PageBean typed with ResultsBean. Each
 * ResultsBean inherits the detail fields of ComplaintDetailsModel.DataBean and adds an id and a
 * list of ChildOrderSetBean goods lines, each a read-only record of one line.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;

import java.util.List;

/**
 * Answer of GET /app0/conplain/: one page of complaints.
 */
public class ComplaintListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        /**
         * One complaint: ComplaintDetailsModel's complaint with its id and goods lines.
         */
        public static class ResultsBean extends ComplaintDetailsModel.DataBean {

            /**
             * The detail bean has no id field, so list rows carry it here.
             */
            private int id;
            private List<ChildOrderSetBean> child_order_set;

            public int getId() {
                return id;
            }

            public List<ChildOrderSetBean> getChild_order_set() {
                return child_order_set;
            }

            /**
             * One goods line: unit price, amount and line total come as separate fields.
             */
            public static class ChildOrderSetBean {

                private String image;
                private String goods_name;
                private List<String> specoption_set;
                private double play_price;
                private int amount;
                private String unit;
                /**
                 * Read as sent; it is not computed from play_price and amount here, so a price of
                 * 2.5 and an amount of 4 give 10.0 only if the answer says so.
                 */
                private double total_play_price;

                public String getImage() {
                    return image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public List<String> getSpecoption_set() {
                    return specoption_set;
                }

                public double getPlay_price() {
                    return play_price;
                }

                public int getAmount() {
                    return amount;
                }

                public String getUnit() {
                    return unit;
                }

                public double getTotal_play_price() {
                    return total_play_price;
                }
            }
        }
    }
}
