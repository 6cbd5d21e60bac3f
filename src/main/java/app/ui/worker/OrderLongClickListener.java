/*
 * Shows the shared order menu for a row of WorkerOrderAdapter on long press. It stores the pressed
 * order and holder in the adapter's selectedOrder and viewHolder fields, which the Delete, Edit
 * and Detail entries and PopupDismissListener read later. The popup is built once, 160 dp wide,
 * and reused. Each press highlights the row, hides the multi-select and blacklist entries, and
 * places the menu with t.showPopupAt using the adapter's selectedPosition and touchY.
 */
package app.ui.worker;

import shared.helper.Helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

public class OrderLongClickListener implements View.OnLongClickListener {

    public final WorkerOrderAdapter owner;
    public final Order order;
    public final WorkerOrderAdapter.OrderViewHolder holder;

    public OrderLongClickListener(WorkerOrderAdapter owner, Order order, WorkerOrderAdapter.OrderViewHolder holder) {
        this.owner = owner;
        this.order = order;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // While either value is still -1, the press is consumed but no menu opens.
        if (owner.selectedPosition == -1 || owner.touchY == -1) return true;
        owner.selectedOrder = order;
        // viewHolder must be set before the highlight below, since the dismiss listener restores
        // the background of whatever holder this field points to.
        owner.viewHolder = holder;
        if (owner.statePopup == null) {
            View popupView = LayoutInflater.from(owner.context).inflate(R.layout.popup_menu5, null);
            // 删除
            LinearLayout delButton = popupView.findViewById(R.id.layout_del);
            delButton.setOnClickListener(new OrderDeleteClickListener(owner));

            // 编辑
            LinearLayout editButton = popupView.findViewById(R.id.layout_edit);
            editButton.setOnClickListener(new OrderEditClickListener(owner));

            // 详情
            LinearLayout detailButton = popupView.findViewById(R.id.layout_detail);
            detailButton.setOnClickListener(new OrderDetailMenuClickListener(owner));

            int width = t.dpToPx(owner.context, 160.0F);
            owner.statePopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The dismiss listener is attached only once, here, and restores the row background
            // however the popup closes.
            owner.statePopup.setOnDismissListener(new PopupDismissListener(owner));
            Helpers.setTransparentBackground(owner.statePopup);
            owner.statePopup.setFocusable(true);
            owner.statePopup.setOutsideTouchable(true);
            owner.statePopup.setTouchable(true);
            owner.statePopup.setContentView(popupView);
        }

        owner.viewHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
        LinearLayout layout = (LinearLayout) owner.statePopup.getContentView();

        // 复选框
        LinearLayout checkbox = layout.findViewById(R.id.layout_multi);
        checkbox.setVisibility(View.GONE);
        // The view that follows each hidden entry in the popup layout is hidden too; getChildAt
        // returns null when the entry is the last child, so that case is skipped.
        View line1 = layout.getChildAt(layout.indexOfChild(checkbox) + 1);
        if (line1 != null) line1.setVisibility(View.GONE);

        // 黑名单
        LinearLayout blacklist = layout.findViewById(R.id.layout_blacklist);
        blacklist.setVisibility(View.GONE);
        View line2 = layout.getChildAt(layout.indexOfChild(blacklist) + 1);
        if (line2 != null) line2.setVisibility(View.GONE);

        t.showPopupAt(owner.statePopup, v, owner.selectedPosition, owner.touchY);
        // Returning true consumes the long press, so no click fires on release.
        return true;
    }
}
