/*
 * Drives the main screen's home tab against the test server's data, checking the three product
 * lists' sizes, the message badge's visibility and placement, and which screen each tap opens.
 * Intents started by the main activity are read one at a time with next, so the first test drains
 * whatever start-up opened before tapping; each later next then returns the intent from that tap.
 * The static helpers read a RecyclerView's item count, find the banner page in view and check the
 * class an intent targets.
 */
package com.tallavia.stationmaster.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.XBanner;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.home.index.HomeIndex;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchResultActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

/** The home tab's feed and the pop-up ad on opening the main screen. */
public class HomeFeedTest extends Harness {

    /**
     * Returns -1 while no adapter is set, so a waitFor condition comparing against a positive
     * count stays false until the list is bound.
     */
    static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Fails with "nothing opened" on a null intent, then compares the class name of the intent's
     * explicit component.
     */
    static void assertOpened(Intent intent, Class<?> cls) {
        assertNotNull("nothing opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeFeedShowsTheListsAndBadgeAndTapsOpenTheirScreens() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        // Waits until all three lists are bound with their full counts from the server: 12 special
        // offers, 11 activities and 12 recommendations.
        waitFor(() -> count(root, R.id.rcvTejia) == 12 && count(root, R.id.rcvHuodong) == 11
                && count(root, R.id.rcvTuijian) == 12);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivMessageTag).getVisibility());
        // the badge shows whole beside 消息 and leaves the search bar its width
        View msg = root.findViewById(R.id.rlMsg);
        View badge = root.findViewById(R.id.ivMessageTag);
        // The search bar must be wider than half the window, and the badge must start at or after
        // the label's right edge and end inside the message container's right padding.
        assertTrue(root.findViewById(R.id.llSearch).getWidth() > root.getWidth() / 2
                && badge.getLeft() >= root.findViewById(R.id.tvMsg).getRight()
                && badge.getRight() <= msg.getWidth() - msg.getPaddingRight());
        while (next(main) != null) {
            // the pop-up ad and the other tabs may have started nothing; drain
        }
        // With the queue drained, the next intent is the one this tap started.
        click(root, R.id.llSearch);
        assertOpened(next(main), SearchActivity.class);
        // The cart row is added on the server before the tap, so the cart screen started from the
        // tapped intent is expected to list exactly that one item.
        server.db.insert("carts", Db.row("account_id", 1, "sku_id", 1, "count", 2));
        click(root, R.id.nivCart);
        CartActivity cart = start(CartActivity.class, next(main));
        waitFor(() -> count(root(cart), R.id.mRecyclerView) == 1);

        RecyclerView tejia = root.findViewById(R.id.rcvTejia);
        row(tejia, 0).performClick();
        Intent details = next(main);
        assertOpened(details, GoodsDetailsActivity.class);
        // The first special-offer row carries product id 1; the default 0 makes a missing extra
        // fail.
        assertEquals(1, details.getIntExtra("id", 0));

        XBanner banner = root.findViewById(R.id.banner);
        // The banner's first child is taken as the ViewPager holding its pages.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        Class<?>[] opens = {GoodsDetailsActivity.class, SearchResultActivity.class, RechargeActivity.class};
        for (int i = 0; i < 3; i++) {
            // Jumping without animation, then settling, lets layout put the page at the pager's
            // scroll offset so currentPage can find it.
            pages.setCurrentItem(i, false);
            settle();
            currentPage(pages).performClick();
            Intent opened = next(main);
            assertOpened(opened, opens[i]);
            // Only the first two banners have extras checked: id 3 for the goods page and
            // category3_id 10 for the search result; the recharge banner is checked by its class
            // alone.
            if (i == 0) {
                assertEquals(3, opened.getIntExtra("id", 0));
            } else if (i == 1) {
                assertEquals(10, opened.getIntExtra("category3_id", 0));
            }
        }

        // the messages read elsewhere: the message screens tell the home tab, whose badge goes
        for (Map<String, Object> m : server.db.where("messages", "account_id", 1)) {
            m.put("readed", true);
        }
        // A local broadcast with action 1 is what prompts the home tab to drop the badge; the
        // saved msgCount must then be 0, with -1 as the default so a missing key fails.
        Intent read = new Intent(HomeIndex.LOCAL_BROADCAST);
        read.putExtra("action", 1);
        HomeIndex.localBroadcastManager.sendBroadcast(read);
        waitFor(() -> root.findViewById(R.id.ivMessageTag).getVisibility() == View.GONE);
        assertEquals(0, UserData.create().get("msgCount", -1));
    }

    /**
     * ViewPager places its pages side by side, so the child whose left edge equals the pager's
     * scrollX is the page now shown; if none matches, an AssertionError is thrown.
     */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void popUpAdOpensTheActivityZone() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        // The ad dialog appears some time after the main screen starts, so the test waits for it
        // before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.ivPic).performClick();
        Intent zone = null;
        // Keeps only the last intent, since start-up may have opened others before the tap on the
        // ad picture.
        for (Intent i; (i = next(main)) != null; ) {
            zone = i;
        }
        assertOpened(zone, ActivitysAreaActivity.class);
        // The default -1 makes a missing "from" extra fail; the zone screen must be opened with 0.
        assertEquals(0, zone.getIntExtra("from", -1));
        // Tapping the picture also closes the ad.
        assertTrue(!ad.isShowing());
    }
}
