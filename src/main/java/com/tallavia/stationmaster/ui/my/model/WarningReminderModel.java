/*
 * One page of alert messages. DataBean takes its paging from PageBean typed with ResultsBean, and
 * each ResultsBean is one message. Every field is read-only except readed, which has a setter so
 * the client can mark a message read in place.
 */
package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.base.PageBean;

import java.util.List;

/**
 * Answer of GET /app0/warnmessage/: one page of stock and expiry alert messages.
 */
public class WarningReminderModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ResultsBean> {
        public static class ResultsBean {

            private int id;
            /**
             * An int code not interpreted here; count and days are plain ints that read 0 when
             * unfilled.
             */
            private int types;
            private int count;
            private String goods_name;
            private List<String> specoption_set;
            private int days;
            private String order_num;
            private String image;
            private String create_time;
            /**
             * False until filled or set.
             */
            private boolean readed;

            public int getId() {
                return id;
            }

            public int getTypes() {
                return types;
            }

            public int getCount() {
                return count;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public List<String> getSpecoption_set() {
                return specoption_set;
            }

            public int getDays() {
                return days;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getImage() {
                return image;
            }

            public String getCreate_time() {
                return create_time;
            }

            public boolean isReaded() {
                return readed;
            }

            /**
             * Only sets this field; nothing here sends the change anywhere.
             */
            public void setReaded(boolean readed) {
                this.readed = readed;
            }
        }
    }
}
