/*
 * Network detection event. It uses a fixed static config and adds the active key from StatCore as
 * "actky".
 */
package mta.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.StatConfig;
import mta.stat.StatCore;
import mta.stat.common.JsonUtil;

import org.json.JSONObject;

/*
网络检查事件
 */
public class NetworkDetectorEvent extends BaseEvent {
    /**
     * Shared by all instances. Its app key is non-empty, so the base constructor uses it instead
     * of StatCore's key.
     */
    public static final StatConfig detectorConfig = new StatConfig();

    static {
        detectorConfig.appKey="YOUR_APP_KEY";
    }

    public NetworkDetectorEvent(Context context) {
        // Always session 0. The base constructor gives this type a fixed negative event index.
        super(context, 0, detectorConfig);
    }

    @Override
    public boolean putFields(JSONObject jsonObject) {
        JsonUtil.putString(jsonObject, "actky", StatCore.getActiveKey());
        return true;
    }

    @Override
    public EventType getEventType() {
        return EventType.NETWORK_DETECTOR;
    }
}
