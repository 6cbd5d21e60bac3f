/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.StatCore, which isn't served.
 * Only the members the in-tree mta/stat/event files (dead code) call; no key, channel or ids
 * are known without the SDK, so they are empty.
 */
package mta.stat;

import android.content.Context;

public class StatCore {
    public static String appKey = "";

    public static String getChannel() {
        return "";
    }

    public static String getClientId(Context context) {
        return "";
    }

    public static String getMachineId(Context context) {
        return "";
    }

    public static String getActiveKey() {
        return "";
    }
}
