package com.tallavia.stationmaster.ui.cart.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.home.model.CarSalesCartListModel;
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

        /**
         * One cart line: the van-sales cart line with the goods id, limit, old price and the local select flag.
         */
        public static class ResultsBean extends CarSalesCartListModel.DataBean.CartsBean {
            private int center_goods_id;
            private int limit;
            private double old_price;
            private boolean select;

            public int getCenter_goods_id() {
                return center_goods_id;
            }

            public int getLimit() {
                return limit;
            }

            public double getOld_price() {
                return old_price;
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
