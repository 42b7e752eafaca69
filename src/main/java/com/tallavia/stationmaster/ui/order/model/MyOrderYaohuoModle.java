package com.tallavia.stationmaster.ui.order.model;

import com.tallavia.stationmaster.base.BaseModel;

import java.util.List;

/**
 * Answer of GET /app0/myorder/: one page of purchase orders.
 */
public class MyOrderYaohuoModle extends BaseModel {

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
            private String order_num;
            private int status;
            private String create_time;
            private String pay_time;
            private String send_time;
            private String end_time;
            private int count;
            private double total_play_price;
            private double pay_price;
            private List<GoodsOrderSetBean> goods_order_set;

            public int getId() {
                return id;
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

            public String getEnd_time() {
                return end_time;
            }

            public int getCount() {
                return count;
            }

            public double getTotal_play_price() {
                return total_play_price;
            }

            public double getPay_price() {
                return pay_price;
            }

            public List<GoodsOrderSetBean> getGoods_order_set() {
                return goods_order_set;
            }

            public static class GoodsOrderSetBean {

                private String goods_name;
                private String reduce;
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

                    private String image;
                    private String specoption;
                    private double play_price;
                    private int amount;
                    private double total_play_price;

                    public String getImage() {
                        return image;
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
                }
            }
        }
    }
}
