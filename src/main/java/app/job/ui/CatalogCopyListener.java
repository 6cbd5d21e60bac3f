/*
 * Handles the copy item in the catalog popup menu. It copies catalogText's current text to the
 * clipboard as plain text labelled "data", shows a copy-complete toast and then closes the menu.
 */
package app.job.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.job.CatalogActivity;

import app.util.ToastUtils;

public class CatalogCopyListener implements View.OnClickListener {
    public final CatalogActivity activity;

    public CatalogCopyListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager cm = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("data", activity.catalogText.getText()));
        ToastUtils.showToast(activity, activity.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
        // menuPopup is non-null here because this listener is attached only to a view inside the
        // popup that CatalogMenuListener builds.
        activity.menuPopup.dismiss();
    }
}
