/*
 * Robolectric tests of the message centre and its five per-type category screens, checked against
 * the harness server's database. The `messages` helper reads the expected state straight from the
 * server's `messages` table. `badge`, `fragmentView`, `rows`, `row` and `open` read what the UI
 * shows and drive taps. Each test logs in, seeds or edits server rows, starts a screen, then polls
 * with `waitFor` until server and UI agree, because lists, counts and read flags change only after
 * requests finish. `BADGES` and `CATEGORIES` are both indexed by message type 0 to 4, so entry t
 * of each belongs to the same type.
 */
package com.tallavia.stationmaster.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.TodaySpecialActivity;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgHotHuodongActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgOrderActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgPlatformActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgPlatformDetailsActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgRechargeActivity;
import com.tallavia.stationmaster.ui.msg.activity.MsgTransactionLogisticsActivity;
import com.tallavia.stationmaster.ui.msg.model.MsgModel.DataBean.ResultsBean;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.index.UserCenterIndex;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PaymentService;
import standin.Db;
import standin.Shop;

/** The message centre, mark all read, and the five message categories (read, open, clear). */
public class MsgCentreTest extends Harness {

    /**
     * Entry t is the unread badge for message type t. The tests compare it with `messages(t,
     * true).size()`.
     */
    static final int[] BADGES = {R.id.tvMsgOrderNum, R.id.tvMsgTransactionLogisticsNum, R.id.tvMsgRechargeNum,
            R.id.tvMsgHuodongNum, R.id.tvMsgPlatformNum};
    /**
     * The category rows are in the same type order as `BADGES`, so clicking entry t is expected to
     * open the category screen for type t.
     */
    static final int[] CATEGORIES = {R.id.llMsgOrder, R.id.llMsgTransactionLogistics, R.id.llMsgRecharge,
            R.id.llMsgHuodong, R.id.llMsgPlatform};

    /** Account 1's messages of that type on the server (all types when types < 0). */
    List<Map<String, Object>> messages(int types, boolean unreadOnly) {
        // Only account 1's messages are scanned, so messages of other accounts never count.
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : server.db.where("messages", "account_id", 1)) {
            // A row is kept when its type matches (or types is negative) and, for unreadOnly, when
            // `readed` is not `Boolean.TRUE`, so a missing or null flag counts as unread. For
            // example, `messages(-1, false)` returns all of account 1's messages, and `messages(2,
            // true)` returns its unread type-2 ones.
            if ((types < 0 || Db.asLong(m.get("types")) == types) && !(unreadOnly && Boolean.TRUE.equals(m.get("readed")))) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * A hidden badge reads as "0". So a zero count matches even when the screen hides the badge
     * rather than showing 0.
     */
    static String badge(View root, int id) {
        TextView v = root.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "0";
    }

    /**
     * Returns the view of the first attached fragment of that class. If none is attached, the test
     * fails with a named AssertionError.
     */
    static View fragmentView(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static List<ResultsBean> rows(View root) {
        RecyclerView rv = root.findViewById(R.id.mRecyclerView);
        // Waits until either the adapter is set or the no-data view shows. An empty category then
        // yields an empty list instead of waiting forever on an adapter that never comes.
        waitFor(() -> rv.getAdapter() != null || root.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        return rv.getAdapter() == null ? new ArrayList<ResultsBean>() : ((BaseQuickAdapter<ResultsBean, ?>) rv.getAdapter()).getData();
    }

    /** The row at position of the screen's message list, as Harness.row gives it. */
    static View row(View root, int position) {
        return Harness.row((RecyclerView) root.findViewById(R.id.mRecyclerView), position);
    }

    /** Taps a row's "check details" and returns the screen it started. */
    static Intent open(Activity a, int position) {
        // `settle` runs the work the click posts before `next` is asked for the started intent.
        // Without it, the intent may not be recorded yet.
        row(a.getWindow().getDecorView(), position).findViewById(R.id.llCheckDetails).performClick();
        settle();
        return next(a);
    }

    static void assertOpened(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void centreShowsUnreadCountsAndLatestMessagesAndATapOpensItsScreenAndReadsIt() throws Exception {
        login();
        // paying a purchase order makes the server write its message; a van sales order gets none
        PaymentService.markOrderPaid(server.db, 14L);
        PaymentService.markOrderPaid(server.db, 30L);
        MainActivity main = start(MainActivity.class);
        // Every intent the main screen queued is consumed here, so the `next(main)` after the tap
        // returns the message centre intent and not an earlier one.
        while (next(main) != null) {
            // drain what the main screen started by itself
        }
        click(fragmentView(main, HomeIndex.class), R.id.rlMsg);
        MsgActivity a = start(MsgActivity.class, next(main));
        View root = a.getWindow().getDecorView();
        List<ResultsBean> list = rows(root);
        // One badge is awaited as the sign that the counts have arrived. The loop then checks all
        // five against the server.
        waitFor(() -> badge(root, BADGES[1]).equals(String.valueOf(messages(1, true).size())));
        for (int t = 0; t < 5; t++) {
            assertEquals(String.valueOf(messages(t, true).size()), badge(root, BADGES[t]));
        }
        // Row 0 is the message for order 14, as the open below confirms. It is still unread, so
        // its unread marker is visible.
        assertEquals(10, list.size());
        assertEquals("订单已支付", list.get(0).getTitle());
        assertEquals("订单已支付", text(row(root, 0), R.id.tvMsgTitle));
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.ivNotRead).getVisibility());

        // The type-0 unread count is taken before opening, so the wait expects exactly one fewer.
        // For example, 3 unread before opening means the badge must reach "2".
        int unread = messages(0, true).size();
        Intent details = open(a, 0);
        assertOpened(OrderDetailsActivity.class, details);
        assertEquals(14, details.getIntExtra("id", 0));
        // the read message leaves the unread count
        waitFor(() -> badge(root, BADGES[0]).equals(String.valueOf(unread - 1)));
        // The read flag is checked on the server, not only in the list.
        assertTrue((Boolean) server.db.get("messages", list.get(0).getId()).get("readed"));
        assertEquals(View.GONE, row(root, 0).findViewById(R.id.ivNotRead).getVisibility());

        // The details screen started from the captured intent must load order 14 and show its
        // number from the server's `orders` row.
        OrderDetailsActivity d = start(OrderDetailsActivity.class, details);
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tvOrderNum)
                .equals("订单编号：" + server.db.get("orders", 14L).get("order_num")));
    }

    @Test
    public void eachMessageTypeOpensItsScreen() throws Exception {
        login();
        // Emptying the table leaves only the seven messages seeded below. The list shows them
        // newest first, so position 0 is the last one seeded (type 0, carrying 14) and position 6
        // is the first (the type-4 notice).
        server.db.table("messages").clear();
        // The last argument of `Shop.message` comes back as the `id` extra: 14 for the order
        // details, 10 for logistics. The image is why the notice's detail screen shows its picture
        // frame.
        Shop.message(server.db, 1L, 4, "平台公告", "春节期间暂停配送。", 0).put("image", "/img/notice1.png");
        Shop.message(server.db, 1L, 3, "新品上架", "新品上架，欢迎订购。", 0);
        Map<String, Object> cut = Shop.message(server.db, 1L, 3, "满减活动", "满200减20。", 0);
        cut.put("promote_id", 2);
        cut.put("action_types", 2);
        Map<String, Object> special = Shop.message(server.db, 1L, 3, "今日特价", "今日特价。", 0);
        special.put("promote_id", 1);
        special.put("action_types", 0);
        Shop.message(server.db, 1L, 2, "充值成功", "充值已到账。", 0);
        Shop.message(server.db, 1L, 1, "订单已发货", "已发货。", 10L);
        Shop.message(server.db, 1L, 0, "订单已提交", "请尽快付款。", 14L);

        MsgActivity a = start(MsgActivity.class);
        assertEquals(7, rows(a.getWindow().getDecorView()).size());
        Intent i = open(a, 0);
        assertOpened(OrderDetailsActivity.class, i);
        assertEquals(14, i.getIntExtra("id", 0));
        i = open(a, 1);
        assertOpened(LogisticsInfoActivity.class, i);
        assertEquals(10, i.getIntExtra("id", 0));
        // Among the type-3 rows, position 3 (`action_types` 0, `promote_id` 1) opens today's
        // special. Position 4 (`action_types` 2) opens the activities area with `from` 1. Position
        // 5, with neither field set, opens it with `from` 2.
        assertOpened(BalanceActivity.class, open(a, 2));
        assertOpened(TodaySpecialActivity.class, open(a, 3));
        i = open(a, 4);
        assertOpened(ActivitysAreaActivity.class, i);
        assertEquals(1, i.getIntExtra("from", 0));
        i = open(a, 5);
        assertOpened(ActivitysAreaActivity.class, i);
        assertEquals(2, i.getIntExtra("from", 0));

        i = open(a, 6);
        assertOpened(MsgPlatformDetailsActivity.class, i);
        View d = start(MsgPlatformDetailsActivity.class, i).getWindow().getDecorView();
        assertEquals("平台公告", text(d, R.id.tvTitle));
        assertEquals("春节期间暂停配送。", text(d, R.id.tvContent));
        assertEquals(View.VISIBLE, d.findViewById(R.id.mrlPic).getVisibility());
        // Opening each of the seven rows marks it read, so account 1 ends with no unread message.
        waitFor(() -> messages(-1, true).isEmpty());
    }

    @Test
    public void markAllReadTakesEveryBadgeToZero() throws Exception {
        login();
        // With `from` 4, the test expects the main screen to hold the user centre fragment, whose
        // `tvMsgNum` count is watched.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        tab.putExtra("from", 4);
        MainActivity main = start(MainActivity.class, tab);
        View centre = fragmentView(main, UserCenterIndex.class);
        // Waiting until the count shows first makes the later wait for GONE a real change rather
        // than a view that never appeared.
        waitFor(() -> centre.findViewById(R.id.tvMsgNum).getVisibility() == View.VISIBLE);

        MsgActivity a = start(MsgActivity.class);
        View root = a.getWindow().getDecorView();
        // `rows` is called only to wait for the list to load before the bar's right action is
        // tapped.
        rows(root);
        click(root, R.id._barTvRight);
        waitFor(() -> messages(-1, true).isEmpty());
        waitFor(() -> centre.findViewById(R.id.tvMsgNum).getVisibility() == View.GONE);
        // One badge is awaited, then all five are asserted, because they update together after the
        // mark-all request.
        waitFor(() -> "0".equals(badge(root, BADGES[0])));
        for (int id : BADGES) {
            assertEquals("0", badge(root, id));
        }
        for (ResultsBean m : rows(root)) {
            assertTrue(m.isReaded());
        }
    }

    @Test
    public void anExpiredLoginShowsTheServersMessageOnEveryMessageScreen() throws Exception {
        login();
        // The tokens are cleared while holding the db's lock, so the change doesn't interleave
        // with requests the server is handling. After this, each screen's request is refused with
        // the server's expired-login message.
        synchronized (server.db) {
            server.db.tokens.clear();
        }
        for (Class<? extends Activity> screen : List.of(MsgActivity.class, MsgOrderActivity.class,
                MsgTransactionLogisticsActivity.class, MsgRechargeActivity.class, MsgHotHuodongActivity.class,
                MsgPlatformActivity.class)) {
            start(screen);
            assertEquals("登录已失效，请重新登录", toast());
        }
    }

    @Test
    public void eachCategoryListsItsMessagesOpensThemAndClearEmptiesIt() throws Exception {
        login();
        MsgActivity centre = start(MsgActivity.class);
        View croot = centre.getWindow().getDecorView();
        Class<?>[] screens = {MsgOrderActivity.class, MsgTransactionLogisticsActivity.class, MsgRechargeActivity.class,
                MsgHotHuodongActivity.class, MsgPlatformActivity.class};
        Class<?>[] opens = {OrderDetailsActivity.class, LogisticsInfoActivity.class, BalanceActivity.class,
                TodaySpecialActivity.class, MsgPlatformDetailsActivity.class};
        for (int t = 0; t < 5; t++) {
            click(croot, CATEGORIES[t]);
            Intent i = next(centre);
            assertOpened(screens[t], i);
            Activity a = start(screens[t].asSubclass(Activity.class), i);
            View root = a.getWindow().getDecorView();
            List<ResultsBean> list = rows(root);
            // A category shows at most ten rows. For example, 13 messages of type 2 give a 10-row
            // list.
            assertEquals(Math.min(10, messages(t, false).size()), list.size());
            for (ResultsBean m : list) {
                assertEquals(t, m.getTypes());
            }
            // `first` is an effectively final copy of t for the lambdas below.
            int first = t;
            // There must be an unread message, or the scan below would run past the end of the
            // list.
            assertFalse(messages(t, true).isEmpty());
            int unread = 0;
            while (list.get(unread).isReaded()) {
                unread++;
            }
            int id = list.get(unread).getId();
            assertOpened(opens[t], open(a, unread));
            waitFor(() -> Boolean.TRUE.equals(server.db.get("messages", id).get("readed")));

            // clearing empties the category, and the centre's badge for it goes to zero
            click(root, R.id._barTvRight);
            // Clearing deletes the category's messages on the server, not just their read flags.
            waitFor(() -> messages(first, false).isEmpty());
            waitFor(() -> root.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, root.findViewById(R.id.mRecyclerView).getVisibility());
            waitFor(() -> "0".equals(badge(croot, BADGES[first])));
        }
        // After all five categories are cleared, account 1 has no messages left at all.
        assertTrue(messages(-1, false).isEmpty());
    }
}
