/*
 * Shows the installed version and sends the clicks of every setting row and the logout button to
 * one SettingClickListener. Static helpers start the version check, show the share dialogs and log
 * out. The version answer comes back with what-code 1 through SettingHandler on the main looper.
 * SettingHandler holds the activity weakly and drops messages once the activity is gone.
 */
package com.galvabex.laowu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.login.LoginActivity;

import app.dialog.ConfirmDialog;
import app.ui.BaseActivity;
import app.setting.CopyDataCallback;
import app.setting.CopyReportCallback;
import app.setting.SettingClickListener;
import app.util.NetworkClient;
import app.util.StorageUtils;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    public SettingHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        handler = new SettingHandler(getMainLooper(), this);

        SettingClickListener settingClickListener = new SettingClickListener(this);

        LinearLayout dataClean = findViewById(R.id.layout_data_clean);
        dataClean.setOnClickListener(settingClickListener);

        LinearLayout versionCheck = findViewById(R.id.version_check);
        versionCheck.setOnClickListener(settingClickListener);

        LinearLayout layoutTerms = findViewById(R.id.layout_terms);
        layoutTerms.setOnClickListener(settingClickListener);

        LinearLayout layoutPrivacy = findViewById(R.id.layout_privacy);
        layoutPrivacy.setOnClickListener(settingClickListener);

        LinearLayout layoutShareApp = findViewById(R.id.layout_share_app);
        layoutShareApp.setOnClickListener(settingClickListener);

        LinearLayout layoutSharePc = findViewById(R.id.layout_share_pc);
        layoutSharePc.setOnClickListener(settingClickListener);

        TextView logout = findViewById(R.id.logout);
        logout.setOnClickListener(settingClickListener);

        TextView currentVersion = findViewById(R.id.current_version);
        String versionName;
        try {
            // The label gets a "v" prefix, e.g. "v1.2.0". If the package lookup throws, a fallback
            // string resource is shown instead.
            versionName = "v" + MyApplication.appContext.getPackageManager().
                    getPackageInfo(MyApplication.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = getString(R.string.cannot_find_version_name);
        }
        currentVersion.setText(versionName);
    }

    public static void requestVersionCheck(SettingActivity activity) {
        NetworkClient.getInstance().sendGet(t.apiUrl("/version/android.php", ""), 1, activity.handler);
    }

    public static class SettingHandler extends Handler {

        public final WeakReference<SettingActivity> activityRef;

        public SettingHandler(Looper looper, SettingActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    SettingActivity.handleVersionResponse(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Compares the server's "version" with the installed versionName by exact string match,
     * without the "v" prefix used on screen. Equal values, as "1.2.0" against "1.2.0", give a
     * toast. Any difference, for example "1.2.1", starts a download of downloadUrl through
     * StorageUtils. Bad JSON, a missing key or a failed lookup is caught and printed, and nothing
     * is shown.
     */
    public static void handleVersionResponse(SettingActivity activity, String result) {
        String newestVer = activity.getString(R.string.newest_version);
        String versionName;
        try {
            versionName = MyApplication.appContext.getPackageManager().
                    getPackageInfo(MyApplication.appContext.getPackageName(), 0).versionName;
            JSONObject jsonObject = new JSONObject(result);
            String latestVersionName = jsonObject.getString("version");
            String downloadUrl = jsonObject.getString("downloadUrl");
            if (latestVersionName.equals(versionName)) {
                ToastUtils.showToast(activity, newestVer, Toast.LENGTH_SHORT);
            } else {
                StorageUtils storageUtils = new StorageUtils(activity, downloadUrl);
                storageUtils.startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The {url} placeholder in the resource text is replaced with the app's download page link,
     * and the confirm button is relabelled with the copy string. CopyDataCallback receives the
     * confirmation.
     */
    public static void showShareAppDialog(SettingActivity activity) {
        String shareAppTxt = activity.getString(R.string.share_app_text).replace("{url}", "https://a.app.qq.com/o/simple.jsp?pkgname=com.galvabex.laowu");
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, shareAppTxt);
        confirmDialog.setEnsureText(activity.getString(R.string.copy));
        confirmDialog.confirmListener = new CopyDataCallback(activity);
        confirmDialog.show();
    }

    /**
     * Follows the same dialog pattern as showShareAppDialog but uses the web-address text, and the
     * confirmation goes to CopyReportCallback.
     */
    public static void showSharePcDialog(SettingActivity activity) {
        String sharePCTxt = activity.getString(R.string.share_pc_text).replace("{url}", "http://www.webapp.example");
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, sharePCTxt);
        confirmDialog.setEnsureText(activity.getString(R.string.copy));
        confirmDialog.confirmListener = new CopyReportCallback(activity);
        confirmDialog.show();
    }

    /**
     * After t.logout, the login screen is started and this activity is finished, which removes it
     * from the back stack.
     */
    public static void logout(SettingActivity activity) {
        t.logout(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
