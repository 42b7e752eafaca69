package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.shop.model.SkuListModel;

/**
 * Answer of GET /app0/stockwarnset/: one page of goods with their stock alert levels, which the
 * screen edits in place.
 */
public class StockAlertSetListModel extends SkuListModel {
}
