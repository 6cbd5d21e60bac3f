/*
 * Network monitoring event. It records this device's carrier name per instance and an operator
 * string cached statically for all instances. It writes both, plus an optional special parameter.
 */
package mta.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.NetworkInfoProvider;
import mta.stat.StatConfig;
import mta.stat.common.DeviceInfoUtil;
import mta.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends BaseEvent {
    public String carrierName = null;
    public String specialParam = null;
    /**
     * Filled on the first construction and then reused by every later instance.
     */
    public static String operator;

    public NetworkMonitorEvent(Context context, int sessionIndex, StatConfig config) {
        super(context, sessionIndex, config);
        // Read from NetworkInfoProvider each time an event is built, unlike the cached operator.
        this.carrierName = NetworkInfoProvider.getInstance(context).carrierName;
        if (operator == null) {
            operator = DeviceInfoUtil.getOperator(context);
        }
    }

    @Override
    public boolean putFields(JSONObject jsonObject) throws JSONException {
        JsonUtil.putString(jsonObject, "op", operator);
        JsonUtil.putString(jsonObject, "cn", this.carrierName);
        // Left null unless a caller sets it; put with null then stores no "sp" key.
        jsonObject.put("sp", this.specialParam);
        return true;
    }

    @Override
    public EventType getEventType() {
        return EventType.NETWORK_MONITOR;
    }
}
