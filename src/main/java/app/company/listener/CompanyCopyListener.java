/*
 * Handles the confirm button of a ConfirmDialog on the company info screen. The dialog's input
 * content is put on the system clipboard as plain text labelled "data", and then a copy-complete
 * toast is shown.
 */
package app.company.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

public class CompanyCopyListener implements ConfirmDialog.ConfirmListener {

    public final CompanyInfoActivity activity;

    public CompanyCopyListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String inputContent) {
        // The clipboard comes from MyApplication.appContext. The activity is used only to read the
        // string and show the toast.
        ClipboardManager ipb = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ipb.setPrimaryClip(ClipData.newPlainText("data", inputContent));
        ToastUtils.showToast(activity, activity.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
