/*
 * Banner item whose only data is the goodsimage string. getXBannerUrl hands that string to the
 * banner as the image source, and getXBannerTitle returns null, so no title is supplied.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class GoodsBannerBean implements BaseBannerInfo {
    private String goodsimage;

    public String getGoodsimage() {
        return goodsimage;
    }

    public void setGoodsimage(String goodsimage) {
        this.goodsimage = goodsimage;
    }


    @Override
    public Object getXBannerUrl() {
        return getGoodsimage();
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
