/*
 * Drives the payment screen end to end. payScreen places a buy-now order through
 * OrderConfirmActivity, takes the newest row of the server's orders table, and opens PayActivity
 * with the intent the confirm screen started. Each test picks a payment method, taps pay, and then
 * checks the order row, the account balance and the screen opened next. WeChat results are fed in
 * by building WXPayEntryActivity and calling onResp, and payment on the server side is applied
 * with PaymentService.markOrderPaid.
 */
package com.tallavia.stationmaster.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.ui.home.activity.CouponAvailableActivity;
import com.tallavia.stationmaster.ui.home.activity.OrderConfirmActivity;
import com.tallavia.stationmaster.ui.home.activity.PayActivity;
import com.tallavia.stationmaster.ui.my.activity.BalanceActivity;
import com.tallavia.stationmaster.ui.order.activity.MyOrderActivity;
import com.tallavia.stationmaster.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.PaymentService;
import standin.Db;

/** Paying an order on PayActivity: by balance, WeChat, Alipay, someone else's QR scan, with a coupon. */
public class PayTest extends Harness {

    /**
     * status() and the pay_type checks read this map after the app acts and expect the updated
     * values.
     */
    private Map<String, Object> order;

    /** Buys count of the SKU at once (as "buy now" does) and opens the payment screen of that order. */
    private PayActivity payScreen(int sku, int count) {
        // types 1 with a SKU id and a count is the buy-now form of the confirm screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        i.putExtra("types", 1);
        i.putExtra("center_sku_id", sku);
        i.putExtra("count", count);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, i);
        click(confirm.getWindow().getDecorView(), R.id.tvPay);
        // The confirm screen finishes once the order is placed, and only after that is the newest
        // orders row this test's order.
        waitFor(confirm::isFinishing);
        // The last row by index is taken as the new order, which holds only while nothing else
        // inserts orders during the test.
        order = server.db.table("orders").get(server.db.table("orders").size() - 1);
        return start(PayActivity.class, next(confirm));
    }

    /**
     * Reads the balance straight from the server's accounts table by id. The tests pair login()
     * with account 1 and the second seed login with account 2.
     */
    private double balance(int account) {
        return Db.asDouble(server.db.get("accounts", account).get("balance"));
    }

    private long status() {
        return Db.asLong(order.get("status"));
    }

    private static void assertOpened(Class<?> cls, Activity from) {
        Intent i = next(from);
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    /** Plays WeChat handing its payment result to the app's entry activity. */
    private static WXPayEntryActivity weChatAnswers(int errCode) {
        // Builds the entry activity and calls onResp directly, skipping handleIntent. A new
        // PayResp reports the pay command type, so it takes the pay branch.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        settle();
        return entry;
    }

    @Test
    public void balancePaysTheOrderAndTheHistoryShowsIt() throws Exception {
        login();
        PayActivity pay = payScreen(3, 2);
        View root = pay.getWindow().getDecorView();
        // Two of SKU 3 come to 164.00, so one unit is 82.00, and the balance before paying is
        // 2000.00.
        assertEquals("164.00", text(root, R.id.tvTotalMoney));
        assertEquals("2000.00", text(root, R.id.tvBalance));

        click(root, R.id.llYue);
        click(root, R.id.tvPay);
        waitFor(pay::isFinishing);
        assertEquals(1, status());
        // 2000 minus 164 gives 1836, so the balance payment took exactly the order total.
        assertEquals(1836.0, balance(1), 0.001);
        assertOpened(MyOrderActivity.class, pay);

        BalanceActivity history = start(BalanceActivity.class);
        View b = history.getWindow().getDecorView();
        assertEquals("1836.00", text(b, R.id.tvBalance));
        RecyclerView list = b.findViewById(R.id.mRecyclerView);
        // Row 0 of the history is the payment just made, shown as the negative of the order total.
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("下单付款", text(top, R.id.tvTypes));
        assertEquals("-164.00", text(top, R.id.tvJine));
        assertEquals("订单号:" + order.get("order_num"), text(top, R.id.tvOrderNum));
    }

    @Test
    public void aBalanceTooSmallIsRefused() throws Exception {
        // This account holds 5.00, less than one unit at 82.00, so the server refuses. The order
        // stays unpaid and the screen stays open.
        login("13800000002", "654321");
        PayActivity pay = payScreen(3, 1);
        click(pay.getWindow().getDecorView(), R.id.tvPay);
        waitFor(() -> "余额不足，请先充值".equals(toast()));
        assertEquals(0, status());
        assertEquals(5.0, balance(2), 0.001);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatRunsUpToTheSdkAndItsResultComesThroughTheEntryActivity() throws Exception {
        login();
        PayActivity pay = payScreen(3, 1);
        View root = pay.getWindow().getDecorView();
        click(root, R.id.rlWechart);
        click(root, R.id.tvPay);
        // no WeChat app on this device
        waitFor(() -> "您的微信版本不支持支付".equals(toast()));
        // The payment method is stored on the order before the SDK step: pay_type 1 here for
        // WeChat and 2 below for Alipay.
        assertEquals(1L, Db.asLong(order.get("pay_type")));
        assertEquals(0, status());

        // Cancel and other error codes reach the open payment screen through PayListenerUtils,
        // which shows a toast and leaves the screen open.
        WXPayEntryActivity entry = weChatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        assertEquals("用户取消支付", toast());
        assertFalse(pay.isFinishing());
        weChatAnswers(PayResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", toast());
        assertFalse(pay.isFinishing());
        assertEquals(0, status());

        // WeChat's server tells ours, then the app hears of it
        PaymentService.markOrderPaid(server.db, order.get("id"));
        // With the row already paid, ERR_OK finishes the payment screen and opens the order list.
        weChatAnswers(PayResp.ErrCode.ERR_OK);
        assertTrue(pay.isFinishing());
        assertOpened(MyOrderActivity.class, pay);
        assertEquals(1, status());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        login();
        PayActivity pay = payScreen(3, 1);
        View root = pay.getWindow().getDecorView();
        click(root, R.id.rlZhifubao);
        click(root, R.id.tvPay);
        // no Alipay here: it answers "not paid"
        waitFor(() -> "用户取消支付".equals(toast()));
        assertEquals(2L, Db.asLong(order.get("pay_type")));
        assertEquals(0, status());
        // The balance stays at 2000, so a failed Alipay attempt charges nothing else.
        assertEquals(2000.0, balance(1), 0.001);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void someoneElsePaysByQrCodeWhileTheScreenPolls() throws Exception {
        login();
        PayActivity pay = payScreen(3, 1);
        View root = pay.getWindow().getDecorView();
        // The tag reveals the options for paying by someone else's scan, and the QR choices are
        // among them.
        click(root, R.id.llOtherPayTag);
        assertEquals(View.VISIBLE, root.findViewById(R.id.llOtherPayType).getVisibility());
        click(root, R.id.rlTarenWechart);
        click(root, R.id.tvPay);
        // The QR dialog appears only after a server round trip, so the test waits for it before
        // asserting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("微信", ((TextView) qr.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable() instanceof BitmapDrawable);

        // the poll runs every 2 s and hears "unpaid"
        long until = System.currentTimeMillis() + 4500;
        // Waits 4.5 s of real time while waitFor keeps running the main looper. After that the
        // order must still be unpaid and the dialog still open.
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(qr.isShowing());
        assertFalse(pay.isFinishing());
        assertEquals(0, status());

        // paid while the payer's screen was away: the poll starts again when it comes back
        ActivityController<?> screen = controller(pay);
        // Uses the controller Harness kept for this screen, so the order is paid while the screen
        // is stopped.
        screen.pause().stop();
        PaymentService.markOrderPaid(server.db, order.get("id"));
        screen.restart().resume();
        Thread.sleep(4500); // two checks queue up and both hear "paid"
        waitFor(pay::isFinishing);
        settle();
        assertFalse(qr.isShowing());
        assertOpened(MyOrderActivity.class, pay);
        // assertOpened already took the started intent, so null here means the order list was
        // started only once, even though two checks heard "paid".
        assertNull(next(pay));
    }

    @Test
    public void aCouponLowersTheAmountDue() throws Exception {
        login();
        PayActivity pay = payScreen(3, 2);
        View root = pay.getWindow().getDecorView();
        // One coupon applies to this 164.00 order.
        assertEquals("（您有1张优惠券可用）", text(root, R.id.tvKeyongCoupon));

        click(root, R.id.rlCoupon);
        // The coupon list is started for a result, so its choice comes back only through
        // returnResult below.
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(CouponAvailableActivity.class.getName(), asked.intent.getComponent().getClassName());
        CouponAvailableActivity coupons = start(CouponAvailableActivity.class, asked.intent);
        RecyclerView list = coupons.findViewById(R.id.mRecyclerView);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("满100减10元", text(first, R.id.tvType));
        // Tapping the first row's button picks that coupon and finishes the list screen.
        click(first, R.id.tvGet);
        assertTrue(coupons.isFinishing());
        returnResult(coupons, pay, asked.intent);
        // 164.00 less the 10.00 shown for the coupon is 154.00, and the same figure is written to
        // the order's pay_price.
        waitFor(() -> "154.00".equals(text(root, R.id.tvTotalMoney)));
        assertEquals("-¥10.00", text(root, R.id.tvCoupon));
        assertEquals(154.0, Db.asDouble(order.get("pay_price")), 0.001);

        click(root, R.id.tvPay);
        waitFor(pay::isFinishing);
        // 2000 minus the discounted 154 leaves 1846, and the account's coupon row 1 is marked
        // used.
        assertEquals(1846.0, balance(1), 0.001);
        assertEquals(true, server.db.get("account_coupons", 1).get("used"));
    }
}
