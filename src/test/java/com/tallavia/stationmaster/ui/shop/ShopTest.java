/*
 * Drives the shop screens under Robolectric and checks each shown figure against a value
 * recomputed from the tables in server.db (orders, sales, stock_adjust, stock_warn,
 * warn_messages). The data helpers (received, sales, count, stocked, stock, thresholds) give the
 * expected numbers. The screen helpers (shopTab, dashboard, rows, items, row, position, filterBy,
 * pickDate) open screens through the Harness, wait for their lists and read views. Some tests
 * write to the database, through recordSale, the sell dialog or a threshold save, and then read
 * the changed figures back. So each expected value is taken before or after the write, as its
 * assertion needs.
 */
package com.tallavia.stationmaster.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.activity.StockAlertSetActivity;
import com.tallavia.stationmaster.ui.my.model.StockAlertSetListModel;
import com.tallavia.stationmaster.ui.shop.activity.GoodsBrandActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsCategoryActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsProfitActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsPurchaseActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsSalesActivity;
import com.tallavia.stationmaster.ui.shop.activity.GoodsStockActivity;
import com.tallavia.stationmaster.ui.shop.activity.HighInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LinqiAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.LowInventoryAlertActivity;
import com.tallavia.stationmaster.ui.shop.activity.ShopGoodsDetailsActivity;
import com.tallavia.stationmaster.ui.shop.fragment.ShopGoodsOutFragment;
import com.tallavia.stationmaster.ui.shop.index.ShopIndex;
import com.tallavia.stationmaster.ui.shop.model.InventoryAlertListModel;
import com.tallavia.stationmaster.ui.shop.model.SkuListModel;
import com.tallavia.stationmaster.ui.shop.view.SalesOutDialog;
import com.tallavia.stationmaster.utils.StringUtils;
import com.tallavia.stationmaster.widget.MyBarChart;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Db;
import standin.Shop;

/**
 * The shop tab: the dashboard and its charts, the purchase/sales/stock lists and their filters,
 * one SKU's history, selling from stock, profit per SKU, the stock alerts and their thresholds.
 * Station 1 (seed account 1); SKU 13 is 农夫山泉 饮用水 550ml 单瓶 (goods 9, retail 2.00).
 */
public class ShopTest extends Harness {

    // ---- the station's figures, computed here from the server's state -----------------------

    private long received(Predicate<Map<?, ?>> line) {
        // Sums the amount of every order line of station 1 that the predicate accepts. Lines of
        // orders whose status is neither 3 nor 5 are not counted. For example, a status-3 order
        // with lines of amount 4 and 6 adds 10 when the predicate is always true, and adds nothing
        // when its status is 2.
        long n = 0;
        for (Map<String, Object> o : server.db.where("orders", "market_id", 1)) {
            long st = Db.asLong(o.get("status"));
            if (st == 3 || st == 5) {
                for (Object l : (List<?>) o.get("lines")) {
                    // The predicate is tested exactly once per line of a counted order, so callers
                    // may also use it for its side effects, as stocked and the history count do.
                    n += line.test((Map<?, ?>) l) ? Db.asLong(((Map<?, ?>) l).get("amount")) : 0;
                }
            }
        }
        return n;
    }

    /**
     * Collects station 1's sales rows that pass the filter, in the order server.db.where returns
     * them.
     */
    private List<Map<String, Object>> sales(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : server.db.where("sales", "market_id", 1)) {
            if (which.test(s)) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * Total units across the given sales rows; an empty list gives 0.
     */
    private static long count(List<Map<String, Object>> sales) {
        long n = 0;
        for (Map<String, Object> s : sales) {
            n += Db.asLong(s.get("count"));
        }
        return n;
    }

    /**
     * Sales filter for one SKU. Combine it with and(...) to narrow further, for example to today's
     * rows.
     */
    private static Predicate<Map<String, Object>> sku(long id) {
        return s -> Db.asLong(s.get("sku_id")) == id;
    }

    /** The SKUs the station has received, sold or counted. */
    private Set<Long> stocked() {
        Set<Long> ids = new HashSet<>();
        // Here received is only used to walk every line of a counted order. The lambda records
        // each line's SKU, and the total it returns is thrown away.
        received(l -> ids.add(Db.asLong(l.get("sku_id"))));
        // SKUs that appear only in sales or stock adjustments still count as stocked, even with no
        // received line.
        for (String t : new String[]{"sales", "stock_adjust"}) {
            for (Map<String, Object> r : server.db.where(t, "market_id", 1)) {
                ids.add(Db.asLong(r.get("sku_id")));
            }
        }
        return ids;
    }

    /**
     * The expected current stock of a SKU at station 1, as computed by Shop.stock from the same
     * database the server answers from.
     */
    private long stock(long sku) {
        return Shop.stock(server.db, 1, sku);
    }

    /** {up_warn, down_warn} of a SKU: its stock_warn row, else 100 / 10. */
    private long[] thresholds(long sku) {
        // The first stock_warn row for the SKU wins. The defaults below apply only when the SKU
        // has no row, so a SKU with no row and stock 150 is over the upper limit of 100.
        for (Map<String, Object> w : server.db.where("stock_warn", "market_id", 1)) {
            if (Db.asLong(w.get("sku_id")) == sku) {
                return new long[]{Db.asLong(w.get("up_warn")), Db.asLong(w.get("down_warn"))};
            }
        }
        return new long[]{100, 10};
    }

    private void recordSale(long sku, long count, double price, double cost) {
        // Locks the database object while inserting, so the row is not added while other code
        // synchronizing on server.db is working on it.
        synchronized (server.db) {
            server.db.insert("sales", Db.row("market_id", 1, "sku_id", sku, "count", count, "price", price,
                    "cost", cost, "source", "entry", "create_time", Shop.now()));
        }
    }

    // ---- screens --------------------------------------------------------------------------------

    private MainActivity shopTab() throws Exception {
        // Logs in first so the main screen opens with an account, then starts it with "from" = 2,
        // the extra this test uses to land on the shop tab.
        login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return start(MainActivity.class, i.putExtra("from", 2));
    }

    /**
     * Finds the shop tab's fragment among those the main screen holds and returns its view; it
     * fails the test if the tab is not attached.
     */
    private static View dashboard(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopIndex) {
                return f.getView();
            }
        }
        throw new AssertionError("no shop tab");
    }

    /**
     * Reads a view's text as a whole number; any other text, such as a decimal or an empty string,
     * throws NumberFormatException.
     */
    private static long num(View root, int id) {
        return Long.parseLong(text(root, id));
    }

    private static int rows(View root) {
        RecyclerView rv = root.findViewById(R.id.mRecyclerView);
        // A hidden list or one with no adapter yet counts as zero rows. This lets waitFor(rows >
        // 0) poll until the data arrives.
        return rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        // Takes the adapter's backing data without checking its element type. The caller picks T,
        // so a wrong model type shows up only when an element is used.
        return (List<T>) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The row at pos of the list listId under root, as Harness.row gives it. */
    private static View row(View root, int listId, int pos) {
        // Looks up the RecyclerView under root and defers to the Harness overload for the row view
        // at that adapter position.
        return row((RecyclerView) root.findViewById(listId), pos);
    }

    /** The position of SKU id in a list of SkuListModel rows. */
    private static int position(View root, long id) {
        // Linear search by SKU id over the list's model rows. The index it returns is the adapter
        // position, which is then passed to row.
        List<SkuListModel.DataBean.ResultsBean> items = items(root, R.id.mRecyclerView);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        // Failing here means the SKU is not among the rows loaded so far, for example because it
        // lies beyond the first page.
        throw new AssertionError("SKU " + id + " not listed");
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> field(MyBarChart chart, String name) throws Exception {
        // Reads a private list field of the bar chart by reflection, because the chart's names and
        // values are not exposed. A renamed field throws NoSuchFieldException.
        java.lang.reflect.Field f = MyBarChart.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<T>) f.get(chart);
    }

    /** Opens a picker from a list screen, picks the row with that name and hands the result back. */
    private static void filterBy(Activity list, int pickerId, String name) {
        // Opens the filter panel before clicking the picker label inside it.
        click(root(list), R.id.ivFiltrate);
        // the rows have their own tvClassify and tvBrand: the filter panel's are in rlCondition
        View panel = list.findViewById(R.id.rlCondition);
        // The click should start the picker; next(list) takes the intent the list screen started
        // it with.
        click(panel, pickerId);
        Intent toPicker = next(list);
        // A tvClassify click means the category picker; any other id is treated as the brand
        // picker.
        Activity picker = pickerId == R.id.tvClassify ? start(GoodsCategoryActivity.class, toPicker)
                : start(GoodsBrandActivity.class, toPicker);
        View p = root(picker);
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        // Waits until the picker's list has loaded at least one row before scanning it.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Scans every row for an exact match on the name label. Category rows are clicked on their
        // llCategory part, brand rows on the whole row. The first match ends the loop.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(p, R.id.recyclerView, i);
            View name1 = r.findViewById(pickerId == R.id.tvClassify ? R.id.tvCName : R.id.tvGoodsBrand);
            if (name.equals(((android.widget.TextView) name1).getText().toString())) {
                (pickerId == R.id.tvClassify ? r.findViewById(R.id.llCategory) : r).performClick();
                break;
            }
        }
        // A pick must close the picker. If no row matched the name, nothing was clicked and this
        // assertion fails.
        assertTrue(picker.isFinishing());
        // Delivers the finished picker's result to the list for the request made with toPicker, as
        // the real result would arrive.
        returnResult(picker, list, toPicker);
        // The panel's label must show the picked name before Confirm applies the filter.
        assertEquals(name, text(panel, pickerId));
        click(panel, R.id.tvConfirm);
    }

    private static void pickDate(String ymd) {
        // Takes the date picker that the latest click opened.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.parse(ymd);
        // DatePickerDialog months start at 0, so a parsed month 3 is passed as 2.
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen handle the picked date before the caller reads it.
        settle();
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void dashboardShowsFiguresAndChartsFromTheStationsRecords() throws Exception {
        MainActivity main = shopTab();
        View v = dashboard(main);
        // A purchase count other than "0" means the dashboard's data has arrived.
        waitFor(() -> !"0".equals(text(v, R.id.tvPurchaseNum)));
        // The expected stock on hand is the sum of Shop.stock over every SKU the station has
        // touched.
        long stock = 0;
        for (long id : stocked()) {
            stock += stock(id);
        }
        assertEquals(received(l -> true), num(v, R.id.tvPurchaseNum));
        assertEquals(count(sales(s -> true)), num(v, R.id.tvSalesNum));
        assertEquals(stock, num(v, R.id.tvStockNum));
        double volume = Double.parseDouble(text(v, R.id.tvSalesVolume));
        double salesMoney = Double.parseDouble(text(v, R.id.tvSalesMoney));

        // a daily sales entry of 100 bottles today: the tab shows it when it is shown again
        recordSale(13, 100, 2.0, 0.96);
        // Switching to another tab and back makes the shop tab show itself again. That reload is
        // what picks up the sale just written into the database.
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_my);
        settle();
        nav.setSelectedItemId(R.id.navigation_shop);
        // The expected total is taken after the insert, so it already includes the 100 new units.
        long sold = count(sales(s -> true));
        waitFor(() -> num(v, R.id.tvSalesNum) == sold);
        // The 100 bottles leave stock, and at retail 2.0 they add 100 × 2.0 = 200 to both money
        // figures.
        assertEquals(stock - 100, num(v, R.id.tvStockNum));
        assertEquals(salesMoney + 200, Double.parseDouble(text(v, R.id.tvSalesMoney)), 0.001);
        assertEquals(volume + 200, Double.parseDouble(text(v, R.id.tvSalesVolume)), 0.001);

        // hot and slow sellers of today: at most 7 bars, SKU 13 on top with all of today's bottles
        MyBarChart hot = v.findViewById(R.id.chartHot);
        // Today's sales are those whose create_time text starts with Shop.today(). The top bar
        // must equal SKU 13's units sold today.
        String today = Shop.today();
        assertEquals("农夫山泉 饮用水 550...", field(hot, "mNames").get(0));
        assertEquals((int) count(sales(sku(13).and(s -> s.get("create_time").toString().startsWith(today)))),
                field(hot, "mData").get(0));
        // The slow-seller chart holds between 1 and 7 bars, ordered so that no bar is larger than
        // the next one.
        List<Integer> slow = field(v.findViewById(R.id.chartUnhot), "mData");
        assertTrue(slow.size() <= 7 && slow.size() > 0);
        for (int i = 1; i < slow.size(); i++) {
            assertTrue(slow.get(i - 1) <= slow.get(i));
        }
        // Draws the hot chart onto a 720×440 bitmap to run its drawing code. Only an exception
        // would fail here; the pixels are not checked.
        hot.draw(new Canvas(Bitmap.createBitmap(720, 440, Bitmap.Config.ARGB_8888)));

        // the year tab: the best seller of the year
        String yearStart = LocalDate.now().withDayOfYear(1).toString();
        // Units sold per SKU since 1 January of this year, from comparing create_time text.
        Map<Long, Long> year = new HashMap<>();
        for (Map<String, Object> s : sales(s -> s.get("create_time").toString().compareTo(yearStart) >= 0)) {
            year.merge(Db.asLong(s.get("sku_id")), Db.asLong(s.get("count")), Long::sum);
        }
        // The largest yearly total. getAsLong throws if nothing was sold this year. Tab index 3 of
        // tab1 is then selected to switch the hot chart to the year.
        long best = year.values().stream().mapToLong(Long::longValue).max().getAsLong();
        ((TabLayout) v.findViewById(R.id.tab1)).getTabAt(3).select();
        // field throws checked exceptions, so the lambda wraps them in an AssertionError. Polling
        // stops once the top bar equals the yearly best.
        waitFor(() -> {
            try {
                return field(hot, "mData").get(0).equals((int) best);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // six months of sales and profit (bars) and margin (line), the current month last
        BarChart profit = v.findViewById(R.id.chartProfit);
        // The profit chart holds two bar data sets; the first, with the label below, holds six
        // entries, one per month.
        assertEquals(2, profit.getData().getDataSetCount());
        BarDataSet amount = (BarDataSet) profit.getData().getDataSets().get(0);
        assertEquals("销售额", amount.getLabel());
        assertEquals(6, amount.getEntryCount());
        // The x-axis label looked up at 5.5 must be the current month number followed by the month
        // character, which puts the current month last.
        assertEquals(LocalDate.now().getMonthValue() + "月",
                profit.getXAxis().getValueFormatter().getAxisLabel(5.5f, profit.getXAxis()));
        LineChart margin = v.findViewById(R.id.mLineChart);
        // The margin line has the same six points as the bars.
        assertEquals(6, margin.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void purchaseAndSalesListsNarrowByCategoryAndBrand() throws Exception {
        login();
        GoodsPurchaseActivity purchase = start(GoodsPurchaseActivity.class);
        View p = root(purchase);
        waitFor(() -> rows(p) > 0);
        // The first page of the purchase list holds exactly 10 rows.
        assertEquals(10, rows(p));
        SkuListModel.DataBean.ResultsBean top = ShopTest.<SkuListModel.DataBean.ResultsBean>items(p, R.id.mRecyclerView).get(0);
        View first = row(p, R.id.mRecyclerView, 0);
        assertEquals("进货数量", text(first, R.id.tvCountTag));
        // The top row's count must equal the amount received for that SKU across counted orders.
        assertEquals(received(l -> Db.asLong(l.get("sku_id")) == top.getId()), num(first, R.id.tvCount));

        // a top category (level 0 of the picker) and then a leaf one (level 2)
        filterBy(purchase, R.id.tvClassify, "酒水饮料");
        // The leaf categories that the top category is expected to cover. Every filtered row's
        // category must be one of these four.
        Set<String> drinks = new HashSet<>(java.util.Arrays.asList("矿泉水", "碳酸饮料", "啤酒", "白酒"));
        // Waits for the filtered list to show at least one row and fewer than the full page of 10.
        waitFor(() -> rows(p) > 0 && rows(p) < 10);
        for (SkuListModel.DataBean.ResultsBean b : ShopTest.<SkuListModel.DataBean.ResultsBean>items(p, R.id.mRecyclerView)) {
            assertTrue(b.getCategory(), drinks.contains(b.getCategory()));
        }
        filterBy(purchase, R.id.tvClassify, "啤酒");
        // After the leaf filter, every row must be in that single category.
        waitFor(() -> ShopTest.<SkuListModel.DataBean.ResultsBean>items(p, R.id.mRecyclerView).stream().allMatch(b -> "啤酒".equals(b.getCategory())));

        GoodsSalesActivity salesList = start(GoodsSalesActivity.class);
        View s = root(salesList);
        waitFor(() -> rows(s) > 0);
        assertEquals("销售数量", text(row(s, R.id.mRecyclerView, 0), R.id.tvCountTag));
        // Filters the sales list by brand. The expected set is every SKU whose goods have brand_id
        // 4, taken from all of the station's sales.
        filterBy(salesList, R.id.tvBrand, "青岛");
        Set<Long> sold = new HashSet<>();
        for (Map<String, Object> x : sales(x -> true)) {
            Map<String, Object> goods = Shop.goodsOfSku(server.db, server.db.get("skus", x.get("sku_id")));
            if (Db.asLong(goods.get("brand_id")) == 4) {
                sold.add(Db.asLong(x.get("sku_id")));
            }
        }
        // One row per distinct SKU sold of that brand; repeated sales of a SKU do not add rows.
        waitFor(() -> rows(s) == sold.size());
        for (SkuListModel.DataBean.ResultsBean b : ShopTest.<SkuListModel.DataBean.ResultsBean>items(s, R.id.mRecyclerView)) {
            assertEquals("青岛", b.getBrand());
            // Each row's count must equal all units sold of that SKU.
            assertEquals(count(sales(sku(b.getId()))), b.getCount());
        }
    }

    @Test
    public void stockRowOpensTheSkusInAndOutHistory() throws Exception {
        login();
        GoodsStockActivity stock = start(GoodsStockActivity.class);
        View v = root(stock);
        // The unfiltered stock list shows a full first page of 10 rows.
        waitFor(() -> rows(v) == 10);
        // the brand filter leaves the stocked SKUs of that brand
        long brand = stocked().stream().filter(id -> Db.asLong(Shop.goodsOfSku(server.db,
                server.db.get("skus", id)).get("brand_id")) == 3).count();
        // The expected row count is the number of stocked SKUs whose goods have brand_id 3.
        filterBy(stock, R.id.tvBrand, "农夫山泉");
        waitFor(() -> rows(v) == brand);
        for (SkuListModel.DataBean.ResultsBean b : ShopTest.<SkuListModel.DataBean.ResultsBean>items(v, R.id.mRecyclerView)) {
            assertEquals("农夫山泉", b.getBrand());
        }
        // Clicking SKU 13's row must start the details screen with the SKU id in the "id" extra.
        row(v, R.id.mRecyclerView, position(v, 13)).performClick();
        Intent toDetails = next(stock);
        assertEquals(13, toDetails.getIntExtra("id", 0));

        ShopGoodsDetailsActivity details = start(ShopGoodsDetailsActivity.class, toDetails);
        View d = root(details);
        // The in tab's count is SKU 13's total received amount, compared as text.
        String in = String.valueOf(received(l -> Db.asLong(l.get("sku_id")) == 13));
        // Waits for both the name and the count, since the screen loads them before they show.
        waitFor(() -> !text(d, R.id.tvGoodsName).isEmpty() && in.equals(text(d, R.id.tvCount)));
        assertEquals("农夫山泉 饮用水 550ml", text(d, R.id.tvGoodsName));
        // The values shown are the stock with a unit suffix, and stock × 1.2 formatted as money.
        // For example, stock 150 gives formatMoney(180.0).
        assertEquals(stock(13) + "瓶", text(d, R.id.tvNowStock));
        assertEquals(StringUtils.formatMoney(stock(13) * 1.2) + "元", text(d, R.id.tvNowStockJine));
        // A one-element array lets the lambda increase the count. Each of SKU 13's counted order
        // lines adds 1, and the condition stays true.
        int[] lines = {0};
        received(l -> Db.asLong(l.get("sku_id")) == 13 && ++lines[0] > 0);
        waitFor(() -> rows(d) > 0);
        // The history shows at most a first page of 10 lines, so 14 lines show 10 and 3 lines show
        // 3.
        assertEquals(Math.min(10, lines[0]), rows(d));

        // out: every sale of SKU 13, then from today on
        click(d, R.id.tvOut);
        // Keeps the view of the last out fragment attached; out stays null if there is none.
        View out = null;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            out = f instanceof ShopGoodsOutFragment ? f.getView() : out;
        }
        // An effectively final copy that the polling lambdas can capture.
        View o = out;
        // The expected out figures are SKU 13's total units and the sum of count × price. For
        // example, 100 units at 2.0 add 200.
        List<Map<String, Object>> sold = sales(sku(13));
        double amount = 0;
        for (Map<String, Object> x : sold) {
            amount += Db.asLong(x.get("count")) * Db.asDouble(x.get("price"));
        }
        waitFor(() -> String.valueOf(count(sold)).equals(text(o, R.id.tvCount)));
        assertEquals(StringUtils.formatMoney(amount), text(o, R.id.tvJine));
        // All-time out rows also fill a first page of 10.
        assertEquals(10, rows(o));
        click(o, R.id.llStartTime);
        // A start date of today limits the figures to sales whose create_time begins with today's
        // date.
        pickDate(Shop.today());
        long today = count(sales(sku(13).and(x -> x.get("create_time").toString().startsWith(Shop.today()))));
        waitFor(() -> String.valueOf(today).equals(text(o, R.id.tvCount)));
        assertEquals(Shop.today(), text(o, R.id.tvStartTime));

        // turned or restored, the screen shows the same SKU's history again
        View again = root((Activity) controller(details).recreate().get());
        // After the screen is recreated, it must show SKU 13's in count again, which requires the
        // SKU id to carry over into the new instance.
        waitFor(() -> in.equals(text(again, R.id.tvCount)));
    }

    /** SKU 13's sold count on a freshly opened sales list. */
    private static long soldShown() {
        // Opens a new sales list each time, so the count shown is freshly loaded and not a cached
        // row.
        View s = root(start(GoodsSalesActivity.class));
        waitFor(() -> rows(s) > 0);
        return num(row(s, R.id.mRecyclerView, position(s, 13)), R.id.tvCount);
    }

    @Test
    public void sellingFromStockLowersStockAndAddsASale() throws Exception {
        login();
        // Reads the shown sold count before selling, so the final check can expect exactly 5 more.
        long soldBefore = soldShown();
        GoodsStockActivity stock = start(GoodsStockActivity.class);
        View v = root(stock);
        waitFor(() -> rows(v) > 0);
        // The expected stock before the sale, which the row and the dialog must both show.
        long before = stock(13);
        int pos = position(v, 13);
        View r = row(v, R.id.mRecyclerView, pos);
        assertEquals(String.valueOf(before), text(r, R.id.tvStock));

        // the in button goes on to the goods' details to order more
        r.findViewById(R.id.tvIn).performClick();
        // The in button starts GoodsDetailsActivity for goods 9, the goods that SKU 13 belongs to.
        Intent toGoods = next(stock);
        assertEquals(GoodsDetailsActivity.class.getName(), toGoods.getComponent().getClassName());
        assertEquals(9, toGoods.getIntExtra("id", 0));

        // The out button opens a SalesOutDialog showing the SKU's name and its current stock.
        r.findViewById(R.id.tvOut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SalesOutDialog);
        assertEquals("农夫山泉 饮用水 550ml", text(dialog.getWindow().getDecorView(), R.id.tvSalesOutGoodsName));
        assertEquals("库存" + before, text(dialog.getWindow().getDecorView(), R.id.tvSalesOutStock));
        // The sales table size is taken before any attempt. Refused attempts must leave it
        // unchanged, and the accepted sale lands at this index.
        int salesRows = server.db.table("sales").size();
        EditText count = dialog.findViewById(R.id.etSalesOutCount);

        // nothing typed: refused on the phone; more than in stock: refused by the server
        click(dialog.getWindow().getDecorView(), R.id.tvSalesOutConfirm);
        // An empty count is refused with a toast before anything reaches the server.
        assertEquals("销出数量必须大于0", toast());
        // One unit more than in stock is sent to the server and refused there. The dialog stays
        // open and no sales row is added.
        count.setText(String.valueOf(before + 1));
        click(dialog.getWindow().getDecorView(), R.id.tvSalesOutConfirm);
        waitFor(() -> ("库存不足，当前库存" + before + "瓶").equals(toast()));
        assertTrue(dialog.isShowing());
        assertEquals(salesRows, server.db.table("sales").size());

        count.setText("5");
        click(dialog.getWindow().getDecorView(), R.id.tvSalesOutConfirm);
        waitFor(() -> !dialog.isShowing());
        // The new row is the first one after the old size. Its source is "app", while rows written
        // by recordSale have the source "entry".
        Map<String, Object> sale = server.db.table("sales").get(salesRows);
        assertEquals("app", sale.get("source"));
        assertEquals(5, Db.asLong(sale.get("count")));
        assertEquals(13, Db.asLong(sale.get("sku_id")));
        // Stock drops by the 5 units sold, and the list row must show the lowered value once it
        // refreshes.
        assertEquals(before - 5, stock(13));
        waitFor(() -> String.valueOf(before - 5).equals(text(row(v, R.id.mRecyclerView, pos), R.id.tvStock)));
        // A freshly opened sales list counts the new sale.
        assertEquals(soldBefore + 5, soldShown());
    }

    @Test
    public void profitPerSkuIsSalesLessCost() throws Exception {
        MainActivity main = shopTab();
        click(dashboard(main), R.id.tvCheckProfit);
        // The check-profit link on the dashboard must start GoodsProfitActivity.
        Intent toProfit = next(main);
        assertEquals(GoodsProfitActivity.class.getName(), toProfit.getComponent().getClassName());

        // Per SKU, {sales money, profit}, where profit is count × (price − cost). For example, 10
        // units at 2.0 with cost 0.96 give {20.0, 10.4}.
        Map<Long, double[]> bySku = new HashMap<>();
        for (Map<String, Object> x : sales(x -> true)) {
            double[] f = bySku.computeIfAbsent(Db.asLong(x.get("sku_id")), k -> new double[2]);
            f[0] += Db.asLong(x.get("count")) * Db.asDouble(x.get("price"));
            f[1] += Db.asLong(x.get("count")) * (Db.asDouble(x.get("price")) - Db.asDouble(x.get("cost")));
        }
        // The SKU with the largest profit. get throws if the station has no sales.
        long best = bySku.keySet().stream().max((a, b) -> Double.compare(bySku.get(a)[1], bySku.get(b)[1])).get();
        double[] f = bySku.get(best);

        GoodsProfitActivity profit = start(GoodsProfitActivity.class, toProfit);
        View v = root(profit);
        waitFor(() -> rows(v) > 0);
        View first = row(v, R.id.mRecyclerView, 0);
        Map<String, Object> goods = Shop.goodsOfSku(server.db, server.db.get("skus", best));
        // The top row must be that SKU's goods name with its profit.
        assertEquals(goods.get("goods_name"), text(first, R.id.tvGoodsName));
        assertEquals(StringUtils.formatMoney(f[1]), text(first, R.id.tvProfit));
        // The margin is profit × 100 / sales, rounded by Db.money and formatted, so {20.0, 10.4}
        // shows 52 formatted, followed by the percent sign.
        assertEquals(StringUtils.formatMoney(Db.money(f[1] * 100 / f[0])) + "%", text(first, R.id.tvProfitPercent));
    }

    @Test
    public void alertTilesOpenTheOverUnderStockAndNearExpiryLists() throws Exception {
        MainActivity main = shopTab();
        View v = dashboard(main);
        // Waits for the dashboard's data before comparing the tile counts.
        waitFor(() -> !"0".equals(text(v, R.id.tvPurchaseNum)));
        int high = 0;
        int low = 0;
        int near = 0;
        // Expected tile counts. A SKU is over when its stock is above its upper limit and under
        // when it is below its lower limit. Near-expiry counts batches, not SKUs, that still have
        // stock and whose expiry date Shop.near accepts.
        for (long id : stocked()) {
            long[] t = thresholds(id);
            high += stock(id) > t[0] ? 1 : 0;
            low += stock(id) < t[1] ? 1 : 0;
            for (Map<String, Object> b : Shop.batches(server.db, 1, id)) {
                near += Db.asLong(b.get("stock")) > 0 && Shop.near(b.get("expire_date").toString()) ? 1 : 0;
            }
        }
        assertEquals(high, num(v, R.id.tvStockHighNum));
        assertEquals(low, num(v, R.id.tvStockLowNum));
        assertEquals(near, num(v, R.id.tvLinqiNum));

        // Each tile click starts its list screen from the main screen; next(main) takes that
        // intent.
        click(v, R.id.llStockHigh);
        View h = root(start(HighInventoryAlertActivity.class, next(main)));
        waitFor(() -> rows(h) > 0);
        // Each list shows at most a first page of 10 of its expected count.
        assertEquals(Math.min(10, high), rows(h));
        for (InventoryAlertListModel.DataBean.ResultsBean b : ShopTest.<InventoryAlertListModel.DataBean.ResultsBean>items(h, R.id.mRecyclerView)) {
            // Each over-stock row listed must show a stock above 10.
            assertTrue(b.getStock() > 10);
        }
        click(v, R.id.llStockLow);
        View l = root(start(LowInventoryAlertActivity.class, next(main)));
        waitFor(() -> rows(l) > 0);
        assertEquals(Math.min(10, low), rows(l));
        click(v, R.id.llLinqi);
        View n = root(start(LinqiAlertActivity.class, next(main)));
        waitFor(() -> rows(n) > 0);
        assertEquals(Math.min(10, near), rows(n));
        // Expiry dates are yyyy-MM-dd strings like the one pickDate parses, so comparing them as
        // text orders them by date. Each listed batch must expire between today and NEAR_DAYS
        // later, both ends included.
        String end = Shop.plusDays(Shop.today(), Shop.NEAR_DAYS);
        for (int i = 0; i < rows(n); i++) {
            String expire = text(row(n, R.id.mRecyclerView, i), R.id.tvEndTime);
            assertTrue(expire, expire.compareTo(Shop.today()) >= 0 && expire.compareTo(end) <= 0);
        }
    }

    /** Sets one SKU's thresholds on the (unjoined) threshold screen, found by searching its name. */
    private StockAlertSetActivity setThresholds(String search, long sku, String up, String down) {
        // Waits for the unfiltered list, then searches for the name and waits until every row
        // matches it.
        StockAlertSetActivity set = start(StockAlertSetActivity.class);
        View v = root(set);
        waitFor(() -> rows(v) > 0);
        ((EditText) v.findViewById(R.id.etSearch)).setText(search);
        click(v, R.id.ivSearch);
        waitFor(() -> ShopTest.<StockAlertSetListModel.DataBean.ResultsBean>items(v, R.id.mRecyclerView).stream()
                .allMatch(b -> b.getGoods_name().contains(search)));
        List<StockAlertSetListModel.DataBean.ResultsBean> items = items(v, R.id.mRecyclerView);
        // Steps to the SKU's row. If the SKU is not among the results, the loop runs past the end
        // and get throws.
        int pos = 0;
        while (items.get(pos).getId() != sku) {
            pos++;
        }
        View r = row(v, R.id.mRecyclerView, pos);
        // The row must show the SKU's current stock before the new limits are typed in.
        assertEquals(String.valueOf(stock(sku)), text(r, R.id.tvStock));
        ((EditText) r.findViewById(R.id.etHigh)).setText(up);
        ((EditText) r.findViewById(R.id.etLow)).setText(down);
        // Clears earlier toasts so an older success message cannot end the wait.
        ShadowToast.reset();
        click(r, R.id.tvSet);
        waitFor(() -> "设置成功".equals(toast()));
        return set;
    }

    /**
     * Searches an alert list by name and returns each row as goods name plus spec options. An
     * empty result gives an empty list.
     */
    private List<String> alertNames(Class<? extends Activity> screen, String search) {
        View v = root(start(screen));
        ((EditText) v.findViewById(R.id.etSearch)).setText(search);
        click(v, R.id.ivSearch);
        // The wait also ends when there are no rows, since a search can leave an alert list empty.
        waitFor(() -> rows(v) == 0 || ShopTest.<InventoryAlertListModel.DataBean.ResultsBean>items(v, R.id.mRecyclerView)
                .stream().allMatch(b -> b.getGoods_name().contains(search)));
        List<String> names = new ArrayList<>();
        if (rows(v) > 0) {
            for (InventoryAlertListModel.DataBean.ResultsBean b : ShopTest.<InventoryAlertListModel.DataBean.ResultsBean>items(v, R.id.mRecyclerView)) {
                names.add(b.getGoods_name() + b.getSpecoption_set());
            }
        }
        return names;
    }

    @Test
    public void thresholdChangesMoveASkuBetweenTheAlertLists() throws Exception {
        login();
        // The name form used in alertNames, goods name followed by spec options. Stock between 100
        // and 300 puts SKU 13 over the default upper limit of 100.
        String name = "农夫山泉 饮用水 550ml[单瓶]";
        long stock = stock(13);
        assertTrue(stock > 100 && stock < 300);
        assertTrue(alertNames(HighInventoryAlertActivity.class, "饮用水").contains(name));

        // Raising the upper limit to 300 takes SKU 13 off the over list, and with a lower limit of
        // 10 it is not under either.
        setThresholds("饮用水", 13, "300", "10");
        assertEquals(300, thresholds(13)[0]);
        assertFalse(alertNames(HighInventoryAlertActivity.class, "饮用水").contains(name));
        assertFalse(alertNames(LowInventoryAlertActivity.class, "饮用水").contains(name));

        // Raising the lower limit to 250 is expected to put SKU 13 on the under list.
        setThresholds("饮用水", 13, "300", "250");
        assertEquals(250, thresholds(13)[1]);
        assertTrue(alertNames(LowInventoryAlertActivity.class, "饮用水").contains(name));
        // the station is warned of the SKU running low
        Map<String, Object> warn = server.db.table("warn_messages").get(server.db.table("warn_messages").size() - 1);
        assertEquals(1, Db.asLong(warn.get("types")));
        assertEquals(13, Db.asLong(warn.get("sku_id")));
    }
}
