/*
 * Opens the reader's date picker: a click calls ReaderActivity.showDatePicker with the activity
 * this listener was built with.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderActionClickListener implements View.OnClickListener {

    public final ReaderActivity activity;

    public ReaderActionClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReaderActivity.showDatePicker(activity);
    }
}
