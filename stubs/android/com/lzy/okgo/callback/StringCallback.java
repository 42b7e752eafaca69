/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/**
 * Hands the response body on as text (in the charset the response names, UTF-8 by default).
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
