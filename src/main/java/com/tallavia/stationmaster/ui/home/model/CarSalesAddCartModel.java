package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to adding goods to the van-sales cart: only errno and errmsg are read.
 */
public class CarSalesAddCartModel extends BaseModel {
}
