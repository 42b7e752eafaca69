package com.tallavia.stationmaster.pay;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes payment outcomes on to the payment screen in front: the newest registered
 * PayResultListener whose screen is still open (a recharge opened from a pay page gets its own
 * result, not the pay page). Closed screens are passed over, and each takes itself off when
 * destroyed.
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

    public void removeListener(PayResultListener listener) {
        resultList.remove(listener);
    }

    public void addSuccess() {
        PayResultListener listener = current();
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    public void addError() {
        PayResultListener listener = current();
        if (listener != null) {
            listener.onPayError();
        }
    }

    public void addCancel() {
        PayResultListener listener = current();
        if (listener != null) {
            listener.onPayCancel();
        }
    }

    private PayResultListener current() {
        for (int i = resultList.size() - 1; i >= 0; i--) {
            PayResultListener listener = resultList.get(i);
            if (listener instanceof Activity && (((Activity) listener).isFinishing() || ((Activity) listener).isDestroyed())) {
                resultList.remove(i);
            } else {
                return listener;
            }
        }
        return null;
    }
}
