/*
 * Drives the app from its launcher activity through at most ten screens, reacting to each one. On
 * the guide, the pager jumps to its last page and is swiped. When the login property holds
 * mobile:password, the code-login screen switches to password login, which is then filled in and
 * submitted. After each step, the last activity the current screen started becomes the next
 * screen. Once no activity is started, the visible texts are printed and the decor view is drawn
 * into target/start-screen.png.
 */
package com.tallavia.stationmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallavia.stationmaster.ui.login.activity.GuideActivity;
import com.tallavia.stationmaster.ui.login.activity.LoginPasswordActivity;
import com.tallavia.stationmaster.ui.login.activity.LoginVerificationCodeActivity;
import com.tallavia.stationmaster.ui.login.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and the launcher activity, follows
 * the screens the app opens (swiping through the guide, and logging in when -Dlogin=mobile:password
 * is given), then prints the texts of the screen it reaches and writes its screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {

    @Test
    public void start() throws Exception {
        // With no property, the split gives one empty element, so login.length is 2 only for a
        // value with exactly one colon. For example, "13800000001:123456" gives two parts, while
        // "a:b:c" gives three and so skips login.
        String[] login = System.getProperty("login", "").split(":");
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int step = 0; step < 10; step++) {
            // Moves the main looper's clock two seconds ahead, so work posted with a delay of up
            // to two seconds runs before the screen is inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle();
            if (screen instanceof GuideActivity) {
                ViewPager pager = screen.findViewById(R.id.vpGuide);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                long t = SystemClock.uptimeMillis();
                // DOWN at x 300 and then MOVE to x 20 is a 280-pixel leftward drag on the last
                // page. No UP event follows it.
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
            } else if (screen instanceof LoginVerificationCodeActivity && login.length == 2) {
                screen.findViewById(R.id.goPasswordLogin).performClick();
            } else if (screen instanceof LoginPasswordActivity && login.length == 2) {
                ((EditText) screen.findViewById(R.id.etLoginPhone)).setText(login[0]);
                ((EditText) screen.findViewById(R.id.etLoginPassword)).setText(login[1]);
                screen.findViewById(R.id.checkbox).performClick();
                screen.findViewById(R.id.btnLogin).performClick();
            }
            settle();
            Intent next = null;
            // Empties the queue of started intents and keeps only the last one, so a screen that
            // starts several activities is followed to the newest.
            for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
                next = i;
            }
            if (next == null) {
                break;
            }
            // The next screen is built from the class named in the intent's component, with that
            // intent as its launch intent. It goes through Robolectric directly rather than
            // Harness.start, so Harness does not track its controller.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        settle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // A hidden view, or one with no visible area on screen, is skipped along with its whole
        // subtree, so only what a user could see is printed.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are skipped. Subclasses of TextView, such as buttons and edit fields, are
        // printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
