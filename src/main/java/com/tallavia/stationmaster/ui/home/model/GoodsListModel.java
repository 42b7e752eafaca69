/*
 * Describes one page of goods as the server answers it. GoodsListModel holds a DataBean, which is
 * a PageBean whose rows are ResultsBean; each row may carry one PromoteBean and a list of
 * ReduceBean. All fields are private and have only getters, so the values are filled by field
 * name. Any field missing from the answer keeps Java's default of 0, false or null.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;
import java.util.List;

/**
 * One page of goods found by category or keyword: {data: {next, results: [{id, goods_image, goods_name, play_price, promote, selfsupport, is_recommend, is_new, reduce}]}}.
 */
public class GoodsListModel extends BaseModel {
    /**
     * Stays null unless the answer fills it, and getData() returns it unchecked, so check it
     * before paging through the rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only the row type is fixed here; the paging fields come from PageBean.
     */
    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {
            private int id;
            private String goods_image;
            private String goods_name;
            /**
             * Prices are doubles, so sums and equality checks on them carry floating-point
             * rounding.
             */
            private double play_price;
            /**
             * Null when a row carries no promote object.
             */
            private PromoteBean promote;
            private boolean selfsupport;
            private boolean is_recommend;
            private boolean is_new;
            /**
             * ReduceBean is resolved from this package and is not nested in this class.
             */
            private List<ReduceBean> reduce;

            public int getId() {
                return id;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public double getPlay_price() {
                return play_price;
            }

            public PromoteBean getPromote() {
                return promote;
            }

            public boolean isSelfsupport() {
                return selfsupport;
            }

            public boolean isIs_recommend() {
                return is_recommend;
            }

            public boolean isIs_new() {
                return is_new;
            }

            public List<ReduceBean> getReduce() {
                return reduce;
            }

            /**
             * Static, like every nested bean here, so it can be created without an enclosing
             * ResultsBean instance.
             */
            public static class PromoteBean {
                /**
                 * types, full and give are whole numbers as declared; old_price alone may hold a
                 * fraction.
                 */
                private int types;
                private double old_price;
                private int full;
                private int give;

                public int getTypes() {
                    return types;
                }

                public double getOld_price() {
                    return old_price;
                }

                public int getFull() {
                    return full;
                }

                public int getGive() {
                    return give;
                }
            }
        }
    }
}
