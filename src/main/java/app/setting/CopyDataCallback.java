/*
 * Confirm listener that copies whatever text the dialog passes to onConfirm onto the clipboard and
 * then shows copy_complete. The activity supplies only the toast's context and string; the
 * clipboard comes from the application context.
 */
package app.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.setting.SettingActivity;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

/**
 * Confirm callback of the settings share dialog: puts the app's share text (with its download link) on the clipboard.
 */
public class CopyDataCallback implements ConfirmDialog.ConfirmListener {

    public final SettingActivity activity;

    public CopyDataCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String content) {
        ClipboardManager cm = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the clipboard held; "data" is only the clip's label and
        // is not part of the pasted text.
        cm.setPrimaryClip(ClipData.newPlainText("data", content));
        ToastUtils.showToast(activity, activity.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
