/*
 * Models a page of goods to pick. DataBean is a PageBean of ResultsBean rows. Each row keeps its
 * answer fields read-only and adds a select flag, the only field with a setter, which stays false
 * until it is set.
 */
package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;

import java.util.List;

/**
 * Answer of GET /app0/reckoncentersku/: one page of goods to pick. The select flag is kept on the
 * client.
 */
public class GoodsChooseModel extends BaseModel {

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
            private String goods_name;
            private String image;
            private List<String> specoption_set;
            private String retail_unit;
            /**
             * A plain int, 0 when absent.
             */
            private int retail_stock;
            /**
             * Starts false for every parsed row.
             */
            private boolean select;

            public int getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getImage() {
                return image;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public String getRetail_unit() {
                return retail_unit;
            }

            public int getRetail_stock() {
                return retail_stock;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * Changes only this row object; keeping one or several rows chosen is left to whoever
             * calls it.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
