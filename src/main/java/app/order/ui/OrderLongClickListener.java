/*
 * Shows a context popup for a long-pressed order row. It runs only when both press coordinates
 * from ListItemTouchListener are still set and the list is not in edit mode. It records the order
 * and its view holder on the adapter, because the menu item listeners receive only the adapter.
 * The popup is built once and cached in holder.filterPopup. Each press then re-applies item
 * visibility and the blacklist label before showing the popup at the recorded press point.
 */
package app.order.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Order;

import c.t.t;
import shared.helper.Helpers;

/**
 * 长按订单时弹出上下文菜单，支持删除、编辑、查看详情或拉黑等操作。
 * </p>
 * On long press the menu options are configured according to the enabled
 * flag and blacklist status, and the menu is then shown at the recorded
 * touch position so that the user can choose an action.
 */
public class OrderLongClickListener implements View.OnLongClickListener
{
    public final OrderListAdapter holder;
    public final Order order;
    public final OrderListAdapter.OrderViewHolder listener;

    public OrderLongClickListener(OrderListAdapter holder, Order order, OrderListAdapter.OrderViewHolder listener)
    {
        this.holder = holder;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // A -1 on either axis means the finger drifted more than 5 px after touching down, so no
        // menu appears.
        if (holder.pageIndex != -1 && holder.pageSize != -1 && !holder.editMode)
        {
            // The menu listeners act on selectedOrder and currentHolder. For example,
            // OrderDeleteMenuClickListener reads selectedOrder's order id.
            holder.selectedOrder = order;
            holder.currentHolder = listener;
            // Built lazily on the first qualifying press and reused afterwards. Its listeners hold
            // only the adapter, so they stay valid for later orders.
            if (holder.filterPopup == null)
            {
                View popupView = LayoutInflater.from(holder.context).inflate(R.layout.popup_menu5, null);

                // 分别为各个菜单项设置点击监听器
                LinearLayout layout = popupView.findViewById(R.id.layout_del);
                layout.setOnClickListener(new OrderDeleteMenuClickListener(holder));
                layout = popupView.findViewById(R.id.layout_multi);
                layout.setOnClickListener(new MultiOrderSendClickListener(holder));
                layout = popupView.findViewById(R.id.layout_edit);
                layout.setOnClickListener(new OrderEditFromPopupClickListener(holder));
                layout = popupView.findViewById(R.id.layout_detail);
                layout.setOnClickListener(new OrderDetailPopupClickListener(holder));
                layout = popupView.findViewById(R.id.layout_blacklist);
                layout.setOnClickListener(new BlacklistClickListener(holder));

                int width = t.dpToPx(holder.context, 160.0F);
                holder.filterPopup = new PopupWindow(popupView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                holder.filterPopup.setOnDismissListener(new PopupDismissListener(holder));
                Helpers.setTransparentBackground(holder.filterPopup);
                holder.filterPopup.setFocusable(true);
                holder.filterPopup.setOutsideTouchable(true);
                holder.filterPopup.setTouchable(true);
                holder.filterPopup.setContentView(popupView);
            }
            // 视觉反馈：长按高亮当前行
            holder.currentHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);

            // 更新拉黑菜单文本，显示当前订单是否在黑名单中
            boolean blacklisted = holder.selectedOrder.isBlacklist();
            // The cached popup keeps the visibility left by the previous press, so every press
            // sets the visibility again.
            LinearLayout contentView = (LinearLayout) holder.filterPopup.getContentView();
            LinearLayout layoutMulti = contentView.findViewById(R.id.layout_multi);
            layoutMulti.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
            // The view right after each of the multi and blacklist items is shown or hidden
            // together with it. With enabled false, both items and their following views
            // disappear, leaving delete, edit and detail. The layout must have a sibling after
            // each item, otherwise getChildAt returns null here.
            contentView.getChildAt(contentView.indexOfChild(layoutMulti) + 1).setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
            LinearLayout blacklistLayout = contentView.findViewById(R.id.layout_blacklist);
            blacklistLayout.setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
            contentView.getChildAt(contentView.indexOfChild(blacklistLayout) + 1).setVisibility(holder.enabled ? View.VISIBLE : View.GONE);
            TextView textView = contentView.findViewById(R.id.black);
            // The label is chosen anew on each press from the current order's blacklist flag.
            if (blacklisted)
            {
                textView.setText(holder.context.getString(R.string.blacklist_cancel));
            }
            else
            {
                textView.setText(holder.context.getString(R.string.blacklist_add));
            }

            // The popup is placed at the raw X and Y recorded at ACTION_DOWN, with the
            // long-pressed view passed as the anchor.
            t.showPopupAt(holder.filterPopup, view, holder.pageIndex, holder.pageSize);
        }
        // Returning true consumes the long press even when the guard skipped the menu, so Android
        // does not also perform the normal click afterwards.
        return true;
    }
}
