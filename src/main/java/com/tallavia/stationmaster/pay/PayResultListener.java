/*
 * Receives one of three payment outcomes: success, error or cancellation.
 */
package com.tallavia.stationmaster.pay;

public interface PayResultListener {
    void onPaySuccess();
    void onPayError();
    void onPayCancel();
}
