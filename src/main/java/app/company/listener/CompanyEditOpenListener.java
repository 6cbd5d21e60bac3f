/*
 * Opens CompanyEditActivity from the company info screen and passes the current laowu record as
 * the "laowuInfo" extra. The click is ignored unless laowu is non-null, its state is 1 and
 * editLayout is not GONE.
 */
package app.company.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyEditActivity;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

public class CompanyEditOpenListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyEditOpenListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            // Only GONE blocks the editor here, so an INVISIBLE editLayout still lets it open.
            if (activity.editLayout.getVisibility() != View.GONE) {
                Intent intent = new Intent(activity, CompanyEditActivity.class);
                intent.putExtra("laowuInfo", activity.laowu);
                activity.startActivity(intent);
            }
        }
    }
}
