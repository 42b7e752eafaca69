package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.shop.model.SkuListModel;

/**
 * Answer of GET /app0/nearactionskulist/: one page of goods a near-expiry discount can be asked
 * for.
 */
public class LinqiDiscountGoodsModel extends SkuListModel {
}
