/*
 * Shows the shared edit/delete popup at the point where a channel row was pressed.
 * ChannelTouchListener must have recorded an ACTION_DOWN position in the adapter; if the finger
 * then moved, the coordinates are -1 and the press is consumed without a menu. Otherwise the row's
 * channel and holder become the adapter's selection and the popup is built on first use. The row
 * then gets the pressed background, and the popup opens through t.showPopupAt.
 */
package app.channel.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Channel;

public class ChannelLongClickListener implements View.OnLongClickListener {
    private final ChannelAdapter adapter;
    private final Channel channel;
    // 长按菜单响应需绑定的布局
    private final ChannelAdapter.ChannelViewHolder holder;

    public ChannelLongClickListener(ChannelAdapter adapter, Channel channel,ChannelAdapter.ChannelViewHolder holder){
        this.adapter = adapter;
        this.channel = channel;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true here too consumes the long press, so the row's click listener does not
        // also open the detail screen when the finger lifts.
        if (adapter.touchX == -1 || adapter.touchY == -1) {
            return true;
        }

        adapter.selectedChannel = channel;
        // The holder is kept so ChannelPopupDismissListener can restore this row's background when
        // the popup closes.
        adapter.selectedHolder = holder;
        if (adapter.popupWindow == null) {
            View popupView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_menu1, null);
            LinearLayout layout_del = popupView.findViewById(R.id.layout_del);
            layout_del.setOnClickListener(new ChannelDeleteClickListener(adapter));
            LinearLayout layout_edit = popupView.findViewById(R.id.layout_edit);
            layout_edit.setOnClickListener(new ChannelEditClickListener(adapter));

            int width_px = t.dpToPx(adapter.context, 120.0F);
            adapter.popupWindow = new PopupWindow(popupView, width_px, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Registered only when the popup is first built; later long presses reuse this
            // listener, which reads adapter.selectedHolder when the popup is dismissed.
            adapter.popupWindow.setOnDismissListener(new ChannelPopupDismissListener(adapter));
            adapter.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            adapter.popupWindow.setFocusable(true);
            adapter.popupWindow.setOutsideTouchable(true);
            adapter.popupWindow.setTouchable(true);
            adapter.popupWindow.setContentView(popupView);
        }

        // shape_eee_rect marks the row while its menu is open; ChannelPopupDismissListener swaps
        // in layer_bottom on dismiss.
        adapter.selectedHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
        // The raw coordinates from ACTION_DOWN are passed along with the pressed view.
        t.showPopupAt(adapter.popupWindow, view, adapter.touchX, adapter.touchY);

        return true;
    }
}
