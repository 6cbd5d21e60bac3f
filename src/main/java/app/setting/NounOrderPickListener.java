/*
 * Opens SelectActivity for the "order" noun, passing activity.orders as the items and the text now
 * shown in orderLabel as the selected value.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.setting.NounSettingActivity;
import com.galvabex.laowu.activity.setting.SelectActivity;

/**
 * Opens SelectActivity with the server's choices for the "order" noun, the current one marked.
 */
public class NounOrderPickListener implements View.OnClickListener {

    public final NounSettingActivity activity;

    public NounOrderPickListener(NounSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectActivity.class);
        // toArray with a zero-length array returns a new String array sized to the list; an empty
        // list gives no choices.
        intent.putExtra("items", activity.orders.toArray(new String[0]));
        intent.putExtra("type", "order");
        // The current choice is whatever the label shows, not a stored setting, so the two must
        // match exactly for the mark to appear.
        intent.putExtra("selected", activity.orderLabel.getText().toString());
        activity.startActivity(intent);
    }
}
