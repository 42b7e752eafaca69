/*
 * Holds the login answer's user data, read through getData(): a market id and a center id, a token
 * string and profile texts.
 */
package com.tallavia.stationmaster.ui.login.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Login answer: {data: {marketID, centerID, jwtoken, mobile, head_photo, name}}.
 */
public class LoginModel extends BaseModel {
    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both ids are ints and read 0 when absent.
         */
        private int marketID;
        private int centerID;
        /**
         * Only held here; this class does no validation or expiry check on it.
         */
        private String jwtoken;
        private String mobile;
        private String head_photo;
        private String name;

        public int getMarketID() {
            return marketID;
        }

        public int getCenterID() {
            return centerID;
        }

        public String getJwtoken() {
            return jwtoken;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHead_photo() {
            return head_photo;
        }

        public String getName() {
            return name;
        }
    }
}
