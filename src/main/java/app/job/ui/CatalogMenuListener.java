/*
 * Opens the catalog screen's popup menu, which has copy and edit items. The PopupWindow is built
 * on the first click, stored in activity.menuPopup and reused after that. The copy and edit
 * listeners close it through that same field.
 */
package app.job.ui;

import shared.helper.Helpers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.CatalogActivity;

public class CatalogMenuListener implements View.OnClickListener {
    public final CatalogActivity activity;

    public CatalogMenuListener(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.menuPopup == null) {
            // Because the layout is inflated with a null parent, the root's XML layout params are
            // dropped. The PopupWindow's own width and height apply instead.
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_job_catalog, null);
            ((LinearLayout) contentView.findViewById(R.id.layout_copy)).setOnClickListener(new CatalogCopyListener(activity));
            ((LinearLayout) contentView.findViewById(R.id.layout_edit)).setOnClickListener(new CatalogEditOpenListener(activity));
            // The menu is 120 in the units converted by t.dpToPx.
            int width = c.t.t.dpToPx(activity, 120.0F);
            Helpers.setTransparentBackground(activity.menuPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true));
            activity.menuPopup.setFocusable(true);
            activity.menuPopup.setOutsideTouchable(true);
            activity.menuPopup.setTouchable(true);
            activity.menuPopup.setContentView(contentView);
        }
        // Show the menu to the left of the clicked view, just below it
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        PopupWindow popup = activity.menuPopup;
        // Example: for a view whose left edge is at screen x 900 and a popup 360 px wide, x is
        // 540, so the popup ends where the view begins. The top of the popup is the view's top
        // plus its height.
        int x = location[0] - popup.getWidth();
        int y = location[1];
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, view.getHeight() + y);
    }
}
