/*
 * Holds the server's WeChat payment parameters as Gson parses them. The InfoBean field names match
 * the JSON keys, so they map without annotations; package is the one exception.
 */
package com.tallavia.stationmaster.model;

import com.google.gson.annotations.SerializedName;
import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of a WeChat payment request: info holds the fields of the WeChat PayReq.
 */
public class WxPayModel extends BaseModel {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so SerializedName binds the JSON key "package" to packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Kept as a String exactly as received; no numeric conversion is done here.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
