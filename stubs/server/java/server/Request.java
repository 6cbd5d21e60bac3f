// The working replacement of the app's HTTP server, for runs and tests on this machine: one parsed
// request (query and form parameters merged, uploaded files, the signed-in staff).
package server;

import java.util.HashMap;
import java.util.Map;

/** What an endpoint gets. */
public class Request {

    public final LaowuServer server;
    public final Store store;
    public final String method;
    public final String path;
    /** Query parameters, then form or multipart text fields (a body field wins). */
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Forms.Upload> files = new HashMap<>();
    /** The staff of a valid session (staffid + current apptoken), else null. */
    public Store.Staff staff;

    public Request(LaowuServer server, String method, String path) {
        this.server = server;
        this.store = server.store;
        this.method = method;
        this.path = path;
    }

    /** The parameter, trimmed; "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The parameter exactly as sent (passwords); "" when absent. */
    public String raw(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** This server's own URL for a path, e.g. a photo. */
    public String url(String path) {
        return server.url() + path;
    }
}
