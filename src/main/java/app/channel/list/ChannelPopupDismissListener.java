/*
 * When the channel popup closes, sets the long-pressed row back to the layer_bottom background; if
 * no row has been selected yet, it does nothing.
 */
package app.channel.list;

import android.widget.PopupWindow;

import com.galvabex.laowu.R;

public class ChannelPopupDismissListener implements PopupWindow.OnDismissListener{
    private final ChannelAdapter adapter;

    public ChannelPopupDismissListener(ChannelAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        if(adapter.selectedHolder!=null){
            adapter.selectedHolder.itemView.setBackgroundResource(R.drawable.layer_bottom);
        }
    }
}
