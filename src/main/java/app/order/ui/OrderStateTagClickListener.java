/*
 * Handles a tap on one order-state tag: the tag's position becomes the activity's orderState, its
 * label from channels fills stateText, and the tag group is hidden.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;
import com.galvabex.laowu.custom.MultipleTextViewGroup;

/**
 * 选择订单状态选项
 *
 */
public class OrderStateTagClickListener implements MultipleTextViewGroup.OnItemClickListener {

    private final OrderEditActivity activity;
    /**
     * Labels in tag order; there must be an entry for every position the group can report, or the
     * lookup throws.
     */
    private final String[] channels;

    public OrderStateTagClickListener(OrderEditActivity activity, String[] channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position becomes the order state number, so channels must be in state order.
        activity.orderState = position;
        // Example: tapping position 2 sets orderState to 2 and shows channels[2].
        String channel = channels[position];
        activity.stateText.setText(channel);
        // Hides the choices again after a pick.
        activity.stateGroup.setVisibility(View.GONE);
    }
}
