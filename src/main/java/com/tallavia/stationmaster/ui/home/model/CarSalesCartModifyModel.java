package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to a van-sales cart quantity change: only errno and errmsg are read.
 */
public class CarSalesCartModifyModel extends BaseModel {
}
