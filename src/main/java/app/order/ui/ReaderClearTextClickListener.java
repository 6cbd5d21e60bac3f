/*
 * Clears the reader activity's feedescEdit field when clicked, by setting its text to an empty
 * string.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderClearTextClickListener implements View.OnClickListener {

    public final ReaderActivity activity;

    public ReaderClearTextClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Text watchers attached to the field see this as an ordinary edit.
        activity.feedescEdit.setText("");
    }
}
