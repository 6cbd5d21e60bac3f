/*
 * Base for statistics events. The constructor records a timestamp in seconds, the session index,
 * channel, app version, app key, client id and user info, along with an event index and the shared
 * machine id. A non-null config can replace the key, channel and version with its own non-empty
 * values and sets the important flag. putCommonFields writes these shared fields into a JSON
 * object and then calls the subclass's putFields to add its own. toJsonString wraps that into a
 * string.
 */
package mta.stat.event;

import android.content.Context;

import c.t.t;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.StatConfig;
import mta.stat.StatCore;
import mta.stat.StatService;
import mta.stat.common.DeviceInfoUtil;
import mta.stat.common.JsonUtil;
import mta.stat.common.PrefsUtil;
import mta.stat.common.StatLogger;
import mta.stat.common.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*
事件基类
 */
public abstract class BaseEvent {
    public Context context = null;
    public String appKey = null;
    public boolean important = false;
    public StatConfig config = null;
    public UserInfo userInfo = null;
    /**
     * Static, so it is shared by all events. Once it passes the t.isUsableId check, it is not
     * looked up again.
     */
    public static String machineId = null;
    public String clientId = null;
    public String channel = null;
    public String appVersion = null;
    public int sessionIndex = 0;
    public int eventIndex = 0;
    /**
     * Set in seconds, not milliseconds.
     */
    public long timestamp = 0L;


    public BaseEvent(Context context, int sessionIndex, StatConfig config) {
        this.important = false;
        // Reset here, so with a null config the event stays not important and keeps no config.
        this.config = null;
        this.context = context;
        this.timestamp = (System.currentTimeMillis() / 1000L);
        this.sessionIndex = sessionIndex;
        // 获取渠道号
        this.channel = StatCore.getChannel();
        this.appVersion = DeviceInfoUtil.getAppVersion(context);
        // 获取统计appkey
        String currentKey;
        synchronized (StatCore.class) {
            currentKey = StatCore.appKey;
        }
        this.appKey = currentKey;
        // Only non-empty config values replace the defaults. For example, a config channel of ""
        // keeps the StatCore channel.
        if (config != null) {
            this.config = config;
            // 获取appkey
            if (DeviceInfoUtil.isNotEmpty(config.appKey)) {
                this.appKey = config.appKey;
            }
            // 获取渠道
            if (DeviceInfoUtil.isNotEmpty(config.channel)) {
                this.channel = config.channel;
            }
            // 获取版本号
            if (DeviceInfoUtil.isNotEmpty(config.appVersion)) {
                this.appVersion = config.appVersion;
            }
            this.important = config.important;
        }
        // 获取客户端id
        this.clientId = StatCore.getClientId(context);
        // May be null; putCommonFields then leaves out the user fields.
        userInfo = StatService.getInstance(context).getUserInfo(context);
        // 计算事件 id
        if (getEventType() == EventType.NETWORK_DETECTOR) {
            // Detector events get a fixed negative index and do not advance the shared counter.
            this.eventIndex = -EventType.NETWORK_DETECTOR.a();
        } else {
            int index;
            // The counter persists a ceiling 1000 ahead of the current index. For example, if 0 is
            // stored, the first event stores 1000 and gets index 1. When the index reaches 1000,
            // 2000 is stored. After a restart the count resumes above any index the previous run
            // handed out.
            synchronized (DeviceInfoUtil.class) {
                if (DeviceInfoUtil.eventIndex > 0) {
                    // 每 1000 个事件把预留的序号上限写回存储
                    if (DeviceInfoUtil.eventIndex % 1000 == 0) {
                        try {
                            int nextIndex = DeviceInfoUtil.eventIndex + 1000;
                            // Once the index is at or above 2147383647, 0 is stored, so the next
                            // process starts counting again from the bottom.
                            PrefsUtil.putInt(context, "MTA_EVENT_INDEX", DeviceInfoUtil.eventIndex < 2147383647 ? nextIndex : 0);
                        } catch (Throwable e) {
                            StatLogger logger = DeviceInfoUtil.logger;
                            if (logger.debugEnabled) {
                                logger.error(e);
                            }
                        }
                    }
                } else {
                    // First event of this process: the stored ceiling becomes the starting point
                    // and a new ceiling 1000 higher is saved.
                    DeviceInfoUtil.eventIndex = PrefsUtil.getInt(context, "MTA_EVENT_INDEX", 0);
                    PrefsUtil.putInt(context, "MTA_EVENT_INDEX", DeviceInfoUtil.eventIndex + 1000);
                }
                // Pre-increment, so the first index handed out after loading 0 is 1.
                index = ++DeviceInfoUtil.eventIndex;
            }
            this.eventIndex = index;
        }
        // Looked up from StatCore only when the current value fails t.isUsableId. If that lookup
        // gives an empty id, "0" is used.
        if (!t.isUsableId(machineId) && !DeviceInfoUtil.isNotEmpty(machineId = StatCore.getMachineId(context))) {
            machineId = "0";
        }
    }

    /**
     * Adds the type-specific fields. Its return value becomes the result of putCommonFields.
     */
    public abstract boolean putFields(JSONObject jsonObject) throws JSONException;

    public abstract EventType getEventType();

    /**
     * The boolean from putCommonFields is ignored, so a failure partway still returns whatever
     * fields were written.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonFields(jsonObject);
            return jsonObject.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public boolean putCommonFields(JSONObject jsonObject) {
        try {
            JsonUtil.putString(jsonObject, "ky", this.appKey);
            jsonObject.put("et", getEventType().a());
            if (userInfo != null) {
                jsonObject.put("ui", this.userInfo.userId);
                JsonUtil.putString(jsonObject, "mc", this.userInfo.machineCode);
                int userType = this.userInfo.userType;
                jsonObject.put("ut", userType);
                if (userType == 0) {
                    Context context = this.context;
                    int activate;
                    // 首次激活标记只读取一次，读到后即清除
                    synchronized (DeviceInfoUtil.class) {
                        // The value -1 means not yet read in this process. After the first read,
                        // the flag is cached in memory even though storage is set to 0.
                        if (DeviceInfoUtil.firstActivate == -1 && (DeviceInfoUtil.firstActivate = PrefsUtil.getInt(context, "__MTA_FIRST_ACTIVATE__", 1)) == 1) {
                            PrefsUtil.putInt(context, "__MTA_FIRST_ACTIVATE__", 0);
                        }
                        activate = DeviceInfoUtil.firstActivate;
                    }
                    // Because the value is cached, every event with user type 0 in a process that
                    // read 1 carries "ia".
                    if (activate == 1) {
                        jsonObject.put("ia", 1);
                    }
                }
            }
            JsonUtil.putString(jsonObject, "cui", this.clientId);
            // Session environment events leave out app version and channel.
            if (getEventType() != EventType.SESSION_ENV) {
                JsonUtil.putString(jsonObject, "av", this.appVersion);
                JsonUtil.putString(jsonObject, "ch", this.channel);
            }
            if (this.important) {
                jsonObject.put("impt", 1);
            }
            JsonUtil.putString(jsonObject, "mid", machineId);
            jsonObject.put("cch", "wxop");
            jsonObject.put("idx", this.eventIndex);
            jsonObject.put("si", this.sessionIndex);
            jsonObject.put("ts", this.timestamp);
            jsonObject.put("dts", DeviceInfoUtil.timeOffset);
            // Subclass fields are written last, so they can overwrite common keys; SessionEnvEvent
            // writes "ut" again, for example.
            return putFields(jsonObject);
        } catch (Throwable e) {
        }
        // Any throwable, including one from putFields, gives false and leaves the fields written
        // so far in jsonObject.
        return false;
    }
}
