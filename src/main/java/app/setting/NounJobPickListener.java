/*
 * Opens SelectActivity for the "job" noun, passing activity.jobs as the items and the text now
 * shown in jobLabel as the selected value.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.setting.NounSettingActivity;
import com.galvabex.laowu.activity.setting.SelectActivity;

/**
 * Opens SelectActivity with the server's choices for the "job" noun, the current one marked.
 */
public class NounJobPickListener implements View.OnClickListener {

    public final NounSettingActivity activity;

    public NounJobPickListener(NounSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectActivity.class);
        // An empty jobs list gives an empty array, and so an empty choice list.
        intent.putExtra("items", activity.jobs.toArray(new String[0]));
        intent.putExtra("type", "job");
        // The check mark follows the label's text, so it appears only if the label shows an entry
        // spelled exactly as in jobs.
        intent.putExtra("selected", activity.jobLabel.getText().toString());
        activity.startActivity(intent);
    }
}
