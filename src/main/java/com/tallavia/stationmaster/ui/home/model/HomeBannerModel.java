package com.tallavia.stationmaster.ui.home.model;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Home banners: {data: [{image, types, center_goods_id, category_id}]}; the image feeds the banner, no title.
 */
public class HomeBannerModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements BaseBannerInfo {
        private String image;
        private int types;
        private int center_goods_id;
        private int category_id;

        public int getTypes() {
            return types;
        }

        public int getCenter_goods_id() {
            return center_goods_id;
        }

        public int getCategory_id() {
            return category_id;
        }

        @Override
        public Object getXBannerUrl() {
            return image;
        }

        @Override
        public String getXBannerTitle() {
            return null;
        }
    }
}
