/*
 * Covers daily sales entries from start to finish. A new entry is saved as a draft, and a seeded
 * draft is completed into sales, with results checked in server.db, the entry list, the details
 * screen and the main screen's sales count. Goods are picked through choose, which ticks chooser
 * rows and confirms. Quantities are typed with the count overload. Lines chosen for an entry not
 * yet saved sit under entry id 0 until the draft is saved.
 */
package com.tallavia.stationmaster.ui.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.main.MainActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryAddActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryDetailsActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryGoodsChooseActivity;
import com.tallavia.stationmaster.ui.my.activity.DailySalesEntryUpdateActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Daily sales entry: a new entry kept as a draft, a draft edited and submitted as sales, viewed. */
public class SalesEntryTest extends RecordsBase {

    /**
     * Counts sales_entry_lines rows tied to an entry id. Id 0 holds lines chosen before the entry
     * exists.
     */
    private long lines(Object entryId) {
        return server.db.where("sales_entry_lines", "entry_id", entryId).size();
    }

    /** Ticks the first rows of the goods chooser and confirms them. */
    private DailySalesEntryGoodsChooseActivity choose(Intent opened, int rows) {
        DailySalesEntryGoodsChooseActivity chooser = start(DailySalesEntryGoodsChooseActivity.class, opened);
        RecyclerView goods = chooser.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < rows; i++) {
            row(goods, i).findViewById(R.id.ivIsSelect).performClick();
        }
        settle();
        // The chooser shows the ticked count in parentheses, for example (2) after two ticks.
        assertEquals("(" + rows + ")", text(root(chooser), R.id.tvNum));
        click(root(chooser), R.id.tvConfirm);
        waitFor(chooser::isFinishing);
        return chooser;
    }

    /**
     * This overload types a quantity into row pos, whereas RecordsBase.count(RecyclerView) reads
     * an adapter's size.
     */
    private static void count(RecyclerView goods, int pos, String n) {
        ((EditText) row(goods, pos).findViewById(R.id.etCount)).setText(n);
    }

    @Test
    public void aNewEntryNeedsACategoryAndIsKeptAsADraftUnderZero() throws Exception {
        login();
        DailySalesEntryActivity list = start(DailySalesEntryActivity.class);
        RecyclerView entries = list.findViewById(R.id.mRecyclerView);
        waitFor(() -> count(entries) == 10);
        click(root(list), R.id._barIvRight);
        DailySalesEntryAddActivity add = start(DailySalesEntryAddActivity.class, next(list));
        click(root(add), R.id.llChooseGoods);
        // Choosing goods before a sales category is set is refused with a toast.
        assertEquals("请选择销售分类", toast());

        click(root(add), R.id.rlClassify);
        pickOption("粮油调味");
        click(root(add), R.id.llChooseGoods);
        Intent opened = next(add);
        // The chooser gets the picked category's id (1 here) and id 0, since the entry is not
        // saved yet.
        assertEquals(1, opened.getIntExtra("category_id", 0));
        assertEquals(0, opened.getIntExtra("id", -1));
        choose(opened, 2);
        // The two chosen goods are already stored as lines under id 0 before the draft is saved.
        assertEquals(2, lines(0));
        waitFor(() -> text(root(add), R.id.tvGoodsCount).equals("共2种商品"));
        RecyclerView goods = add.findViewById(R.id.mRecyclerView);
        count(goods, 0, "3");
        count(goods, 1, "1");
        // Count 3 gives 179.70 on row 0, so that item's unit price is 59.90 (3 × 59.90).
        assertEquals("179.70", rowText(goods, 0, R.id.tvSalesMoney));
        ((EditText) add.findViewById(R.id.etBeizhu)).setText("早市");
        // tvZancun saves a draft: status 0, count 4 (3 + 1), both lines moved from id 0 to the new
        // entry, and no sales rows written.
        click(root(add), R.id.tvZancun);
        waitFor(add::isFinishing);

        Map<String, Object> e = last("sales_entries");
        assertEquals(0L, ((Number) e.get("status")).longValue());
        assertEquals(4L, ((Number) e.get("count")).longValue());
        assertEquals("早市", e.get("remark"));
        assertEquals(0, lines(0));
        assertEquals(2, lines(e.get("id")));
        assertTrue(server.db.where("sales", "entry_id", e.get("id")).isEmpty());
        waitFor(() -> rowText(entries, 0, R.id.tvOrderNum).equals(e.get("order_num")));
        assertEquals("4", rowText(entries, 0, R.id.tvCount));
        // A draft row shows its draft action and hides the complete button.
        assertEquals(View.VISIBLE, row(entries, 0).findViewById(R.id.llZancun).getVisibility());
        assertEquals(View.GONE, row(entries, 0).findViewById(R.id.tvComplete).getVisibility());
    }

    /** The sales count the shop tab's dashboard shows, read afresh. */
    private static long salesShown() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", 2);
        View v = root(start(MainActivity.class, i));
        // The count is read only once it is not "0", so a shown count of 0 would keep this
        // waiting.
        waitFor(() -> !"0".equals(text(v, R.id.tvSalesNum)));
        return Long.parseLong(text(v, R.id.tvSalesNum));
    }

    @Test
    public void aDraftIsEditedAndSubmittedAsSalesThenShown() throws Exception {
        login();
        long salesBefore = salesShown();
        DailySalesEntryActivity list = start(DailySalesEntryActivity.class);
        RecyclerView entries = list.findViewById(R.id.mRecyclerView);
        // Row 0's draft action opens the editor for entry 12.
        row(entries, 0).findViewById(R.id.tvZancun).performClick();
        Intent opened = next(list);
        assertEquals(12, opened.getIntExtra("id", 0));
        DailySalesEntryUpdateActivity edit = start(DailySalesEntryUpdateActivity.class, opened);
        waitFor(() -> text(root(edit), R.id.tvGoodsCount).equals("共2种商品"));
        assertEquals("日用百货", text(root(edit), R.id.tvClassify));

        click(root(edit), R.id.llChooseGoods);
        Intent chooser = next(edit);
        // The chooser gets the draft's category 15 and its id 12, so new lines attach to that
        // entry.
        assertEquals(15, chooser.getIntExtra("category_id", 0));
        assertEquals(12, chooser.getIntExtra("id", 0));
        choose(chooser, 1);
        waitFor(() -> text(root(edit), R.id.tvGoodsCount).equals("共3种商品"));
        RecyclerView goods = edit.findViewById(R.id.mRecyclerView);
        // Existing lines keep their counts, and the first still reads 3.
        assertEquals("3", ((EditText) row(goods, 0).findViewById(R.id.etCount)).getText().toString());
        // The new third line gets 4. Because the saved total is 9, the second existing line holds
        // 2 (9 − 3 − 4).
        count(goods, 2, "4");
        click(root(edit), R.id.tvComplete);
        waitFor(edit::isFinishing);

        Map<String, Object> e = server.db.get("sales_entries", 12);
        // Completing sets status 1 and writes sales rows for entry 12 whose counts sum to 9.
        assertEquals(1L, ((Number) e.get("status")).longValue());
        assertEquals(9L, ((Number) e.get("count")).longValue());
        long sold = 0;
        for (Map<String, Object> s : server.db.where("sales", "entry_id", 12L)) {
            sold += ((Number) s.get("count")).longValue();
        }
        assertEquals(9, sold);
        // The dashboard count must rise by exactly the 9 units just sold.
        assertEquals(salesBefore + 9, salesShown());

        // After the edit, row 0 swaps its draft action for the complete button.
        waitFor(() -> row(entries, 0).findViewById(R.id.tvComplete).getVisibility() == View.VISIBLE);
        assertEquals("9", rowText(entries, 0, R.id.tvCount));
        row(entries, 0).findViewById(R.id.tvComplete).performClick();
        DailySalesEntryDetailsActivity details = start(DailySalesEntryDetailsActivity.class, next(list));
        RecyclerView shown = details.findViewById(R.id.mRecyclerView);
        // The details screen lists all three lines, and the third is the new item with count 4.
        waitFor(() -> count(shown) == 3);
        assertEquals("日用百货", text(root(details), R.id.tvClassify));
        assertEquals("王站长", text(root(details), R.id.tvOperator));
        assertEquals("4", rowText(shown, 2, R.id.tvCount));
        assertEquals("蓝月亮 洗衣液 3kg", rowText(shown, 2, R.id.tvGoodsName));
    }
}
