package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;

import java.util.List;

/**
 * Answer of GET /app0/marketsales/{id}/: one daily sales entry.
 */
public class DailySalesEntryDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String date;
        private String category;
        private String remark;
        private String addman;
        private String update_time;
        private int category_id;
        private List<ChildSetBean> child_set;

        public String getDate() {
            return date;
        }

        public String getCategory() {
            return category;
        }

        public String getRemark() {
            return remark;
        }

        public String getAddman() {
            return addman;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getCategory_id() {
            return category_id;
        }

        public List<ChildSetBean> getChild_set() {
            return child_set;
        }
    }
}
