/*
 * Models a page of messages: DataBean is a PageBean of ResultsBean rows. Every row field is read
 * through a getter. readed also has a setter, so it can be changed on the client after parsing.
 */
package com.tallavia.stationmaster.ui.msg.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;

/**
 * One page of messages: {data: {next, results: [{id, readed, types, m_total_order, promote_id, action_types, title, message, create_time, image}]}}.
 */
public class MsgModel extends BaseModel {
    /**
     * Null when the answer carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {
            private int id;
            /**
             * The only field with a setter; setReaded changes just this object.
             */
            private boolean readed;
            /**
             * types and action_types are int codes not defined here, while m_total_order and
             * promote_id are ids; all four read 0 when absent.
             */
            private int types;
            private int m_total_order;
            private int promote_id;
            private int action_types;
            private String title;
            private String message;
            /**
             * Kept as the server's text and not parsed here.
             */
            private String create_time;
            private String image;

            public int getId() {
                return id;
            }

            public boolean isReaded() {
                return readed;
            }

            /**
             * Flips only the local flag on this row.
             */
            public void setReaded(boolean readed) {
                this.readed = readed;
            }

            public int getTypes() {
                return types;
            }

            public int getM_total_order() {
                return m_total_order;
            }

            public int getPromote_id() {
                return promote_id;
            }

            public int getAction_types() {
                return action_types;
            }

            public String getTitle() {
                return title;
            }

            public String getMessage() {
                return message;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
