/*
 * Tests van sales from end to end on Robolectric: the van tab of ClassifyActivity and its cart
 * dialog, CarSalesOrderConfirmActivity, CarSalesPayActivity, the van list in MyOrderActivity and
 * CarSalesOrderDetailsActivity. Helpers find fragments by class and dialog fragments by tag, wait
 * for data that loads asynchronously, and seed van-cart rows straight into server.db. The
 * assertions rest on the seeded data: account 1 with 2000 balance, SKUs 7 and 9 at 6.50 and 4.80,
 * and van orders 21–30 in fixed states, with order 30 unpaid at 14.40. Each flow is checked twice,
 * once in what the screens show and once in the rows it changes, and the target of a navigation is
 * read from the intent it starts.
 */
package com.tallavia.stationmaster.ui.carsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.CarSalesOrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.activity.CarSalesPayActivity;
import com.tallavia.stationmaster.ui.home.activity.ClassifyActivity;
import com.tallavia.stationmaster.ui.home.fragment.CarSalesFragment;
import com.tallavia.stationmaster.ui.home.view.OthersPayDialog;
import com.tallavia.stationmaster.ui.order.activity.CarSalesOrderDetailsActivity;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.ui.order.adapter.MyOrderChexiaoAdapter;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderChexiaoFragment;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderFragment;
import com.tallavia.stationmaster.ui.order.model.MyOrderChexiaoModel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PaymentService;
import standin.Db;

/**
 * Van sales (车销): the van goods and the van cart on ClassifyActivity's last tab, placing and
 * paying a van order, and the van-sales orders in MyOrderActivity (from 11) and their details.
 */
public class CarSalesTest extends Harness {

    // ---------------------------------------------------------------- helpers

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Returns the first attached fragment of that class, or null when none is attached, which
        // callers either wait on or dereference.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** ClassifyActivity with its last tab "车销" chosen and the van goods loaded. */
    private static CarSalesFragment vanTab(ClassifyActivity a) {
        LinearLayout tabs = a.findViewById(R.id.llClassify);
        // The tab strip is filled only after the categories load, so it may be empty at first; the
        // van tab must then be its last child.
        waitFor(() -> tabs.getChildCount() > 0);
        assertEquals("车销", text(tabs.getChildAt(tabs.getChildCount() - 1), R.id.tvGroupName));
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        settle();
        CarSalesFragment f = fragment(a, CarSalesFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        // Waits for an adapter and at least one laid-out row, since the van goods arrive
        // asynchronously after the tab click.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return f;
    }

    /** The row at position once the screen has settled after the scroll: unlike Harness.row, it lets the clock run and does not wait for the row. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        // Scrolling and settling first binds the holder, so any position can be read, though a row
        // that still is not laid out gives null and throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dialog(androidx.fragment.app.FragmentManager fm, String tag) {
        // The tagged fragment exists before its view is created, so the wait covers both before
        // the view is returned.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    private void vanCart(long skuId, long count) {
        // Direct writes in this file hold server.db's lock, the same lock used while marking order
        // 30 paid as the screen polls.
        synchronized (server.db) {
            server.db.insert("car_carts", Db.row("account_id", 1L, "sku_id", skuId, "count", count));
        }
    }

    private Map<String, Object> order(long id) {
        return server.db.get("orders", id);
    }

    private static String started(Activity a) {
        Intent i = next(a);
        // next gives null when nothing else was started, and this passes that null on instead of
        // failing.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The van cart dialog opened from the van tab's cart icon. */
    private static View openVanCart(ClassifyActivity a, CarSalesFragment f) {
        click(f.getView(), R.id.nivCart);
        return dialog(a.getSupportFragmentManager(), "CarSalesCartDialog");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void vanGoodsPageAndAddToTheVanCart() throws Exception {
        login();
        ClassifyActivity a = start(ClassifyActivity.class);
        CarSalesFragment f = vanTab(a);
        RecyclerView rv = f.getView().findViewById(R.id.mRecyclerView);
        // The first page holds 10 SKUs; scrolling to row 9 brings in the second page for 20.
        assertEquals(10, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("福临门 东北大米 5kg", text(first, R.id.tvGoodsName));
        assertEquals("45.00", text(first, R.id.tvPrice));
        // scrolling to the end loads the next page (SKUs out of stock are not on the van)
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);

        row(rv, 0).findViewById(R.id.ivBuy).performClick();
        View d = dialog(f.getChildFragmentManager(), "CarSalesAddCartDialog");
        assertEquals("库存200件", text(d, R.id.tvKucun));
        // Two taps from the starting amount 1 give 3.
        click(d, R.id.btnIncrease);
        click(d, R.id.btnIncrease);
        assertEquals("3", text(d, R.id.etAmount));
        click(d, R.id.tvConfirm);
        waitFor(() -> "已加入购物车".equals(toast()));
        assertEquals(1, server.db.table("car_carts").size());
        assertEquals(1L, Db.asLong(server.db.table("car_carts").get(0).get("sku_id")));
        assertEquals(3L, Db.asLong(server.db.table("car_carts").get(0).get("count")));
        // Confirming both writes the cart row and dismisses the dialog.
        assertNull(f.getChildFragmentManager().findFragmentByTag("CarSalesAddCartDialog"));
    }

    @Test
    public void vanCartTotalsFollowChangesAndAClearedCartCannotBeCheckedOut() throws Exception {
        login();
        // Seeded cart: 2 × 6.50 + 1 × 4.80 = 17.80, shown over 2 lines.
        vanCart(7, 2);  // 6.50 each
        vanCart(9, 1);  // 4.80
        ClassifyActivity a = start(ClassifyActivity.class);
        View d = openVanCart(a, vanTab(a));
        RecyclerView rv = d.findViewById(R.id.mRecyclerView);
        assertEquals("2", text(d, R.id.tvCartCount));
        assertEquals("17.80", text(d, R.id.tvTotalPrice));

        // SKU 7 goes from 2 to 3: 3 × 6.50 + 4.80 = 24.30, and the stored count follows.
        click(row(rv, 0), R.id.btnIncrease);
        waitFor(() -> "24.30".equals(text(d, R.id.tvTotalPrice)));
        assertEquals("3", text(row(rv, 0), R.id.etAmount));
        assertEquals(3L, Db.asLong(server.db.table("car_carts").get(0).get("count")));

        // down from 1 takes the line out of the cart
        click(row(rv, 1), R.id.btnDecrease);
        // Dropping SKU 9's single item removes the line: 19.50 left, 1 line.
        waitFor(() -> "19.50".equals(text(d, R.id.tvTotalPrice)));
        assertEquals("1", text(d, R.id.tvCartCount));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, server.db.table("car_carts").size());

        click(d, R.id.llClearCart);
        waitFor(() -> d.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, server.db.table("car_carts").size());
        // An empty cart shows the total as "0", not "0.00".
        assertEquals("0", text(d, R.id.tvTotalPrice));

        click(d, R.id.tvJiesuan);
        // Checking out an empty cart only toasts; nothing is started.
        assertEquals("您还未选择购买的商品", toast());
        assertNull(next(a));
    }

    @Test
    public void placeAVanOrderFromTheVanCart() throws Exception {
        login();
        vanCart(7, 2);
        vanCart(9, 1);
        ClassifyActivity a = start(ClassifyActivity.class);
        View d = openVanCart(a, vanTab(a));
        click(d, R.id.tvJiesuan);
        Intent toConfirm = next(a);
        assertEquals(CarSalesOrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        CarSalesOrderConfirmActivity confirm = start(CarSalesOrderConfirmActivity.class, toConfirm);
        View root = confirm.getWindow().getDecorView();
        // The confirm page loads its data after starting; the item count 2 + 1 = 3 shows it has
        // arrived.
        waitFor(() -> "3".equals(text(root, R.id.tvTotalGoodsNum)));
        assertEquals("收货人：王站长", text(root, R.id.tvSHRName));
        assertEquals("收货地址：浙江省 杭州市 西湖区 文三路100号", text(root, R.id.tvAddress));
        assertEquals("17.80", text(root, R.id.tvTotalGoodsMoney));
        assertEquals(2, ((RecyclerView) confirm.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        click(root, R.id.tvPay);
        // Placing the order finishes the confirm page and opens the pay page with from 1; the
        // order is stored as kind "car", unpaid, at 17.80, the van cart is emptied, and SKU 7's
        // stock drops by the 2 ordered to 198.
        waitFor(() -> confirm.isFinishing());
        Intent toPay = next(confirm);
        assertEquals(CarSalesPayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(1, toPay.getIntExtra("from", -1));
        Map<String, Object> o = order(toPay.getIntExtra("m_total_order_id", 0));
        assertEquals("car", o.get("kind"));
        assertEquals(0L, Db.asLong(o.get("status")));
        assertEquals(17.8, Db.asDouble(o.get("pay_price")), 0.001);
        assertEquals(0, server.db.table("car_carts").size());
        assertEquals(198L, Db.asLong(server.db.get("skus", 7).get("stock")));
    }

    private static CarSalesPayActivity payScreen(int orderId, int from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarSalesPayActivity.class);
        i.putExtra("m_total_order_id", orderId);
        i.putExtra("from", from);
        CarSalesPayActivity pay = start(CarSalesPayActivity.class, i);
        // An empty balance field means the order and account have not loaded yet.
        waitFor(() -> !"".equals(text(pay.getWindow().getDecorView(), R.id.tvBalance)));
        return pay;
    }

    @Test
    public void payAVanOrderByBalanceOpensTheVanOrders() throws Exception {
        login();
        CarSalesPayActivity pay = payScreen(30, 1);
        View root = pay.getWindow().getDecorView();
        // Seeded order 30 totals 14.40 over 12 items.
        assertEquals("¥14.40", text(root, R.id.tvTotalMoneyTop));
        assertEquals("2000.00", text(root, R.id.tvBalance));
        assertEquals("12", text(root, R.id.tvTotalGoodsNum));

        click(root, R.id.tvPay);
        waitFor(() -> pay.isFinishing());
        Intent orders = next(pay);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Paying by balance opens MyOrderActivity with from 11, the van orders, marks the order
        // paid and takes 2000 − 14.40 = 1985.60.
        assertEquals(11, orders.getIntExtra("from", -1));
        assertEquals(1L, Db.asLong(order(30).get("status")));
        assertEquals(1985.6, Db.asDouble(server.db.get("accounts", 1).get("balance")), 0.001);
    }

    @Test
    public void weChatAndAlipayStayUnpaidAndAPaidQrOpensTheVanOrders() throws Exception {
        login();
        CarSalesPayActivity pay = payScreen(30, 1);
        View root = pay.getWindow().getDecorView();
        click(root, R.id.rlWechart);
        click(root, R.id.tvPay);
        // The WeChat check answers at once, so the toast is read without waiting.
        assertEquals("您的微信版本不支持支付", toast());

        click(root, R.id.rlZhifubao);
        click(root, R.id.tvPay);
        // Either Alipay failure message is accepted, and neither pays the order.
        waitFor(() -> "支付失败".equals(toast()) || "用户取消支付".equals(toast()));
        assertEquals(0L, Db.asLong(order(30).get("status")));
        assertFalse(pay.isFinishing());

        // someone else pays by the WeChat QR; the screen polls until the server knows
        click(root, R.id.llOtherPayTag);
        click(root, R.id.rlTarenWechart);
        click(root, R.id.tvPay);
        // Paying for someone else shows OthersPayDialog with a QR and leaves the page open until
        // the polling sees the order paid.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof OthersPayDialog && qr.isShowing());
        settle();
        assertFalse(pay.isFinishing());
        synchronized (server.db) {
            PaymentService.markOrderPaid(server.db, 30L);
        }
        Thread.sleep(4500); // two checks queue up and both hear "paid"
        waitFor(() -> pay.isFinishing());
        settle();
        // Both queued "paid" answers together start MyOrderActivity once only: a second start
        // would make the next call non-null.
        assertEquals(MyOrderActivity.class.getName(), started(pay));
        assertNull(started(pay));
        assertFalse(qr.isShowing());
        // A QR payment by someone else leaves the account balance at 2000.
        assertEquals(2000.0, Db.asDouble(server.db.get("accounts", 1).get("balance")), 0.001);
    }

    // ---------------------------------------------------------------- van-sales orders

    private static MyOrderActivity vanOrders() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        // from 11 makes MyOrderActivity show the van orders fragment.
        i.putExtra("from", 11);
        MyOrderActivity a = start(MyOrderActivity.class, i);
        // The van fragment, its view and its list adapter all appear asynchronously, so each is
        // waited for.
        waitFor(() -> fragment(a, MyOrderChexiaoFragment.class) != null
                && fragment(a, MyOrderChexiaoFragment.class).getView() != null
                && list(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView list(MyOrderActivity a) {
        return fragment(a, MyOrderChexiaoFragment.class).getView().findViewById(R.id.mRecyclerView);
    }

    /** The list row of that order (first page, newest first: orders 30 down to 21). */
    private static View orderRow(MyOrderActivity a, String orderNum) {
        RecyclerView rv = list(a);
        // Scrolls through every loaded row and matches on the order number, throwing
        // AssertionError if none matches.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View v = row(rv, p);
            if (text(v, R.id.tvOrderNum).equals("订单号：" + orderNum)) {
                return v;
            }
        }
        throw new AssertionError("no row " + orderNum);
    }

    private String num(long id) {
        return String.valueOf(order(id).get("order_num"));
    }

    @Test
    public void vanOrderListShowsTheActionsOfEachStatus() throws Exception {
        login();
        MyOrderActivity a = vanOrders();
        RecyclerView rv = list(a);
        assertEquals(10, rv.getAdapter().getItemCount());
        // status: label, gray button, green button
        Object[][] expect = {
                {30L, "待付款", "取消订单", "立即支付"},
                {29L, "待发货", null, null},
                {28L, "已关闭", "", "删除订单"},
                {27L, "已送达", "", "确认收货"},
                {26L, "已完成", "", "删除订单"}};
        for (Object[] e : expect) {
            View v = orderRow(a, num((Long) e[0]));
            assertEquals(e[1], text(v, R.id.tvStatus));
            if (e[2] == null) {
                assertEquals(View.GONE, v.findViewById(R.id.llAction).getVisibility());
                continue;
            }
            assertEquals(View.VISIBLE, v.findViewById(R.id.llAction).getVisibility());
            boolean gray = !"".equals(e[2]);
            assertEquals(gray ? View.VISIBLE : View.GONE, v.findViewById(R.id.tvButGray).getVisibility());
            if (gray) {
                assertEquals(e[2], text(v, R.id.tvButGray));
            }
            assertEquals(e[3], text(v, R.id.tvButGreen));
        }
        // the second page
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void vanOrderListPaysCancelsConfirmsAndDeletes() throws Exception {
        login();
        MyOrderActivity a = vanOrders();
        click(orderRow(a, num(30)), R.id.tvButGreen);
        Intent toPay = next(a);
        assertEquals(CarSalesPayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(30, toPay.getIntExtra("m_total_order_id", 0));
        // Paying from the list passes from 0, against 1 from the confirm page and 2 from the
        // details page.
        assertEquals(0, toPay.getIntExtra("from", -1));

        click(orderRow(a, num(30)), R.id.tvButGray);
        waitFor(() -> "已关闭".equals(text(orderRow(a, num(30)), R.id.tvStatus)));
        // Cancelling stores status 4 and relabels the row as closed.
        assertEquals(4L, Db.asLong(order(30).get("status")));

        click(orderRow(a, num(27)), R.id.tvButGreen);
        waitFor(() -> "已完成".equals(text(orderRow(a, num(27)), R.id.tvStatus)));
        // Confirming receipt of a delivered order stores status 3, completed.
        assertEquals(3L, Db.asLong(order(27).get("status")));

        click(orderRow(a, num(28)), R.id.tvButGreen);
        // Deleting marks the order deleted; the second wait holds until the adapter's data no
        // longer has id 28.
        waitFor(() -> Boolean.TRUE.equals(order(28).get("deleted")));
        waitFor(() -> {
            for (MyOrderChexiaoModel.DataBean.ResultsBean o : ((MyOrderChexiaoAdapter) list(a).getAdapter()).getData()) {
                if (o.getId() == 28) {
                    return false;
                }
            }
            return true;
        });

        // a tap on a row opens its details
        orderRow(a, num(29)).performClick();
        Intent details = next(a);
        assertEquals(CarSalesOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A row tap opens the details with the order id as the int extra "id".
        assertEquals(29, details.getIntExtra("id", 0));
    }

    @Test
    public void vanOrderDetailsOfferTheActionsOfEachStatus() throws Exception {
        login();
        vanOrders();
        synchronized (server.db) {
            // Turns order 26 into status 2 with no receive or end time and one tracking entry, so
            // its details show that entry's info as the status.
            order(26).put("status", 2);
            order(26).put("receive_time", null);
            order(26).put("end_time", null);
            order(26).put("post", new java.util.ArrayList<>(java.util.Collections.singletonList(
                    Db.row("lat", 30.25, "lng", 120.21, "time", "2024-01-01 08:00:00", "info", "车辆已出发"))));
        }
        // status: label, first action (null: hidden), second action (null: no bottom bar)
        Object[][] expect = {
                {30L, "待付款", "取消订单", "立即支付"},
                {29L, "待发货", null, null},
                {28L, "已关闭", null, "删除订单"},
                {27L, "已送达", null, "确认收货"},
                {25L, "已完成", null, "删除订单"},
                {26L, "车辆已出发", null, "确认收货"}};
        for (Object[] e : expect) {
            View root = details((Long) e[0]).getWindow().getDecorView();
            assertEquals(e[1], text(root, R.id.tvStatus));
            assertEquals("订单编号：" + num((Long) e[0]), text(root, R.id.tvOrderNum));
            if (e[3] == null) {
                assertEquals(View.GONE, root.findViewById(R.id.rlBottom).getVisibility());
                continue;
            }
            assertEquals(e[2] == null ? View.GONE : View.VISIBLE, root.findViewById(R.id.tvAction1).getVisibility());
            if (e[2] != null) {
                assertEquals(e[2], text(root, R.id.tvAction1));
            }
            assertEquals(e[3], text(root, R.id.tvAction2));
        }
    }

    private static CarSalesOrderDetailsActivity details(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarSalesOrderDetailsActivity.class);
        i.putExtra("id", (int) id);
        CarSalesOrderDetailsActivity d = start(CarSalesOrderDetailsActivity.class, i);
        // An empty order number means the details have not loaded yet.
        waitFor(() -> !"".equals(text(d.getWindow().getDecorView(), R.id.tvOrderNum)));
        return d;
    }

    @Test
    public void vanOrderDetailsPayCancelDeleteAndConfirm() throws Exception {
        login();
        vanOrders();
        CarSalesOrderDetailsActivity d = details(30);
        View root = d.getWindow().getDecorView();
        assertEquals("收货人：王站长", text(root, R.id.tvSHRName));
        assertEquals("14.40", text(root, R.id.tvPayMoney));
        click(root, R.id.tvAction2);
        Intent toPay = next(d);
        assertEquals(CarSalesPayActivity.class.getName(), toPay.getComponent().getClassName());
        // Paying from the details passes from 2.
        assertEquals(2, toPay.getIntExtra("from", -1));

        click(root, R.id.tvAction1);
        waitFor(() -> "已关闭".equals(text(root, R.id.tvStatus)));
        assertEquals(4L, Db.asLong(order(30).get("status")));
        // Once cancelled, the second action turns into delete, and deleting finishes the page and
        // marks the order deleted.
        assertEquals("删除订单", text(root, R.id.tvAction2));
        click(root, R.id.tvAction2);
        waitFor(() -> d.isFinishing());
        assertEquals(Boolean.TRUE, order(30).get("deleted"));

        CarSalesOrderDetailsActivity d27 = details(27);
        View r27 = d27.getWindow().getDecorView();
        click(r27, R.id.tvAction2);
        waitFor(() -> "已完成".equals(text(r27, R.id.tvStatus)));
        assertEquals(3L, Db.asLong(order(27).get("status")));
    }

    @Test
    public void purchaseOrdersTabAnswersTheFirstTapWhenOpenedOnVanOrders() throws Exception {
        login();
        MyOrderActivity a = vanOrders();
        // The first tap on the purchase tab must already show MyOrderFragment and hide the van
        // fragment, and tapping the van tab swaps them back.
        click(a.getWindow().getDecorView(), R.id.tvYaohuoOrder);
        MyOrderFragment purchase = fragment(a, MyOrderFragment.class);
        assertTrue(purchase != null && purchase.isVisible());
        assertTrue(fragment(a, MyOrderChexiaoFragment.class).isHidden());
        click(a.getWindow().getDecorView(), R.id.tvChexiaoOrder);
        assertTrue(fragment(a, MyOrderChexiaoFragment.class).isVisible());
        assertTrue(purchase.isHidden());
    }
}
