/*
 * One licence answer: a name plus a list of photo beans, each wrapping a single image string.
 * MyYingyezizhiListModel's ResultsBean extends this DataBean and adds an id and a check status.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/qualify/{id}/: one business licence.
 */
public class MyYingyezizhiModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private List<MarketqualifyphotoSetBean> marketqualifyphoto_set;

        public String getName() {
            return name;
        }

        public List<MarketqualifyphotoSetBean> getMarketqualifyphoto_set() {
            return marketqualifyphoto_set;
        }

        /**
         * Wraps one image string, so reading photo n takes
         * getMarketqualifyphoto_set().get(n).getImage().
         */
        public static class MarketqualifyphotoSetBean {

            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
