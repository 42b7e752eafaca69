package com.tallavia.stationmaster.ui.cart.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * The shop cart: {data: {results: [{id, center_goods_id, image, goods_name, specoption_set, stock, limit, play_price, old_price, count}]}}; select is a local flag.
 */
public class CartModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private int id;
            private int center_goods_id;
            private String image;
            private String goods_name;
            private List<String> specoption_set;
            private int stock;
            private int limit;
            private double play_price;
            private double old_price;
            private int count;
            private boolean select;

            public int getId() {
                return id;
            }

            public int getCenter_goods_id() {
                return center_goods_id;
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

            public int getLimit() {
                return limit;
            }

            public double getPlay_price() {
                return play_price;
            }

            public double getOld_price() {
                return old_price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
