package com.tallavia.stationmaster.ui.order.model;

/**
 * One batch of a return: product date, expiry date and how many units come from it.
 */
public class BatchSetBean {

    private String product_date;
    private String expire_date;
    private int count;

    public String getProduct_date() {
        return product_date;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public int getCount() {
        return count;
    }
}
