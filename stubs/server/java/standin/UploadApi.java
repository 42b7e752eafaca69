/*
 * Stand-in backend: photo uploads. The app asks POST /app/qiniutoken/ for a key and an upload token,
 * uploads the file with the Qiniu SDK (7.5.2), then uses data.url + "/" + data.name as the picture's
 * address. This server plays the upload host too (the app's Uploadutil points the SDK here).
 *
 * What the SDK needs (from its classes):
 * - token: "<ak>:<sign>:<url-safe base64 of a JSON put policy>"; UpToken.parse wants exactly three
 *   ':' parts and a policy with a non-empty "scope" and a non-zero int "deadline", else it fails the
 *   upload locally ("invalid token"). A "returnUrl" in the policy changes its retry rules; none here.
 * - files up to Configuration.putThreshold (4 MB by default) go by form upload: POST to the zone's
 *   up host with no path ("http://<host>/" with useHttps(false)), multipart/form-data with fields
 *   "key", "token", "crc32" (the file's CRC32 in decimal) and the part "file" (filename = key).
 * - success = ResponseInfo.isOK(): HTTP 200, a body whose Content-Type is application/json that
 *   parses as a JSON object, and no error (the X-Reqid header is not needed when the body is JSON).
 *   Qiniu answers {"key", "hash"}; on failure a non-200 status with {"error": "..."}.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.Db.row;

class UploadApi {

    private static final String ACCESS_KEY = "standin";
    private static final String SECRET_KEY = "standin-upload-secret";
    private static final String BUCKET = "standin";

    static void register(StandInServer s) {
        Db db = s.db;
        s.on("POST", "/app/qiniutoken/", r -> {
            String name = r.str("name", "image").replaceAll("[^A-Za-z0-9._-]", "");
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_" + name;
            String policy = StandInServer.GSON.toJson(row("scope", BUCKET + ":" + key,
                    "deadline", System.currentTimeMillis() / 1000 + 3600));
            String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
            String token = ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
            return row("name", key, "token", token, "url", r.server.baseUrl() + "/files");
        });
        // the form upload of the SDK
        s.on("POST", "/", r -> {
            Map<String, byte[]> parts = multipart(r);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
            byte[] file = parts.get("file");
            String[] t = token.split(":");
            if (t.length != 3 || !t[1].equals(sign(t[2]))) {
                return answer(401, row("error", "bad token"));
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                return answer(401, row("error", "expired token"));
            }
            String scope = policy.get("scope").getAsString();
            if (key == null && scope.startsWith(BUCKET + ":")) {
                key = scope.substring(BUCKET.length() + 1);
            }
            if (key == null || !(scope.equals(BUCKET) || scope.equals(BUCKET + ":" + key))) {
                return answer(403, row("error", "key doesn't match with scope"));
            }
            if (file == null) {
                return answer(400, row("error", "file is not specified in multipart"));
            }
            db.files.put(key, file);
            return answer(200, row("key", key, "hash", etag(file)));
        });
    }

    private static StandInServer.Raw answer(int status, Map<String, Object> body) {
        return new StandInServer.Raw(status, "application/json",
                StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The storage's content hash of a small file: 0x16 then the SHA-1, url-safe base64. */
    private static String etag(byte[] data) throws Exception {
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] out = new byte[sha.length + 1];
        out[0] = 0x16;
        System.arraycopy(sha, 0, out, 1, sha.length);
        return b64(out);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        int bi = r.contentType.indexOf("boundary=");
        if (bi < 0) {
            return parts;
        }
        String boundary = r.contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int ni = head.indexOf("name=\"");
            if (ni >= 0) {
                String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
                int from = headEnd + 4;
                int to = next - 2; // CRLF before the next boundary
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
