/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.StatLogger, which isn't
 * served. Only the members the in-tree BaseEvent (dead code) uses; errors go to the Android log.
 */
package mta.stat.common;

import android.util.Log;

public class StatLogger {
    public boolean debugEnabled = false;

    public void error(Throwable e) {
        Log.e("MtaSDK", "error", e);
    }
}
