/*
 * Error event that holds a printed stack trace and an error type. Serializing an event of type 2
 * or 3 also hands the finished JSON and the recorded thread to EventSender.
 */
package mta.stat.event;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import mta.stat.StatConfig;
import mta.stat.common.EventSender;
import mta.stat.common.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends BaseEvent {
    public String stackTrace;
    public int errorType;
    /**
     * Set only by the constructor that takes a thread; otherwise it stays null when passed to the
     * sender.
     */
    public Thread thread = null;

    public ErrorEvent(Context context, int sessionIndex, int errorType, Throwable throwable, StatConfig config) {
        super(context, sessionIndex, config);
        recordError(errorType, throwable);
    }

    public ErrorEvent(Context context, int sessionIndex, int errorType, Throwable throwable, Thread thread, StatConfig config) {
        super(context, sessionIndex, null);
        recordError(errorType, throwable);
        this.thread = thread;
    }

    @Override
    public boolean putFields(JSONObject jsonObject) throws JSONException {
        JsonUtil.putString(jsonObject, "er", this.stackTrace);
        jsonObject.put("ea", this.errorType);
        if ((this.errorType == 2) || (this.errorType == 3)) {
            // Sending happens inside putFields, after the common fields are in jsonObject. Each
            // serialization of a type 2 or 3 error sends again.
            new EventSender(this.context).send(jsonObject, this.thread);
        }
        return true;
    }

    @Override
    public EventType getEventType() {
        return EventType.ERROR;
    }

    public final void recordError(int type, Throwable throwable) {
        // A null throwable leaves stackTrace null and errorType at 0.
        if (throwable != null) {
            StringWriter str = new StringWriter();
            PrintWriter writer = new PrintWriter(str);
            throwable.printStackTrace(writer);
            this.stackTrace = str.toString();
            this.errorType = type;
            writer.close();
        }
    }
}
