/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.model;

/**
 * The outcome of a request: the converted body on success, or the exception on error. code() is
 * the HTTP status, or -1 when no response arrived.
 */
public class Response<T> {

    private final T body;
    private final int code;
    private final Throwable exception;

    private Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body, int code) {
        return new Response<T>(body, code, null);
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<T>(null, code, exception);
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
