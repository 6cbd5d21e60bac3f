/*
 * Opens a state menu beside the tapped view for one order. The first click builds a single
 * PopupWindow and stores it on the adapter, and later clicks reuse it. Every click records the
 * order as selectedOrder, which the item listeners read. Each item carries its state value, 0 to
 * 4, under R.id.order_states; that value is used to hide the order's current state before the
 * popup is measured and placed above or below the anchor.
 */
package app.ui.worker;

import shared.helper.Helpers;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

public class OrderStatePopupListener implements View.OnClickListener {

    public final WorkerOrderAdapter popup;
    public final Order order;

    public OrderStatePopupListener(WorkerOrderAdapter popup, Order order) {
        this.popup = popup;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Set before the popup is shown, because the shared item listeners read the order from
        // here instead of capturing it.
        popup.selectedOrder = order;
        if (popup.menuPopup == null) {
            View layout = LayoutInflater.from(popup.context).inflate(R.layout.popup_order_state, null);
            TextView undeal = (TextView) layout.findViewById(R.id.undeal);
            TextView interview = (TextView) layout.findViewById(R.id.interview);
            TextView giveup = (TextView) layout.findViewById(R.id.giveup);
            TextView success = (TextView) layout.findViewById(R.id.success);
            TextView fail = (TextView) layout.findViewById(R.id.fail);

            undeal.setTag(R.id.order_states, 0);
            undeal.setOnClickListener(new OrderStatusClickListener(popup));

            interview.setTag(R.id.order_states, 1);
            interview.setOnClickListener(new OrderInterviewClickListener(popup));

            giveup.setTag(R.id.order_states, 2);
            giveup.setOnClickListener(new OrderGiveUpClickListener(popup));

            success.setTag(R.id.order_states, 3);
            success.setOnClickListener(new OrderSuccessClickListener(popup));

            fail.setTag(R.id.order_states, 4);
            fail.setOnClickListener(new OrderFailClickListener(popup));

            int width = c.t.t.dpToPx(popup.context, 100.0F);
            // The width comes from c.t.t.dpToPx(context, 100) and the height wraps the content.
            // Passing true to the constructor makes the popup focusable.
            popup.menuPopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Helpers.setTransparentBackground(popup.menuPopup);
            popup.menuPopup.setFocusable(true);
            popup.menuPopup.setOutsideTouchable(true);
            popup.menuPopup.setTouchable(true);
            popup.menuPopup.setContentView(layout);
        }

        int orderState = popup.selectedOrder.getState();
        LinearLayout content = (LinearLayout) popup.menuPopup.getContentView();
        int hiddenIndex = -1;

        // Hide the entry for the current state and the divider that follows it.
        for (int i = 0; i < content.getChildCount(); i++) {
            // Visibility is reset on every child each time because the popup is reused. For
            // example, if the children were undeal, divider, interview, divider and the state were
            // 1, the items at index 2 and 3 would go GONE and the rest would become visible again.
            View candidate = content.getChildAt(i);
            if (candidate instanceof TextView) {
                // Each TextView child must carry an Integer tag under order_states, or the
                // unboxing cast fails.
                int stateTag = (Integer) candidate.getTag(R.id.order_states);
                if (stateTag == orderState) {
                    candidate.setVisibility(View.GONE);
                    hiddenIndex = i;
                } else {
                    candidate.setVisibility(View.VISIBLE);
                }
            } else if (hiddenIndex + 1 == i) {
                candidate.setVisibility(View.GONE);
            } else {
                candidate.setVisibility(View.VISIBLE);
            }
        }

        int[] anchor = new int[2];
        v.getLocationOnScreen(anchor);
        DisplayMetrics metrics = popup.context.getResources().getDisplayMetrics();
        // The density is cast to int before multiplying, so at density 2.75 the offset is 2 * 5 =
        // 10 px, not 13.
        int highlightOffset = (int) metrics.density * 5;
        int anchorTop = anchor[1];
        int anchorBottom = anchorTop + v.getHeight();
        // The popup's height comes from measuring its content at the popup's width, with the
        // current state item hidden.
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.menuPopup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = content.getMeasuredHeight();
        // Show above the anchor when there is no room below it.
        if (anchorBottom + popupHeight + highlightOffset > metrics.heightPixels) {
            // Both branches place the popup's left edge one popup width to the left of the anchor.
            // For example, with anchorBottom 1800, popupHeight 400, offset 10 and a screen height
            // of 2000, the sum 2210 exceeds 2000, so the top is placed at anchorTop minus 410.
            popup.menuPopup.showAtLocation(v, Gravity.NO_GRAVITY, anchor[0] - popup.menuPopup.getWidth(),
                    anchor[1] - popupHeight - highlightOffset);
        } else {
            popup.menuPopup.showAtLocation(v, Gravity.NO_GRAVITY, anchor[0] - popup.menuPopup.getWidth(),
                    anchor[1] + v.getHeight() + highlightOffset);
        }
    }
}
