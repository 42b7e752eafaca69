/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: the bitmap it shows.
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
