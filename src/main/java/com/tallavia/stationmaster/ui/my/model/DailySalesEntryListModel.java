package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.inventory.model.InventoryListModel;

/**
 * Answer of GET /app0/marketsales/: one page of daily sales entries, the shape of InventoryListModel.
 */
public class DailySalesEntryListModel extends InventoryListModel {
}
