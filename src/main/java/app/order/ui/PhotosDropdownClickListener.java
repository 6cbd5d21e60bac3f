/*
 * Shows the fee-description popup directly below the fee-description input with no offset. If the
 * activity has not created the popup yet, the click does nothing.
 */
package app.order.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/**
 * 输入框下拉弹窗显示点击事件处理类
 */
public class PhotosDropdownClickListener implements View.OnClickListener {
    public final PhotosOrderEditActivity activity;

    public PhotosDropdownClickListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupWindow popup = activity.feedescPopup;
        if (popup != null) {
            popup.showAsDropDown(activity.feedescEdit, 0, 0);
        }
    }
}
