/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.EventSender, which isn't
 * served. The SDK posts the event to the MTA server, which can't be had; this one only writes
 * the event to the Android log.
 */
package mta.stat.common;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class EventSender {
    public final Context context;

    public EventSender(Context context) {
        this.context = context;
    }

    public void send(JSONObject event, Thread thread) {
        Log.d("MtaSDK", "event not sent (no MTA server): " + event);
    }
}
