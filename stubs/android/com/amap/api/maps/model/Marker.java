/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps.model;

import java.util.List;

/**
 * A marker on the map, with the position its options had when it was added. Showing its info
 * window only changes what the original map shows; this stand-in takes it and ignores it.
 */
public class Marker {

    private final List<Marker> owner;
    private final LatLng position;

    /** owner is the map's marker list, which remove() takes the marker out of. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
    }

    public void showInfoWindow() {
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }
}
