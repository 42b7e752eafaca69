/*
 * One discount application's detail answer: a flat data bean of goods name, spec options, count,
 * unit, product date, two prices, images, status and four times. LinqiDiscountListModel's
 * ResultsBean extends it unchanged, so the same fields serve each list row.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/nearaction/{id}/: one near-expiry discount application. Its bean also serves
 * the list LinqiDiscountListModel.
 */
public class LinqiDiscountDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String goods_name;
        /**
         * Spec options as a list of strings; it is null when absent.
         */
        private List<String> specoption_set;
        private int count;
        private String play_unit;
        private String product_date;
        /**
         * action_price and diff_price are separate doubles, and neither is derived from the other
         * here.
         */
        private double action_price;
        private double diff_price;
        private List<String> image_set;
        private String create_time;
        /**
         * status comes together with status_str, a ready-made text; this code maps neither to the
         * other.
         */
        private int status;
        private String status_str;
        private String reason;
        private String check_time;
        private String pay_time;
        /**
         * Like the other times, a string as sent that nothing here parses.
         */
        private String finish_time;

        public int getId() {
            return id;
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

        public String getPlay_unit() {
            return play_unit;
        }

        public String getProduct_date() {
            return product_date;
        }

        public double getAction_price() {
            return action_price;
        }

        public double getDiff_price() {
            return diff_price;
        }

        public List<String> getImage_set() {
            return image_set;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_str() {
            return status_str;
        }

        public String getReason() {
            return reason;
        }

        public String getCheck_time() {
            return check_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getFinish_time() {
            return finish_time;
        }
    }
}
