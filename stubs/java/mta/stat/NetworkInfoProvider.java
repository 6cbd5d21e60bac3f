/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.NetworkInfoProvider, which isn't
 * served. Only what the in-tree NetworkMonitorEvent (dead code) reads: the carrier's name.
 */
package mta.stat;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkInfoProvider {
    public String carrierName;

    public NetworkInfoProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = tm == null ? null : tm.getNetworkOperatorName();
    }

    public static NetworkInfoProvider getInstance(Context context) {
        return new NetworkInfoProvider(context);
    }
}
