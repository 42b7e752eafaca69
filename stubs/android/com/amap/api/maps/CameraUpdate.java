/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps;

/**
 * A camera move. The map takes it and ignores it, so it holds nothing.
 */
public class CameraUpdate {

    CameraUpdate() {
    }
}
