/*
 * Opens SelectActivity for the "stat" noun, passing activity.stats as the items and the text now
 * shown in statLabel as the selected value.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.setting.NounSettingActivity;
import com.galvabex.laowu.activity.setting.SelectActivity;

/**
 * Opens SelectActivity with the server's choices for the "stat" noun, the current one marked.
 */
public class NounStatPickListener implements View.OnClickListener {

    public final NounSettingActivity activity;

    public NounStatPickListener(NounSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectActivity.class);
        // The list is converted to a new array at tap time, so choices loaded after the listener
        // was set are still included.
        intent.putExtra("items", activity.stats.toArray(new String[0]));
        intent.putExtra("type", "stat");
        // The mark depends on the label's text matching an entry of stats exactly; otherwise no
        // row is checked.
        intent.putExtra("selected", activity.statLabel.getText().toString());
        activity.startActivity(intent);
    }
}
