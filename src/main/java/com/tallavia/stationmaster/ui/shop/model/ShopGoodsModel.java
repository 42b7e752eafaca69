package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of GET /app0/skulist/{id}/: one goods of the shop with its stock.
 */
public class ShopGoodsModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The goods, a row of SkuListModel.
     */
    public static class DataBean extends SkuListModel.DataBean.ResultsBean {
    }
}
