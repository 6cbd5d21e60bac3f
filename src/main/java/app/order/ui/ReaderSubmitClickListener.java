/*
 * Submits what the reader screen collected. ID cards go through the activity's order submission.
 * Photo orders are submitted now if every photo is uploaded, or flagged otherwise.
 */
package app.order.ui;

import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 上传按钮点击
 *
 */
public class ReaderSubmitClickListener implements View.OnClickListener {

    private final ReaderActivity activity;

    public ReaderSubmitClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ReaderActivity.dismissAllPopups(activity);
        // With neither ID cards nor photos there is nothing to send, so a scan-or-upload prompt is
        // shown.
        if (activity.idCards.isEmpty() && activity.photos.size() == 0) {
            ToastUtils.showToast(activity, activity.getString(R.string.please_scan_upload), Toast.LENGTH_SHORT);
            return;
        }
        // Both branches can run on one tap, sending ID cards and photos separately.
        if (!activity.idCards.isEmpty()) {
            ReaderActivity.submitOrder(activity, false);
        }
        if (activity.photos.size() > 0) {
            if (activity.allPhotosUploaded()) {
                // 证件拍照订单图片已上传，此时提交订单
                String photoIds = activity.buildPhotoIds();
                activity.submitPhotosOrder(photoIds);
            } else {
                // Not every photo is uploaded yet, so no photo order is sent now; the pending
                // state is set to 1 instead.
                activity.pendingSubmitState = 1;
            }
        }
    }
}
