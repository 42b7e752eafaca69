/* Stand-in for OkGo 3.x (not served here): only the members the app calls; hands requests on to OkHttp. */
package com.lzy.okgo.exception;

/**
 * The error for an HTTP 404 or 5xx answer; the message names the code.
 */
public class HttpException extends RuntimeException {

    public HttpException(int code, String message) {
        super("HTTP " + code + (message == null || message.isEmpty() ? "" : " " + message));
    }
}
