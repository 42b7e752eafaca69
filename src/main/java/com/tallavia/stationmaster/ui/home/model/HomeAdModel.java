/*
 * Holds the pop-up ad answer as one DataBean whose image and ids are read through getters;
 * HomeBannerModel reuses this DataBean for each banner.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * The pop-up ad: {data: {image, types, center_goods_id, category_id}} or {data: null}.
 */
public class HomeAdModel extends BaseModel {
    /**
     * Null when the answer's data is null, so callers must check it before reading the ad.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private int types;
        /**
         * Both ids are 0 when absent.
         */
        private int center_goods_id;
        private int category_id;

        public String getImage() {
            return image;
        }

        public int getTypes() {
            return types;
        }

        public int getCenter_goods_id() {
            return center_goods_id;
        }

        public int getCategory_id() {
            return category_id;
        }
    }
}
