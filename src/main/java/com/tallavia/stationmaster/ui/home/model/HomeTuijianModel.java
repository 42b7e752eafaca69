package com.tallavia.stationmaster.ui.home.model;

/**
 * Home recommended goods: {data: [...]}, the shape of HomeHuodongModel.
 */
public class HomeTuijianModel extends HomeHuodongModel {
}
