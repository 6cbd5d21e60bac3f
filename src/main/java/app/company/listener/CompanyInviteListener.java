/*
 * Requests the invite code for the company shown in CompanyInfoActivity, reading the activity's
 * loaded company object on every click so the check follows whichever company is loaded at that
 * moment.
 */
package app.company.listener;

import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

/**
 * Click handler that asks for the invite code of the current company.
 */
public class CompanyInviteListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime; its company object and that object's state are read fresh
     * on each click.
     */
    public final CompanyInfoActivity activity;

    public CompanyInviteListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only when a company is loaded and its state is 1; any other state ignores the
        // click.
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            CompanyInfoActivity.requestInviteCode(activity);
        }
    }
}
