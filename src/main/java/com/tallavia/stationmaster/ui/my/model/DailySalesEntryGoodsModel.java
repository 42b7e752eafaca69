package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.inventory.model.InventoryDetailsModel;

/**
 * Answer of GET /app0/marketsales/0/: the goods lines (child_set) of the daily sales entry being
 * drafted, the shape of InventoryDetailsModel.
 */
public class DailySalesEntryGoodsModel extends InventoryDetailsModel {
}
