/*
 * Parses one page of van-sales goods. DataBean inherits next and results from PageBean, so results
 * arrive typed as ResultsBean rows. ResultsBean is also the base of the van-sales and shop cart
 * lines, which add their count and other fields on top.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;
import java.util.List;

/**
 * One page of van-sales goods: {data: {next, results: [{id, image, goods_name, specoption_set, play_price, stock}]}}.
 */
public class CarSalesModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Using its own nested ResultsBean as PageBean's type argument lets Gson read next and results
     * straight from data.
     */
    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {
            private int id;
            private String image;
            private String goods_name;
            /**
             * Spec option names, one string per entry.
             */
            private List<String> specoption_set;
            private double play_price;
            private int stock;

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

            public double getPlay_price() {
                return play_price;
            }

            public int getStock() {
                return stock;
            }
        }
    }
}
