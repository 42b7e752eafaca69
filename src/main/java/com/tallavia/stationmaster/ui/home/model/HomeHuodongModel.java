package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Home goods with spend-and-save rules: {data: [{id, goods_image, goods_name, play_price, promote, selfsupport, is_recommend, is_new, reduce}]}.
 */
public class HomeHuodongModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One goods, the row of GoodsListModel.
     */
    public static class DataBean extends GoodsListModel.DataBean.ResultsBean {
    }
}
