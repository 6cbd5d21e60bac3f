/*
 * Opens the company info screen when the logo is tapped, but only when the session's getLaowuId()
 * is positive and its role is 1. Every other tap does nothing.
 */
package app.job.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

public class CompanyLogoClickListener implements View.OnClickListener {
    private final JobListFragment fragment;

    public CompanyLogoClickListener(JobListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.userSession.getLaowuId() > 0) {
            if (fragment.userSession.getRole() == 1) {
                Intent intent = new Intent(fragment.getActivity(), CompanyInfoActivity.class);
                fragment.startActivityChecked(intent);
            }
        }
    }
}
