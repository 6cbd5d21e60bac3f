/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.JsonUtil, which isn't served.
 * Only putString, as the in-tree mta/stat/event files (dead code) call it: empty values are left out.
 */
package mta.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static void putString(JSONObject json, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
