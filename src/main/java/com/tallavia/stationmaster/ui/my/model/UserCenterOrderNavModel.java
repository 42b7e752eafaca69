/*
 * Plain holder for one order shortcut. Unlike the answer models, it does not extend BaseModel and
 * is filled through its constructor.
 */
package com.tallavia.stationmaster.ui.my.model;

/**
 * One order shortcut of the user centre: icon, status label and badge count.
 */
public class UserCenterOrderNavModel {

    private int orderPic;
    private String orderStatus;
    private int orderNum;

    public UserCenterOrderNavModel(int orderPic, String orderStatus, int orderNum) {
        this.orderPic = orderPic;
        this.orderStatus = orderStatus;
        this.orderNum = orderNum;
    }

    public int getOrderPic() {
        return orderPic;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getOrderNum() {
        return orderNum;
    }

    /**
     * The only setter here, so the badge count can change after construction while the icon and
     * label stay fixed.
     */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
