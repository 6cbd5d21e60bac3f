package net.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * The app's Volley string request. Callers override getParams, getBody and getBodyContentType
 * for forms and uploads; a reply without a charset is read as UTF-8 (the server's Chinese text),
 * not Volley's ISO-8859-1.
 */
public class TextRequest extends StringRequest {

    public TextRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        String text = new String(response.data, Charset.forName(charset));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
