/*
 * Runs after a ConfirmDialog is confirmed. It ignores the dialog's input and calls
 * CatalogEditActivity.submitSetting for its activity, so submission follows the confirmation.
 */
package app.job.ui;

import com.galvabex.laowu.activity.job.CatalogEditActivity;

import app.dialog.ConfirmDialog;

public class CatalogEditDeleteListener implements ConfirmDialog.ConfirmListener {
    public final CatalogEditActivity activity;

    public CatalogEditDeleteListener(CatalogEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String inputContent) {
        CatalogEditActivity.submitSetting(activity);
    }
}
