/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Makes camera moves.
 */
public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate();
    }
}
