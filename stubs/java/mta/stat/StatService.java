/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.StatService, which isn't served.
 * Only the members the in-tree mta/stat/event files (dead code) call; there is no signed-in MTA
 * user, so getUserInfo gives null (the events then leave the user fields out).
 */
package mta.stat;

import android.content.Context;

import mta.stat.common.UserInfo;

public class StatService {
    private static StatService instance;

    public static synchronized StatService getInstance(Context context) {
        if (instance == null) {
            instance = new StatService();
        }
        return instance;
    }

    public UserInfo getUserInfo(Context context) {
        return null;
    }
}
