/*
 * Handles the back button on the photo order draft screen. With no photos it closes the screen at
 * once; otherwise it first asks the user to confirm with the confirm_photo_finish message.
 */
package app.order.ui;

import android.view.View;

import app.dialog.ConfirmDialog;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

/*
 *  照片工单暂存页面返回按钮触发时的事件处理
 */
public class PhotosOrderNewBackListener implements View.OnClickListener {
    public final PhotosOrderNewActivity activity;
    public PhotosOrderNewBackListener(PhotosOrderNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Only an empty photos list skips the dialog; a single photo is enough to require
        // confirmation.
        if(activity.photos.size() == 0) {
            activity.finish();
        } else {
            // With photos present, the user must confirm before leaving, and
            // PhotosOrderNewConfirmListener handles the exit.
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_photo_finish));
            dialog.confirmListener = new PhotosOrderNewConfirmListener(activity);
            dialog.show();
        }
    }
}
