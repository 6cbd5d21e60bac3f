// The working replacement of the app's HTTP server, for runs and tests on this machine: the
// parsers for query strings, url-encoded forms and multipart uploads.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Minimal form parsing: what the app's NetworkClient sends and curl can send. */
public final class Forms {

    /** A file part of a multipart body. */
    public static class Upload {
        public String filename;
        public String contentType;
        public byte[] bytes;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"[^\"]+\"|[^;\\s]+)");

    private Forms() {
    }

    /** Adds the pairs of a query string or url-encoded body; a later key replaces an earlier. */
    public static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Splits a multipart/form-data body: text parts go to params, file parts to files. The app's
     * body starts with CRLF before the first delimiter and writes "form-data;name=" without a space.
     */
    public static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
                                      Map<String, Upload> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        String boundary = bm.group(1);
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);

        // Searching for CRLF + "--" + boundary in CRLF + body finds the first delimiter too.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            // Skip the rest of the delimiter line.
            int lineEnd = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (lineEnd < 0) break;
            int next = indexOf(data, delim, lineEnd);
            if (next < 0) break;
            readPart(Arrays.copyOfRange(data, lineEnd + 2, next), params, files);
            pos = next;
        }
    }

    private static void readPart(byte[] part, Map<String, String> params, Map<String, Upload> files) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) return;
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        String disposition = null, type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) disposition = line;
            else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
        }
        if (disposition == null) return;
        Matcher nm = NAME.matcher(disposition);
        if (!nm.find()) return;
        Matcher fm = FILENAME.matcher(disposition);
        if (fm.find()) {
            Upload u = new Upload();
            u.filename = fm.group(1);
            u.contentType = type == null ? "" : type.replaceAll(";\\s*$", "");
            u.bytes = content;
            files.put(nm.group(1), u);
        } else {
            params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
