/* Stand-in backend: login by SMS code or password, push registration, logout, and the agreement pages. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static standin.Db.row;

class LoginApi {

    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("POST", "/app/loginsendsmscode/", r -> {
            String mobile = r.str("mobile", "");
            if (account(db, mobile) == null) {
                throw new StandInServer.ApiError("该手机号未开通站长账号");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.smsCodes.put(mobile, code);
            // the SMS stand-in: the code goes to the console
            System.out.println("[SMS] code for " + mobile + ": " + code);
            return null;
        });
        s.on("POST", "/app/loginbysms/", r -> {
            String mobile = r.str("mobile", "");
            String code = db.smsCodes.get(mobile);
            if (code == null || !code.equals(r.str("code"))) {
                throw new StandInServer.ApiError("验证码错误");
            }
            db.smsCodes.remove(mobile);
            return login(db, account(db, mobile));
        });
        s.on("POST", "/app/loginbypassword/", r -> {
            Map<String, Object> a = account(db, r.str("mobile", ""));
            if (a == null || !String.valueOf(a.get("password")).equals(r.str("password"))) {
                throw new StandInServer.ApiError("手机号或密码错误");
            }
            return login(db, a);
        });
        s.on("POST", "/app0/auroraregid/", r -> {
            r.account().put("reg_id", r.str("reg_id", ""));
            return null;
        });
        s.on("POST", "/app0/unlogin/", r -> {
            db.tokens.remove(r.token());
            return null;
        });
        s.on("GET", "/app/xieyi/", r -> page("用户协议", "本协议是站长与平台之间关于使用站长端服务的约定。登录即表示同意本协议。"));
        s.on("GET", "/app/yinsi/", r -> page("隐私政策", "平台仅为提供订货、支付与配送服务收集必要的信息，不会向第三方出售个人信息。"));
    }

    private static Map<String, Object> account(Db db, String mobile) {
        for (Map<String, Object> a : db.table("accounts")) {
            if (mobile.equals(a.get("mobile"))) {
                return a;
            }
        }
        return null;
    }

    private static Object login(Db db, Map<String, Object> a) {
        String token = UUID.randomUUID().toString();
        db.tokens.put(token, a.get("id"));
        return row("marketID", a.get("market_id"), "centerID", a.get("center_id"), "mobile", a.get("mobile"),
                "head_photo", a.get("head_photo"), "name", a.get("name"), "jwtoken", token);
    }

    private static StandInServer.Raw page(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        return new StandInServer.Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
