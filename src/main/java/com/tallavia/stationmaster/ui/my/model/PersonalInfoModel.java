/*
 * Profile answer: a data bean with head photo, name, lng and address, all read through getters.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/personinfo/: the station master's profile.
 */
public class PersonalInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String head_photo;
        private String name;
        /**
         * A double that reads 0.0 when the answer leaves it unfilled.
         */
        private double lng;
        private String address;

        public String getHead_photo() {
            return head_photo;
        }

        public String getName() {
            return name;
        }

        public double getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }
    }
}
