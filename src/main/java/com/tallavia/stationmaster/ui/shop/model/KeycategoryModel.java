package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;

import java.util.List;

/**
 * Answer of GET /app0/keycategorybak/: the category tree to filter by.
 */
public class KeycategoryModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A category: Classify1Model's {id, name} with its parent and children.
     */
    public static class DataBean extends Classify1Model.DataBean {

        private int parent;
        private List<DataBean> child_set;

        public int getParent() {
            return parent;
        }

        public List<DataBean> getChild_set() {
            return child_set;
        }
    }
}
