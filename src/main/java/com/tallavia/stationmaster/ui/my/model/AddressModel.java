/*
 * Wraps the address answer: the base model's fields plus a data object with name, mobile and
 * address strings, each read only through a getter.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/myaddress/: the shop's delivery address.
 */
public class AddressModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * CarSalesOrderDetailsModel also uses this bean as person_info, so its getters serve there
     * too.
     */
    public static class DataBean {

        private String name;
        private String mobile;
        private String address;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
