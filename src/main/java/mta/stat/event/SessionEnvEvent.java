/*
 * Session environment event. It adds the user type, an optional config object and a flag for a
 * stale daily check. Its putFields then hands the JSON to EventSender itself.
 */
package mta.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.StatConfig;
import mta.stat.common.DeviceInfoUtil;
import mta.stat.common.EventSender;
import mta.stat.common.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
session事件
 */
public class SessionEnvEvent extends BaseEvent {
    public EventSender sender = null;
    public JSONObject configJson = null;


    public SessionEnvEvent(Context context, int sessionIndex, JSONObject configJson, StatConfig config) {
        super(context, sessionIndex, config);
        this.sender = new EventSender(context);
        this.configJson = configJson;
    }

    @Override
    public boolean putFields(JSONObject jsonObject) throws JSONException {
        if (this.userInfo != null) {
            // Overwrites the "ut" already written by putCommonFields.
            jsonObject.put("ut", this.userInfo.userType);
        }
        if (this.configJson != null) {
            jsonObject.put("cfg", this.configJson);
        }
        // A negative value means not yet loaded in this process. A missing stored time reads as 0,
        // which is always more than a day ago, so "ncts" is set.
        if (DeviceInfoUtil.lastCheckTime < 0L) {
            DeviceInfoUtil.lastCheckTime = PrefsUtil.getLong(this.context, "mta.qq.com.checktime", 0L);
        }
        // 距上次检查超过一天
        if (Math.abs(System.currentTimeMillis() - DeviceInfoUtil.lastCheckTime) > 86400000L) {
            jsonObject.put("ncts", 1);
        }
        // The send happens during serialization, so each call to putCommonFields sends this
        // session event again.
        this.sender.send(jsonObject, null);
        return true;
    }

    @Override
    public EventType getEventType() {
        return EventType.SESSION_ENV;
    }
}
