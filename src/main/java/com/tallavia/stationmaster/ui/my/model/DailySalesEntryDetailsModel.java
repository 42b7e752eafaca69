package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.inventory.model.InventoryDetailsModel;

/**
 * Answer of GET /app0/marketsales/{id}/: one daily sales entry, the shape of InventoryDetailsModel.
 */
public class DailySalesEntryDetailsModel extends InventoryDetailsModel {
}
