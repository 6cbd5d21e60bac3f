/*
 * Holds one shared list of activities, and CrashHandler finishes each activity in it before it
 * exits the process.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static ActivityStack instance = new ActivityStack();
    public List<Activity> activities = new ArrayList<>();
}
