package com.tallavia.stationmaster.ui.shop.model;

/**
 * Answer of GET /app0/skuprofitlist/: one page of goods with their profit (profit_info).
 */
public class GoodsProfitListModel extends SkuListModel {
}
