// The working replacement of the app's HTTP server, for runs and tests on this machine: one reply,
// either a JSON object with ret and message or the bytes of a file.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reply. JSON replies keep their fields in the order they were put. */
public class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public int status = 200;
    public final Map<String, Object> json;
    public final byte[] bytes;
    public final String contentType;

    private Reply(Map<String, Object> json, byte[] bytes, String contentType) {
        this.json = json;
        this.bytes = bytes;
        this.contentType = contentType;
    }

    /** ret 1 with a message. */
    public static Reply ok(String message) {
        Reply r = new Reply(new LinkedHashMap<>(), null, "application/json; charset=UTF-8");
        r.json.put("ret", 1);
        r.json.put("message", message);
        return r;
    }

    /** ret 0, refused, with the message the app shows. */
    public static Reply fail(String message) {
        Reply r = new Reply(new LinkedHashMap<>(), null, "application/json; charset=UTF-8");
        r.json.put("ret", 0);
        r.json.put("message", message);
        return r;
    }

    /** The answer to a request whose staffid is set but whose apptoken is not that staff's current one. */
    public static Reply staleSession() {
        return fail("您的账号已在其他终端登录，请重新登录").put("errorcode", "apptoken error");
    }

    public static Reply file(byte[] bytes, String contentType) {
        return new Reply(null, bytes, contentType);
    }

    public static Reply notFound(String message) {
        Reply r = fail(message);
        r.status = 404;
        return r;
    }

    public Reply put(String key, Object value) {
        json.put(key, value);
        return this;
    }

    public byte[] body() {
        return bytes != null ? bytes : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    public int ret() {
        Object r = json == null ? null : json.get("ret");
        return r instanceof Integer ? (Integer) r : -1;
    }
}
