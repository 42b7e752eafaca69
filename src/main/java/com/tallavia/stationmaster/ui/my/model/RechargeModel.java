package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer of POST /app0/mcharge/ with pay_type 2: info is the Alipay order string.
 */
public class RechargeModel extends BaseModel {

    private String info;

    public String getInfo() {
        return info;
    }
}
