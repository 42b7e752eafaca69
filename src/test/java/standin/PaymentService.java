package standin;

import java.util.Map;

/**
 * The payment services' confirmations, which only tests give: a payment made away from the device
 * (WeChat, Alipay, someone else scanning the QR code, a recharge) is marked paid here and nowhere
 * else; the stand-in server itself answers such payments unpaid.
 */
public class PaymentService {

    /** Confirms an order's payment: the server books it as it books a balance payment. */
    public static void markOrderPaid(Db db, Object orderId) {
        CartPayApi.orderPaid(db, orderId);
    }

    /**
     * Confirms a recharge paid by WeChat or Alipay: the credited amount goes onto the balance
     * (logged as a WeChat or Alipay recharge) and a message types 2 tells of it. Does nothing for
     * an unknown or already paid recharge.
     */
    public static void markRechargePaid(Db db, Object rechargeId) {
        Map<String, Object> rc = db.get("recharges", rechargeId);
        if (rc == null || Db.asLong(rc.get("status")) == 1) {
            return;
        }
        Map<String, Object> a = db.get("accounts", rc.get("account_id"));
        rc.put("status", 1);
        rc.put("pay_time", Shop.now());
        boolean wx = Db.asLong(rc.get("pay_type")) == 1;
        double price = Db.asDouble(rc.get("price"));
        double real = Db.asDouble(rc.get("real"));
        Shop.balance(db, a, real, wx ? "微信充值" : "支付宝充值");
        CartPayApi.tagLog(db, wx ? 0 : 1, "order_num", rc.get("order_num"));
        String gift = real > price ? "，赠送" + Db.money(real - price) + "元" : "";
        Shop.message(db, a.get("id"), 2, "充值成功",
                "您充值的" + Db.money(price) + "元已到账" + gift + "，当前余额" + Db.money(Db.asDouble(a.get("balance"))) + "元。",
                rc.get("id"));
    }

}
