/*
 * Covers returning goods against the server: applying from an order's goods row or from the stock
 * list, and the form's date, type, count and photo rules. It also covers the photo upload, whose
 * returned address is stored in the back_orders row, and the returns tab, where details open,
 * refunds are confirmed and refused returns are deleted. The static helpers drive the apply
 * screen's pickers and photo chooser, each ending with settle so the form has updated before the
 * next assertion. Tests count back_orders rows before and after a commit to tell whether a return
 * was sent.
 */
package com.tallavia.stationmaster.ui.order;

import static com.tallavia.stationmaster.ui.order.MyOrderTest.list;
import static com.tallavia.stationmaster.ui.order.MyOrderTest.page;
import static com.tallavia.stationmaster.ui.order.MyOrderTest.rowsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.ui.order.activity.OrderDetailsActivity;
import com.tallavia.stationmaster.ui.order.activity.SalesReturnApplyActivity;
import com.tallavia.stationmaster.ui.order.activity.SalesReturnDetailsActivity;
import com.tallavia.stationmaster.ui.order.model.MyOrderReturnModle.DataBean.ResultsBean;
import com.tallavia.stationmaster.ui.shop.activity.GoodsStockActivity;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

/** Returning goods: the application with its photo upload, the returns list and details. */
public class SalesReturnTest extends Harness {

    /** Picks the batch at that place in the production-date picker. */
    static void pickDate(SalesReturnApplyActivity a, int index) {
        // The date picker is an AlertDialog list; clickOnItem picks the batch at index in display
        // order.
        click(a.getWindow().getDecorView(), R.id.rlProductDate);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        settle();
    }

    /** Picks the return type in the type dialog: 0 非临期, 1 临期. */
    static void pickType(SalesReturnApplyActivity a, int types) {
        click(a.getWindow().getDecorView(), R.id.rlReturnType);
        // The type dialog is a DialogFragment found by its tag; 0 taps tvFirst and any other value
        // taps tvSecond.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ReturnTypeSelectDialog");
        d.getView().findViewById(types == 0 ? R.id.tvFirst : R.id.tvSecond).performClick();
        settle();
    }

    /** Picks a photo: the app starts the picker, and the device's gallery hands it a real picture. */
    static void pickPhoto(SalesReturnApplyActivity a) throws Exception {
        RecyclerView photos = a.findViewById(R.id.recyclerView);
        // The upload button sits in the last photo slot, at count - 1; a successful pick adds one
        // item to the grid.
        int before = photos.getAdapter().getItemCount();
        row(photos, before - 1).findViewById(R.id.llUploadImage).performClick();
        // The intent the app fires for the photo must use ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pickImage(a, false).getAction());
        waitFor(() -> photos.getAdapter().getItemCount() == before + 1);
    }

    static void setText(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        settle();
    }

    int returns() {
        // Counts every back_orders row, not only this account's, so tests compare counts before
        // and after instead of using absolute numbers.
        return server.db.table("back_orders").size();
    }

    @Test
    public void applyFromAnOrdersGoodsRowUploadsThePhotoAndSendsItsAddress() throws Exception {
        login();
        // Order 40's first line supplies the goods name, SKU id and price the apply page is
        // expected to show.
        Map<String, Object> order = server.db.get("orders", 40);
        @SuppressWarnings("unchecked")
        Map<String, Object> line = ((List<Map<String, Object>>) order.get("lines")).get(0);
        OrderDetailsActivity details = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class, "id", 40));
        RecyclerView skus = list(row(list(details.getWindow().getDecorView()), 0));
        View goodsRow = row(skus, 0);
        assertEquals(View.VISIBLE, goodsRow.findViewById(R.id.tvReturn).getVisibility());
        goodsRow.findViewById(R.id.tvReturn).performClick();
        Intent toApply = next(details);
        assertEquals(SalesReturnApplyActivity.class.getName(), toApply.getComponent().getClassName());
        // the row hands on the centre SKU that the return is made for
        assertEquals(Db.asLong(line.get("sku_id")), toApply.getIntExtra("id", -1));

        SalesReturnApplyActivity a = start(SalesReturnApplyActivity.class, toApply);
        View root = a.getWindow().getDecorView();
        // The name fills in after the SKU is fetched, so it is polled; the default type shown here
        // is stored as types 1 below.
        waitFor(() -> line.get("goods_name").equals(text(root, R.id.tvGoodsName)));
        assertEquals("临期退货", text(root, R.id.tvReturnType));
        pickDate(a, 0);
        String date = text(root, R.id.tvProductDate);
        assertFalse(date.isEmpty());
        assertTrue(text(root, R.id.tvMaxCount).startsWith("(最多可退"));
        // One tap raises the count from 1 to 2, and the money is count times play_price, e.g. 2 ×
        // 12.50 gives 25.00.
        click(root, R.id.btnIncrease);
        assertEquals("2", text(root, R.id.etAmount));
        double price = Db.asDouble(line.get("play_price"));
        assertEquals(String.format("%.2f", 2 * price), text(root, R.id.tvMoney));
        setText(a, R.id.etMiaoshu, "外包装破损");
        pickPhoto(a);
        // Picking the photo already uploads it, so one file is on the server before commit.
        assertEquals(1, server.db.files.size());

        int before = returns();
        tap(a.findViewById(R.id.tvCommit));
        waitFor(() -> returns() == before + 1);
        // get(before) takes the new row as the one appended after the rows counted earlier.
        Map<String, Object> b = server.db.table("back_orders").get(before);
        assertEquals(1L, Db.asLong(b.get("account_id")));
        assertEquals(Db.asLong(line.get("sku_id")), Db.asLong(b.get("sku_id")));
        assertEquals(2L, Db.asLong(b.get("count")));
        assertEquals(1L, Db.asLong(b.get("types")));
        assertEquals(date, b.get("product_date"));
        assertEquals("外包装破损", b.get("remark"));
        // the address the upload handed back is the one sent, and it serves the uploaded file
        String key = server.db.files.keySet().iterator().next();
        @SuppressWarnings("unchecked")
        List<String> images = (List<String>) b.get("image_set");
        // The stored image address is baseUrl/files/<key> for the only uploaded file, and fetching
        // it returns the same bytes.
        assertEquals(server.baseUrl() + "/files/" + key, images.get(0));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(images.get(0)).build()).execute().body().bytes();
        assertArrayEquals(server.db.files.get(key), served);
        Intent after = next(a);
        assertEquals(MyOrderActivity.class.getName(), after.getComponent().getClassName());
        // After commit the app opens the order screen with from 4, the returns tab.
        assertEquals(4, after.getIntExtra("from", -1));
    }

    @Test
    public void theStockListOpensTheReturnOfTheSameSku() throws Exception {
        login();
        GoodsStockActivity stock = start(GoodsStockActivity.class);
        View root = stock.getWindow().getDecorView();
        // rowsOf waits for the stock list to load before the first row is read.
        List<Object> rows = rowsOf(root);
        View first = row(list(root), 0);
        String name = text(first, R.id.tvGoodsName);
        first.findViewById(R.id.tvReturn).performClick();
        Intent toApply = next(stock);
        assertEquals(SalesReturnApplyActivity.class.getName(), toApply.getComponent().getClassName());
        assertFalse(rows.isEmpty());

        SalesReturnApplyActivity a = start(SalesReturnApplyActivity.class, toApply);
        waitFor(() -> name.equals(text(a.getWindow().getDecorView(), R.id.tvGoodsName)));
        // The id extra is a SKU id, and that SKU's goods entry must carry the name shown on the
        // stock row.
        Map<String, Object> sku = server.db.get("skus", toApply.getIntExtra("id", 0));
        assertEquals(name, server.db.get("goods", sku.get("goods")).get("goods_name"));
    }

    @Test
    public void aReturnNeedsADatePhotoAndCountAndTheTypeResetsTheDate() throws Exception {
        login();
        SalesReturnApplyActivity a = start(SalesReturnApplyActivity.class, intent(SalesReturnApplyActivity.class, "id", 18));
        View root = a.getWindow().getDecorView();
        View commit = a.findViewById(R.id.tvCommit);
        int before = returns();
        tap(commit);
        // With no batch or photo chosen, a tap leaves commit unclickable and nothing is sent.
        assertFalse(commit.isClickable());

        pickDate(a, 0);
        String nearDate = text(root, R.id.tvProductDate);
        tap(commit);
        assertFalse(commit.isClickable());
        assertEquals(before, returns());

        // another type clears the chosen batch and offers that type's dates
        pickType(a, 0);
        assertEquals("非临期退货", text(root, R.id.tvReturnType));
        assertEquals("", text(root, R.id.tvProductDate));
        assertEquals("", text(root, R.id.tvMaxCount));
        pickDate(a, 0);
        // The other type offers other batches, so its first date differs from the near-expiry one.
        assertFalse(nearDate.equals(text(root, R.id.tvProductDate)));

        pickPhoto(a);
        assertTrue(commit.isClickable());
        // more than the batch holds is cut to what it holds; none at all is refused
        setText(a, R.id.etAmount, "9999");
        String max = text(root, R.id.etAmount);
        assertTrue(text(root, R.id.tvMaxCount).contains(max));
        setText(a, R.id.etAmount, "0");
        tap(commit);
        // A count of 0 is refused with a toast naming the range 1 to max, and no row is added.
        waitFor(() -> ("退货数量应在1到" + max + "之间").equals(toast()));
        assertEquals(before, returns());
    }

    @Test
    public void returnsListOpensDetailsConfirmsTheRefundAndDeletes() throws Exception {
        login();
        // The balance is read first so the refund's increase can be checked.
        double balance = Db.asDouble(server.db.get("accounts", 1).get("balance"));
        MyOrderActivity orders = start(MyOrderActivity.class, intent(MyOrderActivity.class, "from", 4));
        View root = page(orders, 4).getView();
        List<ResultsBean> rows = rowsOf(root);
        assertEquals(10, rows.size());
        int paid = 0;
        // Finds the first return with status 8; with none in the first page the index runs past
        // the list.
        while (rows.get(paid).getStatus() != 8) {
            paid++;
        }
        int id = rows.get(paid).getId();
        Map<String, Object> b = server.db.get("back_orders", id);

        row(list(root), paid).performClick();
        Intent toDetails = next(orders);
        assertEquals(SalesReturnDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        SalesReturnDetailsActivity d = start(SalesReturnDetailsActivity.class, toDetails);
        View dv = d.getWindow().getDecorView();
        waitFor(() -> "商家已确认收货".equals(text(dv, R.id.tvStatus)));
        assertEquals(b.get("product_date"), text(dv, R.id.tvProductDate));
        assertEquals(((List<?>) b.get("image_set")).size(), list(dv).getAdapter().getItemCount());

        View paidRow = row(list(root), paid);
        assertEquals("确认收款", text(paidRow, R.id.tvButGreen));
        paidRow.findViewById(R.id.tvButGreen).performClick();
        waitFor(() -> Db.asLong(b.get("status")) == 9);
        // The refund is count times play_price, e.g. 3 × 10.00 adds 30.00, compared within 0.001
        // for floating-point error.
        double refund = Db.asLong(b.get("count")) * Db.asDouble(b.get("play_price"));
        assertEquals(balance + refund, Db.asDouble(server.db.get("accounts", 1).get("balance")), 0.001);
        final int at = paid;
        // The row at the same position must reach status 9 after the list refreshes; at is a final
        // copy for the lambda.
        waitFor(() -> MyOrderTest.<ResultsBean>rowsOf(root).get(at).getStatus() == 9);
        assertEquals("已完成", text(row(list(root), at), R.id.tvStatus));

        List<ResultsBean> now = rowsOf(root);
        int refused = 0;
        // Finds the first return with status 1, whose green button deletes it.
        while (now.get(refused).getStatus() != 1) {
            refused++;
        }
        int gone = now.get(refused).getId();
        View refusedRow = row(list(root), refused);
        settle(); // reaching the end of the list loads its next page
        int shown = now.size();
        refusedRow.findViewById(R.id.tvButGreen).performClick();
        waitFor(() -> Boolean.TRUE.equals(server.db.get("back_orders", gone).get("deleted")));
        // now is polled directly, so this wait relies on the adapter updating that same list
        // object when the row is removed.
        waitFor(() -> now.size() == shown - 1);
        assertTrue(MyOrderTest.<ResultsBean>rowsOf(root).stream().noneMatch(r -> r.getId() == gone));
    }
}
