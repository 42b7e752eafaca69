package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to a payment: top-level status and info (an Alipay order string or a QR code text).
 */
public class PayModel extends BaseModel {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
