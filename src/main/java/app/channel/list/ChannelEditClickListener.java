/*
 * Handles the long-press popup's edit item. It starts ChannelEditActivity for
 * adapter.selectedChannel and then dismisses the popup, which also runs
 * ChannelPopupDismissListener to reset the row background.
 */
package app.channel.list;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.channel.ChannelEditActivity;

public class ChannelEditClickListener implements View.OnClickListener {
    private final ChannelAdapter adapter;

    public ChannelEditClickListener(ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChannelEditActivity.class);
        intent.putExtra("channelid", adapter.selectedChannel.getChannelid());
        adapter.context.startActivity(intent);
        adapter.popupWindow.dismiss();
    }
}
