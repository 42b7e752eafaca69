/*
 * One complaint's detail answer: a data bean with text fields, an int status, times kept as
 * strings and a list of photo strings. ComplaintListModel's ResultsBean extends this bean, so its
 * fields and getters also serve each list row.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/conplain/{id}/: one complaint.
 */
public class ComplaintDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String reason;
        private String order_num;
        private String info;
        private String create_time;
        /**
         * An int code that reads 0 when unfilled; this code gives its values no meaning.
         */
        private int status;
        private String return_msg;
        private String check_time;
        private List<String> photo_set;

        public String getReason() {
            return reason;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getInfo() {
            return info;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getCheck_time() {
            return check_time;
        }

        /**
         * Returns the list itself, so changes made through it show in the bean; null when
         * unfilled.
         */
        public List<String> getPhoto_set() {
            return photo_set;
        }
    }
}
