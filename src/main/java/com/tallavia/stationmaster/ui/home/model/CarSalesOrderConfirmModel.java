/*
 * Parses the van-sales order preview: the consignee, the order totals, and each cart line with its
 * unit and line price. PersonInfoBean reuses AddressModel.DataBean's fields and adds the three
 * place parts. CartsBean is a separate type from the cart-list lines; it carries a per-line total
 * instead of an id or stock.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.my.model.AddressModel;
import java.util.List;

/**
 * Van-sales order preview: {data: {person_info, total_count, total_price, carts: [...]}}.
 */
public class CarSalesOrderConfirmModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PersonInfoBean person_info;
        /**
         * Total quantity as the server reports it; nothing here sums the counts of the lines.
         */
        private int total_count;
        /**
         * Order total as sent; it is not recomputed from the carts list.
         */
        private double total_price;
        private List<CartsBean> carts;

        public PersonInfoBean getPerson_info() {
            return person_info;
        }

        public int getTotal_count() {
            return total_count;
        }

        public double getTotal_price() {
            return total_price;
        }

        public List<CartsBean> getCarts() {
            return carts;
        }

        /**
         * The consignee: AddressModel's address with its three place parts.
         */
        public static class PersonInfoBean extends AddressModel.DataBean {
            /**
             * The three place parts are read one by one through their getters; no combined string
             * is built here.
             */
            private String place1;
            private String place2;
            private String place3;

            public String getPlace1() {
                return place1;
            }

            public String getPlace2() {
                return place2;
            }

            public String getPlace3() {
                return place3;
            }
        }

        /**
         * A preview line, independent of CarSalesCartListModel's lines, so changing either type
         * leaves the other untouched.
         */
        public static class CartsBean {
            private String image;
            private String goods_name;
            private List<String> specoption_set;
            private int count;
            private double play_price;
            /**
             * Line total as sent; the class does not check it against count times play_price.
             */
            private double total_play_price;

            public String getImage() {
                return image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public int getCount() {
                return count;
            }

            public double getPlay_price() {
                return play_price;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }
        }
    }
}
