/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, with the values its options had when it was added.
 */
public class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean dottedLine;
    private final boolean geodesic;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.dottedLine = options.isDottedLine();
        this.geodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
