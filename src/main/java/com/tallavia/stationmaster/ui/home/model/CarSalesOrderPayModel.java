package com.tallavia.stationmaster.ui.home.model;

/**
 * Payment info of a van-sales order: {data: {balance, order_total_price, count}}, the shape of OrderPayModel.
 */
public class CarSalesOrderPayModel extends OrderPayModel {
}
