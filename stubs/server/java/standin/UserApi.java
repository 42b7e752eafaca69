/*
 * Stand-in backend: the user centre — the station master's profile and shop location, head
 * photo, delivery address, and the app's newest version with its download.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.Db.asLong;
import static standin.Db.row;

class UserApi {

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("GET", "/app0/personinfo/", r -> {
            Map<String, Object> a = r.account();
            Map<String, Object> m = market(db, a);
            return row("head_photo", a.get("head_photo"), "name", a.get("name"), "mobile", a.get("mobile"),
                    "market_name", m.get("name"), "place1", m.get("place1"), "place2", m.get("place2"),
                    "place3", m.get("place3"), "address", fullAddress(m), "lng", m.get("lng"), "lat", m.get("lat"));
        });
        s.on("POST", "/app0/changelnglat/", r -> {
            Map<String, Object> m = market(db, r.account());
            if (r.str("lng") == null || r.str("lat") == null) {
                throw new StandInServer.ApiError("定位失败，请重新获取");
            }
            m.put("lng", r.dbl("lng", 0));
            m.put("lat", r.dbl("lat", 0));
            return null;
        });
        s.on("POST", "/app0/changeheadphoto/", r -> {
            String image = r.str("image");
            if (image == null) {
                throw new StandInServer.ApiError("请选择头像");
            }
            r.account().put("head_photo", image);
            return null;
        });
        s.on("GET", "/app0/myaddress/", r -> {
            Map<String, Object> m = market(db, r.account());
            return row("name", m.get("contact"), "mobile", m.get("mobile"), "address", fullAddress(m));
        });
        s.on("GET", "/app/androidset/", r -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : db.where("app_versions", "point", r.num("point", 0))) {
                if (newest == null || asLong(v.get("versionCode")) > asLong(newest.get("versionCode"))) {
                    newest = v;
                }
            }
            if (newest == null) {
                return row("versionCode", 0, "versionStr", "", "updateContent", "");
            }
            return row("versionCode", asLong(newest.get("versionCode")), "versionStr", newest.get("versionStr"),
                    "updateContent", newest.get("updateContent"));
        });
        byte[] apk = placeholderApk();
        s.on("GET", "/static/down/market.apk", r -> new StandInServer.Raw(200, "application/vnd.android.package-archive", apk));
    }

    static Map<String, Object> market(Db db, Map<String, Object> account) {
        return db.must("markets", account.get("market_id"), "服务站不存在");
    }

    /** The market's address as shown: province, city, district and street. */
    static String fullAddress(Map<String, Object> m) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"place1", "place2", "place3", "address"}) {
            if (m.get(k) != null) {
                b.append(m.get(k));
            }
        }
        return b.toString();
    }

    /** A small zip (the shape of an APK) with one text entry, standing for the app's package. */
    private static byte[] placeholderApk() {
        StringBuilder text = new StringBuilder();
        while (text.length() < 4000) {
            text.append("stand-in package of the station app; it is not installable.\n");
        }
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bo);
            ZipEntry e = new ZipEntry("README.txt");
            e.setMethod(ZipEntry.STORED);
            e.setSize(body.length);
            CRC32 crc = new CRC32();
            crc.update(body);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(body);
            zip.closeEntry();
            zip.close();
            return bo.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
