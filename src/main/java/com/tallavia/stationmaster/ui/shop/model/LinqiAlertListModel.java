package com.tallavia.stationmaster.ui.shop.model;

/**
 * Answer of GET /app0/childorderbatchnearlist/: one page of batches near their expiry date.
 */
public class LinqiAlertListModel extends SkuListModel {
}
