/*
 * Shows a shared state-choice popup for one order in the list, placed beside the tapped status
 * button. The popup is built on the first click and stored in the adapter's sortPopup; later
 * clicks reuse it and only change which entries are visible. The clicked order goes into the
 * adapter's selectedOrder, and the five state listeners are given only the adapter. Clicks are
 * ignored while the adapter's editMode is true.
 */
package app.order.ui;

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
import c.t.t;
import shared.helper.Helpers;

/*
 *  个人工单按钮 “状态” 触发时的事件处理
 */
public class OrderStatePopupListener implements View.OnClickListener {
    public final OrderListAdapter presenter;
    public final Order order;
    public OrderStatePopupListener(OrderListAdapter presenter, Order order) {
        this.presenter = presenter;
        this.order = order;
    }
    @Override
    public void onClick(View v) {
        if (presenter.editMode) { // 状态按钮触发时，如果当前界面在编辑模式下，直接退出
            return;
        }
        // This is set on every click, so the shared popup always refers to the order tapped last.
        presenter.selectedOrder = order;
        if (presenter.sortPopup == null) {
            View popupView = LayoutInflater.from(presenter.context).inflate(R.layout.popup_order_state, null);

            TextView undeal = (TextView) popupView.findViewById(R.id.undeal);
            // Each entry is tagged under R.id.order_states with its state number, 0 to 4. The loop
            // below compares these tags with the order's state.
            undeal.setTag(R.id.order_states, 0);
            undeal.setOnClickListener(new StateUndealClickListener(presenter));

            TextView interview = (TextView) popupView.findViewById(R.id.interview);
            interview.setTag(R.id.order_states, 1);
            interview.setOnClickListener(new StateInterviewClickListener(presenter));

            TextView giveup = (TextView) popupView.findViewById(R.id.giveup);
            giveup.setTag(R.id.order_states, 2);
            giveup.setOnClickListener(new StateGiveUpClickListener(presenter));

            TextView success = (TextView) popupView.findViewById(R.id.success);
            success.setTag(R.id.order_states, 3);
            success.setOnClickListener(new StateSuccessClickListener(presenter));

            TextView fail = (TextView) popupView.findViewById(R.id.fail);
            fail.setTag(R.id.order_states, 4);
            fail.setOnClickListener(new StateFailClickListener(presenter));

            // 初始化弹出框
            int width = t.dpToPx(presenter.context, 100.0F);
            presenter.sortPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Helpers.setTransparentBackground(presenter.sortPopup);
            presenter.sortPopup.setFocusable(true);
            presenter.sortPopup.setOutsideTouchable(true);
            presenter.sortPopup.setTouchable(true);
            presenter.sortPopup.setContentView(popupView);
        }

        // index holds the child position of the hidden current-state entry. It stays -1 if no
        // entry matches the state.
        int index = -1;
        int state = presenter.selectedOrder.getState();
        LinearLayout linearLayout = (LinearLayout) presenter.sortPopup.getContentView();
        // Each pass sets every child's visibility again, which undoes what was hidden for the
        // previous order. A non-TextView child right after the hidden entry is hidden as well.
        // Example: with state 0 and child 0 tagged 0, child 0 is hidden, index becomes 0, and a
        // non-text child 1 is hidden because index + 1 == 1.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof TextView) {
                int tag = (int) view.getTag(R.id.order_states);
                if (tag == state) {
                    view.setVisibility(View.GONE);
                    index = i;
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (index + 1 == i) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        //计算popup的位置是在按钮的上方还是下方
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int offset = 5;
        DisplayMetrics metrics = presenter.context.getResources().getDisplayMetrics();
        // density is cast to int before scaling, so a density of 2.75 gives an offset of 2 * 5 =
        // 10 px, and a density of 3.0 gives 15 px.
        offset = (int) metrics.density * offset;
        // The popup's height comes from measuring its content at the popup's width, with the
        // current state item hidden.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(presenter.sortPopup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = linearLayout.getMeasuredHeight();
        // If the popup would extend past the screen bottom, it opens above the button; otherwise
        // it opens below. In both cases its left edge is one popup width left of the button.
        // Example: button top 1800, height 100, popup 400, offset 15 and screen height 2000 give
        // 2315 > 2000, so y = 1800 - 400 - 15 = 1385.
        if(location[1] + v.getHeight() + popupHeight + offset > metrics.heightPixels) {//往上显示
            presenter.sortPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - presenter.sortPopup.getWidth(), location[1] - popupHeight - offset);
        } else {//往下显示
            presenter.sortPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - presenter.sortPopup.getWidth(), location[1] + v.getHeight() + offset);
        }
    }
}
