/*
 * Robolectric tests of the warning reminder screen and of opening a tapped push notification.
 * `onePage` and `unreadWarnings` count market 1's rows in the server's `warn_messages` table to
 * build expectations. `page` finds the shown fragment, and `rows` waits until its list holds data
 * of the requested kind. `readFirstUnread` runs the tap, mark-read and open sequence and checks
 * both the server flag and the row's marker. The push test feeds JSON payloads to
 * `JPushInterface.openNotification` and checks the intent started from the application, then what
 * back does on that screen.
 */
package com.tallavia.stationmaster.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgPlatformActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.activity.WarningReminderActivity;
import com.tallavia.stationmaster.ui.my.fragment.InventoryAlertFragment;
import com.tallavia.stationmaster.ui.my.fragment.LinqiAlertFragment;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.my.model.WarningReminderModel.DataBean.ResultsBean;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.tallavia.stationmaster.ui.shop.activity.HighInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LinqiAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LowInventoryAlertActivity;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** Warning messages (stock and near-expiry) and a tapped push notification opening its screen. */
public class WarningPushTest extends Harness {

    /** The station's warnings of that kind on the server, as many as a page holds. */
    private int onePage(int types) {
        // Counts the market's warnings of one kind and caps the count at 10, a page's size. For
        // example, 14 stock-high warnings give 10, and 3 give 3.
        int n = 0;
        for (Map<String, Object> w : server.db.where("warn_messages", "market_id", 1)) {
            n += Db.asLong(w.get("types")) == types ? 1 : 0;
        }
        return Math.min(10, n);
    }

    private int unreadWarnings() {
        // All kinds are counted together. A warning whose `readed` is missing or not `TRUE` counts
        // as unread.
        int n = 0;
        for (Map<String, Object> w : server.db.where("warn_messages", "market_id", 1)) {
            n += Boolean.TRUE.equals(w.get("readed")) ? 0 : 1;
        }
        return n;
    }

    private static View page(WarningReminderActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Visibility is checked too, so when both fragments are attached only the one on
            // screen is returned.
            if (cls.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The rows of the page once the answer for that warning kind is in. */
    @SuppressWarnings("unchecked")
    private static List<ResultsBean> rows(View page, int types) {
        RecyclerView rv = page.findViewById(R.id.mRecyclerView);
        // The first row's type must match, so data left from the kind shown before a switch isn't
        // taken. An empty list never satisfies this wait.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && ((BaseQuickAdapter<ResultsBean, ?>) rv.getAdapter()).getData().get(0).getTypes() == types);
        return ((BaseQuickAdapter<ResultsBean, ?>) rv.getAdapter()).getData();
    }

    /** The row at position of the page's list, as Harness.row gives it. */
    private static View row(View page, int position) {
        return Harness.row((RecyclerView) page.findViewById(R.id.mRecyclerView), position);
    }

    /** Taps the first unread row of the kind: it is marked read and its alert screen opens. */
    private void readFirstUnread(WarningReminderActivity a, View page, int types, Class<?> alert) {
        List<ResultsBean> list = rows(page, types);
        // Finds the first unread row. It assumes at least one unread row exists, or the index runs
        // past the list.
        int first = 0;
        while (list.get(first).isReaded()) {
            first++;
        }
        // `p` is an effectively final copy for the lambdas.
        int p = first;
        int id = list.get(p).getId();
        // A visible `tvReaded` marks an unread row. Reading the row hides it.
        assertEquals(View.VISIBLE, row(page, p).findViewById(R.id.tvReaded).getVisibility());
        row(page, p).performClick();
        // The wait for the server flag comes before `settle` and `next`. The first tap's screen is
        // expected only after the read is recorded.
        waitFor(() -> Boolean.TRUE.equals(server.db.get("warn_messages", id).get("readed")));
        settle();
        assertEquals(alert.getName(), next(a).getComponent().getClassName());
        waitFor(() -> row(page, p).findViewById(R.id.tvReaded).getVisibility() == View.GONE);
        // a read row opens its screen straight away
        row(page, p).performClick();
        // No `settle` is needed here, because the second tap starts the alert screen at once.
        assertEquals(alert.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void warningMessagesListEachKindAndATapReadsItAndOpensItsAlertScreen() throws Exception {
        login();
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        tab.putExtra("from", 4);
        MainActivity main = start(MainActivity.class, tab);
        View centre = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // After the loop, `centre` holds the view of the user centre fragment.
            centre = f instanceof UserCenterIndex ? f.getView() : centre;
        }
        // `my` is an effectively final copy for the lambdas.
        View my = centre;
        // The user centre's warning count must first match every unread warning on the server.
        waitFor(() -> String.valueOf(unreadWarnings()).equals(text(my, R.id.tvYujingNum)));
        click(my, R.id.rlYujing);
        WarningReminderActivity a = start(WarningReminderActivity.class, next(main));

        View stock = page(a, InventoryAlertFragment.class);
        List<ResultsBean> high = rows(stock, 0);
        assertEquals(onePage(0), high.size());
        // The expected title is built from the first row's own count.
        assertEquals("您的商品已超过" + high.get(0).getCount() + "件啦，请及时处理!", text(row(stock, 0), R.id.tvTitle));
        int before = unreadWarnings();
        readFirstUnread(a, stock, 0, HighInventoryAlertActivity.class);
        // the read warning leaves the user centre's count
        waitFor(() -> String.valueOf(before - 1).equals(text(my, R.id.tvYujingNum)));

        // `llStockLow` switches the same stock page to kind 1. `rows` then waits for the new
        // kind's data.
        click(stock, R.id.llStockLow);
        assertEquals(onePage(1), rows(stock, 1).size());
        for (ResultsBean w : rows(stock, 1)) {
            assertEquals(1, w.getTypes());
        }
        readFirstUnread(a, stock, 1, LowInventoryAlertActivity.class);

        // `tvLinqiWarn` switches to the near-expiry fragment, which `page` finds once it is shown.
        click(a.getWindow().getDecorView(), R.id.tvLinqiWarn);
        View linqi = page(a, LinqiAlertFragment.class);
        List<ResultsBean> near = rows(linqi, 2);
        assertEquals(onePage(2), near.size());
        ResultsBean w = near.get(0);
        // The spec options are joined with no separator between the goods name and the order
        // number.
        assertEquals("您购买的" + w.getGoods_name() + String.join("", w.getSpecoption_set()) + "来自" + w.getOrder_num() + "的订单",
                text(row(linqi, 0), R.id.tvGoodsName));
        readFirstUnread(a, linqi, 2, LinqiAlertActivity.class);
    }

    @Test
    public void aTappedNotificationOpensTheScreenItsTypeNamesAndBackReopensTheMainScreen() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        // the registration id the push service made is the one the server gets at login
        MethodUtils.uploadRegistrationID(app);
        waitFor(() -> JPushInterface.getRegistrationID(app).equals(server.db.get("accounts", 1).get("reg_id")));

        // Each case is {types, id, expected screen}. Type 99 has no screen of its own in this
        // table and opens the message centre.
        Object[][] cases = {{0, 14, OrderDetailsActivity.class}, {1, 10, LogisticsInfoActivity.class},
                {2, 0, BalanceActivity.class}, {3, 0, ActivitysAreaActivity.class}, {4, 0, MsgPlatformActivity.class},
                {5, 0, WarningReminderActivity.class}, {6, 0, HighInventoryAlertActivity.class},
                {7, 0, LowInventoryAlertActivity.class}, {8, 0, LinqiAlertActivity.class}, {99, 0, MsgActivity.class}};
        for (Object[] c : cases) {
            JPushInterface.openNotification(app, "{\"types\":" + c[0] + ",\"id\":" + c[1] + "}");
            // Idling the main looper runs the work the notification posted. The start is then read
            // from the application's shadow, since no activity started it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull("types " + c[0] + " opened nothing", opened);
            assertEquals(((Class<?>) c[2]).getName(), opened.getComponent().getClassName());
            // A `from` of 99 marks a screen opened from a notification. For example, the {0, 14}
            // case must carry `id` 14 to the order details.
            assertEquals(99, opened.getIntExtra("from", 0));
            assertEquals(c[1], opened.getIntExtra("id", 0));
            // a receiver is no activity: the screen must start a task of its own
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            Activity screen = start(((Class<?>) c[2]).asSubclass(Activity.class), opened);
            // Back on a screen opened from a notification must restart the main screen with
            // `FLAG_ACTIVITY_CLEAR_TASK`.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Intent back = next(screen);
            assertNotNull("back from " + c[2] + " opened nothing", back);
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }

        // opened from inside the app, back only closes the screen
        Intent inApp = new Intent(app, OrderDetailsActivity.class);
        // This intent has no `from` 99, which is what makes back behave differently here.
        inApp.putExtra("id", 14);
        OrderDetailsActivity d = start(OrderDetailsActivity.class, inApp);
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isFinishing());
        assertNull(next(d));
    }
}
