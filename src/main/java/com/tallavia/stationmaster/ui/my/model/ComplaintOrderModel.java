package com.tallavia.stationmaster.ui.my.model;

import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle;

/**
 * Answer of GET /app0/conplainchooseorder/: one page of orders whose goods lines can be complained
 * about, the shape of MyOrderYaohuoModle. The selected flag of a goods line is kept on the client.
 */
public class ComplaintOrderModel extends MyOrderYaohuoModle {
}
