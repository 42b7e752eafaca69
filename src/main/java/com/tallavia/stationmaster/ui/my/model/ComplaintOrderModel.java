package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/conplainchooseorder/: one page of orders whose goods lines can be complained
 * about. The selected flag of a goods line is kept on the client.
 */
public class ComplaintOrderModel extends BaseModel {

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

            private String order_num;
            private int status;
            private String create_time;
            private String pay_time;
            private String send_time;
            private String receive_time;
            private String end_time;
            private int count;
            private double total_play_price;
            private List<GoodsOrderSetBean> goods_order_set;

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

            public int getCount() {
                return count;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }

            public List<GoodsOrderSetBean> getGoods_order_set() {
                return goods_order_set;
            }

            public static class GoodsOrderSetBean {

                private List<SkuOrderSetBean> sku_order_set;
                private String reduce;
                private double total_old_play_price;
                private double total_play_price;

                public List<SkuOrderSetBean> getSku_order_set() {
                    return sku_order_set;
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

                public static class SkuOrderSetBean {

                    private int id;
                    private String image;
                    private String goods_name;
                    private String specoption;
                    private double play_price;
                    private int amount;
                    private double total_play_price;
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
}
