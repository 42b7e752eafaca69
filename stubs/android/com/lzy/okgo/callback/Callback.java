/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Receives the outcome of one request. convertResponse runs on OkHttp's worker thread; onSuccess,
 * onError and downloadProgress run on the main thread.
 */
public abstract class Callback<T> {

    /** Turns the HTTP response into the body handed to onSuccess. Runs on the worker thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** Called for HTTP 404, HTTP 5xx and network or conversion failures. */
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        Log.w("OkGo", "request failed, code " + response.code(), e);
    }

    public void downloadProgress(Progress progress) {
    }

    /** Runs the task on the main thread. */
    public static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
