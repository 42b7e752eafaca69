package com.tallavia.stationmaster.ui.home.model;

/**
 * One page of goods: {data: {next, results: [...]}}, the shape of GoodsListModel.
 */
public class TodaySpecialModel extends GoodsListModel {
}
