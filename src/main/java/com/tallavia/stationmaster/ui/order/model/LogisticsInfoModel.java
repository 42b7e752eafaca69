/*
 * Maps the logistics answer onto a small tree: DataBean holds the start and end places, a status
 * number and the list of points passed, and each point carries its time, text and coordinates.
 * Fields are only read through getters, so a field the answer leaves out stays null, or 0 for
 * status.
 */
package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/orderpostinfo/{id}/: where an order starts, ends and has passed. Coordinates
 * are numeric text.
 */
public class LogisticsInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PlaceBean from;
        private PlaceBean to;
        private int status;
        /**
         * May be null when the answer sends no points, so check it before looping.
         */
        private List<CrossBean> cross;

        public PlaceBean getFrom() {
            return from;
        }

        public PlaceBean getTo() {
            return to;
        }

        public int getStatus() {
            return status;
        }

        public List<CrossBean> getCross() {
            return cross;
        }

        /** A place of the route: the start or the end. */
        public static class PlaceBean {

            private String name;
            /**
             * Parse before use: Double.parseDouble("31.5") gives 31.5, while null or empty text
             * throws.
             */
            private String lat;
            private String lng;

            public String getName() {
                return name;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        public static class CrossBean {

            private String time;
            private String info;
            private String lat;
            private String lng;

            public String getTime() {
                return time;
            }

            public String getInfo() {
                return info;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
