package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/**
 * 订单反馈输入框清除按钮点击事件处理类
 */
public class PhotosClearClickListener implements View.OnClickListener {
    public final PhotosOrderEditActivity activity;

    public PhotosClearClickListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires PhotosOrderFeeDescWatcher, which hides the delete button.
        activity.feedescEdit.setText("");
    }
}
