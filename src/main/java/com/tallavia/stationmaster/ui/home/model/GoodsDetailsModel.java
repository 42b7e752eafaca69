/*
 * Parses one goods item's full detail into DataBean: base prices and stock, a promotion of the
 * goods-list type, image lists, attribute pairs, and the spec and SKU tables. SpecSetBean lists
 * each spec dimension with its options. Each SkuSetBean names one combination of options through
 * specoption_id_set and has its own stock, price, price tiers and promotion. The mutable fields
 * carry selection state on the same objects that hold the server data.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Full goods detail: {data: {goods_name, sales, prices, stock, promote, reduce, address, images, arguments_set, spec_set, sku_set, ...}}; select and check are local flags.
 */
public class GoodsDetailsModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Field names match the JSON keys and no SerializedName is used, so renaming a field silently
     * leaves it at its default after parsing.
     */
    public static class DataBean {
        private int sales;
        private String goods_name;
        private boolean selfsupport;
        private boolean is_recommend;
        private boolean is_new;
        private double play_price;
        private double retail_price;
        private int stock;
        /**
         * Same type as the goods-list row's promotion, so the list and the detail page share one
         * parsing shape.
         */
        private GoodsListModel.DataBean.ResultsBean.PromoteBean promote;
        private List<ReduceBean> reduce;
        private AddressBean address;
        /**
         * The element type is Object, so Gson produces untyped maps or primitives for the entries
         * and nothing here gives them a type.
         */
        private List<Object> coupon_set;
        /**
         * Detail images and goods images are two separate lists of image strings, kept in the
         * order sent.
         */
        private List<String> detailimage_set;
        private List<String> goodsimage_set;
        private List<ArgumentsSetBean> arguments_set;
        private List<SpecSetBean> spec_set;
        private List<SkuSetBean> sku_set;

        public int getSales() {
            return sales;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public boolean isSelfsupport() {
            return selfsupport;
        }

        public boolean isIs_recommend() {
            return is_recommend;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public double getPlay_price() {
            return play_price;
        }

        public double getRetail_price() {
            return retail_price;
        }

        public int getStock() {
            return stock;
        }

        public GoodsListModel.DataBean.ResultsBean.PromoteBean getPromote() {
            return promote;
        }

        public List<ReduceBean> getReduce() {
            return reduce;
        }

        public AddressBean getAddress() {
            return address;
        }

        public List<Object> getCoupon_set() {
            return coupon_set;
        }

        public List<String> getDetailimage_set() {
            return detailimage_set;
        }

        public List<String> getGoodsimage_set() {
            return goodsimage_set;
        }

        public List<ArgumentsSetBean> getArguments_set() {
            return arguments_set;
        }

        public List<SpecSetBean> getSpec_set() {
            return spec_set;
        }

        public List<SkuSetBean> getSku_set() {
            return sku_set;
        }

        /**
         * An address split into three place parts plus a remaining address string.
         */
        public static class AddressBean {
            private String place1;
            private String place2;
            private String place3;
            private String address;

            public String getPlace1() {
                return place1;
            }

            public String getPlace2() {
                return place2;
            }

            public String getPlace3() {
                return place3;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * One name and value pair of the goods attributes, shown as given.
         */
        public static class ArgumentsSetBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }

        public static class SpecSetBean {
            private String spec_name;
            /**
             * Chosen option id for this dimension; it stays 0, the int default, when the answer
             * omits it and nothing has set it.
             */
            private int select_specoption_id;
            private List<ChildrenBean> children;

            public String getSpec_name() {
                return spec_name;
            }

            public int getSelect_specoption_id() {
                return select_specoption_id;
            }

            /**
             * Settable so the dimension can record the option picked after parsing.
             */
            public void setSelect_specoption_id(int select_specoption_id) {
                this.select_specoption_id = select_specoption_id;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {
                private int specoption_id;
                private String specoption_name;
                /**
                 * Defaults to false after parsing unless the answer carries the key.
                 */
                private boolean select;

                public int getSpecoption_id() {
                    return specoption_id;
                }

                public String getSpecoption_name() {
                    return specoption_name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }

        public static class SkuSetBean {
            private int sku_id;
            private int stock;
            private String unit;
            private String image;
            /**
             * Readable form of the SKU's options, kept beside the ids in specoption_id_set.
             */
            private String specoption_str;
            private double play_price;
            /**
             * Flag sent beside grid_play_price; this class does not itself choose between the
             * tiers and play_price.
             */
            private boolean is_grid_play_price;
            private List<GridPlayPriceBean> grid_play_price;
            /**
             * The specoption_id values from SpecSetBean children that make up this SKU.
             */
            private List<Integer> specoption_id_set;
            private SkuPromoteBean sku_promote;
            /**
             * Selection flag; setCheck lets it change after parsing.
             */
            private boolean check;

            public int getSku_id() {
                return sku_id;
            }

            public int getStock() {
                return stock;
            }

            public String getUnit() {
                return unit;
            }

            public String getImage() {
                return image;
            }

            public String getSpecoption_str() {
                return specoption_str;
            }

            public double getPlay_price() {
                return play_price;
            }

            public boolean isIs_grid_play_price() {
                return is_grid_play_price;
            }

            public List<GridPlayPriceBean> getGrid_play_price() {
                return grid_play_price;
            }

            public List<Integer> getSpecoption_id_set() {
                return specoption_id_set;
            }

            public SkuPromoteBean getSku_promote() {
                return sku_promote;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            /**
             * A price tier bounded by down_limit and up_limit; whether the bounds are inclusive is
             * not settled by this class.
             */
            public static class GridPlayPriceBean {
                private double play_price;
                private int down_limit;
                private int up_limit;

                public double getPlay_price() {
                    return play_price;
                }

                public int getDown_limit() {
                    return down_limit;
                }

                public int getUp_limit() {
                    return up_limit;
                }
            }

            /**
             * SKU-level promotion whose fields are plain values as sent; nothing here derives
             * now_price from old_price or checks limit against limit_stock.
             */
            public static class SkuPromoteBean {
                private int types;
                private double now_price;
                private double old_price;
                private int limit;
                private int limit_stock;
                private int full;
                private int give;

                public int getTypes() {
                    return types;
                }

                public double getNow_price() {
                    return now_price;
                }

                public double getOld_price() {
                    return old_price;
                }

                public int getLimit() {
                    return limit;
                }

                public int getLimit_stock() {
                    return limit_stock;
                }

                public int getFull() {
                    return full;
                }

                public int getGive() {
                    return give;
                }
            }
        }
    }
}
