/*
 * Base activity for the app's screens. It switches off open and close transition animations, locks
 * the screen to portrait, and keeps each instance in ActivityStack's list from onCreate until
 * onDestroy. It restyles the status bar on every resume and cancels the current toast on stop.
 * startActivity sends an explicit launch to LoginActivity when no staff id is stored and the
 * target class is not whitelisted. startActivity reads userSession, so it relies on onCreate
 * having run first.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.login.LoginActivity;

import app.activity.whitelist.ActivityWhitelist;
import app.util.ActivityStack;
import app.util.ToastUtils;
import app.util.UserPrefs;

public class BaseActivity extends AppCompatActivity {
    /**
     * When true, onStop cancels the current toast. Subclasses can set it false so a toast keeps
     * showing after this screen stops.
     */
    public boolean dismissOnStop = true;
    public UserPrefs userSession;


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the close uses no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Added here and removed in onDestroy, so the shared list holds only activities that have
        // not been destroyed.
        ActivityStack.instance.activities.add(this);
        // Loaded from the "staff" preferences; its staff id decides the login gate in
        // startActivity.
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
        // Runs after the t calls on each resume, so this fixed color is what the status bar ends
        // up with.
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
        // 获得将要打开的 Activity 的类名
        String targetClassName = null;
        // An implicit intent has no component, so its class name stays null and it skips the login
        // gate.
        if (intent.getComponent() != null) {
            targetClassName = intent.getComponent().getClassName();
        }

        // 检查 Activity 是否在白名单中，如果不在，则重定向到登录页
        if (targetClassName != null && TextUtils.isEmpty(userSession.getStaffId()) && !ActivityWhitelist.isKnownActivity(targetClassName)) {
            // 用户未登录且目标 Activity 不在白名单中，重定向到登录页
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Only a bare login intent is started; the original intent and its extras are dropped.
            super.startActivity(loginIntent);
        } else {
            // 目标 Activity 在白名单中或用户已登录，正常启动
            super.startActivity(intent);
        }
    }
}
