/*
 * Validates and submits a photo order draft. The info text and at least one photo are both
 * required, and each missing item stops the save with its own short toast, the info check coming
 * first.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

/*
 *  照片工单暂存页面触发 "暂存工单"逻辑
 */
public class PhotosOrderNewSaveListener implements View.OnClickListener {
    public final PhotosOrderNewActivity activity;
    public PhotosOrderNewSaveListener(PhotosOrderNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (Helpers.isEditTextEmpty(activity.infoEdit)) {
            ToastUtils.showToast(activity, activity.getString(R.string.order_photos_add_tip), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.photos.size() == 0) {
            ToastUtils.showToast(activity, activity.getString(R.string.order_photos_empty), Toast.LENGTH_SHORT);
            return;
        }
        // If every photo is uploaded, the order is submitted right away with the ids from
        // getPhotoIds. Otherwise submitAfterUpload is set to 1 and nothing is sent from this
        // listener.
        if (activity.allPhotosUploaded()) {
            String photoids = activity.getPhotoIds();
            activity.submitOrder(photoids);
        } else {
            activity.submitAfterUpload = 1;
        }
    }
}
