/*
 * Wraps one page of goods rows in PageBean; each row carries identity, naming, prices, units,
 * stock figures, dates, an optional profit record and two warning levels. Each list or detail
 * answer that reuses the row fills only the fields it sends and leaves the rest null or 0.
 */
package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;

import java.util.List;

/**
 * Answer of GET /app0/skulist/: one page of the shop's goods (bought, sold or in stock). Its row
 * holds the fields of every goods row read with it: the lists that extend this class and ShopGoodsModel.
 */
public class SkuListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            /**
             * id and goods_id are separate fields, and either one reads 0 in an answer that omits
             * it.
             */
            private int id;
            private int goods_id;
            private String goods_name;
            private String image;
            private String category;
            private String brand;
            private List<String> specoption_set;
            /**
             * Prices are double, so a value such as 0.1 + 0.2 prints as 0.30000000000000004 unless
             * formatted.
             */
            private double play_price;
            private double retail_price;
            /**
             * count and stock are separate ints; SalesOutDialog shows count after its stock label,
             * so changing what either field means affects that dialog.
             */
            private int count;
            private double count_price;
            private String play_unit;
            private String retail_unit;
            private int stock;
            private double stock_price;
            /**
             * Dates are kept as text and not parsed, so any expiry comparison needs parsing by the
             * caller.
             */
            private String product_date;
            private String expire_date;
            /**
             * Null unless the answer sends a profit record, as the profit list does, so check it
             * before reading profit or percent.
             */
            private ProfitInfoBean profit_info;
            /**
             * The two warning levels are the only row fields with setters, so code can change them
             * after the row is built; the change lives only on this object.
             */
            private int up_warn;
            private int down_warn;

            public int getId() {
                return id;
            }

            public int getGoods_id() {
                return goods_id;
            }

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

            public double getCount_price() {
                return count_price;
            }

            public String getPlay_unit() {
                return play_unit;
            }

            public String getRetail_unit() {
                return retail_unit;
            }

            public int getStock() {
                return stock;
            }

            public double getStock_price() {
                return stock_price;
            }

            public String getProduct_date() {
                return product_date;
            }

            public String getExpire_date() {
                return expire_date;
            }

            public ProfitInfoBean getProfit_info() {
                return profit_info;
            }

            public int getUp_warn() {
                return up_warn;
            }

            public void setUp_warn(int up_warn) {
                this.up_warn = up_warn;
            }

            public int getDown_warn() {
                return down_warn;
            }

            public void setDown_warn(int down_warn) {
                this.down_warn = down_warn;
            }

            public static class ProfitInfoBean {

                private double profit;
                private double percent;

                public double getProfit() {
                    return profit;
                }

                public double getPercent() {
                    return percent;
                }
            }
        }
    }
}
