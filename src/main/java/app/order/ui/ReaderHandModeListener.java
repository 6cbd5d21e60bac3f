/*
 * Switches the reader screen to manual entry: addType becomes "hand", the type label and icon take
 * the manual strings, the NFC text is hidden, and the tip shows the manual-entry info.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

/*
 *  ReaderActivity 页面触发"手动模式"按钮时的事件处理
 */
public class ReaderHandModeListener implements View.OnClickListener {
    public final ReaderActivity activity;
    public ReaderHandModeListener(ReaderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.addType = "hand";
        activity.typeTextView.setText(activity.getString(R.string.hand_add));
        activity.typeIconView.setText(activity.getString(R.string.ico_pencil));
        activity.nfcTextView.setVisibility(View.GONE);
        activity.tipView.setVisibility(View.VISIBLE);
        activity.tipView.setText(activity.getString(R.string.hand_add_info));
        // INVISIBLE hides the photo tip but keeps its space in the layout; ReaderPhotoModeListener
        // makes it visible again.
        activity.photoAddTipView.setVisibility(View.INVISIBLE);
        activity.extraPopup.dismiss();
    }
}
