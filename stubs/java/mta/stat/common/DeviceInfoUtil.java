/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.DeviceInfoUtil, which isn't
 * served. Only the members the in-tree mta/stat/event files (dead code) use.
 */
package mta.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {
    public static int eventIndex = 0;
    public static int firstActivate = -1;
    public static long timeOffset = 0L;
    public static long lastCheckTime = -1L;
    public static StatLogger logger = new StatLogger();

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() != 0;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }
}
