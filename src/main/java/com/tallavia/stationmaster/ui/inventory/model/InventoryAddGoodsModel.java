package com.tallavia.stationmaster.ui.inventory.model;

/**
 * Answer of GET /app0/marketreckon/0/: the goods lines (child_set) of the stock-taking being
 * drafted, the shape of InventoryDetailsModel.
 */
public class InventoryAddGoodsModel extends InventoryDetailsModel {
}
