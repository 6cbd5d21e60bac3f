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

    /**
     * arrayLabel is not stored; null properties give an empty extras object.
     */
    public EventInfo(String eventKey, String arrayLabel[], Properties properties) {
        this.eventKey = eventKey;
        this.extras = properties != null ? new JSONObject(properties) : new JSONObject();
    }

    /**
     * Equality and hash both use toString, so two infos with the same key, array and extras text
     * are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (this == object)
            return true;
        if (object instanceof EventInfo) {
            EventInfo localObject = (EventInfo) object;
            return toString().equals(localObject.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder(32);
        localStringBuilder.append(this.eventKey);
        localStringBuilder.append(",");
        if (this.array != null) {
            localStringBuilder.append(this.array.toString());
        }
        if (this.extras != null) {
            localStringBuilder.append(this.extras.toString());
        }
        return localStringBuilder.toString();
    }
}
