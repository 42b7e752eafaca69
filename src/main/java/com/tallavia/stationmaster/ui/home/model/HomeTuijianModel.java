package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Home recommended goods: {data: [{id, goods_image, goods_name, play_price, promote: {types}, selfsupport, is_recommend, is_new}]}.
 */
public class HomeTuijianModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String goods_image;
        private String goods_name;
        private double play_price;
        private PromoteBean promote;
        private boolean selfsupport;
        private boolean is_recommend;
        private boolean is_new;

        public int getId() {
            return id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public double getPlay_price() {
            return play_price;
        }

        public PromoteBean getPromote() {
            return promote;
        }

        public boolean isSelfsupport() {
            return selfsupport;
        }

        public boolean isIs_recommend() {
            return is_recommend;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public static class PromoteBean {
            private int types;

            public int getTypes() {
                return types;
            }
        }
    }
}
