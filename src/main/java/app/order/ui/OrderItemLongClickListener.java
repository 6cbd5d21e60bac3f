/*
 * Shows a remind/detail popup for a long-pressed order row at the point where the finger went
 * down. The popup is built once and stored on the adapter. Each long press first stores the
 * pressed order and view holder on the adapter, so the popup's shared listeners act on that row.
 */
package app.order.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

public class OrderItemLongClickListener implements View.OnLongClickListener {
  public final RemindListAdapter holder;
  public final Order order;
  public final RemindListAdapter.ItemViewHolder viewHolder;

  public OrderItemLongClickListener(RemindListAdapter holder, Order order, RemindListAdapter.ItemViewHolder viewHolder) {
    this.holder = holder;
    this.order = order;
    this.viewHolder = viewHolder;
  }

  @Override
  public boolean onLongClick(View v) {
    // Either value is -1 once DownPositionTouchListener has seen a move of more than 5 pixels on
    // that axis, so a drag shows no popup.
    if (holder.pageIndex != -1 && holder.selectedRow != -1) {
      holder.currentOrder = order;
      holder.viewHolder = viewHolder;

      // The window and its item listeners are created on the first long press only, and every row
      // shares them afterwards.
      if (holder.popupWindow == null) {
        View root = LayoutInflater.from(holder.context).inflate(R.layout.popup_menu6, null);
        LinearLayout reminderLayout = root.findViewById(R.id.layout_reminded);
        LinearLayout detailLayout = root.findViewById(R.id.layout_detail);

        reminderLayout.setOnClickListener(new RemindedConfirmClickListener(holder));
        detailLayout.setOnClickListener(new OpenOrderDetailFromPopupClickListener(holder));

        int width = c.t.t.dpToPx(holder.context, 160.0F);
        holder.popupWindow = new PopupWindow(root, width,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        holder.popupWindow.setOnDismissListener(new RemindPopupDismissListener(holder));
        holder.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        holder.popupWindow.setFocusable(true);
        holder.popupWindow.setOutsideTouchable(true);
        holder.popupWindow.setTouchable(true);
        holder.popupWindow.setContentView(root);
      }

      // The pressed row is shaded while its popup is shown.
      holder.viewHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
      c.t.t.showPopupAt(holder.popupWindow, v, holder.pageIndex, holder.selectedRow);
    }
    // Returning true consumes the long press even when no popup appeared, so no click follows it.
    return true;
  }
}
