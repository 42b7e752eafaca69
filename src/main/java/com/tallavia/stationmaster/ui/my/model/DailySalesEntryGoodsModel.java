package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.inventory.model.ChildSetBean;

import java.util.List;

/**
 * Answer of GET /app0/marketsales/0/: the goods lines of the daily sales entry being drafted.
 */
public class DailySalesEntryGoodsModel extends BaseModel {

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
