/*
 * Switches the reader screen to photo entry: addType becomes "photo", the label and icon take the
 * photo strings, the NFC text is hidden, and the tip asks for an ID card upload.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

/*
 *  ReaderActivity 页面触发"拍照模式"按钮时的事件处理
 */
public class ReaderPhotoModeListener implements View.OnClickListener {
    public final ReaderActivity activity;
    public ReaderPhotoModeListener(ReaderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.addType = "photo";
        activity.typeTextView.setText(activity.getString(R.string.pic_add));
        activity.typeIconView.setText(activity.getString(R.string.ico_photo));
        activity.nfcTextView.setVisibility(View.GONE);
        activity.tipView.setVisibility(View.VISIBLE);
        activity.tipView.setText(activity.getString(R.string.upload_idcard));
        // This matches ReaderHandModeListener except that the photo tip is made visible. Both
        // listeners close extraPopup as their last step.
        activity.photoAddTipView.setVisibility(View.VISIBLE);
        activity.extraPopup.dismiss();
    }
}
