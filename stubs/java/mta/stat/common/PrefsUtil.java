/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.PrefsUtil, which isn't served.
 * Only the members the in-tree mta/stat/event files (dead code) call, kept in SharedPreferences.
 */
package mta.stat.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mta_stat", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
