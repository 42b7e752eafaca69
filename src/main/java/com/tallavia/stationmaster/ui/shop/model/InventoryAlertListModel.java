package com.tallavia.stationmaster.ui.shop.model;

/**
 * Answer of GET /app0/stockwarnlist/: one page of goods whose stock is too high or too low.
 */
public class InventoryAlertListModel extends SkuListModel {
}
