/*
 * Shows the photo order detail screen's more menu next to the tapped view. The PopupWindow is
 * built on the first tap, kept on the activity and reused on later taps. It offers editing only,
 * with the delete row hidden.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderDetailActivity;

public class PopupMenuClickListener implements View.OnClickListener {

    private final PhotosOrderDetailActivity activity;

    public PopupMenuClickListener(PhotosOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The menu acts on the loaded order, so taps before it loads do nothing.
        if (activity.order == null) {
            return;
        }
        if (activity.menuWindow == null) {
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.popup_menu1, null);
            // 设置按钮的点击事件
            LinearLayout editLayout = contentView.findViewById(R.id.layout_edit);
            editLayout.setOnClickListener(new PhotosOrderDetailEditClick(activity));
            ((LinearLayout) contentView.findViewById(R.id.layout_del)).setVisibility(View.GONE);
            int windowWidth = c.t.t.dpToPx(activity, 150.0F);
            activity.menuWindow = new PopupWindow(contentView, windowWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Helpers.setTransparentBackground(activity.menuWindow);
            activity.menuWindow.setFocusable(true);
            activity.menuWindow.setOutsideTouchable(true);
            activity.menuWindow.setTouchable(true);
            activity.menuWindow.setContentView(contentView);
        }
        // 显示PopupWindow
        int[] location = new int[2];
        view.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
        // The window's right edge lines up with the anchor's left edge and its top with the
        // anchor's bottom. For example, an anchor at (900, 200) that is 120px tall, with a
        // 450px-wide window, puts the popup at (450, 320).
        int xOffset = location[0] - activity.menuWindow.getWidth();
        int yOffset = location[1] + view.getHeight();
        activity.menuWindow.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
    }
}
