/*
 * Tests the inventory tab and the add, update, details, goods-chooser and batch-select screens
 * against the server's "reckons" and "reckon_lines" tables and the station stock read through
 * Shop. The helpers find the sheet list now shown inside InventoryIndex, count and fetch rows,
 * answer the option and date dialogs, and drain started intents while keeping the last one. The
 * tests start from 15 sheets, with sheet 12 the draft at the top of the weekly list. Each test
 * checks both what the screens show and the rows the server stored after a save or completion.
 */
package com.tallavia.stationmaster.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.inventory.activity.BatchSelectActivity;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryAddActivity;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryDetailsActivity;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryGoodsChooseActivity;
import com.tallavia.stationmaster.ui.inventory.activity.InventoryUpdateActivity;
import com.tallavia.stationmaster.ui.inventory.fragment.InventoryFragment;
import com.tallavia.stationmaster.ui.inventory.index.InventoryIndex;
import com.tallavia.stationmaster.ui.main.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Db;
import standin.Shop;

/** The inventory tab: the stock-take sheet list and its filters, making, viewing and completing sheets. */
public class InventoryTest extends Harness {

    /** The main screen on the inventory tab (weekly sheets shown). */
    private MainActivity tab() throws Exception {
        // Logs in first, since the inventory tab needs a logged-in account.
        login();
        return inventoryTab();
    }

    private static MainActivity inventoryTab() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // No tab is tapped: the "from" extra of 1 is what lands this main screen on the inventory
        // tab.
        return start(MainActivity.class, i.putExtra("from", 1));
    }

    /** The sheet list now shown (the weekly or monthly one). */
    private static View list(MainActivity main) {
        // Walks from the main activity's fragments to InventoryIndex and then to its children. The
        // weekly and monthly lists are both InventoryFragment, and the one not hidden is the one
        // shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryIndex) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof InventoryFragment && !c.isHidden()) {
                        return c.getView();
                    }
                }
            }
        }
        throw new AssertionError("no sheet list");
    }

    private static int rows(View root) {
        RecyclerView rv = root.findViewById(R.id.mRecyclerView);
        // A list that isn't VISIBLE, or has no adapter, counts as 0 rows whatever else it holds.
        return rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(View root, int id, int pos) {
        RecyclerView rv = root.findViewById(id);
        // Scrolls first so the holder at pos is bound; findViewHolderForAdapterPosition returns
        // null for a position that isn't laid out, and the dereference would then throw.
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Picks an item of the options picker now shown. */
    private static void pick(int index) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clicks the item by index through the dialog's shadow, then settles so the screen shows
        // the pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        settle();
    }

    /** Sets the date picker now shown to a yyyy-MM-dd date and confirms. */
    private static void date(String ymd) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = ymd.split("-");
        // DatePicker months start at 0, so the month in the string is lowered by one: month 3
        // becomes 2. The day is passed unchanged.
        d.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static Intent last(Activity a) {
        Intent last = null;
        // Drains every started intent and returns the last, or null if none was started.
        for (Intent i; (i = next(a)) != null; ) {
            last = i;
        }
        return last;
    }

    /** Ticks goods rows in the chooser and confirms; the chooser finishes with RESULT_OK. */
    private static Intent chooseGoods(Intent toChooser, int... positions) {
        InventoryGoodsChooseActivity goods = start(InventoryGoodsChooseActivity.class, toChooser);
        waitFor(() -> rows(root(goods)) > 0);
        for (int p : positions) {
            row(root(goods), R.id.mRecyclerView, p).findViewById(R.id.ivIsSelect).performClick();
        }
        settle();
        // The chooser shows the number ticked in brackets, so ticking one row gives "(1)".
        assertEquals("(" + positions.length + ")", text(root(goods), R.id.tvNum));
        click(root(goods), R.id.tvConfirm);
        waitFor(goods::isFinishing);
        // The chooser's result intent is returned so the caller can hand it back to its own screen
        // with receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        return shadowOf(goods).getResultIntent();
    }

    private Map<String, Object> newest() {
        List<Map<String, Object>> t = server.db.table("reckons");
        // The newest sheet is taken as the table's last row, so this reads the row a save just
        // appended; an empty table would throw.
        return t.get(t.size() - 1);
    }

    @Test
    public void listShowsWeeklyAndMonthlySheets() throws Exception {
        MainActivity main = tab();
        View weekly = list(main);
        assertEquals(10, rows(weekly));
        View draft = row(weekly, R.id.mRecyclerView, 0);
        // Row 0 is sheet 12, a draft: the draft actions show and the complete action is hidden.
        // Row 1 is a completed sheet with 38 items worth 616.20.
        assertEquals(server.db.get("reckons", 12).get("order_num"), text(draft, R.id.tvOrderNum));
        assertEquals("粮油调味", text(draft, R.id.tvClassify));
        assertEquals(View.VISIBLE, draft.findViewById(R.id.llZancun).getVisibility());
        assertEquals(View.GONE, draft.findViewById(R.id.tvComplete).getVisibility());
        View done = row(weekly, R.id.mRecyclerView, 1);
        assertEquals("38", text(done, R.id.tvCount));
        assertEquals("616.20", text(done, R.id.tvMoney));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tvComplete).getVisibility());

        // The monthly tab shows another fragment, so list is called again rather than reusing the
        // weekly view.
        click(root(main), R.id.tvYuepan);
        View monthly = list(main);
        waitFor(() -> rows(monthly) == 3);
        assertEquals(server.db.get("reckons", 15).get("order_num"), text(row(monthly, R.id.mRecyclerView, 0), R.id.tvOrderNum));
    }

    @Test
    public void filtersNarrowTheList() throws Exception {
        MainActivity main = tab();
        View v = list(main);
        click(v, R.id.llType);
        // Type option 2 is the draft filter, which leaves 2 rows; option 1 is the completed
        // filter, which shows 10.
        row(v, R.id.rcvType, 2).performClick();
        waitFor(() -> rows(v) == 2);
        assertEquals("暂存", text(v, R.id.tvType));
        click(v, R.id.llType);
        row(v, R.id.rcvType, 1).performClick();
        waitFor(() -> rows(v) == 10 && "完成".equals(text(v, R.id.tvType)));

        click(v, R.id.llCondition);
        ((EditText) v.findViewById(R.id.etCode)).setText(String.valueOf(server.db.get("reckons", 9).get("order_num")));
        click(v, R.id.tvConfirm);
        waitFor(() -> rows(v) == 1);

        click(v, R.id.llCondition);
        // Resetting before each new condition clears the one before, so only one filter applies at
        // a time.
        click(v, R.id.tvReset);
        View panel = v.findViewById(R.id.rlPJCondition); // the rows have a tvClassify too
        click(panel, R.id.tvClassify);
        pick(1);
        assertEquals("酒水饮料", text(panel, R.id.tvClassify));
        click(v, R.id.tvConfirm);
        waitFor(() -> rows(v) == 3); // completed drinks sheets 2, 5, 9

        click(v, R.id.llCondition);
        click(v, R.id.tvReset);
        click(v, R.id.tvStartTime);
        // The start and end dates come from sheets 9 and 11, in the yyyy-MM-dd form that date
        // splits.
        date(String.valueOf(server.db.get("reckons", 9).get("date")));
        click(v, R.id.tvEndTime);
        date(String.valueOf(server.db.get("reckons", 11).get("date")));
        click(v, R.id.tvConfirm);
        waitFor(() -> rows(v) == 2); // completed 9 and 11; draft 10 lies between them
    }

    @Test
    public void makeSheetWithChosenGoodsAndBatchAndComplete() throws Exception {
        MainActivity main = tab();
        // The bar's right icon opens the add screen; last keeps the intent it started.
        click(root(main), R.id._barIvRight);
        InventoryAddActivity add = start(InventoryAddActivity.class, last(main));
        click(root(add), R.id.rlDate);
        // Tapping the date row must open a date picker, which is closed without a change.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Monthly type is set, then category option 0, shown as 粮油调味; the goods count starts at
        // 共0种商品.
        click(root(add), R.id.ivYuepan);
        click(root(add), R.id.rlClassify);
        pick(0);
        assertEquals("粮油调味", text(root(add), R.id.tvClassify));
        waitFor(() -> "共0种商品".equals(text(root(add), R.id.tvGoodsCount)));
        click(root(add), R.id.llChooseGoods);
        Intent toChooser = last(add);
        // The chooser is opened with the chosen category's id, 1.
        assertEquals(1, toChooser.getIntExtra("category_id", 0));
        Intent chosen = chooseGoods(toChooser, 0);
        // Choosing goods already stores one line on the server under reckon_id 0, before any sheet
        // exists; completing later leaves none there.
        assertEquals(1, server.db.where("reckon_lines", "reckon_id", 0).size());

        // The chooser ran as its own screen, so its result is handed to the add screen by hand.
        shadowOf(add).receiveResult(toChooser, Activity.RESULT_OK, chosen);
        waitFor(() -> "共1种商品".equals(text(root(add), R.id.tvGoodsCount)));
        // The station stock is read before counting, so the expected shown and saved values can be
        // built from it.
        long stock = Shop.stock(server.db, 1, 1);
        View goods = row(root(add), R.id.mRecyclerView, 0);
        assertEquals(stock + "袋", text(goods, R.id.tvStock));
        click(goods, R.id.tvAddBatch);
        // After tvAddBatch the goods row's batch list has a row at position 2, and that row is the
        // one edited here.
        View batch = row(goods, R.id.mRecyclerView, 2);
        batch.findViewById(R.id.llBatch).performClick();
        Intent toBatches = last(add);
        BatchSelectActivity batches = start(BatchSelectActivity.class, toBatches);
        waitFor(() -> rows(root(batches)) > 0);
        String picked = text(row(root(batches), R.id.mRecyclerView, 0), R.id.tvBatch);
        row(root(batches), R.id.mRecyclerView, 0).performClick();
        assertTrue(batches.isFinishing());
        // Hands the batch chosen on the batch screen back to the add screen.
        returnResult(batches, add, toBatches);
        // The rows are found again because handing back the result can rebind the holders.
        batch = row(row(root(add), R.id.mRecyclerView, 0), R.id.mRecyclerView, 2);
        assertEquals(picked, text(batch, R.id.tvBatch));
        ((EditText) batch.findViewById(R.id.etOutCount)).setText("5");
        // Counting 5 on the new batch raises the goods total to stock plus 5: a stock of 20 would
        // show "25袋".
        assertEquals((stock + 5) + "袋", text(row(root(add), R.id.mRecyclerView, 0), R.id.tvCount));

        click(root(add), R.id.tvComplete);
        // There were 15 sheets, so 16 means the new sheet is saved.
        waitFor(() -> server.db.table("reckons").size() == 16);
        assertEquals(MainActivity.class.getName(), last(add).getComponent().getClassName());
        Map<String, Object> sh = newest();
        // Status 1 is the completed state; diff_count 5 is the count minus the stock it began
        // from.
        assertEquals(1L, Db.asLong(sh.get("status")));
        assertEquals(1L, Db.asLong(sh.get("types")));
        assertEquals(stock + 5, Db.asLong(sh.get("count")));
        assertEquals(5L, Db.asLong(sh.get("diff_count")));
        // Completing writes the count back as the station's stock.
        assertEquals(stock + 5, Shop.stock(server.db, 1, 1));
        // Completing also removes the lines stored under reckon_id 0 while goods were chosen.
        assertTrue(server.db.where("reckon_lines", "reckon_id", 0).isEmpty());
    }

    @Test
    public void newSheetKeptAsDraftIsListedAsADraft() throws Exception {
        MainActivity main = tab();
        click(root(main), R.id._barIvRight);
        InventoryAddActivity add = start(InventoryAddActivity.class, last(main));
        click(root(add), R.id.rlClassify);
        pick(0);
        click(root(add), R.id.llChooseGoods);
        Intent toChooser = last(add);
        shadowOf(add).receiveResult(toChooser, Activity.RESULT_OK, chooseGoods(toChooser, 0));
        waitFor(() -> "共1种商品".equals(text(root(add), R.id.tvGoodsCount)));

        click(root(add), R.id.tvZancun);
        waitFor(() -> server.db.table("reckons").size() == 16);
        assertEquals(MainActivity.class.getName(), last(add).getComponent().getClassName());
        // Saving as a draft stores status 0.
        assertEquals(0L, Db.asLong(newest().get("status")));
        // A fresh main screen on the inventory tab lists the new draft at the top, with the draft
        // actions shown.
        View sheet = row(list(inventoryTab()), R.id.mRecyclerView, 0);
        assertEquals(newest().get("order_num"), text(sheet, R.id.tvOrderNum));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llZancun).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvComplete).getVisibility());
    }

    @Test
    public void sheetWithoutCategoryOrGoodsIsRefused() throws Exception {
        login();
        InventoryAddActivity add = start(InventoryAddActivity.class);
        click(root(add), R.id.llChooseGoods);
        // With no category, choosing goods only shows a toast and starts nothing.
        assertEquals("请选择盘点分类", toast());
        assertNull(next(add));
        click(root(add), R.id.tvZancun);
        // The second toast comes from the draft button, which is refused for the same reason.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请选择盘点分类", toast());

        click(root(add), R.id.rlClassify);
        pick(0);
        click(root(add), R.id.tvComplete);
        // With a category but no goods, completing is refused, and the sheet count stays at 15.
        waitFor(() -> "请选择盘点商品".equals(toast()));
        assertNull(next(add));
        assertEquals(15, server.db.table("reckons").size());
    }

    @Test
    public void completedSheetShowsItsCounts() throws Exception {
        MainActivity main = tab();
        // The complete action on row 1 opens that sheet's details, with id 11.
        row(list(main), R.id.mRecyclerView, 1).findViewById(R.id.tvComplete).performClick();
        Intent open = last(main);
        assertEquals(11, open.getIntExtra("id", 0));
        InventoryDetailsActivity d = start(InventoryDetailsActivity.class, open);
        assertEquals("周盘", text(root(d), R.id.tvType));
        assertEquals("日用百货", text(root(d), R.id.tvClassify));
        assertEquals(server.db.get("reckons", 11).get("date"), text(root(d), R.id.tvDate));
        assertEquals("仓库整理后复盘", text(root(d), R.id.tvRemark));
        assertEquals("王站长", text(root(d), R.id.tvOperator));
        assertEquals(2, rows(root(d)));
        View goods = row(root(d), R.id.mRecyclerView, 0);
        // The goods row shows a stock of 15 and a count of 16; its first batch has a stock of 6.
        assertEquals("15提", text(goods, R.id.tvStock));
        assertEquals("16提", text(goods, R.id.tvCount));
        assertEquals("6提", text(row(goods, R.id.mRecyclerView, 0), R.id.tvStock));
    }

    @Test
    public void editDraftAddGoodsAndComplete() throws Exception {
        MainActivity main = tab();
        // The draft action on row 0 opens the update screen for sheet 12.
        row(list(main), R.id.mRecyclerView, 0).findViewById(R.id.tvZancun).performClick();
        Intent open = last(main);
        assertEquals(12, open.getIntExtra("id", 0));
        InventoryUpdateActivity up = start(InventoryUpdateActivity.class, open);
        assertEquals("粮油调味", text(root(up), R.id.tvClassify));
        assertEquals("共3种商品", text(root(up), R.id.tvGoodsCount));

        click(root(up), R.id.llChooseGoods);
        Intent toChooser = last(up);
        // The chooser opened from the update screen carries the sheet's id.
        assertEquals(12, toChooser.getIntExtra("id", 0));
        // Ticking chooser row 2 adds a fourth goods line to the three already there.
        shadowOf(up).receiveResult(toChooser, Activity.RESULT_OK, chooseGoods(toChooser, 2));
        waitFor(() -> "共4种商品".equals(text(root(up), R.id.tvGoodsCount)));

        View rice = row(root(up), R.id.mRecyclerView, 0);
        ((EditText) row(rice, R.id.mRecyclerView, 0).findViewById(R.id.etOutCount)).setText("3");
        assertEquals("23袋", text(rice, R.id.tvCount));
        click(root(up), R.id.tvComplete);
        waitFor(() -> Db.asLong(server.db.get("reckons", 12).get("status")) == 1);
        assertEquals(MainActivity.class.getName(), last(up).getComponent().getClassName());
        // Completing stores all four goods lines under sheet 12.
        assertEquals(4, server.db.where("reckon_lines", "reckon_id", 12).size());
        // the station's stock of the rice, batch by batch, is now what was counted
        Map<String, Object> line = server.db.where("reckon_lines", "reckon_id", 12).get(0);
        // The first stock_set entry of each saved batch is its counted value. It must equal the
        // stock of the station batch with the same product_date; with no match, stock stays 0.
        for (Object o : (List<?>) line.get("batch_set")) {
            Map<?, ?> b = (Map<?, ?>) o;
            long counted = Db.asLong(((List<?>) b.get("stock_set")).get(0));
            long stock = 0;
            for (Map<String, Object> sb : Shop.batches(server.db, 1, 1)) {
                if (sb.get("product_date").equals(b.get("product_date"))) {
                    stock = Db.asLong(sb.get("stock"));
                }
            }
            assertEquals(counted, stock);
        }
    }

    @Test
    public void draftStaysEditableAndCompletedSheetDoesNot() throws Exception {
        login();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InventoryUpdateActivity.class);
        // Sheet 10 is a draft, so it opens editable.
        i.putExtra("id", 10);
        InventoryUpdateActivity up = start(InventoryUpdateActivity.class, i);
        ((EditText) root(up).findViewById(R.id.etBeizhu)).setText("再看一遍");
        click(root(up), R.id.tvZancun);
        // Saving as a draft stores the new remark, keeps status 0 and returns to the main screen.
        waitFor(() -> "再看一遍".equals(server.db.get("reckons", 10).get("remark")));
        assertEquals(0L, Db.asLong(server.db.get("reckons", 10).get("status")));
        assertEquals(MainActivity.class.getName(), last(up).getComponent().getClassName());

        // The same update screen is used again to complete the sheet; last then drains the intent
        // back to the main screen.
        click(root(up), R.id.tvComplete);
        waitFor(() -> Db.asLong(server.db.get("reckons", 10).get("status")) == 1);
        last(up);
        // Once the sheet is completed, saving as a draft is refused with a toast, nothing starts
        // and the status stays 1.
        click(root(up), R.id.tvZancun);
        waitFor(() -> "盘点单已完成，不能修改".equals(toast()));
        assertNull(next(up));
        assertEquals(1L, Db.asLong(server.db.get("reckons", 10).get("status")));

        // Sheet 10 sits at row 2 of the weekly list and now shows the complete action.
        View sheet10 = row(list(inventoryTab()), R.id.mRecyclerView, 2);
        assertEquals(server.db.get("reckons", 10).get("order_num"), text(sheet10, R.id.tvOrderNum));
        assertEquals(View.VISIBLE, sheet10.findViewById(R.id.tvComplete).getVisibility());
    }
}
