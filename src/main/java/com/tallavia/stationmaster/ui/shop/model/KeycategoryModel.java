package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/keycategorybak/: the category tree to filter by.
 */
public class KeycategoryModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private int parent;
        private List<DataBean> child_set;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getParent() {
            return parent;
        }

        public List<DataBean> getChild_set() {
            return child_set;
        }
    }
}
