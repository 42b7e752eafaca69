/*
 * Holds the unread-count answer as one DataBean with five int counters, each read by its own
 * numbered getter.
 */
package com.tallavia.stationmaster.ui.msg.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Unread message counts per category: {data: {count0 .. count4}}.
 */
public class MsgCountModel extends BaseModel {
    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each reads 0 when absent; this class does not say which number matches which category.
         */
        private int count0;
        private int count1;
        private int count2;
        private int count3;
        private int count4;

        public int getCount0() {
            return count0;
        }

        public int getCount1() {
            return count1;
        }

        public int getCount2() {
            return count2;
        }

        public int getCount3() {
            return count3;
        }

        public int getCount4() {
            return count4;
        }
    }
}
