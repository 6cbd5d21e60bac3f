/*
 * Singleton wrapper around a Volley request queue that sends GET, form POST and multipart image
 * uploads and reports each result to a caller's Handler. Every request sends a Message whose what
 * is the caller's code and whose obj is the response text, or the string "error" on failure.
 * Successful responses then pass through handleResponse, which stores a beta flag in the staff
 * preferences and, on an apptoken error, calls forceLogout to show a re-login prompt on the top
 * activity.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import c.t.t;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvabex.laowu.activity.MyApplication;

import app.activity.whitelist.ActivityWhitelist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class NetworkClient {

    /**
     * Created lazily by getInstance with the application context.
     */
    public static NetworkClient instance;

    public RequestQueue requestQueue;

    /**
     * Static so the static handleResponse can reach preferences; set again by each constructor
     * call.
     */
    public static Context appContext;

    public NetworkClient(Context context) {

        NetworkClient.appContext = context;

        if (this.requestQueue == null) {

            this.requestQueue = t.newRequestQueue(context);
        }
    }

    /**
     * Synchronized so concurrent first calls create one client and one queue.
     */
    public static synchronized NetworkClient getInstance() {

        if (NetworkClient.instance == null) {

            NetworkClient.instance = new NetworkClient(MyApplication.appContext);
        }

        return NetworkClient.instance;
    }

    /**
     * The handler must be non-null; both listeners call sendMessage on it without a check.
     */
    public void sendGet(String url, final int what, final Handler handler) {

        StringRequest req = new StringRequest(
            Request.Method.GET,
            url,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = what;
                    // The caller's message is sent before handleResponse runs, so the caller still
                    // gets the reply when the session check starts a logout.
                    handler.sendMessage(msg);

                    NetworkClient.handleResponse(NetworkClient.this, response);
                }

            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Message msg = new Message();
                    // Failures carry the literal "error" instead of a body; the VolleyError is not
                    // passed on, and handleResponse is not run.
                    msg.obj = "error";
                    msg.what = what;
                    handler.sendMessage(msg);
                }
            });

        this.requestQueue.add(req);
    }

    /**
     * Sends a multipart POST with the given text fields and an optional bitmap encoded as JPEG;
     * the body is built by hand in getBody.
     */
    public void uploadJpeg(String url, final int what, final Handler handler, final HashMap<String, String> params, final Bitmap bitmap) {

        // Must match the boundary named in getBodyContentType; both read this local.
        String BOUNDARY = "*********";
        String TWO_HYPHENS = "--";

        StringRequest req = new StringRequest(
            Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = response;
                        handler.sendMessage(msg);

                        NetworkClient.handleResponse(NetworkClient.this, response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Message msg = new Message();
                        msg.obj = "error";
                        msg.what = what;
                        handler.sendMessage(msg);
                    }
                }) {

            @Override
            public byte[] getBody() {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                try {

                    // Null or empty params add no text parts.
                    if (params != null && ! params.isEmpty()) {

                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {

                            final String key = entry.getKey();
                            final String value = entry.getValue();

                            // Entries with an empty key or null value are skipped; an empty value
                            // string is still sent.
                            if (!TextUtils.isEmpty(key) && value != null) {

                                // Each part opens with CRLF, two hyphens and the boundary; e.g.
                                // the entry id=7 adds CRLF, --*********, CRLF, the
                                // Content-Disposition line naming id, a blank line, then 7.
                                sb.append("\r\n");
                                sb.append(TWO_HYPHENS);
                                sb.append(BOUNDARY);
                                sb.append("\r\n");

                                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
                                sb.append("\r\n\r\n");
                                sb.append(value);
                            }
                        }

                        bos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                    }

                    // Without a bitmap the body holds only the text parts and the closing
                    // boundary.
                    if (bitmap != null) {

                        bos.write(("\r\n" + TWO_HYPHENS + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
                        bos.write("Content-Disposition: form-data;name=\"uploadimg\";filename=\"img.jpg\"\r\n".getBytes(StandardCharsets.UTF_8));
                        bos.write("Content-Type: image/jpeg;\r\n\r\n".getBytes(StandardCharsets.UTF_8));

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // JPEG at quality 90; the whole image is compressed in memory before being
                        // appended.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        bos.write(out.toByteArray());
                    }

                    // The closing delimiter adds two trailing hyphens after the boundary, ending
                    // the multipart body.
                    bos.write(("\r\n" + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + "\r\n").getBytes(StandardCharsets.UTF_8));

                } catch (IOException ex) {

                    // Whatever bytes were written before the exception are still returned as the
                    // body.
                    ex.printStackTrace();
                }

                return bos.toByteArray();
            }

            @Override
            public String getBodyContentType() {

                return "multipart/form-data; boundary=" + BOUNDARY;
            }
        };

        // Initial timeout 0 and max retries -1, so Volley makes no retry after a failure.
        req.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));

        this.requestQueue.add(req);
    }

    /**
     * Same request as uploadJpeg except the image part is named img.png, typed image/png and
     * compressed as PNG.
     */
    public void uploadPng(String url, final int what, final Handler handler, final HashMap<String, String> params, final Bitmap bitmap) {

        String BOUNDARY = "*********";
        String TWO_HYPHENS = "--";

        StringRequest req = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = response;
                        handler.sendMessage(msg);

                        NetworkClient.handleResponse(NetworkClient.this, response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Message msg = new Message();
                        msg.obj = "error";
                        msg.what = what;
                        handler.sendMessage(msg);
                    }
                }) {

            @Override
            public byte[] getBody() {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                try {

                    if (params != null && ! params.isEmpty()) {

                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {

                            final String key = entry.getKey();
                            final String value = entry.getValue();

                            if (!TextUtils.isEmpty(key) && value != null) {

                                sb.append("\r\n");
                                sb.append(TWO_HYPHENS);
                                sb.append(BOUNDARY);
                                sb.append("\r\n");

                                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"");
                                sb.append("\r\n\r\n");
                                sb.append(value);
                            }
                        }

                        bos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                    }

                    if (bitmap != null) {

                        bos.write(("\r\n" + TWO_HYPHENS + BOUNDARY + "\r\n").getBytes(StandardCharsets.UTF_8));
                        bos.write("Content-Disposition: form-data;name=\"uploadimg\";filename=\"img.png\"\r\n".getBytes(StandardCharsets.UTF_8));
                        bos.write("Content-Type: image/png;\r\n\r\n".getBytes(StandardCharsets.UTF_8));

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so compress ignores the quality value 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        bos.write(out.toByteArray());
                    }

                    bos.write(("\r\n" + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + "\r\n").getBytes(StandardCharsets.UTF_8));

                } catch (IOException ex) {

                    ex.printStackTrace();
                }

                return bos.toByteArray();
            }

            @Override
            public String getBodyContentType() {

                return "multipart/form-data; boundary=" + BOUNDARY;
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));

        this.requestQueue.add(req);
    }

    /**
     * Form POST: Volley encodes the map returned by getParams as a URL-encoded body; a null or
     * empty map sends no body.
     */
    public void postForm(String url, final int what, final Handler handler, final Map<String, String> params) {

        StringRequest req = new StringRequest(
            Request.Method.POST,
            url,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = what;
                    handler.sendMessage(msg);

                    NetworkClient.handleResponse(NetworkClient.this, response);
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Message msg = new Message();
                    msg.obj = "error";
                    msg.what = what;
                    handler.sendMessage(msg);
                }
            }) {

            // Returns the caller's map itself, so changes made to it before Volley builds the body
            // are sent too.
            @Override
            public Map<String, String> getParams() {

                return params;
            }
        };

        this.requestQueue.add(req);
    }

    /**
     * Static and run on each successful response from all four request methods, after the caller's
     * Message.
     */
    public static void handleResponse(NetworkClient client, String response) {

        try {

            JSONObject json = new JSONObject(response);

            // optInt defaults to 0, so a missing ret only triggers logout together with the
            // apptoken error code.
            int ret = json.optInt("ret");
            String error = json.optString("errorcode");

            // E.g. ret 0 with errorcode "apptoken error" forces logout; ret 1, or any other error
            // code, does not.
            if (ret == 0 && TextUtils.equals(error, "apptoken error")) {

                client.forceLogout();
            }

            // Only responses that carry beta overwrite the value kept in the staff preferences;
            // others leave it unchanged.
            if (json.has("beta")) {

                UserPrefs prefs = UserPrefs.getInstance(NetworkClient.appContext, "staff");
                prefs.editor.putInt("beta", json.optInt("beta"));
                prefs.editor.commit();
            }

        } catch (JSONException ex) {
            // Non-JSON bodies skip both checks and are only logged; the caller has already
            // received them.
            ex.printStackTrace();
        }
    }

    /**
     * Shows the re-login prompt on the top activity unless there is none or
     * ActivityWhitelist.isKnownActivity accepts its class name, in which case nothing changes.
     */
    public final void forceLogout() {

        // 注销
        List<Activity> activityList = ActivityStack.instance.activities;
        // Takes the top of the activity stack. With no screen open (a service's request) nobody
        // can be asked, and the session is left for the next screen's request.
        Activity lastActivity = activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
        if (lastActivity == null) {

            return;
        }

        String activityKey = lastActivity.getClass().getName();
        if (ActivityWhitelist.isKnownActivity(activityKey)) {

            return;
        }

        t.logout(NetworkClient.appContext);

        // The alert is built on the main thread through a main-looper Handler, and only after the
        // current callback returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ForcedLogoutRunnable(this, lastActivity));
    }
}
