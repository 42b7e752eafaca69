package com.tallavia.stationmaster.base;

/**
 * The envelope of every server answer: errno "0" means success, anything else comes with errmsg.
 */
public class BaseModel {

    private String errno;
    private String errmsg;

    public String getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
