/*
 * Parses the filter options of a category: brands as id and name pairs, and package forms as
 * one-field objects. Both lists are read as Gson gives them.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.google.gson.annotations.SerializedName;
import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Filters of a level-3 category: {data: {brand_set: [{brand_id, brand_name}], package_set: [{package}]}}.
 */
public class GoodsFiltrateModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BrandSetBean> brand_set;
        private List<PackageSetBean> package_set;

        public List<BrandSetBean> getBrand_set() {
            return brand_set;
        }

        public List<PackageSetBean> getPackage_set() {
            return package_set;
        }

        public static class BrandSetBean {
            private int brand_id;
            private String brand_name;

            public int getBrand_id() {
                return brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }
        }

        /**
         * Each package entry is an object holding one field, not a bare string, which is why it
         * needs this wrapper class.
         */
        public static class PackageSetBean {
            /**
             * package is a Java keyword, so SerializedName binds the JSON key "package" to
             * packageX.
             */
            @SerializedName("package")
            private String packageX;

            public String getPackageX() {
                return packageX;
            }
        }
    }
}
