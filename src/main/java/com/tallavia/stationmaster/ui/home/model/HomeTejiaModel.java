package com.tallavia.stationmaster.ui.home.model;

/**
 * Home special-price goods: {data: [...]}, the shape of HomeHuodongModel.
 */
public class HomeTejiaModel extends HomeHuodongModel {
}
