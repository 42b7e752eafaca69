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

    /**
     * One banner, HomeAdModel's ad shown through XBanner.
     */
    public static class DataBean extends HomeAdModel.DataBean implements BaseBannerInfo {
        @Override
        public Object getXBannerUrl() {
            return getImage();
        }

        @Override
        public String getXBannerTitle() {
            return null;
        }
    }
}
