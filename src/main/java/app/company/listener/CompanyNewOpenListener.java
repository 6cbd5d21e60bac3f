/*
 * Opens CompanyNewActivity with the current laowu record as the "laowuInfo" extra. It does so only
 * when that record is loaded and its state is 2. The edit, quit, staff-list and setting handlers
 * in this package require state 1 instead.
 */
package app.company.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.company.CompanyNewActivity;

public class CompanyNewOpenListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyNewOpenListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 2) {
            Intent intent = new Intent(activity, CompanyNewActivity.class);
            intent.putExtra("laowuInfo", activity.laowu);
            activity.startActivity(intent);
        }
    }
}
