/*
 * Runs after the quit or disband dialog is confirmed. It ignores the dialog's input text and calls
 * CompanyInfoActivity.requestStaffDelete for the same activity.
 */
package app.company.listener;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import app.dialog.ConfirmDialog;

public class CompanyQuitListener implements ConfirmDialog.ConfirmListener {
    public final CompanyInfoActivity activity;

    public CompanyQuitListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String inputContent) {
        CompanyInfoActivity.requestStaffDelete(activity);
    }
}
