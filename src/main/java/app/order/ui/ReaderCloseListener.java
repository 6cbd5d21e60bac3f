/*
 * Calls ReaderActivity.resetNfcState first and then dismisses the reader screen's extraPopup.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderCloseListener implements View.OnClickListener {
    public final ReaderActivity activity;
    public ReaderCloseListener(ReaderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ReaderActivity.resetNfcState(activity);
        activity.extraPopup.dismiss();
    }
}
