/*
 * Restores the normal background of the last long-pressed tag row when its popup menu closes,
 * undoing the highlight that TagLongClickListener applies.
 */
package app.tag.ui;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final TagAdapter adapter;

    public PopupDismissListener(TagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        RecyclerView.ViewHolder holder = this.adapter.selectedHolder;
        // selectedHolder stays null until the first long press, and then there is nothing to
        // restore.
        if (holder == null) return;
        holder.itemView.setBackgroundResource(R.drawable.layer_bottom);
    }
}
