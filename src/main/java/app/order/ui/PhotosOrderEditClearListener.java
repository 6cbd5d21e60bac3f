/*
 * Empties supplierEdit on the photo order edit screen when the clear control is clicked, and
 * notifies any watcher attached to that field.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

/*
 * 照片工单编辑页触发“清除供应商内容”事件
 */
public class PhotosOrderEditClearListener implements View.OnClickListener {
    public final PhotosOrderEditActivity activity;
    public PhotosOrderEditClearListener(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.supplierEdit.setText("");
    }
}
