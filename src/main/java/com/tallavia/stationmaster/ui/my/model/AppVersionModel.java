/*
 * Carries the version answer as a data object with an int version code, a display string and the
 * update text, all read-only through getters.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app/androidset/: the newest app version on offer.
 */
public class AppVersionModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reads 0 when the answer leaves it unfilled.
         */
        private int versionCode;
        private String versionStr;
        private String updateContent;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionStr() {
            return versionStr;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
