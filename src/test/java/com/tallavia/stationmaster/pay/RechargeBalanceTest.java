/*
 * Drives the balance pages through Robolectric against server.db, checking both what the screens
 * show and the rows they leave behind. balance() and lastRecharge() read account 1 and the newest
 * recharge row, and row() returns an already laid-out list item. Each test logs in first. The
 * recharge tests open RechargeActivity with the intent the calling page started for a result,
 * because that page's start is only recorded. The WeChat test also plays WeChat's callback through
 * WXPayEntryActivity and hands the result back to PayActivity, while the history test rebuilds the
 * day's totals from balance_log.
 */
package com.tallavia.stationmaster.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.my.activity.RechargeActivity;
import com.tallavia.stationmaster.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.PaymentService;
import standin.Db;

/** Recharging the balance (WeChat, Alipay; from the balance and pay pages) and the balance history. */
public class RechargeBalanceTest extends Harness {

    private double balance() {
        // Account 1 is the account whose orders and balance log these tests read, and its balance
        // starts at 2000 here.
        return Db.asDouble(server.db.get("accounts", 1).get("balance"));
    }

    private Map<String, Object> lastRecharge() {
        List<Map<String, Object>> all = server.db.table("recharges");
        // Takes the newest recharge to be the last row of the table, so the table must be appended
        // in order; an empty table throws.
        return all.get(all.size() - 1);
    }

    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // already on screen work here, with no scrolling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aPresetRechargedByAlipayStaysUnpaid() throws Exception {
        login();
        BalanceActivity balancePage = start(BalanceActivity.class);
        click(balancePage.getWindow().getDecorView(), R.id.llRecharge);
        // The balance page asks for RechargeActivity with startActivityForResult, which
        // Robolectric only records, so the test starts that intent itself.
        ShadowActivity.IntentForResult asked = shadowOf(balancePage).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), asked.intent.getComponent().getClassName());

        RechargeActivity recharge = start(RechargeActivity.class, asked.intent);
        View root = recharge.getWindow().getDecorView();
        assertEquals("500", text(row(root, 0), R.id.tvRecharge));
        assertEquals("到账510元", text(row(root, 0), R.id.tvGain));
        // The second preset fills the amount field with 1000 rather than paying straight away.
        row(root, 1).performClick();
        settle();
        assertEquals("1000", text(root, R.id.etAmount));
        click(root, R.id.rlZhifubao);
        click(root, R.id.tvCommit);
        // no Alipay here: it answers "not paid"
        waitFor(() -> "用户取消支付".equals(toast()));
        // The order is stored before payment: price 1000, pay_type 2 for Alipay (1 is WeChat in
        // the next test), status 0, and the balance is still 2000.
        assertEquals(1000.0, Db.asDouble(lastRecharge().get("price")), 0.001);
        assertEquals(2L, Db.asLong(lastRecharge().get("pay_type")));
        assertEquals(0L, Db.asLong(lastRecharge().get("status")));
        assertEquals(2000.0, balance(), 0.001);
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aWeChatRechargeFromThePayPageReturnsThereWithTheNewBalance() throws Exception {
        login();
        Map<String, Object> order = null;
        for (Map<String, Object> o : server.db.where("orders", "account_id", 1)) {
            if ("yaohuo".equals(o.get("kind")) && Db.asLong(o.get("status")) == 0) {
                order = o;
            }
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        i.putExtra("m_total_order_id", (int) Db.asLong(order.get("id")));
        i.putExtra("from", 0);
        PayActivity pay = start(PayActivity.class, i);
        View payRoot = pay.getWindow().getDecorView();
        assertEquals("2000.00", text(payRoot, R.id.tvBalance));
        click(payRoot, R.id.tvChongzhi);
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), asked.intent.getComponent().getClassName());

        RechargeActivity recharge = start(RechargeActivity.class, asked.intent);
        View root = recharge.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.etAmount)).setText("300");
        click(root, R.id.tvCommit);
        // WeChat is the default; there is no WeChat app on this device
        waitFor(() -> "您的微信版本不支持支付".equals(toast()));
        assertEquals(300.0, Db.asDouble(lastRecharge().get("price")), 0.001);
        assertEquals(1L, Db.asLong(lastRecharge().get("pay_type")));
        assertEquals(2000.0, balance(), 0.001);

        // WeChat's server tells ours, then WeChat hands the app its result
        PaymentService.markRechargePaid(server.db, lastRecharge().get("id"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        // ERR_OK after the server has marked the recharge paid makes the recharge page finish with
        // RESULT_OK.
        entry.onResp(resp);
        settle();
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // the order on the pay page is not paid by that
        assertFalse(pay.isFinishing());
        // A recharge only raises the balance, so the order being paid keeps status 0.
        assertEquals(0L, Db.asLong(order.get("status")));

        // Delivering the recharge result makes the pay page reload the balance: 2000 + 300 =
        // 2300.00.
        returnResult(recharge, pay, asked.intent);
        waitFor(() -> "2300.00".equals(text(payRoot, R.id.tvBalance)));
    }

    private void pickDate(View page, int id, String day) {
        click(page, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // day is "yyyy-MM-dd": characters 0–3 give the year, 5–6 the month (less 1, since
        // DatePicker months start at 0) and 8–9 the day.
        picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1,
                Integer.parseInt(day.substring(8, 10)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theHistoryShowsTheBalanceAndTheEntriesOfADateRange() throws Exception {
        login();
        BalanceActivity page = start(BalanceActivity.class);
        View root = page.getWindow().getDecorView();
        assertEquals("2000.00", text(root, R.id.tvBalance));
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        List<Map<String, Object>> log = server.db.where("balance_log", "account_id", 1);
        // The first page of the history holds at most 10 entries.
        assertEquals(Math.min(10, log.size()), list.getAdapter().getItemCount());

        // the day of the first entry, a WeChat recharge
        Map<String, Object> first = log.get(0);
        // The first 10 characters of create_time are the day in the same form pickDate expects.
        String day = String.valueOf(first.get("create_time")).substring(0, 10);
        pickDate(root, R.id.llStartTime, day);
        pickDate(root, R.id.llEndTime, day);
        assertEquals(day, text(root, R.id.tvStartTime));
        assertEquals(day, text(root, R.id.tvEndTime));
        double in = 0;
        double out = 0;
        int count = 0;
        // Credits add to in and debits to out as positive amounts: a day with +300 and −14.40
        // gives in 300.00 and out 14.40.
        for (Map<String, Object> l : log) {
            if (String.valueOf(l.get("create_time")).startsWith(day)) {
                count++;
                double p = Db.asDouble(l.get("price"));
                in += Math.max(p, 0);
                out -= Math.min(p, 0);
            }
        }
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(String.format("充值 ￥ %.2f", in), text(root, R.id.tvRecharge));
        assertEquals(String.format("支出 ￥ %.2f", out), text(root, R.id.tvOut));
        // The list shows the day's entries in reverse log order, so the day's first entry sits at
        // the last position.
        View entry = list.findViewHolderForAdapterPosition(count - 1).itemView;
        assertEquals("微信充值", text(entry, R.id.tvTypes));
        assertEquals(String.format("+%.2f", Db.asDouble(first.get("price"))), text(entry, R.id.tvJine));
        assertEquals("充值单号：" + first.get("order_num"), text(entry, R.id.tvOrderNum));
    }
}
