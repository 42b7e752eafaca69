package com.tallavia.stationmaster.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of POST /app/qiniutoken/: the upload key (name), upload token and public base url.
 */
public class QiniuyunModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String token;
        private String url;

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }
    }
}
