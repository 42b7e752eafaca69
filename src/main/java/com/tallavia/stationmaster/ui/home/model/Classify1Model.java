/*
 * Parses the top-level category list as id and name pairs. Unlike most models here, its DataBean
 * has setters, so entries can be changed after parsing.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Top-level categories: {data: [{id, name}]}.
 */
public class Classify1Model extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        /**
         * Setters allow an entry to be built or adjusted by hand as well as by parsing.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
