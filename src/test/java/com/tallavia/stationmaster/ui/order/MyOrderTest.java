/*
 * Exercises the purchase-order screens against the server's orders table. It covers the tabbed
 * list opened from the user centre, paging, per-status action buttons, search, the details page
 * with its folding goods list, cancel, confirm receipt, delete and the delivery map. Static
 * helpers find a tab's page fragment through the pager's fragment tag and read the rows a
 * BaseQuickAdapter holds. serverOrders filters the server's rows for account 1, so each UI list
 * can be compared with the data it should reflect. Tests change server state through the UI and
 * then poll with waitFor until both the server row and the open list show the change.
 */
package com.tallavia.stationmaster.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.order.activity.LogisticsInfoActivity;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.ui.order.activity.MyOrderSearchActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.tallavia.stationmaster.ui.order.fragment.MyOrderYaohuoFragment;
import com.tallavia.stationmaster.ui.order.model.MyOrderYaohuoModle.DataBean.ResultsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My purchase orders: the status tabs, search, details, cancel/confirm/delete, the delivery map. */
public class MyOrderTest extends Harness {

    /** The page fragment at that tab of the order screen. */
    static Fragment page(MyOrderActivity a, int tab) {
        // The pager sits in a child fragment of the fragment in mainFrame, so the lookup goes
        // through that host's child manager; the tag follows the format FragmentPagerAdapter gives
        // its pages, e.g. tab 3 is android:switcher:<viewpager id>:3, and a page not yet created
        // gives null.
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.mRecyclerView);
    }

    /** The rows a list shows once its answer is in. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rowsOf(View root) {
        // The list is bound only after the server answers, so this waits until either an adapter
        // is set or the no-data view shows.
        waitFor(() -> list(root).getAdapter() != null || root.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        RecyclerView rv = list(root);
        // A hidden list or a missing adapter counts as no rows, so an empty answer yields an empty
        // list instead of a cast on a null adapter; otherwise the adapter's data list is returned.
        return rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null ? new ArrayList<T>()
                : ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /**
     * Typed shortcut for order-list rows; because rowsOf casts unchecked, a list holding another
     * model fails only when a row is read.
     */
    static List<ResultsBean> rows(View root) {
        return rowsOf(root);
    }

    /** The caller's orders of account 1 on the server with one of the statuses, not deleted. */
    List<Map<String, Object>> serverOrders(Integer... statuses) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Keeps account 1's orders of kind yaohuo that aren't flagged deleted; with no statuses
        // every status matches, e.g. serverOrders(2, 5) keeps only statuses 2 and 5.
        for (Map<String, Object> o : server.db.where("orders", "account_id", 1)) {
            if ("yaohuo".equals(o.get("kind")) && !Boolean.TRUE.equals(o.get("deleted"))
                    && (statuses.length == 0 || Arrays.asList(statuses).contains((int) standin.Db.asLong(o.get("status"))))) {
                out.add(o);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("lines");
    }

    static int id(Map<String, Object> row) {
        return (int) standin.Db.asLong(row.get("id"));
    }

    static int status(Map<String, Object> order) {
        return (int) standin.Db.asLong(order.get("status"));
    }

    static List<Integer> statuses(List<ResultsBean> rows) {
        List<Integer> out = new ArrayList<>();
        for (ResultsBean r : rows) {
            out.add(r.getStatus());
        }
        return out;
    }

    @Test
    public void userCentreOpensMyOrdersAtTheTappedStatusAndEachTabListsItsOrders() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class, "from", 4));
        click(main.getWindow().getDecorView(), R.id.tvCheckOrder);
        Intent all = next(main);
        assertEquals(MyOrderActivity.class.getName(), all.getComponent().getClassName());
        // The check-orders button opens the order screen with from 0, while the first status icon
        // passes 1 and opens on tab 1.
        assertEquals(0, all.getIntExtra("from", -1));
        RecyclerView icons = main.findViewById(R.id.rcvOrderType);
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent unpaid = next(main);
        assertEquals(1, unpaid.getIntExtra("from", -1));

        MyOrderActivity a = start(MyOrderActivity.class, unpaid);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Five status tabs; current item 1 shows that the from extra picks the starting page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("退换货", pager.getAdapter().getPageTitle(4));
        assertEquals(1, pager.getCurrentItem());
        List<ResultsBean> rows = rows(page(a, 1).getView());
        // The unpaid tab's count must equal the server's status-0 orders, and every row must have
        // status 0.
        assertEquals(serverOrders(0).size(), rows.size());
        assertTrue(statuses(rows).stream().allMatch(s -> s == 0));
        assertEquals("待付款", text(row(list(page(a, 1).getView()), 0), R.id.tvStatus));

        pager.setCurrentItem(3);
        // settle lets the page switch run before page(a, 3) looks up the fragment for that tab.
        settle();
        List<ResultsBean> coming = rows(page(a, 3).getView());
        assertEquals(serverOrders(2, 5).size(), coming.size());
        // containsAll requires both statuses to be present and allMatch forbids any other, so tab
        // 3 lists exactly statuses 2 and 5.
        assertTrue(statuses(coming).containsAll(Arrays.asList(2, 5)));
        assertTrue(statuses(coming).stream().allMatch(s -> s == 2 || s == 5));
    }

    @Test
    public void allOrdersPageOnScrollAndEachStatusOffersItsActions() throws Exception {
        login();
        MyOrderActivity a = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 0));
        View root = page(a, 0).getView();
        List<ResultsBean> rows = rows(root);
        // The first load holds 10 rows; the rest come in as the list scrolls.
        assertEquals(10, rows.size());
        int total = serverOrders().size();
        // Each pass scrolls past the last row and waits for the list to grow beyond n; n is then
        // reset to the new row count, so the loop ends once all the server's orders are listed.
        for (int n = 10; n < total; n = rows.size()) {
            row(list(root), rows.size() - 1);
            list(root).scrollBy(0, 10000);
            // The lambda needs an effectively final value, and n changes on every pass.
            final int before = n;
            waitFor(() -> rows(root).size() > before);
        }
        assertEquals(total, rows(root).size());

        // status -> [gray button, green button] as the row shows them (null = hidden)
        String[][] actions = {{"取消订单", "立即支付"}, {null, null}, {null, "确认收货"}, {null, "删除订单"},
                {null, "删除订单"}, {null, "确认收货"}};
        // Each status found is marked, so the loop below fails if the listed orders lack any of
        // the six statuses.
        boolean[] seen = new boolean[6];
        rows = rows(root);
        for (int i = 0; i < rows.size(); i++) {
            View v = row(list(root), i);
            int st = rows.get(i).getStatus();
            seen[st] = true;
            boolean bar = v.findViewById(R.id.llAction).getVisibility() == View.VISIBLE;
            String gray = bar && v.findViewById(R.id.tvButGray).getVisibility() == View.VISIBLE ? text(v, R.id.tvButGray) : null;
            String green = bar ? text(v, R.id.tvButGreen) : null;
            assertEquals("status " + st, actions[st][0], gray);
            assertEquals("status " + st, actions[st][1], green);
        }
        for (boolean s : seen) {
            assertTrue(s);
        }
        // the green button of an unpaid order goes to the payment screen
        int unpaid = statuses(rows).indexOf(0);
        row(list(root), unpaid).findViewById(R.id.tvButGreen).performClick();
        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the order id under m_total_order_id.
        assertEquals(rows.get(unpaid).getId(), pay.getIntExtra("m_total_order_id", -1));
    }

    @Test
    public void searchFromTheTitleBarFindsOrdersByNumberOrGoodsName() throws Exception {
        login();
        MyOrderActivity orders = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 0));
        orders.findViewById(R.id._barIvRight).performClick();
        Intent toSearch = next(orders);
        assertEquals(MyOrderSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        MyOrderSearchActivity a = start(MyOrderSearchActivity.class, toSearch);
        View root = a.getWindow().getDecorView();
        assertEquals("您还未搜索订单哦~", text(root, R.id.tvNoData));
        // Order 10 supplies both an order number to search for and, from its first line, a goods
        // name.
        Map<String, Object> o = server.db.get("orders", 10);
        ((EditText) a.findViewById(R.id.etSearch)).setText(String.valueOf(o.get("order_num")));
        click(root, R.id.tvSearch);
        List<ResultsBean> found = rows(root);
        // Searching by the full order number must find exactly that one order.
        assertEquals(1, found.size());
        assertEquals(10, found.get(0).getId());

        String goods = String.valueOf(lines(o).get(0).get("goods_name"));
        ((EditText) a.findViewById(R.id.etSearch)).setText(goods);
        click(root, R.id.tvSearch);
        found = rows(root);
        // A goods-name search may match several orders; each must contain the name in at least one
        // of its goods entries.
        assertTrue(found.size() >= 1);
        for (ResultsBean r : found) {
            assertTrue(r.getGoods_order_set().stream().anyMatch(g -> g.getGoods_name().contains(goods)));
        }
        row(list(root), 0).performClick();
        assertEquals(OrderDetailsActivity.class.getName(), next(a).getComponent().getClassName());

        ((EditText) a.findViewById(R.id.etSearch)).setText("没有这个商品");
        click(root, R.id.tvSearch);
        waitFor(() -> "没有搜索到您查找的订单哦~".equals(text(root, R.id.tvNoData)));
        // With no match the empty message changes and the list itself is hidden.
        assertEquals(View.GONE, list(root).getVisibility());
    }

    @Test
    public void detailsFromTheListShowTheOrderAndFoldItsGoods() throws Exception {
        login();
        MyOrderActivity orders = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 0));
        View root = page(orders, 0).getView();
        List<ResultsBean> rows = rows(root);
        int i = 0;
        // Takes the first order with more than two goods groups, since the details page folds its
        // list to two; without one the index runs past the list and get throws.
        while (rows.get(i).getGoods_order_set().size() <= 2) {
            i++;
        }
        row(list(root), i).performClick();
        Intent toDetails = next(orders);
        assertEquals(OrderDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        int id = rows.get(i).getId();
        assertEquals(id, toDetails.getIntExtra("id", -1));

        OrderDetailsActivity a = start(OrderDetailsActivity.class, toDetails);
        View d = a.getWindow().getDecorView();
        Map<String, Object> o = server.db.get("orders", id);
        Map<String, Object> market = server.db.get("markets", 1);
        assertEquals("收货人：" + market.get("contact"), text(d, R.id.tvSHRName));
        assertEquals("订单编号：" + o.get("order_num"), text(d, R.id.tvOrderNum));
        assertEquals("成交时间：" + o.get("end_time"), text(d, R.id.tvCompleteTime));
        // pay_price is shown with two decimals, e.g. 35.5 reads 35.50.
        assertEquals(String.format("%.2f", standin.Db.asDouble(o.get("pay_price"))), text(d, R.id.tvPayMoney));
        RecyclerView goods = list(d);
        int groups = rows.get(i).getGoods_order_set().size();
        // Folded, the goods list holds two groups; the fold toggle expands it to every group and
        // relabels itself.
        assertEquals(2, goods.getAdapter().getItemCount());
        click(d, R.id.llZhanShou);
        assertEquals(groups, goods.getAdapter().getItemCount());
        assertEquals("收起", text(d, R.id.tvZhanShou));
        // Each goods group carries its own nested SKU list, reached by list() on the group row.
        RecyclerView skus = list(row(goods, 0));
        assertEquals(lines(o).get(0).get("goods_name"), text(row(skus, 0), R.id.tvGoodsName));
    }

    @Test
    public void cancelConfirmAndDeleteFromTheListsRefreshThem() throws Exception {
        login();
        MyOrderActivity a = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 1));
        View unpaid = page(a, 1).getView();
        List<ResultsBean> rows = rows(unpaid);
        int cancelled = rows.get(0).getId();
        int listed = rows.size();
        // The gray button of an unpaid row cancels, but only after a confirmation dialog is
        // accepted.
        row(list(unpaid), 0).findViewById(R.id.tvButGray).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认取消订单？", text(dialog.getWindow().getDecorView(), R.id.tvWarningTitle));
        dialog.findViewById(R.id.tvWarningConfirm).performClick();
        // Cancelling sets status 4 on the server; the unpaid list then drops the row and the
        // dialog closes.
        waitFor(() -> status(server.db.get("orders", cancelled)) == 4);
        waitFor(() -> rows(unpaid).size() == listed - 1);
        assertFalse(dialog.isShowing());
        assertTrue(rows(unpaid).stream().noneMatch(r -> r.getId() == cancelled));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
        settle();
        View coming = page(a, 3).getView();
        int received = rows(coming).get(0).getId();
        int comingCount = rows(coming).size();
        row(list(coming), 0).findViewById(R.id.tvButGreen).performClick();
        // Confirming receipt moves the order to status 3, takes it off the tab and records an
        // end_time.
        waitFor(() -> status(server.db.get("orders", received)) == 3);
        waitFor(() -> rows(coming).size() == comingCount - 1);
        assertNotNull(server.db.get("orders", received).get("end_time"));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(0);
        settle();
        View all = page(a, 0).getView();
        int at = 0;
        // The cancelled order is looked for in the all-orders tab, where its green button now
        // deletes; deletion sets a deleted flag on the server row.
        while (rows(all).get(at).getId() != cancelled) {
            at++;
        }
        assertEquals("删除订单", text(row(list(all), at), R.id.tvButGreen));
        int shown = rows(all).size();
        row(list(all), at).findViewById(R.id.tvButGreen).performClick();
        waitFor(() -> Boolean.TRUE.equals(server.db.get("orders", cancelled).get("deleted")));
        waitFor(() -> rows(all).size() == shown - 1);
        assertTrue(rows(all).stream().noneMatch(r -> r.getId() == cancelled));
    }

    @Test
    public void detailsActionsFollowTheStatusAndTellTheOpenList() throws Exception {
        login();
        MyOrderActivity orders = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 1));
        View unpaid = page(orders, 1).getView();
        int id = rows(unpaid).get(0).getId();
        int listed = rows(unpaid).size();

        // Details open straight from the id while the unpaid page stays alive, so that list can be
        // checked after the change.
        OrderDetailsActivity a = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class, "id", id));
        View d = a.getWindow().getDecorView();
        assertEquals("取消订单", text(d, R.id.tvAction1));
        assertEquals("立即支付", text(d, R.id.tvAction2));
        click(d, R.id.tvAction2);
        assertEquals(PayActivity.class.getName(), next(a).getComponent().getClassName());
        click(d, R.id.tvAction1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWarningConfirm).performClick();
        // After the cancel the time label switches to its closing prefix, the cancel button hides
        // and the second button becomes delete.
        waitFor(() -> text(d, R.id.tvCompleteTime).startsWith("关闭时间："));
        assertEquals(4, status(server.db.get("orders", id)));
        assertEquals(View.GONE, d.findViewById(R.id.tvAction1).getVisibility());
        assertEquals("删除订单", text(d, R.id.tvAction2));
        // the open unpaid list heard of it
        waitFor(() -> rows(unpaid).size() == listed - 1);

        click(d, R.id.tvAction2);
        // Deleting from the details page finishes that activity.
        waitFor(a::isFinishing);
        assertTrue(Boolean.TRUE.equals(server.db.get("orders", id).get("deleted")));
    }

    @Test
    public void detailsOpenedWithoutAnyListConfirmReceipt() throws Exception {
        login();
        // as when opened from a message before any order list was made
        MyOrderYaohuoFragment.localBroadcastManager = null;
        // The first status-5 order, which offers confirm receipt on the details page.
        int id = id(serverOrders(5).get(0));
        OrderDetailsActivity a = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class, "id", id));
        View d = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlStatus).getVisibility());
        assertEquals("确认收货", text(d, R.id.tvAction2));
        click(d, R.id.tvAction2);
        waitFor(() -> "删除订单".equals(text(d, R.id.tvAction2)));
        assertEquals(3, status(server.db.get("orders", id)));
        assertTrue(text(d, R.id.tvCompleteTime).startsWith("成交时间："));
    }

    @Test
    public void deliveryMapShowsTheRouteAndTheTimeline() throws Exception {
        login();
        Map<String, Object> o = serverOrders(2).get(0);
        int id = id(o);
        OrderDetailsActivity details = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class, "id", id));
        View d = details.getWindow().getDecorView();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> post = (List<Map<String, Object>>) o.get("post");
        // The newest post entry is the last in the list; its info is what the status row shows.
        Map<String, Object> last = post.get(post.size() - 1);
        assertEquals(last.get("info"), text(d, R.id.tvStatus));
        click(d, R.id.rlStatus);
        Intent toMap = next(details);
        assertEquals(LogisticsInfoActivity.class.getName(), toMap.getComponent().getClassName());

        LogisticsInfoActivity a = start(LogisticsInfoActivity.class, toMap);
        View root = a.getWindow().getDecorView();
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Markers appear only after the route loads, so the count of three is polled.
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        // from, to and the truck at the newest point; the route so far and the way left
        assertEquals(standin.Db.asDouble(last.get("lat")), map.getMapScreenMarkers().get(2).getPosition().latitude, 1e-9);
        assertEquals(2, map.getPolylines().size());
        // The first polyline, the route so far, has one point per post entry; the second is the
        // way left.
        assertEquals(post.size(), map.getPolylines().get(0).getPoints().size());
        RecyclerView timeline = a.findViewById(R.id.recyclerView);
        assertEquals(post.size(), timeline.getAdapter().getItemCount());
        View top = row(timeline, 0);
        assertEquals(last.get("info"), text(top, R.id.tvInfo));
        // The timeline's date shows the first ten characters of the entry's time string.
        assertEquals(String.valueOf(last.get("time")).substring(0, 10), text(top, R.id.tvDate));
        assertEquals(View.VISIBLE, top.findViewById(R.id.ivTag).getVisibility());

        // a delivered order: no truck, the top point signed
        int done = id(serverOrders(3).get(0));
        LogisticsInfoActivity signed = start(LogisticsInfoActivity.class, intent(LogisticsInfoActivity.class, "id", done));
        AMap map2 = ((MapView) signed.findViewById(R.id.map)).getMap();
        // A status-3 order has no truck, so only two markers and a single polyline.
        waitFor(() -> map2.getMapScreenMarkers().size() == 2);
        assertEquals(1, map2.getPolylines().size());
        View signedTop = row((RecyclerView) signed.findViewById(R.id.recyclerView), 0);
        assertEquals(View.VISIBLE, signedTop.findViewById(R.id.ivSignTag).getVisibility());
    }
}
