package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/marketreckon/0/: the goods lines of the stock-taking being drafted.
 */
public class InventoryAddGoodsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ChildSetBean> child_set;

        public List<ChildSetBean> getChild_set() {
            return child_set;
        }
    }
}
