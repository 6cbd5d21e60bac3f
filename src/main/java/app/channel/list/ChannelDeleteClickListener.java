/*
 * Handles the long-press popup's delete item. It captures adapter.selectedChannel's id, opens a
 * ConfirmDialog whose listener posts the deletion, and dismisses the popup.
 */
package app.channel.list;

import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.ConfirmDialog;

public class ChannelDeleteClickListener implements View.OnClickListener{
    private final ChannelAdapter adapter;

    public ChannelDeleteClickListener(ChannelAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The id is read now, so a later long press that changes selectedChannel does not change
        // which channel this confirmation deletes.
        String channelid = adapter.selectedChannel.getChannelid();

        String confirmMessage = adapter.context.getString(R.string.confirm_del_channel);
        ConfirmDialog confirmDialog = new ConfirmDialog(adapter.context, confirmMessage);
        confirmDialog.confirmListener = new ChannelDeleteConfirmListener(adapter, channelid);
        confirmDialog.show();
        adapter.popupWindow.dismiss();
    }
}
