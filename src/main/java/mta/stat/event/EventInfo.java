/*
 * Holds a custom event's key, an optional JSON array and key-value extras. Equality and hash code
 * both come from the text of toString.
 */
package mta.stat.event;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventInfo {
    public String eventKey;
    public JSONObject extras = null;
    public JSONArray array;

    public EventInfo() {
    }

    public EventInfo(String eventKey, String arrayLabel[], Properties properties) {
        this.eventKey = eventKey;
        // A null properties object gives empty extras, so this constructor never leaves extras
        // null.
        this.extras = properties != null ? new JSONObject(properties) : new JSONObject();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (this == object)
            return true;
        if (object instanceof EventInfo) {
            EventInfo other = (EventInfo) object;
            // Two infos are equal when their texts match. For example, both would be "buy,{"n":1}"
            // for key "buy" and extras {"n":1}.
            return toString().equals(other.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same text as equals, so equal infos hash alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);
        // A null key is appended as "null".
        builder.append(this.eventKey);
        builder.append(",");
        if (this.array != null) {
            builder.append(this.array.toString());
        }
        if (this.extras != null) {
            builder.append(this.extras.toString());
        }
        return builder.toString();
    }
}
