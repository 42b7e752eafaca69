/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps.model;

import java.util.List;

/**
 * A marker on the map, with the values its options had when it was added.
 */
public class Marker {

    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private final LatLng position;
    private final String snippet;
    private boolean infoWindowShown;

    /** owner is the map's marker list, which remove() takes the marker out of. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.icon = options.getIcon();
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }
}
