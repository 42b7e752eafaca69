/*
 * Receives each HttpRequest result: a parsed object or raw string, or a failure status and
 * message.
 */
package com.tallavia.stationmaster.http;

public interface HttpStringCallBack {
    void onSuccess(Object response);
    void onFailure(int status,String message);
}
