/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.model;

/**
 * Download progress: bytes so far, total bytes (-1 when the server sent no length), the fraction
 * done (0 to 1) and the speed in bytes per second.
 */
public class Progress {

    public long currentSize;
    public long totalSize = -1;
    public float fraction;
    public long speed;
}
