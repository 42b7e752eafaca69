/*
 * Models one stock-taking record: a DataBean of header fields plus a child_set of ChildSetBean
 * lines. InventoryAddGoodsModel reuses this shape unchanged. All fields are read through getters
 * only.
 */
package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/marketreckon/{id}/: one stock-taking.
 */
public class InventoryDetailsModel extends BaseModel {

    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * types and category_id are ints and read 0 when absent.
         */
        private int types;
        private String date;
        private String category;
        private String remark;
        /**
         * Dates and times stay as strings from the answer; nothing here parses them.
         */
        private String update_time;
        private String addman;
        private int category_id;
        /**
         * ChildSetBean is resolved from this package and is not nested in this class.
         */
        private List<ChildSetBean> child_set;

        public int getTypes() {
            return types;
        }

        public String getDate() {
            return date;
        }

        public String getCategory() {
            return category;
        }

        public String getRemark() {
            return remark;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getAddman() {
            return addman;
        }

        public int getCategory_id() {
            return category_id;
        }

        public List<ChildSetBean> getChild_set() {
            return child_set;
        }
    }
}
