/*
 * Plain data holder for one goods entry, with identifiers, name, image, unit and spec lists, and a
 * nested list of batches, plus count and retail fields. Getters return the stored objects directly
 * and setters keep the caller's references, so a list obtained through a getter is the same list
 * this bean holds.
 */
package com.tallavia.stationmaster.ui.inventory.model;

import java.util.List;

public class ChildSetBean {

    /**
     * Object fields start null and numeric fields 0 until a setter or field-writing code fills
     * them.
     */
    private int id;
    private String bar_code;
    private String goods_name;
    private String image;
    private int center_sku_id;
    private int market_id;
    private int market_reckon;
    /**
     * Null until set; getters hand back this same list, so changing it changes the bean.
     */
    private List<String> specoption_set;
    private List<String> unit_set;
    /**
     * Each element carries its own id, date, amount and two integer lists.
     */
    private List<BatchSetBean> batch_set;
    /**
     * A daily sales entry line also carries its count and retail figures.
     */
    private int count;
    /**
     * retail_unit, retail_price and total_retail_price have getters but no setters, so nothing in
     * this class assigns them; they stay null or 0.0 unless written directly, such as by
     * reflection.
     */
    private String retail_unit;
    private double retail_price;
    private double total_retail_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCenter_sku_id() {
        return center_sku_id;
    }

    public void setCenter_sku_id(int center_sku_id) {
        this.center_sku_id = center_sku_id;
    }

    public int getMarket_id() {
        return market_id;
    }

    public void setMarket_id(int market_id) {
        this.market_id = market_id;
    }

    public int getMarket_reckon() {
        return market_reckon;
    }

    public void setMarket_reckon(int market_reckon) {
        this.market_reckon = market_reckon;
    }

    public List<String> getSpecoption_set() {
        return specoption_set;
    }

    /**
     * Stores the caller's list reference as given, with no null check.
     */
    public void setSpecoption_set(List<String> specoption_set) {
        this.specoption_set = specoption_set;
    }

    public List<String> getUnit_set() {
        return unit_set;
    }

    public void setUnit_set(List<String> unit_set) {
        this.unit_set = unit_set;
    }

    public List<BatchSetBean> getBatch_set() {
        return batch_set;
    }

    public void setBatch_set(List<BatchSetBean> batch_set) {
        this.batch_set = batch_set;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRetail_unit() {
        return retail_unit;
    }

    public double getRetail_price() {
        return retail_price;
    }

    public double getTotal_retail_price() {
        return total_retail_price;
    }

    /**
     * Static nested class, so instances can be created without an enclosing ChildSetBean.
     */
    public static class BatchSetBean {

        private int id;
        private String product_date;
        private int amount;
        private boolean can_del;
        /**
         * stock_set and sys_stock_set are separate integer lists; neither is checked against the
         * other here.
         */
        private List<Integer> stock_set;
        private List<Integer> sys_stock_set;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProduct_date() {
            return product_date;
        }

        public void setProduct_date(String product_date) {
            this.product_date = product_date;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * Boolean getter named isCan_del, matching the can_del field with an "is" prefix.
         */
        public boolean isCan_del() {
            return can_del;
        }

        public void setCan_del(boolean can_del) {
            this.can_del = can_del;
        }

        public List<Integer> getStock_set() {
            return stock_set;
        }

        public void setStock_set(List<Integer> stock_set) {
            this.stock_set = stock_set;
        }

        public List<Integer> getSys_stock_set() {
            return sys_stock_set;
        }

        public void setSys_stock_set(List<Integer> sys_stock_set) {
            this.sys_stock_set = sys_stock_set;
        }
    }
}
