/*
 * Parses the customer-service contact answer into a WeChat id and a phone number, both kept as
 * strings.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Customer-service contact: {data: {wx_num, mobile}}.
 */
public class CustomerServiceModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String wx_num;
        private String mobile;

        public String getWx_num() {
            return wx_num;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
