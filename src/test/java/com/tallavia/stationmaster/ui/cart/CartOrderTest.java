/*
 * Drives the cart through its UI in Robolectric against a server whose database the test seeds and
 * reads back. Before each test the account logs in and two cart lines are seeded. Each test opens
 * the cart as the main screen's tab or as its own screen, taps views, and checks both the shown
 * text and the rows in server.db. The two ordering tests share placeOrder, which runs the
 * confirmation screen, reads the newest order row and follows the intent to the payment screen.
 * Buy-now reaches the same confirmation path from goods details and leaves the cart rows alone.
 */
package com.tallavia.stationmaster.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.cart.activity.CartActivity;
import com.tallavia.stationmaster.ui.cart.index.CartIndex;
import com.tallavia.stationmaster.ui.home.activity.GoodsDetailsActivity;
import com.tallavia.stationmaster.ui.home.activity.OrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** The cart (tab and screen), checking out its selected lines, and buying one SKU at once. */
public class CartOrderTest extends Harness {

    /**
     * Runs before every test, so each test starts with exactly these two lines for account 1, and
     * every total asserted below comes from them, for example 2 × 45.00 + 82.00 = 172.00.
     */
    @Before
    public void cartOfTwoLines() throws Exception {
        login();
        // 2 × 45.00 (sku 1) and 1 × 82.00 (sku 3)
        server.db.insert("carts", Db.row("account_id", 1, "sku_id", 1, "count", 2));
        server.db.insert("carts", Db.row("account_id", 1, "sku_id", 3, "count", 1));
    }

    /**
     * Set by cartTab and later used by the checkout test to take the intent the cart started; it
     * stays null in tests that never open the tab.
     */
    private MainActivity main;

    private View cartTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("from", 3);
        main = start(MainActivity.class, i);
        // The tab is found by the fragment's class simple name, not by a tag.
        return fragmentView(main, CartIndex.class.getSimpleName());
    }

    /**
     * Matches fragments by simple class name, so it also finds dialog fragments such as
     * GoodsSelectDialog, whose class is never imported here. It returns the first match's view,
     * which can still be null, and fails the test with an AssertionError when no such fragment is
     * attached.
     */
    static View fragmentView(FragmentActivity a, String simpleName) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + simpleName);
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.mRecyclerView);
    }

    private static View row(View root, int position) {
        // Needs the row to be laid out, since findViewHolderForAdapterPosition returns null
        // otherwise; with two lines both rows are.
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<Map<String, Object>> cartRows() {
        // Reads the server's stored rows directly, so assertions check what the server kept rather
        // than what the list shows.
        return server.db.where("carts", "account_id", 1);
    }

    @Test
    public void tabListsLinesAndTotalsTheSelectedOnes() {
        View cart = cartTab();
        // Row 0 is sku 1 (count 2, 45.00); row 1 is sku 3.
        assertEquals(2, list(cart).getAdapter().getItemCount());
        assertEquals("福临门 东北大米 5kg", text(row(cart, 0), R.id.tvGoodsName));
        assertEquals("2", text(row(cart, 0), R.id.etAmount));
        assertEquals("45.00", text(row(cart, 0), R.id.tvPrice));
        assertEquals(View.GONE, cart.findViewById(R.id.llNoData).getVisibility());

        // Nothing is selected yet, so settling is refused with a toast and nothing opens.
        click(cart, R.id.llSettle);
        assertEquals("您还未选择购买的商品", toast());

        // Selecting only sku 3 gives a settle count of 1 and 1 × 82.00. Select-all then counts
        // lines, not units: 2, although 3 units are in the cart.
        click(row(cart, 1), R.id.ivSelect);
        assertEquals("1", text(cart, R.id.tvSettleCount));
        assertEquals("82.00", text(cart, R.id.tvYingfu));
        click(cart, R.id.ivSelectAll);
        assertEquals("2", text(cart, R.id.tvSettleCount));
        assertEquals("172.00", text(cart, R.id.tvYingfu));
        // A second select-all tap deselects everything, bringing the count and total back to zero.
        click(cart, R.id.ivSelectAll);
        assertEquals("0", text(cart, R.id.tvSettleCount));
        assertEquals("0.00", text(cart, R.id.tvYingfu));
    }

    @Test
    public void quantityChangesOnTheServerAndALineAtZeroGoesAway() {
        View cart = cartTab();
        // Row 0 is selected first so that its new quantity shows in the total: 3 × 45.00 = 135.00.
        click(row(cart, 0), R.id.ivSelect);
        click(row(cart, 0), R.id.btnIncrease);
        // The new quantity appears only after the server answers, hence the wait before reading
        // the stored count.
        waitFor(() -> "3".equals(text(row(cart, 0), R.id.etAmount)));
        assertEquals(3L, Db.asLong(cartRows().get(0).get("count")));
        assertEquals("135.00", text(cart, R.id.tvYingfu));

        // Three decrements take the count from 3 to 0. The server then drops the line and the list
        // shrinks to the sku 3 line, which was never selected, so the count and total read zero.
        for (int i = 0; i < 3; i++) {
            click(row(cart, 0), R.id.btnDecrease);
        }
        waitFor(() -> list(cart).getAdapter().getItemCount() == 1);
        assertEquals(1, cartRows().size());
        assertEquals(3L, Db.asLong(cartRows().get(0).get("sku_id")));
        assertEquals("福临门 香米 10kg", text(row(cart, 0), R.id.tvGoodsName));
        assertEquals("0", text(cart, R.id.tvSettleCount));
        assertEquals("0.00", text(cart, R.id.tvYingfu));
    }

    @Test
    public void aSecondMinusOnALineAlreadyGoneOnlyShowsTheServersMessage() {
        View cart = cartTab();
        // Keeps one reference to the same button so that both taps hit row 1 (sku 3, count 1). The
        // first tap removes the line; the second reaches the server after that and only brings
        // back the server's message.
        View minus = row(cart, 1).findViewById(R.id.btnDecrease);
        minus.performClick();
        minus.performClick();
        waitFor(() -> list(cart).getAdapter().getItemCount() == 1);
        // Lets the second tap's response land before its toast is read.
        settle();
        assertEquals("购物车里没有这件商品", toast());
        assertEquals("福临门 东北大米 5kg", text(row(cart, 0), R.id.tvGoodsName));
        assertEquals(1, cartRows().size());
    }

    @Test
    public void clearingEmptiesTheCart() {
        // the cart screen opened from a goods' details page
        Intent d = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        d.putExtra("id", 2);
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, d);
        // The tapped view only records a started intent; the test takes it with next and launches
        // CartActivity itself.
        click(details.getWindow().getDecorView(), R.id.rlCart);
        Intent open = next(details);
        assertEquals(CartActivity.class.getName(), open.getComponent().getClassName());
        View cart = start(CartActivity.class, open).getWindow().getDecorView();
        assertEquals(2, list(cart).getAdapter().getItemCount());

        // Clearing empties the list and the server's rows, and shows the empty-state view.
        click(cart, R.id.llClearCart);
        waitFor(() -> list(cart).getAdapter().getItemCount() == 0);
        assertTrue(cartRows().isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llNoData).getVisibility());
    }

    /** The text of the view of that id that lies outside every list. */
    private static String outside(View v, int id) {
        // Searches depth-first in child order and does not go into RecyclerViews, so rows that
        // reuse the id are skipped. It returns the first match or null. The matching view must be
        // a TextView, or the cast fails.
        if (v.getId() == id) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = outside(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Places the order on the confirmation screen and returns the payment screen it opens. */
    private PayActivity placeOrder(Intent toConfirm, int goodsNum, String total) {
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, toConfirm);
        View root = confirm.getWindow().getDecorView();
        // The goods count is in units, not lines: 3 for the full cart.
        assertEquals(String.valueOf(goodsNum), text(root, R.id.tvTotalGoodsNum));
        // the order's total, not a goods group's (the rows hold a tvTotalMoney too)
        assertEquals(total, outside(root, R.id.tvTotalMoney));
        click(root, R.id.tvPay);
        // The confirmation screen finishing is what marks the server's answer as handled.
        waitFor(confirm::isFinishing);
        // Takes the last row of orders as the order just placed.
        Map<String, Object> order = server.db.table("orders").get(server.db.table("orders").size() - 1);
        assertEquals(0L, Db.asLong(order.get("status")));
        // Compares the stored pay_price with the shown total as doubles, within 0.001.
        assertEquals(Double.parseDouble(total), Db.asDouble(order.get("pay_price")), 0.001);
        Intent toPay = next(confirm);
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        // The payment intent must carry the new order's id; -1 as the default makes a missing
        // extra fail.
        assertEquals(Db.asLong(order.get("id")), toPay.getIntExtra("m_total_order_id", -1));
        assertEquals(1, toPay.getIntExtra("from", -1));
        PayActivity pay = start(PayActivity.class, toPay);
        assertEquals(total, text(pay.getWindow().getDecorView(), R.id.tvTotalMoney));
        assertEquals(String.valueOf(goodsNum), text(pay.getWindow().getDecorView(), R.id.tvTotalGoodsNum));
        return pay;
    }

    @Test
    public void checkoutMakesTheOrderFromTheSelectedLinesAtServerPrices() {
        View cart = cartTab();
        // Select all, then settle, so the order is built from both lines.
        click(cart, R.id.ivSelectAll);
        click(cart, R.id.llSettle);
        Intent toConfirm = next(main);
        assertEquals(OrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        // 3 units (2 of sku 1 and 1 of sku 3) for 2 × 45.00 + 82.00 = 172.00.
        placeOrder(toConfirm, 3, "172.00");
        // One order line per selected cart line. Ordering empties the cart and takes the 2 units
        // of sku 1 out of its stock, leaving 198.
        List<?> lines = (List<?>) server.db.table("orders").get(server.db.table("orders").size() - 1).get("lines");
        assertEquals(2, lines.size());
        assertTrue(cartRows().isEmpty());
        assertEquals(198L, Db.asLong(server.db.get("skus", 1).get("stock")));
    }

    @Test
    public void buyNowOrdersTheOneSkuAndLeavesTheCart() {
        Intent d = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        d.putExtra("id", 2);
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, d);
        // Buy opens the spec dialog; its confirm button leads straight to confirmation, bypassing
        // the cart.
        click(details.getWindow().getDecorView(), R.id.tvBuy);
        click(fragmentView(details, "GoodsSelectDialog"), R.id.tvConfirm);
        Intent toConfirm = next(details);
        assertEquals(OrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        placeOrder(toConfirm, 1, "82.00");
        List<?> lines = (List<?>) server.db.table("orders").get(server.db.table("orders").size() - 1).get("lines");
        assertEquals(1, lines.size());
        assertEquals(3L, Db.asLong(((Map<?, ?>) lines.get(0)).get("sku_id")));
        // Both seeded cart lines remain after buying directly.
        assertEquals(2, cartRows().size());
    }
}
