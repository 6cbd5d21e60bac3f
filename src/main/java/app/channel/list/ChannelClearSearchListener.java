/*
 * Clears the channel search keyword field when the clear control is tapped.
 */
package app.channel.list;

import android.view.View;

import com.galvabex.laowu.activity.channel.ChannelListActivity;

public class ChannelClearSearchListener implements View.OnClickListener {
    public final ChannelListActivity activity;

    public ChannelClearSearchListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.keywordEdit.setText("");
    }
}
