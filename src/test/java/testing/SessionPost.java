package testing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.LaowuServer;
import server.Store;

/**
 * Posts a form to the test's server as a staff's current session does (staffid and apptoken in
 * the URL), for the rules tests that ask the server what the app's screens never send.
 */
public final class SessionPost {

    private SessionPost() {
    }

    /** form: name, value, name, value ... */
    public static JSONObject post(LaowuServer server, Store.Staff as, String path, String... form) throws Exception {
        if (as.apptoken == null) server.store.signIn(as);
        String query = "staffid=" + as.staffid + "&apptoken=" + as.apptoken;
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path + "?" + query).openConnection();
        http.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }
}
