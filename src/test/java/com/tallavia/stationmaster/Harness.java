package com.tallavia.stationmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.lzy.okgo.OkGo;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.login.model.LoginModel;
import com.tallavia.stationmaster.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, started fresh for each test on
 * 127.0.0.1; the app's server address setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class Harness {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // UserData keeps the first application's context in a static; each test has a new one
        java.lang.reflect.Field ud = UserData.class.getDeclaredField("UD");
        ud.setAccessible(true);
        ud.set(null, null);
        server = StandInServer.start(0);
        System.setProperty("stationmaster.api", server.baseUrl());
        System.setProperty("stationmaster.agreement", server.baseUrl());
        System.setProperty("stationmaster.downloads", server.baseUrl());
        System.setProperty("stationmaster.upload", server.baseUrl().substring("http://".length()));
    }

    /** The screens a test started, closed at its end so that no poll or timer of theirs outlives it. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @After
    public void stopServer() {
        for (ActivityController<?> c : STARTED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        STARTED.clear();
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        server.stop();
    }

    /** Lets the requests in flight come back, then runs the main looper until the condition holds: the answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        drain();
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight come back and the posted work run. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        drain();
    }

    /** Runs the answers of the app's requests until none is in flight (at most 20 s), however slow the machine. */
    private static void drain() {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    || System.currentTimeMillis() > end) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as a seed account on the server and keeps the login as the app does (UserData). */
    protected void login(String mobile, String password) throws IOException {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/app/loginbypassword/")
                .post(RequestBody.create(MediaType.get("application/json"),
                        "{\"mobile\":\"" + mobile + "\",\"type\":0,\"password\":\"" + password + "\"}"))
                .build()).execute().body().string();
        UserData.create().saveUserData(JsonUtils.fromJson(body, LoginModel.class).getData());
    }

    protected void login() throws IOException {
        login("13800000001", "123456");
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(c);
        T a = c.get();
        settle();
        return a;
    }

    /** The controller of a screen that start started. */
    public static ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : STARTED) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    /** An intent for the screen with extras given as name, value pairs (each value an Integer or a String). */
    public static Intent intent(Class<?> cls, Object... extras) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return i;
    }

    /** The activity that the given one started last (null when none). */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The top view of the screen's window, under which all its views are found. */
    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The RecyclerView's row at position, scrolled into sight, once the list lays it out. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Plays the device for the image picker that the screen started: the system opens the picker's
     * screen, and the gallery answers it with the Uri of a picture file (or the camera with the
     * picture itself). The picker's answer goes back to the screen; the device's intent is returned.
     */
    public static Intent pickImage(Activity screen, boolean camera) throws IOException {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageSelectorActivity picker = start(ImageSelectorActivity.class, started);
        Intent device = shadowOf(picker).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Intent answer = new Intent();
        if (camera) {
            answer.putExtra("data", picture);
        } else {
            File file = File.createTempFile("picture", ".png");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            answer.setData(Uri.fromFile(file));
        }
        shadowOf(picker).receiveResult(device, Activity.RESULT_OK, answer);
        returnResult(picker, screen, started);
        return device;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** A finger tap: unlike performClick, it does nothing on a view that isn't clickable. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }
}
