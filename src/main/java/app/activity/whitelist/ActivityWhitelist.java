/*
 * Answers whether a class name belongs to a fixed set of six activity classes by comparing it with
 * each class's fully qualified name from getName.
 */
package app.activity.whitelist;

import android.text.TextUtils;

import com.galvabex.laowu.activity.MainActivity;
import com.galvabex.laowu.activity.login.LoginActivity;
import com.galvabex.laowu.activity.login.PassResetActivity;
import com.galvabex.laowu.activity.login.RegActivity;
import com.galvabex.laowu.activity.setting.PrivacyActivity;
import com.galvabex.laowu.activity.setting.TermsActivity;

/**
 * Holds the activity classes that are matched by class name.
 */
public class ActivityWhitelist {

    public static final Class<?>[] knownActivities = {
            MainActivity.class,
            LoginActivity.class,
            RegActivity.class,
            PassResetActivity.class,
            TermsActivity.class,
            PrivacyActivity.class
    };

    /**
     * Scans the array and returns on the first match. A simple name such as MainActivity returns
     * false because getName includes the package, and a null name returns false because
     * TextUtils.equals treats null as equal only to null.
     */
    public static boolean isKnownActivity(String className) {
        for (Class<?> activityClass : knownActivities) {
            if (TextUtils.equals(activityClass.getName(), className)) {
                return true;
            }
        }
        return false;
    }
}
