/*
 * Holds the one goods that a return form is built for: its image, name, spec texts and unit. Each
 * field is read-only and stays null when absent.
 */
package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/backgetdate/{id}/: the goods a return is asked for.
 */
public class SalesReturnApplyModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String image;
        private String goods_name;
        /**
         * Spec texts come as a list with one entry each; a missing list stays null, not empty.
         */
        private List<String> specoption_set;
        private String play_unit;

        public String getImage() {
            return image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public List<String> getSpecoption_set() {
            return specoption_set;
        }

        public String getPlay_unit() {
            return play_unit;
        }
    }
}
