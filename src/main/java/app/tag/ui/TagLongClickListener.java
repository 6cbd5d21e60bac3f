/*
 * Opens the edit and delete popup menu for a tag row on a long press, but only while
 * TagTouchTracker still holds a touch position. It records the pressed tag and row in the adapter
 * and builds the popup once, keeping it on the adapter. It then highlights the row and shows the
 * menu at the touch point.
 */
package app.tag.ui;

import shared.helper.Helpers;

import c.t.t;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.TagItem;


public class TagLongClickListener implements View.OnLongClickListener {
    public final TagAdapter adapter;
    public final TagItem item;
    public final TagAdapter.TagViewHolder holder;

    public TagLongClickListener(TagAdapter adapter, TagItem item, TagAdapter.TagViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        TagAdapter tagAdapter = this.adapter;
        // The menu only opens when the finger stayed in place
        if (tagAdapter.touchX == -1) return true;
        if (tagAdapter.touchY == -1) return true;
        // The listeners on the shared popup read selectedTag only when tapped, so setting it here
        // makes them act on this row.
        tagAdapter.selectedTag = this.item;
        tagAdapter.selectedHolder = this.holder;
        if (tagAdapter.popupMenu == null) {
            View menuView = LayoutInflater.from(tagAdapter.context).inflate(R.layout.popup_menu1, (ViewGroup) null);
            ((LinearLayout) menuView.findViewById(R.id.layout_del)).setOnClickListener(new TagDeleteClickListener(tagAdapter));
            ((LinearLayout) menuView.findViewById(R.id.layout_edit)).setOnClickListener(new TagEditClickListener(tagAdapter));
            // 120 dp wide, as high as its content; the last true makes it focusable.
            tagAdapter.popupMenu = new PopupWindow(menuView, t.dpToPx(tagAdapter.context, 120.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            tagAdapter.popupMenu.setOnDismissListener(new PopupDismissListener(tagAdapter));
            Helpers.setTransparentBackground(tagAdapter.popupMenu);
            tagAdapter.popupMenu.setFocusable(true);
            // Outside touches are allowed, so a tap outside the focusable popup dismisses it,
            // which restores the row background.
            tagAdapter.popupMenu.setOutsideTouchable(true);
            tagAdapter.popupMenu.setTouchable(true);
            tagAdapter.popupMenu.setContentView(menuView);
        }
        tagAdapter.selectedHolder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
        t.showPopupAt(tagAdapter.popupMenu, v, tagAdapter.touchX, tagAdapter.touchY);
        // Returning true also when the press is skipped consumes the long click in both cases.
        return true;
    }
}
