/*
 * Shows a ConfirmDialog before the user leaves or disbands a company, and sets CompanyQuitListener
 * as its confirm action. It runs only while laowu is loaded with state 1.
 */
package app.company.listener;

import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import app.dialog.ConfirmDialog;

public class CompanyQuitDialogListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyQuitDialogListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            // The prompt depends on quitView's current label. If the label exactly equals the
            // quit_company string, the quit confirmation is used; any other label gets the disband
            // confirmation.
            String message = activity.getString(
                TextUtils.equals(activity.quitView.getText().toString(), activity.getString(R.string.quit_company)) ? R.string.confirm_quit_company :
                    R.string.confirm_disband_company);
            dialog.contentEdit.setText(message);
            dialog.confirmListener = new CompanyQuitListener(activity);
            dialog.show();
        }
    }
}
