package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/skulist/{id}/: one goods of the shop with its stock.
 */
public class ShopGoodsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String image;
        private String category;
        private String brand;
        private List<String> specoption_set;
        private double play_price;
        private double retail_price;
        private int count;
        private String play_unit;
        private double count_price;

        public String getGoods_name() {
            return goods_name;
        }

        public String getImage() {
            return image;
        }

        public String getCategory() {
            return category;
        }

        public String getBrand() {
            return brand;
        }

        public List<String> getSpecoption_set() {
            return specoption_set;
        }

        public double getPlay_price() {
            return play_price;
        }

        public double getRetail_price() {
            return retail_price;
        }

        public int getCount() {
            return count;
        }

        public String getPlay_unit() {
            return play_unit;
        }

        public double getCount_price() {
            return count_price;
        }
    }
}
