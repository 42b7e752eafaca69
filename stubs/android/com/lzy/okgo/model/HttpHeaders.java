/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Request headers in the order they were put. A null key or value is dropped.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
