/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A camera move: the position the camera goes to.
 */
public class CameraUpdate {

    private final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
