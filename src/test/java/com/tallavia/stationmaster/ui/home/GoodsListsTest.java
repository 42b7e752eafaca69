/*
 * Covers the goods list screens: keyword search and its history, categories, sorting and filtering
 * of search results, the paged specials and hot recommendations, and the activity zone's tabs.
 * Each test starts a screen, drives its views and compares the lists with server.db. names reads a
 * list's names by scrolling each position into view, while scrollToEnd and pullUp ask for the next
 * page by scrolling or by a drag. Paging tests change server data after the last page to show that
 * no further page is asked for. The failure test points the stationmaster.api property at an
 * unreachable address while a request is made, and filter tests pass the filter screen's result
 * back with returnResult.
 */
package com.tallavia.stationmaster.ui.home;

import static com.tallavia.stationmaster.ui.home.GoodsDetailsTest.chooseSpec;
import static com.tallavia.stationmaster.ui.home.GoodsDetailsTest.dialog;
import static com.tallavia.stationmaster.ui.home.HomeFeedTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.common.UserData;
import com.tallavia.stationmaster.ui.home.activity.ActivitysAreaActivity;
import com.tallavia.stationmaster.ui.home.activity.ClassifyActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.GoodsFiltrateActivity;
import com.tallavia.stationmaster.ui.home.activity.HotRecommendActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchKeywordsResultActivity;
import com.tallavia.stationmaster.ui.home.activity.SearchResultActivity;
import com.tallavia.stationmaster.ui.home.activity.TodaySpecialActivity;
import com.tallavia.stationmaster.ui.home.fragment.ClassifyFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Db;

/** Search, categories, filters and sorting, specials, hot recommendations and the activity zone. */
public class GoodsListsTest extends Harness {

    static RecyclerView list(Activity a) {
        return root(a).findViewById(R.id.mRecyclerView);
    }

    static int size(RecyclerView rv) {
        // Gives -1 while no adapter is set, so a list that has not loaded yet is not mistaken for
        // an empty one.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The goods names the list shows, top to bottom (fewer while it is being replaced). */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // size is checked again on each pass, and each position is scrolled to and the main looper
        // idled so its holder is laid out before it is read. A null holder ends the read early,
        // giving a shorter list that the waitFor callers simply try again.
        for (int i = 0; i < size(rv); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h == null) {
                return out;
            }
            out.add(((TextView) h.itemView.findViewById(R.id.tvGoodsName)).getText().toString());
        }
        return out;
    }

    /** Scrolls the list to its end, which asks for the next page while there is one. */
    static void scrollToEnd(RecyclerView rv) {
        // Scrolling to the last item and then 10000 px further pushes past the end, which makes
        // the list ask for its next page.
        rv.scrollToPosition(size(rv) - 1);
        settle();
        rv.scrollBy(0, 10000);
        settle();
    }

    @Test
    public void searchByKeywordKeepsAndClearsTheHistory() throws Exception {
        login();
        SearchActivity search = start(SearchActivity.class);
        View v = root(search);
        // The bar's right button reads one label while the field is empty and another once text is
        // typed.
        assertEquals("取消", text(v, R.id._barTvRight));
        ((EditText) v.findViewById(R.id.etGoodsName)).setText("农夫");
        assertEquals("搜索", text(v, R.id._barTvRight));
        click(v, R.id._barTvRight);
        Intent results = next(search);
        assertOpened(results, SearchKeywordsResultActivity.class);
        assertEquals("农夫", results.getStringExtra("goods_name"));

        SearchKeywordsResultActivity r = start(SearchKeywordsResultActivity.class, results);
        // Waits for 4 results, each containing the keyword; the first opens the details of goods
        // 9.
        waitFor(() -> names(list(r)).size() == 4);
        for (String name : names(list(r))) {
            assertTrue(name, name.contains("农夫"));
        }
        row(list(r), 0).performClick();
        assertEquals(9, next(r).getIntExtra("id", 0));

        // a later visit lists the searches, newest first; a tap searches again, the bin clears them
        ((EditText) v.findViewById(R.id.etGoodsName)).setText("青岛");
        click(v, R.id._barTvRight);
        next(search);
        SearchActivity again = start(SearchActivity.class);
        RecyclerView history = root(again).findViewById(R.id.nrvSearchHistory);
        // The history lists the later search first. Tapping the older entry searches for it again,
        // while storage keeps the searches oldest first.
        assertEquals(2, size(history));
        assertEquals("青岛", text(row(history, 0), R.id.tvSearchHistoy));
        click(row(history, 1), R.id.tvSearchHistoy);
        assertEquals("农夫", next(again).getStringExtra("goods_name"));
        assertEquals("[\"农夫\",\"青岛\"]", UserData.create().get("searchHistory"));
        // The bin empties both the list and the stored key.
        click(root(again), R.id.ivDelete);
        assertEquals(0, size(history));
        assertFalse(UserData.create().hasKey("searchHistory"));
    }

    @Test
    public void categoriesOpenTheGoodsListOfALevelThreeCategory() throws Exception {
        login();
        ClassifyActivity c = start(ClassifyActivity.class);
        View v = root(c);
        // Waits for the four level-one categories to be added as child views.
        waitFor(() -> ((ViewGroup) v.findViewById(R.id.llClassify)).getChildCount() == 4);
        assertEquals("车销", ((TextView) ((ViewGroup) v.findViewById(R.id.llClassify))
                .getChildAt(3).findViewById(R.id.tvGroupName)).getText().toString());
        // the second level-one category: 酒水饮料
        ((ViewGroup) v.findViewById(R.id.llClassify)).getChildAt(1).performClick();
        settle();
        // The page for category 8 exists only after the tap, so it is looked up by its arguments
        // rather than kept from earlier.
        RecyclerView groups = fragmentFor(c, 8).getView().findViewById(R.id.rcvClassify);
        waitFor(() -> size(groups) == 2);
        View drinks = row(groups, 0);
        assertEquals("饮料", text(drinks, R.id.tvGroupName));
        // The first child of the first group opens the search results for level-three category 10.
        row(drinks.findViewById(R.id.rcvClassifyChild), 0).performClick();
        Intent goods = next(c);
        assertOpened(goods, SearchResultActivity.class);
        assertEquals(10, goods.getIntExtra("category3_id", 0));

        SearchResultActivity r = start(SearchResultActivity.class, goods);
        assertEquals("矿泉水", text(root(r), R.id.tvSearchGoods));
        waitFor(() -> names(list(r)).equals(List.of("农夫山泉 饮用水 550ml", "农夫山泉 饮用水 4L")));
        // the buy icon of a goods without specs: straight to the cart
        click(row(list(r), 1), R.id.ivBuy);
        click(dialog(r, "GoodsSelectDialog"), R.id.tvAddCart);
        waitFor(() -> "已加入购物车".equals(toast()));
        assertEquals(15, Db.asLong(server.db.where("carts", "account_id", 1).get(0).get("sku_id")));
    }

    private static Fragment fragmentFor(ClassifyActivity c, int category) {
        for (Fragment f : c.getSupportFragmentManager().getFragments()) {
            // Matches the ClassifyFragment whose "id" argument is the category; ClassifyFragments
            // are expected to carry arguments.
            if (f instanceof ClassifyFragment && f.getArguments().getInt("id") == category) {
                return f;
            }
        }
        throw new AssertionError("no page for category " + category);
    }

    @Test
    public void sortingAndFiltersReloadTheListAsTheServerOrdersAndFilters() throws Exception {
        login();
        SearchResultActivity r = start(SearchResultActivity.class, intent(SearchResultActivity.class,
                "category3_id", 3, "goods_name", "大米"));
        View v = root(r);
        waitFor(() -> size(list(r)) == 2);
        // Changed after the first load, so every later request sees the second brand.
        server.db.get("goods", 2).put("brand_id", 2); // the category gets a second brand, 海天
        String rice = "福临门 东北大米 5kg";    // 45.00, sold 42
        String fragrant = "福临门 香米 10kg";   // 82.00, sold 79
        // The first price tap sorts ascending (45.00 before 82.00) and the second descending.
        // Sales sort descending first (79 before 42), then ascending.
        click(v, R.id.llPrice);
        waitFor(() -> names(list(r)).equals(List.of(rice, fragrant)));
        click(v, R.id.llPrice);
        waitFor(() -> names(list(r)).equals(List.of(fragrant, rice)));
        click(v, R.id.llSalesVolume);
        waitFor(() -> names(list(r)).equals(List.of(fragrant, rice)));
        click(v, R.id.llSalesVolume);
        waitFor(() -> names(list(r)).equals(List.of(rice, fragrant)));

        // the filter screen offers the category's brands and packages
        click(v, R.id.llFiltrate);
        Intent toFilter = next(r);
        assertOpened(toFilter, GoodsFiltrateActivity.class);
        GoodsFiltrateActivity f = start(GoodsFiltrateActivity.class, toFilter);
        RecyclerView packages = root(f).findViewById(R.id.rcvPackage);
        waitFor(() -> size(packages) == 2);
        assertEquals(2, size(root(f).findViewById(R.id.rcvBrand)));
        assertEquals("整箱", text(row(packages, 1), R.id.tvSpec));
        // Only rice is in the second package, so the list narrows to it.
        click(row(packages, 1), R.id.tvSpec);
        click(root(f), R.id.tvConfirm);
        returnResult(f, r, toFilter);
        waitFor(() -> names(list(r)).equals(List.of(rice)));

        // a price range, then the screen opened again with it and confirmed unchanged
        click(v, R.id.llFiltrate);
        toFilter = next(r);
        GoodsFiltrateActivity f1 = start(GoodsFiltrateActivity.class, toFilter);
        waitFor(() -> size(root(f1).findViewById(R.id.rcvPackage)) == 2);
        // Reset clears the package chosen earlier, so only the minimum price of 50 applies and the
        // 45.00 rice drops out.
        click(root(f1), R.id.tvReset);
        ((EditText) root(f1).findViewById(R.id.etLowPrice)).setText("50");
        click(root(f1), R.id.tvConfirm);
        returnResult(f1, r, toFilter);
        waitFor(() -> names(list(r)).equals(List.of(fragrant)));

        click(v, R.id.llFiltrate);
        toFilter = next(r);
        // The filter intent carries the current minimum price formatted with two decimals.
        assertEquals("50.00", toFilter.getStringExtra("min_price"));
        GoodsFiltrateActivity f2 = start(GoodsFiltrateActivity.class, toFilter);
        waitFor(() -> size(root(f2).findViewById(R.id.rcvPackage)) == 2);
        assertEquals("50.00", text(root(f2), R.id.etLowPrice));
        click(root(f2), R.id.tvConfirm);
        returnResult(f2, r, toFilter);
        // Confirming the same filter again leaves the list as it was, so it is read at once
        // without waiting.
        assertEquals(List.of(fragrant), names(list(r)));

        // a brand alone, the price range reset: that brand's goods only
        click(v, R.id.llFiltrate);
        toFilter = next(r);
        GoodsFiltrateActivity f3 = start(GoodsFiltrateActivity.class, toFilter);
        RecyclerView brands = root(f3).findViewById(R.id.rcvBrand);
        waitFor(() -> size(brands) == 2);
        // Reset clears the price range. Goods 2 (82.00) moved to brand 2 earlier, so the first
        // brand matches only rice.
        click(root(f3), R.id.tvReset);
        assertEquals("福临门", text(row(brands, 0), R.id.tvSpec));
        click(row(brands, 0), R.id.tvSpec);
        click(root(f3), R.id.tvConfirm);
        returnResult(f3, r, toFilter);
        waitFor(() -> names(list(r)).equals(List.of(rice)));
    }

    @Test
    public void todaysSpecialsPageUntilNextIsNull() throws Exception {
        login();
        TodaySpecialActivity t = start(TodaySpecialActivity.class);
        RecyclerView rv = list(t);
        // The first page holds 10 and the second brings the total to 12.
        waitFor(() -> size(rv) == 10);
        scrollToEnd(rv);
        waitFor(() -> size(rv) == 12);
        // the last page said next null: more specials on the server are not asked for
        for (int i = 0; i < 3; i++) {
            // Copies goods 1 without its id, so the inserted rows get new ids; three more specials
            // now exist on the server.
            Map<String, Object> copy = new LinkedHashMap<>(server.db.get("goods", 1));
            copy.remove("id");
            server.db.insert("goods", copy);
        }
        scrollToEnd(rv);
        // Still 12, so no third page was asked for.
        assertEquals(12, size(rv));
        row(rv, 11).performClick();
        assertOpened(next(t), GoodsDetailsActivity.class);
    }

    @Test
    public void hotRecommendationsListTheRecommendedGoods() throws Exception {
        login();
        HotRecommendActivity h = start(HotRecommendActivity.class);
        waitFor(() -> size(list(h)) == 10);
        assertEquals("福临门 东北大米 5kg", text(row(list(h), 0), R.id.tvGoodsName));
        row(list(h), 1).performClick();
        // The second row opens the details of goods 3.
        assertEquals(3, next(h).getIntExtra("id", 0));
        scrollToEnd(list(h));
        waitFor(() -> size(list(h)) == 12);
        assertEquals("蓝月亮 洗发水 400ml", text(row(list(h), 11), R.id.tvGoodsName));
        // the last page said next null: a third page, were it asked for, would now hold goods
        synchronized (server.db) {
            server.db.table("goods").forEach(g -> g.put("is_recommend", true));
        }
        scrollToEnd(list(h));
        assertEquals(12, size(list(h)));
    }

    @Test
    public void hotRecommendationsLoadAgainWhatAFailedRequestMissed() throws Exception {
        login();
        // The property is saved, pointed at an address no request can reach while the screen
        // starts, then restored, so only the first load fails.
        String api = System.getProperty("stationmaster.api");
        System.setProperty("stationmaster.api", "http://127.0.0.1:1");
        HotRecommendActivity h = start(HotRecommendActivity.class);
        System.setProperty("stationmaster.api", api);
        // the first page failed: pulling up asks for it
        pullUp(root(h).findViewById(R.id.smartLayout));
        waitFor(() -> size(list(h)) == 10);
        // The same trick makes the second page's request fail; the next pull-up then asks for it
        // again and brings the total to 12.
        System.setProperty("stationmaster.api", "http://127.0.0.1:1");
        scrollToEnd(list(h));
        System.setProperty("stationmaster.api", api);
        pullUp(root(h).findViewById(R.id.smartLayout));
        waitFor(() -> size(list(h)) == 12);
        assertEquals("蓝月亮 洗发水 400ml", text(row(list(h), 11), R.id.tvGoodsName));
    }

    /** A finger dragging the content up by 300 px and letting go. */
    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves to 380, then 100 (300 px up in all), 10 ms
        // apart, before lifting at 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 380, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
    }

    @Test
    public void activityZoneListsFlashSalesAndPromotionsAndBuysFromThem() throws Exception {
        login();
        ActivitysAreaActivity zone = start(ActivitysAreaActivity.class, intent(ActivitysAreaActivity.class, "from", 2));
        // The "from" extra picks the tab; this one's list holds 10 items, then 11 after a second
        // page.
        RecyclerView promotions = visibleList(zone);
        waitFor(() -> size(promotions) == 10);
        scrollToEnd(promotions);
        waitFor(() -> size(promotions) == 11);

        ActivitysAreaActivity flash = start(ActivitysAreaActivity.class, intent(ActivitysAreaActivity.class, "from", 1));
        RecyclerView sales = visibleList(flash);
        waitFor(() -> size(sales) == 12);
        // the buy icon opens the spec dialog; a spec then goes to the cart
        click(row(sales, 0), R.id.ivBuy);
        View d = dialog(flash, "GoodsSelectDialog");
        chooseSpec(d, 0, 0);
        click(d, R.id.tvAddCart);
        waitFor(() -> "已加入购物车".equals(toast()));
        // One cart line holding sku 1.
        assertEquals(1, server.db.where("carts", "account_id", 1).size());
        assertEquals(1, Db.asLong(server.db.where("carts", "account_id", 1).get(0).get("sku_id")));

        // the coupon tab: claims there too, and a claimed coupon leads to the categories
        ActivitysAreaActivity coupons = start(ActivitysAreaActivity.class, intent(ActivitysAreaActivity.class, "from", 0));
        RecyclerView offers = visibleList(coupons);
        waitFor(() -> size(offers) == 5);
        // The third coupon is not yet claimed; claiming it shows the claimed label and adds one
        // claim row for coupon 3.
        assertEquals(View.GONE, row(offers, 2).findViewById(R.id.tvHasGet).getVisibility());
        click(row(offers, 2), R.id.tvGet);
        waitFor(() -> row(offers, 2).findViewById(R.id.tvHasGet).getVisibility() == View.VISIBLE);
        assertEquals(1, GoodsDetailsTest.claims(server.db, 1, 3));
        // A tap on the claimed label opens the categories screen.
        click(row(offers, 2), R.id.tvHasGet);
        assertOpened(next(coupons), ClassifyActivity.class);
    }

    /** The list of the activity zone's page in view. */
    private static RecyclerView visibleList(ActivitysAreaActivity a) {
        // Waits until a page in view has its view.
        waitFor(() -> visiblePage(a) != null);
        return visiblePage(a).getView().findViewById(R.id.mRecyclerView);
    }

    private static Fragment visiblePage(ActivitysAreaActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The first fragment that has a view and is marked visible to the user wins.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
