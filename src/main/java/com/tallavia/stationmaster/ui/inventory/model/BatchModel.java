package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;


/**
 * Answer of GET /app0/reckondatelist/: one page of product dates to pick a batch from.
 */
public class BatchModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<String> {
    }
}
