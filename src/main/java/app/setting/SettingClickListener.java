/*
 * Routes every settings row tap through one switch on the view id. Cache clearing runs inline;
 * version check, both share dialogs and logout go to static SettingActivity methods; the terms and
 * privacy rows start their screens. An id not listed falls through and does nothing.
 */
package app.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.setting.PrivacyActivity;
import com.galvabex.laowu.activity.setting.SettingActivity;
import com.galvabex.laowu.activity.setting.TermsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

/**
 * One click listener for every row of the settings screen, told apart by view id.
 */
public class SettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_data_clean:
                // 清除缓存：图片缓存和请求缓存，登录信息不动
                ImageLoader.getInstance().clearMemoryCache();
                // Both of ImageLoader's caches are cleared, then RequestManager's image cache and
                // the request queue's cache, so cleared images and responses are fetched again on
                // next use.
                ImageLoader.getInstance().clearDiskCache();
                RequestManager.getInstance().imageCache.evictAll();
                NetworkClient.getInstance().requestQueue.getCache().clear();
                // The toast is shown every time, even when every cache was already empty.
                ToastUtils.showToast(activity, activity.getString(R.string.data_clean_complete), Toast.LENGTH_SHORT);
                break;
            case R.id.version_check:
                // The static helpers take the activity explicitly because this listener is a
                // separate class with no access to SettingActivity's own instance.
                SettingActivity.requestVersionCheck(activity);
                break;
            case R.id.layout_terms:
                activity.startActivity(new Intent(activity, TermsActivity.class));
                break;
            case R.id.layout_privacy:
                activity.startActivity(new Intent(activity, PrivacyActivity.class));
                break;
            case R.id.layout_share_app:
                SettingActivity.showShareAppDialog(activity);
                break;
            case R.id.layout_share_pc:
                SettingActivity.showSharePcDialog(activity);
                break;
            case R.id.logout:
                SettingActivity.logout(activity);
                break;
        }
    }
}
