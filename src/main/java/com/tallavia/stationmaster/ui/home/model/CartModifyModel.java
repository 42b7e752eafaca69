package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to a cart quantity change: {data: {count}}.
 */
public class CartModifyModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
