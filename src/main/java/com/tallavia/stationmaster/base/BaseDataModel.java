package com.tallavia.stationmaster.base;

/**
 * A server answer whose data is a single number (e.g. the balance of /app0/mybalance/).
 */
public class BaseDataModel extends BaseModel {

    private double data;

    public double getData() {
        return data;
    }
}
