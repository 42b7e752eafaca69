/* Stand-in for the AMap 3D map SDK (com.amap.api.maps): only the members the app calls; keeps what it is given. */
/* The served com.amap.api:3dmap:8.0.0 jar renders through lib/<abi>/libAMapSDK_MAP_v8_0_0.so, built
   only for Android (armeabi, armeabi-v7a, arm64-v8a, x86, x86_64) against liblog, libandroid,
   libEGL and libGLESv2, so it cannot load in a JVM; this plain view replaces it. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view: holds one AMap, which keeps the markers and lines it is given. Nothing
 * is drawn.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
