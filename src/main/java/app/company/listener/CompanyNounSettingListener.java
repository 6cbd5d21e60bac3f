/*
 * Opens NounSettingActivity from the company info screen without extras. It does so only while the
 * laowu record is loaded with state 1; in any other state the click is silently ignored.
 */
package app.company.listener;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.setting.NounSettingActivity;

public class CompanyNounSettingListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyNounSettingListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            Intent intent = new Intent(activity, NounSettingActivity.class);
            activity.startActivity(intent);
        }
    }
}
