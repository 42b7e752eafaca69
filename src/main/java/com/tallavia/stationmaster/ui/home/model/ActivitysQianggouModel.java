package com.tallavia.stationmaster.ui.home.model;

/**
 * Promotion goods of the activity area: {data: [...]}, the shape of HomeHuodongModel.
 */
public class ActivitysQianggouModel extends HomeHuodongModel {
}
