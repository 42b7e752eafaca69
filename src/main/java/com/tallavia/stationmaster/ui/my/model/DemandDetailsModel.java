/*
 * One demand report's detail answer: a data bean with an id, name, amount, description, image
 * list, int status and three times kept as strings. DemandDetailsModel's bean is extended
 * unchanged by DemandReportListModel's ResultsBean, so list rows and the detail screen read the
 * same getters.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/need/{id}/: one goods demand report. Its bean also serves the list
 * DemandReportListModel.
 */
public class DemandDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private int amount;
        private String info;
        private List<String> image_set;
        private String create_time;
        /**
         * An int code not interpreted here; it reads 0 when unfilled.
         */
        private int status;
        private String check_time;
        /**
         * Like check_time, a plain string that stays null when absent; nothing here parses it.
         */
        private String finish_time;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public String getInfo() {
            return info;
        }

        public List<String> getImage_set() {
            return image_set;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }

        public String getCheck_time() {
            return check_time;
        }

        public String getFinish_time() {
            return finish_time;
        }
    }
}
