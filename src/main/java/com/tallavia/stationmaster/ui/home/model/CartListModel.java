package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * The shop cart read only for its number of lines: {data: {results: [...]}}.
 */
public class CartListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Object> results;

        public List<Object> getResults() {
            return results;
        }
    }
}
