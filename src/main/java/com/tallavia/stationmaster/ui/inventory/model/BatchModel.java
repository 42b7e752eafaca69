package com.tallavia.stationmaster.ui.inventory.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/reckondatelist/: one page of product dates to pick a batch from.
 */
public class BatchModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String next;
        private List<String> results;

        public String getNext() {
            return next;
        }

        public List<String> getResults() {
            return results;
        }
    }
}
