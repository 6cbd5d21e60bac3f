/*
 * Same base behaviour as BaseActivity, for screens built on FragmentActivity. It gives no
 * transition animations, portrait only, membership in ActivityStack's list from onCreate to
 * onDestroy, status bar styling on each resume and toast cancelling on stop. startActivity sends
 * explicit launches to LoginActivity when no staff id is stored and the target class is not
 * whitelisted. userSession is set in onCreate, so startActivity depends on onCreate having run.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.login.LoginActivity;

import app.activity.whitelist.ActivityWhitelist;
import app.util.ActivityStack;
import app.util.ToastUtils;
import app.util.UserPrefs;

public class BaseFragmentActivity extends FragmentActivity {
    public UserPrefs userSession;
    /**
     * When false, onStop leaves the current toast showing.
     */
    public boolean dismissOnStop = true;

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so that the close runs without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        overridePendingTransition(0, 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Paired with the removal in onDestroy, so the list tracks only activities that have not
        // been destroyed.
        ActivityStack.instance.activities.add(this);
        // The staff id read from this session decides whether startActivity redirects to login.
        userSession = UserPrefs.getInstance(MyApplication.appContext, "staff");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.instance.activities.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        t.setStatusBarDark(this, true);
        t.drawStatusBar(this);
        t.fitStatusBar(this, true);
        int color = ContextCompat.getColor(this, R.color.gray_f5);
        getWindow().setStatusBarColor(color);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.dismissOnStop) {
            ToastUtils.cancelToast();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        String targetClassName = null;
        // Without a component there is no class name, and the intent skips the gate.
        if (intent.getComponent() != null) {
            targetClassName = intent.getComponent().getClassName();
        }

        if (targetClassName != null && TextUtils.isEmpty(userSession.getStaffId()) && !ActivityWhitelist.isKnownActivity(targetClassName)) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Only a plain login intent is launched; the requested intent and its extras are
            // discarded.
            super.startActivity(loginIntent);
        } else {
            super.startActivity(intent);
        }
    }
}
