/*
 * Models the order preview. Data runs from the top DataBean down through ResultsBean goods groups
 * to their McartsSetBean cart lines. DataBean also inherits the consignee fields from the van
 * order preview's PersonInfoBean. Every field is private and has only a getter, and any field left
 * absent keeps Java's default.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Order preview: consignee, totals, goods grouped with their cart lines, and the ids echoed back on submit.
 */
public class OrderConfirmModel extends BaseModel {
    /**
     * Null if the answer holds no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The consignee as the van order preview gives it, then the order's own fields. */
    public static class DataBean extends CarSalesOrderConfirmModel.DataBean.PersonInfoBean {
        /**
         * Taken from the server as is; nothing in this class recomputes them from the goods groups
         * or cart lines.
         */
        private double order_total_price;
        private double order_total_old_price;
        private List<ResultsBean> results;
        /**
         * A boxed Integer list, so an element can be null, and unboxing a null element to int
         * throws NullPointerException.
         */
        private List<Integer> mcarts_id_list;
        /**
         * center_sku_id and sku_count are plain ints and read 0 when absent.
         */
        private int center_sku_id;
        private int sku_count;

        public double getOrder_total_price() {
            return order_total_price;
        }

        public double getOrder_total_old_price() {
            return order_total_old_price;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public List<Integer> getMcarts_id_list() {
            return mcarts_id_list;
        }

        public int getCenter_sku_id() {
            return center_sku_id;
        }

        public int getSku_count() {
            return sku_count;
        }

        /**
         * One goods group; goods_total_price is read as given and is not derived here from the
         * cart lines below it.
         */
        public static class ResultsBean {
            private String goods_name;
            private String extra_info;
            private double goods_total_price;
            private List<McartsSetBean> mcarts_set;

            public String getGoods_name() {
                return goods_name;
            }

            public String getExtra_info() {
                return extra_info;
            }

            public double getGoods_total_price() {
                return goods_total_price;
            }

            public List<McartsSetBean> getMcarts_set() {
                return mcarts_set;
            }

            /**
             * One cart line, with its own price, count and spec options as a list of strings.
             */
            public static class McartsSetBean {
                private String image;
                private List<String> specoption_set;
                private double price;
                private int count;
                /**
                 * Separate from the group's extra_info in ResultsBean; no code here links the two.
                 */
                private String extra_info;

                public String getImage() {
                    return image;
                }

                public List<String> getSpecoption_set() {
                    return specoption_set;
                }

                public double getPrice() {
                    return price;
                }

                public int getCount() {
                    return count;
                }

                public String getExtra_info() {
                    return extra_info;
                }
            }
        }
    }
}
