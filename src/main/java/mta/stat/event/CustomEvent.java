/*
 * Custom event named by an event id. It adds an optional duration and a payload to the common
 * fields. The payload is either a JSON array or key-value extras merged with the properties cached
 * for that event id.
 */
package mta.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.PropertiesCache;
import mta.stat.StatConfig;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
    public EventInfo info = new EventInfo();
    /**
     * The default of -1 means untimed; "du" is written only when the value is positive.
     */
    public long duration = -1L;


    public CustomEvent(Context context, int sessionIndex, String eventId, StatConfig config) {
        super(context, sessionIndex, config);
        this.info.eventKey = eventId;
    }

    @Override
    public boolean putFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("ei", this.info.eventKey);
        if (this.duration > 0L) jsonObject.put("du", this.duration);
        // A set array takes precedence; the extras and cached properties are then not written.
        if (this.info.array != null) {
            jsonObject.put("ar", this.info.array);
        } else {
            if (this.info.eventKey != null) {
                // Properties registered in PropertiesCache for this event id, if any.
                Properties pro = PropertiesCache.eventProperties.get(this.info.eventKey);
                if ((pro != null) && (pro.size() > 0)) {
                    if ((this.info.extras == null) || (this.info.extras.length() == 0)) {
                        // With no extras of its own, the event's extras become a copy of the
                        // cached properties.
                        this.info.extras = new JSONObject(pro);
                    } else {
                        for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                            try {
                                // Cached values overwrite extras with the same key: extras {"a":1}
                                // with cached a=2 gives {"a":2}. The merge changes info.extras
                                // itself, so it stays merged for later calls.
                                this.info.extras.put(entry.getKey().toString(), entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // When extras is still null, put with a null value stores nothing under "kv".
            jsonObject.put("kv", this.info.extras);
        }
        return true;
    }

    @Override
    public EventType getEventType() {
        return EventType.CUSTOM;
    }

}
