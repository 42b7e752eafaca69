/*
 * Carries the id of the order just created, read as getData().getM_total_order_id().
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to creating an order: {data: {m_total_order_id}}.
 */
public class OrderMakeModel extends BaseModel {
    /**
     * If this is null, reading the id through getData() throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int m_total_order_id;

        public int getM_total_order_id() {
            return m_total_order_id;
        }
    }
}
