package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/qualify/: one page of business licences.
 */
public class MyYingyezizhiListModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String next;
        private List<ResultsBean> results;

        public String getNext() {
            return next;
        }

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {

            private int id;
            private String name;
            private int check_status;
            private List<MarketqualifyphotoSetBean> marketqualifyphoto_set;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getCheck_status() {
                return check_status;
            }

            public List<MarketqualifyphotoSetBean> getMarketqualifyphoto_set() {
                return marketqualifyphoto_set;
            }

            public static class MarketqualifyphotoSetBean {

                private String image;

                public String getImage() {
                    return image;
                }
            }
        }
    }
}
