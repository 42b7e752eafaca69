/*
 * Follows the app from the splash screen through the guide and the SMS-code and password logins to
 * the main screen. It checks which screen each step starts and what lands in UserData and on the
 * test server. afterSplash builds the splash screen and runs two seconds of the main looper so its
 * delayed start fires. codeScreen opens the code login with a phone extra and ticks its checkbox.
 * The login tests read the sent SMS code and the issued tokens from server.db, so they can enter
 * both right and wrong values.
 */
package com.tallavia.stationmaster.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.login.activity.AppAgreementActivity;
import com.tallavia.stationmaster.ui.login.activity.GuideActivity;
import com.tallavia.stationmaster.ui.login.activity.LoginPasswordActivity;
import com.tallavia.stationmaster.ui.login.activity.LoginVerificationCodeActivity;
import com.tallavia.stationmaster.ui.login.activity.StartActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.utils.PackageInfoUtils;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The start path: splash, guide, login by SMS code or password, agreements, the main screen. */
public class StartLoginTest extends Harness {

    private static Intent afterSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // idleFor runs the main looper's posts due within the next two seconds; next then returns
        // the intent the splash screen started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(start);
    }

    @Test
    public void firstStartShowsGuideThenLoginAndLaterStartsSkipIt() {
        // A first start goes to the guide; once the guide has stored the version, a later start
        // goes straight to code login.
        assertEquals(GuideActivity.class.getName(), afterSplash().getComponent().getClassName());

        GuideActivity guide = start(GuideActivity.class);
        // turned or restored, the guide keeps its pages
        guide = (GuideActivity) controller(guide).recreate().get();
        settle();
        assertNotNull(((ImageView) guide.findViewById(R.id.image)).getDrawable());
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        pager.setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        // A leftward swipe on the last page, a press at x 300 then a move to x 20 within 50 ms, is
        // what opens code login.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
        Intent login = next(guide);
        assertEquals(LoginVerificationCodeActivity.class.getName(), login.getComponent().getClassName());
        // Leaving the guide stores the app's version code; the default 0 makes a missing value
        // fail.
        assertEquals(PackageInfoUtils.getVersionCode(guide), UserData.create().getVersion(0));

        assertEquals(LoginVerificationCodeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    private static LoginVerificationCodeActivity codeScreen(String phone) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginVerificationCodeActivity.class);
        i.putExtra("phone", phone);
        LoginVerificationCodeActivity a = start(LoginVerificationCodeActivity.class, i);
        // The checkbox is ticked before any login tap, and every test that opens this screen
        // relies on it.
        a.findViewById(R.id.checkbox).performClick();
        return a;
    }

    @Test
    public void smsCodeLogsInAndWrongCodeIsRefused() {
        LoginVerificationCodeActivity a = codeScreen("13800000001");
        click(a.getWindow().getDecorView(), R.id.tvGetCode);
        waitFor(() -> server.db.smsCodes.containsKey("13800000001"));

        ((EditText) a.findViewById(R.id.etLoginCode)).setText("000000".equals(server.db.smsCodes.get("13800000001")) ? "111111" : "000000");
        click(a.getWindow().getDecorView(), R.id.btnLogin);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(UserData.create().isLogin());
        // A refused code leaves the user logged out and starts no screen.
        assertNull(next(a));

        ((EditText) a.findViewById(R.id.etLoginCode)).setText(server.db.smsCodes.get("13800000001"));
        click(a.getWindow().getDecorView(), R.id.btnLogin);
        waitFor(() -> UserData.create().isLogin());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // A good login stores market 1 and a token that the server has on record.
        assertEquals(1, MethodUtils.getMarketID(a));
        assertNotNull(server.db.tokens.get(MethodUtils.getToken(a)));
    }

    @Test
    public void passwordLogsInAndWrongPasswordIsRefused() {
        LoginVerificationCodeActivity code = codeScreen("13800000001");
        click(code.getWindow().getDecorView(), R.id.goPasswordLogin);
        Intent toPassword = next(code);
        assertEquals(LoginPasswordActivity.class.getName(), toPassword.getComponent().getClassName());

        LoginPasswordActivity a = start(LoginPasswordActivity.class, toPassword);
        a.findViewById(R.id.checkbox).performClick();
        ((EditText) a.findViewById(R.id.etLoginPassword)).setText("999999");
        click(a.getWindow().getDecorView(), R.id.btnLogin);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(UserData.create().isLogin());

        ((EditText) a.findViewById(R.id.etLoginPassword)).setText("123456");
        click(a.getWindow().getDecorView(), R.id.btnLogin);
        waitFor(() -> UserData.create().isLogin());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // the push registration id went to the server with the new token
        waitFor(() -> JPushInterface.getRegistrationID(a).equals(server.db.get("accounts", 1).get("reg_id")));
    }

    @Test
    public void agreementAndPrivacyPagesLoadFromTheServer() throws Exception {
        // An empty phone is enough, since only the agreement links are tapped.
        LoginVerificationCodeActivity code = codeScreen("");
        for (int id : new int[]{R.id.yonghuxieyi, R.id.yinsitiaokuan}) {
            click(code.getWindow().getDecorView(), id);
            AppAgreementActivity page = start(AppAgreementActivity.class, next(code));
            // The WebView's last loaded URL must be on the test server; the page is then fetched
            // with OkHttp to check its text.
            String url = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page.findViewById(R.id.webView))).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl()));
            String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            assertTrue(html.contains(id == R.id.yonghuxieyi ? "用户协议" : "隐私政策"));
        }
    }

    @Test
    public void mainScreenSwitchesTabsAndLoggedOutTabOpensLogin() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        ViewPager pager = main.findViewById(R.id.vpContent);
        assertEquals(5, nav.getMenu().size());
        assertEquals(5, pager.getAdapter().getCount());
        // The tabs are visited in an order that changes the page every time, ending back on home
        // at page 0.
        int[] tabs = {R.id.navigation_inventory, R.id.navigation_shop, R.id.navigation_cart, R.id.navigation_my, R.id.navigation_home};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            settle();
            assertEquals(pages[i], pager.getCurrentItem());
        }

        // Once logged out, choosing the shop tab leaves the pager on home and opens code login,
        // which is the last intent started.
        UserData.create().ChangeLoginState(false);
        nav.setSelectedItemId(R.id.navigation_shop);
        assertEquals(0, pager.getCurrentItem());
        Intent login = null;
        for (Intent i; (i = next(main)) != null; ) {
            login = i;
        }
        assertEquals(LoginVerificationCodeActivity.class.getName(), login.getComponent().getClassName());
    }
}
