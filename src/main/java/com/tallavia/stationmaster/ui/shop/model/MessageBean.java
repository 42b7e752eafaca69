package com.tallavia.stationmaster.ui.shop.model;

/**
 * EventBus message: what tells the kind, obj carries the payload.
 */
public class MessageBean {

    public int what;
    public Object obj;

    public MessageBean(int what) {
        this.what = what;
    }
}
