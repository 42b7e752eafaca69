/*
 * Drives the complaint and near-expiry discount screens from start to finish against the fake
 * server, checking both what the screens show and what ends up in server.db. Each test logs in and
 * starts an activity. It takes the intent that a click fires with next() and starts the following
 * screen from it. The RecordsBase helpers row, pickPhoto and pickOption act on nested lists, the
 * photo upload and option dialogs. Rows read back with last() are always read only after the
 * screen that saved them has finished.
 */
package com.tallavia.stationmaster.ui.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.my.activity.ComplaintActivity;
import com.tallavia.stationmaster.ui.my.activity.ComplaintCenterActivity;
import com.tallavia.stationmaster.ui.my.activity.ComplaintDetailsActivity;
import com.tallavia.stationmaster.ui.my.activity.ComplaintOrderChooseActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountApplyActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountDetailsActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountGoodsSelectActivity;
import com.tallavia.stationmaster.ui.my.activity.LinqiDiscountListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Complaints (list, file, view) and near-expiry discounts (list, view, confirm the refund, apply). */
public class ComplaintDiscountTest extends RecordsBase {

    /**
     * Going through Number means the assertion does not depend on which Number subtype the stored
     * value has.
     */
    private static long num(Object o) {
        return ((Number) o).longValue();
    }

    @Test
    public void aComplaintIsFiledAboutChosenOrderGoodsAndShown() throws Exception {
        login();
        ComplaintCenterActivity center = start(ComplaintCenterActivity.class);
        RecyclerView complaints = center.findViewById(R.id.mRecyclerView);
        // Waiting for the first ten rows makes sure the list has loaded before the form is opened,
        // so the later check on row 0 sees a refresh.
        waitFor(() -> count(complaints) == 10);
        click(root(center), R.id._barIvRight);
        ComplaintActivity form = start(ComplaintActivity.class, next(center));
        click(root(form), R.id.rlComplaintReason);
        // The reason row opens an options dialog, and pickOption clicks the entry whose label
        // matches.
        pickOption("商品质量问题");

        click(root(form), R.id.rlComplaintOrder);
        ComplaintOrderChooseActivity chooser = start(ComplaintOrderChooseActivity.class, next(form));
        RecyclerView orders = chooser.findViewById(R.id.mRecyclerView);
        // Each order row holds a goods list, and each goods row holds its own SKU list, so three
        // row() lookups reach the first SKU of the first goods entry of the first order.
        RecyclerView goods = row(orders, 0).findViewById(R.id.mRecyclerView);
        View sku = row((RecyclerView) row(goods, 0).findViewById(R.id.mRecyclerView), 0);
        String goodsName = text(sku, R.id.tvGoodsName);
        sku.findViewById(R.id.ivIsSelect).performClick();
        settle();
        // The count view shares a parent with tvConfirm, and after one tick it must read (1).
        assertEquals("(1)", text((View) chooser.findViewById(R.id.tvConfirm).getParent(), R.id.tvOrderNum));
        click(root(chooser), R.id.tvConfirm);
        // Confirming finishes the chooser. A non-empty order field on the form shows that the
        // choice came back.
        assertTrue(chooser.isFinishing());
        assertNotEquals("", text(root(form), R.id.tvComplaintOrder));

        tap(form.findViewById(R.id.tvCommit));
        // Reason and order are set, but photo and content are not, so this commit must be refused
        // and the table must still hold eleven rows.
        assertEquals(11, server.db.table("complaints").size());
        pickPhoto(form, form.findViewById(R.id.mRecyclerView));
        ((EditText) form.findViewById(R.id.etComplaintContent)).setText("外箱压坏");
        tap(form.findViewById(R.id.tvCommit));
        // The complaint is read only once the form has finished, because last() returns whatever
        // row is final at that moment.
        waitFor(form::isFinishing);
        Map<String, Object> c = last("complaints");
        assertEquals("商品质量问题", c.get("reason"));
        assertEquals("外箱压坏", c.get("info"));
        // The single ticked SKU becomes the one child order, and its goods name must match the
        // name read in the chooser.
        assertEquals(1, ((List<?>) c.get("m_child_order_set")).size());
        assertEquals(goodsName, ((Map<?, ?>) ((List<?>) c.get("child_order_set")).get(0)).get("goods_name"));

        // The new complaint must appear at row 0 with its stored order number after the label
        // prefix, and waiting for that text avoids racing the list's reload.
        waitFor(() -> rowText(complaints, 0, R.id.tvOrderNum).equals("投诉单号：" + c.get("order_num")));
        assertEquals("待回复", rowText(complaints, 0, R.id.tvStatus));
        row(complaints, 0).performClick();
        ComplaintDetailsActivity details = start(ComplaintDetailsActivity.class, next(center));
        waitFor(() -> text(root(details), R.id.tvReason).equals("商品质量问题"));
        assertEquals("外箱压坏", text(root(details), R.id.tvContent));
        assertEquals("待回复", text(root(details), R.id.tvApplyState));
        // Tapping the first photo fires an intent whose data is the stored URL of the first
        // photo_set entry.
        row(details.findViewById(R.id.mRecyclerView), 0).performClick();
        assertEquals(((List<?>) c.get("photo_set")).get(0), next(details).getData().toString());
    }

    @Test
    public void aRefundIsConfirmedFromTheListAndFromTheDetails() throws Exception {
        login();
        LinqiDiscountListActivity list = start(LinqiDiscountListActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Row 3 waits for payment confirmation and offers an action bar, while row 2's action bar
        // is GONE.
        assertEquals("待确认收款", rowText(rows, 3, R.id.tvApplyState));
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.llAction).getVisibility());
        row(rows, 3).findViewById(R.id.tvButGreen).performClick();
        waitFor(() -> rowText(rows, 3, R.id.tvApplyState).equals("已完成"));
        assertEquals(View.GONE, row(rows, 3).findViewById(R.id.llAction).getVisibility());
        // Confirming on row 3 must store status 4 on near_actions row 8.
        assertEquals(4, num(server.db.get("near_actions", 8).get("status")));

        row(rows, 5).performClick();
        Intent opened = next(list);
        // The details screen receives the row's id as an int extra: 6 for row 5.
        assertEquals(6, opened.getIntExtra("id", 0));
        LinqiDiscountDetailsActivity details = start(LinqiDiscountDetailsActivity.class, opened);
        waitFor(() -> text(root(details), R.id.tvApplyState).equals("待确认收款"));
        click(root(details), R.id.tvConfirm);
        // After confirming in the details screen, its state becomes the completed label and the
        // confirm button is hidden.
        waitFor(() -> text(root(details), R.id.tvApplyState).equals("已完成"));
        assertEquals(View.GONE, details.findViewById(R.id.tvConfirm).getVisibility());
        assertEquals(4, num(server.db.get("near_actions", 6).get("status")));
        // No result is returned here, but the list still behind the details screen must also show
        // row 5 as completed.
        waitFor(() -> rowText(rows, 5, R.id.tvApplyState).equals("已完成"));
    }

    @Test
    public void anApplicationIsSubmittedForChosenNearExpiryGoods() throws Exception {
        login();
        LinqiDiscountListActivity list = start(LinqiDiscountListActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        click(root(list), R.id._barIvRight);
        Intent opened = next(list);
        LinqiDiscountApplyActivity apply = start(LinqiDiscountApplyActivity.class, opened);
        // An empty form is refused first with the choose-goods toast.
        click(root(apply), R.id.tvCommit);
        assertEquals("请选择商品", toast());

        click(root(apply), R.id.rlGoods);
        Intent choosing = next(apply);
        LinqiDiscountGoodsSelectActivity select = start(LinqiDiscountGoodsSelectActivity.class, choosing);
        RecyclerView goods = select.findViewById(R.id.mRecyclerView);
        String name = rowText(goods, 0, R.id.tvGoodsName);
        row(goods, 0).performClick();
        assertTrue(select.isFinishing());
        // returnResult hands the chooser's result back to the apply screen, which then shows the
        // chosen name.
        returnResult(select, apply, choosing);
        assertEquals(name, text(root(apply), R.id.tvGoodsName));

        ((EditText) apply.findViewById(R.id.etCount)).setText("5");
        // With goods and a count set, the next missing field the form reports is the production
        // date.
        click(root(apply), R.id.tvCommit);
        assertEquals("请选择生产日期", toast());
        click(root(apply), R.id.rlProductDate);
        // updateDate takes a zero-based month, so month 0 shows as 01 in the formatted date field.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2026-01-15", text(root(apply), R.id.tvProductDate));
        ((EditText) apply.findViewById(R.id.etActionPrice)).setText("3.5");
        pickPhoto(apply, apply.findViewById(R.id.mRecyclerView));
        click(root(apply), R.id.tvCommit);
        waitFor(apply::isFinishing);

        Map<String, Object> a = last("near_actions");
        assertEquals(name, a.get("goods_name"));
        assertEquals(5, num(a.get("count")));
        assertEquals("2026-01-15", a.get("product_date"));
        // The price is compared as a double within 0.001 because the stored Number's type is not
        // fixed.
        assertEquals(3.5, ((Number) a.get("action_price")).doubleValue(), 0.001);
        assertEquals(1, ((List<?>) a.get("image_set")).size());
        // Returning the apply screen's result to the list puts the new application at row 0 in the
        // under-review state.
        returnResult(apply, list, opened);
        waitFor(() -> rowText(rows, 0, R.id.tvGoodsName).equals("申请商品：" + name));
        assertEquals("审核中", rowText(rows, 0, R.id.tvApplyState));
    }
}
