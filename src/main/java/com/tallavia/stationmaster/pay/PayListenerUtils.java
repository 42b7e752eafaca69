package com.tallavia.stationmaster.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes payment outcomes on to every registered PayResultListener.
 */
public class PayListenerUtils {

    private static PayListenerUtils instance;

    private final List<PayResultListener> resultList = new ArrayList<>();

    private PayListenerUtils() {
    }

    /**
     * The single instance; context is not kept.
     */
    public static synchronized PayListenerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        resultList.add(listener);
    }

    public void addSuccess() {
        for (PayResultListener listener : resultList) {
            listener.onPaySuccess();
        }
    }

    public void addError() {
        for (PayResultListener listener : resultList) {
            listener.onPayError();
        }
    }

    public void addCancel() {
        for (PayResultListener listener : resultList) {
            listener.onPayCancel();
        }
    }
}
