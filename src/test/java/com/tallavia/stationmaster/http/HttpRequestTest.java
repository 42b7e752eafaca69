/*
 * Exercises HttpRequest.doGet against the server through one shared callback. The callback
 * records, in arrival order, each result and the thread it came on. A success is recorded as the
 * parsed model object; a failure is recorded as a "status:message" string, so tests compare by
 * index after waitFor. Tests that need a valid token log in first, and the last test does not.
 */
package com.tallavia.stationmaster.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.lzy.okgo.model.HttpParams;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.ui.home.model.Classify1Model;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The transport every job rests on: typed answers on the main thread, HTTP failures to onFailure. */
public class HttpRequestTest extends Harness {

    /**
     * Each callback appends to both lists, so threads.get(n) is the thread that delivered
     * results.get(n).
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private final HttpStringCallBack callBack = new HttpStringCallBack() {
        @Override
        public void onSuccess(Object response) {
            threads.add(Thread.currentThread());
            results.add(response);
        }

        @Override
        public void onFailure(int status, String message) {
            threads.add(Thread.currentThread());
            results.add(status + ":" + message);
        }
    };

    @Test
    public void typedGetIsParsedAndDeliveredOnTheMainThread() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new HttpRequest(a).doGet("/app0/category1/", null, new HttpParams(), Classify1Model.class, callBack);
        waitFor(() -> !results.isEmpty());
        Classify1Model model = (Classify1Model) results.get(0);
        assertEquals("0", model.getErrno());
        // The server's first-level category list has three entries, and the check reads the name
        // of the first.
        assertEquals(3, model.getData().size());
        assertEquals("粮油调味", model.getData().get(0).getName());
        // The answer is parsed off the main thread but must reach the callback on the main
        // looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void notFoundAndServerErrorsReachOnFailure() throws Exception {
        login();
        // This handler throws, and the second request below expects that to come back as status
        // 500 inside the message.
        server.on("GET", "/app0/broken/", r -> {
            throw new IllegalStateException("broken");
        });
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new HttpRequest(a).doGet("/app0/nothing/", null, new HttpParams(), Classify1Model.class, callBack);
        waitFor(() -> results.size() == 1);
        // The 1 is the status that onFailure receives, not the HTTP code, which appears only at
        // the end of the message. A toast is shown as well.
        assertEquals("1:接口异常404", results.get(0));
        assertTrue(toast() != null);

        new HttpRequest(a).doGet("/app0/broken/", null, new HttpParams(), Classify1Model.class, callBack);
        waitFor(() -> results.size() == 2);
        assertEquals("1:接口异常500", results.get(1));
    }

    @Test
    public void aRefusedTokenComesBackAsAnAppError() {
        // Without a login the token is refused, yet the answer arrives through onSuccess as a
        // parsed model with errno "401" and no data, not through onFailure.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new HttpRequest(a).doGet("/app0/category1/", null, new HttpParams(), Classify1Model.class, callBack);
        waitFor(() -> !results.isEmpty());
        Classify1Model model = (Classify1Model) results.get(0);
        assertEquals("401", model.getErrno());
        assertNull(model.getData());
    }
}
