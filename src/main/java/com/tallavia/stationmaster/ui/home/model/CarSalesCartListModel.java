package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * The van-sales cart: {data: {carts: [{id, image, goods_name, specoption_set, stock, play_price, count}], total_price}}.
 */
public class CarSalesCartListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CartsBean> carts;
        private float total_price;

        public List<CartsBean> getCarts() {
            return carts;
        }

        public float getTotal_price() {
            return total_price;
        }

        public static class CartsBean {
            private int id;
            private String image;
            private String goods_name;
            private List<String> specoption_set;
            private int stock;
            private double play_price;
            private int count;

            public int getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public int getStock() {
                return stock;
            }

            public double getPlay_price() {
                return play_price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
