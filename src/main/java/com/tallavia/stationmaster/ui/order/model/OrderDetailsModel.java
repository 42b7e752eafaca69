/*
 * Describes one purchase order as nested beans: DataBean holds the buyer record reused from
 * AddressModel, the amounts, status and time stamps, and a list of goods groups, and each group
 * holds its own totals and a list of spec rows. Everything is read-only through getters except the
 * selected flag on a spec row, the one value code can change after the order is built.
 */
package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.ui.my.model.AddressModel;

import java.util.List;

/**
 * Answer of GET /app0/myorder/{id}/: one purchase order. Its order bean also serves the order lists
 * (MyOrderYaohuoModle, ComplaintOrderModel).
 */
public class OrderDetailsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * Shares its shape with the address model, so a change to AddressModel.DataBean changes
         * this field too; it stays null when the answer has no buyer record.
         */
        private AddressModel.DataBean person_info;
        private List<GoodsOrderSetBean> goods_order_set;
        /**
         * Money is held as double, which cannot store most decimal fractions exactly (0.1 + 0.2
         * gives 0.30000000000000004), so format to two places before display.
         */
        private double total_play_price;
        private double pay_price;
        private String order_num;
        private int status;
        /**
         * Times stay as the text sent and none are parsed here; a time the answer omits stays
         * null.
         */
        private String create_time;
        private String pay_time;
        private String send_time;
        private String receive_time;
        private String end_time;
        private String postinfo;
        /**
         * A plain int, 0 when absent; nothing here derives it from the goods lists.
         */
        private int count;

        public int getId() {
            return id;
        }

        public AddressModel.DataBean getPerson_info() {
            return person_info;
        }

        public List<GoodsOrderSetBean> getGoods_order_set() {
            return goods_order_set;
        }

        public double getTotal_play_price() {
            return total_play_price;
        }

        public double getPay_price() {
            return pay_price;
        }

        public String getOrder_num() {
            return order_num;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPostinfo() {
            return postinfo;
        }

        public int getCount() {
            return count;
        }

        public static class GoodsOrderSetBean {

            private String goods_name;
            private String reduce;
            /**
             * Each group carries two totals side by side, and neither is recomputed from its spec
             * rows here.
             */
            private double total_old_play_price;
            private double total_play_price;
            private List<SkuOrderSetBean> sku_order_set;

            public String getGoods_name() {
                return goods_name;
            }

            public String getReduce() {
                return reduce;
            }

            public double getTotal_old_play_price() {
                return total_old_play_price;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }

            public List<SkuOrderSetBean> getSku_order_set() {
                return sku_order_set;
            }

            public static class SkuOrderSetBean {

                private int id;
                private String image;
                private String goods_name;
                private String specoption;
                private double play_price;
                /**
                 * amount is a whole count while prices are double; a row total such as 3 x 12.5 =
                 * 37.5 is stored as sent, not multiplied here.
                 */
                private int amount;
                private double total_play_price;
                private String promote;
                /**
                 * Read-only, unlike selected, and false when absent.
                 */
                private boolean can_back;
                /**
                 * Starts false on each new bean and is the only field here with a setter, so a
                 * list screen can toggle it per row; the choice lives on this object, so building
                 * the order again from fresh data clears every selection.
                 */
                private boolean selected;

                public int getId() {
                    return id;
                }

                public String getImage() {
                    return image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getSpecoption() {
                    return specoption;
                }

                public double getPlay_price() {
                    return play_price;
                }

                public int getAmount() {
                    return amount;
                }

                public double getTotal_play_price() {
                    return total_play_price;
                }

                public String getPromote() {
                    return promote;
                }

                public boolean isCan_back() {
                    return can_back;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
