package com.tallavia.stationmaster.ui.shop.model;

import com.tallavia.stationmaster.ui.home.model.Classify1Model;

/**
 * Answer of GET /app0/keybrand/: the brands to filter by, {data: [{id, name}]} as in Classify1Model.
 */
public class KeybrandModel extends Classify1Model {
}
