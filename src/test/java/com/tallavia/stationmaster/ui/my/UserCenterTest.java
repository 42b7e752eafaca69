/*
 * Drives the main screen opened on its user-centre tab against the test server. It checks the
 * figures the tab shows against the server's home-count endpoint and that each row starts the
 * expected screen. It also checks the address page and that logging out removes the token on both
 * the app and server side. serverGet calls the server directly with a token header, so its answers
 * can be compared with what the UI shows without going through the app's own client.
 */
package com.tallavia.stationmaster.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.login.activity.LoginVerificationCodeActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.my.activity.AddressActivity;
import com.tallavia.stationmaster.ui.my.activity.AddressModifyActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.activity.ComplaintCenterActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryActivity;
import com.tallavia.stationmaster.ui.my.activity.DemandListActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountListActivity;
import com.tallavia.stationmaster.ui.my.activity.MyYingyezizhiActivity;
import com.tallavia.stationmaster.ui.my.activity.PersonalInfoActivity;
import com.tallavia.stationmaster.ui.my.activity.WarningReminderActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The user centre tab: what it shows, where its rows lead, and logging out. */
public class UserCenterTest extends Harness {

    /**
     * Starts MainActivity with the int extra "from" set to 4, which these tests rely on to land on
     * the user-centre tab; centre then looks up that tab's fragment.
     */
    static MainActivity mainOnMyTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("from", 4);
        return start(MainActivity.class, i);
    }

    /**
     * Scans the fragments the activity's fragment manager holds and returns the view of the first
     * UserCenterIndex; fails the test with an AssertionError instead of returning null when none
     * is attached.
     */
    static View centre(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterIndex) {
                return f.getView();
            }
        }
        throw new AssertionError("no user centre");
    }

    private JsonObject serverGet(String path, String token) throws IOException {
        // A fresh OkHttpClient is built per call and the token travels in the jwtoken header; a
        // reply that isn't a JSON object throws from getAsJsonObject.
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .header("jwtoken", token).build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String badge(RecyclerView rcv, int position) {
        // findViewByPosition only returns items that are laid out, so a position off screen gives
        // null and the next line throws.
        View item = rcv.getLayoutManager().findViewByPosition(position);
        View num = item.findViewById(R.id.tvOrderNum);
        // A count view that isn't visible is read as "0", so a row with a hidden badge compares
        // equal to a server count of "0".
        return num.getVisibility() == View.VISIBLE ? text(item, R.id.tvOrderNum) : "0";
    }

    @Test
    public void tabShowsTheServersFiguresAndEachRowOpensItsScreen() throws Exception {
        login();
        MainActivity main = mainOnMyTab();
        View v = centre(main);
        // The figures arrive asynchronously; once the balance starts with the currency sign the
        // server's answer has been bound and the other fields can be read.
        waitFor(() -> text(v, R.id.tvYue).startsWith("¥"));
        JsonObject d = serverGet("/app0/homeordercount/", MethodUtils.getToken(main)).getAsJsonObject("data");
        assertEquals("王站长", text(v, R.id.tvNickname));
        assertEquals("¥2000.00", text(v, R.id.tvYue));
        RecyclerView rcv = v.findViewById(R.id.rcvOrderType);
        JsonObject counts = d.getAsJsonObject("order_count");
        // The first three order-type icons are matched with count0 to count2 of order_count, e.g.
        // position 1 is compared with count1.
        for (int i = 0; i < 3; i++) {
            assertEquals(counts.get("count" + i).getAsString(), badge(rcv, i));
        }
        // Both counts must be positive, so the two equality checks below exercise the display
        // instead of matching a zero default.
        assertTrue(d.get("warn_count").getAsInt() > 0 && d.get("message_count").getAsInt() > 0);
        assertEquals(d.get("warn_count").getAsString(), text(v, R.id.tvYujingNum));
        assertEquals(d.get("message_count").getAsString(), text(v, R.id.tvMsgNum));

        int[] rows = {R.id.ivSet, R.id.rlMsg, R.id.tvCheckOrder, R.id.rlYue, R.id.rlBisnessZz, R.id.rlLuru,
                R.id.rlYujing, R.id.rlShangbao, R.id.rlTousu, R.id.rlYaohuo, R.id.rlAddress};
        Class<?>[] screens = {PersonalInfoActivity.class, MsgActivity.class, MyOrderActivity.class, BalanceActivity.class,
                MyYingyezizhiActivity.class, DailySalesEntryActivity.class, WarningReminderActivity.class,
                DemandListActivity.class, ComplaintCenterActivity.class, LinqiDiscountListActivity.class,
                AddressActivity.class};
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], so a new
        // row needs its activity at the same index.
        for (int i = 0; i < rows.length; i++) {
            click(v, rows[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        // the order nav: 待付款 opens the orders on tab 1, 车销 on 11
        rcv.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(1, next(main).getIntExtra("from", -1));
        rcv.getLayoutManager().findViewByPosition(4).performClick();
        assertEquals(11, next(main).getIntExtra("from", -1));

        click(v, R.id.rlFenrun);
        assertEquals("功能开发中", toast());
        // The fenrun row only shows a toast; a null from next means no activity was started.
        assertNull(next(main));
        // no head photo yet: a tap on it opens nothing
        click(v, R.id.llPersonalInfo);
        assertNull(next(main));
    }

    @Test
    public void addressPageShowsTheShopsContactAndOpensTheEditPage() throws Exception {
        login();
        AddressActivity a = start(AddressActivity.class);
        View root = a.getWindow().getDecorView();
        // The address comes from the server, so the fields are read only after the address text is
        // filled.
        waitFor(() -> !text(root, R.id.tvAddress).isEmpty());
        assertEquals("王站长", text(root, R.id.tvName));
        assertEquals("13800000001", text(root, R.id.tvPhone));
        assertEquals("浙江省杭州市西湖区文三路100号", text(root, R.id.tvAddress));

        click(root, R.id.llModify);
        Intent modify = next(a);
        assertEquals(AddressModifyActivity.class.getName(), modify.getComponent().getClassName());
        Activity m = start(AddressModifyActivity.class, modify);
        assertEquals("", text(m.getWindow().getDecorView(), R.id.etName));
    }

    @Test
    public void logOutForgetsTheTokenClosesTheScreensAndOpensLogin() throws Exception {
        login();
        // The token is captured before logout so it can later be checked against the server's
        // token table and sent again as a header.
        String token = MethodUtils.getToken(RuntimeEnvironment.getApplication());
        MainActivity main = mainOnMyTab();
        View v = centre(main);
        // A second activity is opened so the test can see that logout also finishes screens other
        // than the one where it was tapped.
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        // errno 0 with the live token is the baseline that the 401 after logout is compared with.
        assertEquals("0", serverGet("/app0/personinfo/", token).get("errno").getAsString());

        click(v, R.id.rllogout);
        // Logout reaches the server asynchronously, so the local checks wait until the token is
        // gone from the server's table.
        waitFor(() -> !server.db.tokens.containsKey(token));
        assertFalse(UserData.create().isLogin());
        assertEquals("", MethodUtils.getToken(main));
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        assertEquals(LoginVerificationCodeActivity.class.getName(), next(main).getComponent().getClassName());

        // the old token is refused from now on
        JsonObject refused = serverGet("/app0/personinfo/", token);
        assertEquals("401", refused.get("errno").getAsString());
        assertEquals("登录已失效，请重新登录", refused.get("errmsg").getAsString());
    }
}
